// Small stand-in for the ksoap2 library, written for this project (only what the app uses).
package org.ksoap2;

/** SOAP version constants and the namespaces used when writing an envelope. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The SOAP version this envelope was created for. */
    public int version;

    /**
     * Only the version is kept. ksoap2's constructor also sets its envelope and schema namespace
     * fields.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }
}

// Small stand-in for the ksoap2 library, written for this project (only what the app uses).
package org.ksoap2;

import java.io.IOException;

/** A soap:Fault received from the server. The message is the faultstring. */
public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public String faultcode;
    public String faultstring;

    /**
     * ksoap2 itself fills these fields while parsing a fault.
     */
    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}

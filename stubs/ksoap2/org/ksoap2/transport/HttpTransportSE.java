// Small stand-in for the ksoap2 library, written for this project (only what the app uses).
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/** Posts a SOAP 1.1 envelope with HttpURLConnection (so JVM proxy settings apply). */
public class HttpTransportSE {
    public final String url;
    /** Connect and read timeout in milliseconds. */
    public int timeout;
    /** When true, {@link #requestDump} and {@link #responseDump} keep the last exchange. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
        this.timeout = 20000;
    }

    /** Sends the envelope's bodyOut and hands the reply to the envelope (see getResponse()). */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        String request = envelope.toXml();
        byte[] body = request.getBytes(StandardCharsets.UTF_8);
        if (debug) { requestDump = request; responseDump = null; }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // This stub sets only Content-Type and SOAPAction, while ksoap2's transport also sends
            // its own User-Agent header.
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);
            if (debug) responseDump = new String(reply, StandardCharsets.UTF_8);
            if (code != 200 && code != 500) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            try {
                envelope.parseResponse(reply);
            } catch (IOException e) {
                if (code != 200) throw new IOException("HTTP request failed, HTTP status: " + code, e);
                throw e;
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = is.read(chunk)) != -1; ) buf.write(chunk, 0, n);
            return buf.toByteArray();
        }
    }
}

// Small stand-in for the ksoap2 library, written for this project (only what the app uses).
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the request envelope for {@link #bodyOut} and keeps the parsed reply.
 * Property values are written with toString().
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** The request, a {@link SoapObject}. */
    public Object bodyOut;
    /** true: method element carries a default namespace so parameters are qualified (.asmx style). */
    public boolean dotNet;
    /** Written as soap:encodingStyle on the envelope when not null. */
    public String encodingStyle;

    private Object result;
    private SoapFault fault;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Returns the text of the first child of the response element, or throws the received fault. */
    public Object getResponse() throws SoapFault {
        if (fault != null) throw fault;
        // This stub returns the first result element's text content as a String, flattening any
        // nested elements. ksoap2 instead returns the parsed property object, usually a
        // SoapPrimitive for a simple value.
        return result;
    }

    /** Builds the complete SOAP 1.1 request document. */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
          .append("\" xmlns:xsd=\"").append(XSD).append('"');
        if (encodingStyle != null) sb.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        sb.append("><soap:Body>");
        SoapObject method = (SoapObject) bodyOut;
        String tag = dotNet ? method.getName() : "n0:" + method.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.getNamespace())).append("\">");
        writeProperties(sb, method);
        sb.append("</").append(tag).append('>');
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject obj) {
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            String name = obj.getPropertyName(i);
            // Every value goes out as its toString() text with no type attribute, so a null
            // property is sent as the text null. ksoap2 instead marks a null with an xsi nil or
            // null attribute and by default adds xsi:type to each value.
            sb.append('<').append(name).append('>').append(escape(String.valueOf(obj.getProperty(i))))
              .append("</").append(name).append('>');
        }
    }

    /** Parses a reply document; afterwards {@link #getResponse()} returns its result or throws its fault. */
    public void parseResponse(byte[] xml) throws IOException {
        result = null;
        fault = null;
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            doc = b.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IOException("Unparsable SOAP reply: " + e.getMessage(), e);
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        if (body == null) throw new IOException("SOAP reply has no Body");
        Element first = firstChild(body, null);
        if (first == null) return;
        if ("Fault".equals(localName(first))) {
            fault = new SoapFault(text(firstChild(first, "faultcode")), text(firstChild(first, "faultstring")));
            return;
        }
        Element value = firstChild(first, null);
        result = value == null ? null : value.getTextContent();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent();
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

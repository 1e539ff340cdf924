// A plain stand-in for the game's ranking server and ad server, run on this machine.
// The app reaches it through the JVM proxy settings (http.proxyHost/http.proxyPort),
// so requests arrive with absolute URIs; routing uses only the URI path.
// Run: java stubs/server/standin/StandInServer.java [port]   (default 8089)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** One ranked player: latest alias/country and best score per mode. */
    static final class User {
        String alias = "", country = "";
        final TreeMap<Integer, Long> best = new TreeMap<>();
    }

    /** In-memory store of this server instance, keyed by userId in first-seen order. */
    private final Map<String, User> users = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port);
        System.out.println("StandInServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts a server with a fresh store on 127.0.0.1:port (0 = any free port). */
    public static HttpServer start(int port) throws IOException {
        StandInServer app = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", app::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String path = ex.getRequestURI().getPath();
            boolean ads = "/AdsServerService.asmx".equals(path), ranking = "/RankingService.asmx".equals(path);
            if (!ads && !ranking) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + path);
                return;
            }
            Element method;
            try {
                method = methodElement(in.readAllBytes());
            } catch (Exception e) {
                send(ex, 500, "text/xml; charset=utf-8", fault("Unparsable SOAP request: " + e.getMessage()));
                return;
            }
            String name = method.getLocalName();
            Map<String, String> p = params(method);
            String result;
            if (ads && "GetAdsServersNew".equals(name)) {
                result = "ads-servers for app " + p.getOrDefault("ApplicationId", "")
                        + " in " + p.getOrDefault("countryCode", "");
            } else if (ranking && "SynRanking".equals(name)) {
                result = synRanking(p.get("userRanking"), p.getOrDefault("userId", ""),
                        p.getOrDefault("alias", ""), p.getOrDefault("country", ""));
            } else {
                send(ex, 500, "text/xml; charset=utf-8", fault("Unknown method " + name + " on " + path));
                return;
            }
            String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
            send(ex, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"" + esc(ns) + "\"><"
                    + name + "Result>" + esc(result) + "</" + name + "Result></" + name + "Response>"));
        }
    }

    /** Stores the sent scores (keeping the best per mode) and lists every stored row. */
    private synchronized String synRanking(String userRanking, String userId, String alias, String country) {
        User u = users.computeIfAbsent(userId, k -> new User());
        u.alias = alias;
        u.country = country;
        for (String pair : (userRanking == null ? "" : userRanking).split(";")) {
            String[] mv = pair.trim().split(":");
            if (mv.length != 2) continue;
            try {
                int mode = Integer.parseInt(mv[0].trim());
                long score = Long.parseLong(mv[1].trim());
                u.best.merge(mode, score, Math::max);
            } catch (NumberFormatException ignored) {
                // malformed pair: skip
            }
        }
        TreeSet<Integer> modes = new TreeSet<>();
        for (User x : users.values()) modes.addAll(x.best.keySet());
        StringBuilder sb = new StringBuilder();
        for (int mode : modes) {
            List<User> rows = new ArrayList<>();
            for (User x : users.values()) if (x.best.containsKey(mode)) rows.add(x);
            rows.sort((a, b) -> Long.compare(b.best.get(mode), a.best.get(mode)));
            for (User x : rows) {
                sb.append(mode).append('|').append(x.alias).append('|')
                  .append(x.country.toLowerCase(Locale.ROOT)).append('|').append(x.best.get(mode)).append('\n');
            }
        }
        return sb.append('<').toString();
    }

    /** Parses the envelope and returns the first element child of soap:Body. */
    private static Element methodElement(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
        Element soapBody = null;
        for (Element e : children(root)) if ("Body".equals(e.getLocalName())) { soapBody = e; break; }
        if (soapBody == null || children(soapBody).isEmpty()) throw new Exception("no method element in soap:Body");
        return children(soapBody).get(0);
    }

    private static Map<String, String> params(Element method) {
        Map<String, String> p = new HashMap<>();
        for (Element e : children(method)) p.putIfAbsent(e.getLocalName(), e.getTextContent());
        return p;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE) list.add((Element) n);
        return list;
    }

    private static String envelope(String bodyContent) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + bodyContent + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String message) {
        return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(message)
                + "</faultstring></soap:Fault>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

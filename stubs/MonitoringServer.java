/*
 * Stand-in for the dealer's monitoring server, which can't be had here (not the real server).
 * A small HTTP server on port 3000 that answers the app's GET calls from an XML data file of
 * dealers, their terminals and payments. The access code's SMS is printed on standard output.
 *
 *   java stubs/MonitoringServer.java stubs/sample-data.xml
 *
 * The hosts file beside it points the app's server names at this machine.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MonitoringServer {
    private final Document data;
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public MonitoringServer(String dataFile) throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile));
    }

    public static void main(String[] args) throws Exception {
        new MonitoringServer(args[0]).start(3000);
        System.out.println("Monitoring server stand-in on port 3000, data from " + args[0]);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body;
        try {
            body = answer(path);
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one call, or null for 404. */
    private String answer(String[] path) {
        Element dealer;
        switch (path[1]) {
            case "monitoring_login":
                if (dealer(path[2]) == null) return null;
                String code = String.format("%04d", random.nextInt(10000));
                lastCodes.put(path[2], code);
                System.out.println("SMS to " + path[2] + ": access code " + code);
                return "sent";
            case "monitoring_code_access":
                return String.valueOf(path[3].equals(lastCodes.get(path[2])));
            case "monitoring_get_terminals":
                dealer = dealer(path[2]);
                if (dealer == null) return null;
                Element subdealer = (Element) data.importNode(child(dealer, "subdealer"), true);
                for (Element terminal : children(subdealer, "terminal")) {
                    for (Element payment : children(terminal, "payment")) terminal.removeChild(payment);
                }
                return xml(subdealer);
            case "monitoring_dealers_info":
                for (Element s : all("subdealer")) {
                    if (s.getAttribute("id").equals(path[2])) {
                        return "{\"title\": " + json(s.getAttribute("name")) + ", \"account\": " + json(s.getAttribute("account")) + "}";
                    }
                }
                return null;
            case "get_payments":
                List<Element> payments = new ArrayList<>();
                for (Element terminal : all("terminal")) {
                    if (terminal.getAttribute("id").equals(path[2])) payments.addAll(inPeriod(terminal, path[3], path[4], null));
                }
                return payments(payments);
            case "monitoring_search_payments":
                dealer = dealer(path[2]);
                if (dealer == null) return null;
                List<Element> found = new ArrayList<>();
                for (Element terminal : children(child(dealer, "subdealer"), "terminal")) {
                    found.addAll(inPeriod(terminal, path[4], path[5], path[3]));
                }
                return payments(found);
            default:
                return null;
        }
    }

    /** A terminal's payments made from start to finish (yyyyMMdd, both days included), for one account if given. */
    private List<Element> inPeriod(Element terminal, String start, String finish, String account) {
        List<Element> result = new ArrayList<>();
        for (Element payment : children(terminal, "payment")) {
            String day = payment.getAttribute("initializeDateTime").replaceAll("[^0-9]", "").substring(0, 8);
            if (day.compareTo(start) >= 0 && day.compareTo(finish) <= 0
                    && (account == null || account.equals(account(payment.getAttribute("params"))))) {
                result.add(payment);
            }
        }
        return result;
    }

    private static String account(String params) {
        for (String param : params.split("&")) {
            if (param.startsWith("field100=")) return param.substring(9);
        }
        return null;
    }

    private Element dealer(String phone) {
        for (Element dealer : all("dealer")) {
            if (dealer.getAttribute("phone").equals(phone)) return dealer;
        }
        return null;
    }

    private List<Element> all(String tag) {
        return list(data.getElementsByTagName(tag));
    }

    private static Element child(Element parent, String tag) {
        return children(parent, tag).get(0);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) result.add((Element) n);
        }
        return result;
    }

    private static List<Element> list(NodeList nodes) {
        List<Element> result = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) result.add((Element) nodes.item(i));
        return result;
    }

    private String payments(List<Element> payments) {
        Element root = data.createElement("payments");
        for (Element payment : payments) root.appendChild(payment.cloneNode(true));
        return xml(root);
    }

    private static String xml(Element element) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

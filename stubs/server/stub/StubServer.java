/*
 * Stand-in for the app's web services, which can't be reached here. A small HTTP proxy-style
 * server on localhost: the app reaches it through the JVM's proxy settings (http.proxyHost/Port,
 * https.proxyHost/Port), answers CONNECT by speaking TLS for the https hosts with the self-signed
 * certificate in host.p12, refuses plain HTTP to those hosts, answers any other GET with 200, and
 * answers each SOAP operation that the app calls from the records in records.txt, which
 * registrations and requests join.
 */
package stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer {
    private static final File DIR = new File("stubs/server");
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** The hosts that serve only over TLS: the names of host.p12's certificate. */
    private static final List<String> TLS_HOSTS = Arrays.asList("mponline.gov.in", "portal.example",
            "complaints.example", "203.0.113.10");

    private final List<String[]> records = new ArrayList<String[]>();
    private final ServerSocket server;
    private final SSLContext tls;

    /** Loads the records and listens on the proxy port of this JVM's settings. */
    public StubServer() throws Exception {
        for (String line : Files.readAllLines(new File(DIR, "records.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "host.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("http.proxyPort", 18080)));
        Thread acceptor = new Thread(this::accept, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> serve(socket), "stub-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            if (requestLine[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
                secure.setUseClientMode(false);
                serve(secure);
                return;
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            if (!(s instanceof SSLSocket) && TLS_HOSTS.contains(URI.create(requestLine[1]).getHost())) {
                respond(s.getOutputStream(), 403, "text/html", "<html><body>Use https</body></html>");
            } else if (requestLine[0].equals("POST")) {
                String reply;
                int status = 200;
                try {
                    reply = answer(new ByteArrayInputStream(body));
                } catch (Exception e) {
                    status = 500;
                    reply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                            + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
                }
                respond(s.getOutputStream(), status, "text/xml; charset=utf-8", reply);
            } else {
                respond(s.getOutputStream(), 200, "text/html", "<html><body>OK</body></html>");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 403 ? " Forbidden" : " Internal Server Error")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** Reads the SOAP request, runs its operation and wraps the result in a reply envelope. */
    private String answer(InputStream request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(request)
                .getElementsByTagNameNS(ENV, "Body").item(0);
        Element call = firstElement(body.getFirstChild());
        Map<String, String> p = new HashMap<String, String>();
        for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
            p.put(e.getLocalName(), e.getTextContent());
        }
        String op = call.getLocalName();
        Object result = operation(op, p);
        StringBuilder xml = new StringBuilder();
        if (result instanceof List) {
            for (Object item : (List<?>) result) {
                xml.append("<string>").append(escape(item.toString())).append("</string>");
            }
        } else {
            xml.append(escape(result.toString()));
        }
        return envelope("<" + op + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + op + "Result>"
                + xml + "</" + op + "Result></" + op + "Response>");
    }

    private synchronized Object operation(String op, Map<String, String> p) {
        switch (op) {
        case "GetServiceName": {
            List<String> names = new ArrayList<String>();
            names.add("Service Name");
            for (String[] r : find("service")) {
                names.add(r[1]);
            }
            return names;
        }
        case "GetApplicationName": {
            List<String[]> service = find("service", p.get("Service_Name"));
            return service.isEmpty() ? new ArrayList<String>() : Arrays.asList(service.get(0)[2].split(";"));
        }
        case "InsertApplication": {
            String number = "GR" + (1001 + find("grievance").size());
            records.add(new String[] {"grievance", number, "Pending", "", p.get("ServiceName"),
                    p.get("ApplicationName"), p.get("ApplicantName"), p.get("MobileNo"), p.get("Complaint")});
            return "Your grievance has been registered. Grievance No. : " + number;
        }
        case "CheckTrasnsactionDtls":
            return join("#", first("payment", p.get("TransactionID")), 2, 9);
        case "CheckGrvncStatus": {
            String[] g = first("grievance", p.get("GrvncNo"));
            return g == null ? "Null" : g[3].isEmpty() ? g[2] : g[2] + "##" + g[3];
        }
        case "GetKioskListXML": {
            List<String[]> kiosks = find("kiosk", p.get("PinCode"));
            if (kiosks.isEmpty()) {
                return "Null";
            }
            String[] tags = {"kiosk_name", "OwnerName", "ChannelID", "Kiosk_address", "City", "Phone", "Mobile"};
            StringBuilder xml = new StringBuilder("<Kiosk>");
            for (String[] k : kiosks) {
                xml.append("<KioskList>");
                for (int i = 0; i < tags.length; i++) {
                    xml.append('<').append(tags[i]).append('>').append(escape(k[i + 2])).append("</").append(tags[i]).append('>');
                }
                xml.append("</KioskList>");
            }
            return xml.append("</Kiosk>").toString();
        }
        case "getStudentDtls": {
            String[] refused = requested(p);
            return refused != null ? "0&&" + refusal(refused)
                    : join("##", student(p), 5, 14);
        }
        case "insertDuplicateReqst": {
            String[] refused = requested(p);
            if (refused != null) {
                return "0&&" + refusal(refused);
            }
            if (student(p) == null) {
                return "Null";
            }
            String number = "DR" + (1001 + find("request").size());
            records.add(new String[] {"request", number, p.get("RollNo"), p.get("docType"), p.get("centCode"),
                    p.get("Address"), p.get("PhoneNo"), p.get("eMailID")});
            return "Your request has been submitted. Request No. : " + number;
        }
        case "CheckCandidateStatus_DTE": {
            String course = p.get("CourseName"), round = p.get("RoundName"), roll = p.get("RollNo");
            String[] candidate = first("candidate", course, round, roll);
            if (candidate == null) {
                return "Null";
            }
            String[] choice = first("choice", course, round, roll);
            return join("#", candidate, 3, 8) + "&&" + section(first("registration", course, roll), 3, 8)
                    + "&&" + section(first("verification", course, roll), 3, 7) + "&&" + section(choice, 4, 9);
        }
        case "CheckAllotmentStatus_DTE": {
            String[] allotment = first("allotment", p.get("CourseName"), p.get("RoundName"), p.get("RollNo"));
            if (allotment == null) {
                return "Null";
            }
            return first("round", allotment[2])[2] + "#" + join("#", allotment, 3, 7);
        }
        default:
            throw new IllegalArgumentException("Unknown operation " + op);
        }
    }

    /** The student of this roll no., year, class and exam type, or null. */
    private String[] student(Map<String, String> p) {
        return first("student", p.get("RollNo"), p.get("passYear"), p.get("passClass"), p.get("examType"));
    }

    /** The request already made for this roll no. and document, or null. */
    private String[] requested(Map<String, String> p) {
        return first("request", null, p.get("RollNo"), p.get("docType"));
    }

    private static String refusal(String[] request) {
        return "A request for this document is already registered as request no. " + request[1];
    }

    /** The records of a kind whose leading fields equal the given values; a null value matches any. */
    private List<String[]> find(String kind, String... values) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] r : records) {
            boolean match = r[0].equals(kind) && r.length > values.length;
            for (int i = 0; match && i < values.length; i++) {
                match = values[i] == null || values[i].equals(r[i + 1]);
            }
            if (match) {
                found.add(r);
            }
        }
        return found;
    }

    private String[] first(String kind, String... values) {
        List<String[]> found = find(kind, values);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String join(String separator, String[] record, int from, int to) {
        return record == null ? "Null" : String.join(separator, Arrays.copyOfRange(record, from, to));
    }

    private static String section(String[] record, int from, int to) {
        return record == null ? "null" : join("#", record, from, to);
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

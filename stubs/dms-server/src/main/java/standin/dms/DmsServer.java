package standin.dms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the DMS back-end, which cannot be had here. It listens on 127.0.0.1:80, where the
 * host names the app uses resolve (stubs/hosts), and serves:
 * <ul>
 * <li>{@code /dms/<Service>}: the form-posted services (answer in the dmsstatuscode header);</li>
 * <li>{@code /dms/mobile-json-data?datasource=...}: the JSON writes;</li>
 * <li>{@code /junot/vl}: the licence server, which refuses every key;</li>
 * <li>{@code /dms-mobile-test/images/...}: the placeholder image Picasso fetches through the proxy.</li>
 * </ul>
 * Answers are computed by {@link DmsStore} from its data, seeded from data.json.
 */
public final class DmsServer {

    private static HttpServer server;
    private static DmsStore store;

    private DmsServer() {
    }

    /** Starts the server once and returns its store. */
    public static synchronized DmsStore start() throws IOException {
        if (server == null) {
            store = new DmsStore();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            server.createContext("/", DmsServer::handle);
            server.start();
        }
        return store;
    }

    /** Starts the server if needed and puts its store back to the seed data. */
    public static synchronized DmsStore reset() throws IOException {
        start().load();
        return store;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("DMS stand-in listening on 127.0.0.1:80");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            DmsStore.Reply reply;
            if (path.startsWith("/dms-mobile-test/images/")) {
                store.calls.add(path);
                try (InputStream image = DmsServer.class.getResourceAsStream("placeholder.png")) {
                    send(exchange, 200, "image/png", null, image.readAllBytes());
                }
                return;
            } else if (path.equals("/junot/vl")) {
                reply = store.licence(new String(body, StandardCharsets.ISO_8859_1));
            } else if (path.equals("/dms/mobile-json-data")) {
                reply = store.jsonData(params(exchange.getRequestURI().getRawQuery()), new String(body, StandardCharsets.ISO_8859_1));
            } else if (path.startsWith("/dms/")) {
                reply = store.service(path.substring(5), params(new String(body, StandardCharsets.UTF_8)));
            } else {
                send(exchange, 404, "text/plain", null, "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = reply.body.startsWith("{") || reply.body.startsWith("[") ? "application/json" : "text/plain";
            send(exchange, 200, type + "; charset=utf-8", reply.ok ? "200" : "500", reply.body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "text/plain", "500", ("Server error: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String dmsStatus, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (dmsStatus != null) {
            exchange.getResponseHeaders().set("dmsstatuscode", dmsStatus);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}

package standin.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the sign-in service, which is not rebuilt here. It listens with HTTPS on
 * 127.0.0.1:443, where both host names the library uses resolve (stubs/hosts), with the test
 * certificate made at build time. It accepts every sign-in: a request that carries a verification
 * code it issued gets a session id; any other request gets a fresh verification code. Answers are
 * the XML the library's parser reads (STATUS, VERIFICATIONCODE, SESSIONID).
 */
public final class SigninServer {

    private static HttpsServer server;
    private static final Set<String> issuedCodes = ConcurrentHashMap.newKeySet();
    private static final List<String> answers = Collections.synchronizedList(new ArrayList<>());

    private SigninServer() {
    }

    /** Starts the server once. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = SigninServer.class.getResourceAsStream("server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", SigninServer::handle);
        server.start();
    }

    /** Stops the server, so the host names lead nowhere. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the server answered, in order: "code" for a verification code, "session" for a session id. */
    public static List<String> answers() {
        return new ArrayList<>(answers);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Sign-in stand-in listening on 127.0.0.1:443");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String issued = null;
        for (String code : issuedCodes) {
            if (request.contains(code)) {
                issued = code;
            }
        }
        String answer;
        if (issued != null) {
            issuedCodes.remove(issued);
            answers.add("session");
            answer = "<RESPONSE><STATUS>1</STATUS><SESSIONID>" + UUID.randomUUID() + "</SESSIONID></RESPONSE>";
        } else {
            String code = UUID.randomUUID().toString().replace("-", "");
            issuedCodes.add(code);
            answers.add("code");
            answer = "<RESPONSE><STATUS>1</STATUS><VERIFICATIONCODE>" + code + "</VERIFICATIONCODE></RESPONSE>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

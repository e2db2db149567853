/*
 * Stand-in server, not the real one: it replaces, on this machine, the two servers the app talks to
 * and that cannot be had here, the push platform (api.pushplatform.example) and the app's own API
 * (CommonConstants.BASE_URL). HTTPS on 127.0.0.1:443; the app's JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and a trust store holding its key (see README.md).
 *
 * Run: java stubs/StubServer.java <key store> <store password> <API-KEY> <API-SECRET>
 * Lists are served from the files in stubs/data; every request is printed on one line, so pings
 * are recorded in the output. The loyalty API keeps each section's punch card stamps, adds one per
 * punch and answers the card of stubs/data/punchcard.json with them. A request without the given API-KEY and API-SECRET is refused.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** The stamps of each section's punch card, from 0 at start. */
    private static final Map<String, Integer> STAMPS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (!args[2].equals(exchange.getRequestHeaders().getFirst("API-KEY"))
                    || !args[3].equals(exchange.getRequestHeaders().getFirst("API-SECRET"))) {
                send(exchange, 401, "{\"error\":\"unauthorized\"}");
            } else if (path.equals("/pushapi/ibeacon/list/")) {
                send(exchange, 200, data("ibeacons.json"));
            } else if (path.equals("/pushapi/geopush/list/")) {
                send(exchange, 200, data("geopushs.json"));
            } else if (path.equals("/pushapi/geofencing/list/")) {
                send(exchange, 200, data("geofences.json"));
            } else if (path.equals("/pushapi/geopush/ping/") || path.equals("/pushapi/ping/")) {
                send(exchange, 200, "{\"status\":\"ok\"}");
            } else if (path.equals("/api/loyalty/punchcard/") || path.equals("/api/loyalty/punchcard/punch/")) {
                String section = query(exchange, "section_id");
                int stamps = STAMPS.getOrDefault(section, 0) + (path.endsWith("/punch/") ? 1 : 0);
                STAMPS.put(section, stamps);
                send(exchange, 200, data("punchcard.json").replaceFirst("\"stamps\": *\\d+", "\"stamps\": " + stamps));
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        });
        server.start();
        System.out.println("listening");
    }

    private static String query(HttpExchange exchange, String name) {
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String data(String name) throws java.io.IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "data", name)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

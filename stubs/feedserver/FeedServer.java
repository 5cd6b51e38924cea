/*
 * Stand-in for the app's feed web server (hosts feed-api.example and feed-server.example), which
 * cannot be had here. Built on the JDK's HTTP server alone, it answers whatever the host name:
 * the apps feed (FOLDER/apps.json), the notification feed (FOLDER/feed.json), every counter the
 * app sends with ?id=N (counted per path and id, answered with the new total), and any other file
 * of FOLDER. The files are read on each request. The app reaches it through the JVM's proxy
 * settings: http.proxyHost=127.0.0.1, http.proxyPort=PORT.
 *
 *     java stubs/feedserver/FeedServer.java PORT FOLDER
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedServer {

    private final HttpServer server;
    private final Path folder;
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public FeedServer(int port, Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How often the counter at this path was hit for this id. */
    public int count(String path, String id) {
        return counts.getOrDefault(path + "?id=" + id, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String query = uri.getRawQuery();
        int status = 200;
        byte[] body;
        if (query != null && query.startsWith("id=")) {
            String id = query.substring(3);
            int total = counts.merge(path + "?id=" + id, 1, Integer::sum);
            body = ("{\"id\":\"" + id + "\",\"total\":" + total + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            String name = path.endsWith("/api_aplicativos2.php") ? "apps.json"
                    : path.endsWith("/api_feed_figurinhas2.php") ? "feed.json" : path.substring(1);
            Path file = folder.resolve(name).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + uri + " -> " + status);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("feed server on 127.0.0.1:" + server.port() + ", files from " + args[1]);
    }
}

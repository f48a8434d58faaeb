// Stand-in for the app's HTTP servers (update server, catch-up API and EPG, subtitles, feedback report): serves
// <root>/<host>/<path> (port and query ignored) to proxy-style and plain requests, and records each POST.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {

    private final File root;
    private final HttpServer server;
    private final List<String[]> posts = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // on a free port
    public static StandInServer start(File root) throws IOException {
        return new StandInServer(root);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // points the JVM's http:// traffic at this server
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
    }

    // { request URI, body } of every POST so far
    public List<String[]> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    // the request URI of every request so far, in order
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        String absolute = uri.toString();
        if (host == null) {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader;
            absolute = "http://" + host + uri;
        }
        host = host.replaceFirst(":\\d+$", "");
        synchronized (requests) {
            requests.add(absolute);
        }
        File file = new File(root, host + uri.getPath());
        boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (post) {
                synchronized (posts) {
                    posts.add(new String[]{absolute, new String(body, StandardCharsets.UTF_8)});
                }
            }
        }
        byte[] answer;
        int status = 200;
        if (file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } else if (post) {
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            answer = ("not found: " + host + uri.getPath()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}

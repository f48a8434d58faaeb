// Stand-in for the app's HTTP servers (update server, catch-up API and EPG, subtitles, feedback report): serves
// <root>/<host>/<path> (port and query ignored) to proxy-style and plain requests, and records each POST.
// https:// requests reach it as a proxy's CONNECT tunnel: it answers TLS with the key in the keystore that the
// system property javax.net.ssl.trustStore names and serves the request inside like a plain one.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {

    private final File root;
    private final HttpServer server;
    private final List<String[]> posts = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final ServerSocket tunnels;
    // local ports of the tunnels' connections to the server, so that their requests count as https
    private final Set<Integer> tunnelPorts = new HashSet<>();

    private StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tunnels = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket client = tunnels.accept();
                    new Thread(() -> tunnel(client)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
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
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        return this;
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        server.stop(0);
        try {
            tunnels.close();
        } catch (IOException e) {
            // already closed
        }
    }

    // Answers the CONNECT, takes the TLS handshake and passes the requests inside on to the plain server.
    private void tunnel(Socket client) {
        try (Socket raw = client; Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream in = raw.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a; last = (last << 8) | c) {
                if ((c = in.read()) < 0) {
                    return;
                }
            }
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream keyFile = Files.newInputStream(new File(System.getProperty("javax.net.ssl.trustStore")).toPath())) {
                keys.load(keyFile, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
            tls.setUseClientMode(false);
            synchronized (tunnelPorts) {
                tunnelPorts.add(plain.getLocalPort());
            }
            new Thread(() -> {
                try {
                    plain.getInputStream().transferTo(tls.getOutputStream());
                } catch (IOException e) {
                    // either side closed
                }
            }).start();
            tls.getInputStream().transferTo(plain.getOutputStream());
        } catch (Exception e) {
            // the client gave up or closed
        }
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
            boolean tls;
            synchronized (tunnelPorts) {
                tls = tunnelPorts.contains(exchange.getRemoteAddress().getPort());
            }
            absolute = (tls ? "https://" : "http://") + host + uri;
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

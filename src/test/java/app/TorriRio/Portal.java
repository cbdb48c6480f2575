package app.TorriRio;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the events-portal stand-in's folder on this machine, as python's http.server does, and
 * points the app at it through the events.portal setting. Its pictures are addressed at the port
 * it is served on; any other path gets 404.
 */
final class Portal implements AutoCloseable {

    final String address;
    final AtomicInteger eventListRequests = new AtomicInteger();
    private final HttpServer server;

    Portal() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/events-portal", exchange.getRequestURI().getPath());
            boolean found = Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            if (file.endsWith("eventsjsonlist.php")) {
                eventListRequests.incrementAndGet();
                body = new String(body, StandardCharsets.UTF_8).replace("http://127.0.0.1:8000", address)
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(found ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("events.portal", address);
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("events.portal");
    }
}

// Stand-in for the app-list server, which can't be had here: a small HTTP server on this machine
// that serves the other-apps list from the data file apps.json, and the icons it names.
package applistserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AppListServer {
    /** The port that the app's apiUrl names. */
    public static final int DEFAULT_PORT = 8089;

    private AppListServer() {
    }

    /**
     * Serves GET /applist from dir/apps.json, with "{server}" in it replaced by this server's
     * address, and GET /icons/NAME from dir/icons/NAME. Port 0 takes a free port.
     */
    public static HttpServer start(int port, final File dir) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/applist", exchange -> {
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            String json = new String(Files.readAllBytes(new File(dir, "apps.json").toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", json.replace("{server}", address).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/icons/".length());
            File icon = new File(new File(dir, "icons"), name);
            if (name.contains("/") || name.contains("..") || !icon.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java -cp target/classes applistserver.AppListServer [port] [dir] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/applistserver");
        HttpServer server = start(port, dir);
        System.out.println("App-list server on http://127.0.0.1:" + server.getAddress().getPort() + "/applist");
    }
}

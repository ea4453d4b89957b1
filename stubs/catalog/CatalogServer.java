// Stand-in for the app catalog server, a cross-promotion service that can't be had here:
// answers GET <base>/app_link/<category>/<appId> with the file <category>.json from a folder,
// and 404 when there is none. Bound to 127.0.0.1.
// Run: java stubs/catalog/CatalogServer.java PORT FOLDER
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogServer {

    private static final Pattern APP_LINK = Pattern.compile(".*/app_link/([^/]+)/[^/]+");

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher matcher = APP_LINK.matcher(exchange.getRequestURI().getPath());
                File file = new File(folder, (matcher.matches() ? matcher.group(1) : "") + ".json");
                if (!matcher.matches() || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("catalog at http://127.0.0.1:" + server.getAddress().getPort() + "/dj/service");
    }
}

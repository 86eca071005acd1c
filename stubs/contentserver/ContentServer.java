// Stands in for the online content server: serves the app's endpoints from a folder of JSON files and images.
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * GET /x/y answers content/x/y.json (with "{base}" replaced by this server's own URL) or, for
 * .png paths, the image itself; anything else is a 404 with an error body.
 * Usage: java -cp target/classes contentserver.ContentServer contentDir port
 */
public class ContentServer {

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0]);
        int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            boolean image = path.endsWith(".png");
            Path file = root.resolve(image ? path : path + ".json");
            int status = 200;
            byte[] body;
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                if (!image) {
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                status = 404;
                image = false;
                body = ("{\"code\":404,\"message\":\"Not found: /" + path + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Content server: http://127.0.0.1:" + port + "/ serving " + root);
    }
}

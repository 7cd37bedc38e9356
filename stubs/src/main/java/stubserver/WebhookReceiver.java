// Stands in for Discord (not the real service): a webhook receiver on 127.0.0.1 that prints each
// body it receives and answers 204, as Discord does for a webhook post.
//     java -cp bukkit-stand-in-1.0.jar stubserver.WebhookReceiver PORT
package stubserver;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public final class WebhookReceiver {

    private WebhookReceiver() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), System.out);
        System.out.println("Webhook receiver listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the receiver on the port (0 picks a free one); each body goes to out. */
    public static HttpServer start(int port, PrintStream out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path and method gets 204 here; Discord rejects unknown webhooks.
        server.createContext("/", exchange -> {
            out.println(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}

/* Stand-in for the version feed's host, which can't be reached here: an HTTPS server on a free
   loopback port that answers a GET with the file under its folder at the request's path, or 404.
   keytool makes its certificate for the feed's host; the JVM's key and trust stores are set to it.
   http(s).proxyHost / proxyPort point at a tunnel that passes CONNECT on to the server and closes
   plain HTTP, so no run reaches the real host. */
package host;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class FeedServer {

    private static final ExecutorService THREADS = Executors.newCachedThreadPool();

    public static HttpServer start(File folder) throws Exception {
        if (System.getProperty("javax.net.ssl.keyStore") == null) {
            File keys = new File(Files.createTempDirectory("feedhost").toFile(), "keys.p12");
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                    "-dname", "CN=feeds.intoday.in", "-ext", "SAN=dns:feeds.intoday.in",
                    "-keystore", keys.getPath(), "-storepass", "feedhost").start().waitFor();
            for (String store : new String[] {"keyStore", "trustStore"}) {
                System.setProperty("javax.net.ssl." + store, keys.getPath());
                System.setProperty("javax.net.ssl." + store + "Password", "feedhost");
            }
        }
        // The server binds to a free loopback port, unlike the real feed host at its own address,
        // so the app reaches it only through the proxy properties set below.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            System.out.println("feed host: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        ServerSocket proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        THREADS.submit(() -> {
            while (true) {
                Socket client = proxy.accept();
                THREADS.submit(() -> tunnel(client, server.getAddress()));
            }
        });
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", server.getAddress().getHostString());
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
        return server;
    }

    private static long tunnel(Socket client, InetSocketAddress server) throws Exception {
        try (client; Socket host = new Socket(server.getAddress(), server.getPort())) {
            InputStream in = client.getInputStream();
            String head = "";
            for (int b = 0; b >= 0 && !head.endsWith("\r\n\r\n"); head += (char) b) {
                b = in.read();
            }
            if (!head.startsWith("CONNECT ")) {
                return 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
            THREADS.submit(() -> host.getInputStream().transferTo(client.getOutputStream()));
            return in.transferTo(host.getOutputStream());
        }
    }
}

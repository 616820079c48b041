// Stand-in for the applet's home server: a plain HTTP server on 127.0.0.1 that prints each
// request's path and URL-decoded query on one line and answers 200 with one byte.
// Run as a single source file: java stubs/ErrorServer.java PORT
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class ErrorServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String query = uri.getRawQuery() == null ? "" : URLDecoder.decode(uri.getRawQuery(), StandardCharsets.UTF_8);
            System.out.println(uri.getPath() + " " + query);
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('1');
            exchange.close();
        });
        server.start();
        System.out.println("ErrorServer listening on 127.0.0.1:" + args[0]);
    }
}

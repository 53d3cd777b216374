package serverlist;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the server-list server, which can't be had: on loopback it answers GET ?p=<package>
 * with the JSON array of countries in a data file (stubs/serverlist/servers.json).
 * Run: java -cp target/classes serverlist.ServerListServer PORT [FILE]
 */
public class ServerListServer {
  public static HttpServer start(int port, String file) throws IOException {
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      String query = exchange.getRequestURI().getQuery();
      boolean asked = query != null && query.matches("(.*&)?p=[^&]+(&.*)?");
      byte[] body = asked ? Files.readAllBytes(Paths.get(file)) : new byte[0];
      exchange.sendResponseHeaders(asked ? 200 : 400, body.length == 0 ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    String file = args.length > 1 ? args[1] : "stubs/serverlist/servers.json";
    HttpServer server = start(Integer.parseInt(args[0]), file);
    System.out.println("Serving " + file + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }
}

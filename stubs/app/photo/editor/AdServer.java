/*
 * Stand-in for the ad server: serves one plain interstitial page at every path.
 * Start it with: java stubs/app/photo/editor/AdServer.java [port] (8080 by default).
 */
package app.photo.editor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdServer {

	public static final String PAGE = "<html><body style=\"background:#fff\">"
			+ "<h1>Photo Editor</h1><p>Tap here to see more apps.</p></body></html>";

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Ad server on http://localhost:" + server.getAddress().getPort() + "/");
	}
}

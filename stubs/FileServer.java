import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's server (member data, feeds, pictures), which can't be had.
 * The app reaches it as an HTTP proxy (http.proxyHost / http.proxyPort), so a request names an
 * absolute URL http://HOST/PATH (or a path plus a Host header). GET and POST are answered with the
 * bytes of DATA_DIR/HOST/PATH, 404 when there is no such file.
 *
 * Usage: java stubs/FileServer.java PORT DATA_DIR
 */
public class FileServer {

	private static final Map<String, String> TYPES = Map.of(
			"txt", "text/plain; charset=UTF-8",
			"json", "application/json; charset=UTF-8",
			"html", "text/html; charset=UTF-8",
			"xml", "text/xml; charset=UTF-8",
			"jpg", "image/jpeg",
			"png", "image/png");

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path root = Paths.get(args[1]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try (exchange) {
				exchange.getRequestBody().readAllBytes();
				String method = exchange.getRequestMethod();
				if (!method.equals("GET") && !method.equals("POST")) {
					exchange.sendResponseHeaders(405, -1);
					return;
				}
				Path file = resolve(root, exchange);
				if (file == null || !Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				String name = file.getFileName().toString();
				String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type",
						TYPES.getOrDefault(ext, "application/octet-stream"));
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("FileServer listening on " + port);
		System.out.flush();
	}

	/** DATA_DIR/HOST/PATH for the request, or null when it has no host or leaves DATA_DIR. */
	private static Path resolve(Path root, HttpExchange exchange) {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				return null;
			}
			host = host.replaceFirst(":\\d+$", "");
		}
		String path = uri.getPath() == null ? "" : uri.getPath();
		Path file = root.resolve(host + "/" + path.replaceFirst("^/+", "")).normalize();
		return file.startsWith(root) ? file : null;
	}
}

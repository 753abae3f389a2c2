package raldalor.nmbdaizukan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * Starts stubs/FileServer.java (the stand-in for the app's server) once per JVM and points
 * java.net's HTTP proxy at it, so the app's own URLs are answered from stubs/data.
 */
public class StubServer {

	private static int port;

	/**
	 * Starts the file server on a free port if it is not running yet.
	 * @return its port
	 */
	public static synchronized int start() throws IOException {
		if (port != 0) {
			return port;
		}
		int p;
		try (ServerSocket socket = new ServerSocket(0)) {
			p = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "stubs/FileServer.java", String.valueOf(p), "stubs/data")
				.redirectError(ProcessBuilder.Redirect.INHERIT)
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		// 起動完了の行を待つ
		while ((line = reader.readLine()) != null && !line.startsWith("FileServer listening on")) {
		}
		if (line == null) {
			throw new IOException("FileServer did not start");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(p));
		port = p;
		return port;
	}
}

// Stand-in for the word API server that WelcomeActivity asks for the current word. It listens on
// 127.0.0.1 and answers /api/CurrentWord with today's line of a words file (word TAB definition),
// as {"data":{"word":…,"definition":…}}. Run: java stubs/server/vocabulary/WordApiServer.java PORT FILE
package vocabulary;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

public class WordApiServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Word API on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port, Path wordsFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = new byte[0];
			int status = 404;
			if (exchange.getRequestURI().getPath().equals("/api/CurrentWord")) {
				List<String> lines = Files.readAllLines(wordsFile, StandardCharsets.UTF_8);
				String[] today = lines.get((int) (LocalDate.now().toEpochDay() % lines.size())).split("\t", 2);
				body = ("{\"data\":{\"word\":" + quote(today[0]) + ",\"definition\":" + quote(today[1]) + "}}")
						.getBytes(StandardCharsets.UTF_8);
				status = 200;
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}

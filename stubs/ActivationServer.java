/*
 * Stand-in for the activation service, a licence server that can't be had here.
 * It always refuses: every request gets the service's form, {"data":[{"message":...}]},
 * with a refusal, and it prints the code and device that it was sent.
 * Start: java stubs/ActivationServer.java PORT   (0 takes a free port; the first line says which)
 * Point the app at it with the JVM's proxy settings: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ActivationServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			System.out.println("code=" + params.get("code") + " device=" + params.get("device"));
			byte[] body = "{\"data\":[{\"message\":\"Activation refused: this PIN is not valid\"}]}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("listening on port " + server.getAddress().getPort());
	}
}

/*
 * Stand-in for the app's two servers, which can't be had here, on one local port that the JVM's
 * http.proxyHost/http.proxyPort point the app's http at (the app's URLs stay as they are):
 * - req=11, the rate server: a small working replacement that serves the rate table of
 *   stubs/rates.txt, encoded in euc-kr as the app reads it;
 * - req=00, the call-back server: a plain stand-in (the real one commands the phone network). For
 *   msg=<own number>;<destination> it assigns an access number starting with 0 and answers
 *   "<access number>;<own number>;<destination>"; a msg without both numbers (digits only) gets
 *   "E;...".
 */
package csw.test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
	private final HttpServer server;
	private int assigned = 0;

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Starts the stand-in on the port the app's http is pointed at. */
	public static StandInServer start() throws IOException {
		return new StandInServer(Integer.getInteger("http.proxyPort"));
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		byte[] body;
		if ("11".equals(query.get("req"))) {
			body = rateTable().getBytes(Charset.forName("euc-kr"));
		} else if ("00".equals(query.get("req"))) {
			body = callBack(query.get("msg")).getBytes(StandardCharsets.US_ASCII);
		} else {
			body = new byte[0];
		}
		exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String rateTable() throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/rates.txt")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private synchronized String callBack(String msg) {
		String[] numbers = msg == null ? new String[0] : msg.split(";");
		if (numbers.length != 2 || !numbers[0].matches("\\d+") || !numbers[1].matches("\\d+")) {
			return "E;" + msg + "\n";
		}
		assigned++;
		return String.format("070%07d;%s;%s\n", assigned, numbers[0], numbers[1]);
	}
}

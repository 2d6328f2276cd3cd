// Stands in for the game's own server (RGL4Com's servlets/Comum13 and its file URLs), which can't
// be had here. On a loopback port it keeps what it is sent and answers from it:
//   POST /servlets/Comum13  tipoRegistro=...&dados=...  (dados is "name:value" fields joined by ";")
//     highscores, responderSurvey, escolherOpABTest, log, estatisticas: kept, answered "200";
//     highscora: "200;" and 9 blocks, each ended by "/", of "CC|name=score" entries joined by ";":
//       the scores kept for the game asked, ordered as asked, at most "quantos", period-major
//       (periods: the last day, the last 7 days, all time), one block per difficulty difmn..difmx;
//     obterSetup: the setup (balances, surveys, A/B options, runs, gold) of setup.json beside this
//       file;
//   GET /<path>  the files put with putFile.
// Point the game at it with System.setProperty("rgl4com.servidor", server.start()).
package standin.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	private static final long DAY = 24L * 3600 * 1000;
	private static final long[] PERIODS = { DAY, 7 * DAY, Long.MAX_VALUE };

	private final String setup;
	private final List<String[]> received = new ArrayList<String[]>(); // tipoRegistro, dados, time
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer server;

	/** Reads setup.json, beside this class on the classpath. */
	public GameServer() throws IOException {
		try (InputStream in = GameServer.class.getResourceAsStream("setup.json")) {
			setup = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts on a free port of 127.0.0.1; returns the base URL, e.g. http://127.0.0.1:PORT/ */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** A file to serve on GET /path. */
	public synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** The dados of every POST of this tipoRegistro so far, in order. */
	public synchronized List<String> received(String tipoRegistro) {
		List<String> list = new ArrayList<String>();
		for (String[] r : received) {
			if (r[0].equals(tipoRegistro)) {
				list.add(r[1]);
			}
		}
		return list;
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] body;
		if (ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals("/servlets/Comum13")) {
			Map<String, String> form = fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", "=");
			body = post(form.getOrDefault("tipoRegistro", ""), form.getOrDefault("dados", "")).getBytes(StandardCharsets.UTF_8);
		} else {
			synchronized (this) {
				body = files.get(ex.getRequestURI().getPath().substring(1));
			}
			if (body == null) {
				code = 404;
				body = new byte[0];
			}
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String post(String tipoRegistro, String dados) {
		received.add(new String[] { tipoRegistro, dados, "" + System.currentTimeMillis() });
		switch (tipoRegistro) {
		case "highscora":
			return table(fields(dados, ";", ":"));
		case "obterSetup":
			return setup;
		case "highscores":
		case "responderSurvey":
		case "escolherOpABTest":
		case "log":
		case "estatisticas":
			return "200";
		default:
			return "400";
		}
	}

	private String table(Map<String, String> ask) {
		int quantos = Integer.parseInt(ask.get("quantos"));
		int difmn = Integer.parseInt(ask.get("difmn"));
		int difmx = Integer.parseInt(ask.get("difmx"));
		Comparator<Map<String, String>> order = Comparator.comparingInt(s -> Integer.parseInt(s.get("valor")));
		if ("desc".equals(ask.get("ordem"))) {
			order = order.reversed();
		}
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("200;");
		for (long period : PERIODS) {
			for (int dif = difmn; dif <= difmx; dif++) {
				List<Map<String, String>> scores = new ArrayList<Map<String, String>>();
				for (String[] r : received) {
					Map<String, String> s = fields(r[1], ";", ":");
					if (r[0].equals("highscores") && ask.get("jogo").equals(s.get("jogo"))
							&& ("" + dif).equals(s.get("dificuldade")) && now - Long.parseLong(r[2]) < period) {
						scores.add(s);
					}
				}
				scores.sort(order);
				for (int i = 0; i < scores.size() && i < quantos; i++) {
					Map<String, String> s = scores.get(i);
					String pais = s.getOrDefault("pais", "");
					sb.append(i > 0 ? ";" : "").append(pais.length() == 2 ? pais + "|" : "")
							.append(s.getOrDefault("user_name", "")).append("=").append(s.get("valor"));
				}
				sb.append("/");
			}
		}
		return sb.toString();
	}

	/** "k1=v1&k2=v2" (URL-decoded) or "k1:v1;k2:v2": each piece split at its first separator. */
	private static Map<String, String> fields(String text, String between, String within) {
		Map<String, String> map = new HashMap<String, String>();
		for (String piece : text.split(between)) {
			int at = piece.indexOf(within);
			if (at > 0) {
				String value = piece.substring(at + 1);
				map.put(piece.substring(0, at), within.equals("=") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
			}
		}
		return map;
	}
}

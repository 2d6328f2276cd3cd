// Stands in for the insights server (the A/B-test and configuration service that
// com.amazon.insights talks to), which can't be had here. It serves, on a loopback port:
//   GET  {endpoint}/applications/{key}/configuration  -> the application's configuration
//   POST {endpoint}/applications/{key}/treatments     -> a group of each requested experiment
// from the experiments held in a JSON data file:
//   {"applicationKey": "...", "configuration": {"name": "value", ...},
//    "experiments": [{"name": "...", "experimentId": 1, "expiresInMs": 86400000,
//                     "groups": [{"name": "A", "treatmentId": 11, "factors": {"k": "v"}}, ...]}]}
// A unique id always gets the same group of an experiment: the group is picked from a hash of the
// unique id and the experiment name. Experiments not in the file are left out of the answer.
// A test may add headers to every reply (a back-off time) and have configuration replies cut
// halfway, as a dropped connection does.
package standin.insights;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsightsServer {
	private final JSONObject data;
	private final String applicationKey;
	private HttpServer server;
	private final Map<String, String> replyHeaders = new ConcurrentHashMap<String, String>();
	private final AtomicInteger configurationsToCut = new AtomicInteger();

	/** Reads the data file (UTF-8 JSON, as above). */
	public InsightsServer(InputStream dataFile) throws IOException, JSONException {
		data = new JSONObject(read(dataFile, StandardCharsets.UTF_8));
		applicationKey = data.getString("applicationKey");
	}

	/** Starts on a free port of 127.0.0.1; returns the endpoint to give the SDK, e.g. http://127.0.0.1:PORT/1.0 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/1.0/applications/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/1.0";
	}

	public void stop() {
		server.stop(0);
	}

	/** Sends this header with every reply from now on. */
	public void replyHeader(String name, String value) {
		replyHeaders.put(name, value);
	}

	/** Cuts the connection halfway through the body of the next n configuration replies. */
	public void cutConfigurations(int n) {
		configurationsToCut.set(n);
	}

	private void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/"); // "", "1.0", "applications", key, what
		int code = 404;
		String body = "{}";
		boolean cut = false;
		try {
			if (path.length == 5 && path[3].equals(applicationKey)) {
				if (path[4].equals("configuration") && ex.getRequestMethod().equals("GET")) {
					code = 200;
					body = data.getJSONObject("configuration").toString();
					cut = configurationsToCut.getAndDecrement() > 0;
				} else if (path[4].equals("treatments") && ex.getRequestMethod().equals("POST")) {
					body = treatments(new JSONObject(read(ex.getRequestBody(), charset(ex)))).toString();
					code = 200;
				}
			}
		} catch (JSONException e) {
			code = 400;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		replyHeaders.forEach(ex.getResponseHeaders()::set);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes, 0, cut ? bytes.length / 2 : bytes.length);
		}
	}

	private JSONObject treatments(JSONObject request) throws JSONException {
		JSONObject allocation = request.getJSONObject("treatmentAllocationRequest");
		String uniqueId = allocation.getString("uniqueId");
		JSONArray requests = allocation.optJSONArray("treatmentRequests");
		JSONArray treatments = new JSONArray();
		for (int i = 0; requests != null && i < requests.length(); i++) {
			JSONObject experiment = experiment(requests.getJSONObject(i).getString("experimentName"));
			if (experiment == null) {
				continue;
			}
			JSONArray groups = experiment.getJSONArray("groups");
			String name = experiment.getString("name");
			JSONObject group = groups.getJSONObject(Math.floorMod((uniqueId + "/" + name).hashCode(), groups.length()));
			JSONArray factors = new JSONArray();
			JSONObject values = group.getJSONObject("factors");
			for (Iterator<String> keys = values.keys(); keys.hasNext();) {
				String key = keys.next();
				factors.put(new JSONObject().put("name", key).put("value", values.getString(key)));
			}
			treatments.put(new JSONObject()
					.put("experimentId", experiment.getLong("experimentId"))
					.put("treatmentId", group.getLong("treatmentId"))
					.put("experimentName", name)
					.put("treatmentGroup", group.getString("name"))
					.put("expirationDate", System.currentTimeMillis() + experiment.getLong("expiresInMs"))
					.put("factors", factors));
		}
		return new JSONObject().put("applicationKey", applicationKey).put("uniqueId", uniqueId).put("treatments", treatments);
	}

	private JSONObject experiment(String name) throws JSONException {
		JSONArray experiments = data.getJSONArray("experiments");
		for (int i = 0; i < experiments.length(); i++) {
			if (experiments.getJSONObject(i).getString("name").equals(name)) {
				return experiments.getJSONObject(i);
			}
		}
		return null;
	}

	/** The charset the request's Content-Type names (the SDK sends UTF-8), else UTF-8. */
	private static Charset charset(HttpExchange ex) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("charset=");
		return at < 0 ? StandardCharsets.UTF_8 : Charset.forName(type.substring(at + 8).trim());
	}

	private static String read(InputStream in, Charset charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(charset);
	}
}

// Stand-in for the app's web API (AppConfig.apiUrl, /ovpn/api.php): a small HTTP server on
// 127.0.0.1 that answers action=ovpn_get_list, ovpn_get_data and ovpn_get_country_list from
// servers.csv beside this file, filtering and sorting as each request asks.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	static final String DATA = "stubs/server/servers.csv";
	static final String[] DETAIL_KEYS = { "CountryShort", "CountryLong", "IP", "HostName", "Protocol",
			"Ping", "Speed", "Uptime", "TotalTraffic", "udp_port_chk" };

	/** Starts on 127.0.0.1 at port (0 for a free one); the API is at /ovpn/api.php. */
	public static HttpServer start(int port) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(DATA))) {
			if (!line.startsWith("#") && line.length() > 0) {
				rows.add(line.split(","));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ovpn/api.php", exchange -> reply(exchange, rows));
		server.start();
		return server;
	}

	static void reply(HttpExchange exchange, List<String[]> rows) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		byte[] body;
		try {
			body = answer(rows, query).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static JSONArray answer(List<String[]> rows, Map<String, String> query) throws JSONException {
		JSONArray out = new JSONArray();
		String action = String.valueOf(query.get("action"));
		if (action.equals("ovpn_get_country_list")) {
			Set<String> countries = new LinkedHashSet<String>();
			for (String[] row : rows) {
				countries.add(row[0]);
			}
			for (String country : countries) {
				out.put(new JSONObject().put("c", country));
			}
		}
		else if (action.equals("ovpn_get_list")) {
			String country = query.get("filterCountry");
			String protocol = new String[] { null, "tcp", "udp" }[Integer.parseInt(query.getOrDefault("filterIndex", "0"))];
			List<String[]> list = new ArrayList<String[]>();
			for (String[] row : rows) {
				if ((country == null || country.equals(row[0])) && (protocol == null || protocol.equals(row[4]))) {
					list.add(row);
				}
			}
			if ("1".equals(query.get("sortIndex"))) {
				list.sort(Comparator.comparingInt(row -> Integer.parseInt(row[5])));
			}
			else {
				list.sort(Comparator.comparingLong(row -> -Long.parseLong(row[6])));
			}
			for (String[] row : list) {
				out.put(new JSONObject().put("countryShort", row[0]).put("countryLong", row[1])
						.put("IP", row[2]).put("Ping", row[5]).put("Speed", row[6]));
			}
		}
		else if (action.equals("ovpn_get_data")) {
			for (int i = 0; i < rows.size(); i++) {
				String[] row = rows.get(i);
				if (row[2].equals(query.get("IP"))) {
					JSONObject detail = new JSONObject().put("id", String.valueOf(i + 1));
					for (int k = 0; k < DETAIL_KEYS.length; k++) {
						detail.put(DETAIL_KEYS[k], row[k]);
					}
					long updated = System.currentTimeMillis() / 1000 - Long.parseLong(row[10]);
					detail.put("updateDateline", String.valueOf(updated));
					detail.put("OpenVPN_ConfigData_Base64", row[11]);
					out.put(detail);
				}
			}
		}
		return out;
	}
}

/*
 * Stand-in for the weather server, which can't be had here: a small HTTP server on loopback only,
 * on the JDK's own server. It reads a data file of cities, one a line:
 *   id|name|latitude|longitude|type|current|high|low|forecast
 * with temperatures in °F and the forecast days as type/high/low, comma separated.
 * GET /weather?city=ID answers that city, GET /weather?lat=..&lon=.. the city nearest to it,
 * as JSON; an unknown city is a 404.
 * Run: java stubs/weatherserver/WeatherServer.java stubs/weatherserver/cities.txt [port]
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the city rows once in start, skipping blank and # lines, and shares that list with answer
 * for every /weather request; answer picks a row and json turns it into the body. When rows share
 * an id, the last one wins. A lat/lon query picks the smallest squared difference in degrees, the
 * first row on ties. A number that won't parse gives the 404.
 */
public final class WeatherServer {

	public static HttpServer start(int port, Path data) throws IOException {
		List<String[]> cities = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				cities.add(line.split("\\|", -1));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/weather", exchange -> answer(exchange, cities));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, List<String[]> cities) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String[] city = null;
		try {
			if (query.containsKey("city")) {
				for (String[] c : cities) {
					if (c[0].equals(query.get("city"))) {
						city = c;
					}
				}
			} else if (query.containsKey("lat") && query.containsKey("lon")) {
				double lat = Double.parseDouble(query.get("lat"));
				double lon = Double.parseDouble(query.get("lon"));
				double best = Double.MAX_VALUE;
				for (String[] c : cities) {
					double dLat = Double.parseDouble(c[2]) - lat;
					double dLon = Double.parseDouble(c[3]) - lon;
					if (dLat * dLat + dLon * dLon < best) {
						best = dLat * dLat + dLon * dLon;
						city = c;
					}
				}
			}
		} catch (NumberFormatException e) {
			city = null;
		}
		byte[] body;
		if (city == null) {
			body = "{\"error\":\"unknown city\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		} else {
			body = json(city).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String json(String[] c) {
		StringBuilder forecast = new StringBuilder();
		for (String day : c[8].isEmpty() ? new String[0] : c[8].split(",")) {
			String[] d = day.split("/");
			forecast.append(forecast.length() == 0 ? "" : ",").append("{\"type\":").append(d[0])
					.append(",\"high\":").append(d[1]).append(",\"low\":").append(d[2]).append('}');
		}
		return "{\"id\":\"" + escape(c[0]) + "\",\"name\":\"" + escape(c[1]) + "\",\"type\":" + c[4]
				+ ",\"curr\":" + c[5] + ",\"high\":" + c[6] + ",\"low\":" + c[7]
				+ ",\"forecast\":[" + forecast + "]}";
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8321, Paths.get(args[0]));
		System.out.println("weather server on http://127.0.0.1:" + server.getAddress().getPort());
	}
}

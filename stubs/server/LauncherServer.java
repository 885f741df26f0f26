/*
 * Stand-in for the launcher maker's server, which is not to be had: a small loopback HTTP server
 * over one folder. POST forms dispatch on service_type:
 *   LAUNCHER_ACT         always num_error, LAUNCHER_ACT_SERVER always 0 (the activation is a
 *                        licence check, and this stand-in always refuses it)
 *   APK_DOWN_NEW         {"url", "md5", "type"} of <para_serial>.apk in the folder, else error
 *   LAUNCHER_UPDATE      {"url", "version": N, "md5", "type"} of the highest launcher-<N>.apk, else error
 *   AREA_REQUEST         1 when para_serial is a line of areas.txt in the folder, else 0
 *   APK_MONITOR          appends para_serial to monitor.log in the folder, answers ok
 * GET /files/<name> serves that file of the folder, 404 when absent. Each request is noted in
 * requests, as "<service_type> <para_serial>" or "GET <path>".
 * Run: java stubs/server/LauncherServer.java <port> <folder>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LauncherServer {
	private static final Pattern LAUNCHER_APK = Pattern.compile("launcher-(\\d+)\\.apk");
	public static final List<String> requests = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("launcher server on http://127.0.0.1:" + args[0] + " serving " + args[1]);
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, folder);
			} catch (Exception e) {
				send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File folder) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
			requests.add("GET " + path);
			File file = new File(folder, path.substring("/files/".length()));
			if (!file.isFile() || !file.getParentFile().equals(folder)) {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			}
			return;
		}
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		requests.add(form.get("service_type") + " " + form.get("para_serial"));
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
		String answer = answer(form.getOrDefault("service_type", ""),
				form.getOrDefault("para_serial", ""), folder, base);
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	static String answer(String serviceType, String paraSerial, File folder, String base)
			throws Exception {
		switch (serviceType) {
		case "LAUNCHER_ACT":
			return "num_error";
		case "LAUNCHER_ACT_SERVER":
			return "0";
		case "APK_DOWN_NEW": {
			File apk = new File(folder, paraSerial + ".apk");
			if (!apk.isFile() || !apk.getParentFile().equals(folder)) {
				return "error";
			}
			return "{\"url\":" + quote(base + apk.getName()) + ",\"md5\":" + quote(md5(apk))
					+ ",\"type\":" + quote(paraSerial) + "}";
		}
		case "LAUNCHER_UPDATE": {
			File newest = null;
			int version = -1;
			String[] names = folder.list();
			for (String name : names == null ? new String[0] : names) {
				Matcher m = LAUNCHER_APK.matcher(name);
				if (m.matches() && Integer.parseInt(m.group(1)) > version) {
					version = Integer.parseInt(m.group(1));
					newest = new File(folder, name);
				}
			}
			if (newest == null) {
				return "error";
			}
			return "{\"url\":" + quote(base + newest.getName()) + ",\"version\":" + version
					+ ",\"md5\":" + quote(md5(newest)) + ",\"type\":\"launcher\"}";
		}
		case "AREA_REQUEST": {
			File areas = new File(folder, "areas.txt");
			return areas.isFile() && Files.readAllLines(areas.toPath()).contains(paraSerial) ? "1" : "0";
		}
		case "APK_MONITOR":
			Files.writeString(new File(folder, "monitor.log").toPath(), paraSerial + "\n",
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return "ok";
		default:
			return "error";
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String md5(File file) throws Exception {
		return HexFormat.of().formatHex(
				MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
	}

	private static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

// Replacement, on this machine, for the servers that the app reads and that can't be had here:
// its content API (selfie-api.example), its files (files.example) and the two location services
// (checkip.amazonaws.com, api.ipstack.com). One HTTP server answers all four names, told apart by
// the Host header; stubs/hosts points the names at 127.0.0.1. It serves the folder stubs/sample.
package com.work.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StubServers {
	private static final String FILES_PATH = "/app/selfie/php/";
	private final File root;

	private StubServers(File root) {
		this.root = root;
	}

	/**
	 * Serves the sample folder on port 80 of this machine, unless a server already does.
	 */
	public static void start() throws IOException {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			StubServers stubs = new StubServers(new File("stubs/sample"));
			server.createContext("/", exchange -> {
				try {
					stubs.answer(exchange);
				} catch (RuntimeException e) {
					reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
				}
			});
			server.start();
		} catch (BindException alreadyServing) {
			// an earlier start in this process serves the same folder
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String body;
		switch (host) {
		case "checkip.amazonaws.com":
			body = exchange.getRemoteAddress().getAddress().getHostAddress() + "\n";
			break;
		case "api.ipstack.com":
			body = locate(path.substring(1));
			break;
		case "selfie-api.example":
			if (path.endsWith("/res-api2.php")) {
				body = categories();
			} else if (path.endsWith("/res-slider.php")) {
				body = slides(param(query, "country"), param(query, "region"));
			} else if (path.endsWith("/res-cate-api.php")) {
				body = "{\"response\":{\"cate-icon\":" + entries(new File(root, "files/cate-icon"), "file") + "}}";
			} else {
				reply(exchange, 404, new byte[0]);
				return;
			}
			break;
		default:
			File file = new File(root, path.startsWith(FILES_PATH) ? path.substring(FILES_PATH.length()) : "");
			if (file.isFile()) {
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				reply(exchange, 404, new byte[0]);
			}
			return;
		}
		reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * {"response":{"Images":[top folders], FOLDER:[its folders or its pictures], ...}}.
	 */
	private String categories() {
		StringBuilder json = new StringBuilder();
		appendFolder(json, "Images", new File(root, "files"));
		return "{\"response\":{" + json.substring(1) + "}}";
	}

	private void appendFolder(StringBuilder json, String name, File folder) {
		List<File> children = sorted(folder);
		boolean hasFolders = false;
		for (File child : children) {
			hasFolders |= child.isDirectory();
		}
		json.append(',').append(quote(name)).append(':').append(entries(folder, hasFolders ? "folder" : "file"));
		for (File child : children) {
			if (child.isDirectory()) {
				appendFolder(json, child.getName(), child);
			}
		}
	}

	/**
	 * [{"KEY":name}, ...] for the folders (KEY "folder") or the files (KEY "file") in folder.
	 */
	private static String entries(File folder, String key) {
		StringBuilder json = new StringBuilder("[");
		for (File child : sorted(folder)) {
			if (child.isDirectory() == key.equals("folder")) {
				json.append(json.length() > 1 ? "," : "").append("{\"").append(key).append("\":")
						.append(quote(child.getName())).append('}');
			}
		}
		return json.append(']').toString();
	}

	/**
	 * The rows of slides.tsv whose country and region match, "*" matching any.
	 */
	private String slides(String country, String region) throws IOException {
		StringBuilder json = new StringBuilder("{\"data\":[");
		for (String[] row : table("slides.tsv")) {
			if ((row[0].equals("*") || row[0].equals(country)) && (row[1].equals("*") || row[1].equals(region))) {
				json.append(json.length() > 9 ? "," : "").append("{\"title\":").append(quote(row[2]))
						.append(",\"image\":").append(quote(row[3])).append(",\"link\":").append(quote(row[4])).append('}');
			}
		}
		return json.append("]}").toString();
	}

	/**
	 * Country and region of the range in locations.tsv that holds address; empty codes for none.
	 */
	private String locate(String address) throws IOException {
		String country = "";
		String region = "";
		long value = toNumber(address);
		for (String[] row : table("locations.tsv")) {
			if (value >= toNumber(row[0]) && value <= toNumber(row[1])) {
				country = row[2];
				region = row[3];
				break;
			}
		}
		return "{\"ip\":" + quote(address) + ",\"country_code\":" + quote(country) + ",\"region_code\":" + quote(region) + "}";
	}

	private static long toNumber(String address) {
		long value = 0;
		for (String part : address.split("\\.")) {
			value = value * 256 + Integer.parseInt(part);
		}
		return value;
	}

	private List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(root, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	/**
	 * The files in folder by name, but for the icons' folder, which is no category.
	 */
	private static List<File> sorted(File folder) {
		List<File> files = new ArrayList<>(Arrays.asList(folder.listFiles()));
		files.removeIf(file -> file.getName().equals("cate-icon"));
		Collections.sort(files);
		return files;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

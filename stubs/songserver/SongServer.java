/*
 * Stand-in for the game's song server, which is gone: it serves the files of one folder on loopback.
 * For the song server, a URL with ?name=F answers file F and the URL alone the song list, one song a
 * line "file,title" in GBK: each chart file.txt beside its music file gives file and its TITLE.
 * For the chart server, .../list answers a JSON array of {file, size} for every file of the folder and
 * .../file?name=F answers file F.
 */
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongServer {

	private final HttpServer server;
	private final File folder;

	private SongServer(File folder) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/taigu/file.jsp", exchange -> {
			if (name(exchange) == null) {
				reply(exchange, 200, songList().getBytes("gbk"));
			} else {
				sendFile(exchange);
			}
		});
		server.createContext("/TakojiroServer/list", exchange -> reply(exchange, 200,
				fileList().getBytes("gbk")));
		server.createContext("/TakojiroServer/file", this::sendFile);
	}

	/** Serves folder on a free loopback port until stop. */
	public static SongServer start(File folder) throws IOException {
		SongServer songServer = new SongServer(folder);
		songServer.server.start();
		return songServer;
	}

	/** The address of path on this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private String songList() throws IOException {
		StringBuilder list = new StringBuilder();
		String[] names = folder.list();
		Arrays.sort(names);
		for (String chart : names) {
			if (chart.endsWith(".txt")) {
				list.append(chart, 0, chart.length() - 4).append(',')
						.append(title(new File(folder, chart))).append('\n');
			}
		}
		return list.toString();
	}

	private String fileList() {
		JSONArray list = new JSONArray();
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile()) {
				list.put(new JSONObject(Map.of("file", file.getName(), "size", file.length())));
			}
		}
		return list.toString();
	}

	private static String title(File chart) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(chart), "gbk"));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().startsWith("TITLE:")) {
					return line.trim().substring(6);
				}
			}
			return chart.getName();
		} finally {
			reader.close();
		}
	}

	private static String name(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("name=")) {
					return URLDecoder.decode(pair.substring(5), "UTF-8");
				}
			}
		}
		return null;
	}

	private void sendFile(HttpExchange exchange) throws IOException {
		String name = name(exchange);
		File file = new File(folder, String.valueOf(name)).getCanonicalFile();
		if (name == null || !folder.equals(file.getParentFile()) || !file.isFile()) {
			reply(exchange, 404, ("no file " + name).getBytes("UTF-8"));
		} else {
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

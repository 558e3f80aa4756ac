// Stand-in for the game server (TCP) and the web portal (HTTP), used by the tests and the start example.
package fvstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's game-server frames from the TSV files in the data directory and serves
 * {@code data/www} over HTTP. All state lives in memory and starts fresh on each start.
 */
public class StubServer {

	private static final int PAGE = 5;

	/** A JSON value that is inserted as it is (not quoted). */
	private record Raw(String json) {
		@Override
		public String toString() {
			return json;
		}
	}

	/** One qianghao (gift code) row plus its changing state. */
	private static final class Code {
		final Map<String, String> row;
		final Deque<String> pool = new ArrayDeque<>();
		final int total;
		long interest;

		Code(Map<String, String> row) {
			this.row = row;
			for (String c : row.get("codes").split(",")) {
				if (!c.isBlank()) {
					pool.add(c.trim());
				}
			}
			total = pool.size();
			interest = Long.parseLong(row.get("interestnum"));
		}
	}

	private final long startSecs = System.currentTimeMillis() / 1000;
	private final Path www;
	private final List<Code> codes = new ArrayList<>();
	private final List<Map<String, String>> news;
	private final List<Map<String, String>> guides;
	private final List<Map<String, String>> remens;
	private final Set<String> handedOut = new HashSet<>();
	private final List<Integer> commands = new ArrayList<>();
	private final Map<String, Integer> prepares = new HashMap<>();
	private final Set<Socket> open = new HashSet<>();
	private ServerSocket gameSocket;
	private HttpServer http;
	/** Base of the pages it serves, so that the app can open a code entry's regurl as it is. */
	private String portal;

	private StubServer(Path dataDir) throws IOException {
		for (Map<String, String> row : readTsv(dataDir.resolve("qianghao.tsv"))) {
			codes.add(new Code(row));
		}
		news = readTsv(dataDir.resolve("news.tsv"));
		guides = readTsv(dataDir.resolve("guides.tsv"));
		remens = readTsv(dataDir.resolve("remens.tsv"));
		www = dataDir.resolve("www").toAbsolutePath().normalize();
	}

	public static void main(String[] args) throws Exception {
		Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
		int gamePort = args.length > 1 ? Integer.parseInt(args[1]) : 7777;
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8777;
		start(dataDir, gamePort, httpPort);
		System.out.println("StubServer: game server on port " + gamePort + ", portal on http://localhost:" + httpPort
				+ "/ (data " + dataDir + ")");
		Thread.currentThread().join();
	}

	public static StubServer start(Path dataDir, int gamePort, int httpPort) throws IOException {
		StubServer s = new StubServer(dataDir);
		s.portal = "http://localhost:" + httpPort;
		s.gameSocket = new ServerSocket();
		s.gameSocket.setReuseAddress(true);
		s.gameSocket.bind(new InetSocketAddress(gamePort));
		try {
			s.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		} catch (IOException e) {
			s.gameSocket.close();
			throw e;
		}
		s.http.createContext("/", s::serveFile);
		s.http.start();
		Thread t = new Thread(s::acceptLoop, "stub-accept");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public void stop() {
		closeQuietly(gameSocket);
		synchronized (this) {
			open.forEach(StubServer::closeQuietly);
			open.clear();
		}
		http.stop(0);
	}

	public synchronized List<Integer> commands() {
		return new ArrayList<>(commands);
	}

	public synchronized int prepareCount(String gamename) {
		return prepares.getOrDefault(gamename, 0);
	}

	// ---- game server ----

	private void acceptLoop() {
		while (!gameSocket.isClosed()) {
			try {
				Socket s = gameSocket.accept();
				synchronized (this) {
					open.add(s);
				}
				Thread t = new Thread(() -> serve(s), "stub-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int length = in.readInt();
				int command = in.readInt();
				if (length < 4 || length > 1_000_000) {
					return;
				}
				byte[] content = new byte[length - 4];
				in.readFully(content);
				String reply = handle(command, new String(content, StandardCharsets.UTF_8));
				if (reply != null) {
					byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
					out.write(ByteBuffer.allocate(8 + bytes.length).putInt(4 + bytes.length).putInt(command).put(bytes).array());
					out.flush();
				}
			}
		} catch (IOException e) {
			// EOF, connection reset, or closed by stop()
		} finally {
			synchronized (this) {
				open.remove(s);
			}
		}
	}

	/** Returns the reply content, or null when the command gets no reply. */
	private synchronized String handle(int command, String body) {
		commands.add(command);
		switch (command) {
		case 4007: return page("qhs", codes, 0, "isqhover", this::codeRow);
		case 4008: return page("qhs", codes, num(body, "qhsize"), "isqhover", this::codeRow);
		case 2018: return gameInfo(num(body, "id"));
		case 2022: return card(num(body, "id"), str(body, "imei"));
		case 2023: {
			Code c = code(num(body, "id"));
			if (c != null) {
				c.interest++;
			}
			return null;
		}
		case 2014:
			prepares.merge(str(body, "gamename"), 1, Integer::sum);
			return null;
		case 2019: return page("gamexwlist", news, 0, "isxwover", this::articleRow);
		case 2021: return page("updataxwlist", news, num(body, "size"), "isxwover", this::articleRow);
		case 2020: return article(num(body, "id"), news, guides);
		case 2008:
		case 2024: return page("gamegllist", guides, 0, "isgonglueover", this::articleRow);
		case 2010: return page("updatagamegllist", guides, num(body, "size"), "isgonglueover", this::articleRow);
		case 2009: return article(num(body, "id"), guides);
		case 2025: return page("remens", remens, num(body, "size"), "isover", this::remenRow);
		default: return null;
		}
	}

	private Code code(long id) {
		for (Code c : codes) {
			if (Long.parseLong(c.row.get("id")) == id) {
				return c;
			}
		}
		return null;
	}

	private String codeRow(Code c) {
		Map<String, String> r = c.row;
		return obj("id", Long.parseLong(r.get("id")), "title", r.get("title"), "gamename", r.get("gamename"),
				"times", startSecs + Long.parseLong(r.get("offset")), "picurl", r.get("picurl"),
				"typeid", Integer.parseInt(r.get("typeid")), "typeid2", r.get("typeid2"), "interestnum", c.interest,
				"total", c.total, "remain", c.pool.size(), "cardinfo", "", "regurl", portal + r.get("regurl"),
				"state", Integer.parseInt(r.get("state")));
	}

	private String gameInfo(long id) {
		Code c = code(id);
		if (c == null) {
			return "false";
		}
		Map<String, String> r = c.row;
		String info = obj("gamebigtype", r.get("gamebigtype"), "theme", r.get("theme"), "picture", r.get("picture"),
				"picurl", r.get("picurl"), "operation", r.get("operation"), "typeid", Integer.parseInt(r.get("typeid")),
				"isover", "1".equals(r.get("state")), "loginurl", r.get("loginurl"));
		return obj("body", r.get("body"), "gameinfo", new Raw(info));
	}

	private String card(long id, String imei) {
		Code c = code(id);
		String card;
		if (handedOut.contains(id + "|" + imei)) {
			card = "qhfalse";
		} else if (c == null || c.pool.isEmpty()) {
			card = "";
		} else {
			card = c.pool.poll();
			handedOut.add(id + "|" + imei);
		}
		return obj("cardinfo", card);
	}

	private String articleRow(Map<String, String> r) {
		return obj("id", Long.parseLong(r.get("id")), "time", startSecs + Long.parseLong(r.get("offset")),
				"title", r.get("title"), "flag", r.get("flag"), "context", r.get("context"));
	}

	private String remenRow(Map<String, String> r) {
		return obj("id", Long.parseLong(r.get("id")), "click", Long.parseLong(r.get("click")), "litpic", r.get("litpic"),
				"senddate", startSecs + Long.parseLong(r.get("senddate")), "title", r.get("title"),
				"weight", Integer.parseInt(r.get("weight")));
	}

	@SafeVarargs
	private static String article(long id, List<Map<String, String>>... lists) {
		for (List<Map<String, String>> list : lists) {
			for (Map<String, String> r : list) {
				if (Long.parseLong(r.get("id")) == id) {
					return obj("id", id, "context", r.get("context"));
				}
			}
		}
		return "false";
	}

	private static <T> String page(String key, List<T> rows, long from, String overKey, Function<T, String> rowJson) {
		int start = (int) Math.max(0, Math.min(from, rows.size()));
		List<String> items = new ArrayList<>();
		for (int i = start; i < Math.min(start + PAGE, rows.size()); i++) {
			items.add(rowJson.apply(rows.get(i)));
		}
		return obj(key, new Raw("[" + String.join(",", items) + "]"), overKey, start + PAGE >= rows.size());
	}

	// ---- HTTP portal ----

	private void serveFile(HttpExchange ex) throws IOException {
		Path file = www.resolve("." + ex.getRequestURI().getPath()).normalize();
		if (!file.startsWith(www) || !Files.isRegularFile(file)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String name = file.getFileName().toString();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".json") ? "application/json; charset=utf-8"
				: "application/octet-stream";
		byte[] bytes = Files.readAllBytes(file);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- small helpers ----

	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	private static List<Map<String, String>> readTsv(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		String[] header = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank()) {
				continue;
			}
			String[] cells = Arrays.copyOf(line.split("\t", -1), header.length);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.length; i++) {
				row.put(header[i], cells[i] == null ? "" : cells[i]);
			}
			rows.add(row);
		}
		return rows;
	}

	/** Number value of a key in a flat JSON request (quoted or not); -1 if missing. */
	private static long num(String body, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(body);
		return m.find() ? Long.parseLong(m.group(1)) : -1;
	}

	/** String value of a key in a flat JSON request; "" if missing. */
	private static String str(String body, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
		return m.find() ? m.group(1) : "";
	}

	/** Builds a JSON object from key, value pairs; strings are quoted, other values written as they are. */
	private static String obj(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote((String) kv[i])).append(':');
			sb.append(kv[i + 1] instanceof String ? quote((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}

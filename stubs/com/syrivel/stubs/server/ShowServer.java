/*
 * Stand-in for the show's server (the real one can't be had): a small HTTP server on the JDK's own
 * com.sun.net.httpserver that computes every answer the app asks for from the request and a data
 * folder (stubs/server-data, described in its README). Run it with
 *   java -cp <build>/classes com.syrivel.stubs.server.ShowServer stubs/server-data [port]
 * or, in a test, ShowServer.start(copyOfDataFolder, ShowServer.DEFAULT_PORT) ... server.stop().
 * Served (the URL strings of res/values/strings.xml): database/<locale>/<check|fetch>/<revision>,
 * appdriver/<version>/<locale>?checksum=, floorplan/<version>/<locale>/<name>?checksum=,
 * login/?confirmationNumber=&zipCode=, userdata/?confirmationNumber=&zipCode= (pull),
 * edition/iphone/?confirmationNumber=&zipCode= (push), edition/import-stats/[?...] (statistics),
 * resources/<k0>/<k1>/<k2>/<k3>/<fileName>, twitter/<account>.atom and twitter/<account>.png.
 */
package com.syrivel.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public class ShowServer {

	public static final int DEFAULT_PORT = 18080;

	private static final String OCTET_STREAM = "application/octet-stream";
	private static final String GZIP = "application/x-gzip";
	private static final String JSON = "application/json";
	private static final String TEXT = "text/plain; charset=UTF-8";

	private final File _dataDir;
	private final Users _users;
	private final HttpServer _server;

	private ShowServer(File dataDir, int port) throws IOException {
		_dataDir = dataDir;
		_users = new Users(dataDir);
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_server.createContext("/", this::handle);
		_server.start();
	}

	/** Serves the data folder (which it changes: user data, statistics) on 127.0.0.1:port. */
	public static ShowServer start(File dataDir, int port) throws IOException {
		return new ShowServer(dataDir, port);
	}

	public void stop() {
		_server.stop(0);
	}

	public int getPort() {
		return _server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		ShowServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
		System.out.println("Show server stand-in on http://127.0.0.1:" + server.getPort() + "/ serving " + args[0]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// nothing the app sends is URL-encoded, so the raw path and query are read as they are
			String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/", -1);
			Map<String, String> query = new HashMap<String, String>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int equals = pair.indexOf('=');
					query.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : pair.substring(equals + 1));
				}
			}
			switch (path[0]) {
			case "database":
				database(exchange, path[1], path[2], Integer.parseInt(path[3]));
				break;
			case "appdriver":
				update(exchange, new File(_dataDir, "appdriver/" + path[2] + ".xml"), query.get("checksum"));
				break;
			case "floorplan":
				update(exchange, new File(_dataDir, "floorplans/" + path[3]), query.get("checksum"));
				break;
			case "login":
				boolean authenticated = _users.find(query.get("confirmationNumber"), query.get("zipCode")) != null;
				send(exchange, 200, JSON, "{\"authenticated\":" + authenticated + "}");
				break;
			case "userdata":
				userData(exchange, "pull", query.get("confirmationNumber"), query.get("zipCode"));
				break;
			case "edition":
				userData(exchange, path[1], query.get("confirmationNumber"), query.get("zipCode"));
				break;
			case "resources":
				resource(exchange, path);
				break;
			case "twitter":
				twitter(exchange, path[1]);
				break;
			default:
				send(exchange, 404, TEXT, "No such service");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, TEXT, String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/**
	 * check: how many revisions (revisions/<locale>/<n>.sql) are newer than the one asked; fetch: int
	 * first revision sent, int last revision, int statement count, three writeUTF strings (locale,
	 * revisions sent, server), then a gzip of the statements, one writeUTF each (DatabaseService).
	 */
	private void database(HttpExchange exchange, String locale, String action, int lastRevision) throws IOException {
		TreeMap<Integer, File> newer = new TreeMap<Integer, File>();
		File[] files = new File(_dataDir, "revisions/" + locale).listFiles();
		for (File file : files == null ? new File[0] : files) {
			String name = file.getName();
			if (name.matches("\\d+\\.sql") && Integer.parseInt(name.substring(0, name.length() - 4)) > lastRevision) {
				newer.put(Integer.valueOf(name.substring(0, name.length() - 4)), file);
			}
		}
		if ("check".equals(action)) {
			send(exchange, 200, OCTET_STREAM, String.valueOf(newer.size()));
			return;
		}
		List<String> statements = new ArrayList<String>();
		for (File file : newer.values()) {
			statements.addAll(Users.lines(file));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(body);
		header.writeInt(newer.isEmpty() ? lastRevision : newer.firstKey());
		header.writeInt(newer.isEmpty() ? lastRevision : newer.lastKey());
		header.writeInt(statements.size());
		header.writeUTF(locale);
		header.writeUTF(newer.keySet().toString());
		header.writeUTF("show server stand-in");
		header.flush();
		GZIPOutputStream gzip = new GZIPOutputStream(body);
		DataOutputStream sql = new DataOutputStream(gzip);
		for (String statement : statements) {
			sql.writeUTF(statement);
		}
		sql.flush();
		gzip.finish();
		send(exchange, 200, OCTET_STREAM, body.toByteArray());
	}

	/** App-driver document and floor plans: 204 when the app's SHA-1 is the file's, else the file gzipped. */
	private void update(HttpExchange exchange, File file, String checksum) throws Exception {
		if (!file.isFile()) {
			send(exchange, 404, TEXT, "Nothing offered as " + file.getName());
			return;
		}
		byte[] content = Files.readAllBytes(file.toPath());
		StringBuilder sha1 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA1").digest(content)) {
			sha1.append(String.format("%02x", b));
		}
		if (sha1.toString().equals(checksum)) {
			send(exchange, 204, null, new byte[0]);
			return;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(body);
		gzip.write(content);
		gzip.finish();
		send(exchange, 200, GZIP, body.toByteArray());
	}

	/** userdata/ (pull), edition/iphone/ (push) and edition/import-stats/ (statistics). */
	@SuppressWarnings("unchecked")
	private void userData(HttpExchange exchange, String action, String badge, String zipCode) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		String data = body.startsWith("data=") ? body.substring(5) : body;
		if ("import-stats".equals(action)) {
			StringBuilder lines = new StringBuilder();
			List<Object> statistics = (List<Object>) ((Map<String, Object>) Json.parse(data)).get("local_statistics");
			for (Object statistic : statistics) {
				Map<String, Object> values = (Map<String, Object>) statistic;
				lines.append(badge == null ? "guest" : badge).append('\t').append(values.get("reference")).append('\t')
						.append(values.get("timestamp")).append('\n');
			}
			Files.write(new File(_dataDir, "statistics.txt").toPath(), lines.toString().getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			// status only: StatsManager reads nothing back but the status
			send(exchange, 200, null, new byte[0]);
			return;
		}
		String[] user = _users.find(badge, zipCode);
		if (user == null) {
			send(exchange, 403, TEXT, "Unknown badge or zip code");
		} else if ("pull".equals(action)) {
			StringBuilder sql = new StringBuilder();
			for (String statement : _users.statements(badge)) {
				sql.append(sql.length() == 0 ? "" : ",").append(Json.quote(statement));
			}
			send(exchange, 200, JSON, "{\"sql\":{\"sqlNode\":[" + sql + "]},\"user\":{\"id\":" + Json.quote(user[2])
					+ ",\"backingType\":" + Json.quote(user[3]) + ",\"registration\":{\"firstName\":" + Json.quote(user[4])
					+ ",\"lastName\":" + Json.quote(user[5]) + "}}}");
		} else if ("iphone".equals(action)) {
			int errorCount = _users.store(user, (Map<String, Object>) Json.parse(data));
			send(exchange, 200, JSON, "{\"data\":{\"errorCount\":" + errorCount + "}}");
		} else {
			send(exchange, 404, TEXT, "No such service");
		}
	}

	/** resources/a/b/c/d/<fileName>: resources/<lookupKey>/<fileName> whose key starts with abcd. */
	private void resource(HttpExchange exchange, String[] path) throws IOException {
		String keyStart = String.join("", path[1], path[2], path[3], path[4]);
		String fileName = String.join("/", Arrays.copyOfRange(path, 5, path.length));
		File[] keys = new File(_dataDir, "resources").listFiles();
		for (File key : keys == null ? new File[0] : keys) {
			File file = new File(key, fileName);
			if (keyStart.length() == 4 && key.getName().startsWith(keyStart) && file.isFile()) {
				send(exchange, 200, fileName.endsWith(".png") ? "image/png" : OCTET_STREAM, Files.readAllBytes(file.toPath()));
				return;
			}
		}
		send(exchange, 404, TEXT, "No resource " + keyStart + "/" + fileName);
	}

	/**
	 * twitter/<account>.atom: the Atom feed of tweets/<account>.txt (lines "published TAB text",
	 * published as 2012-05-04T10:20:30Z); twitter/<account>.png: its avatar, tweets/<account>.png,
	 * without which the entries carry no image link.
	 */
	private void twitter(HttpExchange exchange, String name) throws IOException {
		String account = name.replaceFirst("\\.(atom|png)$", "");
		File tweets = new File(_dataDir, "tweets/" + account + ".txt");
		if (!tweets.isFile() || name.equals(account)) {
			send(exchange, 404, TEXT, "No account " + name);
		} else if (name.endsWith(".png")) {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(_dataDir, "tweets/" + account + ".png").toPath()));
		} else {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/twitter/" + account;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			PrintStream feed = new PrintStream(body, false, "UTF-8");
			feed.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			feed.println("<feed xmlns=\"http://www.w3.org/2005/Atom\">");
			feed.println("<title>" + xml(account) + "</title>");
			int number = 0;
			for (String line : Users.lines(tweets)) {
				String[] tweet = line.split("\t", 2);
				feed.println("<entry><title>" + xml(tweet[1]) + "</title><published>" + tweet[0] + "</published>"
						+ "<author><name>" + xml(account) + "</name></author>"
						+ "<link rel=\"alternate\" href=\"" + base + "/" + ++number + "\"/>"
						+ (new File(_dataDir, "tweets/" + account + ".png").isFile()
								? "<link rel=\"image\" href=\"" + base + ".png\"/>" : "") + "</entry>");
			}
			feed.println("</feed>");
			feed.flush();
			send(exchange, 200, "application/atom+xml; charset=UTF-8", body.toByteArray());
		}
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Content-type is always set on a body (HttpUtils reads it); 204 goes without body. */
	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-type", contentType);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}

/*
 * Answers every request on one loopback HttpServer: it logs the URI, then routes the request by
 * path to the directory JSON, the legal text, a generated image, the OAuth and status handlers, or
 * the stream handler. Tokens, tweets and song positions are kept in maps shared across its
 * threads.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers that the app talks to and that can't be had here: the station
 * directory (/app/appWelcome.php), the notifications (/app/appNotifications.php), the legal text
 * (/legal.php), station, feature and ad images, the stations' SHOUTcast-style streams and .pls
 * playlists, and Twitter's OAuth 1.0a and status update API. It runs in-process on a free port of
 * this machine; the JVM's http.proxyHost/http.proxyPort send the app's own URLs to it, which it
 * answers by their path, and twitter4j's own system properties point Twitter's URLs at it. Its
 * answers are built from a data folder: stubs/data, or the one that -Dstandin.data names.
 */
public class StandInServer {

	private static StandInServer instance;

	private final JsonArray stations;
	private final JsonArray features;
	private final JsonArray notifications;
	private final String legal;
	private final Map<String, Integer> songIndex = new HashMap<>();
	private final Map<String, String[]> requestTokens = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>();
	private final List<String> tweets = Collections.synchronizedList(new ArrayList<String>());
	private final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());
	private final HttpServer server;

	/** Starts the server once for this JVM and points the app's HTTP and twitter4j at it. */
	public static synchronized StandInServer start() throws IOException {
		if (instance == null) {
			instance = new StandInServer(Paths.get(System.getProperty("standin.data", "stubs/data")));
			String base = "http://127.0.0.1:" + instance.port();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(instance.port()));
			System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
			System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
			System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
			System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		}
		return instance;
	}

	private StandInServer(Path data) throws IOException {
		stations = read(data.resolve("stations.json")).getAsJsonArray();
		features = read(data.resolve("features.json")).getAsJsonArray();
		notifications = read(data.resolve("notifications.json")).getAsJsonArray();
		legal = new String(Files.readAllBytes(data.resolve("legal.txt")), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stand-in server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The URIs of the requests received, oldest first. */
	public List<URI> requests() {
		return new ArrayList<>(requests);
	}

	/** The statuses that Twitter's stand-in received, oldest first. */
	public List<String> tweets() {
		return new ArrayList<>(tweets);
	}

	private static JsonElement read(Path file) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI());
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/app/appWelcome.php")) {
				JsonArray stationData = new JsonArray();
				for (JsonElement station : stations) {
					JsonObject copy = station.getAsJsonObject().deepCopy();
					copy.remove("songs");
					stationData.add(copy);
				}
				JsonObject body = new JsonObject();
				body.add("stationData", stationData);
				body.add("featureData", features);
				JsonObject reply = new JsonObject();
				reply.addProperty("status", true);
				reply.addProperty("mesaage", "OK");
				reply.add("body", body);
				send(exchange, 200, "application/json", reply.toString());
			} else if (path.equals("/app/appNotifications.php")) {
				JsonObject reply = new JsonObject();
				reply.add("data", notifications);
				send(exchange, 200, "application/json", reply.toString());
			} else if (path.equals("/legal.php")) {
				send(exchange, 200, "text/plain; charset=utf-8", legal);
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				sendImage(exchange, path);
			} else if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
				twitter(exchange, path);
			} else {
				stream(exchange, exchange.getRequestURI());
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", e.toString());
		}
	}

	/** A small PNG of one solid colour that the path picks, so each image is a real bitmap. */
	private void sendImage(HttpExchange exchange, String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xFFFFFF;
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	/**
	 * A station's stream: with Icy-MetaData: 1, icy-metaint bytes of silence, then the metadata
	 * block with its current song, then silence again up to a bounded length. Each request moves
	 * the station on to its next song. A .pls path answers its station's playlist.
	 */
	private void stream(HttpExchange exchange, URI uri) throws IOException {
		String url = "http://" + uri.getHost() + uri.getPath();
		for (JsonElement element : stations) {
			JsonObject station = element.getAsJsonObject();
			String stream = station.get("s_stream").getAsString();
			if (stream.endsWith(".pls") && url.equals(stream)) {
				String target = stream.substring(0, stream.length() - ".pls".length());
				send(exchange, 200, "audio/x-scpls", "[playlist]\nFile1=" + target + "\nTitle1="
						+ station.get("s_title").getAsString() + "\nLength1=-1\nNumberOfEntries=1\nVersion=2\n");
				return;
			}
			if (url.equals(stream.replaceAll("\\.pls$", ""))) {
				JsonArray songs = station.getAsJsonArray("songs");
				int next;
				synchronized (songIndex) {
					next = songIndex.merge(url, 1, Integer::sum) - 1;
				}
				String song = songs.get(next % songs.size()).getAsString();
				int metaInt = 8192;
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(new byte[metaInt]);
				boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
				if (icy) {
					byte[] text = ("StreamTitle='" + song + "';").getBytes(StandardCharsets.UTF_8);
					int blocks = (text.length + 15) / 16;
					body.write(blocks);
					body.write(text);
					body.write(new byte[blocks * 16 - text.length]);
					exchange.getResponseHeaders().set("icy-metaint", String.valueOf(metaInt));
				}
				body.write(new byte[metaInt]);
				exchange.getResponseHeaders().set("icy-name", station.get("s_title").getAsString());
				send(exchange, 200, "audio/mpeg", body.toByteArray());
				return;
			}
		}
		send(exchange, 404, "text/plain", "No such stream: " + url);
	}

	/** Twitter's OAuth 1.0a flow and status update, as twitter4j calls them. */
	private void twitter(HttpExchange exchange, String path) throws IOException {
		Map<String, String> oauth = oauthParameters(exchange.getRequestHeaders().getFirst("Authorization"));
		oauth.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		synchronized (tweets) {
			if (path.equals("/oauth/request_token")) {
				String token = UUID.randomUUID().toString();
				String secret = UUID.randomUUID().toString();
				requestTokens.put(token, new String[] {oauth.get("oauth_callback"), null});
				send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret
						+ "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authenticate")) {
				String token = query(exchange.getRequestURI().getRawQuery()).get("oauth_token");
				String[] login = requestTokens.get(token);
				if (login == null) {
					send(exchange, 401, "text/plain", "Unknown request token");
					return;
				}
				// Unlike Twitter, which shows a sign-in page before it redirects, this stub
				// approves any known request token at once and answers with a 302 to the callback.
				login[1] = UUID.randomUUID().toString();
				String separator = login[0].contains("?") ? "&" : "?";
				exchange.getResponseHeaders().set("Location",
						login[0] + separator + "oauth_token=" + token + "&oauth_verifier=" + login[1]);
				send(exchange, 302, "text/plain", "");
			} else if (path.equals("/oauth/access_token")) {
				String[] login = requestTokens.get(oauth.get("oauth_token"));
				if (login == null || login[1] == null || !login[1].equals(oauth.get("oauth_verifier"))) {
					send(exchange, 401, "text/plain", "Invalid request token or verifier");
					return;
				}
				requestTokens.remove(oauth.get("oauth_token"));
				String token = "1-" + UUID.randomUUID();
				String secret = UUID.randomUUID().toString();
				accessTokens.put(token, secret);
				send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret
						+ "&user_id=1&screen_name=rcomm");
			} else if (path.equals("/1.1/statuses/update.json")) {
				// Only checks that the token was issued here. The OAuth signature and consumer key
				// are never checked, unlike Twitter, which rejects a request whose signature
				// doesn't match.
				if (!accessTokens.containsKey(oauth.get("oauth_token"))) {
					send(exchange, 401, "application/json",
							"{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
					return;
				}
				String status = oauth.get("status");
				tweets.add(status);
				JsonObject user = new JsonObject();
				user.addProperty("id", 1);
				user.addProperty("screen_name", "rcomm");
				user.addProperty("name", "RComm");
				JsonObject reply = new JsonObject();
				reply.addProperty("id", tweets.size());
				reply.addProperty("id_str", String.valueOf(tweets.size()));
				reply.addProperty("text", status);
				reply.addProperty("created_at",
						new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()));
				reply.add("user", user);
				send(exchange, 200, "application/json", new Gson().toJson(reply));
			} else {
				send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Not found\"}]}");
			}
		}
	}

	private static Map<String, String> oauthParameters(String authorization) {
		Map<String, String> parameters = new LinkedHashMap<>();
		if (authorization != null && authorization.startsWith("OAuth ")) {
			for (String pair : authorization.substring("OAuth ".length()).split(",")) {
				String[] keyValue = pair.trim().split("=", 2);
				if (keyValue.length == 2) {
					parameters.put(keyValue[0], decode(keyValue[1].replaceAll("^\"|\"$", "")));
				}
			}
		}
		return parameters;
	}

	private static Map<String, String> query(String query) {
		Map<String, String> parameters = new LinkedHashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] keyValue = pair.split("=", 2);
				parameters.put(decode(keyValue[0]), keyValue.length == 2 ? decode(keyValue[1]) : "");
			}
		}
		return parameters;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

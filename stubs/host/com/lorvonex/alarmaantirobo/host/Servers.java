package com.lorvonex.alarmaantirobo.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's servers (not the real ones): one small HTTP server on loopback port 80,
 * which answers for alarm-backend.example and alarm-backup.example once stubs/hosts points those
 * names at this machine (-Djdk.net.hosts.file).
 * POST /apps/consulta.php (key, app) answers "OK;" and "app:latest versionCode" from the versions
 * file, or "ERROR" when the key is missing or the app is not in it.
 * POST /apps/mail.php (key, mail, app, mensaje) writes the message into the mailbox folder, one
 * file a message (To, Subject, then the body), and answers "OK"; no key or an address without "@"
 * gets "ERROR".
 */
public final class Servers {

	private final HttpServer server;
	private final File versions;
	private final File mailbox;

	public Servers(File versions, File mailbox) throws IOException {
		this.versions = versions;
		this.mailbox = mailbox;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/apps/consulta.php", exchange -> answer(exchange, consulta(form(exchange))));
		server.createContext("/apps/mail.php", exchange -> answer(exchange, mail(form(exchange))));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private String consulta(Map<String, String> form) throws IOException {
		Properties latest = new Properties();
		try (InputStream in = new FileInputStream(versions)) {
			latest.load(in);
		}
		String app = form.get("app");
		if (form.get("key") == null || app == null || latest.getProperty(app) == null) {
			return "ERROR";
		}
		return "OK;" + app + ":" + latest.getProperty(app).trim();
	}

	private synchronized String mail(Map<String, String> form) throws IOException {
		String to = form.get("mail");
		if (form.get("key") == null || to == null || !to.contains("@")) {
			return "ERROR";
		}
		mailbox.mkdirs();
		String message = "To: " + to + "\nSubject: " + form.get("app") + "\n\n" + form.get("mensaje") + "\n";
		Files.write(new File(mailbox, "message-" + (mailbox.list().length + 1) + ".txt").toPath(), message.getBytes(StandardCharsets.UTF_8));
		return "OK";
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
			}
		}
		return form;
	}

	private static String decode(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "UTF-8");
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

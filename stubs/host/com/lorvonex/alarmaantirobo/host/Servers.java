package com.lorvonex.alarmaantirobo.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (not the real ones): one small HTTP server (config) on loopback
 * port 80 and one HTTPS server (mail) on loopback port 443, which answer for alarm-backend.example
 * and alarm-backup.example once stubs/hosts points those names at this machine (-Djdk.net.hosts.file).
 * The HTTPS key and certificate come from the key store that the build makes and that the JVM
 * trusts (-Djavax.net.ssl.trustStore, -Password, -Type).
 * POST /apps/consulta.php (key, app) answers "OK;" and "app:latest versionCode" from the versions
 * file, or "ERROR" when the key is missing or the app is not in it.
 * POST /apps/mail.php (key, mail, app, mensaje) writes the message into the mailbox folder, one
 * file a message (To, Subject, then the body), and answers "OK"; no key or an address without "@"
 * gets "ERROR". A host that a test takes down drops each mail connection unanswered.
 */
public final class Servers {

	private final HttpServer server;
	private final HttpsServer secure;
	private final File versions;
	private final File mailbox;
	private final Set<String> down = new HashSet<String>();

	public Servers(File versions, File mailbox) throws IOException {
		this.versions = versions;
		this.mailbox = mailbox;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/apps/consulta.php", exchange -> answer(exchange, consulta(form(exchange))));
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secure.createContext("/apps/mail.php", exchange -> {
			if (down.contains(exchange.getRequestHeaders().getFirst("Host").split(":")[0])) {
				throw new IOException("down");
			}
			answer(exchange, mail(form(exchange)));
		});
	}

	public void start() {
		server.start();
		secure.start();
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
	}

	/** From now on the host takes no mail: each connection is closed unanswered. */
	public void down(String host) {
		down.add(host);
	}

	private static SSLContext tls() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType"));
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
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

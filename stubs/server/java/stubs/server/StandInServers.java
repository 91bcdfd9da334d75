// Stand-in servers (stubs/server), written for this project from the app's callers: starts the HTTPS partner
// web API (WebApi, https://127.0.0.1:8443/) and the phone-remote WebSocket relay (Relay, ws://127.0.0.1:8444/).
// Settings come from stubs/server/data/server.properties, each overridable by the system property
// stub.server.<key>; the folder itself is found through stub.server.dir or by looking for stubs/server upwards
// from the working directory. Tests call ensureStarted() (idempotent); main() runs both alone and blocks.
// The TLS key pair is stubs/server/server.p12; clients trust it through truststore.p12 (password changeit).
package stubs.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {
	private static boolean started;
	private static HttpsServer https;
	private static Relay relay;

	private StandInServers() {
	}

	/** Starts both servers once per JVM; later calls do nothing. */
	public static synchronized void ensureStarted() {
		if (started) return;
		try {
			Path dir = findDir();
			Properties settings = new Properties();
			try (InputStream in = Files.newInputStream(dir.resolve("data/server.properties"))) {
				settings.load(in);
			}
			for (String key : settings.stringPropertyNames()) {
				settings.setProperty(key, System.getProperty("stub.server." + key, settings.getProperty(key)));
			}
			String host = settings.getProperty("host");
			int httpsPort = Integer.parseInt(settings.getProperty("https_port"));
			int wsPort = Integer.parseInt(settings.getProperty("ws_port"));
			WebApi api = new WebApi(dir, settings, "https://" + host + ":" + httpsPort);
			startHttps(dir, settings, host, httpsPort, api);
			startRelay(host, wsPort);
			started = true;
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("stand-in servers: " + e.getMessage(), e);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in servers: " + e, e);
		}
	}

	private static void startHttps(Path dir, Properties settings, String host, int port, WebApi api) throws Exception {
		char[] password = settings.getProperty("keystore_password").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(dir.resolve(settings.getProperty("keystore")))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		try {
			https = HttpsServer.create(new InetSocketAddress(host, port), 50);
		} catch (BindException e) {
			System.err.println("[stand-in] port " + port + " is in use: assuming another stand-in instance serves it");
			return;
		}
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", api);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-https");
			t.setDaemon(true);
			return t;
		});
		https.setExecutor(pool);
		// The dispatcher thread takes its daemon flag from the thread that starts it, so start it from a
		// daemon thread: the servers never keep a JVM alive on their own.
		Thread starter = new Thread(https::start, "stand-in-https-start");
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	private static void startRelay(String host, int port) throws Exception {
		relay = new Relay(new InetSocketAddress(host, port));
		Thread t = new Thread(relay, "stand-in-ws-relay");
		t.setDaemon(true);
		t.start();
		if (!relay.awaitStart()) {
			System.err.println("[stand-in] port " + port + " is in use: assuming another stand-in instance serves it");
		}
	}

	/** stubs/server: from stub.server.dir, else the first stubs/server above the working directory. */
	static Path findDir() throws IOException {
		String configured = System.getProperty("stub.server.dir");
		if (configured != null) return Paths.get(configured).toAbsolutePath();
		for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
			Path candidate = p.resolve("stubs/server");
			if (Files.isRegularFile(candidate.resolve("data/server.properties"))) return candidate;
		}
		throw new IOException("stubs/server not found above " + Paths.get("").toAbsolutePath() + " (set -Dstub.server.dir)");
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("stub.server.verbose", System.getProperty("stub.server.verbose", "true"));
		ensureStarted();
		System.err.println("[stand-in] partner web API on https (" + (https != null ? https.getAddress() : "elsewhere")
				+ "), WebSocket relay on " + relay.getAddress() + "; Ctrl-C stops them");
		Thread.currentThread().join();
	}
}

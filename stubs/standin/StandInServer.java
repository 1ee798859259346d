/*
 * Stand-in server, written for this project: it answers the outside services that the app names
 * by hostname and that can't be had here. The hostnames are pointed at this machine by the JVM's
 * hosts-file setting (-Djdk.net.hosts.file=stubs/hosts). Each service is one handler class in this
 * folder, doing the real work over the files of one data folder; nothing is canned.
 *
 * HTTPS (the sign-in and Drive stand-ins) uses a certificate for those hostnames that keytool makes
 * at the first start, in the key store named by -Djavax.net.ssl.trustStore (the same file the app's
 * JVM trusts; default <data folder>/standin.jks, password "changeit").
 *
 *   java -cp <classes> standin.StandInServer <data folder>
 *   (ports: -Dstandin.http.port, default 80; -Dstandin.https.port, default 443)
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	private static final String PASSWORD = "changeit";
	private final HttpServer http;
	private final HttpsServer https;

	private StandInServer(HttpServer http, HttpsServer https) {
		this.http = http;
		this.https = https;
	}

	/** Starts the services over the given data folder. */
	public static StandInServer start(File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("standin.http.port", 80)), 0);
		http.createContext("/ig/calculator", new RateHandler(dataDir));
		http.createContext("/d/quotes.csv", new RateHandler(dataDir));
		http.createContext("/iSpend/themes/", new CatalogueHandler(new File(dataDir, "themes"), "themes"));
		http.createContext("/iSpend/icons/", new CatalogueHandler(new File(dataDir, "icons"), "icons"));
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("standin.https.port", 443)), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(System.getProperty(
				"javax.net.ssl.trustStore", new File(dataDir, "standin.jks").getPath())))));
		SignInHandler signIn = new SignInHandler();
		https.createContext("/o/oauth2/", signIn);
		https.createContext("/accounts/", signIn);
		DriveHandler drive = new DriveHandler(dataDir, signIn);
		https.createContext("/drive/v2/", drive);
		https.createContext("/upload/drive/v2/", drive);
		http.start();
		https.start();
		return new StandInServer(http, https);
	}

	public void stop() {
		this.http.stop(0);
		this.https.stop(0);
	}

	/** The server's key, made by keytool for the stand-in hostnames when the store is missing. */
	private static SSLContext sslContext(File store) throws IOException {
		try {
			if (!store.isFile()) {
				store.getAbsoluteFile().getParentFile().mkdirs();
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
						"-genkeypair", "-keystore", store.getPath(), "-storetype", "JKS", "-storepass", PASSWORD,
						"-keypass", PASSWORD, "-alias", "standin", "-keyalg", "RSA", "-validity", "3650",
						"-dname", "CN=www.googleapis.com", "-ext",
						"SAN=dns:www.googleapis.com,dns:accounts.google.com,dns:www.google.com").inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
			}
			KeyStore keys = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(store);
			try {
				keys.load(in, PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stand-in server running");
	}
}

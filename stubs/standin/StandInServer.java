/*
 * Stand-in server, written for this project: it answers the outside services that the app names
 * by hostname and that can't be had here. The hostnames are pointed at this machine by the JVM's
 * hosts-file setting (-Djdk.net.hosts.file=stubs/hosts). Each service is one handler class in this
 * folder, doing the real work over the files of one data folder; nothing is canned.
 *
 *   java -cp <classes> standin.StandInServer <data folder>    (ports: -Dstandin.http.port, default 80)
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class StandInServer {
	private final HttpServer http;

	private StandInServer(HttpServer http) {
		this.http = http;
	}

	/** Starts the services over the given data folder. */
	public static StandInServer start(File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("standin.http.port", 80)), 0);
		http.createContext("/ig/calculator", new RateHandler(dataDir));
		http.createContext("/d/quotes.csv", new RateHandler(dataDir));
		http.start();
		return new StandInServer(http);
	}

	public void stop() {
		this.http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stand-in server running");
	}
}

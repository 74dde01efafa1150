package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the traffic web site, which these machines can't reach: it serves over HTTP on
 * 127.0.0.1, at any path, the page that it is currently given (404 while it has none).
 */
public final class TraficSite {

	private final HttpServer server;
	private volatile String page;

	public TraficSite() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			final String current = page;
			if (current == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				final byte[] body = current.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	public void setPage(final String page) {
		this.page = page;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/fr/info-trafic/temps-reel";
	}

	public void stop() {
		server.stop(0);
	}
}

// Stand-in for the game's settings server: serves the files of a folder (stubs/remote) over HTTP on
// 127.0.0.1; the JDK's server gives each response the Date header that the login reward reads.
package com.dratavik.remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SettingsServer {
	private HttpServer mServer;

	public SettingsServer(final File root, int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File f = new File(root, exchange.getRequestURI().getPath());
				byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		mServer.start();
	}

	public String address() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}
}

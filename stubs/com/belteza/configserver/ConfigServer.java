/*
 * Stand-in for the game's config server (R.string.config_url and files_url, http://localhost:8765): it serves
 * the files of a folder over HTTP on this machine, by default stubs/configserver (config.xml, files/...).
 * Start it with `new ConfigServer(folder)`, or from the command line with main; stop() takes it down.
 */
package com.belteza.configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class ConfigServer {
	public static final int PORT = 8765;
	public static final File DEFAULT_FOLDER = new File("stubs/configserver");

	private final HttpServer server;

	public ConfigServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"));
				if (file.isFile()) {
					byte[] content = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, content.length);
					OutputStream out = exchange.getResponseBody();
					out.write(content);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ConfigServer(args.length > 0 ? new File(args[0]) : DEFAULT_FOLDER);
		System.out.println("config server on http://localhost:" + PORT + "/");
	}
}

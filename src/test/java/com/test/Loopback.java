/*
 * Runs a loopback HTTP server for the library tests on a free port. A test puts bytes into pages
 * under a path and builds the address with url(). Each request is answered on a pooled daemon
 * thread by reading the whole body and then choosing the status and bytes. stop() shuts the server
 * down at once.
 */
package com.test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A loopback HTTP server for the library tests: a path in pages answers its bytes (a "bytes=a-b" Range gives 206
 * and that slice), "/echo" answers the request body, any other path 404.
 */
public final class Loopback {
	/**
	 * Concurrent because handler threads read it while the test thread fills it.
	 */
	public final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;

	public Loopback() throws IOException {
		// Port 0 makes the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		// Daemon threads keep idle handlers from holding the JVM open after the tests.
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		// The request body is read in full before the answer, since "/echo" sends it back.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String path = ex.getRequestURI().getPath();
		byte[] page = "/echo".equals(path) ? body.toByteArray() : pages.get(path);
		String range = ex.getRequestHeaders().getFirst("Range");
		int code = page == null ? 404 : range == null ? 200 : 206;
		if (page == null) {
			page = new byte[0];
		} else if (range != null) {
			String[] r = range.substring("bytes=".length()).split("-");
			// The end is inclusive and clamped to the page; e.g. "bytes=2-5" on 10 bytes answers
			// bytes 2 to 5, and "bytes=8-20" answers bytes 8 and 9.
			page = Arrays.copyOfRange(page, Integer.parseInt(r[0]), Math.min(Integer.parseInt(r[1]) + 1, page.length));
		}
		// A length of -1 tells HttpServer there is no body; 0 would mean a chunked body instead.
		ex.sendResponseHeaders(code, page.length == 0 ? -1 : page.length);
		ex.getResponseBody().write(page);
		ex.close();
	}
}

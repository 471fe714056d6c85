// Stand-in for the bank's page server: serves a folder over HTTP on 127.0.0.1 and fills a page's ${name} from the request's form fields.
package pageserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PageServer {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\}");
	private final File root;
	private final HttpServer server;

	public PageServer(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	public int getPort() { return server.getAddress().getPort(); }

	/**
	 * GET or POST of a path answers with that file, typed by its extension; a page's ${name} takes the field name of the query or the posted form ("" when absent).
	 * A *.manifest file comes with the headers manifestMD5 (its MD5) and manifest-change (whether that differs from the posted mac).
	 */
	private void handle(HttpExchange ex) throws IOException {
		try {
			File file = new File(root, URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8")).getCanonicalFile();
			if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			String name = file.getName().toLowerCase(), ext = name.substring(name.lastIndexOf('.') + 1);
			byte[] body = Files.readAllBytes(file.toPath());
			String type = URLConnection.guessContentTypeFromName(name);
			Map<String, String> fields = new HashMap<String, String>();
			readFields(ex.getRequestURI().getRawQuery(), fields);
			if ("POST".equals(ex.getRequestMethod()))
				readFields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
			if (ext.equals("hsml") || ext.equals("xml")) {
				type = "text/xml; charset=UTF-8";
				Matcher m = PLACEHOLDER.matcher(new String(body, StandardCharsets.UTF_8));
				StringBuffer sb = new StringBuffer();
				while (m.find())
					m.appendReplacement(sb, Matcher.quoteReplacement(escape(fields.getOrDefault(m.group(1), ""))));
				body = m.appendTail(sb).toString().getBytes(StandardCharsets.UTF_8);
			} else if (ext.equals("manifest")) {
				type = "text/plain; charset=UTF-8";
				String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
				ex.getResponseHeaders().set("manifestMD5", md5);
				ex.getResponseHeaders().set("manifest-change", String.valueOf(!md5.equalsIgnoreCase(fields.get("mac"))));
			}
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	/** Adds the fields of an application/x-www-form-urlencoded (UTF-8) string. */
	private static void readFields(String form, Map<String, String> fields) throws IOException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The value goes into markup, mostly inside an attribute's double quotes. */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Serves a folder by hand: java pageserver.PageServer [folder [port]] (defaults: stubs/site, 8080). */
	public static void main(String[] args) throws IOException {
		PageServer server = new PageServer(new File(args.length > 0 ? args[0] : "stubs/site"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		server.start();
		System.out.println("serving " + server.root + " on http://127.0.0.1:" + server.getPort() + "/");
	}
}

/*
 * Opens HttpURLConnections, through a proxy when ProxyUtils supplies one, and writes either a raw
 * string body (send) or a multipart form of text fields and files (sendMultipart). Each returns
 * the connected connection for Http.Response to read. Both paths set headers and timeouts, log the
 * request properties, connect, then write the body, in that order. The static factories build the
 * FormField and FilePart values that Http's request builders collect.
 */
package net.rentarex.core;

import android.os.Build;
import android.text.TextUtils;

import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.util.AppLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HttpClient {

	private final int defaultTimeout = 20000;
	/**
	 * Milliseconds, applied as both the connect and the read timeout.
	 */
	private int timeout = defaultTimeout;

	String acceptType = "application/json";

	public HttpClient() {
		
	}
	
	public HttpClient(int timeout) {
		this.timeout = timeout;
	}

	public static FilePart createFilePart(String name, File file, String mimeType) {
		// The filename is the file's own name only when the file exists, otherwise empty. mimeType
		// replaces FilePart's octet-stream default even when it is empty.
		String fileName = (file != null && file.exists()) ? file.getName() : "";
		FilePart part = newFilePart(name, file, fileName, mimeType);
		return part;
	}

	public static FilePart newFilePart(String name, File file, String fileName, String mime) {
		FilePart part = new FilePart();
		part.name = name;
		part.file = file;
		part.contentType = mime;
		part.filename = fileName;
		return part;
	}

	public static FormField createTextPart(String name, String value) {
		FormField part = new FormField();
		part.name = name;
		part.value = value;
		return part;
	}

	public HttpURLConnection send(String url, String body, 
			String type, String method) throws IOException {
		final HttpURLConnection connection = openConnection(url);
		connection.setRequestMethod(method);
		connection.setRequestProperty("Content-Type", type);
		connection.setRequestProperty("Accept", acceptType);
		
		// Only POST turns on output. Unlike sendMultipart, this path sets no Cookie header.
		if (method.equalsIgnoreCase("POST")) {
			connection.setDoOutput(true);
			connection.setDoInput(true);
		}
		disableKeepAliveForOldSdk(connection);

		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);

		// Must run before connect, because getRequestProperties throws IllegalStateException once
		// the connection is made.
		logRequestProperties(connection);

		AppLogger.verbose("DDAI", "content=" + body);
		connection.connect();
		
		// TextUtils.isEmpty covers both null and "", so neither writes a body. The string is
		// encoded with the platform default charset.
		if (!TextUtils.isEmpty(body)) {
			BufferedOutputStream bufferedWriter = new BufferedOutputStream(connection.getOutputStream());
			bufferedWriter.write(body.getBytes());
			bufferedWriter.flush();
		}
		return connection;
	}

	public HttpURLConnection sendMultipart(String url, 
			Collection<FormField> params, Collection<FilePart> files) throws IOException {
		final HttpURLConnection connection = openConnection(url);
		connection.setRequestMethod("POST");
		// This boundary must match, character for character, every delimiter written below, so
		// changing it means changing all of its uses in this method.
		connection.setRequestProperty("Content-Type", 
			"multipart/form-data;boundary=qxy2ndDfv2rTHiSisJIsdArYfORhtTPEefj3yxq");
		connection.setRequestProperty("Accept", acceptType);
		connection.setDoOutput(true);
		connection.setDoInput(true);

		disableKeepAliveForOldSdk(connection);

		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);

		// An empty store yields an empty header value.
		connection.setRequestProperty("Cookie", CookieStore.INSTANCE.buildCookieHeader());

		logRequestProperties(connection);

		connection.connect();

		BufferedOutputStream bufferedWriter = new BufferedOutputStream(connection.getOutputStream());

		// The body is written as the opening delimiter, then each field followed by a delimiter,
		// then each existing file preceded by its own delimiter, and finally the closing delimiter
		// ending in "--".
		bufferedWriter.write("--qxy2ndDfv2rTHiSisJIsdArYfORhtTPEefj3yxq\r\n".getBytes());

		bufferedWriter.write(buildFormBody(params,"qxy2ndDfv2rTHiSisJIsdArYfORhtTPEefj3yxq").getBytes());

		// missing files are skipped
		for (FilePart part : files) {
			if (part.file == null || part.file.exists() == false) { 
				continue; 
			}
			bufferedWriter.write("\r\n--qxy2ndDfv2rTHiSisJIsdArYfORhtTPEefj3yxq\r\n".getBytes());

			FileInputStream fileInputStream = null;
			try {
				bufferedWriter.write(("Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + part.filename + "\"\r\n").getBytes());
				bufferedWriter.write(("Content-Type: " + part.contentType + "\r\n\r\n").getBytes());

				fileInputStream = new FileInputStream(part.file);
				// The file is streamed in 50 KB chunks into the request stream, so it is never
				// held in memory whole.
				byte[] bytes = new byte[50 * 1024];
				int read = -1;
				while ((read = fileInputStream.read(bytes)) != -1) {
					bufferedWriter.write(bytes, 0, read);
				}
				fileInputStream.close();
			} catch (IOException ex) {
				// The file is closed before rethrowing; the connection is left to the caller.
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				throw ex;
			}
		}

		bufferedWriter.write("\r\n--qxy2ndDfv2rTHiSisJIsdArYfORhtTPEefj3yxq--\r\n".getBytes());

		// Pushes the buffered bytes into the connection; the response is read later through
		// Http.Response.
		bufferedWriter.flush();

		return connection;
	}

	private static HttpURLConnection openConnection(String url) throws IOException {
		Proxy proxy = ProxyUtils.getSystemProxy(UserApp.getInstance());
		final HttpURLConnection connection;
		// With no proxy the URL connects directly, otherwise through the returned HTTP proxy.
		if(proxy == null) {
			connection = (HttpURLConnection) new URL(url).openConnection();
		} else {
			connection = (HttpURLConnection) new URL(url).openConnection(proxy);
		}
		return connection;
	}

	// each field is followed by the next boundary line
	private static String buildFormBody(Collection<FormField> params,String boundary) {
		// A null collection yields "". Example: field a=1 gives a Content-Disposition line for
		// name "a", a blank line, then 1 followed by CRLF, "--", the boundary and CRLF. Values are
		// appended as they are, unescaped.
		if(params == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (FormField entry : params) {
			builder.append("Content-Disposition: form-data; name=\"").append(entry.name);
			builder.append("\"\r\n\r\n");
			builder.append(entry.value);
			builder.append("\r\n--").append(boundary).append("\r\n");
		}
		return builder.toString();
	}

	private void disableKeepAliveForOldSdk(HttpURLConnection connection) {
		// Below FROYO the system property turns keep-alive off process-wide, and the header closes
		// this one connection.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
			connection.setRequestProperty("Connection", "close");
		}
	}

	private void logRequestProperties(HttpURLConnection connection) {
		AppLogger.verbose("DDAI", "=====getRequestProperties======");
		Map<String, List<String>> map = connection.getRequestProperties();
		for (String s : map.keySet()) {
			List<String> targets = map.get(s);
			for (String target : targets) {
				// session cookies stay out of the log
				String shown = "Cookie".equalsIgnoreCase(s) ? "***" : target;
				AppLogger.verbose("DDAI", "K:" + s + ";V:" + shown);
			}
		}
		AppLogger.verbose("DDAI", "=====HTTP " + connection.getRequestMethod()
				+ "======");
	}

	public static class FormField {
		public String name;
		public String value;
	}

	public static class FilePart {
		public String name;
		/**
		 * These fields are private, but HttpClient, as the enclosing class, still reads and sets
		 * them; other code fills them only through the factories.
		 */
		private File file;
		private String contentType = "application/octet-stream";
		private String filename;
	}
}

/*
 * Builds HTTP requests through static factories and fluent setters, sends them via HttpClient, and
 * wraps the connected HttpURLConnection in a Response whose readResult yields a Result with status
 * code and body text. Callers chain a factory, any setters, execute(), then readResult(). The
 * request is connected and its body written inside execute, so readResult must come after it.
 * GetRequest and PostRequest collect named form fields and files and both send them as a multipart
 * form. Every readResult branch drains the response through copyStream.
 */
package net.rentarex;

import com.lorravex.customerclient.util.AppLogger;

import net.rentarex.core.HttpClient;
import net.rentarex.core.HttpClient.FilePart;
import net.rentarex.core.HttpClient.FormField;
import net.rentarex.core.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Http {


	/**
	 * The returned Request's body stays null, so HttpClient.send writes nothing after connecting.
	 */
	public static Request get(String targetUrl) {
		return new Request(targetUrl, "GET");
	}

	public static GetRequest getWithParams(String targetUrl) {
		return new GetRequest(targetUrl);
	}

	public static PostRequest post(String targetUrl) {
		return new PostRequest(targetUrl);
	}

	/**
	 * Drains input into output in 4 KB reads; the streams are left open for the caller.
	 */
	private static void copyStream(InputStream input, OutputStream output, ProgressListener listener, long fileTotalBytes) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		long count = 0;
		// Progress needs both a listener and a positive total; an unknown content length (-1)
		// takes the plain loop.
		if (fileTotalBytes > 0 && listener != null) {
			int preProgress = 0;
			while (true) {
				n = input.read(buffer);
				if (n == -1) {
					break;
				}
				output.write(buffer, 0, n);
				count += n;
				// 100 * count is computed in long arithmetic. Example: with a total of 10000 and
				// 4096-byte reads this gives 40, 81, then 100. preProgress lets only a rising
				// whole percent reach the listener, so there are at most 100 calls up to
				// completion.
				int currProgress = (int) (100 * count / fileTotalBytes);
				if (preProgress < currProgress) {
                    preProgress = currProgress;
					listener.onProgress(currProgress);
				}
			}
		} else {
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
		}
	}

	public static class Request {
		String url;
		String body;
		String method;
		/**
		 * Sent as the Content-Type header by Request.execute; timeout is read only by the
		 * subclasses' execute.
		 */
		String contentType = "application/json";
		int timeout;

		Request(String targetUrl, String methodValue) {
			this.url = targetUrl;
			this.method = methodValue;
		}

		/**
		 * Uses the client's default timeout and returns a Response around the connected, still
		 * unread connection.
		 */
		public Response execute() throws IOException {
			HttpURLConnection conn = new HttpClient()
					.send(url, body, contentType, method);
			return new Response(conn);
		}

	}

	public static class GetRequest extends Request {
		/**
		 * Keyed by field name; iteration order, and so the order of parts in the form, follows the
		 * map, not the order of insertion.
		 */
		ConcurrentHashMap<String, FormField> params = new ConcurrentHashMap<>();
		ConcurrentHashMap<String, FilePart> files = new ConcurrentHashMap<>();

		GetRequest(String targetUrl) {
			super(targetUrl, "GET");
		}

		public GetRequest setBody(String bodyStr) {
			body = bodyStr;
			return this;
		}

		public GetRequest addParams(Map<String, String> paramsMap) {
			for (String key : paramsMap.keySet()) {
				// putIfAbsent keeps the first value for a name. Example: a=1 followed by a=2
				// leaves a=1.
				params.putIfAbsent(key, HttpClient.createTextPart(key, paramsMap.get(key)));
			}
			return this;
		}

		// params are sent as a multipart form, the same way as for PostRequest
		@Override
		public Response execute() throws IOException {
			// The inherited method value "GET" is not consulted here, because sendMultipart sets
			// the connection method itself.
			HttpURLConnection conn;
			// Only a timeout above 1 replaces the client's 20000 ms default; 0 and 1 fall back to
			// it.
			if (timeout > 1) {
				conn = new HttpClient(timeout)
						.sendMultipart(url, params.values(), files.values());
			} else {
				conn = new HttpClient()
						.sendMultipart(url, params.values(), files.values());
			}
			
			// Runs after sendMultipart has already written the body and logs every field value
			// under the DDAI tag.
			AppLogger.verbose("DDAI", "Request = " + url);
			for (HttpClient.FormField field : params.values()) {
				AppLogger.verbose("DDAI", field.name + " = " + field.value);
			}
			return new Response(conn);
		}
	}
	
	public static class PostRequest extends Request {
		ConcurrentHashMap<String, FormField> params = new ConcurrentHashMap<>();
		ConcurrentHashMap<String, FilePart> files = new ConcurrentHashMap<>();

		PostRequest(String targetUrl) {
			super(targetUrl, "POST");
		}

		public PostRequest setBody(String bodyStr) {
			body = bodyStr;
			return this;
		}

		public PostRequest addFile(String name, File file, String contentType) {
			// The part is stored even for a null or missing file, with an empty filename, and
			// sendMultipart then skips it when writing the body.
			files.putIfAbsent(name, HttpClient.createFilePart(name, file, ""));
			return this;
		}

		public PostRequest addParam(String name, String value) {
			params.putIfAbsent(name, HttpClient.createTextPart(name, value));
			return this;
		}

		public PostRequest addParams(Map<String, String> paramsMap) {
			for (String key : paramsMap.keySet()) {
				params.putIfAbsent(key, HttpClient.createTextPart(key, paramsMap.get(key)));
			}
			return this;
		}

		@Override
		public Response execute() throws IOException {
			HttpURLConnection conn;
			if (timeout > 1) {
				conn = new HttpClient(timeout)
						.sendMultipart(url, params.values(), files.values());
			} else {
				conn = new HttpClient()
						.sendMultipart(url, params.values(), files.values());
			}
			
			AppLogger.verbose("DDAI", "Request = " + url);
			for (HttpClient.FormField field : params.values()) {
				AppLogger.verbose("DDAI", field.name + " = " + field.value);
			}
			return new Response(conn);
		}
	}
	
	public static class Response {
		HttpURLConnection connection;
		
		/**
		 * Starts null, so readResult copies without progress unless this is assigned within the
		 * package.
		 */
		ProgressListener listener;

		protected Response(HttpURLConnection conn) {
			connection = conn;
		}

		/**
		 * 200, 201 and 204 read the normal input stream. Any other code reads the error stream,
		 * which may be null and then leaves the body empty. Bytes are decoded with the platform
		 * default charset.
		 */
		public Result readResult() throws IOException {
			Result result = new Result();
			result.code = connection.getResponseCode();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (result.code == HttpURLConnection.HTTP_OK) {
				copyStream(connection.getInputStream(), baos, listener,
						connection.getContentLength());
				result.body = new String(baos.toByteArray());
			} else if(result.code == HttpURLConnection.HTTP_CREATED || 
					result.code == HttpURLConnection.HTTP_NO_CONTENT) {
				copyStream(connection.getInputStream(), baos, listener,
						connection.getContentLength());
				result.body = new String(baos.toByteArray());
			} else {
				InputStream errorStream = connection.getErrorStream();
				if (errorStream != null) {
					copyStream(errorStream, baos, listener,
							connection.getContentLength());
				}
				result.body = new String(baos.toByteArray());
			}
			return result;
		}
	}
	
	public static class Result {
		/**
		 * These defaults hold until readResult overwrites both. Example: toString of code 404 and
		 * body x is "=Result:404=Response:x".
		 */
		public int code = 200;
		public String body = "";

		@Override
		public String toString() {
			return "=Result:" + code + "=Response:" + body;
		}
	}
}

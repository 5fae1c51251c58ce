/*
 * Checks the Http client against a local HttpServer started fresh for each test. The server
 * handler records the method, the content type and the raw body per path, then answers /denied
 * with 401 and a JSON body and any other path with the 10000-byte download array. One test posts
 * text fields and a file and parses the recorded multipart body byte for byte while checking
 * download progress; the other checks that an error status still gives its body.
 */
package net.rentarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Written on the server's thread by the handler and read by the tests only after readResult
     * has returned.
     */
    private HttpServer server;
    private final Map<String, byte[]> received = new HashMap<>();
    private String contentType;
    private String method;
    /**
     * Served as the response body for every path except /denied; the multipart test fills it
     * before it sends its request.
     */
    private final byte[] download = new byte[10000];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            method = ex.getRequestMethod();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            }
            received.put(ex.getRequestURI().getPath(), body.toByteArray());
            // Only this path is refused, giving the error test a non-200 status with a body.
            boolean denied = ex.getRequestURI().getPath().equals("/denied");
            byte[] answer = denied ? "{\"code\":\"401\"}".getBytes(StandardCharsets.UTF_8) : download;
            ex.sendResponseHeaders(denied ? 401 : 200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Text fields and a file (larger than one 50 KB chunk) arrive as multipart parts; the download reports rising percentages up to 100. */
    @Test
    public void multipartUploadAndDownloadProgress() throws Exception {
        // 120 × 1024 = 122880 bytes; the i × 31 pattern, cut to a byte, varies from byte to byte,
        // so a dropped or moved byte fails the array compare.
        byte[] photo = new byte[120 * 1024];
        for (int i = 0; i < photo.length; i++) photo[i] = (byte) (i * 31);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        // Fills the response with a, b, … z repeated, so the body is known text.
        for (int i = 0; i < download.length; i++) download[i] = (byte) ('a' + i % 26);

        Http.Response response = Http.post(url("/upload"))
                .addParam("name", "张三")
                .addParam("gender", "1")
                .addFile("image_files", file, "image/jpeg")
                .execute();
        List<Integer> progress = new ArrayList<>();
        // Set after execute and before readResult, so progress is reported while the response is
        // read.
        response.listener = progress::add;
        Http.Result result = response.readResult();

        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("multipart/form-data;boundary="));
        // The boundary is the text after '=' in the content type, and each part opens with two
        // dashes before it.
        String boundary = "--" + contentType.substring(contentType.indexOf('=') + 1);
        // ISO-8859-1 maps each byte to one char, so parts can be cut as strings and turned back
        // into the exact bytes.
        String body = new String(received.get("/upload"), StandardCharsets.ISO_8859_1);
        assertTrue(body.startsWith(boundary + "\r\n"));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"name\"\r\n\r\n"
                + new String("张三".getBytes(), StandardCharsets.ISO_8859_1) + "\r\n" + boundary));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"gender\"\r\n\r\n1\r\n" + boundary));
        String fileHead = "Content-Disposition: form-data; name=\"image_files\"; filename=\"" + file.getName() + "\"\r\n";
        // The file data starts after the blank line that ends its part headers and stops at the
        // CRLF before the next boundary.
        int start = body.indexOf("\r\n\r\n", body.indexOf(fileHead)) + 4;
        int end = body.indexOf("\r\n" + boundary, start);
        assertArrayEquals(photo, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));

        assertEquals(200, result.code);
        assertEquals(new String(download), result.body);
        assertTrue(progress.toString(), progress.size() > 1);
        // Each report must be above the one before and the last must be 100, so none repeats.
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        file.delete();
    }

    /** A refused request still yields its status and the error body. */
    @Test
    public void errorStatusReadsErrorBody() throws Exception {
        // getWithParams sends the request, and readResult gives the 401 status with the error body
        // instead of failing.
        Http.Result result = Http.getWithParams(url("/denied")).execute().readResult();
        assertEquals(401, result.code);
        assertEquals("{\"code\":\"401\"}", result.body);
    }
}

/*
 * Serves Shift_JIS pages and a redirect from a local HttpServer, then checks HttpConnector against
 * it. The checks cover decoding with a charset named in the Content-Type header or in a meta tag,
 * following a redirect only when asked, and HttpResponse surviving Java serialization.
 */
package jp.gr.java_conf.yamato.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpConnectorTest {

    private static final Charset SJIS = Charset.forName("Shift_JIS");
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free loopback port, which fetch reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /header names its charset only in Content-Type, while /meta sends bare text/html and
        // names it only in a meta tag.
        serve("/header", "text/html; charset=Shift_JIS", "<html><body>価格 120円</body></html>");
        serve("/meta", "text/html", "<html><head><meta charset=\"Shift_JIS\"></head><body>価格 98円</body></html>");
        // /moved answers 302 with Location /header, and -1 sends no body.
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/header");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
    }

    private void serve(String path, String type, String page) {
        server.createContext(path, exchange -> {
            // The body is Shift_JIS bytes, so the Japanese text reads back only when the client
            // decodes it as Shift_JIS.
            byte[] body = page.getBytes(SJIS);
            exchange.getResponseHeaders().add("Content-Type", type);
            // The length must be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Fails unless the final status is 200. The response is still read after destroy, so its
     * content must not depend on the open connection.
     */
    private HttpResponse fetch(String path) throws Exception {
        HttpConnection connection = new HttpConnector(
                new URL("http://127.0.0.1:" + server.getAddress().getPort() + path));
        connection.setFollowRedirects(true);
        assertEquals(200, connection.connect());
        HttpResponse response = connection.getResponse();
        connection.destroy();
        return response;
    }

    @Test
    public void decodesWithTheHeaderCharsetAfterARedirect() throws Exception {
        // Through the 302 to /header, this ends at 200 and uses the header charset.
        HttpResponse response = fetch("/moved");
        assertTrue(response.getHttpContent().getText().contains("価格 120円"));
    }

    @Test
    public void decodesWithThePageMetaCharset() throws Exception {
        assertTrue(fetch("/meta").getHttpContent().getText().contains("価格 98円"));
    }

    @Test
    public void withoutFollowingTheRedirectItselfIsReturned() throws Exception {
        HttpConnection connection = new HttpConnector(
                new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/moved"));
        // Without setFollowRedirects(true), connect reports the 302 itself.
        assertEquals(302, connection.connect());
        connection.destroy();
    }

    @Test
    public void aSerializedResponseKeepsItsCharset() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The copy still decodes the Japanese text, so the charset found from the meta tag must
        // survive the round trip.
        new ObjectOutputStream(bytes).writeObject(fetch("/meta"));
        HttpResponse copy = (HttpResponse) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(copy.getHttpContent().getText().contains("価格 98円"));
    }
}

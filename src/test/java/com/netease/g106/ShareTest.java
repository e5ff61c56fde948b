/*
 * Sends ntShare jobs through the page bridge and collects what the app sends back until a
 * shareResultCallBack line appears, then checks the result flag and reason code inside it.
 * Failures are forced in three ways: a thumbnail file that is not an image, an image URL answering
 * 404, and a response cut short of its declared length. The files are written to external storage,
 * and the HTTP responses come from a local server on a free port. Native graphics mode lets bitmap
 * decoding really run on the written bytes.
 */
package com.netease.g106;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

/** The share job through the page bridge (ntShare), answered as shareResultCallBack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private ClientHarness h;

    @Before
    public void start() {
        h = ClientHarness.start();
        // What start() already sent is discarded so that share() collects only lines caused by the
        // share itself.
        h.sent();
    }

    /** Plays a share and gives what reached the page once the share answered (downloads answer later). */
    private String share(String args) throws InterruptedException {
        h.page("{\"func\":\"ntShare\",\"args\":" + args + "}");
        String sent = "";
        // Polls at most 100 times at 50 ms, about five seconds, because shares that download an
        // image answer from another thread. Each pass appends the newly sent lines, and the loop
        // stops at the first pass whose text contains the callback.
        for (int i = 0; i < 100 && !sent.contains("shareResultCallBack"); i++) {
            Thread.sleep(50);
            ClientHarness.idle();
            sent += String.join("\n", h.sent());
        }
        // If no callback arrives, the collected text is still returned, and the caller's assertion
        // fails with it as the message.
        return sent;
    }

    @Test
    public void miniGameWithAnUndecodableThumbnailAnswersAFailure() throws Exception {
        File thumb = new File(Environment.getExternalStorageDirectory(), "share/thumb.png");
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            out.write("not an image".getBytes());
        }
        String sent = share("[\"TYPE_MINI_PROGRAM\",101,\"pages/index\",\"t\",\"x\",\"http://127.0.0.1/game\",\"" + thumb + "\"]");
        // The escaped quotes match the result object as it appears nested inside the string-valued
        // args of the callback.
        assertTrue(sent, sent.contains("\\\"result\\\":false,\\\"reason\\\":2"));
    }

    @Test
    public void imageWhoseDownloadFailsIsNotShared() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/cut")) {
                // The header declares 1000 bytes but only 10 are written before the exchange
                // closes, so the client receives a truncated body.
                exchange.sendResponseHeaders(200, 1000);
                exchange.getResponseBody().write(new byte[10]);
                exchange.getResponseBody().flush();
            } else {
                byte[] body = "not found".getBytes();
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The failure marker for downloads, as it appears escaped inside the callback's args
            // string.
            String failed = "\\\"result\\\":false,\\\"reason\\\":201";
            String sent = share("[\"TYPE_IMAGE\",101,\"d\",\"t\",\"x\",\"" + base + "/img/missing.png\"]");
            assertTrue(sent, sent.contains(failed));
            // A cut download leaves nothing that a second share would take for the image.
            sent = share("[\"TYPE_IMAGE\",101,\"d\",\"t\",\"x\",\"" + base + "/cut/a.png\"]");
            sent += share("[\"TYPE_IMAGE\",101,\"d\",\"t\",\"x\",\"" + base + "/cut/a.png\"]");
            // indexOf differing from lastIndexOf proves that the marker occurs at least twice,
            // once for each cut share. No share may report true, which a reused partial file from
            // the first share would cause.
            assertTrue(sent, sent.indexOf(failed) != sent.lastIndexOf(failed) && !sent.contains("\\\"result\\\":true"));
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Drives downloads end to end against a local HTTP server. pagewithvideo makes the page report a
 * video URL through the WebView client, and the floating button then starts the download. The test
 * polls ut's per-title maps until a status appears. The server answers on its own threads, while
 * the download callbacks arrive through the main looper, which waitfor keeps idling. The release
 * latch holds the slow path's response halfway, so a pause can land in the middle of a transfer.
 */
package drabeto.shahids.videodownloaderapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

public class DownloadTest extends AppTest {
    /**
     * Holds 300,000 bytes, filled in serve from a fixed seed so every run serves the same content.
     */
    private final byte[] video = new byte[300_000];
    /**
     * It is opened by the pause test or by stop, so a held response never outlives its test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    //    serves video at any path but /missing.mp4 (404), with Range; /slow.mp4 waits for release halfway
    @Before
    public void serve() throws Exception {
        new Random(7).nextBytes(video);
        // Port 0 lets the system pick a free port, which pagewithvideo reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets other requests be served while one handler waits on release.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), range = exchange.getRequestHeaders().getFirst("Range");
            if (path.equals("/missing.mp4")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The offset is every digit of the Range header taken together. For
                // "bytes=100000-" that is 100000, so the reply carries the last 200,000 bytes.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // A ranged request gets 206 and a plain one gets 200. The declared length is what
                // remains after the offset.
                exchange.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    // Only the first, unranged request for /slow.mp4 stops after 100,000 bytes and
                    // waits. A resumed request carries Range and runs straight through.
                    if (path.equals("/slow.mp4") && range == null) {
                        // from becomes 100000 here, so the write after the wait continues exactly
                        // where this one stopped.
                        out.write(video, 0, from = 100_000);
                        out.flush();
                        release.await();
                    }
                    out.write(video, from, video.length - from);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // After a 404 sent with length -1, closing the exchange ends the empty response.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Frees any handler still waiting before stop(0) shuts the server down without delay.
        release.countDown();
        server.stop(0);
    }

    private MainActivity pagewithvideo(String path) {
        MainActivity main = startmain();
        WebView wv = main.fraga.wv;
        // The title received here names the video "My clip". That name becomes the file name and
        // the key in every ut map. onLoadResource with the server URL is how the page reports its
        // video.
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "My clip");
        shadowOf(wv).getWebViewClient().onLoadResource(wv, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        return main;
    }

    private static void waitfor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times at 10 ms, about ten seconds. Each round idles the main looper
        // so that callbacks posted by the download thread run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The final check makes a timeout fail the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    private static File file() {
        // The file lands in my_videos under the public Downloads directory, which AppTest places
        // in external storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "my_videos/My clip.mp4");
    }

    @Test
    public void thebuttondownloadsthevideothepageloaded() throws Exception {
        // With the album switch on, the finished file must also be passed to the media scanner,
        // which is checked below.
        ut.check_switch_album = true;
        MainActivity main = pagewithvideo("/clip.mp4");
        click(main, R.id.download_btn_float);
        // A status under the title marks the download as finished, whether it succeeded or not.
        waitfor(() -> ut.dm_status_bytitle.containsKey("My clip"));

        assertEquals("COMPLETED", ut.dm_status_bytitle.get("My clip"));
        assertArrayEquals(video, Files.readAllBytes(file().toPath()));
        assertEquals(file().getPath(), ut.dm_filepath_bytitle.get("My clip"));
        // The page's URL is kept under the title, so the source page can be opened again later.
        assertEquals(main.fraga.wv.getUrl(), ut.title_newtitle.get("My clip"));
        // Nothing is left pending once the download completes.
        assertTrue(ut.dm_pending_bytitle.isEmpty());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file().getPath()));
        click(main, R.id.btn_downloads);
        ListView list = main.findViewById(R.id.dm_listview);
        assertNotNull(findtext(list, "My clip"));
        assertNotNull(findtext(list, "COMPLETED"));
    }

    @Test
    public void aurlthatanswers404endsinterrupted() throws Exception {
        MainActivity main = pagewithvideo("/missing.mp4");
        click(main, R.id.download_btn_float);
        waitfor(() -> ut.dm_status_bytitle.containsKey("My clip"));
        // A 404 gives the lowercase status "interrupted", while the list row shows the longer
        // label.
        assertEquals("interrupted", ut.dm_status_bytitle.get("My clip"));
        click(main, R.id.btn_downloads);
        assertNotNull(findtext(main.findViewById(R.id.dm_listview), "Download Interrupted"));
    }

    @Test
    public void novideoonthepagedownloadsnothing() {
        MainActivity main = pagewithvideo("/clip.mp4");
        // Runs the page-load callbacks, which finish the page that reported the clip before the
        // site is switched.
        shadowOf(main.fraga.wv).performSuccessfulPageLoadClientCallbacks();
        //        the next page loads no video: the last page's video is not taken for it
        click(main, R.id.testbtn2);
        click(main, R.id.download_btn_float);
        assertEquals("No video found on this page", ShadowToast.getTextOfLatestToast());
        assertTrue(ut.dm_listoftitles.isEmpty());
    }

    @Test
    public void wifionlydownloadsnothingonamobilenetwork() {
        // This combines the Wi-Fi only setting with an active mobile network. The download is
        // refused with a toast before any title or id is recorded.
        ut.check_switch_wifi = true;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = pagewithvideo("/clip.mp4");
        click(main, R.id.download_btn_float);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Wi-Fi only"));
        assertTrue(ut.dm_listoftitles.isEmpty() && ut.dm_getdownloadIDfromtitle.isEmpty());
    }

    @Test
    public void pausethenresumeendswiththewholefile() throws Exception {
        MainActivity main = pagewithvideo("/slow.mp4");
        click(main, R.id.download_btn_float);
        click(main, R.id.btn_downloads);
        ListView list = main.findViewById(R.id.dm_listview);
        // Waits until the row for the running download exists before reaching into it.
        waitfor(() -> list.getChildCount() > 0);
        // ut keeps download ids as strings, so the id is parsed back for PRDownloader.getStatus.
        int id = Integer.parseInt(ut.dm_getdownloadIDfromtitle.get("My clip"));

        // The first press pauses the download while the server still holds the response after its
        // first 100,000 bytes.
        click(list.getChildAt(0).findViewById(R.id.pause_resume));
        assertEquals(Status.PAUSED, PRDownloader.getStatus(id));
        // The response is released only after the pause. The second press then resumes from the
        // file's length with a Range request.
        release.countDown();
        click(list.getChildAt(0).findViewById(R.id.pause_resume));
        waitfor(() -> ut.dm_status_bytitle.containsKey("My clip"));

        assertEquals("COMPLETED", ut.dm_status_bytitle.get("My clip"));
        assertArrayEquals(video, Files.readAllBytes(file().toPath()));
        // The row's text changes to the completed label once the resumed transfer ends.
        assertNotNull(findtext(list, "Download Completed"));
    }
}

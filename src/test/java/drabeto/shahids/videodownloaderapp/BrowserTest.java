/*
 * Checks the browser screen of MainActivity through its WebView's Robolectric shadow. The shadow
 * records loads and back and reload calls, and the tests call the WebView's chrome and client
 * callbacks directly to play the progress and title events of a page.
 */
package drabeto.shahids.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class BrowserTest extends AppTest {

    @Test
    public void sitebuttonsbackandrefresh() {
        MainActivity main = startmain();
        ShadowWebView webview = shadowOf(main.fraga.wv);
        // The browser opens on this page as soon as MainActivity is set up.
        assertEquals("https://m.facebook.com/", webview.getLastLoadedUrl());

        click(main, R.id.testbtn2);
        assertEquals("https://vimeo.com/", webview.getLastLoadedUrl());
        assertEquals("https://vimeo.com/", main.fraga.ed.getText().toString());
        assertEquals(View.VISIBLE, main.fraga.wv_pb.getVisibility());
        // Reporting 100 percent progress hides the bar again.
        webview.getWebChromeClient().onProgressChanged(main.fraga.wv, 100);
        assertEquals(View.INVISIBLE, main.fraga.wv_pb.getVisibility());

        // Two history entries are pushed so that goBack has a page before vimeo to return to,
        // which getUrl then reports.
        webview.pushEntryToHistory("https://m.facebook.com/");
        webview.pushEntryToHistory("https://vimeo.com/");
        click(main, R.id.wv_back);
        assertEquals(1, webview.getGoBackInvocations());
        assertEquals("https://m.facebook.com/", main.fraga.wv.getUrl());

        click(main, R.id.wv_refresf);
        assertEquals(1, webview.getReloadInvocations());
    }

    @Test
    public void areceivedtitleshowsinhistoryandopensthepage() {
        MainActivity main = startmain();
        WebView wv = main.fraga.wv;
        click(main, R.id.testbtn3);
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "Dailymotion videos");
        // The test moves to another site before opening history, and the dailymotion title still
        // shows there with its URL.
        click(main, R.id.testbtn1);

        click(main, R.id.btn_history);
        ListView list = main.findViewById(R.id.listview_history);
        assertNotNull(findtext(list, "Dailymotion videos"));
        assertNotNull(findtext(list, "https://www.dailymotion.com/"));
        // Tapping the first row switches back to the browser screen and loads the URL stored for
        // it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(main.fraga.isVisible());
        assertEquals("https://www.dailymotion.com/", main.fraga.wv.getUrl());
    }

    @Test
    public void emptyhistoryshowsitstext() {
        MainActivity main = startmain();
        click(main, R.id.btn_history);
        // With nothing recorded, the history screen shows its placeholder text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_history_text).getVisibility());
    }
}

/*
 * Checks how the app starts. The splash restores saved preferences and, after its delay, opens
 * MainActivity. MainActivity swaps its browser, downloads and history screens and opens settings.
 * Downloadmanager sets up its list. startedaftersplash builds the splash and runs the given step
 * while it waits. It then checks that nothing has started yet, advances four simulated seconds,
 * and returns the class the splash started.
 */
package drabeto.shahids.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class StartTest extends AppTest {

    private String startedaftersplash(Runnable whilesplashwaits) {
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        whilesplashwaits.run();
        // Nothing starts during setup itself, so the move to the next activity waits for the
        // clock.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Four simulated seconds cover the splash's delay in these tests, after which the splash
        // must also be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashrestoresthesavedlistsandsettingsthenopensmain() {
        // The preferences are written before the splash starts. videolinks holds the URL map as
        // JSON, and it comes back under the same title.
        app.getSharedPreferences("liststosave", Context.MODE_PRIVATE).edit()
                .putString("videolinks", "{\"clip\":\"http://host/clip.mp4\"}").commit();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("check_wifi", true).putBoolean("check_dark_mode", true).commit();

        assertEquals(MainActivity.class.getName(), startedaftersplash(() -> {}));
        assertEquals("http://host/clip.mp4", ut.dm_geturlofaudioandvideofromtitle.get("clip"));
        assertTrue(ut.check_switch_wifi && ut.check_switch_darkmode);
        // A switch with no saved value comes back off.
        assertFalse(ut.check_switch_album);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void splashgoesontomainwhentheinterstitialhasnoad() {
        // An interstitial id is set while the splash waits, and with no ad to show the splash
        // still goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), startedaftersplash(() -> ApplicationClass.admob_interstitialcom = "ca-app-pub-interstitial"));
        // The static id is cleared so that it does not carry into other tests.
        ApplicationClass.admob_interstitialcom = null;
    }

    @Test
    public void mainswitchesitsscreensandopenssettings() {
        MainActivity main = startmain();
        assertTrue(main.fraga.isVisible());
        // The page is read before switching, to check that the same URL survives the round trip.
        String page = main.fraga.wv.getUrl();

        click(main, R.id.btn_downloads);
        assertTrue(main.fragb.isVisible());
        // Exactly one of the three fragments is visible after each switch.
        assertFalse(main.fraga.isVisible() || main.fraghistory.isVisible());

        click(main, R.id.btn_history);
        assertTrue(main.fraghistory.isVisible());
        assertFalse(main.fraga.isVisible() || main.fragb.isVisible());

        WebView webview = main.fraga.wv;
        click(main, R.id.btn_browser);
        assertTrue(main.fraga.isVisible());
        assertFalse(main.fragb.isVisible() || main.fraghistory.isVisible());
        // Returning to the browser keeps the same WebView instead of making a new one.
        assertSame(webview, main.fraga.wv);
        assertEquals(page, main.fraga.wv.getUrl());

        click(main, R.id.btn_settings);
        assertEquals(settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainrecreatedkeepsitsthreescreens() {
        // After recreate, only the browser fragment is in the fragment manager, and the downloads
        // screen is still added once it is asked for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(List.of(main.fraga), main.getSupportFragmentManager().getFragments());
        click(main, R.id.btn_downloads);
        assertTrue(main.fragb.isVisible());
        assertFalse(main.fraga.isVisible());
    }

    @Test
    public void downloadmanageropenswithitslist() {
        // Set up on its own, Downloadmanager still has a list view.
        assertNotNull(Robolectric.buildActivity(Downloadmanager.class).setup().get().listview);
    }
}

/*
 * Checks that the downloads, history, bookmark and title maps and the three switches outlive a
 * process restart. It also checks the help, guide and rate buttons of the settings screen. restart
 * clears ut as each test's setup does, then sets up a new splash, which must refill ut. The values
 * come back only from what MainActivity or the settings screen saved when they were stopped first.
 */
package drabeto.shahids.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsTest extends AppTest {

    //    the app's process ends and starts again at the splash
    private void restart() throws ReflectiveOperationException {
        // emptyut is the same reset that runs before every test, so after it only what the app
        // saved can bring values back.
        emptyut();
        // Creating the splash is enough here: the lists and switches are back once its setup has
        // run.
        Robolectric.buildActivity(splash.class).setup();
    }

    private static List<Map<String, String>> savedlists() {
        return List.of(ut.dm_geturlofaudioandvideofromtitle, ut.dm_status_bytitle, ut.dm_getdownloadIDfromtitle,
                ut.dm_filepath_bytitle, ut.bookmarks_title_links, ut.history_title_link, ut.title_newtitle);
    }

    private static boolean checked(settings screen, int id) {
        return ((Switch) screen.findViewById(id)).isChecked();
    }

    @Test
    public void thelistssurviveastopandarestart() throws Exception {
        ut.dm_geturlofaudioandvideofromtitle.put("clip", "http://127.0.0.1:1/clip.mp4");
        ut.dm_status_bytitle.put("clip", "COMPLETED");
        ut.dm_getdownloadIDfromtitle.put("clip", "42");
        ut.dm_filepath_bytitle.put("clip", "/storage/Download/my_videos/clip.mp4");
        ut.title_newtitle.put("clip", "https://vimeo.com/clip");
        ut.history_title_link.put("Vimeo", "https://vimeo.com/");
        // Copies are taken because restart clears these same map objects in place.
        List<Map<String, String>> before = savedlists().stream().map(map -> (Map<String, String>) new HashMap<>(map)).toList();

        // MainActivity is paused and stopped before the restart, the point where the lists are
        // expected to be written out.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        restart();
        // List equality compares the seven maps in order, by their contents.
        assertEquals(before, savedlists());
    }

    @Test
    public void theswitchessurvivearestartanddarkmodeswitchesnightmode() throws Exception {
        ActivityController<settings> screen = Robolectric.buildActivity(settings.class).setup();
        // Each of the three switches is tapped once starting from off, since AppTest's setup sets
        // all three flags false.
        click(screen.get(), R.id.check_wifi);
        click(screen.get(), R.id.switch3);
        click(screen.get(), R.id.check_dark);
        // Turning dark mode on sets the default night mode to yes at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The screen is destroyed before the restart, and a new settings screen must then show all
        // three switches checked.
        screen.pause().stop().destroy();
        restart();
        screen = Robolectric.buildActivity(settings.class).setup();
        assertTrue(checked(screen.get(), R.id.check_wifi) && checked(screen.get(), R.id.check_dark) && checked(screen.get(), R.id.switch3));
        // Turning dark mode off after the restart sets night mode to no, and the next restart
        // restores that off state too.
        click(screen.get(), R.id.check_dark);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        screen.pause().stop().destroy();
        restart();
        assertFalse(ut.check_switch_darkmode);
    }

    @Test
    public void helpguideandrateus() {
        settings screen = Robolectric.buildActivity(settings.class).setup().get();
        click(screen, R.id.open_help_btn);
        // The help button opens a URL that contains privacy-policy.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("privacy-policy"));

        click(screen, R.id.open_guide_btn);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        click(guide.findViewById(R.id.gotit));
        assertFalse(guide.isShowing());

        click(screen, R.id.rate_us);
        // The first tap sends the market link. checkActivities is still off, so the link needs
        // nothing to resolve it.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        //        no store app takes the market link: the web one opens
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here on, starting an intent that no activity resolves throws. Only the web link has
        // a resolver, so the app's fallback is what gets recorded.
        shadowOf(app).checkActivities(true);
        click(screen, R.id.rate_us);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
    }
}

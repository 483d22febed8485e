/*
 * Seeds ut with one finished download under the title clip: a small file in my_videos plus entries
 * for its URL, status, id, path and source page. It then starts MainActivity on the downloads
 * screen. Each test acts on that single row, through a tap, its pause control, or an item from the
 * options dialog opened by the row's more button. It then checks ut, the file, the clipboard, the
 * list or the intent started.
 */
package drabeto.shahids.videodownloaderapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

// The Downloads screen with one finished download, as a download or a restart leaves it.
public class DownloadsListTest extends AppTest {
    /**
     * These are a few known bytes, read back through the content provider to show that the opened
     * file is this one.
     */
    private final byte[] video = "the video's bytes".getBytes();
    private File file;
    private MainActivity main;
    private ListView list;

    @Before
    public void afinisheddownload() throws Exception {
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "my_videos/clip.mp4");
        // mkdirs is needed because each test's storage starts without a my_videos folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), video);
        // Only the entry is needed here; no server runs in these tests.
        ut.dm_geturlofaudioandvideofromtitle.put("clip", "http://127.0.0.1:1/clip.mp4");
        ut.dm_status_bytitle.put("clip", "COMPLETED");
        // The id is stored as a string because the app's maps hold only strings.
        ut.dm_getdownloadIDfromtitle.put("clip", "42");
        ut.dm_filepath_bytitle.put("clip", file.getPath());
        ut.title_newtitle.put("clip", "https://vimeo.com/clip");
        // MainActivity starts after the maps are filled, so the downloads list is built from them.
        main = startmain();
        click(main, R.id.btn_downloads);
        list = main.findViewById(R.id.dm_listview);
    }

    private Dialog options() {
        // The row's more button opens the options dialog, which is then taken as the shadow's
        // latest dialog.
        click(list.getChildAt(0).findViewById(R.id.more_dmlayout));
        return ShadowDialog.getLatestDialog();
    }

    private AlertDialog option(int id, String text) {
        // Picking an option opens an AlertDialog. Any given text goes into its title field before
        // Ok is pressed, and idle runs the tasks that press posted.
        click(options().findViewById(id));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) ((EditText) dialog.findViewById(R.id.ed_title_opt)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private Intent started() {
        // Each call takes and removes the oldest intent the application shadow has recorded.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingarowopensitsvideo() throws Exception {
        assertNotNull(findtext(list, "COMPLETED"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        // The file goes out as a content URI of the app's FileProvider, and reading it through the
        // resolver returns the bytes written in setup.
        assertEquals("com.shahids.videodownloaderapp.provider", intent.getData().getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }

    @Test
    public void tappingarowwithoutafilesaysso() {
        // With no path stored for the title, the tap only gives a toast.
        ut.dm_filepath_bytitle.clear();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Video is not present!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamemovestheentryineverylist() {
        //        Ok on the title as it stands keeps the entry
        option(R.id.title_opt, "clip");
        // Renaming to the same title leaves the id map exactly as it was, with one entry.
        assertEquals(Map.of("clip", "42"), ut.dm_getdownloadIDfromtitle);
        assertTrue(ut.dm_geturlofaudioandvideofromtitle.containsKey("clip") && ut.dm_filepath_bytitle.containsKey("clip"));
        // A new title moves the key in all five maps and replaces it in the list of titles, and
        // the row shows the new name.
        option(R.id.title_opt, "holiday");
        for (Map<String, String> map : List.of(ut.dm_geturlofaudioandvideofromtitle, ut.dm_status_bytitle,
                ut.dm_getdownloadIDfromtitle, ut.dm_filepath_bytitle, ut.title_newtitle)) {
            assertTrue(map.containsKey("holiday") && !map.containsKey("clip"));
        }
        assertEquals(List.of("holiday"), ut.dm_listoftitles);
        assertNotNull(findtext(list, "holiday"));
    }

    @Test
    public void pauseonarowwithoutadownloadiddoesnothing() {
        // The pause control on a row without an id must leave the downloads screen showing instead
        // of failing.
        ut.dm_getdownloadIDfromtitle.clear();
        click(list.getChildAt(0).findViewById(R.id.pause_resume));
        assertTrue(main.fragb.isVisible());
    }

    @Test
    public void pathcopiesthepath() {
        // Confirming the path option with Ok puts the stored file path on the clipboard.
        option(R.id.path_opt, null);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(file.getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharesendsthefile() {
        // Share acts straight from the options dialog. The chooser wraps an ACTION_SEND intent
        // whose stream is the clip file.
        click(options().findViewById(R.id.share_opt));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("clip.mp4"));
    }

    @Test
    public void sourcepageopensinthebrowser() {
        click(options().findViewById(R.id.web_opt));
        // The source page option returns to the browser and loads the URL stored in
        // title_newtitle.
        assertTrue(main.fraga.isVisible());
        assertEquals("https://vimeo.com/clip", main.fraga.wv.getUrl());
    }

    @Test
    public void deleteremovesafinishedentrybutkeepsitsfile() {
        // A COMPLETED entry leaves the lists and its row disappears, but the file on disk stays.
        click(options().findViewById(R.id.del_opt));
        assertFalse(ut.dm_geturlofaudioandvideofromtitle.containsKey("clip"));
        assertEquals(0, list.getChildCount());
        assertTrue(file.exists());
    }

    @Test
    public void deleteremovesaninterruptedentryanditsfile() {
        // The same delete with status "interrupted" also removes the file and shows a Deleted
        // message in the content view.
        ut.dm_status_bytitle.put("clip", "interrupted");
        click(options().findViewById(R.id.del_opt));
        assertFalse(ut.dm_listoftitles.contains("clip"));
        assertFalse(file.exists());
        assertNotNull(findtext(main.findViewById(android.R.id.content), "Deleted"));
    }
}

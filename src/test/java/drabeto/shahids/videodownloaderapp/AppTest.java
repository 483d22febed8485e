package drabeto.shahids.videodownloaderapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

// What the app's tests share: ut emptied before each, and the app started as the splash starts it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyut() throws ReflectiveOperationException {
        // field.get(null) reads static fields only, so every public field of ut must be static or
        // this throws.
        for (Field field : ut.class.getFields()) {
            Object value = field.get(null);
            // The statics outlive each test in the same JVM, so entries left by one test would
            // show up in the next.
            if (value instanceof Map) ((Map<?, ?>) value).clear();
            if (value instanceof Collection) ((Collection<?>) value).clear();
        }
        //        as on a device, the public directories lie in the external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        //        FileProvider keeps the roots it found in a static cache, but each test has storage of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access is opened before reading it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The switches are reset by hand, since the loop above only reaches maps and collections.
        ut.check_switch_wifi = ut.check_switch_darkmode = ut.check_switch_album = ut.dm_fragment_alive = false;
    }

    static void idle() {
        // Runs what is due on the main looper now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startmain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(View view) {
        view.performClick();
        // The click's posted work runs before the caller checks its effect.
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    //    the shown view under root whose text is text, or null
    static TextView findtext(View root, String text) {
        // contentEquals compares characters, so styled text matches by its text alone; the search
        // is depth-first, and the first shown match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findtext(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

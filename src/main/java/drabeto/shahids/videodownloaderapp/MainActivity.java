/*
 * Switches one container among three fragments that are created up front: the browser is added
 * once and afterwards only shown or hidden, while the downloads and history fragments stay
 * detached until their button is pressed. A click on a history entry brings the browser forward
 * and then passes it the url. At each stop, the shared maps held in ut are turned into strings
 * with ut.convertmaptostring and written under fixed keys to the "liststosave" preferences.
 */
package drabeto.shahids.videodownloaderapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

//hosts the browser, the downloads list and the history, one at a time
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These fresh instances are used only on a first start; after a recreation onCreate swaps in
     * the restored ones, since showfragment must work on fragments the manager actually holds.
     */
    fragmentA fraga = new fragmentA();
    fragmentB fragb = new fragmentB();
    historyfragment fraghistory = new historyfragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        findViewById(R.id.btn_browser).setOnClickListener(this);
        findViewById(R.id.btn_downloads).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        if (savedInstanceState != null) {
            //            recreated (dark mode): the fragment manager has brought the three back
            fraga = (fragmentA) getSupportFragmentManager().findFragmentByTag("browser");
            fragb = (fragmentB) getSupportFragmentManager().findFragmentByTag("downloads");
            fraghistory = (historyfragment) getSupportFragmentManager().findFragmentByTag("history");
            // Returning here keeps the transaction below from adding a second copy of each
            // fragment under the same tag.
            return;
        }
        // commitNow runs the transaction at once, so all three fragments are in the manager before
        // any button can reach showfragment; downloads and history are detached right after being
        // added, so only the browser's view is built.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fraga, "browser")
                .add(R.id.container, fragb, "downloads").detach(fragb)
                .add(R.id.container, fraghistory, "history").detach(fraghistory)
                .commitNow();
    }

    //    the browser is only hidden, so that it keeps its page; the lists are built again each time
    void showfragment(Fragment fragment) {
        Log.e("main", "showing " + fragment.getClass().getSimpleName());
        // Both lists are detached whatever is chosen, so at most one of them is attached after the
        // commit; for example, pressing downloads while history is showing detaches history, hides
        // the browser and attaches downloads.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .detach(fragb).detach(fraghistory);
        // Showing the browser needs nothing else hidden, because both lists were just detached.
        if (fragment == fraga) transaction.show(fraga);
        else transaction.hide(fraga).attach(fragment);
        transaction.commitNow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_browser:
                showfragment(fraga);
                break;
            case R.id.btn_downloads:
                showfragment(fragb);
                break;
            case R.id.btn_history:
                showfragment(fraghistory);
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, settings.class));
                break;
        }
    }

    public void onitemclick_history(String url) {
        // The browser is brought forward first, and the url is passed to it afterwards.
        showfragment(fraga);
        fraga.passdatatofraga(url);
    }

    //    saving the lists that splash.getsavedataback restores
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = getSharedPreferences("liststosave", Context.MODE_PRIVATE).edit();
        editor.putString("videolinks", ut.convertmaptostring(ut.dm_geturlofaudioandvideofromtitle));
        editor.putString("statusoflink", ut.convertmaptostring(ut.dm_status_bytitle));
        editor.putString("downloadids", ut.convertmaptostring(ut.dm_getdownloadIDfromtitle));
        editor.putString("filepathoflinks", ut.convertmaptostring(ut.dm_filepath_bytitle));
        editor.putString("bookmarks", ut.convertmaptostring(ut.bookmarks_title_links));
        editor.putString("history", ut.convertmaptostring(ut.history_title_link));
        editor.putString("title_newtitle", ut.convertmaptostring(ut.title_newtitle));
        // commit writes synchronously, unlike apply, so the strings are stored before onStop
        // returns.
        editor.commit();
    }
}

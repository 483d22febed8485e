/*
 * Shows the dmlayout screen and finds its list view; this activity attaches no adapter or items to
 * that list.
 */
package drabeto.shahids.videodownloaderapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class Downloadmanager extends Activity {
    ListView listview ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dmlayout);

        listview = findViewById(R.id.dm_listview);



    }
}

/*
 * Settings screen with three switches, a store-rating row, a guide dialog and a web link. onCreate
 * registers this activity as listener for every switch and row, then seeds the switches from the
 * static flags in ut, which splash loads from the "settings" preferences at launch. Each switch
 * change goes through onCheckedChanged, which updates the matching ut flag and writes the same
 * boolean to "settings" under its own key, so the next launch restores it. The dark-mode switch
 * also changes the app-wide night mode at once.
 */
package drabeto.shahids.videodownloaderapp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Acts as its own listener for both switch toggles and row taps, so the two callbacks below tell
 * sources apart by view id.
 */
public class settings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    Switch switch_wifi;
    Switch switch_dark;
    Switch switch_album;
    FrameLayout rate;
    FrameLayout open_guide_dwd;
    FrameLayout open_guide_help;
    LinearLayout settings_main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("btn", "settings_clicked");

        // Gives the action bar the dark grey background when the theme provides one; without the
        // null check a theme with no action bar would crash here.
        setContentView(R.layout.settings_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dark_grey_up)));
        }

        switch_wifi = findViewById(R.id.check_wifi);
        switch_dark = findViewById(R.id.check_dark);
        switch_album = findViewById(R.id.switch3);
        // Listeners are attached before the saved states are applied below. If a saved state
        // differs from the layout's default, applying it runs onCheckedChanged, which writes the
        // same value back and, for dark mode, sets the night mode again.
        switch_wifi.setOnCheckedChangeListener(this);
        switch_dark.setOnCheckedChangeListener(this);
        switch_album.setOnCheckedChangeListener(this);
        rate = findViewById(R.id.rate_us);
        rate.setOnClickListener(this);
        open_guide_dwd = findViewById(R.id.open_guide_btn);
        open_guide_help = findViewById(R.id.open_help_btn);
        settings_main_layout = findViewById(R.id.settings_main);

        open_guide_help.setOnClickListener(this);
        open_guide_dwd.setOnClickListener(this);

//        show the saved switch states
        switch_wifi.setChecked(ut.check_switch_wifi);
        switch_dark.setChecked(ut.check_switch_darkmode);
        switch_album.setChecked(ut.check_switch_album);
    }


    /**
     * Reads a switch state only when its key exists in "settings", so a missing key leaves the
     * switch unchanged and the false default is never used. Only the wifi and dark-mode keys are
     * read here.
     */
    private void getsaveddata() {
//        getting saved switch settings
        SharedPreferences data = getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (data.contains("check_wifi")) {
            switch_wifi.setChecked(data.getBoolean("check_wifi", false));
        }

        if (data.contains("check_dark_mode")) {
            switch_dark.setChecked(data.getBoolean("check_dark_mode", false));
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_dark:
                // The ut flag is updated as well as the preference, so reopening this screen in
                // the same process shows the new state without rereading storage.
                ut.check_switch_darkmode = isChecked;
                if (isChecked) {
                    Log.e("check", ".. " + isChecked);
                    // Setting a switch to the state it already has does not notify the listener
                    // again, because CompoundButton only reports real changes, so this call does
                    // not recurse.
                    switch_dark.setChecked(true);
                    savesettingsfor_dark_mode(true);
                    // Applies the theme app-wide straight away; AppCompat recreates running
                    // activities to match, and splash reapplies the stored choice on the next
                    // launch.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    switch_dark.setChecked(false);
                    savesettingsfor_dark_mode(false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                }

                break;

            case R.id.check_wifi:
                ut.check_switch_wifi = isChecked;
                if (isChecked) {
                    Log.e("check", ".. " + isChecked);
                    switch_wifi.setChecked(true);
                    savesettingsforwifi(true);

                } else {
                    switch_wifi.setChecked(false);
                    savesettingsforwifi(false);

                }

                break;

            case R.id.switch3:
                ut.check_switch_album = isChecked;
                if (isChecked) {
                    Log.e("check", ".. " + isChecked);
                    switch_album.setChecked(true);
                    savesettingsfor_album(true);

                } else {
                    switch_album.setChecked(false);
                    savesettingsfor_album(false);

                }

                break;
        }
    }


    /**
     * Uses the application context and the same "settings" file and key that splash reads. commit
     * writes synchronously on the calling thread, and its success result is not checked.
     */
    private void savesettingsforwifi(boolean b) {
//save wifi setting
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("check_wifi", b);
        editor.commit();


    }

    private void savesettingsfor_dark_mode(boolean b) {
//save data for dark mode
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("check_dark_mode", b);
        editor.commit();


    }

    /**
     * The key "check_album_mode" is the one splash reads to restore ut.check_switch_album.
     */
    private void savesettingsfor_album(boolean b) {
//save data for album mode
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("check_album_mode", b);
        editor.commit();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // First tries a market: URI for this app's package. If no installed app handles it,
            // startActivity throws ActivityNotFoundException and the catch opens the web store
            // page for the same package id instead.
            case R.id.rate_us:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;

            //            show working of this app
            case R.id.open_guide_btn:
                // Shows the how-to-download guide as a dialog over this screen.
                showdownloadguide();
                break;

            case R.id.open_help_btn:
                // Opens a fixed web page in whichever app handles ACTION_VIEW for https links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy-site.example/2022/02/privacy-policy.html?m=1")));

                break;
        }
    }

    /**
     * Builds the dialog fresh on every tap, so nothing is kept between openings. The window is
     * full width, as tall as its content and centred vertically. It closes through its "gotit"
     * button, and setCancelable lets the back key close it too.
     */
    private void showdownloadguide() {
        final Dialog mBottomSheetDialog = new Dialog(this,
                R.style.Theme_AppCompat_Dialog);
        View sheetView = this.getLayoutInflater().inflate(R.layout.howtodownload, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        Button gotit = sheetView.findViewById(R.id.gotit);
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();


    }
}

/*
 * Launch screen that restores saved state, starts fetching ad-related ids from Firebase Realtime
 * Database, and after a delay moves on to MainActivity, trying an interstitial ad first. onCreate
 * schedules the move first, then registers value listeners that copy each database value into a
 * static field of ApplicationClass, and finally loads the "liststosave" and "settings" preferences
 * into the static fields of ut. The move runs about 4000 ms later, as 1000 ms plus 3000 ms, and
 * whether an ad is tried depends only on whether the cominterstitial value has reached
 * ApplicationClass by then. The ad callbacks for dismissal, failure to show and failure to load
 * each start MainActivity and finish this activity.
 */
package drabeto.shahids.videodownloaderapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

//splash.java is code which is executed on start or open of activity
public class splash extends Activity {

    ProgressBar pb;
    InterstitialAd mInterstitialAd;
    /**
     * Holds this activity so the ad-load callback can pass it to show(); inside the anonymous
     * callbacks "this" refers to the callback object, not the activity.
     */
    splash activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashlayout);
        activity = this;


        // The two-argument getColor needs API 23, so API 21 and 22 use the one-argument form.
        // Below API 21 setStatusBarColor does not exist, so the status bar is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent, this.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }


        pb=findViewById(R.id.pb_splash);
        // Scheduling the move before the Firebase setup does not race it: the posted Runnable runs
        // on the main thread only after onCreate returns and at least 1000 ms have passed.
        HomeScreen();


        //  firebase things
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference_set;
        // Reads the "drabeto" node from a database chosen by explicit URL, a separate instance
        // from the default one used for the ad ids below.
        reference_set = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com/").getReference("drabeto");

        reference_set.addValueEventListener(new ValueEventListener() {
              @Override
              public void onDataChange(@NonNull DataSnapshot snapshot) {
                  // getValue yields null when the node has no data. A value listener fires once
                  // with the current value and again on every later change, so this field keeps
                  // tracking the node while the listener is attached.
                  ApplicationClass.app = snapshot.getValue(String.class);
              }

              @Override
              public void onCancelled(@NonNull DatabaseError error) {
              }
          });




        // Each id sits under its own root key of the default database and is copied into the
        // matching ApplicationClass field by its own listener.
        DatabaseReference referenceadmob_appid = database.getReference("appid");
        DatabaseReference referenceadmob_banner = database.getReference("banner");
        DatabaseReference referenceadmob_interstitial = database.getReference("interstitial");
        DatabaseReference referenceadmob_native = database.getReference("native");
        DatabaseReference referenceadmob_interstitialcom = database.getReference("cominterstitial");

        referenceadmob_appid.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ApplicationClass.admob_appid = snapshot.getValue(String.class);
                try {
                    // ApplicationInfo.metaData is null when the manifest declares no meta-data,
                    // which is the NullPointerException caught below. The put and the read-back
                    // here only feed the two log lines.
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID",ApplicationClass.admob_appid);
                    String myApiKey = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
                    Log.d("TAG", "The saved id is "+ApplicationClass.admob_appid);
                    Log.d("TAG", "The saved id is "+ myApiKey);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        referenceadmob_banner.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ApplicationClass.admob_banner = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        referenceadmob_interstitial.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ApplicationClass.admob_interstitial = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        referenceadmob_native.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ApplicationClass.admob_native = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });


        referenceadmob_interstitialcom.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ApplicationClass.admob_interstitialcom = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // Both restores run synchronously on the main thread before any delayed Runnable fires, so
        // the ut maps and flags are filled before MainActivity starts.
        getsavedataback();
//        getting settings data back
        getsaveddata_settings();
    }

    /**
     * new Handler() binds to the calling thread's looper, which is the main thread here. The first
     * post waits 1000 ms and showinter then posts again with 3000 ms, so the decision below
     * happens about 4000 ms after launch.
     */
    public void HomeScreen() {
        //  Delaying the splash screen for 1000ms, then showing the interstitial
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showinter();
            }
        }, 1000);
    }

    private void showinter() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the cominterstitial id is checked. If its listener has not delivered yet,
                // or the node is empty, the field is still null and the app goes straight to
                // MainActivity without loading an ad.
                if (ApplicationClass.admob_interstitialcom!=null) {
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Loading uses the application context, while showing needs an Activity, which
                    // comes from the activity field.
                    InterstitialAd.load(getApplicationContext(), ApplicationClass.admob_interstitialcom, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            // The ad is shown as soon as it loads. The callbacks below are
                            // attached to the same ad object and report its dismissal or a failure
                            // to show.
                            mInterstitialAd.show(activity);
                            Log.i("TAG", "onAdLoaded");

                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                    Intent intent = new Intent(splash.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("TAG", "The ad failed to show.");
                                    Intent intent = new Intent(splash.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i("TAG", loadAdError.getMessage());
                            mInterstitialAd = null;

                            // A failed load still leads on, so a missing or invalid ad id never
                            // leaves the user on the splash screen.
                            Intent intent = new Intent(splash.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                else {
                    //            move to next activity
                    Intent intent = new Intent(splash.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 3000);




    }

    /**
     * Restores each switch flag only when its key exists, so on a first run the ut defaults of
     * false stay. A stored check_dark_mode of true sets MODE_NIGHT_YES before MainActivity starts,
     * so the app opens in the saved theme; without the key the night mode is not touched.
     */
    private void getsaveddata_settings() {
//        getting settings about switch data
        SharedPreferences data = getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (data.contains("check_wifi")) {
            ut.check_switch_wifi=data.getBoolean("check_wifi", false);
        }

        if (data.contains("check_dark_mode")) {
            ut.check_switch_darkmode=data.getBoolean("check_dark_mode", false);

            if (ut.check_switch_darkmode)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate. MODE_NIGHT_YES );
            else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate. MODE_NIGHT_NO );
        }

        if (data.contains("check_album_mode")) {
            ut.check_switch_album=data.getBoolean("check_album_mode", false);

        }

    }

//    restoring the saved lists
private void getsavedataback() {
    // Each list was stored in "liststosave" as a JSON string and is parsed by
    // ut.convertstringtomap into a new HashMap that replaces the matching ut map. A key that is
    // absent, or holds null, leaves that map as it was, empty by default.
    Log.e("main", "retiving");
//getting back data from liststosave
    SharedPreferences data = getSharedPreferences("liststosave", Context.MODE_PRIVATE);
    if (data.contains("videolinks")) {
        String stringmap = data.getString("videolinks", null);
        if (stringmap != null) {
//            getting back data for download items
            ut.dm_geturlofaudioandvideofromtitle =
                    ut.convertstringtomap(stringmap);
            Log.e("dm_audioandvideo", ut.dm_geturlofaudioandvideofromtitle.toString());

        }
    }

    if (data.contains("statusoflink")) {
        String stringmap = data.getString("statusoflink", null);
        if (stringmap != null)
            ut.dm_status_bytitle =
                    ut.convertstringtomap(stringmap);
    }
    if (data.contains("pendinglinks")) {
        String stringmap = data.getString("pendinglinks", null);
    }
    if (data.contains("downloadids")) {
        String stringmap = data.getString("downloadids", null);
        if (stringmap != null)
            ut.dm_getdownloadIDfromtitle =
                    ut.convertstringtomap(stringmap);
    }
    if (data.contains("filepathoflinks")) {
        String stringmap = data.getString("filepathoflinks", null);
        if (stringmap != null)
            ut.dm_filepath_bytitle =
                    ut.convertstringtomap(stringmap);
    }


//        getting bookmarks and recenthistory
    if (data.contains("bookmarks")) {
        // Bookmarks and history follow the same pattern: the stored JSON replaces the whole map
        // rather than merging into it.
        String stringmap = data.getString("bookmarks", null);
        if (stringmap != null) {
            ut.bookmarks_title_links = ut.convertstringtomap(stringmap);
        }

    }

    if (data.contains("history")) {
        String stringmap = data.getString("history", null);
        if (stringmap != null) {
            ut.history_title_link = ut.convertstringtomap(stringmap);
        }

    }

    // Restores the map under the "title_newtitle" key into ut.title_newtitle.
    if (data.contains("title_newtitle")) {
        String stringmap = data.getString("title_newtitle", null);
        if (stringmap != null)
            ut.title_newtitle = ut.convertstringtomap(stringmap);
    }
}

}

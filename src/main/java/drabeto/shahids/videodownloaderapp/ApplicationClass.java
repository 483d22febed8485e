package drabeto.shahids.videodownloaderapp;

import android.app.Application;

//holds the remote keys that splash reads through firebase
public class ApplicationClass extends Application {
    public static String app;
    public static String admob_appid;
    public static String admob_banner;
    public static String admob_interstitial;
    public static String admob_native;
    public static String admob_interstitialcom;
}

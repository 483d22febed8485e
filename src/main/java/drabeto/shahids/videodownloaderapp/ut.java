/*
 * Process-wide state shared by the activities as public static fields: download bookkeeping maps
 * keyed by title, bookmark and history maps, and the switch flags that splash loads and settings
 * edits. Static values live only as long as the process, so the maps outlast a restart only
 * through a JSON round trip with the two helpers, which splash uses to reload them from the
 * "liststosave" preferences.
 */
package drabeto.shahids.videodownloaderapp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ut{
    //dm = download manager
    public static HashMap<String, String> dm_geturlofaudioandvideofromtitle = new HashMap<>();
    /**
     * Keys in the dm_ maps and the title-keyed maps are titles, so two entries with the same title
     * share one slot and the later write wins.
     */
    public static HashMap<String, String> dm_getdownloadIDfromtitle = new HashMap<>();
    public static HashMap<String, String> dm_pending_bytitle = new HashMap<>();
    public static HashMap<String, String> dm_pending_audio_bytitle = new HashMap<>();
    public static HashMap<String, String> dm_status_bytitle = new HashMap<>();
    public static HashMap<String, String> dm_filepath_bytitle = new HashMap<>();
    public static HashMap<String, String> dm_getsource_bytitle = new HashMap<>();
    public static HashMap<String, String> bookmarks_title_links = new HashMap<>();
    public static HashMap<String, String> history_title_link = new HashMap<>();
    public static HashMap<String, String> title_newtitle = new HashMap<>();
    public static HashMap<String, String> history_title_favicon = new HashMap<>();
    public static ArrayList<String> dm_listoftitles = new ArrayList<>();
    public static boolean webviewisblack = true;
    public static boolean darkmode = false;
    public static boolean dm_fragment_alive = false;
    public static boolean history_fragment_alive = false;
    public static int current_download_id = 0;
    public static String pathofaudio = "empty";
    public static String mobile_useragent = "default";
    public static String desktop_useragent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36";
    public static String pathofvideo = "empty";
    /**
     * These defaults of false are what the settings screen shows when splash finds no stored key.
     */
    public static boolean check_switch_wifi = false;
    public static boolean check_switch_darkmode = false;
    public static boolean check_switch_album = false;
    public static boolean isPrivateBrowsingEnabled = false;
    public static boolean isfloat_active = false;
    public static boolean first_interstitialad=false;
    public static boolean second_interstitialad=false;

// Convert a map to a string
    public static String convertmaptostring(HashMap<String, String> map) {
        // Gson writes the map as a flat JSON object, for example a map from "Clip" to "done"
        // becomes {"Clip":"done"}.
        return new Gson().toJson(map);
    }

    /**
     * The anonymous TypeToken subclass keeps the full HashMap<String, String> type, which erasure
     * would otherwise lose, so Gson builds that map type. For example, {"Clip":"done"} parses back
     * to one entry, Clip mapped to done.
     */
    public static HashMap<String, String> convertstringtomap(String map) {
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return new Gson().fromJson(map, type);
    }


}

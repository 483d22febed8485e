/*
 * Hosts an in-app browser with site shortcut buttons, back and refresh buttons, and a floating
 * download button. While pages load, the WebViewClient clears the remembered video link when a
 * page starts, then keeps the last loaded resource URL containing ".mp4". The chrome client keeps
 * the latest page title. Tapping download first checks that a link exists and, when
 * ut.check_switch_wifi is set, that the active network is Wi-Fi. downloadvideo then starts a
 * PRDownloader job named after the title, and progress and outcome flow into the shared ut.dm_*
 * maps and, while ut.dm_fragment_alive is true, into the activity's fragb.updateprogress.
 */
package drabeto.shahids.videodownloaderapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class fragmentA extends Fragment implements View.OnClickListener {
    String btn_click_id = "noid";
    Button fbbtn, vimeobtn, backwebview, refreshwebview, dailybtn, instabtn, forwardwebview;
    LinearLayout layoutof_btns;

    ProgressBar wv_pb;
    WebView wv;
    ImageButton float_btn_download;




    String whichnetwork = "empty";
    Timer t = new Timer();
    EditText ed;
    public static final int REQUEST_PERMISSION_SETTING = 1;

    Bitmap imageBmp;
    /**
     * videolink is null until a ".mp4" resource loads on the current page; title is the latest
     * page title and becomes the download's file name.
     */
    String videolink, title;
    /**
     * Holds the id PRDownloader returned for the most recent download; each new download
     * overwrites it.
     */
    int downloadid = 0;
    HashMap<String, String> geturlofaudioandvideofromtitle = new HashMap<>();
    HashMap<String, String> geturlofaudioonlyfromtitle = new HashMap<>();
    HashMap<String, String> geturlofvideoonlyfromtitle = new HashMap<>();
    HashMap<String, Bitmap> getimagefromtitle = new HashMap<>();
    HashMap<String, String> gettypefromtitle = new HashMap<>();
    ArrayList<String> listoftitles = new ArrayList<>();
    boolean bottomdialog_showornot = false;



    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.activitymain, container, false);

        Log.e("fragA", " hello i m frag ment a");
        ed = rootView.findViewById(R.id.tested);


        layoutof_btns = rootView.findViewById(R.id.btns_layout);

        fbbtn = rootView.findViewById(R.id.testbtn1);
        vimeobtn = rootView.findViewById(R.id.testbtn2);
        dailybtn = rootView.findViewById(R.id.testbtn3);
        dailybtn.setOnClickListener(this);

        fbbtn.setOnClickListener(this);
        vimeobtn.setOnClickListener(this);
        instabtn = rootView.findViewById(R.id.testbtn4);
        instabtn.setOnClickListener(this);

        backwebview = rootView.findViewById(R.id.wv_back);
        backwebview.setOnClickListener(this);
        refreshwebview = rootView.findViewById(R.id.wv_refresf);
        refreshwebview.setOnClickListener(this);
        wv = rootView.findViewById(R.id.webviewtest);
        wv_pb = rootView.findViewById(R.id.loadingwv);
        // The bar spins without a value; it starts hidden and is only made visible by
        // passdatatofraga, so pages reached by tapping links inside the view never show it.
        wv_pb.setIndeterminate(true);
        wv_pb.setVisibility(View.INVISIBLE);
        wv.setOnClickListener(this);

        wv.getSettings().setJavaScriptEnabled(true);




        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.e("list title", ".... "+ title + view.getHitTestResult().getExtra() );
                // Qualified with fragmentA.this because the callback parameter named title shadows
                // the field.
                fragmentA.this.title = title;
                // Records the title against the page's current URL; a repeated title is put again
                // with the newer URL.
                ut.history_title_link.put(title, view.getUrl());
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Intermediate progress values are ignored; only a full load hides the bar.
                if (newProgress==100){
                    wv_pb.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);
                Log.e("list title touch", ".... "+ view.getTitle() + url  + view.getHitTestResult().getExtra());
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("list title js", ".... "+ view.getTitle() + url + message + view.getHitTestResult().getExtra());

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                Log.e("list title icon", ".... "+ view.getTitle() + view.getHitTestResult().getExtra() + (icon == null));
            }

            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
                Log.e("list title focus", ".... "+ view.getTitle() + view.getHitTestResult().getExtra());
            }
        });




        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared on every page start so a video found on the previous page is never
                // offered for download on the new one.
                videolink = null;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The match is a plain substring test, so ".mp4" in a query string also counts,
                // and the last match wins: a page loading a.mp4 and then b.mp4 leaves b.mp4.
                if (url.contains(".mp4")){
                    videolink = url;
                }
            }
        });

        // The first page shown, with the same address put in the text field.
        ed.setText("https://m.facebook.com/");
        wv.loadUrl("https://m.facebook.com/");






        float_btn_download = rootView.findViewById(R.id.download_btn_float);
        float_btn_download.setOnClickListener(this);
        // Half transparent so the page underneath stays visible.
        float_btn_download.setAlpha(0.5f);


        return rootView;
    }


    @Override
    public void onClick(View view) {
        // The web view also has this listener but matches no case, so its clicks do nothing here.
        switch (view.getId()) {
            case R.id.testbtn1:
                passdatatofraga("https://m.facebook.com/");
                break;
            case R.id.testbtn2:
                passdatatofraga("https://vimeo.com/");
                break;
            case R.id.testbtn3:
                passdatatofraga("https://www.dailymotion.com/");
                break;
            case R.id.testbtn4:
                passdatatofraga("https://www.instagram.com/");
                break;
            case R.id.wv_back:
                if (wv.canGoBack()) wv.goBack();
                break;
            case R.id.wv_refresf:
                wv.reload();
                break;
            case R.id.download_btn_float:
                if (videolink == null) {
                    Toast.makeText(getActivity(), "No video found on this page", Toast.LENGTH_SHORT).show();
                    break;
                }
                // getActiveNetworkInfo returns null with no active network; the check below treats
                // that the same as a non-Wi-Fi network.
                NetworkInfo network = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // With the switch off, the download starts on any network, including none at all.
                if (ut.check_switch_wifi && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
                    Toast.makeText(getActivity(), "Wi-Fi only is on: connect to Wi-Fi to download", Toast.LENGTH_SHORT).show();
                    break;
                }
                downloadvideo();
                break;
        }
    }

    //    downloads videolink into Downloads/my_videos/<title>.mp4 and records it in the ut.dm_* lists
    private void downloadvideo() {
        String name = (title != null ? title : Uri.parse(videolink).getLastPathSegment()).replace('/', '_');
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "my_videos");
        // The full path is kept so it can be recorded below and passed to the media scanner on
        // completion.
        String path = new File(folder, name + ".mp4").getPath();
        // The activity is captured once here so the later callbacks reach it through main.
        MainActivity main = (MainActivity) getActivity();
        // start returns the download id at once; the listeners fire later as the transfer runs.
        downloadid = PRDownloader.download(videolink, folder.getPath(), name + ".mp4").build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // The totalBytes guard avoids dividing by zero when the size is unknown.
                        // Multiplying by 100 before the integer division keeps the percentage:
                        // 2,500,000 of 10,000,000 bytes gives 25.
                        if (ut.dm_fragment_alive && progress.totalBytes > 0) {
                            main.fragb.updateprogress(name, (int) (progress.currentBytes * 100 / progress.totalBytes));
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // On success the title leaves the pending map, its status becomes
                        // "COMPLETED" and the progress display gets a final 100.
                        ut.dm_pending_bytitle.remove(name);
                        ut.dm_status_bytitle.put(name, "COMPLETED");
                        if (ut.dm_fragment_alive) main.fragb.updateprogress(name, 100);
                        // When the album switch is on, the media scanner indexes the new file so
                        // gallery apps can list it.
                        if (ut.check_switch_album) {
                            MediaScannerConnection.scanFile(main.getApplicationContext(), new String[]{path}, null, null);
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        Log.e("download", name + " " + error.getMessage());
                        // On failure the title leaves the pending map and its status becomes
                        // "interrupted", with no progress update.
                        ut.dm_pending_bytitle.remove(name);
                        ut.dm_status_bytitle.put(name, "interrupted");
                    }
                });
        // These records are written right after start returns and are keyed by name, so
        // downloading a page with the same name again overwrites each map entry. The title list
        // only gets the name once.
        ut.dm_geturlofaudioandvideofromtitle.put(name, videolink);
        ut.title_newtitle.put(name, wv.getUrl());
        if (!ut.dm_listoftitles.contains(name)) ut.dm_listoftitles.add(name);
        // The pending entry is put here; the completion and error handlers remove it.
        ut.dm_pending_bytitle.put(name, videolink);
        // The numeric id is stored as a String.
        ut.dm_getdownloadIDfromtitle.put(name, String.valueOf(downloadid));
        ut.dm_filepath_bytitle.put(name, path);
    }

    /**
     * Loads the given address, mirrors it into the text field and shows the loading bar until
     * progress reaches 100.
     */
    public void passdatatofraga(String data){
        Log.e("pass", "data us passed:  " + data);
        ed.setText(data);
        wv_pb.setVisibility(View.VISIBLE);
        wv.loadUrl(data);

    }

}

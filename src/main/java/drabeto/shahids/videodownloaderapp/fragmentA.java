package drabeto.shahids.videodownloaderapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class fragmentA extends Fragment implements View.OnClickListener {
    String btn_click_id = "noid";
    Button fbbtn, vimeobtn, backwebciew, refreshwebview, dailybtn, instabtn, forwardwebview;
    LinearLayout layoutof_btns;

    ProgressBar wv_pb;
    WebView wv;
    ImageButton float_btn_download;




    String whichnetwork = "empty";
    Timer t = new Timer();
    EditText ed;
    public static final int REQUEST_PERMISSION_SETTING = 1;

    Bitmap imageBmp;
    String videolink, title;
    int idd = 0;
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
        ed = (EditText)rootView.findViewById(R.id.tested);


        layoutof_btns = (LinearLayout) rootView.findViewById(R.id.btns_layout);

        fbbtn = (Button) rootView.findViewById(R.id.testbtn1);
        vimeobtn = (Button) rootView.findViewById(R.id.testbtn2);
        dailybtn = (Button) rootView.findViewById(R.id.testbtn3);
        dailybtn.setOnClickListener(this);

        fbbtn.setOnClickListener(this);
        vimeobtn.setOnClickListener(this);
        instabtn = (Button) rootView.findViewById(R.id.testbtn4);
        instabtn.setOnClickListener(this);

        backwebciew = (Button) rootView.findViewById(R.id.wv_back);
        backwebciew.setOnClickListener(this);
        refreshwebview = (Button) rootView.findViewById(R.id.wv_refresf);
        refreshwebview.setOnClickListener(this);
        wv = (WebView) rootView.findViewById(R.id.webviewtest);
        wv_pb = rootView.findViewById(R.id.loadingwv);
        wv_pb.setIndeterminate(true);
        wv_pb.setVisibility(View.INVISIBLE);
        wv.setOnClickListener(this);

        wv.getSettings().setJavaScriptEnabled(true);




        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.e("list title", ".... "+ title + view.getHitTestResult().getExtra() );
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                boolean icona = false;
                if (icon == null){
                     icona = true;
                } else {
                     icona = false;
                }
                Log.e("list title icon", ".... "+ view.getTitle() + view.getHitTestResult().getExtra() + icona);
            }

            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
                Log.e("list title focus", ".... "+ view.getTitle() + view.getHitTestResult().getExtra());
            }
        });




        ed.setText("https://m.facebook.com/");
        wv.loadUrl("https://m.facebook.com/");






        float_btn_download = (ImageButton)rootView.findViewById(R.id.download_btn_float);
        float_btn_download.setOnClickListener(this);
        float_btn_download.setAlpha(0.5f);


        return rootView;
    }


    @Override
    public void onClick(View view) {

    }

    public void passdatatofraga(String data){
        Log.e("pass", "data us passed:  " + data);


    }

}

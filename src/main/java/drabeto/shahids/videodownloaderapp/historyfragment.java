/*
 * Lists the titles and links in ut.history_title_link and, on a tap, hands that row's link to
 * MainActivity.onitemclick_history. The titles are copied once in onCreateView into listoftitle,
 * whose order gives the row positions used by both the adapter and onItemClick.
 * ut.history_fragment_alive is true from creation through start and resume, and false after pause
 * or stop.
 */
package drabeto.shahids.videodownloaderapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class historyfragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Snapshot of the map keys taken in onCreateView; it stays null when the map is empty, but
     * then no adapter is set and no row can be tapped.
     */
    ArrayList<String> listoftitle;
    ListView listview_history;
    TextView nohistoryview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listviewforhistory, container, false);
        listview_history=view.findViewById(R.id.listview_history);
        listview_history.setOnItemClickListener(this);
        nohistoryview=view.findViewById(R.id.no_history_text);
        nohistoryview.setVisibility(View.INVISIBLE);
        // With no entries the adapter is left unset and the empty-history text is shown instead.
        if(ut.history_title_link!=null && ut.history_title_link.size()>0){
            listoftitle = new ArrayList<String>(ut.history_title_link.keySet());
            listview_history.setAdapter(new customlistview());
        }else{
            //show no history text
            nohistoryview.setVisibility(View.VISIBLE);
        }
        ut.history_fragment_alive=true;

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

        ut.history_fragment_alive=true;

    }
    @Override
    public void onStart() {
        super.onStart();
        ut.history_fragment_alive=true;
    }


    @Override
    public void onPause() {
        super.onPause();
        ut.history_fragment_alive=false;

    }
    @Override
    public void onStop() {
        super.onStop();
        ut.history_fragment_alive=false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the snapshot list, so the map must still hold that title; a title
        // removed since then yields a null link.
        String fullurl = ut.history_title_link.get(listoftitle.get(i));
        if(getActivity()!=null){
            Log.e("onclick","fragment");
            ((MainActivity)getActivity()).onitemclick_history(fullurl);

        }
    }

    private class customlistview extends BaseAdapter {

        @Override
        public int getCount() {
            return listoftitle.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Each call inflates a fresh row. The icon comes from the first matching substring in the
         * order facebook, vimeo, dailymotion, twitter, instagram, google, so a link containing
         * both "vimeo" and "google" gets the vimeo icon, and a link matching none keeps the
         * layout's own image. The link must be non-null because contains is called on it.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.rowhistorylistview, viewGroup, false);
            viewHolder.title = view.findViewById(R.id.titleofhistory);
            viewHolder.url = view.findViewById(R.id.linkofhistory);
            viewHolder.title.setText(listoftitle.get(position));
            String url = ut.history_title_link.get(listoftitle.get(position));
            viewHolder.url.setText(url);
           viewHolder.imageview=view.findViewById(R.id.history_image);
            if(url.contains("facebook")){
                viewHolder.imageview.setImageResource(R.drawable.ic_facebook_svgrepo_com);
            }
            else if(url.contains("vimeo")){
                viewHolder.imageview.setImageResource(R.drawable.ic_vimeo_svgrepo_com);
            }
            else if(url.contains("dailymotion")){
                viewHolder.imageview.setImageResource(R.drawable.ic_dailymotion_svgrepo_com);
            }
            else if(url.contains("twitter")){
                viewHolder.imageview.setImageResource(R.drawable.ic_twitter_svgrepo_com);
            }
            else if(url.contains("instagram")){
                viewHolder.imageview.setImageResource(R.drawable.ic_instagram_svgrepo_com);
            }
            else if(url.contains("google")){
                viewHolder.imageview.setImageResource(R.drawable.ic_google_svgrepo_com);
            }



            return view;
        }

        private class ViewHolder {
            protected TextView title;
            protected TextView url;
            protected ImageView imageview;

        }
    }





}

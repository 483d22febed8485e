/*
 * Shows the download manager list: each row is a title taken from the shared ut maps, with its
 * status, a progress bar, a thumbnail, a pause/resume button and an options sheet. onCreateView
 * rebuilds ut.dm_listoftitles from the keys of ut.dm_geturlofaudioandvideofromtitle. The adapter
 * then reads that list plus the per-title maps for status, download ID, pending state and file
 * path. updateprogress is called from outside to redraw one visible row, and ut.dm_fragment_alive
 * is true while the fragment is created, started or resumed and false once it is paused. Tapping a
 * row plays the saved file, while the options sheet renames the entry, copies its path, shares it,
 * opens its source link or removes it.
 */
package drabeto.shahids.videodownloaderapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public class fragmentB extends Fragment implements AdapterView.OnItemClickListener{

    ListView listof_downloadablevideos;
    /**
     * Title the open options sheet acts on; a rename replaces it, so the sheet's rename, share,
     * web and delete actions follow the new key.
     */
    String optionstitle;

    customlistview adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dmlayout, container, false);

        listof_downloadablevideos=view.findViewById(R.id.dm_listview);
        // The list is rebuilt from the map's keys only when the map has entries; otherwise the
        // earlier ut.dm_listoftitles is kept, and getCount reads it, so it must already exist.
        if(ut.dm_geturlofaudioandvideofromtitle!=null && ut.dm_geturlofaudioandvideofromtitle.size()>0){
            ut.dm_listoftitles = new ArrayList<String>(ut.dm_geturlofaudioandvideofromtitle.keySet());
        }
        adapter = new customlistview();
        listof_downloadablevideos.setAdapter(adapter);

        listof_downloadablevideos.setOnItemClickListener(this);
        ut.dm_fragment_alive=true;

        return view;
    }

    /**
     * Redraws one row for a running download. The title's index in ut.dm_listoftitles minus the
     * first visible position gives the child index: a title at 7 with first visible 5 is child 2.
     * Rows scrolled off screen, or titles not in the list (index -1, so a negative child index),
     * give no child, so the call only logs and the percentage is not kept.
     */
    public void updateprogress(String title,int perc)
    {
        int pos=ut.dm_listoftitles.indexOf(title);
        View v = listof_downloadablevideos.getChildAt(pos -listof_downloadablevideos.getFirstVisiblePosition());
        if(v==null){
            Log.e("update list","view is null");
            return;
        }
        ProgressBar progcompletehori=v.findViewById(R.id.dm_progress_horizontal);
        TextView statusview = v.findViewById(R.id.statuslayout);
        statusview.setVisibility(View.VISIBLE);
        statusview.setText("Downloading....");
        progcompletehori.setVisibility(View.VISIBLE);
        progcompletehori.setIndeterminate(false);
        progcompletehori.setProgress(perc);
        // At 100 the bar is hidden and the text switches to completed; lower values keep the bar
        // visible and determinate.
        if(perc==100){
            statusview.setText("Download Completed");
            progcompletehori.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The key comes from the tag getView stores under R.string.title, not from position i.
        String key = view.getTag(R.string.title).toString();
        Log.e("paths",ut.dm_filepath_bytitle.toString());
        if(ut.dm_filepath_bytitle.containsKey(key)){
            // The file is rebuilt in public Downloads/my_videos from the name cut out of the
            // stored path, rather than opened at the stored path itself.
            File path = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File folder = new File(path, "my_videos");
            Log.e("imagepath","...."+ut.dm_filepath_bytitle.get(key));
             String filename=gettitlefromitspath(ut.dm_filepath_bytitle.get(key));
            Log.e("imagepath","...."+filename);
            File videofile = new File(folder, filename);
            try {
                // getUriForFile needs this authority to match a provider declared by the app and
                // the file to sit under its configured paths; a failure there, or no activity able
                // to play the video, lands in the catch and is only logged.
                Uri uri = FileProvider.getUriForFile(
                        getActivity(),
                        "com.shahids.videodownloaderapp.provider",
                       videofile);

                Intent watchvideo = new Intent(Intent.ACTION_VIEW,uri);
                watchvideo.setDataAndType(uri, "video/mp4");
                // setFlags replaces any earlier flags; the read grant lets the receiving player
                // open the content URI.
                watchvideo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(watchvideo);
            } catch (Throwable e) {
                Log.e("error","unable to open video"+e.getLocalizedMessage());
            }

        }else{
            Toast.makeText(getActivity(),"Video is not present!",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns the text from the character at the start of "my_videos/" plus 9 through the end of
     * ".mp4", so both markers must occur in the path. Example: "/x/my_videos/a.mp4" gives begin
     * 3+9=12 and end 14+4=18, so "/a.mp4", which is then used as the child name under the folder.
     */
    private String gettitlefromitspath(String path) {
        return path.substring(path.indexOf("my_videos/") + 9, path.indexOf(".mp4") + 4);
    }
    private void showbottomsheetof_options(String title,String url,String path){
        optionstitle = title;

        Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        View sheetView = getLayoutInflater().inflate(R.layout.more_opts, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        // Full width, wrap height and bottom gravity make the plain dialog sit at the bottom like
        // a sheet.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView title_view=sheetView.findViewById(R.id.title_opt);
        TextView title_path=sheetView.findViewById(R.id.path_opt);
        TextView title_share=sheetView.findViewById(R.id.share_opt);
        TextView title_web=sheetView.findViewById(R.id.web_opt);
        TextView title_delete=sheetView.findViewById(R.id.del_opt);

        title_view.setText(title);

        title_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Uses the path captured when the row's menu button was pressed.
             showdialogtoeditandcopy("path",path);

            }
        });
        title_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field, so a second rename from the same sheet starts from the latest
                // title.
                showdialogtoeditandcopy("edit",optionstitle);
            }
        });
        title_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link comes from ut.title_newtitle, not from the download URL map; without an
                // entry only a toast is shown and the sheet stays open.
                if(getActivity()!=null && ut.title_newtitle.containsKey(optionstitle)){
                    Log.e("link",".... "+ut.title_newtitle.get(optionstitle));
         ((MainActivity)getActivity()).onitemclick_history(ut.title_newtitle.get(optionstitle));
         mBottomSheetDialog.dismiss();
                }else{
                    Toast.makeText(getActivity(),"Link not present",Toast.LENGTH_SHORT).show();

                }

            }
        });
        title_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Resolves the file the same way as onItemClick, then sends it as EXTRA_STREAM
               // through a chooser with the read grant.
               String key = optionstitle;
                Log.e("paths",ut.dm_filepath_bytitle.toString());
                if(ut.dm_filepath_bytitle.containsKey(key)){
                    File path = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File folder = new File(path, "my_videos");
                    Log.e("imagepath","...."+ut.dm_filepath_bytitle.get(key));
                    String filename=gettitlefromitspath(ut.dm_filepath_bytitle.get(key));
                    Log.e("imagepath","...."+filename);
                    File videofile = new File(folder, filename);
                    try {
                        Uri uri = FileProvider.getUriForFile(
                                getActivity(),
                                "com.shahids.videodownloaderapp.provider",
                                videofile);

                        Intent sharevideo = new Intent(Intent.ACTION_SEND,uri);
                        sharevideo.setDataAndType(uri, "video/mp4");
                        sharevideo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharevideo.putExtra(Intent.EXTRA_STREAM,uri);
                        startActivity(Intent.createChooser(sharevideo,null));
                    } catch (Throwable e) {
                        Log.e("error","unable to open video"+e.getLocalizedMessage());
                    }

                }else{
                    Toast.makeText(getActivity(),"Video is not present!",Toast.LENGTH_SHORT).show();

                }


            }
        });

        title_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Entries whose stored status contains "interrupted" also lose their file: the title
             // is removed only if File.delete succeeds, otherwise a toast is shown and everything
             // stays. This branch needs a path in ut.dm_filepath_bytitle for the title.
             if(ut.dm_status_bytitle.containsKey(optionstitle) && ut.dm_status_bytitle.get(optionstitle).contains("interrupted")){
                // delete the file from storage
                 File path = Environment
                         .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                 File folder = new File(path, "my_videos");

                  String filename=gettitlefromitspath(ut.dm_filepath_bytitle.get(optionstitle));

                   File videofile = new File(folder, filename);
                   if(videofile.delete()){

                       ut.dm_geturlofaudioandvideofromtitle.remove(optionstitle);
                       ut.dm_listoftitles.remove(optionstitle);
                       adapter.notifyDataSetChanged();
                       // The snackbar is moved to the top by rewriting the gravity of its
                       // FrameLayout params; the cast needs the snackbar view to carry that params
                       // type.
                       Snackbar snackbar = Snackbar
                               .make(getActivity().findViewById(android.R.id.content), "Deleted", Snackbar.LENGTH_LONG);
                       View snackBarView = snackbar.getView();
                       int snackbarColor=getResources().getColor(R.color.yellow_float);
                       snackBarView.setBackgroundColor(snackbarColor);
                       FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)snackBarView.getLayoutParams();
                       params.gravity = Gravity.TOP;
                       snackBarView.setLayoutParams(params);
                       snackbar.show();
                       mBottomSheetDialog.dismiss();
                   }else{
                       Toast.makeText(getActivity(),"Unable to delete",Toast.LENGTH_SHORT).show();
                   }
             }else{
                 // Any other status only drops the title from the URL map and the visible list;
                 // the file and the other title-keyed maps keep their entries.
                 ut.dm_geturlofaudioandvideofromtitle.remove(optionstitle);
                 ut.dm_listoftitles.remove(optionstitle);
                 adapter.notifyDataSetChanged();
                 mBottomSheetDialog.dismiss();

             }
            }
        });

        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.show();

    }


    /**
     * Builds one dialog for two jobs chosen by order: "path" shows the value and copies it on
     * Copy, and "edit" shows the title and renames it on Ok. Any other order gives a dialog titled
     * "---" whose button does nothing.
     */
    private void showdialogtoeditandcopy(String order,String value) {

        // setup the alert builder
        final String title;
        final String ok_text ;
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.edit_opt, null);
        AlertDialog.Builder builder;
        // Lollipop and newer wrap the context in the Material3 alert theme; older devices pass the
        // AppCompat dialog theme directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_Material3_Light_Dialog_Alert));
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog);
        }
        EditText ed=inflate.findViewById(R.id.ed_title_opt);
        String oldtitle=null;
        if(order.contentEquals("path")){
            ok_text="Copy";
            title="Path";
            ed.setText(value);

        }else if(order.contentEquals("edit")){
            ok_text="Ok";
            title="Rename";
             ed.setText(value);
            oldtitle=value;

        }else{
            ok_text="---";
            title="---";

        }

    // Copied into an effectively final local so the anonymous listener can read it.
    String finalOldtitle = oldtitle;
    builder.setPositiveButton(ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(order.contentEquals("edit")){
                // The rename runs only when the old title is still a key and the edited text is
                // not already one, so an existing entry is never overwritten; unchanged text fails
                // the second test and does nothing.
                if(finalOldtitle!=null && ut.dm_geturlofaudioandvideofromtitle!=null && ut.dm_geturlofaudioandvideofromtitle.containsKey(finalOldtitle) && !ut.dm_geturlofaudioandvideofromtitle.containsKey(ed.getText().toString())){
                    String geturl = ut.dm_geturlofaudioandvideofromtitle.get(finalOldtitle);
                     String newtitle=ed.getText().toString();
                     // Updating the field keeps the open sheet pointing at the renamed entry.
                     optionstitle=newtitle;
                    ut.dm_geturlofaudioandvideofromtitle.put(newtitle,geturl);
                    ut.dm_geturlofaudioandvideofromtitle.remove(finalOldtitle);
                    // Remove then add moves the title to the end of the list, e.g. [A, B, C] with
                    // A renamed to D becomes [B, C, D].
                    ut.dm_listoftitles.remove(finalOldtitle);
                    ut.dm_listoftitles.add(newtitle);
                    adapter.notifyDataSetChanged();
                    //change title in title_newtitle
                    if(getActivity()!=null && ut.title_newtitle.containsKey(finalOldtitle)){
                        String s = ut.title_newtitle.get(finalOldtitle);
                        ut.title_newtitle.put(newtitle,s);
                        ut.title_newtitle.remove(finalOldtitle);
                    }

                    // Each remaining title-keyed map is moved the same way, and only when it
                    // already holds the old title, so no map gains an entry it lacked.
                    if(ut.dm_status_bytitle!=null && ut.dm_status_bytitle.containsKey(finalOldtitle)){
                      String s = ut.dm_status_bytitle.get(finalOldtitle);
                        ut.dm_status_bytitle.put(newtitle,s);
                        ut.dm_status_bytitle.remove(finalOldtitle);
                    }
                    if(ut.dm_getdownloadIDfromtitle!=null && ut.dm_getdownloadIDfromtitle.containsKey(finalOldtitle)){
                        String s = ut.dm_getdownloadIDfromtitle.get(finalOldtitle);
                        ut.dm_getdownloadIDfromtitle.put(newtitle,s);
                        ut.dm_getdownloadIDfromtitle.remove(finalOldtitle);
                    }
                    if(ut.dm_filepath_bytitle!=null && ut.dm_filepath_bytitle.containsKey(finalOldtitle)){
                        String s = ut.dm_filepath_bytitle.get(finalOldtitle);
                        ut.dm_filepath_bytitle.put(newtitle,s);
                        ut.dm_filepath_bytitle.remove(finalOldtitle);
                    }





                }

            }
                else if(order.contentEquals("path")){
                    // Copies the exact value to the clipboard, using it as both the clip label and
                    // its text.
                    ed.setText(value);
                    ed.setClickable(false);
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(value,value);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(),"Path copied !",Toast.LENGTH_SHORT).show();

                }


            }
        });
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    });
    builder.setTitle(title)
            .setView(inflate)
            .show();

}


    /**
     * Logs ut.dm_listoftitles, so the list must exist by the time the fragment starts.
     */
    public void onStart() {
        super.onStart();
        ut.dm_fragment_alive=true;
        Log.e("frag","start"+ut.dm_listoftitles.toString());
    }
    /**
     * Clears the alive flag that onCreateView, onStart and onResume set.
     */
    public void onPause() {
        super.onPause();
        ut.dm_fragment_alive=false;
        Log.e("frag", "pause");
    }
    public void onResume() {
        super.onResume();
        ut.dm_fragment_alive=true;
        Log.e("frag", "resume");
    }




    /**
     * Adapter over ut.dm_listoftitles; getItem returns the position itself and every id is 0, so
     * the title is found through the row tag or the list.
     */
    private class customlistview extends BaseAdapter {

        @Override
        public int getCount() {
            return ut.dm_listoftitles.size();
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
         * A new row is inflated on every call and the recycled view is ignored, so the holder is
         * only a local bundle of views. Status is set in layers where later checks win:
         * PRDownloader state, then stored status, then queue state. Example: a title whose
         * download ID is RUNNING, with no stored status and a pending entry, ends as "In a
         * Queue..." with a spinning bar.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.row_dmlayout, viewGroup, false);
            viewHolder.Download = view.findViewById(R.id.download_btn_row);
            viewHolder.status=view.findViewById(R.id.statuslayout);
            viewHolder.Download.setVisibility(View.GONE);
            String title = ut.dm_listoftitles.get(position);
            viewHolder.title = view.findViewById(R.id.dm_title_video);
            viewHolder.title.setText(title);
            // This tag is the key onItemClick reads.
            view.setTag(R.string.title ,title);
            viewHolder.res_paus=view.findViewById(R.id.pause_resume);
            if(ut.dm_getdownloadIDfromtitle.containsKey(title)) {
                // The stored ID is a string and must parse as an int, or parseInt throws.
                int id = Integer.parseInt(ut.dm_getdownloadIDfromtitle.get(title));
                Status status = PRDownloader.getStatus(id);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText(status.toString());
                // Any state other than COMPLETED is shown as "INTRRUPTED".
                if(!status.toString().contentEquals("COMPLETED")) {
                    viewHolder.status.setText("INTRRUPTED");
                }
            }
           // The title travels on the button's tag, so the listener looks up the download ID at
           // click time.
           viewHolder.res_paus.setTag(title);
           viewHolder.res_paus.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   String title = view.getTag().toString();
                   if(!ut.dm_getdownloadIDfromtitle.containsKey(title)) return;
                   int id=Integer.parseInt( ut.dm_getdownloadIDfromtitle.get(title));
                   Status stat = PRDownloader.getStatus(id);
                Log.e("on_resume",".... "+title+stat.toString()+id);
                // Only RUNNING and PAUSED toggle; any other state leaves the click without effect.
                if (stat == Status.RUNNING) PRDownloader.pause(id);
                else if (stat == Status.PAUSED) PRDownloader.resume(id);


               }
           });
           viewHolder.more_opt = view.findViewById(R.id.more_dmlayout);
           viewHolder.more_opt.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   String url=null,path=null;
              // Both values stay null when the maps lack the title, and the sheet is opened with
              // them anyway.
              if(ut.dm_geturlofaudioandvideofromtitle!=null && ut.dm_geturlofaudioandvideofromtitle.containsKey(title)){
                  url= ut.dm_geturlofaudioandvideofromtitle.get(title);
              }
              if(ut.dm_filepath_bytitle!=null && ut.dm_filepath_bytitle.containsKey(title)){
                  path= ut.dm_filepath_bytitle.get(title);

              }
              showbottomsheetof_options(title, url, path);
               }
           });


            viewHolder.pb=view.findViewById(R.id.dm_progress_horizontal);

            // A stored status hides the bar and the pause button; any value but COMPLETED reads as
            // "Download Interrupted".
            if(ut.dm_status_bytitle.containsKey(title)){
               viewHolder.status.setText(ut.dm_status_bytitle.get(title));
              if(!ut.dm_status_bytitle.get(title).contentEquals("COMPLETED")) {
                  viewHolder.status.setText("Download Interrupted");
              }
               viewHolder.pb.setVisibility(View.GONE);
               viewHolder.res_paus.setVisibility(View.GONE);
            }
            // Without a stored status the row shows as queued, with the bar INVISIBLE so it still
            // keeps its space.
            if(!ut.dm_status_bytitle.containsKey(title)){
                viewHolder.pb.setVisibility(View.INVISIBLE);
                viewHolder.pb.setIndeterminate(false);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("In a Queue...");
            }
            // A pending entry overrides the above with a visible indeterminate bar.
            if(ut.dm_pending_bytitle.containsKey(title)) {
                viewHolder.pb.setVisibility(View.VISIBLE);
                viewHolder.pb.setIndeterminate(true);
                viewHolder.status.setText("In a Queue...");
            }

            viewHolder.image = view.findViewById(R.id.dm_image_video);
            RequestOptions options = new RequestOptions();
            // Glide loads the stored URL both as the full request and as its thumbnail, sized to
            // 100 by 100.
            Glide.with(getActivity()).load(ut.dm_geturlofaudioandvideofromtitle.get(title)).apply(options)
                    .thumbnail(Glide.with(getActivity()).load(ut.dm_geturlofaudioandvideofromtitle.get(title)))
                    .override(100, 100)
                    .into(viewHolder.image);
            return view;
        }

        /**
         * Groups one row's views while getView fills them; no row keeps it as a tag.
         */
        private class ViewHolder {
            protected TextView title;
            protected ImageView image;
            protected Button Download;
            protected TextView status;
            protected  ImageButton more_opt,res_paus;
            protected ProgressBar pb;
        }
    }

}

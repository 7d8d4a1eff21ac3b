/*
 * Shows the songs of one folder, chosen by index from the application's folder list, under a
 * header with the folder name, album art and a banner ad. onCreate resolves the song list and
 * folder name from the fragment arguments. onCreateView builds the themed view, starts the ad load
 * and defers the art load until the image is measured. The lifecycle overrides forward pause,
 * resume and destroy to the banner.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Tab4S extends ListFragment {

    private static final String TAG = "MyActivity";
    public static final String THEME = "chooseTheme";

    private String[] folderSt;
    private String folderLast;
    private ArrayList<Song> songList;
    private int viewnum;

    private View rootview;
    private TextView textView;
    private ImageView folderImage;

    private com.google.android.gms.ads.AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Songs come from the "songlist4" index and the header name from the "view_num" index.
        // Both must be in range of the folder list, or get() throws IndexOutOfBoundsException.
        int passedFolder = getArguments().getInt("songlist4");
        songList = ((MyApp)getActivity().getApplication()).getNewFolderList().get(passedFolder).getArray();
        // Only the first entry of this array is used, as the album id for the header art.
        folderSt = getArguments().getStringArray("folder_image");
        viewnum = getArguments().getInt("view_num");
        folderLast = ((MyApp) getActivity().getApplicationContext()).getNewFolderList().get(viewnum).getFolder();

        // SongAdapter2 receives the folder's own song list.
        setListAdapter(new SongAdapter2(getActivity(), songList));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootview = inflater.inflate(R.layout.tab4s, container, false);

        // A view made again for this fragment replaces its banner, so the old one is destroyed.
        if (mAdView != null) mAdView.destroy();
        mAdView = (com.google.android.gms.ads.AdView) rootview.findViewById(R.id.adView_detail);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The banner is shown once an ad loads and set to GONE on failure, so a failed load takes
        // no space in the layout.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                mAdView.setVisibility(View.GONE);
            }
        });

        ListView ls = (ListView) rootview.findViewById(android.R.id.list);
        TextView empty = (TextView) rootview.findViewById(android.R.id.empty);
        LinearLayout backgr = (LinearLayout) rootview.findViewById(R.id.tab4Scontainer);

        // Uses the same four theme strings as the list tabs, but also paints the outer container.
        // An unknown value leaves the layout's colors.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((MyApp)getActivity().getApplicationContext());
        String theme = prefs.getString(THEME, "0");
        if (theme.equals("0")){
            ls.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setTextColor(Color.parseColor("#000000"));
            backgr.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }else if (theme.equals("1")){
            ls.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setTextColor(Color.parseColor("#ffffff"));
            backgr.setBackgroundColor(Color.parseColor("#30415D"));
        }else if (theme.equals("2")){
            ls.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setTextColor(Color.parseColor("#ffffff"));
            backgr.setBackgroundColor(Color.parseColor("#0F0F0F"));
        }else if (theme.equals("3")){
            ls.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setTextColor(Color.parseColor("#ffffff"));
            backgr.setBackgroundColor(Color.parseColor("#91004C"));
        }

        textView = (TextView) rootview.findViewById(R.id.fold_name);
        textView.setText("  " + folderLast);

        folderImage= (ImageView)rootview.findViewById(R.id.folder_img);
        // load the album art once the image view has been measured
        folderImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the load run on the first pre-draw only;
                // otherwise each later frame would start another Glide request.
                folderImage.getViewTreeObserver().removeOnPreDrawListener(this);
                @SuppressWarnings("unused") int finalHeight = folderImage.getMeasuredHeight();
                @SuppressWarnings("unused") int finalWidth = folderImage.getMeasuredWidth();
                try {
                    // getActivity() returns null once the fragment is detached, and the load is
                    // skipped then.
                    if (folderImage != null && getActivity() != null){
                        Uri albumArtUri = ContentUris.withAppendedId(
                                Uri.parse("content://media/external/audio/albumart"), Long.parseLong(folderSt[0]));
                        // Glide resizes the art to the measured view size, shows the folder
                        // drawable until it arrives, crops it to fill and fades it in.
                        Glide.with(getActivity())
                                .load(albumArtUri)
                                .override(folderImage.getMeasuredWidth(), folderImage.getMeasuredHeight())
                                .placeholder(R.drawable.folder_normal)
                                .centerCrop()
                                .animate(R.anim.fade_in)
                                .into(folderImage);
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }
                // Returning true lets the current frame go on drawing.
                return true;
            }
        });
        return rootview;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onPause(){
        super.onPause();
        // The null check covers a pause before onCreateView has assigned a banner.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        // The banner resumes before the fragment's own resume work runs.
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // This destroys the banner of the latest view; onCreateView has already destroyed any
        // earlier one.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}

/*
 * Shows the songs of one playlist, chosen by an index in the arguments, under a banner ad, with
 * the same four-way theme coloring as the list tabs. onCreate picks the song list and sets the
 * adapter. onCreateView replaces and loads the banner and colors the views. The pause, resume and
 * destroy overrides pass the fragment's lifecycle on to the banner.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Tab5S extends ListFragment {

    private static final String TAG = "MyActivity";
    public static final String THEME = "chooseTheme";

    private String[] playlistST;
    private ArrayList<Song> songList;
    private ImageView imageView;
    private View rootview;

    private com.google.android.gms.ads.AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // "songlist5" must be a valid index into the playlists, or get() throws
        // IndexOutOfBoundsException.
        int passedPlaylist = getArguments().getInt("songlist5");
        // When getterPlaylists() returns null, songList stays null and SongAdapterPl is built with
        // null.
        if (((MyApp)getActivity().getApplication()).getterPlaylists() != null) {
            songList = ((MyApp) getActivity().getApplication()).getterPlaylists().get(passedPlaylist).getArray();
        }
        setListAdapter(new SongAdapterPl(getActivity(), songList));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootview = inflater.inflate(R.layout.tab5s, container, false);

        // A view made again for this fragment replaces its banner, so the old one is destroyed.
        if (mAdView != null) mAdView.destroy();
        // mAdView now refers to the banner of the newest view, and the lifecycle overrides below
        // act on that one.
        mAdView = (com.google.android.gms.ads.AdView) rootview.findViewById(R.id.adView_detail);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A loaded ad makes the banner visible, and a failure sets it to GONE so it takes no
        // layout space.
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

        LinearLayout backgr = (LinearLayout) rootview.findViewById(R.id.tab5Scontainer);

        // The theme string picks one background for list, empty view and the outer container. Only
        // "0" gives black empty text, and values outside "0" to "3" keep the layout colors.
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

        return rootview;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onPause(){
        super.onPause();
        // The banner is null if the fragment pauses before onCreateView ran, so nothing is paused
        // then.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            // The banner resumes before super.onResume() runs.
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Only the latest view's banner is still held here; onCreateView destroyed any earlier
        // one.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}

/*
 * Shows the songs of one album reached from search results, using the same layout and theme colors
 * as the album detail view, but with a SearchAdapter for the rows. onCreate looks the album up by
 * the "songlist3" index in the application's album list and sets the adapter. onCreateView, which
 * the lifecycle runs afterwards, builds the banner ad, colors the views, writes the album name
 * from the first song and loads the art once the image is measured. The pause, resume and destroy
 * overrides forward each of those lifecycle steps to the current banner.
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

public class Tab3SSearch extends ListFragment {

    public static final String THEME = "chooseTheme";
    /**
     * Filled in onCreate. onCreateView reads entry 0 for the album name, so the chosen album must
     * hold at least one song.
     */
    private ArrayList<Song> songList;
    private TextView textView;
    /**
     * Only element 0 is read; it is parsed as the album id for the art URI.
     */
    private String[] albumSt;
    private ImageView albumImage;
    /**
     * The banner of the current view; the lifecycle overrides below pause, resume and destroy it.
     */
    private AdView mAdView;
    private static final String TAG = "MyActivity";
    private View rootview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Precondition: the "songlist3" argument is a valid index into the app's album list. An
        // absent key gives 0 from getInt, and an out-of-range index makes get throw.
        int albumIndex = getArguments().getInt("songlist3");

        ///////////LIST////////////////

        ArrayList<Album> albumList = ((MyApp) getActivity().getApplication()).getterAlbumList();

        Album album = albumList.get(albumIndex);
        songList = album.getArray();

        albumSt = getArguments().getStringArray("album_image");

        // Rows are drawn by SearchAdapter instead of the SongAdapter2 used by the plain album
        // view.
        SearchAdapter adapter = new SearchAdapter(getActivity(), songList);
        setListAdapter(adapter);



    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The default shared preferences of the application context are used, so this reads the
        // same THEME key the other tabs use.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        rootview = inflater.inflate(R.layout.tab3s, container, false);

        // A view made again for this fragment replaces its banner, so the old one is destroyed.
        if (mAdView != null) mAdView.destroy();
        mAdView = (AdView) rootview.findViewById(R.id.adView_detail);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        // The banner becomes visible only once an ad has loaded, and is set to GONE on failure, so
        // a missing ad leaves no gap.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }
        });


        ListView ls = (ListView) rootview.findViewById(android.R.id.list);
        TextView empty = (TextView) rootview.findViewById(android.R.id.empty);
        LinearLayout container1 = (LinearLayout) rootview.findViewById(R.id.tab3Scontainer);

        // Theme values "0" to "3" each set one background on the list, the empty view and the
        // container, plus the empty view's text color; other values keep the layout's colors.
        String chosenTheme = prefs.getString(THEME, "0");
        if (chosenTheme.equals("0")) {
            ls.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setTextColor(Color.parseColor("#000000"));
            container1.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else if (chosenTheme.equals("1")) {
            ls.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setTextColor(Color.parseColor("#ffffff"));
            container1.setBackgroundColor(Color.parseColor("#30415D"));
        } else if (chosenTheme.equals("2")) {
            ls.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setTextColor(Color.parseColor("#ffffff"));
            container1.setBackgroundColor(Color.parseColor("#0F0F0F"));
        } else if (chosenTheme.equals("3")) {
            ls.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setTextColor(Color.parseColor("#ffffff"));
            container1.setBackgroundColor(Color.parseColor("#91004C"));
        }


        this.textView = (TextView) rootview.findViewById(R.id.album_name);
        // The header text is the first song's album name with two leading spaces; an empty song
        // list makes get(0) throw.
        this.textView.setText("  " + songList.get(0).getAlbum());

        albumImage = (ImageView) rootview.findViewById(R.id.album_img);
        ViewTreeObserver vto = albumImage.getViewTreeObserver();
        // The art load waits for the first pre-draw pass because the ImageView has no measured
        // size before layout, and Glide is asked for exactly that size.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener is removed on its first call, so the load runs only once for this
                // view.
                albumImage.getViewTreeObserver().removeOnPreDrawListener(this);
                final int finalHeight = albumImage.getMeasuredHeight();
                final int finalWidth = albumImage.getMeasuredWidth();


                // Builds the URI by appending albumSt[0], parsed as a long, to the media-store
                // album-art URI; for example, id 7 gives .../albumart/7. A null array or a
                // non-numeric id throws here, the error is only printed, and the image keeps what
                // the layout gave it.
                try {
                    if (albumImage != null && getActivity() != null) {

                        final Uri sArtworkUri = Uri
                                .parse("content://media/external/audio/albumart");

                        Uri songArtUri = ContentUris.withAppendedId(sArtworkUri,
                                Long.parseLong(albumSt[0]));

                        Glide.with(getActivity())
                                .load(songArtUri)
                                .override(albumImage.getMeasuredWidth(), albumImage.getMeasuredHeight())
                                .placeholder(R.drawable.album_normal)
                                .centerCrop()
                                .animate(R.anim.fade_in)
                                .into(albumImage);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Returning true lets the current frame continue to draw.
                return true;
            }
        });


        return rootview;
    }


    /**
     * The banner is paused after the base pause and, in onResume, resumed before the base resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Called when the fragment resumes
     */
    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * Called before the fragment is destroyed
     */
    @Override
    public void onDestroy() {
        // This also frees the banner of the last created view; onCreateView destroys only the
        // earlier ones when it replaces them.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}

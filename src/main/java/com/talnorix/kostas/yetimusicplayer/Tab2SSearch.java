/*
 * Lists the songs of one artist found through search. The fragment arguments give an index into
 * the application's artist list and an image id; the artist's songs are wrapped in a SearchAdapter
 * for the ListFragment's list. The view adds a header with the artist's name and album art plus a
 * banner ad, and is themed from the "chooseTheme" preference. Album art is loaded through Glide
 * after the image is measured, and the banner follows the fragment's pause, resume and destroy.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Tab2SSearch extends ListFragment {
    public static final String THEME = "chooseTheme";
    private static final String TAG = "MyActivity";

    private ArrayList<Song> songList;
    private ImageView artistImage;
    private View rootview;
    private String[] artistSt;
    private TextView textView;
    private AdView mAdView;

    /**
     * Requires arguments with "songlist2", an in-range index into the application's artist list,
     * and "artist_image", whose first entry must parse as a long. The adapter is stored by
     * ListFragment now and attached to the list once the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int artistIndex = getArguments().getInt("songlist2");
        songList = ((MyApp)getActivity().getApplication()).getterArtistList().get(artistIndex).getArray();
        artistSt = getArguments().getStringArray("artist_image");
        SearchAdapter songAdt2 = new SearchAdapter(getActivity(), songList);
        setListAdapter(songAdt2);
    }

    /**
     * Makes the image invisible, shows a drawable in it and attaches a 3000 ms decelerating
     * fade-in that is set to repeat once; when the animation ends, the listener makes the image
     * visible.
     */
    private void animate(ImageView image){
        image.setVisibility(View.INVISIBLE);
        image.setImageResource(R.drawable.artist);
        Animation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setInterpolator(new DecelerateInterpolator());
        fadeImage.setDuration(3000);
        final AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeImage);
        animation.setRepeatCount(1);
        image.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        rootview = inflater.inflate(R.layout.tab2s, container, false);
        // A new banner is taken from each newly inflated view and a fresh request is sent for it.
        mAdView = (AdView) rootview.findViewById(R.id.adView_detail);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner appears only after an ad loads and is set to GONE on failure, so an
                // empty slot takes no room.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }
        });

        ListView lv = (ListView) rootview.findViewById(android.R.id.list);
        TextView emptyView = (TextView)rootview.findViewById(android.R.id.empty);
        LinearLayout layout = (LinearLayout)rootview.findViewById(R.id.tab2Scontainer);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String theme = sharedPref.getString(THEME, "0");

        // Each of the themes "0" to "3" gives the list, empty view and container one shared
        // background, and "0" pairs it with a text color unlike the other three. Unknown values
        // keep the layout's colors.
        if(theme.equals("0"))
        {
            lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
            emptyView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            emptyView.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else if(theme.equals("1"))
        {
            lv.setBackgroundColor(Color.parseColor("#30415D"));
            emptyView.setBackgroundColor(Color.parseColor("#30415D"));
            emptyView.setTextColor(Color.parseColor("#ffffff"));
            layout.setBackgroundColor(Color.parseColor("#30415D"));
        } else if(theme.equals("2"))
        {
            lv.setBackgroundColor(Color.parseColor("#0F0F0F"));
            emptyView.setBackgroundColor(Color.parseColor("#0F0F0F"));
            emptyView.setTextColor(Color.parseColor("#ffffff"));
            layout.setBackgroundColor(Color.parseColor("#0F0F0F"));
        } else if(theme.equals("3"))
        {
            lv.setBackgroundColor(Color.parseColor("#91004C"));
            emptyView.setBackgroundColor(Color.parseColor("#91004C"));
            emptyView.setTextColor(Color.parseColor("#ffffff"));
            layout.setBackgroundColor(Color.parseColor("#91004C"));
        }

        textView = (TextView)rootview.findViewById(R.id.artist_name);
        // Needs at least one song; the header is the first song's artist with two leading spaces.
        textView.setText("  " + songList.get(0).getArtist());
        artistImage = (ImageView)rootview.findViewById(R.id.artist_img);

        final ViewTreeObserver observer= artistImage.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Unregisters at once, so the load runs only on the first draw pass, after layout
                // has given the image its size.
                artistImage.getViewTreeObserver().removeOnPreDrawListener(this);
                final int finalHeight = artistImage.getMeasuredHeight();
                final int finalWidth = artistImage.getMeasuredWidth();
                try {
                    if (artistImage != null && getActivity() != null){
                        // Builds the album-art URI by appending the id from artistSt[0], then has
                        // Glide load it at the measured size with center crop, a placeholder and
                        // the fade_in animation. A null array or a non-numeric id is caught and
                        // printed, and the image keeps what the layout gave it.
                        final Uri uri = ContentUris.withAppendedId(
                                Uri.parse("content://media/external/audio/albumart"),
                                Long.parseLong(artistSt[0]));
                        Glide.with(getActivity()).load(uri).override(artistImage.getMeasuredWidth(), artistImage.getMeasuredHeight()).placeholder(R.drawable.artist_normal).centerCrop().animate(R.anim.fade_in).into(artistImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true lets this frame draw.
                return true;
            }
        });
        return rootview;
    }

    /** Called when leaving the fragment */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // Releases the banner from the latest view; the field is still set because nothing clears
        // it when the view is destroyed.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }
}

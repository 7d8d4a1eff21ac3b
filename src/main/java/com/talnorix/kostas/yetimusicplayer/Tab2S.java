/*
 * Shows the songs of one artist. The artist index and an image id arrive in the fragment
 * arguments; the song list is taken from the application's artist list and bound to the
 * ListFragment's list. The view adds a header with the artist's name and album art, plus a banner
 * ad. The view is themed from the "chooseTheme" preference, and the image is loaded through Glide
 * once its size is measured; the banner is paused, resumed and destroyed along with the fragment.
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

public class Tab2S extends ListFragment {
    public static final String THEME = "chooseTheme";
    private static final String TAG = "MyActivity";

    private ArrayList<Song> songList;
    private ImageView artistImage;
    private View rootview;
    private String[] artistSt;
    private TextView textView;
    private AdView mAdView;

    /**
     * Needs arguments holding "songlist2", which must be a valid index into the application's
     * artist list, and "artist_image", an array whose first entry is later read as a numeric media
     * id. The adapter is set before any view exists; ListFragment keeps it and attaches it to the
     * list once the view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int artistIndex = getArguments().getInt("songlist2");
        songList = ((MyApp) getActivity().getApplication()).getterArtistList().get(artistIndex).getArray();
        artistSt = getArguments().getStringArray("artist_image");
        SongAdapter2 songAdt2 = new SongAdapter2(getActivity(), songList);
        setListAdapter(songAdt2);
    }

    /**
     * Hides the image, puts in a placeholder drawable and attaches a decelerating fade from
     * transparent to opaque lasting 3000 ms, set to repeat once; the listener makes the image
     * visible again when the animation ends.
     */
    private void animate(ImageView image) {
        image.setVisibility(View.INVISIBLE);
        image.setImageResource(R.drawable.artist_normal);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        rootview = inflater.inflate(R.layout.tab2s, container, false);

        // A view made again for this fragment replaces its banner, so the old one is destroyed.
        if (mAdView != null) mAdView.destroy();
        mAdView = (AdView) rootview.findViewById(R.id.adView_detail);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is shown only once an ad arrives and is removed from layout when
                // loading fails, so a failed request takes no space.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }
        });

        ListView lv = (ListView) rootview.findViewById(android.R.id.list);
        TextView emptyView = (TextView) rootview.findViewById(android.R.id.empty);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences((MyApp) getActivity().getApplicationContext());
        String theme = sharedPref.getString(THEME, "0");
        LinearLayout layout = (LinearLayout) rootview.findViewById(R.id.tab2Scontainer);

        textView = (TextView) rootview.findViewById(R.id.artist_name);
        // The song list must have at least one entry, since the header is the first song's artist
        // prefixed by two spaces.
        textView.setText("  " + songList.get(0).getArtist());
        artistImage = (ImageView) rootview.findViewById(R.id.artist_img);

        // Theme values "0" to "3" color the list, the empty view and the container alike, and "0"
        // uses a text color different from the other three. Any other value keeps the layout's
        // colors.
        if(theme.equals("0")) {
            lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
            emptyView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            emptyView.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }else if(theme.equals("1")) {
            lv.setBackgroundColor(Color.parseColor("#30415D"));
            emptyView.setBackgroundColor(Color.parseColor("#30415D"));
            emptyView.setTextColor(Color.parseColor("#ffffff"));
            layout.setBackgroundColor(Color.parseColor("#30415D"));
        } else if(theme.equals("2")) {
            lv.setBackgroundColor(Color.parseColor("#0F0F0F"));
            emptyView.setBackgroundColor(Color.parseColor("#0F0F0F"));
            emptyView.setTextColor(Color.parseColor("#ffffff"));
            layout.setBackgroundColor(Color.parseColor("#0F0F0F"));
        } else if(theme.equals("3")) {
            lv.setBackgroundColor(Color.parseColor("#91004C"));
            emptyView.setBackgroundColor(Color.parseColor("#91004C"));
            emptyView.setTextColor(Color.parseColor("#ffffff"));
            layout.setBackgroundColor(Color.parseColor("#91004C"));
        }
        final ViewTreeObserver observer = artistImage.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so the image is requested only on the first draw pass, when
                // the view already has its measured size.
                artistImage.getViewTreeObserver().removeOnPreDrawListener(this);
                final int finalHeight = artistImage.getMeasuredHeight();
                final int finalWidth = artistImage.getMeasuredWidth();
                try {
                    if (artistImage != null && getActivity() != null){
                        // Appends the number in artistSt[0] to the album-art content URI, and
                        // Glide loads it at exactly the measured size, center-cropped, with a
                        // placeholder and no transition. A null array or a non-numeric id throws
                        // inside the try, is printed, and leaves the image as laid out.
                        Uri uri = ContentUris.withAppendedId(
                            Uri.parse("content://media/external/audio/albumart"),
                            Long.parseLong(artistSt[0]));
                        Glide.with(getActivity()).load(uri).override(artistImage.getMeasuredWidth(), artistImage.getMeasuredHeight()).placeholder(R.drawable.artist_normal).centerCrop().dontAnimate().into(artistImage);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Returning true lets the current draw go ahead.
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
        // The field still holds the banner from the most recent onCreateView, since nothing clears
        // it when the view goes away.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }
}

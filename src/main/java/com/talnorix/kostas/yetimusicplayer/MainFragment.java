/*
 * Builds the player's main screen: a five-page swipeable pager of library lists under a tab strip,
 * plus a banner ad, search and drawer buttons, and a controller area below. onCreate takes the
 * shared song, artist, album, folder and playlist lists from the application object. onCreateView
 * inflates the layout and wires the tabs to the pager through MyAdapter. It also picks a page
 * transition from the "aniMain" preference and colours the views from the theme preference. The ad
 * view's pause, resume and destroy follow the fragment lifecycle, and onConfigurationChanged
 * resizes the list and controller areas and rebuilds the ad for the new orientation. The nested
 * transformers move, scale, fade or rotate each page by its position, where 0 is the centred page
 * and -1 and 1 are one page width to either side.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MainFragment extends Fragment {

    /**
     * Filled from the application object in onCreate, so they are set before onCreateView runs.
     */
    private ArrayList<Song> songList;
    private ArrayList<Artist> artistList;
    private ArrayList<Album> albumList;
    private ArrayList<Folder> newFolderList;
    /**
     * Checked for null in MyAdapter.getItem before Tab5 is given its arguments bundle.
     */
    private ArrayList<Playlist> playlists;
    private Toolbar toolbar;
    private View rootview;
    /**
     * Controller area and list area; their LinearLayout weights are set per orientation in
     * onCreateView and again in onConfigurationChanged.
     */
    private FrameLayout frl2;
    private RelativeLayout frl;
    private TabLayout tabLayout;
    /**
     * Custom pager holding the five tab pages, returned by getmPager.
     */
    private MyViewPager mPager;
    private MyAdapter mAdapter;
    private ImageButton hamburgerView, searchView;
    /**
     * Replaced by a new instance on each call to onConfigurationChanged; the listeners and
     * lifecycle methods read this field, so they act on whichever instance is current.
     */
    private AdView mAdView;

    //Keeps the name of the theme of the app.
    public static final String THEME = "chooseTheme";

    private static final String TAG = "MyActivity";

    /**
     * Page count reported by MyAdapter.getCount; it must stay at five to match the tabs titled in
     * onCreateView, because setupWithViewPager rebuilds the tabs from the adapter and getTabAt(4)
     * would return null with fewer pages.
     */
    static final int NUM_ITEMS = 5;

    /**
     * Root of the inflated layout; null until onCreateView has run.
     */
    public View getRootview() {
        return rootview;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public MyViewPager getmPager() {
        return mPager;
    }


    /**
     * Empty public constructor, which the framework needs to recreate the fragment from saved
     * state.
     */
    public MainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies references to the library lists held by the application; the casts require the
        // host activity to be MainActivity and the application to be MyApp.
        songList = ((MyApp) getActivity().getApplication()).getterSongList();
        artistList = ((MyApp) getActivity().getApplication()).getterArtistList();
        albumList = ((MyApp) getActivity().getApplication()).getterAlbumList();
        newFolderList = ((MyApp) getActivity().getApplication()).getNewFolderList();
        playlists = ((MyApp) getActivity().getApplication()).getterPlaylists();
        // With a controller present and a current song, this calls
        // MainActivity.updateAfterDestroy; with a controller but no current song it returns
        // without that call.
        if (((MainActivity) getActivity()).getController() != null) {
            if (((MyApp) getActivity().getApplicationContext()).getCurrentSong() == null) {
                return;
            }
            ((MainActivity) getActivity()).updateAfterDestroy();
        }
    }

    public void onPause() {
        // The null check covers lifecycle calls that arrive before onCreateView has created the ad
        // view.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * Since onConfigurationChanged swaps in a new AdView, this destroys whichever instance is
     * current.
     */
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // Inflate the Layout for this activity's main view.
        rootview = inflater.inflate(R.layout.main_fragment, viewGroup, false);

        //Loads the advertisement.
        mAdView = (AdView) rootview.findViewById(R.id.adView);
        // Requests a banner for the ad view declared in the layout; the listener shows it once
        // loaded and sets it to GONE on failure, so a failed load takes up no space.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorcode) {
                mAdView.setVisibility(View.GONE);
            }
        });

        //Gets the search and hamburger view of the main fragment.
        searchView = (ImageButton) rootview.findViewById(R.id.searchview);
        hamburgerView = (ImageButton) rootview.findViewById(R.id.hamburgerview);

        //Sets the onclick listener for the searchview icon.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition must follow startActivity so that the search screen
                // slides in from the right while this screen slides out to the left.
                Intent intent = new Intent(getActivity(), SearchableActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //Sets the onclick listener for the hamburgerview icon.
        hamburgerView.setOnClickListener(new View.OnClickListener() {
            // Opens the navigation drawer owned by MainActivity from the start edge.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).getmDrawerLayout().openDrawer(Gravity.START);
            }
        });

        //Gets the tooblabar object.
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);
        // The toolbar is hidden but is still registered as the activity's support action bar.
        toolbar.setVisibility(View.GONE);//Sets the visibility of the object to GONE.
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);

        // Default shared preferences hold the page transition choice under "aniMain" and the theme
        // under THEME, both stored as strings.
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(((MyApp) getActivity().getApplicationContext()));
        //Gets the tabLayout from the main fragment xml.
        tabLayout = (TabLayout) rootview.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//Sets the tabmode.

        //Adds in the array the tabs.
        tabLayout.addTab(tabLayout.newTab().setText("Tab1"));
        tabLayout.addTab(tabLayout.newTab().setText("Tab2"));
        tabLayout.addTab(tabLayout.newTab().setText("Tab3"));
        tabLayout.addTab(tabLayout.newTab().setText("Tab4"));
        tabLayout.addTab(tabLayout.newTab().setText("Tab5"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        /**
         * THE FIRST TAB IS FOR THE SONGS
         **/

        /*
         * Creates an adapter object. The adapter decides which fragment to present depending
		 * on the position of the current viewpager item. The adapter of the
		 * viewpager is initialized with the fragmentmanager of the current
		 * fragment.
		 */
        mAdapter = new MyAdapter(getChildFragmentManager());

        // Sets up the viewpager.
        mPager = (MyViewPager) rootview.findViewById(R.id.pager);
        // Sets the adapter to the viewpager.
        mPager.setAdapter(mAdapter);

        //Gets the value of the animation of the viewpager.
        String valueOfanimation = settings.getString("aniMain", "0");

        int valOfanim;

        //Converts the String value to integer for the switch below; unknown values give -1.
        switch (valueOfanimation) {
            case "0":
                valOfanim = 0;
                break;
            case "1":
                valOfanim = 1;
                break;
            case "2":
                valOfanim = 2;
                break;
            case "3":
                valOfanim = 3;
                break;
            case "4":
                valOfanim = 4;
                break;
            case "5":
                valOfanim = 5;
                break;
            case "6":
                valOfanim = 6;
                break;
            case "7":
                valOfanim = 7;
                break;
            case "8":
                valOfanim = 8;
                break;
            default:
                valOfanim = -1;
                break;
        }

        //Sets the animation for viewpager tabs.
        switch (valOfanim) {
            case 0:
                mPager.setPageTransformer(true, new DefaultTransformer());
                break;

            case 1:
                mPager.setPageTransformer(true, new ZoomOutPageTransformer());
                break;

            case 2:
                mPager.setPageTransformer(true, new CubeOutTransformer());
                break;

            case 3:
                mPager.setPageTransformer(true, new CubeInTransformer());
                break;

            case 4:
                mPager.setPageTransformer(true, new DepthPageTransformer());
                break;

            case 5:
                mPager.setPageTransformer(true, new FlipHorizontalTransformer());
                break;

            case 6:
                mPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
                break;

            case 7:
                mPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
                break;

            case 8:
                mPager.setPageTransformer(true, new StackTransformer());
                break;

            default:
                mPager.setPageTransformer(true, new DefaultTransformer());
                break;
        }

        // Sets the tablayout and viewpager together.
        tabLayout.setupWithViewPager(mPager);

        //Sets of the tabs with the corresponding name from resources.
        tabLayout.getTabAt(0).setText(getResources().getString(R.string.songs));
        tabLayout.getTabAt(1).setText(getResources().getString(R.string.artists));
        tabLayout.getTabAt(2).setText(getResources().getString(R.string.albums));
        tabLayout.getTabAt(3).setText(getResources().getString(R.string.folders));
        tabLayout.getTabAt(4).setText(getResources().getString(R.string.playlists));

        //The onselectedlistener implementation.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Sets the corresponding item of the viewpager to the number of tab that is selected.
                mPager.setCurrentItem(tab.getPosition());
                ((MainActivity) getActivity()).setCurrentPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Splits the vertical LinearLayout by weight with zero heights: 92 parts to the list area
        // and 8 to the controller in portrait, or 88 and 12 in landscape. For example, a
        // 1000px-tall parent gives 920px and 80px in portrait. Any other orientation value keeps
        // the layout file's params.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            frl = (RelativeLayout) rootview.findViewById(R.id.main_container2);
            frl2 = (FrameLayout) rootview.findViewById(R.id.framecontroller);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 92f);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 8f);

            frl.setLayoutParams(lp1);
            frl2.setLayoutParams(lp2);
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            frl = (RelativeLayout) rootview.findViewById(R.id.main_container2);
            frl2 = (FrameLayout) rootview.findViewById(R.id.framecontroller);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 88f);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 12f);

            frl.setLayoutParams(lp1);
            frl2.setLayoutParams(lp2);
        }

        LinearLayout container = (LinearLayout) rootview.findViewById(R.id.main_container);
        RelativeLayout container2 = (RelativeLayout) rootview.findViewById(R.id.main_container2);
        LinearLayout container3 = (LinearLayout) rootview.findViewById(R.id.main_container3);

        // Theme "0" uses #F5F5F5 backgrounds with black tab text; "1" (#30415D) and "2" (#0F0F0F)
        // use white text. All three use #BB2601 for the indicator and selected text, while "3"
        // (#91004C) uses white for all tab text and the indicator. Any other value leaves the
        // layout's own colours.
        String typeTheme = settings.getString(THEME, "0");

        //Sets up the theme of the app.
        if (typeTheme.equals("0")) {
            tabLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#BB2601"));
            searchView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#BB2601"));
            mPager.setBackgroundColor(Color.parseColor("#F5F5F5"));
            container.setBackgroundColor(Color.parseColor("#F5F5F5"));
            container2.setBackgroundColor(Color.parseColor("#F5F5F5"));
            container3.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else if (typeTheme.equals("1")) {
            tabLayout.setBackgroundColor(Color.parseColor("#30415D"));
            tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#BB2601"));
            searchView.setBackgroundColor(Color.parseColor("#30415D"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#BB2601"));
            mPager.setBackgroundColor(Color.parseColor("#30415D"));
            container.setBackgroundColor(Color.parseColor("#30415D"));
            container2.setBackgroundColor(Color.parseColor("#30415D"));
            container3.setBackgroundColor(Color.parseColor("#30415D"));
        } else if (typeTheme.equals("2")) {
            tabLayout.setBackgroundColor(Color.parseColor("#0F0F0F"));
            tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#BB2601"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#BB2601"));
            searchView.setBackgroundColor(Color.parseColor("#0F0F0F"));
            mPager.setBackgroundColor(Color.parseColor("#0F0F0F"));
            container.setBackgroundColor(Color.parseColor("#0F0F0F"));
            container2.setBackgroundColor(Color.parseColor("#0F0F0F"));
            container3.setBackgroundColor(Color.parseColor("#0F0F0F"));
        } else if (typeTheme.equals("3")) {
            tabLayout.setBackgroundColor(Color.parseColor("#91004C"));
            tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
            searchView.setBackgroundColor(Color.parseColor("#91004C"));
            mPager.setBackgroundColor(Color.parseColor("#91004C"));
            container.setBackgroundColor(Color.parseColor("#91004C"));
            container2.setBackgroundColor(Color.parseColor("#91004C"));
            container3.setBackgroundColor(Color.parseColor("#91004C"));
        }

        ((MainActivity) getActivity()).setterController(null);
        ((MainActivity) getActivity()).setController();

        return rootview;
    }


    /**
     * Only reached when the activity is kept across the change. It reapplies the same weight split
     * as onCreateView for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            frl = (RelativeLayout) rootview.findViewById(R.id.main_container2);
            frl2 = (FrameLayout) rootview.findViewById(R.id.framecontroller);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 88f);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 12f);

            frl.setLayoutParams(lp1);
            frl2.setLayoutParams(lp2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            frl = (RelativeLayout) rootview.findViewById(R.id.main_container2);
            frl2 = (FrameLayout) rootview.findViewById(R.id.framecontroller);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 92f);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 8f);

            frl.setLayoutParams(lp1);
            frl2.setLayoutParams(lp2);
        }

        // Rebuilds the banner in place. The old view is hidden and taken out of its RelativeLayout
        // parent, and the previous instance is destroyed. A new SMART_BANNER AdView is then added
        // with the same id and layout params, so findViewById(R.id.adView) still finds it and it
        // keeps its position.
        final AdView mAdView2 = (AdView) rootview.findViewById(R.id.adView);

        mAdView2.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView2.getLayoutParams();
        RelativeLayout parentView = (RelativeLayout) mAdView2.getParent();
        parentView.removeView(mAdView2);
        mAdView.destroy();
        mAdView = new AdView(getActivity());

        // Stays hidden until onAdLoaded fires, so a failed load leaves no empty gap.
        mAdView.setVisibility(View.GONE);

        mAdView.setAdSize(AdSize.SMART_BANNER);
        // Ad size and ad unit id must both be set before loadAd is called.
        mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        mAdView.setId(R.id.adView);

        mAdView.setLayoutParams(params);
        parentView.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorcode) {
                mAdView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Right pages (position > 0) grow from half size up to full size as they come to the centre.
     * For example, position 0.2 gives scale 0.8 and translationX of -0.05 times the width, slowing
     * their slide. Left pages keep full scale and get an extra translation of width times
     * position, so they leave twice as fast.
     */
    public class BackgroundToForegroundTransformer extends DefaultTransformer {
        @Override
        public void transformPage(final View view, final float position) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            float scale = min(position < 0 ? 1f : Math.abs(1f - position), 0.5f);

            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(width * 0.5f);
            view.setPivotY(height * 0.5f);
            view.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);
        }

        /**
         * Returns val but never less than min: min(0.3f, 0.5f) gives 0.5f, and min(0.8f, 0.5f)
         * gives 0.8f.
         */
        private final float min(float val, float min) {
            return val < min ? min : val;
        }
    }

    /**
     * Mirror of BackgroundToForegroundTransformer. A left page shrinks toward half size as it
     * leaves; for example, position -0.2 gives scale 0.8 and translationX of 0.05 times the width.
     * A right page stays full size and moves away twice as fast.
     */
    public class ForegroundToBackgroundTransformer extends DefaultTransformer {
        @Override
        public void transformPage(final View view, final float position) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            final float scale = min(position > 0 ? 1f : Math.abs(1f + position), 0.5f);

            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(width * 0.5f);
            view.setPivotY(height * 0.5f);
            view.setTranslationX(position > 0 ? width * position : -width * position * 0.25f);
        }

        /**
         * Same floor clamp as in BackgroundToForegroundTransformer, keeping the scale at 0.5 or
         * above.
         */
        private final float min(final float val, final float min) {
            return val < min ? min : val;
        }
    }

    /**
     * Pages left of centre slide normally. A page at or right of centre gets translationX of
     * -width × position, which cancels the pager's own offset, so it stays put beneath the page
     * above it. For example, position 0.4 on a 1080px page gives -432px.
     */
    public class StackTransformer extends DefaultTransformer {
        @Override
        public void transformPage(final View view, final float position) { // -1 to 1
            if (position < 0f) {
                view.setTranslationX(0);
            } else {
                view.setTranslationX(-view.getWidth() * position);
            }
        }
    }


    /**
     * Base for the custom transitions. toString gives the class's simple name. The helpers
     * classify a position as within one page of centre (-1 to 1 inclusive), right of centre (> 0)
     * or left of centre (< 0); position 0 counts as neither side.
     */
    public abstract class BasePageTransformer implements ViewPager.PageTransformer {
        @Override
        public abstract void transformPage(final View view, final float position);

        @Override
        public String toString() {
            return getClass().getSimpleName();
        }

        public boolean inRange(final float position) {
            return position <= 1 && position >= -1;
        }

        public boolean isRightPage(final float position) {
            return position > 0;
        }

        public boolean isLeftPage(final float position) {
            return position < 0;
        }
    }

    /**
     * Pages at or left of centre are reset to normal and slide away. A right page in (0, 1] stays
     * in place, fades, and grows as it nears the centre. Pages beyond 1 keep their last values.
     */
    public class DepthPageTransformer extends DefaultTransformer {
        @Override
        public void transformPage(final View view, final float position) { // position
            // -1
            // to
            // 1
            if (position <= 0f) {
                view.setAlpha(1f);
                view.setTranslationX(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            } else if (position <= 1f) {
                view.setAlpha(1f - position);
                view.setPivotY(0.5f * view.getHeight());
                view.setTranslationX(view.getWidth() * -position);
                // Example: position 0.4 gives alpha 0.6, translationX of -0.4 times the width, and
                // scale 0.75 + 0.6 × 0.25 = 0.9.
                final float scale = MIN_SCALE + (1f - Math.abs(position)) * (1f - MIN_SCALE);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }

        /**
         * Scale of a right page as it enters at position 1.
         */
        private static final float MIN_SCALE = 0.75f;
    }

    public class FlipHorizontalTransformer extends DefaultTransformer {
        @Override
        public void transformPage(final View view, final float position) {
            // Each page turns about its vertical centre, held in place by the translation. Past 90
            // degrees, that is |position| > 0.5, it is made transparent so that only the front
            // face shows. For example, 0.3 gives 54 degrees (visible) and 0.6 gives 108 degrees
            // (hidden).
            final float rotation = 180f * position;
            view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setTranslationX(view.getWidth() * -position);
            view.setPivotY(view.getHeight() * 0.5f);

            view.setRotationY(rotation);
        }
    }

    public class CubeInTransformer extends DefaultTransformer {
        @Override
        public void transformPage(final View view, final float position) {
            super.transformPage(view, position);
            // Within one page of centre, each side page turns about its edge nearest the centre: a
            // right page about its left edge, a left page about its right edge. The angle is
            // -position × 30 degrees, so 0.5 gives -15. The centred page and pages out of range
            // are reset to 0, so reused views lose their old tilt.
            if (inRange(position)) {
                if (isRightPage(position)) {
                    view.setPivotX(0);
                    view.setPivotY(view.getHeight() * 0.5f);
                    view.setRotationY(-position * 30);
                } else if (isLeftPage(position)) {
                    view.setPivotX(view.getWidth());
                    view.setPivotY(view.getHeight() * 0.5f);
                    view.setRotationY(-position * 30);
                } else {
                    view.setRotationY(0f);
                }
            } else {
                view.setRotationY(0f);
            }
        }

        public static final float MAX_ROTATION = 90f;
    }

    public class CubeOutTransformer extends DefaultTransformer {

        @Override
        public void transformPage(final View view, final float position) {
            super.transformPage(view, position);
            // Same pivots as CubeInTransformer but with the sign flipped, so position 0.5 gives
            // +15 degrees and the side pages turn the other way.
            if (inRange(position)) {
                if (isRightPage(position)) {
                    view.setPivotX(0);
                    view.setPivotY(view.getHeight() * 0.5f);
                    view.setRotationY(position * 30);
                } else if (isLeftPage(position)) {
                    view.setPivotX(view.getWidth());
                    view.setPivotY(view.getHeight() * 0.5f);
                    view.setRotationY(position * 30);
                } else {
                    view.setRotationY(0f);
                }
            } else {
                view.setRotationY(0f);
            }
        }

        public static final float MAX_ROTATION = 90f;
    }

    /**
     * Leaves every page untransformed. It is the fallback for choice "0" and unknown values, and
     * the parent of all transitions here except ZoomOutPageTransformer.
     */
    public class DefaultTransformer extends BasePageTransformer {
        @Override
        public void transformPage(final View view, final float position) {

        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the child fragment manager and calls getItem
     * only for a page index that has no fragment yet. Indices 0 to 4 map in order to the songs,
     * artists, albums, folders and playlists tabs.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position) {

            // When external storage is available, the tab gets an empty arguments bundle, so
            // getArguments() is non-null; otherwise it gets none. Tab5 additionally needs a
            // non-null playlists list. The final null is not reached while getCount returns five.
            switch (position) {
                case 0:
                    if (((MyApp) getActivity().getApplication()).isExternalStorageAvailable()) {
                        Bundle args = new Bundle();
                        Tab1 f = new Tab1();
                        f.setArguments(args);
                        return f;
                    } else {
                        return new Tab1();
                    }
                case 1:
                    if (((MyApp) getActivity().getApplication()).isExternalStorageAvailable()) {
                        Bundle args = new Bundle();
                        Tab2 f = new Tab2();
                        f.setArguments(args);
                        return f;
                    } else {
                        return new Tab2();
                    }
                case 2:
                    if (((MyApp) getActivity().getApplication()).isExternalStorageAvailable()) {
                        Bundle args = new Bundle();
                        Tab3 f = new Tab3();
                        f.setArguments(args);
                        return f;
                    } else {
                        return new Tab3();
                    }
                case 3:
                    if (((MyApp) getActivity().getApplication()).isExternalStorageAvailable()) {
                        Bundle args = new Bundle();
                        Tab4 f = new Tab4();
                        f.setArguments(args);
                        return f;
                    } else {
                        return new Tab4();
                    }
                case 4:
                    if (((MyApp) getActivity().getApplication()).isExternalStorageAvailable() &&
                            (playlists != null)) {
                        Bundle args = new Bundle();
                        Tab5 f = new Tab5();
                        f.setArguments(args);
                        return f;
                    } else {
                        return new Tab5();
                    }
            }
            return null;
        }

        @Override
        public int getCount() {
            return MainFragment.NUM_ITEMS;
        }


    }

    /**
     * Page transformer that shrinks the neighbouring pages while sliding.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Smallest scale a page reaches, from |position| 0.15 outward.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        /**
         * Applies a specific translation & scale to the page views.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.

            } else if (position <= 1) { // [-1,1]

                // The "animate" preference is read on every call for a visible page; when it is
                // true, the page is left untransformed.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(((MyApp) getActivity().getApplicationContext()));
                boolean ani_to_main = sharedPref.getBoolean("animate", false);

                if (!ani_to_main) {

                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Example: position 0.1 on a 1080×1920 page gives scaleFactor 0.9, horzMargin
                    // 54 and vertMargin 96, so a right page gets translationX -54 + 48 = -6px.
                    // Left pages get the opposite sign, which pulls both pages toward the centre
                    // as they shrink.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
            }
        }
    }

}

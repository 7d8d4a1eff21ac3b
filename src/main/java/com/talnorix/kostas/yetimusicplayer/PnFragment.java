/*
 * Shows one album-art page per song in the current list inside a swipeable pager, and turns page
 * swipes into playback changes on the shared music service held by the application object.
 * onCreate reads the song list and the current song from that application object, and onCreateView
 * builds the adapter from them. onCreateView then styles the pager from two saved preferences and
 * attaches a listener that selects and plays the song at the new page. Finally it jumps to the
 * stored position while a first-time flag is raised, so that this jump does not itself start
 * playback. The nested transformers animate pages from each page's offset, where 0 is centred and
 * ±1 is one full page away.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class PnFragment extends Fragment{

    /**
     * Created in onCreateView, so it stays null until the view exists; getmPager returns it to
     * other code.
     */
    private MyViewPager mPager;

    private MyAdapter mAdapter;

    private ImageView fragimage;

    private String[] cursong;

    private ArrayList<Song> songList;
    private String[] currentSong;

    private static final String TAG = "MyActivity";

    static int NUM_ITEMS;

    private View rootview;

    public static final String THEME = "chooseTheme";

    public MyViewPager getmPager() {
        return mPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads songList and currentSong, so both must be set here before onCreateView
        // builds it.
        songList = ((MyApp)getActivity().getApplication()).getCurrentSongList();
        currentSong = ((MyApp)getActivity().getApplication()).getCurrentSong();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.pn_fragment, container, false);

        // The child manager is used because these pages are fragments nested inside this fragment.
        mAdapter = new MyAdapter(getChildFragmentManager());
        mPager = (MyViewPager) rootview.findViewById(R.id.pn_pager);
        mPager.setAdapter(mAdapter);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The theme is stored as a string. A value other than "0" to "3" matches no branch and
        // leaves the pager's background unchanged.
        String theme = defaultSharedPreferences.getString(THEME, "0");

        if(theme.equals("0")){
            mPager.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }else if(theme.equals("1")){
            mPager.setBackgroundColor(Color.parseColor("#30415D"));
        }else if(theme.equals("2")){
            mPager.setBackgroundColor(Color.parseColor("#242424"));
        }else if(theme.equals("3")){

            mPager.setBackgroundColor(Color.parseColor("#91004C"));
        }

        // A missing preference reads as "0", and an unknown value falls to the default case, so
        // both give the plain slide. The true argument makes the pager draw pages from last to
        // first, which puts the left page above the right one. Depth and Stack rely on this order.
        switch(defaultSharedPreferences.getString("aniPn", "0"))
        {
            case "0":
                mPager.setPageTransformer(true, new DefaultTransformer());
                break;
            case "1":
                mPager.setPageTransformer(true, new ZoomOutPageTransformer());
                break;
            case "2":
                mPager.setPageTransformer(true, new CubeOutTransformer());
                break;
            case "3":
                mPager.setPageTransformer(true, new CubeInTransformer());
                break;
            case "4":
                mPager.setPageTransformer(true, new DepthPageTransformer());
                break;
            case "5":
                mPager.setPageTransformer(true, new FlipHorizontalTransformer());
                break;
            case "6":
                mPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
                break;
            case "7":
                mPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
                break;
            case "8":
                mPager.setPageTransformer(true, new StackTransformer());
                break;
            default:
                mPager.setPageTransformer(true ,new DefaultTransformer());
        }

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            // Updated on each selection; nothing in this file reads it through the getter.
            private int currentSelectedFragmentPosition = 0;

            public int getCurrentSelectedFragmentPosition(){
                return this.currentSelectedFragmentPosition;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every selection points the service at the new song, even when playback is then
                // skipped.
                this.currentSelectedFragmentPosition = position;

                ((MyApp)getActivity().getApplication()).setResetNpause(false);
                ((MyApp)getActivity().getApplication()).getMusicSrv().setSong(position);

                // Only start playback when the page change came from a user swipe
                if(!((MyApp)getActivity().getApplication()).getFirsttime() && !((MyApp)getActivity().getApplication()).getBybutton()) {

                    // Both branches call playSong and clear the paused state, after refreshing the
                    // controller, if playback was paused. Only the branch taken when the service
                    // reports not playing also shows the activity's controller, passing 0 to show.
                    if (!((MyApp) getActivity().getApplication()).getMusicSrv().isPng()) {

                        ((MyApp) getActivity().getApplication()).getMusicSrv().playSong();
                        if (((MyApp) getActivity().getApplication()).getPlaybackPaused()) {
                            ((PlayingNow) getActivity()).setController();
                            ((MyApp) getActivity().getApplication()).setPlaybackPaused(false);
                        }
                        ((PlayingNow) getActivity()).getPncontroller().show(0);


                    } else {
                        ((MyApp) getActivity().getApplication()).getMusicSrv().playSong();
                        if (((MyApp) getActivity().getApplication()).getPlaybackPaused()) {
                            ((PlayingNow) getActivity()).setController();
                            ((MyApp) getActivity().getApplication()).setPlaybackPaused(false);
                        }
                    }

                }
            }
        };
        mPager.addOnPageChangeListener(pageListener);
        ((MyApp)getActivity().getApplication()).setFirsttime(true);
        mPager.setCurrentItem(((MyApp)getActivity().getApplication()).getPosition());
        ((MyApp)getActivity().getApplication()).setFirsttime(false);

        return rootview;
    }


    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 0 while there is no list, so the pager shows no pages.
            if(songList != null) {
                return songList.size();
            }else{
                return 0;
            }
        }

        @Override
        public Fragment getItem(int position) {

            // When storage is unavailable, the page gets no arguments. Otherwise the position must
            // be valid in songList, and currentSong must have at least five entries.
            if(((MyApp)getActivity().getApplication()).isExternalStorageAvailable()) {
                Bundle bundle = new Bundle();
                // Holds three strings in order: the art value, the art-is-URI flag as decimal
                // text, and entry 4 of the current song.
                String[] cursong = {songList.get(position).getArt(), Integer.toString(songList.get(position).getIsArtUri()), currentSong[4]};

                Fragment imageFragment = new ImageFragment();
                bundle.putStringArray("cursong", cursong);

                imageFragment.setArguments(bundle);

                return imageFragment;
            }else{
                return new ImageFragment();
            }
        }
    }

    /**
     * Gives shared helpers to the transformers that extend it. The page offset is centred at 0.
     */
    public abstract class BasePageTransformer implements ViewPager.PageTransformer{

        @Override
        public abstract void transformPage(View page, float position);

        @Override
        public String toString() {
            // Reports the concrete subclass name, for example "CubeOutTransformer".
            return getClass().getSimpleName();
        }

        /** Returns {@code true} if position is positive. */
        public boolean isRightPage(float position) {
            return position > 0;
        }

        /** Returns {@code true} if position is negative. */
        public boolean isLeftPage(float position) {
            return position < 0;
        }

        /** Returns {@code true} if position is in -1.0 .. 1.0 range. */
        public boolean inRange(float position){
            // Both ends are included, so a page exactly one width away still counts. Offset 0 is
            // neither a right page nor a left page.
            return position <= 1.0f && position >= -1.0f;
        }
    }

    public class DefaultTransformer extends BasePageTransformer {

        @Override
        public void transformPage(View page, float position) {
        }
    }

    /**
     * Off-screen pages beyond ±1 are not changed here.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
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

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
            }
        }
    }



    public class CubeOutTransformer extends DefaultTransformer {

        public static final float MAX_ROTATION = 90.0f;

        @Override
        public void transformPage(View view, float position) {
            super.transformPage(view, position);

            // Pages outside the range get their rotation reset to 0, so a page that has just left
            // the window does not keep its tilt.
            if (inRange(position)) {
                if (isRightPage(position)) { // (0,1]
                    view.setPivotX(0);
                    view.setPivotY(view.getHeight() * 0.5f);
                    // Rotates around the left edge. Example: offset 0.5 gives 15°, and a full page
                    // away gives 30°.
                    view.setRotationY(position * 30.0f);
                } else if (isLeftPage(position)) { // [-1,0)
                    view.setPivotX(view.getWidth());
                    view.setPivotY(view.getHeight() * 0.5f);
                    view.setRotationY(position * 30.0f);
                }
                else { // zero
                    view.setRotationY(0);
                }

            } else {
                view.setRotationY(0);
            }
        }
    }

    public class CubeInTransformer extends DefaultTransformer {

        public static final float MAX_ROTATION = 90.0f;

        @Override
        public void transformPage(View view, float position) {
            super.transformPage(view, position);

            if (inRange(position)) {
                if (isRightPage(position)) { // (0,1]
                    view.setPivotX(0);
                    view.setPivotY(view.getHeight() * 0.5f);
                    // Mirrors CubeOut by negating the angle, so offset 0.5 gives -15° around the
                    // left edge.
                    view.setRotationY(-position * 30.0f);
                } else if (isLeftPage(position)) { // [-1,0)
                    view.setPivotX(view.getWidth());
                    view.setPivotY(view.getHeight() * 0.5f);
                    view.setRotationY(-position * 30.0f);
                }
                else { // zero
                    view.setRotationY(0);
                }

            } else {
                view.setRotationY(0);
            }
        }
    }

    public class DepthPageTransformer extends DefaultTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            // Pages at or left of centre get translation, scale and alpha reset.
            if (position <= 0){
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Clearing every property undoes what the right-page branch set while this same
                // page sat on the right.
                view.setTranslationX(0);
                view.setScaleX(1f);
                view.setScaleY(1f);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setPivotY(view.getHeight() * 0.5f);
                // Shifting by minus the offset times the width cancels the pager's own slide, so
                // the right page stays in place behind the left one. Example: at offset 0.5 the
                // alpha is 0.5 and the scale is 0.75 + 0.25·0.5 = 0.875.
                view.setTranslationX(view.getWidth() * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            }
        }
    }

    public class FlipHorizontalTransformer extends DefaultTransformer {
        @Override
        public void transformPage(View view, float position) {
            float rotation = 180 * position;
            // A page is hidden once it turns past edge-on, which happens when |offset| > 0.5.
            // Example: offset 0.4 gives 72° and the page is shown; offset 0.6 gives 108° and it is
            // hidden.
            view.setAlpha(rotation > 90 || rotation < -90 ? 0 : 1);
            view.setPivotX(view.getWidth() * 0.5f);
            // The page is pinned at the centre, so the flip is its only visible motion.
            view.setTranslationX(view.getWidth() * -position);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setRotationY(rotation);
        }
    }

    public class ForegroundToBackgroundTransformer extends DefaultTransformer {
        @Override
        public void transformPage(View view, float position) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            // At offset -0.4 the scale is 0.6 and the translation is 0.1 of the width. Near -1 the
            // scale stops at 0.5. Right pages keep scale 1, and their translation doubles the
            // normal slide.
            final float scale = min(position > 0 ? 1f : Math.abs(1f + position), 0.5f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(width * 0.5f);
            view.setPivotY(height * 0.5f);
            view.setTranslationX(position > 0 ? width * position : -width * position * 0.25f);
        }

        /**
         * Returns the larger of the two values, so the result never goes below the second
         * argument.
         */
        private final float min(float val, float min) {
            return val < min ? min : val;
        }
    }

    public class BackgroundToForegroundTransformer extends DefaultTransformer {
        @Override
        public void transformPage(View view, float position) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            // Mirrors ForegroundToBackground. At offset 0.4 the scale is 0.6 and the translation
            // is -0.1 of the width, while left pages keep scale 1 and slide at twice the normal
            // rate.
            final float scale = min(position < 0 ? 1f : Math.abs(1f - position), 0.5f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(width * 0.5f);
            view.setPivotY(height * 0.5f);
            view.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);
        }

        private final float min(float val, float min) {
            return val < min ? min : val;
        }
    }

    public class StackTransformer extends DefaultTransformer{
        public void transformPage(View view,float position){
            // Left pages slide normally. Pages at or to the right of the centre are held in place,
            // so the left page, drawn above them by the reversed order, uncovers them as it
            // leaves.
            if(position < 0){
                view.setTranslationX(0);
            }else {
                view.setTranslationX(-view.getWidth() * position);
            }
        }
    }

}

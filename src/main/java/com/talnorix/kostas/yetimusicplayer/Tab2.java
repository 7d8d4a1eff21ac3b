/*
 * Builds the artist tab as either a single list or a multi-column grid, chosen by the
 * "artist_grid" preference, and fills it with an adapter over the application's artist list,
 * colored from the "chooseTheme" preference. A Handler owned by the fragment runs the fast-scroll
 * thumb: the thumb is forced visible while the user drags or flings and is hidden two seconds
 * after scrolling stops. The scroll listeners and that handler share the scrolling flag and the
 * ls/gv views. When the orientation changes, onConfigurationChanged resets the grid's column count
 * and adapter for the new width.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Tab2 extends Fragment{

    /**
     * What value of the only message kind the handler acts on; any other value falls through to
     * the default Handler behavior.
     */
    private static final int FADE = 1;
    public static final String ARTISTGRID = "artist_grid";
    public static final String THEME = "chooseTheme";
    private static final String TAG = "MyActivity";
    private ArrayList<Artist> artistList;
    private ListView ls;
    private GridView gv;

    /**
     * True while a touch scroll or fling is under way. The scroll listeners set it and the handler
     * reads it, so a delayed fade that fires mid-scroll does not hide the thumb.
     */
    private boolean scrolling = false;

    /**
     * Created with the fragment, so it posts to the Looper of the thread that constructs it; it
     * holds the fragment only through a WeakReference.
     */
    private Handler mHandler = new ListViewHandler(this);
    @Override
    public void onCreate(Bundle savedInstancedState){
        super.onCreate(savedInstancedState);
        ((MyApp)getActivity().getApplication()).isExternalStorageAvailable(); //check external storage
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        View v;
        String theme;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences((MyApp)getActivity().getApplicationContext());
        String listGrid = sharedPref.getString(ARTISTGRID, "0");
        String[] gridValues = getResources().getStringArray(R.array.artistGrid_values);
        if (listGrid.equals(gridValues[0])) {
            v = inflater.inflate(R.layout.tab2, container, false);
            // Both layouts get the same root tag, so the root can be found by it whichever layout
            // was inflated.
            v.setTag("tab2");
            // Clears any fade already queued before queuing a new one, so at most one FADE is
            // pending. The thumb hides 2000 ms after the view is built unless a scroll cancels it.
            mHandler.removeMessages(FADE);
            mHandler.sendEmptyMessageDelayed(FADE, 2000);
            ls = (ListView) v.findViewById(android.R.id.list);
            ArtistAdapter artistAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
            ls.setAdapter(artistAdapter);
            TextView emptyView = (TextView) v.findViewById(android.R.id.empty);

            // Theme values "0" to "3" each give one background for the list and the empty view,
            // and "0" pairs it with a text color different from the one the other three share. Any
            // other value leaves the layout's own colors.
            theme = sharedPref.getString(THEME, "0");
            if (theme.equals("0")) {
                ls.setBackgroundColor(Color.parseColor("#F5F5F5"));
                emptyView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                emptyView.setTextColor(Color.parseColor("#000000"));
            } else if (theme.equals("1")) {
                ls.setBackgroundColor(Color.parseColor("#30415D"));
                emptyView.setBackgroundColor(Color.parseColor("#30415D"));
                emptyView.setTextColor(Color.parseColor("#ffffff"));
            } else if (theme.equals("2")) {
                ls.setBackgroundColor(Color.parseColor("#0F0F0F"));
                emptyView.setBackgroundColor(Color.parseColor("#0F0F0F"));
                emptyView.setTextColor(Color.parseColor("#ffffff"));
            } else if (theme.equals("3")) {
                ls.setBackgroundColor(Color.parseColor("#91004C"));
                emptyView.setBackgroundColor(Color.parseColor("#91004C"));
                emptyView.setTextColor(Color.parseColor("#ffffff"));
            }

            ls.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_FLING) {
                        scrolling = true;
                        mHandler.removeMessages(FADE);      // SHOW
                        ls.setFastScrollAlwaysVisible(true);
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {   // SHOW
                        scrolling = true;
                        mHandler.removeMessages(FADE);
                        ls.setFastScrollAlwaysVisible(true);
                    } else {
                        scrolling = false;
                        mHandler.removeMessages(FADE);      //FADEOUT
                        mHandler.sendEmptyMessageDelayed(FADE, 2000);
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            // Grid mode: this branch looks up no empty view, so only the grid background is
            // themed.
            v = inflater.inflate(R.layout.tab2grid, container, false);
            v.setTag("tab2");
            gv = (GridView) v.findViewById(R.id.tab2_gridview);

            theme = sharedPref.getString(THEME, "0");
            if (theme.equals("0")) {
                gv.setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else if (theme.equals("1")) {
                gv.setBackgroundColor(Color.parseColor("#30415D"));
            } else if (theme.equals("2")) {
                gv.setBackgroundColor(Color.parseColor("#0F0F0F"));
            } else if (theme.equals("3")) {
                gv.setBackgroundColor(Color.parseColor("#91004C"));
            }

            // The column count depends on both the preference index and the orientation: indices
            // 1, 2 and 3 give 2, 3 and 4 columns in portrait and 3, 5 and 7 in landscape, so index
            // 2 on a landscape screen gives 5. A preference matching none of them, or an
            // orientation that is neither, sets no columns and no adapter.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (listGrid.equals(gridValues[1])) {
                    gv.setNumColumns(2);
                    ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                    gv.setAdapter(artistGridAdapter);
                } else if (listGrid.equals(gridValues[2])) {
                    gv.setNumColumns(3);
                    ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                    gv.setAdapter(artistGridAdapter);
                } else if (listGrid.equals(gridValues[3])) {
                    gv.setNumColumns(4);
                    ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                    gv.setAdapter(artistGridAdapter);
                }
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (listGrid.equals(gridValues[1])) {
                    gv.setNumColumns(3);
                    ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                    gv.setAdapter(artistGridAdapter);
                } else if (listGrid.equals(gridValues[2])) {
                    gv.setNumColumns(5);
                    ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                    gv.setAdapter(artistGridAdapter);
                } else if (listGrid.equals(gridValues[3])) {
                    gv.setNumColumns(7);
                    ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                    gv.setAdapter(artistGridAdapter);
                }
            }
            // The same one-pending-fade rule as in the list branch, started after the grid is
            // filled.
            mHandler.removeMessages(FADE);
            mHandler.sendEmptyMessageDelayed(FADE, 2000);
            gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_FLING) {
                        scrolling = true;
                        mHandler.removeMessages(FADE);      // SHOW
                        gv.setFastScrollAlwaysVisible(true);
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {   // SHOW
                        scrolling = true;
                        mHandler.removeMessages(FADE);
                        gv.setFastScrollAlwaysVisible(true);
                    } else {
                        scrolling = false;
                        mHandler.removeMessages(FADE);      //FADEOUT
                        mHandler.sendEmptyMessageDelayed(FADE, 2000);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

        }
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        String listGrid;
        String[] gridValues;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            listGrid = PreferenceManager.getDefaultSharedPreferences((MyApp) getActivity().getApplicationContext()).getString(ARTISTGRID, "0");
            gridValues = getResources().getStringArray(R.array.artistGrid_values);
            if (listGrid.equals(gridValues[1])) {
                gv.setNumColumns(2);
                ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                gv.setAdapter(artistGridAdapter);
            } else if (listGrid.equals(gridValues[2])) {
                gv.setNumColumns(3);
                ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                gv.setAdapter(artistGridAdapter);
            } else if (listGrid.equals(gridValues[3])) {
                gv.setNumColumns(4);
                ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                gv.setAdapter(artistGridAdapter);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listGrid = PreferenceManager.getDefaultSharedPreferences((MyApp) getActivity().getApplicationContext()).getString(ARTISTGRID, "0");
            gridValues = getResources().getStringArray(R.array.artistGrid_values);
            if (listGrid.equals(gridValues[1])) {
                gv.setNumColumns(3);
                ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                gv.setAdapter(artistGridAdapter);
            } else if (listGrid.equals(gridValues[2])) {
                gv.setNumColumns(5);
                ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                gv.setAdapter(artistGridAdapter);
            } else if (listGrid.equals(gridValues[3])) {
                gv.setNumColumns(7);
                ArtistAdapter artistGridAdapter = new ArtistAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterArtistList());
                gv.setAdapter(artistGridAdapter);
            }
        }
    }

    /**
     * Receives the delayed FADE messages; the weak reference lets a queued message outlive the
     * fragment without keeping it in memory.
     */
    private class ListViewHandler extends Handler {
        private WeakReference<Tab2> mView;
        ListViewHandler(Tab2 tab2) {
            mView = new WeakReference<>(tab2);
        }

        @Override
        public void handleMessage(Message msg){
            // If the fragment has already been collected, the message is dropped.
            Tab2 tab2 = mView.get();
            if (tab2 == null){
                return;
            }
            switch (msg.what){
                case FADE:
                    // Hides the thumb only when no scroll is in progress, on each of ls and gv
                    // that has been set.
                    if(!scrolling) {
                        if (ls != null){
                            ls.setFastScrollAlwaysVisible(false);
                        }
                        if (gv != null){
                            gv.setFastScrollAlwaysVisible(false);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}

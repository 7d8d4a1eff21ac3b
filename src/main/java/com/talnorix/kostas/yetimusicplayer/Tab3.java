/*
 * Shows every album from the application's shared album list, either as a list or as a grid,
 * depending on the ALBUMGRID preference; the THEME preference sets the background color. In grid
 * mode the column count depends on both the preference and the screen orientation, and
 * onConfigurationChanged works it out again when the orientation changes. Both layouts show the
 * fast-scroll thumb while the user scrolls. A FADE message is posted through mHandler to hide the
 * thumb 2000 ms after scrolling stops. The scroll listeners and the handler share the scrolling
 * flag and the ls and gv fields.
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

////////////////////////////TAB3//////////////////////////////
public class Tab3 extends Fragment {

    /**
     * Message code for the delayed thumb hide. Every send of it is preceded by
     * removeMessages(FADE), so at most one is queued at a time.
     */
    private static final int FADE = 1;
    public static final String THEME = "chooseTheme";
    public static final String ALBUMGRID = "album_grid";
    private static final String TAG = "MyActivity";
    private ArrayList<Album> albumList;

    /**
     * Set to true by the scroll listeners while a touch scroll or fling is running, and set back
     * to false when the list goes idle. The handler checks it so that a FADE arriving during a
     * scroll leaves the thumb visible.
     */
    private boolean scrolling = false;

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the fragment. Both layouts' scroll listeners post through this one instance.
     */
    private Handler mHandler = new ListViewHandler(this);
    /**
     * onCreateView assigns only one of ls and gv, depending on the layout preference; the other
     * keeps its earlier value, which is null on a fresh instance.
     */
    private ListView ls;

    private GridView gv;

    /**
     * The class is static, so it holds no implicit reference to the fragment. It reaches the
     * fragment only through the WeakReference, so a queued delayed message does not keep the
     * fragment reachable.
     */
    private static class ListViewHandler extends Handler {
        private WeakReference<Tab3> mView;
        ListViewHandler(Tab3 tab3) {
            mView = new WeakReference<>(tab3);
        }
        @Override
        public void handleMessage(Message msg) {
            Tab3 tab3 = mView.get();
            // The fragment has already been collected, so the message is dropped.
            if (tab3 == null) {
                return;
            }
            switch (msg.what) {
                case FADE:
                    // If a scroll began again before the delay ran out, the thumb stays visible.
                    // The next idle state posts a new FADE.
                    if (!tab3.scrolling) {
                        if (tab3.ls != null) {
                            tab3.ls.setFastScrollAlwaysVisible(false);
                        }
                        if (tab3.gv != null) {
                            tab3.gv.setFastScrollAlwaysVisible(false);
                        }
                    }

                    break;
                // Any other message code goes to the base Handler.
                default:
                    super.handleMessage(msg);
            }

        }

    };

    ////////////////LIFECYCLE METHODS////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp globalVariable = (MyApp)getActivity().getApplication();
        globalVariable.isExternalStorageAvailable();

        }

    /**
     * Chooses the list layout when the ALBUMGRID value equals entry 0 of artistGrid_values, and
     * the grid layout otherwise. It then colors the chosen view, gives it an AlbumAdapter over the
     * app's album list, starts the first thumb-hide countdown and attaches the scroll listener.
     * Both branches tag the root view "tab3".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getActivity().getApplicationContext());
        // Defaults to "0" when the preference has never been saved. A value that matches none of
        // the four artistGrid_values entries falls into the grid branch, where no column count or
        // adapter is set.
        String listGrid = prefs.getString(ALBUMGRID,"0");


    if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[0])){


        rootView = inflater.inflate(R.layout.tab3, container, false); //LIST VIEW

        rootView.setTag("tab3");


        // The first hide is scheduled 2000 ms after the view is built. Removing first drops any
        // FADE still queued from an earlier view.
        mHandler.removeMessages(FADE);
        mHandler.sendEmptyMessageDelayed(FADE, 2000);

        // The ListView and the empty-state TextView use the framework list and empty ids from the
        // tab3 layout.
        ls = (ListView) rootView.findViewById(android.R.id.list);
        AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
        ls.setAdapter(adapter);

        TextView empty = (TextView) rootView.findViewById(android.R.id.empty);
        // Theme values "0" to "3" each pick one background for the list and the empty view, plus a
        // text color for the empty view. Any other value leaves the colors set by the layout.
        String chosenTheme = prefs.getString(THEME,"0");
        if (chosenTheme.equals("0")) {
            ls.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setTextColor(Color.parseColor("#000000"));
        } else if (chosenTheme.equals("1")) {
            ls.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setTextColor(Color.parseColor("#ffffff"));
        } else if (chosenTheme.equals("2")) {
            ls.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setTextColor(Color.parseColor("#ffffff"));
        } else if (chosenTheme.equals("3")) {
            ls.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setTextColor(Color.parseColor("#ffffff"));
        }


        // Shows the thumb and cancels the pending hide while a scroll runs. When the list goes
        // idle it restarts the hide countdown, so the thumb disappears two seconds after the last
        // scroll ends.
        ls.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // While a fling or a touch scroll lasts, the pending fade is cancelled and the
                // thumb stays shown.
                if(scrollState == SCROLL_STATE_FLING){
                    scrolling = true;
                    mHandler.removeMessages(FADE);
                    ls.setFastScrollAlwaysVisible(true);


                }
                else if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrolling = true;
                    mHandler.removeMessages(FADE);
                    ls.setFastScrollAlwaysVisible(true);



                }else{
                    // Idle state. The countdown restarts from the full 2000 ms; a scroll that
                    // begins within that window removes the message again.
                    scrolling = false;
                    mHandler.removeMessages(FADE);
                    mHandler.sendEmptyMessageDelayed(FADE, 2000);


                }
            }

            // Only scroll-state changes matter here, so per-frame scroll positions are ignored.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });



    }else {




        // Grid branch, taken for any ALBUMGRID value other than entry 0.
        rootView = inflater.inflate(R.layout.tab3grid, container, false); //GRID VIEW

        rootView.setTag("tab3");

        // onConfigurationChanged later sets the columns on this gv, so that path relies on it
        // being assigned here.
        gv = (GridView) rootView.findViewById(R.id.tab3_gridview);

        // The same theme mapping as the list branch, applied only to the grid background, because
        // this layout has no empty view looked up.
        String chosenTheme = prefs.getString(THEME,"0");
        if (chosenTheme.equals("0")) {
            gv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else if (chosenTheme.equals("1")) {
            gv.setBackgroundColor(Color.parseColor("#30415D"));
        } else if (chosenTheme.equals("2")) {
            gv.setBackgroundColor(Color.parseColor("#0F0F0F"));
        } else if (chosenTheme.equals("3")) {
            gv.setBackgroundColor(Color.parseColor("#91004C"));
        }


        //ORIENTATION CHECK
        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

            // Portrait: preference entry 1, 2 or 3 gives 2, 3 or 4 columns. The adapter is
            // attached only inside a matching branch.
            if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[1])){
                gv.setNumColumns(2);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[2])){
                gv.setNumColumns(3);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[3])){
                gv.setNumColumns(4);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);
            }


        }else if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            // Landscape: entries 1, 2 and 3 give 3, 5 and 7 columns. For example, entry 2 shows 3
            // columns upright and 5 columns turned sideways.
            if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[1])){
                gv.setNumColumns(3);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[2])){
                gv.setNumColumns(5);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[3])){
                gv.setNumColumns(7);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);
            }


        }

        // The grid also starts the 2000 ms hide countdown as soon as it is built.
        mHandler.removeMessages(FADE);
        mHandler.sendEmptyMessageDelayed(FADE, 2000);

        // The same scroll-state handling as the list listener, acting on gv.
        gv.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if(scrollState == SCROLL_STATE_FLING){
                    scrolling = true;
                    mHandler.removeMessages(FADE);
                    gv.setFastScrollAlwaysVisible(true);


                }
                else if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrolling = true;
                    mHandler.removeMessages(FADE);
                    gv.setFastScrollAlwaysVisible(true);


                }else{
                    // Idle: the hide countdown restarts from the full 2000 ms.
                    scrolling = false;
                    mHandler.removeMessages(FADE);
                    mHandler.sendEmptyMessageDelayed(FADE, 2000);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //END OF GRID VIEW
    }

        return rootView;



    }

    /**
     * Runs the grid column choice again for the new orientation, using the same mapping as
     * onCreateView, and attaches a new AlbumAdapter. It acts only on gv, so it relies on the grid
     * layout having been built.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getActivity().getApplicationContext());

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){




            // The preference is read again on each change, so a value changed since the view was
            // built takes effect here.
            String listGrid = prefs.getString(ALBUMGRID,"0");
            if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[1])){
                gv.setNumColumns(2);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[2])){
                gv.setNumColumns(3);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[3])){
                gv.setNumColumns(4);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);
            }



        }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){




            // Landscape uses the same 3, 5 and 7 column mapping as in onCreateView.
            String listGrid = prefs.getString(ALBUMGRID,"0");
            if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[1])){
                gv.setNumColumns(3);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[2])){
                gv.setNumColumns(5);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);

            }else if(listGrid.equals(getResources().getStringArray(R.array.artistGrid_values)[3])){
                gv.setNumColumns(7);
                AlbumAdapter adapter = new AlbumAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterAlbumList());
                gv.setAdapter(adapter);
            }






        }
    }

}

/*
 * Shows a themed list of the application's playlists and shows the fast scroll thumb only during a
 * scroll. The scroll listener and ListViewHandler share the scrolling flag and the FADE message. A
 * fling or touch scroll pins the thumb and drops any queued FADE. An idle state queues FADE again
 * 2 seconds out, and the handler unpins the thumb when it arrives unless scrolling is set.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Tab5 extends ListFragment {

    private static final String TAG = "MyActivity";
    public static final String THEME = "chooseTheme";


    private ListView ls;

    private ArrayList<Playlist> playlists;

    private boolean scrolling = false; // hides the fast scroll thumb while not scrolling
    /**
     * Built at field initialisation with the no-argument constructor, the handler runs FADE on the
     * Looper of the thread that creates the fragment.
     */
    private Handler mHandler = new ListViewHandler(Tab5.this); // hides the fast scroll thumb while not scrolling
    private static final int FADE = 1; // hides the fast scroll thumb while not scrolling


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The playlist adapter is attached only when external storage is available; without it,
        // the fragment has no adapter.
        if (((MyApp)getActivity().getApplication()).isExternalStorageAvailable()) {
            setListAdapter(new PlaylistAdapter(getActivity(), ((MyApp)getActivity().getApplication()).getterPlaylists()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootview = inflater.inflate(R.layout.tab5, container, false);
        rootview.setTag("tab5");
        // hide the fast scroll thumb after a delay
        mHandler.removeMessages(FADE);
        // Clearing before sending leaves at most one FADE pending when the view is created more
        // than once.
        mHandler.sendEmptyMessageDelayed(FADE, 2000);

        ls = (ListView)rootview.findViewById(android.R.id.list);
        TextView empty = (TextView) rootview.findViewById(android.R.id.empty);


        // The four theme strings each set one shared background on list and empty view. Empty text
        // is black for "0" and white for "1" to "3", and other values keep the layout colors.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((MyApp)getActivity().getApplicationContext());
        String theme = prefs.getString(THEME, "0");
        if (theme.equals("0")){
            ls.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setBackgroundColor(Color.parseColor("#F5F5F5"));
            empty.setTextColor(Color.parseColor("#000000"));
        }else if (theme.equals("1")){
            ls.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setBackgroundColor(Color.parseColor("#30415D"));
            empty.setTextColor(Color.parseColor("#ffffff"));
        }else if (theme.equals("2")){
            ls.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setBackgroundColor(Color.parseColor("#0F0F0F"));
            empty.setTextColor(Color.parseColor("#ffffff"));
        }else if (theme.equals("3")){
            ls.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setBackgroundColor(Color.parseColor("#91004C"));
            empty.setTextColor(Color.parseColor("#ffffff"));
        }


        ls.setOnScrollListener( new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both active scroll states pin the thumb and cancel the timer. For example, FADE
                // queued at idle for 2000 ms is removed by a fling at 800 ms, so the thumb doesn't
                // vanish during the fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrolling = true;
                    mHandler.removeMessages(FADE);
                    ls.setFastScrollAlwaysVisible(true);  // defeat fadeout of controls
                }else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrolling = true;
                    mHandler.removeMessages(FADE);
                    ls.setFastScrollAlwaysVisible(true);  // defeat fadeout of controls
                }else {
                    // The flag is cleared before the timer starts, so the handler sees an idle
                    // list when FADE arrives.
                    scrolling = false;
                    mHandler.removeMessages(FADE);
                    mHandler.sendEmptyMessageDelayed(FADE, 2000); // start another timer
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });

        return rootview;
    }

    // hides the fast scroll thumb when the FADE message arrives
    private class ListViewHandler extends Handler {
        private WeakReference<Tab5> mView;

        ListViewHandler(Tab5 tab5) {
            this.mView = new WeakReference<Tab5>(tab5);
        }

        public void handleMessage(Message msg) {
            // A collected fragment makes the message a no-op.
            Tab5 tab5 = mView.get();
            if (tab5 == null) {
                return;
            }
            switch (msg.what) {
                case FADE:
                    if (scrolling == false)
                        ls.setFastScrollAlwaysVisible(false);  // fade the controls by default
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }



    /**
     * A tap on a playlist row has no effect here.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

}

/*
 * Shows the application's current song list, themed from the chooseTheme preference. Each time the
 * fragment starts, the playing song is checked and scrolled into view. The list comes from MyApp
 * in onCreate, and only when external storage is available; otherwise no adapter is set. The
 * fast-scroll bar is forced visible while the user drags or flings and hidden two seconds after
 * scrolling stops. FADE messages sent to a handler do the hiding, and the handler reads the
 * scrolling flag it shares with the scroll listener.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Current_Playlist extends ListFragment {
	private static final String TAG = "MyActivity";
    SongAdapterPn songAdt;
    private ArrayList<Song> songList;
    private ListView ls;
    public static final String THEME="chooseTheme";
	private static final int FADE = 1;
	/**
	 * The handler holds the fragment only through a weak reference, so a pending delayed message
	 * does not keep a destroyed fragment reachable.
	 */
	private Handler mHandler = new ListViewHandler(
                    this);

	/**
	 * Written by the scroll listener and read by the handler on the main thread; a FADE that
	 * arrives while this is true leaves the bar shown.
	 */
	private boolean scrolling = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "CURRENT PLAYLIST CREATED");

		// get data from app
        if (((MyApp)getActivity().getApplication())
		.isExternalStorageAvailable()) {
			songList = ((MyApp)getActivity().getApplication())
			.getCurrentSongList();
			// create and set adapter
			songAdt = new SongAdapterPn(getActivity(), ((MyApp)getActivity().getApplicationContext()).getCurrentSongList());
			setListAdapter(songAdt);

		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Clearing before posting keeps at most one FADE pending, so the bar hides two seconds
        // after the newest request, starting from when the view is built.
        mHandler.removeMessages(FADE);
        mHandler.sendEmptyMessageDelayed(FADE, 2000);
		View rootView = inflater.inflate(R.layout.current_playlist_fragment,
				container, false);
        ls = ((ListView) rootView.findViewById(android.R.id.list));


		TextView empty = (TextView) rootView.findViewById(android.R.id.empty);

        // theme
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		String theme =sharedPref.getString(THEME,"0");

		// Theme "0" is light; "1" to "3" are dark backgrounds with white empty-view text; other
		// values keep the layout's colours.
		if(theme.equals("0")) {
            ls.setBackgroundColor(Color.parseColor("#F5F5F5"));
			empty.setBackgroundColor(Color.parseColor("#F5F5F5"));
			empty.setTextColor(Color.parseColor("#000000"));
		}
		else if(theme.equals("1")){
            ls.setBackgroundColor(Color.parseColor("#30415D"));
			empty.setBackgroundColor(Color.parseColor("#30415D"));
			empty.setTextColor(Color.parseColor("#ffffff"));
		}
		else if(theme.equals("2")){
			ls.setBackgroundColor(Color.parseColor("#0F0F0F"));
			empty.setBackgroundColor(Color.parseColor("#0F0F0F"));
			empty.setTextColor(Color.parseColor("#ffffff"));
		}
		else if(theme.equals("3")){
			ls.setBackgroundColor(Color.parseColor("#91004C"));
			empty.setBackgroundColor(Color.parseColor("#91004C"));
			empty.setTextColor(Color.parseColor("#ffffff"));
		}

		// have fast scrollbar reset after a moment
        ls.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// show the fast scrollbar only while scrolling
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					scrolling = true;
                    mHandler.removeMessages(FADE);
                    ls.setFastScrollAlwaysVisible(true);
				} else if (scrollState == SCROLL_STATE_FLING) {
					scrolling = true;
                    mHandler.removeMessages(FADE);
                    ls.setFastScrollAlwaysVisible(true);
				} else {
					scrolling = false;
                    mHandler.removeMessages(FADE);
                    mHandler.sendEmptyMessageDelayed(FADE, 2000);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return rootView;
	}

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id){
    }

	@Override
	public void onStart() {
		super.onStart();

		select();
        // Element 4 of the current-song array, parsed as an int, is used as the list position; a
        // non-numeric value throws NumberFormatException. ls is set in onCreateView, which runs
        // before onStart.
        ls.setSelection(Integer.parseInt(((MyApp)getActivity().getApplicationContext()).getCurrentSong()[4]));


	}

	public void select() {
		if(ls!=null){
		ls.setItemChecked(
				Integer.parseInt(((MyApp)getActivity().getApplicationContext()).getCurrentSong()[4]),true);
		}
	}

	/**
	 * Gets the view's measured width by attaching it to a throwaway LinearLayout and forcing a
	 * fresh layout pass. It then detaches the view, so the view can be added to another parent
	 * afterwards.
	 */
	public int measureCellWidth(Context context, View view) {
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(view, new ListView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.forceLayout();
		view.measure(1000, 1000);
		int cellWidth = view.getMeasuredWidth();
		wrapper.removeAllViews();
		return cellWidth;
	}

	private static class ListViewHandler extends Handler {

		private WeakReference<Current_Playlist> mFragment;

		ListViewHandler(Current_Playlist fragment) {
			mFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			Current_Playlist fragment = mFragment.get();
            // A collected fragment leaves nothing to update, so the message is dropped.
            if (fragment == null) {
				return;
			}

			switch (msg.what) {
			case FADE:
				if (!fragment.scrolling)
                    fragment.ls.setFastScrollAlwaysVisible(false);
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

}

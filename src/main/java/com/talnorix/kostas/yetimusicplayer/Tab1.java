/*
 * A list fragment that shows the application's full song list through a SongAdapter and colours
 * the list by the saved theme. Its fast-scroll thumb stays visible while the user drags or flings
 * and is hidden two seconds after scrolling stops, or two seconds after the view is created. Both
 * the view setup and the scroll listener post a delayed FADE message, and the handler hides the
 * thumb when it arrives unless scrolling has started again. The scrolling flag and the ListView
 * are shared between the listener and the handler.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Tab1 extends ListFragment {

	private static final String TAG = "MyActivity";
	public static final String THEME = "chooseTheme";
	/**
	 * Message code for the delayed hide of the fast-scroll thumb.
	 */
	private static final int FADE = 1;
	SongAdapter songAdt;
	private ArrayList<Song> songList;
	private ListView ls;
    private Handler mHandler = new ListViewHandler( this );
    /**
     * True from a drag or fling until the list goes idle; the handler reads it before hiding the
     * thumb.
     */
    private boolean scrolling = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		MyApp app = (MyApp) getActivity().getApplication();

		final boolean externalAvailable =
				app.isExternalStorageAvailable();

		// Without external storage no adapter is set, so the list stays empty and the empty view
		// is shown instead.
		if ( externalAvailable ) {

			setListAdapter(new SongAdapter(getActivity(), ((MyApp) getActivity().getApplication()).getterSongList()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clearing pending FADE messages before posting keeps at most one queued, so the thumb
        // hides 2000 ms after the latest trigger.
        mHandler.removeMessages( FADE );
        mHandler.sendEmptyMessageDelayed( FADE, 2000 );


		View rootView = inflater.inflate(R.layout.tab1, container, false);
		rootView.setTag("tab1");

        ls = (ListView)rootView.findViewById( android.R.id.list );
		final TextView emptyText = (TextView)rootView.findViewById( android.R.id.empty );

		String themeValue = PreferenceManager.getDefaultSharedPreferences( (MyApp) getActivity().getApplicationContext() ).getString(THEME, "0");

		// Each known theme sets matching list and empty-view backgrounds; an unknown value leaves
		// the layout's colours.
		if ( themeValue.equals("0") ) {
			ls.setBackgroundColor(Color.parseColor("#F5F5F5"));
            emptyText.setBackgroundColor(Color.parseColor("#F5F5F5"));
            emptyText.setTextColor(Color.parseColor("#000000"));
		}
		else if (themeValue.equals("1") ) {
            ls.setBackgroundColor(Color.parseColor("#30415D"));
            emptyText.setBackgroundColor(Color.parseColor("#30415D"));
			emptyText.setTextColor(Color.parseColor("#ffffff"));



		}
		else if (themeValue.equals("2") ) {
            ls.setBackgroundColor(Color.parseColor("#0F0F0F"));
            emptyText.setBackgroundColor(Color.parseColor("#0F0F0F"));
            emptyText.setTextColor(Color.parseColor("#ffffff"));


		}
		else if (themeValue.equals("3") ) {
            ls.setBackgroundColor(Color.parseColor("#91004C"));
            emptyText.setBackgroundColor(Color.parseColor("#91004C"));
            emptyText.setTextColor(Color.parseColor("#ffffff"));


		}




        ls.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A drag or a fling cancels any pending hide and pins the thumb visible.
                if ( scrollState == SCROLL_STATE_TOUCH_SCROLL ) {
                    scrolling = true;
                    mHandler.removeMessages( FADE );
                    ls.setFastScrollAlwaysVisible( true );
                }
                else if ( scrollState == SCROLL_STATE_FLING ) {
                    scrolling = true;
                    mHandler.removeMessages( FADE );
                    ls.setFastScrollAlwaysVisible( true );
                }
                else {
                    // Going idle schedules the hide 2000 ms later, replacing any earlier pending
                    // one.
                    scrolling = false;
                    mHandler.removeMessages( FADE );
                    mHandler.sendEmptyMessageDelayed( FADE, 2000 );
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        } );

		return rootView;
	}

    // Hides the fast-scroll thumb once scrolling has stopped
    private class ListViewHandler extends Handler {

        private WeakReference<Tab1> mView;

        ListViewHandler(Tab1 tab1) {
            this.mView = new WeakReference<Tab1>(tab1);
        }

        @Override
        public void handleMessage(Message msg) {
            Tab1 tab1 = mView.get();
            if ( tab1 == null ){
                return;
            }
            switch ( msg.what ) {
                case FADE:
                    // If scrolling started again after the message was posted, the thumb stays;
                    // the next idle state posts a fresh FADE.
                    if ( !scrolling ) {
                        ls.setFastScrollAlwaysVisible( false );
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {


	}


	/**
	 * Measures a cell's natural width by briefly placing it in a throwaway LinearLayout so it has
	 * layout params; 1000 passed as a raw MeasureSpec has zero mode bits, meaning UNSPECIFIED, so
	 * the cell reports the width its content wants.
	 */
	public int measureCellWidth(Context context, View cell) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.addView(cell, new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

		cell.forceLayout();
		cell.measure(1000, 1000);
		int cellWidth = cell.getMeasuredWidth();
		// Detaching the cell afterwards lets it be added to another parent, since a view that
		// already has a parent cannot be added elsewhere.
		linearLayout.removeAllViews();

		return cellWidth;
	}
}

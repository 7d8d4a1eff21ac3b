/*
 * Shows the songs of one album, chosen by an index argument into the application's album list.
 * Above the list it shows the album name, the album art and a banner ad. onCreate fills songList
 * and sets the SongAdapter2, and onCreateView, which the lifecycle runs afterwards, reads songList
 * for the header. The art is loaded in a one-time pre-draw callback, once the image view has a
 * measured size. The pause, resume and destroy overrides forward each of those lifecycle steps to
 * the banner.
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

public class Tab3S extends ListFragment {

	public static final String THEME = "chooseTheme";
	/**
	 * Songs of the chosen album, filled in onCreate. onCreateView reads its first entry for the
	 * header.
	 */
	private ArrayList<Song> songList;
	private TextView textView;
	/**
	 * Argument array of which only element 0 is used; it is parsed as a numeric id for the
	 * album-art URI.
	 */
	private String[] albumSt;
	private ImageView albumImage;
	/**
	 * The banner of the most recently created view. onCreateView destroys the previous one before
	 * replacing it.
	 */
	private AdView mAdView;
    private static final String TAG = "MyActivity";
    private View rootview;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// Precondition: the "songlist3" argument is an index within the app's album list. getInt
		// returns 0 when the key is absent, and an out-of-range index makes get throw.
		int songIndex = getArguments().getInt("songlist3");
					
		///////////LIST////////////////	

		ArrayList<Album> albumList = ((MyApp) getActivity().getApplication()).getterAlbumList();
		
		Album album = albumList.get(songIndex);
		songList = album.getArray();
		
		albumSt = getArguments().getStringArray("album_image");

		// The list shows the album's songs through SongAdapter2.
		SongAdapter2 adapter = new SongAdapter2(getActivity(), songList);
		setListAdapter(adapter);
			

			
	}

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {


	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getActivity().getApplicationContext());
	
			rootview = inflater.inflate(R.layout.tab3s, container, false);

            // A view made again for this fragment replaces its banner, so the old one is destroyed.
            if (mAdView != null) mAdView.destroy();
            mAdView = (AdView) rootview.findViewById(R.id.adView_detail);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);

            // The banner is made visible only after an ad loads. It is set to GONE on failure, so
            // it takes no space in the layout.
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

			
			// Theme values "0" to "3" each color the list, the empty view and the outer container
			// alike; any other value keeps the layout's colors.
			String chosenTheme = prefs.getString(THEME,"0");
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
				
		
			this.textView = (TextView)  rootview.findViewById(R.id.album_name);
			// The header takes the album name from the first song and adds two leading spaces. The
			// album must hold at least one song, or get(0) throws.
			this.textView.setText("  " + songList.get(0).getAlbum());
				
			
			albumImage = (ImageView) rootview.findViewById(R.id.album_img);
			ViewTreeObserver vto = albumImage.getViewTreeObserver(); 
			// The art is requested in a pre-draw callback because the ImageView's measured width
			// and height are known only after layout, and Glide is asked to load it at exactly
			// that size.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
			    public boolean onPreDraw() { 
			        // The listener removes itself straight away, so the load runs for the first
			        // frame only and not on every redraw.
			        albumImage.getViewTreeObserver().removeOnPreDrawListener(this);
			        final int finalHeight = albumImage.getMeasuredHeight();
			        final int finalWidth = albumImage.getMeasuredWidth();
			        

			        
			        
				// Appends albumSt[0], parsed as a long, to the media-store album-art URI; for
				// example, id 42 gives .../albumart/42. A null array or a non-numeric id throws
				// inside the try, the error is only printed, and the image keeps what the layout
				// gave it.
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
				    
				    
			        

			        
			        // Returning true lets the current frame go on drawing.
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

    /** Called when the fragment resumes */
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
        // This also frees the banner of the last created view, since onCreateView destroys only
        // the earlier ones.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}

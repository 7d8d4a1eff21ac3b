/*
 * Shows search results for songs, artists and albums in three stacked lists, with a header, a
 * load-more button and dividers. The results themselves live in MyApp (getSearchArray,
 * getSearchArray2, getSearchArray3). The scan progress and query live in the host
 * SearchableActivity (counters A to C and getMyQuery), so the fragment keeps only views and
 * adapters. update() binds fresh adapters to the MyApp lists and shows or hides each header,
 * divider and button by whether its list is empty. Each load-more button raises a MyApp limit,
 * resumes scanning the full library list after the stored counter, appends matches, then rebinds
 * and resizes that list. setDynamicHeight gives each ListView a fixed height from its first row so
 * all rows are laid out.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SearchFragment extends Fragment {
    /**
     * Adapters are replaced with new ones on every update or load-more, never changed in place.
     */
    private SearchAdapter songAdt;
    private SearchAlbumAdapter albumAdt;
    private SearchArtistAdapter artistAdt;
    /**
     * Each holds its MyApp limit as it was just before the latest load-more raised it.
     */
    private int oldLimitA;
    private int oldLimitB;
    private int oldLimitC;
    private static final String TAG = "MyActivity";
    private Toolbar toolbar;
    public static final String THEME = "chooseTheme";
    private ListView mLVsongs,mLVartists,mLValbums;
    private TextView mSongs,mArtists,mAlbums;
    private Button loadMoreS,loadMoreAr,loadMoreAl;
    /**
     * div1 follows the song results and div2 the album results; the artist section has no divider
     * of its own.
     */
    private View div1,div2;



    //////////////////////////////////////////////////////////////////////// ON CREATE  ////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        // The host activity's application must be MyApp, or this cast throws ClassCastException.
        MyApp app = (MyApp) getActivity().getApplication();
        app.isExternalStorageAvailable();

    }//end of onCreate
    //////////////////////////////////////////////////////////////////////// ON CREATE VIEW ////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search, container, false);

        //Toolbar
        toolbar = (Toolbar) v.findViewById(R.id.toolbar2);
        ((SearchableActivity)getActivity()).setSupportActionBar(toolbar);
        ((SearchableActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        div1 = v.findViewById(R.id.divider1);
        div2 = v.findViewById(R.id.divider2);


        mSongs=v.findViewById(R.id.sSongs);
        mArtists=v.findViewById(R.id.sArtists);
        mAlbums=v.findViewById(R.id.sAlbums);
        // Headers start hidden; update(), called at the end of this method, shows those whose
        // results are non-empty.
        mSongs.setVisibility(View.GONE);
        mArtists.setVisibility(View.GONE);
        mAlbums.setVisibility(View.GONE);


        loadMoreS =  v.findViewById(R.id.loadMoreSongs);
        loadMoreAr =  v.findViewById(R.id.loadMoreArtists);
        loadMoreAl =  v.findViewById(R.id.loadMoreAlbums);


        // Button and divider states come from the result lists kept in MyApp, which outlive this
        // view; update() applies the same rules again and also covers the headers.
        if(((MyApp)getActivity().getApplicationContext()).getSearchArray().size()==0) {
            loadMoreS.setVisibility(View.GONE);
            div1.setVisibility(View.GONE);
        } else {
            div1.setVisibility(View.VISIBLE);
            loadMoreS.setVisibility(View.VISIBLE);
        }

        if(((MyApp)getActivity().getApplicationContext()).getSearchArray2().size()==0) {
            loadMoreAr.setVisibility(View.GONE);
        } else {
            loadMoreAr.setVisibility(View.VISIBLE);
        }

        if(((MyApp)getActivity().getApplicationContext()).getSearchArray3().size()==0) {
            loadMoreAl.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        } else {
            div2.setVisibility(View.VISIBLE);
            loadMoreAl.setVisibility(View.VISIBLE);
        }



        // Each button loads only the next batch; the scan runs on the main thread over the whole
        // library list.
        loadMoreS.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                loadMoreSongs();

            }

        });

        loadMoreAr.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                loadMoreArtists();

            }

        });

        loadMoreAl.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                loadMoreAlbums();

            }

        });



        mLVsongs = v.findViewById(R.id.searchLV);
        mLVartists = v.findViewById(R.id.search2LV);
        mLValbums = v.findViewById(R.id.search3LV);
        LinearLayout llMain=v.findViewById(R.id.search_main_container);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Theme "0", also used when none is saved, gives black headers on a light background; "1"
        // to "3" give white headers, each on its own background; any other value keeps the layout
        // colors.
        String myTheme=sharedPreferences.getString(THEME,"0");

        if(myTheme.equals("0")) {
            mSongs.setTextColor(Color.parseColor("#000000"));
            mAlbums.setTextColor(Color.parseColor("#000000"));
            mArtists.setTextColor(Color.parseColor("#000000"));
            mLVsongs.setBackgroundColor(Color.parseColor("#F5F5F5"));
            mLVartists.setBackgroundColor(Color.parseColor("#F5F5F5"));
            mLValbums.setBackgroundColor(Color.parseColor("#F5F5F5"));
            llMain.setBackgroundColor(Color.parseColor("#F5F5F5"));


        } else if(myTheme.equals("1")) {
            mSongs.setTextColor(Color.parseColor("#ffffff"));
            mAlbums.setTextColor(Color.parseColor("#ffffff"));
            mArtists.setTextColor(Color.parseColor("#ffffff"));
            mLVsongs.setBackgroundColor(Color.parseColor("#30415D"));
            mLVartists.setBackgroundColor(Color.parseColor("#30415D"));
            mLValbums.setBackgroundColor(Color.parseColor("#30415D"));
            llMain.setBackgroundColor(Color.parseColor("#30415D"));

        } else if(myTheme.equals("2")) {
            mSongs.setTextColor(Color.parseColor("#ffffff"));
            mAlbums.setTextColor(Color.parseColor("#ffffff"));
            mArtists.setTextColor(Color.parseColor("#ffffff"));
            mLVsongs.setBackgroundColor(Color.parseColor("#0F0F0F"));
            mLVartists.setBackgroundColor(Color.parseColor("#0F0F0F"));
            mLValbums.setBackgroundColor(Color.parseColor("#0F0F0F"));
            llMain.setBackgroundColor(Color.parseColor("#0F0F0F"));

        } else if(myTheme.equals("3")) {
            mSongs.setTextColor(Color.parseColor("#ffffff"));
            mAlbums.setTextColor(Color.parseColor("#ffffff"));
            mArtists.setTextColor(Color.parseColor("#ffffff"));
            mLVsongs.setBackgroundColor(Color.parseColor("#91004C"));
            mLVartists.setBackgroundColor(Color.parseColor("#91004C"));
            mLValbums.setBackgroundColor(Color.parseColor("#91004C"));
            llMain.setBackgroundColor(Color.parseColor("#91004C"));

        }

        // Binding comes last because update() touches every list, header, divider and button found
        // above.
        update();


        return v;
    }//end of onCreateView
    //////////////////////////////////////////////////////////////////////// LOAD MORE SEARCH ////////////////////////////////////////////////////////////////////
    public void loadMoreSongs() {

        // Songs page by 30: the MyApp limit is raised first, and the loop below fills the shared
        // result list up to it.
        oldLimitA=((MyApp)getActivity().getApplicationContext()).getLimitA();
        ((MyApp)getActivity().getApplicationContext()).setLimitA(((MyApp)getActivity().getApplicationContext()).getLimitA()+30);

        // Nothing is scanned when the library song list is empty or counterA is already past its
        // end; the list is still rebound below.
        if(((MyApp)getActivity().getApplicationContext()).getterSongList().size()>=1) {

            if (((SearchableActivity)getActivity()).getCounterA() < ((MyApp)getActivity().getApplicationContext()).getterSongList().size()) {

                // Scanning resumes one past counterA, the library index of the last song added, so
                // songs already listed are not checked again.
                for (int i = ((SearchableActivity)getActivity()).getCounterA() + 1; i < ((MyApp)getActivity().getApplicationContext()).getterSongList().size(); i++) {
                    // A song matches when its title or artist contains the query, ignoring case;
                    // the title is tested first, so a song matching both is added once.
                    if (((MyApp)getActivity().getApplicationContext()).getterSongList().get(i).getTitle().toLowerCase().contains(((SearchableActivity)getActivity()).getMyQuery().toLowerCase())) {

                        // The size test runs before adding, so the list can reach limit+1 entries:
                        // with the limit raised to 60 and 60 results, one more is added, then the
                        // next match breaks the loop and counterA stays on the last song added.
                        if (((MyApp)getActivity().getApplicationContext()).getSearchArray().size() <= ((MyApp)getActivity().getApplicationContext()).getLimitA()) {
                            ((MyApp)getActivity().getApplicationContext()).getSearchArray().add(((MyApp)getActivity().getApplicationContext()).getterSongList().get(i));
                            ((SearchableActivity)getActivity()).setCounterA(i);
                        } else break;
                    } else if (((MyApp)getActivity().getApplicationContext()).getterSongList().get(i).getArtist().toLowerCase().contains(((SearchableActivity)getActivity()).getMyQuery().toLowerCase())) {
                        if (((MyApp)getActivity().getApplicationContext()).getSearchArray().size() <= ((MyApp)getActivity().getApplicationContext()).getLimitA()) {
                            ((MyApp)getActivity().getApplicationContext()).getSearchArray().add(((MyApp)getActivity().getApplicationContext()).getterSongList().get(i));
                            ((SearchableActivity)getActivity()).setCounterA(i);
                        } else break;
                    }
                    // The button hides only when the loop reaches the last library index; a break
                    // at the limit skips this test and leaves the button visible.
                    if(i==((MyApp)getActivity().getApplicationContext()).getterSongList().size()-1)
                        loadMoreS.setVisibility(View.GONE);
                }
            }
        }
        // A new adapter over the same MyApp list, and a new height, make the added rows appear.
        songAdt = new SearchAdapter(getActivity(), ((MyApp)getActivity().getApplicationContext()).getSearchArray());
        mLVsongs.setAdapter(songAdt);
        setDynamicHeight(mLVsongs);
    }//end of method
    //////////////////////////////////////////////////////////////////////// LOAD MORE SEARCH ////////////////////////////////////////////////////////////////////
    public void loadMoreArtists() {
        // Artists page by 10 and match on title only; progress is kept in the activity's counterB.
        oldLimitB=((MyApp)getActivity().getApplicationContext()).getLimitB();
        ((MyApp)getActivity().getApplicationContext()).setLimitB(((MyApp)getActivity().getApplicationContext()).getLimitB()+10);


        // With an empty artist list the loop body never runs, so only the rebind below takes
        // effect.
        for(int c = ((SearchableActivity)getActivity()).getCounterB()+1; c < ((MyApp)getActivity().getApplicationContext()).getterArtistList().size(); c++){
            if (((MyApp)getActivity().getApplicationContext()).getterArtistList().get(c).getTitle().toLowerCase().contains(((SearchableActivity)getActivity()).getMyQuery().toLowerCase())) {

                // Same rule as for songs: add while the size is at most the raised limit, else
                // stop with counterB on the last index added.
                if (((MyApp)getActivity().getApplicationContext()).getSearchArray2().size() <= ((MyApp)getActivity().getApplicationContext()).getLimitB()) {
                    ((MyApp)getActivity().getApplicationContext()).getSearchArray2().add(((MyApp)getActivity().getApplicationContext()).getterArtistList().get(c));
                    ((SearchableActivity)getActivity()).setCounterB(c);

                } else break;
            }
            // Reached only when the scan gets to the last artist without breaking at the limit.
            if(c==((MyApp)getActivity().getApplicationContext()).getterArtistList().size()-1)
                loadMoreAr.setVisibility(View.GONE);
        }
        artistAdt = new SearchArtistAdapter(getActivity(), ((MyApp)getActivity().getApplicationContext()).getSearchArray2());
        mLVartists.setAdapter(artistAdt);
        setDynamicHeight(mLVartists);
    }//end of method
    //////////////////////////////////////////////////////////////////////// LOAD MORE SEARCH ////////////////////////////////////////////////////////////////////
    public void loadMoreAlbums() {
        // Albums page by 10 and match on title, or on artist when the title misses, resuming after
        // counterC.
        oldLimitC=((MyApp)getActivity().getApplicationContext()).getLimitC();
        ((MyApp) getActivity().getApplicationContext()).setLimitC(((MyApp) getActivity().getApplicationContext()).getLimitC() + 10);

        for (int d = ((SearchableActivity)getActivity()).getCounterC()+1; d < ((MyApp)getActivity().getApplicationContext()).getterAlbumList().size(); d++) {
            if (((MyApp)getActivity().getApplicationContext()).getterAlbumList().get(d).getTitle().toLowerCase().contains(((SearchableActivity)getActivity()).getMyQuery().toLowerCase())) {
                if (((MyApp)getActivity().getApplicationContext()).getSearchArray3().size() <= ((MyApp)getActivity().getApplicationContext()).getLimitC()) {
                    ((MyApp)getActivity().getApplicationContext()).getSearchArray3().add(((MyApp)getActivity().getApplicationContext()).getterAlbumList().get(d));
                    ((SearchableActivity)getActivity()).setCounterC(d);

                } else break;
            }else if (((MyApp)getActivity().getApplicationContext()).getterAlbumList().get(d).getArtist().toLowerCase().contains(((SearchableActivity)getActivity()).getMyQuery().toLowerCase())) {
                if (((MyApp)getActivity().getApplicationContext()).getSearchArray3().size() <= ((MyApp)getActivity().getApplicationContext()).getLimitC()) {
                    ((MyApp)getActivity().getApplicationContext()).getSearchArray3().add(((MyApp)getActivity().getApplicationContext()).getterAlbumList().get(d));
                    ((SearchableActivity)getActivity()).setCounterC(d);

                } else break;
            }
            // Reached only when the scan gets to the last album without breaking at the limit.
            if(d==((MyApp)getActivity().getApplicationContext()).getterAlbumList().size()-1)
                loadMoreAl.setVisibility(View.GONE);
        }
        // Rebinding and resizing make the added album rows visible.
        albumAdt = new SearchAlbumAdapter(getActivity(), ((MyApp)getActivity().getApplicationContext()).getSearchArray3());
        mLValbums.setAdapter(albumAdt);
        setDynamicHeight(mLValbums);

    }//end of method
    //////////////////////////////////////////////////////////////////////// UPDATE SEARCH ////////////////////////////////////////////////////////////////////
    public void update() {
        // Visibility here depends only on whether each MyApp list is empty, not on whether more
        // matches remain.
        if(((MyApp)getActivity().getApplicationContext()).getSearchArray().size()==0) {
            div1.setVisibility(View.GONE);
            mSongs.setVisibility(View.GONE);
        }
        else {
            div1.setVisibility(View.VISIBLE);
            mSongs.setVisibility(View.VISIBLE);
        }

        if(((MyApp)getActivity().getApplicationContext()).getSearchArray2().size()==0) {
            mArtists.setVisibility(View.GONE);

        }else
            mArtists.setVisibility(View.VISIBLE);


        if(((MyApp)getActivity().getApplicationContext()).getSearchArray3().size()==0) {
            mAlbums.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        } else {
            mAlbums.setVisibility(View.VISIBLE);
            div2.setVisibility(View.VISIBLE);
        }




        // So any non-empty result shows its load-more button again, even after a load-more pass
        // hid it on reaching the end of the library.
        if(((MyApp)getActivity().getApplicationContext()).getSearchArray().size()==0)
            loadMoreS.setVisibility(View.GONE);
        else
            loadMoreS.setVisibility(View.VISIBLE);

        if(((MyApp)getActivity().getApplicationContext()).getSearchArray2().size()==0)
            loadMoreAr.setVisibility(View.GONE);
        else
            loadMoreAr.setVisibility(View.VISIBLE);

        if(((MyApp)getActivity().getApplicationContext()).getSearchArray3().size()==0)
            loadMoreAl.setVisibility(View.GONE);
        else
            loadMoreAl.setVisibility(View.VISIBLE);


        // All three adapters are recreated over the MyApp lists on each call.
        songAdt = new SearchAdapter(getActivity(), ((MyApp)getActivity().getApplicationContext()).getSearchArray());
        mLVsongs.setAdapter(songAdt);

        artistAdt = new SearchArtistAdapter(getActivity(), ((MyApp)getActivity().getApplicationContext()).getSearchArray2());
        mLVartists.setAdapter(artistAdt);


        albumAdt = new SearchAlbumAdapter(getActivity(), ((MyApp)getActivity().getApplicationContext()).getSearchArray3());
        mLValbums.setAdapter(albumAdt);
        // Resizing has to follow setAdapter, because setDynamicHeight measures through the list's
        // current adapter.
        setDynamicHeight(mLVsongs);
        setDynamicHeight(mLVartists);
        setDynamicHeight(mLValbums);



    }


    //////////////////////////////////////////////////////////////////////// DYNAMIC HEIGHT OF LISTVIEWS ////////////////////////////////////////////////////////////////////

    public void setDynamicHeight(ListView listView) {
        // A list with no adapter keeps its current height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int height = 0;
        // The width is paired with UNSPECIFIED mode, so the row is measured without a width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        if (listAdapter.getCount() != 0) {
            // Only the first row is built and measured, and every row is assumed to share its
            // height; it is made fresh with no recycled view, so adapter side effects such as
            // listeners and image loads run once more.
            View listItem = listAdapter.getView(0, null, listView);

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            // For example, 3 rows measured at 72 px give 216 px before dividers.
            height = listItem.getMeasuredHeight() * listAdapter.getCount();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fill only the gaps between rows: 3 rows of 72 px with 2 px dividers give 216 +
        // 2 * 2 = 220; with no rows, max(0, -1) keeps the height at 0.
        params.height = height + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // The fixed height makes the list lay out every row at once instead of scrolling inside
        // itself.
        listView.requestLayout();
    }


}

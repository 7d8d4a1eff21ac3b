/*
 * Binds a list of Artist objects to rows or grid cells. The artist_grid preference picks the
 * layout, the view ids and the artwork size, and the chooseTheme preference picks the text colour.
 * Each getView call inflates a fresh layout, fills in the title and count, and loads artwork
 * through Glide from the media store's album-art URI. It also wires three handlers: a row click
 * goes to MainActivity.artistPicked, and a long press or a popup-button tap opens the same artist
 * menu. That menu passes the artist's songs to MainActivity or MyApp to play, queue or add to a
 * playlist, so the context must be a MainActivity whose application is a MyApp.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter implements ListAdapter {

    private static final String TAG = "MyActivity";
    /**
     * Backing list, held by reference as passed in; getCount reads null as zero rows.
     */
    private ArrayList<Artist> artists;
    private LayoutInflater artistInf;
    private Context myC;
    /**
     * Preference keys read in getView: THEME picks the text colour and ARTISTGRID picks the
     * layout.
     */
    public static final String THEME="chooseTheme";
    public static final String ARTISTGRID="artist_grid";

    //constructor
    public ArtistAdapter(Context c, ArrayList<Artist> theArtists){
        artists=theArtists;
        artistInf=LayoutInflater.from(c);
        myC=c;
    }

    @Override
    public int getCount() {
        if (artists != null)
            return artists.size();
        else
            return 0;
    }

    /**
     * Every position gives a null item and id 0; getView reads the artists list directly instead.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    //map to artist layout
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both preferences are read on every call, so a changed setting takes effect the next time
        // rows are bound, without building a new adapter.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext());
        final LinearLayout artistLay;
        // The stored value is compared with entries 0 to 2 of artistGrid_values. A value that
        // matches none falls through to artist_grid4, and so does the default "0" when no entry
        // equals it.
        String mypref=sharedPref.getString(ARTISTGRID,"0");
        //pick list or grid layout
        if (mypref.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[0])) {

            artistLay = (LinearLayout) artistInf.inflate
                    (R.layout.artist, parent, false);
        } else if (mypref.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[1])) {

            artistLay = (LinearLayout) artistInf.inflate
                    (R.layout.artist_grid, parent, false);

        } else if (mypref.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[2])) {
            artistLay = (LinearLayout) artistInf.inflate
                    (R.layout.artist_grid3, parent, false);
        }
        else{
            artistLay = (LinearLayout) artistInf.inflate
                    (R.layout.artist_grid4, parent, false);
        }

        // The context is cast to MainActivity only when the click happens; any other context type
        // throws ClassCastException at that point.
        artistLay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) myC).artistPicked(v);
            }
        });
        //get title and artist views
        final TextView artistView;
        final TextView numView;
        final ImageView art;
        final ImageButton popup;
        // Only the entry-0 layout uses the plain ids. The other three layouts must all carry the
        // G-suffixed ids, and their artwork view must be a SquareImageView, or the cast fails or
        // the setText calls below hit null.
        if (mypref.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[0])) {
            artistView = ((TextView) artistLay.findViewById(R.id.artist_title ));
            numView = (TextView) artistLay.findViewById(R.id.num);
            art = (ImageView)artistLay.findViewById(R.id.artist_art);
           popup=(ImageButton)artistLay.findViewById(R.id.popup_ar);

        } else {
            artistView = ((TextView) artistLay.findViewById(R.id.artist_titleG ));
            art = ((SquareImageView) artistLay.findViewById(R.id.artist_artG ));
            numView = (TextView) artistLay.findViewById(R.id.numG);
            popup=(ImageButton)artistLay.findViewById(R.id.popup_arG);
        }

        //get artist using position
        final Artist currArtist = artists.get(position);
        //get title and count strings
        artistView.setText(currArtist.getTitle());
        numView.setText(currArtist.getNum());

        // Theme "0" gives black text and "1" to "3" give white; any other value keeps the colours
        // from the inflated layout.
        String theme =sharedPref.getString(THEME,"0");

        if(theme.equals("0")) {
            artistView.setTextColor(Color.parseColor("#000000"));
            numView.setTextColor(Color.parseColor("#000000"));
        }
        else if(theme.equals("1")){
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(theme.equals("2")){
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(theme.equals("3")){
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }

        // A long press opens the same menu as the popup button, anchored on that button. Returning
        // true consumes the long press, so neither the row's click nor the context menu that
        // addToPlaylist registers for the row follows it.
        artistLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //showPopUp
                PopupMenu popup2 = new PopupMenu(myC, popup);
                MenuInflater inflater2 = popup2.getMenuInflater();
                inflater2.inflate(R.menu.popup_artist, popup2.getMenu());
                popup2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their displayed title against string resources, so
                        // menu titles must equal those strings exactly; an item matching none does
                        // nothing but is still reported as handled. position is the index captured
                        // when the row was bound, and the artist is looked up again at tap time.
                        // For addToPlaylist, a copy of the artist's song array is stored in MyApp,
                        // then the row is registered for the activity's context menu and that menu
                        // is opened.
                        if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((MainActivity)myC).songPicked2(position);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<>(artists.get(position).getArray()));
                            ((MainActivity) myC).registerForContextMenu(artistLay);
                            ((MainActivity) myC).openContextMenu(artistLay);
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), artists.get(position).getArray());

                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), artists.get(position).getArray());

                        }

                        return true;
                    }
                });

                popup2.show();

                return true;
            }
        });

        // Same menu and actions as the long press above, anchored on the same button; a change to
        // one action must be made in both listeners.
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //showPopUp
                PopupMenu popup2 = new PopupMenu(myC, popup);
                MenuInflater inflater2 = popup2.getMenuInflater();
                inflater2.inflate(R.menu.popup_artist, popup2.getMenu());
                popup2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((MainActivity)myC).songPicked2(position);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<>(artists.get(position).getArray()));
                            ((MainActivity) myC).registerForContextMenu(artistLay);
                            ((MainActivity) myC).openContextMenu(artistLay);
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), artists.get(position).getArray());

                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), artists.get(position).getArray());

                        }

                        return true;
                    }
                });

                popup2.show();
            }
        });

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, Long.parseLong(currArtist.getArt()));

        // The decode size follows the same preference branches as the layout: 40 for entry 0, 200
        // for entry 1, 110 for entry 2 and 80 for the fallback, each centre-cropped into the image
        // view.
        if (mypref.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[0])) {
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(40, 40)
                    .placeholder(R.drawable.artist)
                    .centerCrop()
                    .into(art);

        } else if (mypref.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[1])) {
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(200, 200)
                    .placeholder(R.drawable.artist)
                    .centerCrop()
                    .into(art);

        } else if (mypref.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[2])) {
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(110, 110)
                    .placeholder(R.drawable.artist)
                    .centerCrop()
                    .into(art);
        }
        else{
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(80, 80)
                    .placeholder(R.drawable.artist)
                    .centerCrop()
                    .into(art);
        }

        // The tag lets code that is handed only the row view recover its index.
        artistLay.setTag(position);
        return artistLay;
    }



}

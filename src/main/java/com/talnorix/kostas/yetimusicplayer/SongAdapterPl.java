/*
 * Binds a list of Song objects to rows of a list shown inside a DetailActivity, which the adapter
 * assumes its Context to be because its click handlers cast it to that class. getView inflates a
 * new row for each position, fills in title and artist, tints the text by the saved theme, loads
 * album art through Glide and wires three inputs: a tap plays the song through the activity, while
 * a long press and the row's popup button both open the same playlist menu. Menu actions call into
 * the MyApp application object and the activity to stage, remove, delete, play, navigate to or
 * queue the song. The songs list is the caller's own list, so removals made here change the
 * caller's list too.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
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

public class SongAdapterPl extends BaseAdapter implements ListAdapter {

    /**
     * Preference key read to pick the text colour; "0" is used when nothing is saved.
     */
    public static final String THEME = "chooseTheme";
    private static final String TAG = "MyActivity";
    /**
     * The caller's list itself, not a copy, so edits go both ways; it may be null, which getCount
     * treats as empty.
     */
    private ArrayList<Song> songs;
    private LayoutInflater songInf;
    /**
     * Used for inflating, resources, preferences and Glide, and cast to DetailActivity, with its
     * application cast to MyApp, inside the handlers.
     */
    private Context myC;

    public SongAdapterPl(Context myC, ArrayList<Song> theSongs){

        this.songs = theSongs;
        songInf = LayoutInflater.from(myC);
        this.myC = myC;


    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view shows nothing instead of failing.
        if (songs != null)
            return songs.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    /**
     * Every listener below closes over position, currSong and this row, so each acts on the song
     * as it was when the row was bound.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; the list view adds the returned row itself.
        final LinearLayout  songLay = (LinearLayout)songInf.inflate
                (R.layout.song, parent, false);



        // A plain tap hands the whole row to the activity's songPicked; the row's tag, set at the
        // end of this method, carries its position.
        songLay.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                ((DetailActivity)myC).songPicked(v);
            }

        });

        final TextView title_textView = (TextView)songLay.findViewById(R.id.song_title);
        final TextView artist_textView = (TextView)songLay.findViewById(R.id.song_artist);
        final ImageButton popupButton = (ImageButton)songLay.findViewById(R.id.popup);
        final ImageView album_Art = (ImageView)songLay.findViewById(R.id.song_art);

        // Throws if position is outside songs; the list view only asks for positions below
        // getCount.
        final Song currSong = songs.get(position);

        title_textView.setText(currSong.getTitle());
        artist_textView.setText(currSong.getArtist());

        // Theme "0" gives black text and "1", "2" and "3" all give white; any other stored value
        // leaves the colours defined in the layout.
        String themeValue = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext()).getString(THEME, "0");

        if ( themeValue.equals("0") ) {
            title_textView.setTextColor(Color.parseColor("#000000"));
            artist_textView.setTextColor(Color.parseColor("#000000"));
        }
        else if (themeValue.equals("1") ) {
            title_textView.setTextColor(Color.parseColor("#ffffff"));
            artist_textView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if (themeValue.equals("2") ) {
            title_textView.setTextColor(Color.parseColor("#ffffff"));
            artist_textView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if (themeValue.equals("3") ) {

            title_textView.setTextColor(Color.parseColor("#ffffff"));
            artist_textView.setTextColor(Color.parseColor("#ffffff"));
        }


        // A long press opens the same menu as the popup button, anchored to that button. It
        // returns true, so the long click is consumed and the row's click does not follow it.
        songLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                // Anchoring to popupButton places the menu at the button even when the long press
                // landed elsewhere on the row.
                final PopupMenu popupMenu = new PopupMenu(myC, popupButton);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_playlist, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        // Items are told apart by comparing their title text with string
                        // resources, so each title in the menu resource must equal one of these
                        // strings exactly; an item matching none falls through to the final return
                        // and does nothing.
                        if (item.getTitle().equals(
                                myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>());
                            // Resets the app's temporary list, then scans the full song list for
                            // the first song with the same title, artist and album and adds that
                            // instance. For example, with three songs of which only the second
                            // matches, the list ends as [second song] and the loop stops at i = 1;
                            // with no match it stays empty when the context menu opens.
                            for(int i=0;i<((MyApp) myC.getApplicationContext()).getterSongList().size();i++)
                            {
                                if(currSong.getTitle().equals(
                                        (((MyApp) myC.getApplicationContext()).getterSongList().get(i)).getTitle()) &&
                                        currSong.getArtist().equals(
                                                (((MyApp) myC.getApplicationContext()).getterSongList().get(i)).getArtist()) &&
                                        currSong.getAlbum().equals(
                                                (((MyApp) myC.getApplicationContext()).getterSongList().get(i)).getAlbum()))
                                {
                                    (((MyApp) myC.getApplicationContext()).getTempv()).add((    (MyApp) myC.getApplicationContext()).getterSongList().get(i));
                                    // Stopping at the first match keeps at most one entry, even
                                    // when several songs share all three fields.
                                    break;
                                }
                            }

                            ((DetailActivity)myC).registerForContextMenu(songLay);
                            ((DetailActivity)myC).openContextMenu(songLay);

                            return true;
                        }




                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.removeFromPlaylist)))
                        {
                            ((DetailActivity)myC).removefromplaylist(((MyApp) myC.getApplicationContext()).getSt5(),currSong);

                            // Removes by the position captured when the row was bound, after the
                            // activity has been told; notifyDataSetChanged then rebuilds the rows,
                            // so every later song moves up one position.
                            songs.remove(position);
                            notifyDataSetChanged();

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.delete)))
                        {
                            // Deleting asks for confirmation first, with the song title in the
                            // dialog title; only the OK button acts.
                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            builder.setTitle(
                                    myC.getResources().getString(R.string.areUsure)+" "+currSong.getTitle()+" ?");

                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((DetailActivity)myC).deletesong(currSong);
                                    // This only redraws from whatever songs holds; this handler
                                    // removes nothing from the adapter's list itself.
                                    notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the dialog and changes nothing.
                                    dialog.cancel();
                                }
                            });
                            builder.show();


                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.play)))
                        {

                            ((DetailActivity)myC).songPicked(songLay);

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.goToArtist)))
                        {

                            ((DetailActivity)myC).artistPicked2(currSong.getArtist());

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.goToAlbum)))
                        {

                            ((DetailActivity)myC).albumPicked2(currSong.getAlbum());

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.playNext)))
                        {
                            ( (MyApp) myC.getApplicationContext() ).playnext(
                                    ((MyApp) myC.getApplicationContext()).getCurrentSongList(),
                                    currSong, false);
                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.addToQ))) {
                            ( (MyApp) myC.getApplicationContext()).addtoqueue(
                                    (( MyApp) myC.getApplicationContext()).getCurrentSongList(), currSong, false);
                        }


                        // Every item, matched or not, is reported as handled.
                        return true;
                    }
                });
                popupMenu.show();


                return true;
            }
        });



        // Builds the same menu with the same actions as the long-press handler, here for a tap on
        // the popup button; a change to one handler needs the same change in the other.
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final PopupMenu popupMenu = new PopupMenu(myC, popupButton);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_playlist, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getTitle().equals(
                                myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>());
                            for(int i=0;i<((MyApp) myC.getApplicationContext()).getterSongList().size();i++)
                            {
                                if(currSong.getTitle().equals(
                                        (((MyApp) myC.getApplicationContext()).getterSongList().get(i)).getTitle()) &&
                                        currSong.getArtist().equals(
                                                (((MyApp) myC.getApplicationContext()).getterSongList().get(i)).getArtist()) &&
                                        currSong.getAlbum().equals(
                                                (((MyApp) myC.getApplicationContext()).getterSongList().get(i)).getAlbum()))
                                {
                                    (((MyApp) myC.getApplicationContext()).getTempv()).add((    (MyApp) myC.getApplicationContext()).getterSongList().get(i));
                                    break;
                                }
                            }

                            ((DetailActivity)myC).registerForContextMenu(songLay);
                            ((DetailActivity)myC).openContextMenu(songLay);

                            return true;
                        }

                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.removeFromPlaylist)))
                        {
                            ((DetailActivity)myC).removefromplaylist(((MyApp) myC.getApplicationContext()).getSt5(),currSong);

                            // As in the long-press handler, the bound position is removed from the
                            // shared list and the rows are rebuilt.
                            songs.remove(position);
                            notifyDataSetChanged();

                        }

                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.delete)))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            builder.setTitle(
                                    myC.getResources().getString(R.string.areUsure)+" "+currSong.getTitle()+" ?");

                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((DetailActivity)myC).deletesong(currSong);
                                    // Redraws only; the song stays in this adapter's list unless
                                    // something else removes it.
                                    notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.play)))
                        {

                            ((DetailActivity)myC).songPicked(songLay);

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.goToArtist)))
                        {

                            ((DetailActivity)myC).artistPicked2(currSong.getArtist());

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.goToAlbum)))
                        {

                            ((DetailActivity)myC).albumPicked2(currSong.getAlbum());

                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.playNext)))
                        {
                            ( (MyApp) myC.getApplicationContext()).playnext(
                                    ((MyApp) myC.getApplicationContext()).getCurrentSongList(),
                                    currSong, false);
                        }
                        else if (item.getTitle().equals(
                                myC.getResources().getString(R.string.addToQ))) {
                            ( (MyApp) myC.getApplicationContext()).addtoqueue(
                                    (( MyApp) myC.getApplicationContext()).getCurrentSongList(), currSong, false);
                        }





                        // Every item, handled or unmatched, returns true.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Album art is looked up in the media store's album-art table by appending the song's
        // album id to this base URI, so album id 7 becomes .../albumart/7.
        final Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");

        final Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumId());
        // Glide loads the art asynchronously into the row's image, scaled to 40 by 40 and
        // centre-cropped, and shows the song drawable while it loads.
        Glide.with(myC)
                .load(uri)
                .override(40, 40)
                .placeholder(R.drawable.song)
                .centerCrop()
                .into(album_Art);
        // Stores the position so code handed only the row view can read back which song it shows.
        songLay.setTag(position);
        return songLay;
    }


}

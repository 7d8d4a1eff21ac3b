/*
 * Builds the rows of an album list for SearchableActivity from a list of Album objects, inflating
 * a new row for each position. Each row shows the album title, the artist, the text from getNum
 * and the album art, and colors that text by the theme stored in default shared preferences. A tap
 * passes the row to albumPicked; a long press or the row's popup button opens an album action menu
 * that plays, queues or stages the album's songs for a playlist through SearchableActivity and
 * MyApp, or jumps to the artist. The context must be a SearchableActivity whose application is a
 * MyApp.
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

public class SearchAlbumAdapter extends BaseAdapter implements ListAdapter {

    //SHARED PREFERENCES
    public static final String THEME = "chooseTheme";

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater albumInf;

    //ArrayList to store list of albums passed
    private ArrayList<Album> albums;
    //Context
    Context myC;

    //Constructor
    public SearchAlbumAdapter(Context c, ArrayList<Album> theAlbums) {
        //class variables
        albums = theAlbums;

        //LayoutInflater to inflate the layout
        albumInf = LayoutInflater.from(c);

        myC = c;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        if(albums != null){
            return albums.size();
        } else {
            return 0;
        }
    }



    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    //Function that gets called to display current album item in view
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //LinearLayout album container used for each album
        final LinearLayout albumLay = (LinearLayout) albumInf.inflate(R.layout.album, viewGroup, false);

        // A tap hands the row to albumPicked, and the row's tag is its position.
        albumLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchableActivity) myC).albumPicked(view);
            }
        });



        //get title and artist views
        TextView albumView = (TextView) albumLay.findViewById(R.id.album_title);
        TextView artistView = (TextView) albumLay.findViewById(R.id.album_artist);
        TextView numView = (TextView) albumLay.findViewById(R.id.num_album);

        // Tapping this button opens the album menu, and the long-press menu is anchored to it as
        // well.
        final ImageButton popupView = (ImageButton) albumLay.findViewById(R.id.popup_al);
        //ImageView that will represent each album
        final ImageView albumArt = (ImageView) albumLay.findViewById(R.id.album_art);

        //get album
        final Album currAlbum = albums.get(i);





        //get title and artist strings
        albumView.setText(currAlbum.getTitle());
        artistView.setText(currAlbum.getArtist());
        numView.setText(currAlbum.getNum());


        //CHANGE TEXT COLOR BASED ON THEME SELECTED


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext());
        // The same preference key and "0" default as the song adapter, so both lists follow one
        // theme setting.
        String chosen_theme = sharedPreferences.getString(THEME, "0");

        // Theme "0" makes all three texts black and "1" to "3" make them white; any other value
        // keeps the layout's colors.
        if (chosen_theme.equals("0")) {
            albumView.setTextColor(Color.parseColor("#000000"));
            artistView.setTextColor(Color.parseColor("#000000"));
            numView.setTextColor(Color.parseColor("#000000"));
        } else if (chosen_theme.equals("1")) {
            albumView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        } else if (chosen_theme.equals("2")) {
            albumView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        } else if (chosen_theme.equals("3")) {
            albumView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }


        // A long press opens the album menu, built fresh on each press.
        albumLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                PopupMenu popup = new PopupMenu(myC,popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_album, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Items are matched by title against string resources; Play calls songPicked2
                    // with 1 and this row's position, Add to playlist copies the album's songs
                    // into a new list for MyApp before opening the row's context menu, and the
                    // queue items pass the current song list together with the album's songs.
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((SearchableActivity) myC).songPicked2(1, i);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {

                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>(albums.get(i).getArray()));
                            ((SearchableActivity) myC).registerForContextMenu(albumLay);
                            ((SearchableActivity) myC).openContextMenu(albumLay);

                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), albums.get(i).getArray());

                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), albums.get(i).getArray());

                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))) {
                            ((SearchableActivity) myC).artistPicked2(currAlbum.getArtist());

                        }
                        // True is returned for every item, even one whose title matches no branch.
                        return true;
                    }

                });

                popup.show();


                // Returning true consumes the long press, so neither the row's click nor a
                // context menu registered for the row follows it.
                return true;
            }
        });

        // The tap menu repeats the long-press menu branch for branch, so both copies must change
        // together.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(myC,popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_album, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // The same title matching and actions as the long-press menu, for the same row
                    // position.
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((SearchableActivity) myC).songPicked2(1, i);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {

                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>(albums.get(i).getArray()));
                            ((SearchableActivity) myC).registerForContextMenu(albumLay);
                            ((SearchableActivity) myC).openContextMenu(albumLay);

                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), albums.get(i).getArray());

                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), albums.get(i).getArray());

                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))) {
                            ((SearchableActivity) myC).artistPicked2(currAlbum.getArtist());

                        }
                        return true;
                    }

                });

                popup.show();
            }
        });




        // Album art URI for this album
        final Uri albumUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(currAlbum.getID()));

        // The album ID is stored as a string and parsed to a long for the art URI, so an ID that
        // is not a number throws NumberFormatException here; Glide then loads the art at 40 by 40
        // pixels, center-cropped, with a placeholder while it loads.
        Glide.with(myC)
                .load(albumUri)
                .override(40, 40)
                .placeholder(R.drawable.album_small)
                .centerCrop()
                .into(albumArt);


        //set position as tag
        albumLay.setTag(i);
        // The position set as the tag is how the activity knows which album a tapped row stands
        // for.
        return albumLay;
    }

}

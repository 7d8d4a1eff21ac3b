/*
 * Binds a list of Song objects to list rows shown inside DetailActivity, using the same row layout
 * and menu as SongAdapter. Each getView call inflates a new row, sets title and artist, colors the
 * text from the theme preference and loads album art through Glide. A row tap goes to
 * DetailActivity.songPicked. A long press on the row or a tap on its popup button opens a menu
 * whose actions call DetailActivity, or the MyApp application object for the temporary playlist
 * list and the queue. Each row carries its list position as its tag.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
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

public class SongAdapter2 extends BaseAdapter implements ListAdapter {

    //song list
    private ArrayList<Song> songs;
    //layout for songs
    private LayoutInflater songInf;

    /**
     * The listeners cast this context to DetailActivity and its application context to MyApp, so
     * the adapter works only when built with a DetailActivity.
     */
    private Context myC;

    private static final String TAG="MyActivity";

    /**
     * Key of the theme preference that getView reads to pick the text color.
     */
    public static final String THEME = "chooseTheme";



    //constructor
    public SongAdapter2(Context c, ArrayList<Song> theSongs){
        songs=theSongs;
        songInf=LayoutInflater.from(c);
        myC=c;

    }


    @Override
    public int getCount() {
        // With no list the adapter reports zero rows, which keeps getView, indexing songs
        // directly, from being called.
        if (songs != null)
            return songs.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; the song for a row is always read from songs by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // No view recycling: every bind inflates a new row, so listeners are never left over from
        // a previous song.
        final LinearLayout songLay = (LinearLayout)songInf.inflate(R.layout.song, parent, false); // map to song layout
        // songPicked receives the row; the row's tag, set at the end of getView, holds its
        // position.
        songLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DetailActivity)myC).songPicked(view); //activate songPicked in DetailActivity
            }
        });


        //get title and artist views
        final TextView songView = (TextView)songLay.findViewById(R.id.song_title);
        final TextView artistView = (TextView)songLay.findViewById(R.id.song_artist);
        final ImageButton popupView = (ImageButton) songLay.findViewById(R.id.popup);

        final ImageView artView = (ImageView)songLay.findViewById(R.id.song_art);
        //get song using position
        final Song currSong = songs.get(position);
        //get title and artist strings
        songView.setText(currSong.getTitle());
        artistView.setText(currSong.getArtist());


        // Preferences are read per row, so rows drawn after a theme change use the new value.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext());
        final String theme = sharedPref.getString(THEME,"0");

        // The default "0" gives black text; "1" to "3" each give white; an unknown value keeps the
        // layout's own colors.
        if (theme.equals("0")) {
            songView.setTextColor(Color.parseColor("#000000"));
            artistView.setTextColor((Color.parseColor("#000000")));
        }else if (theme.equals("1")) {
            songView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor((Color.parseColor("#ffffff")));
        }
        else if (theme.equals("2")) {
            songView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor((Color.parseColor("#ffffff")));
        }
        else if (theme.equals("3")) {
            songView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor((Color.parseColor("#ffffff")));
        }

        // The long-press popup is anchored on the popup button, so it appears at the same spot as
        // the button's menu.
        songLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The menu works on currSong and songLay captured from this bind, not on whatever
                // row is bound later.
                PopupMenu popup = new PopupMenu(myC, popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Dispatch compares each item title with a string resource, so menu titles and
                    // these strings must match exactly; an unmatched item does nothing.
                    public boolean onMenuItemClick(MenuItem item) {

                        // The temporary list in MyApp is replaced with one holding just this song.
                        // The row is registered for a context menu first so that openContextMenu
                        // builds its menu for this row.
                        if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>());
                            ((MyApp) myC.getApplicationContext()).getTempv().add(currSong);
                            ((DetailActivity) myC).registerForContextMenu(songLay);
                            ((DetailActivity) myC).openContextMenu(songLay);


                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.delete))) {

                            // The confirm dialog's title is the confirm text, a space, the song
                            // title and " ?", so a song titled Intro ends in "Intro ?".
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(myC);
                            // 2. Chain together various setter methods to set the dialog characteristics
                            builder.setTitle(myC.getResources().getString(R.string.areUsure)+ " "+currSong.getTitle()+" ?");

                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ((DetailActivity)myC).deletesong(currSong);
                                    // Once DetailActivity handles the deletion, the list is told
                                    // to query getCount and getView again and redraw its rows.
                                    notifyDataSetChanged();
                                }
                            });
                            // Choosing cancel closes the dialog and leaves the song in place.
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((DetailActivity) myC).songPicked(songLay);
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))) {
                            ((DetailActivity) myC).artistPicked2(currSong.getArtist());
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.goToAlbum))) {
                            ((DetailActivity) myC).albumPicked2(currSong.getAlbum());
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp)myC.getApplicationContext()).playnext(((MyApp)myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp)myC.getApplicationContext()).addtoqueue(((MyApp)myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }

                        // Play next and add to queue hand MyApp its current song list, this song
                        // and false. All branches reach this return, so every item click is
                        // reported handled.
                        return true;
                    }
                });

                popup.show();//showing popup menu

                // Returning true consumes the long press, so neither the row's click nor a
                // context menu registered for the row follows it.
                return true;
            }
        });

        // The button's menu repeats the long-press dispatch line for line; both copies need the
        // same edits.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored on the button that was tapped.
                PopupMenu popup = new PopupMenu(myC, popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Same add-to-playlist path as the long press: a single-song temporary
                        // list, then a context menu on this row.
                        if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>());
                            ((MyApp) myC.getApplicationContext()).getTempv().add(currSong);
                            ((DetailActivity) myC).registerForContextMenu(songLay);
                            ((DetailActivity) myC).openContextMenu(songLay);

                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.delete))) {

                            // The same confirmation as the long-press delete, built from the same
                            // strings.
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(myC);
                            // 2. Chain together various setter methods to set the dialog characteristics
                            builder.setTitle(myC.getResources().getString(R.string.areUsure)+" "+currSong.getTitle()+" ?");

                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    ((DetailActivity)myC).deletesong(currSong);
                                    // Redraws the list after DetailActivity handles the deletion.
                                    notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((DetailActivity) myC).songPicked(songLay);
                        }
                       else if (item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))) {
                            ((DetailActivity) myC).artistPicked2(currSong.getArtist());
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.goToAlbum))) {
                            ((DetailActivity) myC).albumPicked2(currSong.getAlbum());
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {

                            ((MyApp)myC.getApplicationContext()).playnext(((MyApp)myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp)myC.getApplicationContext()).addtoqueue(((MyApp)myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }

                        return true;
                    }
                });

                popup.show();//showing popup menu
            }





        });


        // The album id is appended to the media store album-art URI; album id 12 adds /12 to that
        // base.
        Uri albumCoverUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), currSong.getAlbumId());
        // Art is requested at 40 by 40 pixels, center cropped, with the song drawable shown until
        // the load completes.
        Glide.with(myC).load(albumCoverUri).override(40,40).placeholder(R.drawable.song).centerCrop().into(artView);

        // The position tag is set before the row is returned, so it is there before any of its
        // listeners can run.
        songLay.setTag(position);
        return songLay;
    }

}

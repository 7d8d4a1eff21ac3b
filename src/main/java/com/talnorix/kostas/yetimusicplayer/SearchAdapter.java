/*
 * Builds the rows of a song list for SearchableActivity from a list of Song objects, inflating a
 * new row for each position. Each row shows the title, the artist and the album art, colors its
 * text by the theme stored in default shared preferences, and carries its position as its tag. A
 * tap plays the song through the activity, and a long press or the row's popup button opens the
 * same action menu, whose choices call back into SearchableActivity or the MyApp application
 * object. The context passed in must be a SearchableActivity whose application is a MyApp, because
 * every handler casts to those types.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

public class SearchAdapter extends BaseAdapter implements ListAdapter {

    //SHARED PREFERENCES
    public static final String THEME = "chooseTheme";

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater songInf;

    //ArrayList to store list of songs passed
    private ArrayList<Song> songs;

    private static final String TAG = "MyActivity";
    /**
     * Used for resources, preferences and callbacks; the handlers cast it to SearchableActivity,
     * and its application context to MyApp.
     */
    private Context myC;

    //Constructor
    public SearchAdapter(Context c, ArrayList<Song> theSongs) {
        //class variables
        songs = theSongs;

        //LayoutInflater to inflate the layout
        songInf = LayoutInflater.from(c);

        myC = c;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        if(songs != null){
            return songs.size();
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

    //Function that gets called to display current song item in view
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //LinearLayout song container used for each song
        final LinearLayout songLay = (LinearLayout) songInf.inflate(R.layout.song, viewGroup, false);

        // A tap passes the row itself to songPicked; the row's tag, set before it is returned, is
        // its position in the list.
        songLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchableActivity)myC).songPicked(view);
            }
        });
        //get title and artist views
        TextView songView = (TextView) songLay.findViewById(R.id.song_title);
        TextView artistView = (TextView) songLay.findViewById(R.id.song_artist);
        // This button opens the action menu when tapped, and the long-press menu is also anchored
        // to it instead of to the pressed row.
        final ImageButton popupView = (ImageButton) songLay.findViewById(R.id.popup);

        //ImageView that will represent each song
        final ImageView songArt = (ImageView) songLay.findViewById(R.id.song_art);

        //get song
        final Song currSong = songs.get(i);



        //get title and artist strings
        songView.setText(currSong.getTitle());
        artistView.setText(currSong.getArtist());

        //CHANGE TEXT COLOR BASED ON THEME SELECTED

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext());
        // The theme is stored as a string key, and a missing value falls back to "0".
        String chosen_theme = sharedPreferences.getString(THEME, "0");

        // Theme "0" gives black text and "1" to "3" give white; any other value, for example "4",
        // matches no branch and leaves the color set in the layout.
        if (chosen_theme.equals("0")) {
            songView.setTextColor(Color.parseColor("#000000"));
            artistView.setTextColor(Color.parseColor("#000000"));
        }else if (chosen_theme.equals("1")) {
            songView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
        }else if (chosen_theme.equals("2")) {
            songView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
        }else if (chosen_theme.equals("3")) {
            songView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
        }

        // A long press opens the same action menu as the popup button, built fresh on each press.
        songLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                PopupMenu popup = new PopupMenu(myC,popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by comparing their titles with localized string
                        // resources, so the menu XML must use these same strings; a title that
                        // matches none of them does nothing but is still reported as handled.
                        if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {

                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>());
                            ((MyApp) myC.getApplicationContext()).getTempv().add(currSong);
                            ((SearchableActivity) myC).registerForContextMenu(songLay);
                            ((SearchableActivity) myC).openContextMenu(songLay);

                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.delete))) {

                            // Deletion asks first, with a title made of the confirmation text, a
                            // space, the song title and " ?".
                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            builder.setTitle(myC.getResources().getString(R.string.areUsure)+" " +currSong.getTitle()+" ?");

                            // Set up the buttons

                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((SearchableActivity) myC).deletesong(currSong);
                                    // Runs after the activity deletes the song, so the list asks
                                    // getCount and getView again and the row count follows
                                    // songs.size() as it stands at that point.
                                    notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton((myC.getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only closes the dialog; nothing is deleted.
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((SearchableActivity) myC).songPicked(songLay);
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))) {
                            ((SearchableActivity) myC).artistPicked2(currSong.getArtist());
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.goToAlbum))) {
                            ((SearchableActivity) myC).albumPicked2(currSong.getAlbum());
                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext(((MyApp) myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue(((MyApp) myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }
                        // Returning true marks the item as handled for every branch, including one
                        // that matched nothing.
                        return true;
                    }

                });

                popup.show();


                // Returning true consumes the long press, so neither the row's click nor a
                // context menu registered for the row follows it.
                return true;
            }
        });



        // The menu built here repeats the long-press menu branch for branch, so a change to one
        // must also be made in the other.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(myC,popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {

                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<Song>());
                            ((MyApp) myC.getApplicationContext()).getTempv().add(currSong);
                            ((SearchableActivity) myC).registerForContextMenu(songLay);
                            ((SearchableActivity) myC).openContextMenu(songLay);

                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.delete))) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            // The confirmation title is built the same way as in the long-press
                            // menu.
                            builder.setTitle(myC.getResources().getString(R.string.areUsure) + " " + currSong.getTitle() + " ?");

                            // Set up the buttons

                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((SearchableActivity) myC).deletesong(currSong);
                                    // The list is refreshed after the activity deletes the song,
                                    // as in the long-press path.
                                    notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton((myC.getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((SearchableActivity) myC).songPicked(songLay);
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))) {
                            ((SearchableActivity) myC).artistPicked2(currSong.getArtist());
                        }
                        else if (item.getTitle().equals(myC.getResources().getString(R.string.goToAlbum))) {
                            ((SearchableActivity) myC).albumPicked2(currSong.getAlbum());
                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext(((MyApp) myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue(((MyApp) myC.getApplicationContext()).getCurrentSongList(),currSong,false);
                        }
                        return true;
                    }

                });

                popup.show();
            }
        });


        // Album art URI for the song's album
        final Uri albumUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                currSong.getAlbumId());

        Glide.with(myC)
                .load(albumUri)
                .override(40, 40)
                .placeholder(R.drawable.song)
                .centerCrop()
                .into(songArt);


        //set position as tag
        songLay.setTag(i);
        // The row goes back carrying its position as its tag, and that row is what songPicked
        // receives on a tap or on Play.
        return songLay;
    }




}

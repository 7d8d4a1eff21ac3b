/*
 * Supplies the rows of a playlist list, each built from the playlist layout with the title, a text
 * color chosen by theme and a small fixed artwork image. A tap on a row hands the row view to
 * MainActivity.playlistPicked. A long press, or the row's menu button, opens the same popup menu
 * to rename, delete, play, play next or queue the playlist. Rename and delete first confirm
 * through a dialog, then call into MainActivity, edit the shared playlist list reached through
 * MyApp, and call notifyDataSetChanged. The Context passed in must be a MainActivity whose
 * application object is a MyApp, because every handler casts to those types.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Context used to inflate menus and dialogs, read preferences and load images; it is also cast
     * to MainActivity and MyApp for every action the rows trigger.
     */
    private Context myC;
    /**
     * Backing list shown by the adapter, held by reference, so the titles set by the rename
     * handler are seen by any other holder of this same list.
     */
    private ArrayList<Playlist> playlists;
    private LayoutInflater playlistInf;
    private static final String TAG = "MyActivity";
    /**
     * Shared-preferences key whose string value picks the title color in getView; an unset value
     * reads as "0".
     */
    public static final String THEME = "chooseTheme";


    /**
     * The inflater is taken once from the given Context so getView does not look it up for every
     * row.
     */
    public PlaylistAdapter(Context c, ArrayList<Playlist> thePlaylists){
        playlists=thePlaylists;
        playlistInf=LayoutInflater.from(c);
        myC = c;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        if(playlists!=null)
            return playlists.size();
        else
            return 0;
    }

    /**
     * Returns null for every position; the handlers in getView index playlists directly instead of
     * going through this method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on each call and does not reuse convertView, so each row gets fresh
     * listeners bound to the playlist at this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //map to playlist layout
        final LinearLayout plLay = (LinearLayout)playlistInf.inflate
                (R.layout.playlist, parent, false);

        // The row's tag is set to its position at the end of this method, before the row is
        // returned, so the view handed to playlistPicked carries that position.
        plLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)myC).playlistPicked(view);
            }
        });
        //get title and art views
        final TextView plTextView = (TextView)plLay.findViewById(R.id.playlist_name);
        ImageView plArt = (ImageView) plLay.findViewById(R.id.playlist_art);

        //get playlist using position
        final Playlist currPlaylist = playlists.get(position);
        //set title string
        plTextView.setText(currPlaylist.getTitle());

        //change text color according to theme
        String theme = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext()).getString(THEME, "0");

        // Theme "0", which is also the default when unset, gives black titles; "1", "2" and "3"
        // give white; any other value keeps the color from the layout.
        if(theme.equals("0")) {
            plTextView.setTextColor(Color.parseColor("#000000"));
        }else if(theme.equals("1")) {
            plTextView.setTextColor(Color.parseColor("#ffffff"));
        }else if(theme.equals("2")) {
            plTextView.setTextColor(Color.parseColor("#ffffff"));
        }else if(theme.equals("3")) {
            plTextView.setTextColor(Color.parseColor("#ffffff"));
        }


        // The menu button is looked up before the listeners because both popups are anchored to
        // it, including the one opened by a long press on the row.
        final ImageButton popupView = (ImageButton) plLay.findViewById(R.id.popup_playlist);
        // Returning true below consumes the long press, so the row's plain click listener does not
        // also fire.
        plLay.setOnLongClickListener(new View.OnLongClickListener() {
            // Holds the last text entered in the rename dialog; each listener instance has its own
            // copy.
            private String m_Text = "";

            public boolean onLongClick(View view) {


                PopupMenu popup = new PopupMenu(myC, popupView);

                //inflating menu from xml resource

                popup.getMenuInflater().inflate(R.menu.popup_pl, popup.getMenu());

                //adding click listener

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are told apart by comparing their titles with string
                        // resources, so a branch runs only when the matching string equals the
                        // item title in popup_pl.
                        if (item.getTitle().equals((myC.getResources().getString(R.string.renamePl)))) {
                            // The dialog is built on the activity Context, which an AlertDialog
                            // needs in order to show a window.
                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            builder.setTitle(myC.getResources().getString(R.string.insertPlName));

                            // Set up the input
                            final EditText input = new EditText(myC);
                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                            builder.setView(input);

                            // Set up the buttons
                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The name is taken exactly as typed, empty text included, and
                                    // passed on without checks.
                                    m_Text = input.getText().toString();

                                    ((MainActivity) myC).renamePlaylist(String.valueOf(currPlaylist.getID()), m_Text);

                                    // The title is changed in the application-wide list first and
                                    // then in this adapter's list, matching by ID, so both agree
                                    // with the name just sent to renamePlaylist; every entry with
                                    // that ID is renamed.
                                    for (int i = 0; i < ((MyApp) myC.getApplicationContext()).getterPlaylists().size(); i++) {

                                        if (((MyApp) myC.getApplicationContext()).getterPlaylists().get(i).getID() == currPlaylist.getID()) {
                                            ((MyApp) myC.getApplicationContext()).getterPlaylists().get(i).setTitle(m_Text);
                                        }

                                    }
                                    // currPlaylist was captured when this row was built, so the ID
                                    // comparison targets that playlist even if positions in the
                                    // list have shifted since.
                                    for (int i = 0; i < playlists.size(); i++) {

                                        if (playlists.get(i).getID() == currPlaylist.getID()) {
                                            playlists.get(i).setTitle(m_Text);
                                        }

                                    }

                                    // Redraws the rows so the new title appears without rebuilding
                                    // the adapter.
                                    PlaylistAdapter.this.notifyDataSetChanged();

                                }
                            });
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.delete)))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            // The confirmation title joins the localized question, a space, the
                            // playlist's current title and " ?"; for a playlist titled Rock it
                            // ends in "Rock ?".
                            builder.setTitle(myC.getResources().getString(R.string.areUsure) + " " + currPlaylist.getTitle() + " ?");

                            // Set up the buttons
                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The matching playlist is removed from the application-wide
                                    // list, and only afterwards is MainActivity asked to delete it
                                    // by its ID as a string.
                                    for (int i = 0; i < ((MyApp) myC.getApplicationContext()).getterPlaylists().size(); i++) {

                                        if (((MyApp) myC.getApplicationContext()).getterPlaylists().get(i).getID() == currPlaylist.getID()) {
                                            ((MyApp) myC.getApplicationContext()).getterPlaylists().remove(i);
                                        }

                                    }

                                    ((MainActivity) myC).deletePlaylist(String.valueOf(currPlaylist.getID()));
                                    PlaylistAdapter.this.notifyDataSetChanged();

                                }
                            });
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();

                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.play)))) {
                            //play
                            ((MainActivity) myC).songPicked2(position);

                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.playNext)))) {
                            //Play next
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), playlists.get(position).getArray());

                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.addToQ)))) {
                            //Add to Queue
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), playlists.get(position).getArray());
                        }

                        // Returning true marks every menu click as handled, including a title that
                        // matches none of the branches.
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });

        // The row's menu button opens the same popup_pl menu with the same five actions as the
        // long press above, so a change to one handler has to be made in the other as well.
        popupView.setOnClickListener(new View.OnClickListener() {
            private String m_Text = "";

            public void onClick(View view) {


                // A new PopupMenu is created on every click, so no menu state carries over from
                // one opening to the next.
                PopupMenu popup = new PopupMenu(myC, popupView);

                //inflating menu from xml resource

                popup.getMenuInflater().inflate(R.menu.popup_pl, popup.getMenu());

                //adding click listener

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals((myC.getResources().getString(R.string.renamePl)))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            builder.setTitle(myC.getResources().getString(R.string.insertPlName));

                            // Set up the input
                            final EditText input = new EditText(myC);
                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                            builder.setView(input);

                            // Set up the buttons
                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same rename sequence as the long-press path: MainActivity
                                    // first, then the shared list, then this adapter's list, then
                                    // a redraw.
                                    m_Text = input.getText().toString();

                                    ((MainActivity) myC).renamePlaylist(String.valueOf(currPlaylist.getID()), m_Text);

                                    for (int i = 0; i < ((MyApp) myC.getApplicationContext()).getterPlaylists().size(); i++) {

                                        if (((MyApp) myC.getApplicationContext()).getterPlaylists().get(i).getID() == currPlaylist.getID()) {
                                            ((MyApp) myC.getApplicationContext()).getterPlaylists().get(i).setTitle(m_Text);
                                        }

                                    }
                                    for (int i = 0; i < playlists.size(); i++) {

                                        if (playlists.get(i).getID() == currPlaylist.getID()) {
                                            playlists.get(i).setTitle(m_Text);
                                        }

                                    }

                                    PlaylistAdapter.this.notifyDataSetChanged();

                                }
                            });
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.delete)))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myC);
                            builder.setTitle(myC.getResources().getString(R.string.areUsure) + " " + currPlaylist.getTitle() + " ?");

                            // Set up the buttons
                            builder.setPositiveButton(myC.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Same deletion order as the long-press path: the shared list
                                    // first, then MainActivity, then a redraw.
                                    for (int i = 0; i < ((MyApp) myC.getApplicationContext()).getterPlaylists().size(); i++) {

                                        if (((MyApp) myC.getApplicationContext()).getterPlaylists().get(i).getID() == currPlaylist.getID()) {
                                            ((MyApp) myC.getApplicationContext()).getterPlaylists().remove(i);
                                        }

                                    }

                                    ((MainActivity) myC).deletePlaylist(String.valueOf(currPlaylist.getID()));
                                    PlaylistAdapter.this.notifyDataSetChanged();

                                }
                            });
                            builder.setNegativeButton(myC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();

                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.play)))) {
                            //play
                            ((MainActivity) myC).songPicked2(position);

                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.playNext)))) {
                            //Play next
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), playlists.get(position).getArray());

                        } else if (item.getTitle().equals((myC.getResources().getString(R.string.addToQ)))) {
                            //Add to Queue
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), playlists.get(position).getArray());
                        }

                        return true;
                    }
                });
                popup.show();

            }
        });


        // Every row shows the same bundled playlist drawable, which Glide scales to 40 by 40
        // pixels before placing it in the art view.
        Glide.with(myC).load(R.drawable.playlist).override(40, 40).into(plArt);

        //set position as tag
        plLay.setTag(position);
        // The returned row is the freshly inflated layout, carrying its position tag and all its
        // listeners.
        return plLay;
    }
}

/*
 * Shows a list of Folder rows, each with name, number text, album art and an overflow button, and
 * routes row actions to MainActivity and MyApp. getView builds a fresh row on every call, colors
 * its text from the theme preference and wires three entry points: a tap goes to folderPicked,
 * while a long press and the overflow button open the same popup menu, whose items play, add to a
 * playlist, add to the queue or play next. Each row's tag holds its position.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.Context;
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

public class FolderAdapter extends BaseAdapter implements ListAdapter {

    private static final String TAG = "MyActivity";
    public static final String THEME = "chooseTheme";
    private ArrayList<Folder> folders;
    private LayoutInflater folderInf;
    /**
     * Must be the MainActivity instance, because the click and menu handlers cast it to that
     * class.
     */
    private Context myC;

    public FolderAdapter(Context c, ArrayList<Folder> nFolders) {
        folders = nFolders;
        folderInf = LayoutInflater.from(c);
        myC = c;

    }

    /**
     * A null folder list counts as empty, so the list shows no rows instead of failing.
     */
    public int getCount() {
        if (folders != null)
            return folders.size();
        else
            return 0;
    }

    /**
     * getItem and getItemId return null and 0 for every position; the rows reach their Folder
     * through the position alone.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is ignored, so each call inflates a new row and attaches new listeners; position
     * is final because those listeners capture it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // map to folder layout
        final LinearLayout folderLay = (LinearLayout) folderInf.inflate
                (R.layout.folder, parent, false);
        folderLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) myC).folderPicked(v);
            }
        });
        TextView folderView = (TextView) folderLay.findViewById(R.id.folder_name);
        TextView folderNum = (TextView) folderLay.findViewById(R.id.num_folder);
        ImageView folderArt = (ImageView) folderLay.findViewById(R.id.folder_art);
        final ImageButton popupView = (ImageButton) folderLay.findViewById(R.id.popup_f);
        // get folder using position
        Folder currFolder = folders.get(position);
        //get folder title and num titles
        folderView.setText(currFolder.getFolder());
        folderNum.setText(currFolder.getNum());
        // Theme "0" gives black text and "1" to "3" white; any other value keeps the text colors
        // from the layout.
        String theme = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext()).getString(THEME,"0");
        if(theme.equals("0")){
            folderView.setTextColor(Color.parseColor("#000000"));
            folderNum.setTextColor(Color.parseColor("#000000"));
        }
        else if(theme.equals("1")){
            folderView.setTextColor(Color.parseColor("#ffffff"));
            folderNum.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(theme.equals("2")){
            folderView.setTextColor(Color.parseColor("#ffffff"));
            folderNum.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(theme.equals("3")){
            folderView.setTextColor(Color.parseColor("#ffffff"));
            folderNum.setTextColor(Color.parseColor("#ffffff"));
        }
        // Offers the same menu and actions as the overflow button below, opened by a long press
        // anywhere on the row.
        folderLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup is anchored to the overflow button even for a long press, so it opens
                // at the same spot either way.
                PopupMenu popup = new PopupMenu(myC, popupView);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_artist, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are told apart by comparing their titles with the localized
                        // strings; a title matching none of them does nothing but is still
                        // reported as handled.
                        if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((MainActivity) myC).songPicked2(position);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<>(folders.get(position).getArray()));
                            ((MainActivity) myC).registerForContextMenu(folderLay);
                            ((MainActivity) myC).openContextMenu(folderLay);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), folders.get(position).getArray());
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), folders.get(position).getArray());
                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
                // Returning true consumes the long press, so neither the row's click nor a
                // context menu registered for the row follows it.
                return true;
            }
        });
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(myC, popupView);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_artist, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Play passes the row position to songPicked2; add to playlist copies the
                        // folder's songs into MyApp's temp list before opening the row's context
                        // menu; the queue actions hand MyApp the current song list together with
                        // the folder's songs.
                        if (item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((MainActivity) myC).songPicked2(position);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            ((MyApp) myC.getApplicationContext()).setTempv(new ArrayList<>(folders.get(position).getArray()));
                            ((MainActivity) myC).registerForContextMenu(folderLay);
                            ((MainActivity) myC).openContextMenu(folderLay);
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            ((MyApp) myC.getApplicationContext()).addtoqueue2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), folders.get(position).getArray());
                        } else if (item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            ((MyApp) myC.getApplicationContext()).playnext2(((MyApp) myC.getApplicationContext()).getCurrentSongList(), folders.get(position).getArray());
                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        // The folder's art string is parsed as a number and appended as an id to the album art
        // URI, so a null or non-numeric art value throws here and the row is never returned.
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri artUri = ContentUris.withAppendedId(sArtworkUri, Long.parseLong(currFolder.getArt()));
        // Glide loads the image asynchronously, scaled to 40 by 40 and center-cropped, and shows
        // the folder drawable until it arrives.
        Glide.with(myC).load(artUri).override(40,40).placeholder(R.drawable.folder).centerCrop().into(folderArt);
        // Storing the position as the tag lets code that gets only the view, such as the
        // folderPicked call above, read back which folder the row shows.
        folderLay.setTag(position);
        return folderLay;
    }

}

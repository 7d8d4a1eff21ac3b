/*
 * Turns a list of albums into rows for a list or grid view. It chooses among four row layouts and
 * an art size from the album-grid preference, and picks text colours from the theme preference;
 * both are read again on every getView call. Tapping a row is passed to MainActivity.albumPicked,
 * while a long press or the row's menu button opens the same popup, whose items play the album,
 * add its songs to a playlist or the queue, play them next, or jump to the artist. Album art is
 * loaded by Glide from the media store's album-art URI built from the album id.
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

public class AlbumAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Shared with the caller, not copied; getCount and getView read it at call time.
     */
    private ArrayList<Album> albums;
    private LayoutInflater albumInf;
    private static final String TAG = "MyActivity";
    /**
     * The click handlers cast this to MainActivity and its application context to MyApp, so the
     * adapter must be built with that activity; any other Context throws ClassCastException when a
     * row or menu item is used.
     */
    Context myC;
    /**
     * Preference key for the grid size; its value is compared with the entries of the
     * artistGrid_values array.
     */
    public static final String ALBUMGRID="album_grid";
    /**
     * Preference key for the theme, whose value getView compares with "0" to "3".
     */
    public static final String THEME="chooseTheme";
    //constructor
    public AlbumAdapter(Context c, ArrayList<Album> theAlbums){
        albums=theAlbums;
        albumInf=LayoutInflater.from(c);
        myC=c;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty view instead of failing.
        if(albums!=null) {
            return albums.size();
        }
        else{
            return 0;
        }
    }

    @Override
    public Object getItem(int arg0) {
        // getView takes albums straight from the list by position rather than through this method.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    //map to album layout
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LinearLayout albumLay;
        // Preferences are read on every bind, so a changed grid size or theme applies to rows
        // created after the change.
        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext());
        final ImageView album_art;
        String gridSize=settings.getString(ALBUMGRID,"0");
        // Entries 0, 1 and 2 of artistGrid_values select album, album_grid and album_grid3; any
        // other value falls through to album_grid4.
        if(gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[0])) {
            albumLay = (LinearLayout)albumInf.inflate(R.layout.album, parent, false);
        }
        else if(gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[1])){
            albumLay = (LinearLayout)albumInf.inflate(R.layout.album_grid, parent, false);
        }
        else if(gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[2])){
            albumLay = (LinearLayout)albumInf.inflate(R.layout.album_grid3, parent, false);

        }
        else{
            albumLay = (LinearLayout)albumInf.inflate(R.layout.album_grid4, parent, false);

        }
        // The clicked view passed on is this row, whose tag is set to the position at the end of
        // getView.
        albumLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)myC).albumPicked(v);
            }
        });
        //get title, artist and count views
        TextView albumView = (TextView)albumLay.findViewById(R.id.album_title);
        TextView artistView = (TextView)albumLay.findViewById(R.id.album_artist);
        TextView numView = (TextView)albumLay.findViewById(R.id.num_album);
        // Only the list layout's art view is taken as a plain ImageView; the grid layouts hold a
        // SquareImageView.
        if(gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[0])) {
            album_art=(ImageView)albumLay.findViewById(R.id.album_art);
        } else {
            album_art = (SquareImageView) albumLay.findViewById(R.id.album_art);
        }
        final ImageButton popupView=(ImageButton)albumLay.findViewById(R.id.popup_al);

        //get album using position
        final Album currAlbum = albums.get(position);
        //set title, artist and count strings
        albumView.setText(currAlbum.getTitle());
        artistView.setText(currAlbum.getArtist());
        numView.setText(currAlbum.getNum());
        // Theme "0" gives black text and "1" to "3" white; any other value leaves the colours set
        // by the layout.
        String themePref =settings.getString(THEME,"0");
        if (themePref.equals("0"))
        {
            albumView.setTextColor(Color.parseColor("#000000"));
            artistView.setTextColor(Color.parseColor("#000000"));
            numView.setTextColor(Color.parseColor("#000000"));
        }
        else if (themePref.equals("1"))
        {
            albumView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if (themePref.equals("2"))
        {
            albumView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if (themePref.equals("3"))
        {
            albumView.setTextColor(Color.parseColor("#ffffff"));
            artistView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }
        // Long press opens the same popup as the row's menu button. Returning true consumes the
        // press, so neither the row's click nor a context menu for the row follows it.
        albumLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Anchored to the row's menu button so the popup appears beside it whether opened
                // by long press or by the button.
                PopupMenu popup = new PopupMenu(myC, popupView);
                popup.getMenuInflater().inflate(R.menu.popup_album, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are told apart by comparing their titles with string resources, so
                        // a menu title must equal its resource text exactly.
                        if(item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((MainActivity)myC).songPicked2(position);
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))){
                            ((MyApp)myC.getApplicationContext()).setTempv(new ArrayList<Song>(albums.get(position).getArray()));
                            ((MainActivity)myC).registerForContextMenu(albumLay);
                            ((MainActivity)myC).openContextMenu(albumLay);
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.addToQ))){
                            ((MyApp)myC.getApplicationContext()).addtoqueue2(((MyApp)myC.getApplicationContext()).getCurrentSongList(),albums.get(position).getArray());
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.playNext))){
                            ((MyApp)myC.getApplicationContext()).playnext2(((MyApp)myC.getApplicationContext()).getCurrentSongList(),albums.get(position).getArray());
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))){
                            ((MainActivity)myC).artistPicked2(currAlbum.getArtist());
                        }
                        // Returning true marks every click as handled, including an item that
                        // matched no branch.
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });
        // Same menu and actions as the long press, so edits to one handler must be copied to the
        // other.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(myC, popupView);
                popup.getMenuInflater().inflate(R.menu.popup_album, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // For add-to-playlist, the album's songs are copied into a new list and
                        // stored on MyApp, then the row is registered for a context menu, which
                        // openContextMenu needs before it can show one for that view.
                        if(item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            ((MainActivity)myC).songPicked2(position);
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))){
                            ((MyApp)myC.getApplicationContext()).setTempv(new ArrayList<Song>(albums.get(position).getArray()));
                            ((MainActivity)myC).registerForContextMenu(albumLay);
                            ((MainActivity)myC).openContextMenu(albumLay);
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.addToQ))){
                            ((MyApp)myC.getApplicationContext()).addtoqueue2(((MyApp)myC.getApplicationContext()).getCurrentSongList(),albums.get(position).getArray());
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.playNext))){
                            ((MyApp)myC.getApplicationContext()).playnext2(((MyApp)myC.getApplicationContext()).getCurrentSongList(),albums.get(position).getArray());
                        }
                        else if(item.getTitle().equals(myC.getResources().getString(R.string.goToArtist))){
                            ((MainActivity)myC).artistPicked2(currAlbum.getArtist());
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        // The album id must parse as a decimal long, or parseLong throws NumberFormatException out
        // of getView.
        Uri albumArtUri= ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(currAlbum.getID()));
        // Glide decodes at a size fitting each layout, 40, 160, 110 and 80 pixels for grid entries
        // 0 to 3, centre-cropped, with album_small shown while the image loads.
        if (gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[0])) {
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(40, 40)
                    .placeholder(R.drawable.album_small)
                    .centerCrop()
                    .into(album_art);
        } else if (gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[1])) {
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(160, 160)
                    .placeholder(R.drawable.album_small)
                    .centerCrop()
                    .into(album_art);
        } else if (gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[2])) {
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(110, 110)
                    .placeholder(R.drawable.album_small)
                    .centerCrop()
                    .into(album_art);
        } else if (gridSize.equals(myC.getResources().getStringArray(R.array.artistGrid_values)[3])) {
            Glide.with(myC)
                    .load(albumArtUri)
                    .override(80, 80)
                    .placeholder(R.drawable.album_small)
                    .centerCrop()
                    .into(album_art);
        }



        //set position as tag
        albumLay.setTag(position);
        // Each call returns a newly inflated row; convertView is never reused, so the listeners
        // above belong only to this row.
        return albumLay;
    }

}

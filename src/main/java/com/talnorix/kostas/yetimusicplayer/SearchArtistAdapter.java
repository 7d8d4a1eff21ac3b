/*
 * Shows artist search results as list rows for a host that must be a SearchableActivity whose
 * application is MyApp, since both are reached by casting the stored context. getView builds each
 * row from the shared artist list, colors its text by the saved theme, and loads the artist art
 * with Glide. A row click passes the row to the activity's artistPicked. A long press and the
 * row's overflow button open the same popup. Its entries play the artist, add the artist's songs
 * to a playlist, queue them, or play them next, through the activity or MyApp.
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

public class SearchArtistAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Held by reference, not copied; SearchFragment passes MyApp's getSearchArray2() list here, so
     * entries it appends show up once the list is rebound.
     */
    private ArrayList<Artist> artists; //Artists found by the search
    private LayoutInflater artistInf;
    /**
     * Serves as a plain Context and, by casting, as SearchableActivity, with MyApp reached through
     * getApplicationContext(); any other context type makes those casts throw ClassCastException
     * when a click or menu item fires.
     */
    private Context myC;
    private static final String TAG = "MyActivity";
    public static final String THEME = "chooseTheme";
    public SearchArtistAdapter(Context c, ArrayList<Artist> theArtists) {
        artists = theArtists;
        artistInf = LayoutInflater.from(c);
        myC = c;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return artists!=null?artists.size():0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final LinearLayout artistLay = (LinearLayout)artistInf.inflate
                (R.layout.artist, parent, false);
        // The row view itself is handed over; its tag holds the row position, set just before
        // getView returns, so the activity can tell which artist was tapped.
        artistLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchableActivity activity = (SearchableActivity)myC;
                activity.artistPicked(view);

            }
        });

        TextView titleView = artistLay.findViewById(R.id.artist_title);
        TextView numView = artistLay.findViewById(R.id.num);
        ImageView artView = artistLay.findViewById(R.id.artist_art);
        final ImageButton popupView = artistLay.findViewById(R.id.popup_ar);
        Artist currArtist = artists.get(position);
        titleView.setText(currArtist.getTitle());
        numView.setText(currArtist.getNum());

        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext());
        // Theme "0", which is also the default when none is saved, gives black text; "1" to "3"
        // all give white text; any other value keeps the colors from the layout.
        String myTheme=sharedPreferences.getString(THEME,"0");

        if(myTheme.equals("0")) {
            titleView.setTextColor(Color.parseColor("#000000"));
            numView.setTextColor(Color.parseColor("#000000"));
        } else if(myTheme.equals("1")) {
            titleView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        } else if(myTheme.equals("2")) {
            titleView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        } else if(myTheme.equals("3")) {
            titleView.setTextColor(Color.parseColor("#ffffff"));
            numView.setTextColor(Color.parseColor("#ffffff"));
        }


        // The long press and the overflow button build identical popups anchored to the button, so
        // a change to one menu handler has to be repeated in the other.
        artistLay.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                PopupMenu popup = new PopupMenu(myC, popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_artist, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their shown title against string resources, so the
                        // popup_artist menu must use exactly these strings as titles.
                        if(item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            SearchableActivity activity=(SearchableActivity)myC;
                            // Play passes 0 and this row's position to the activity, which does
                            // the actual playback.
                            activity.songPicked2(0, position);
                        }else if(item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            //put necessary info in the MyAppClass
                            MyApp app = (MyApp) myC.getApplicationContext();
                            // A copy of the artist's song array is stored in MyApp before the
                            // context menu opens, so it stays available there while the menu is
                            // shown.
                            app.setTempv(new ArrayList<>(artists.get(position).getArray()));
                            SearchableActivity activity = (SearchableActivity) myC;
                            // Registering first makes the activity the row's context-menu creator;
                            // openContextMenu then has a menu to build for this row.
                            activity.registerForContextMenu(artistLay);
                            activity.openContextMenu(artistLay);
                        }else if(item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            MyApp app = (MyApp)myC.getApplicationContext();
                            // Both queue actions hand MyApp its current song list together with
                            // this artist's songs.
                            app.addtoqueue2(app.getCurrentSongList(),artists.get(position).getArray());
                        }else if(item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            MyApp app = (MyApp)myC.getApplicationContext();
                            app.playnext2(app.getCurrentSongList(),artists.get(position).getArray());
                        }

                        // True is returned for every item, matched or not, so the click counts as
                        // handled.
                        return true;
                    }
                });

                popup.show();//showing popup menu

                // Returning true consumes the long press, so neither the row's click nor a
                // context menu registered for the row follows it.
                return true;
            }
        });

        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(myC, popupView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_artist, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getTitle().equals(myC.getResources().getString(R.string.play))) {
                            SearchableActivity activity=(SearchableActivity)myC;
                            activity.songPicked2(0, position);
                        }else if(item.getTitle().equals(myC.getResources().getString(R.string.addToPlaylist))) {
                            //put necessary info in the MyAppClass
                            MyApp app = (MyApp) myC.getApplicationContext();
                            app.setTempv(new ArrayList<>(artists.get(position).getArray()));
                            SearchableActivity activity = (SearchableActivity) myC;
                            activity.registerForContextMenu(artistLay);
                            activity.openContextMenu(artistLay);
                        }else if(item.getTitle().equals(myC.getResources().getString(R.string.addToQ))) {
                            MyApp app = (MyApp)myC.getApplicationContext();
                            app.addtoqueue2(app.getCurrentSongList(),artists.get(position).getArray());
                        }else if(item.getTitle().equals(myC.getResources().getString(R.string.playNext))) {
                            MyApp app = (MyApp)myC.getApplicationContext();
                            app.playnext2(app.getCurrentSongList(),artists.get(position).getArray());
                        }
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });//closing the setOnClickListener method


        //Load album art
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, Long.parseLong(artists.get(position).getArt()));
        // Glide scales the image to 40 by 40, center-crops it, and shows the artist drawable until
        // it loads.
        Glide.with(myC)
                .load(albumArtUri)
                .override(40, 40)
                .placeholder(R.drawable.artist)
                .centerCrop().into(artView);

        //set position as tag
        artistLay.setTag(position);
        return artistLay;
    }

}

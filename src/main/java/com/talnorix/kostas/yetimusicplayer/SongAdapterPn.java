/*
 * Adapter for the now-playing list inside a PlayingNow activity, to which the row tap casts its
 * Context. Each row shows a song's title, artist and album art on the checked background; a tap
 * tells the app's music service to play the song at that row's position and then notifies the
 * activity. Theme only chooses between black and white text here.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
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

public class SongAdapterPn extends BaseAdapter implements ListAdapter {

    public static final String THEME = "chooseTheme";
    private static final String TAG = "MyActivity";


    private ArrayList<Song> songs;
    private LayoutInflater songInf;
    private Context myC;

    public int checked;


    public SongAdapterPn(Context myC, ArrayList<Song> theSongs){

        // The caller's list itself; null is treated as empty by getCount.
        this.songs = theSongs;
        songInf = LayoutInflater.from(myC);
        this.myC = myC;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        final LinearLayout  songLay = (LinearLayout) songInf.inflate
                (R.layout.song_pn, parent, false);

                // Every row gets the same background drawable, whatever its position.
                songLay.setBackground(myC.getResources().getDrawable(R.drawable.checked));

                // The row's position in this list is passed to the service as the song index;
                // setSong runs before playSong, and selectSong runs after playback has been asked
                // to start.
                songLay.setOnClickListener(new View.OnClickListener() {

                    public void onClick(final View v) {

                        ((MyApp) myC.getApplicationContext()).getMusicSrv().setSong(position);
                        ((MyApp) myC.getApplicationContext()).getMusicSrv().playSong();
                        ((PlayingNow) myC).selectSong();
                    }

                });




            final TextView title_textView = (TextView)songLay.findViewById(R.id.song_title);
        final TextView artist_textView = (TextView)songLay.findViewById(R.id.song_artist);
        final ImageButton popupButton = (ImageButton)songLay.findViewById(R.id.popup);
        final ImageView album_Art = (ImageView)songLay.findViewById(R.id.song_art);

        final Song currSong = songs.get(position);

        title_textView.setText(currSong.getTitle());
        artist_textView.setText(currSong.getArtist());

        String themeValue = PreferenceManager.getDefaultSharedPreferences(myC.getApplicationContext()).getString(THEME, "0");

        // Only "0" gives black text; every other value, including unknown ones, gives white.
        if ( themeValue.equals("0") ) {
            title_textView.setTextColor(Color.parseColor("#000000"));
            artist_textView.setTextColor(Color.parseColor("#000000"));
        }
        else {
            title_textView.setTextColor(Color.parseColor("#ffffff"));
            artist_textView.setTextColor(Color.parseColor("#ffffff"));
        }


        final Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");

        // The song's album id is appended to the album-art base URI, e.g. id 7 gives
        // .../albumart/7, and Glide loads it at 40 by 40 with the song drawable shown meanwhile.
        final Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumId());
        Glide.with( myC )
                .load( uri)
                .override(40, 40)
                .placeholder( R.drawable.song )
                .centerCrop()
                .into(album_Art);
        // Lets code holding only the row view recover its position.
        songLay.setTag(position);
        return songLay;
    }

}

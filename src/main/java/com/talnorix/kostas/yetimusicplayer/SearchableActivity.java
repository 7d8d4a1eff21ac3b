/*
 * Runs the music library search screen and turns its results into playback, detail screens and
 * playlist or file changes. Each keystroke in the toolbar SearchView refills three shared result
 * lists held by MyApp (songs, artists, albums), which the SearchFragment then redraws. Taps on
 * results build the app's current and unshuffled song lists, hand one to the music service and
 * start playback. Artist and album taps record which list and index were chosen, and songPicked
 * reads that choice when a song is tapped later. Context-menu actions add songs to MediaStore
 * playlists, and deletesong removes a track from MediaStore, from the cached lists and from disk.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SearchableActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    /**
     * Chooses where songPicked looks up songs for artist and album views: true means the search
     * result lists (searchArray2/searchArray3 at currentArtist/currentAlbum), false means the full
     * lists (at currentArtist2/currentAlbum2); artistPicked and albumPicked set it to true, the
     * ...Picked2 methods set it to false.
     */
    private boolean fromSearchArray = true;
    /**
     * currentArtist and currentAlbum are indexes into the search result lists; currentArtist2 and
     * currentAlbum2 are indexes into the app's full artist and album lists.
     */
    private int currentArtist, currentArtist2, currentAlbum, currentAlbum2;
    private static final String TAG = "MyActivity";
    private SearchView searchView;
    private String myQuery;
    /**
     * Full-list index of the last song, artist and album that a search added to its result list; a
     * search that adds nothing leaves the old value in place.
     */
    private int counterA, counterB, counterC;
    private MyApp app;
    /**
     * Holds the playlist name last typed in the new-playlist dialog.
     */
    private String m_Text = "";
    /**
     * One-song list built when a plain song result is tapped, so only that song is queued.
     */
    public ArrayList<Song> soloClickArray;

    public String getMyQuery() {
        return myQuery;
    }

    public int getCounterA(){
        return counterA;
    }

    public void setCounterA(int x){
        this.counterA = x;
    }

    public int getCounterB() {
        return counterB;
    }

    public void setCounterB(int x){
        this.counterB = x;
    }

    public int getCounterC(){
        return counterC;
    }

    public void setCounterC(int x){
        this.counterC = x;
    }

    Toolbar toolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item's SearchView is configured from the searchable metadata of this activity
        // and expanded with focus, so the keyboard can open at once without a tap on the icon.
        getMenuInflater().inflate(R.menu.menu_buttons2, menu);


        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this,SearchableActivity.class)));
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        // Each text change is handled here, not only a submit.
        searchView.setOnQueryTextListener(this);


        return true;


    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The search runs only while the container holds the SearchFragment; when another fragment
        // is shown, typing changes nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.search_container);
        if (fragment instanceof SearchFragment) {
            doSearch(newText);
            // Found by the tag given in onCreate; update() makes it redraw from the lists that
            // doSearch has just refilled.
            SearchFragment custom = (SearchFragment) getSupportFragmentManager().findFragmentByTag("searchfragmentTag");
            custom.update();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared result lists are replaced with empty ones so that results from an earlier
        // visit are not shown before the first query.
        setContentView(R.layout.main_search_container);
        ((MyApp) getApplicationContext()).setSearchArray(new ArrayList<Song>());
        ((MyApp) getApplicationContext()).setSearchArray2(new ArrayList<Artist>());
        ((MyApp) getApplicationContext()).setSearchArray3(new ArrayList<Album>());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SearchFragment custom = new SearchFragment();
        // The tag "searchfragmentTag" is how onQueryTextChange finds this fragment again, so the
        // two strings must stay equal.
        ft.add(R.id.search_container, custom, "searchfragmentTag");
        ft.commit();

        // Cached for later use; the other methods still call getApplicationContext() or
        // getApplication() directly.
        app = ((MyApp) getApplicationContext());
    }

    /**
     * The tapped view's tag holds the row's position as text; which list that position indexes
     * depends on the fragment now in the search container.
     */
    public void songPicked(View view){
        ((MyApp) getApplication()).setResetNpause(false);
        ((MyApp) getApplication()).setFirstpause(false);
        // For the SearchFragment the tag indexes the song search results, and only that one song
        // is queued, at index 0.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.search_container);
        if (fragment instanceof SearchFragment) {
            // The current and unshuffled lists each get their own ArrayList copy, so a later
            // change to one does not reorder the other.
            soloClickArray = new ArrayList<>();
            soloClickArray.add(((MyApp) getApplicationContext()).getSearchArray().get(Integer.parseInt(view.getTag().toString())));
            ((MyApp) getApplication()).getMusicSrv().setList(soloClickArray);
            ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(soloClickArray));
            ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(soloClickArray));
            ((MyApp) getApplication()).getMusicSrv().setSong(0);
        } else if(fragment instanceof Tab2SSearch){
            // Without shuffle the artist's list is used in its own order, and the tag index picks
            // the start song directly.
            if(((MyApp) getApplication()).getShuffle() == false){
                // fromSearchArray and currentArtist/currentArtist2 were set when the artist was
                // opened through artistPicked or artistPicked2.
                if(fromSearchArray){
                    ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getSearchArray2().get(currentArtist).getArray());
                    ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getSearchArray2().get(currentArtist).getArray()));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getSearchArray2().get(currentArtist).getArray()));
                }else{
                    ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterArtistList().get(currentArtist2).getArray());
                    ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(currentArtist2).getArray()));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(currentArtist2).getArray()));
                }
                ((MyApp) getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            }else{
                // With shuffle, randomizeArray moves the tapped song to the front and shuffles the
                // rest, so playback starts at index 0; for [A,B,C,D] and tag 2 the result is C
                // followed by A, B, D in random order.
                if(fromSearchArray){
                    int position = Integer.parseInt(view.getTag().toString());
                    ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getSearchArray2().get(currentArtist).getArray(), position));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getSearchArray2().get(currentArtist).getArray()));
                }else {
                    int position = Integer.parseInt(view.getTag().toString());
                    ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterArtistList().get(currentArtist2).getArray(), position));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(currentArtist2).getArray()));
                }
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        } else if(fragment instanceof Tab3SSearch){
            // Same scheme as the artist branch, using the album lists with currentAlbum or
            // currentAlbum2.
            if(((MyApp) getApplication()).getShuffle() == false){
                if(fromSearchArray){
                    ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getSearchArray3().get(currentAlbum).getArray());
                    ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getSearchArray3().get(currentAlbum).getArray()));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getSearchArray3().get(currentAlbum).getArray()));
                }else{
                    ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterAlbumList().get(currentAlbum2).getArray());
                    ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(currentAlbum2).getArray()));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(currentAlbum2).getArray()));
                }
                ((MyApp) getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            }else{
                // Tag position of the tapped song within the album's list, moved to the front by
                // randomizeArray.
                int position = Integer.parseInt(view.getTag().toString());
                if(fromSearchArray) {
                    ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getSearchArray3().get(currentAlbum).getArray(), position));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getSearchArray3().get(currentAlbum).getArray()));
                }else{
                    ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterAlbumList().get(currentAlbum2).getArray(), position));
                    ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(currentAlbum2).getArray()));
                }
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }

        // The service's song index must already be set above; playSong then starts that song, and
        // any app-wide paused flag is cleared so the controls show playback.
        if(((MyApp) getApplication()).getMusicSrv().isPng() == false){
            ((MyApp) getApplication()).getMusicSrv().playSong();
            if(((MyApp) getApplication()).getPlaybackPaused()){
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }else{
            ((MyApp) getApplication()).getMusicSrv().playSong();
            if(((MyApp) getApplication()).getPlaybackPaused()){
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }

    }

    /**
     * Appends to the app's song search list rather than replacing it, scanning the full song list
     * from offset; doSearch empties the list before calling with offset 0.
     */
    public void searchSongs(String query, int offset){
        if(((MyApp)getApplicationContext()).getterSongList() != null && ((MyApp)getApplicationContext()).getterSongList().size() >=1){
            // Matching is a case-insensitive substring test on the title, then on the artist; the
            // else-if means a song that matches both is added only once.
            for(int s = offset; s < ((MyApp)getApplicationContext()).getterSongList().size(); s++){
                if(((MyApp)getApplicationContext()).getterSongList().get(s).getTitle().toLowerCase().contains(query.toLowerCase())){
                    // The limit is checked only when another match turns up, so the loop stops on
                    // the first match past the limit; with a limit of 10 and 14 matches, 10 are
                    // added and counterA keeps the index of the tenth.
                    if(((MyApp)getApplicationContext()).getSearchArray().size() >= ((MyApp)getApplicationContext()).getLimitA()){
                        break;
                    }
                    ((MyApp)getApplicationContext()).getSearchArray().add(((MyApp)getApplicationContext()).getterSongList().get(s));
                    counterA = s;
                }else if(((MyApp)getApplicationContext()).getterSongList().get(s).getArtist().toLowerCase().contains(query.toLowerCase())){
                    if(((MyApp)getApplicationContext()).getSearchArray().size() >= ((MyApp)getApplicationContext()).getLimitA()){
                        break;
                    }
                    ((MyApp)getApplicationContext()).getSearchArray().add(((MyApp)getApplicationContext()).getterSongList().get(s));
                    counterA = s;
                }
            }

        }
    }

    /**
     * Runs on every text change: stores the query, resets the three result caps (10 songs, 3
     * artists, 3 albums), gives each result list a new empty list and then fills them.
     */
    private void doSearch(String newText) {

        myQuery = newText;
        ((MyApp)getApplicationContext()).setLimitA(10);
        ((MyApp)getApplicationContext()).setLimitB(3);
        ((MyApp)getApplicationContext()).setLimitC(3);
        ((MyApp)getApplicationContext()).setSearchArray(new ArrayList<Song>());
        ((MyApp)getApplicationContext()).setSearchArray2(new ArrayList<Artist>());
        ((MyApp)getApplicationContext()).setSearchArray3(new ArrayList<Album>());

        // An empty query skips matching entirely, so clearing the text leaves all three lists
        // empty.
        if(newText.length() != 0) {
            searchSongs(newText, 0);
            if (((MyApp) getApplicationContext()).getterArtistList() != null && ((MyApp) getApplicationContext()).getterArtistList().size() >= 1) {
                for (int s = 0; s < ((MyApp) getApplicationContext()).getterArtistList().size(); s++) {
                    // Artists match on their title only, while albums below match on title or
                    // artist.
                    if (((MyApp) getApplicationContext()).getterArtistList().get(s).getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        if (((MyApp) getApplicationContext()).getSearchArray2().size() >= ((MyApp) getApplicationContext()).getLimitB()) {
                            break;
                        }
                        ((MyApp) getApplicationContext()).getSearchArray2().add(((MyApp) getApplicationContext()).getterArtistList().get(s));
                        counterB = s;
                    }

                }
            }

            // Albums are scanned the same way as songs: title first, artist second, at most limitC
            // entries, and counterC keeps the full-list index of the last one added.
            if (((MyApp) getApplicationContext()).getterAlbumList() != null && ((MyApp) getApplicationContext()).getterAlbumList().size() >= 1) {
                for (int s = 0; s < ((MyApp) getApplicationContext()).getterAlbumList().size(); s++) {
                    if (((MyApp) getApplicationContext()).getterAlbumList().get(s).getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        if (((MyApp) getApplicationContext()).getSearchArray3().size() >= ((MyApp) getApplicationContext()).getLimitC()) {
                            break;
                        }
                        ((MyApp) getApplicationContext()).getSearchArray3().add(((MyApp) getApplicationContext()).getterAlbumList().get(s));
                        counterC = s;
                    } else if (((MyApp) getApplicationContext()).getterAlbumList().get(s).getArtist().toLowerCase().contains(newText.toLowerCase())) {
                        if (((MyApp) getApplicationContext()).getSearchArray3().size() >= ((MyApp) getApplicationContext()).getLimitC()) {
                            break;
                        }
                        ((MyApp) getApplicationContext()).getSearchArray3().add(((MyApp) getApplicationContext()).getterAlbumList().get(s));
                        counterC = s;
                    }
                }
            }
        }else{
            ((MyApp)getApplicationContext()).getSearchArray().clear();
            ((MyApp)getApplicationContext()).getSearchArray2().clear();
            ((MyApp)getApplicationContext()).getSearchArray3().clear();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is for adding songs to a playlist; its first entry is the create-new-playlist
        // action.
        menu.setHeaderTitle(getResources().getString(R.string.addToPlaylist));
        // Every entry is added with the same item id, v.getId(), so onContextItemSelected can tell
        // them apart only by title.
        menu.add(0, v.getId(), 0, getResources().getString(R.string.createNewPl));

        // One entry per cached playlist, in cache order; r runs from 1, so the list index is r-1.
        for(int r = 1; r<= ((MyApp) getApplication()).getterPlaylists().size(); r++){
            menu.add(0, v.getId(), 0, ((MyApp) getApplication()).getterPlaylists().get(r-1).getTitle());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientation branches are empty, so the only work done here is the super call.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // The titles are compared as text, so a playlist named exactly like the create-new entry
        // is handled as that entry.
        if (item.getTitle().equals(getResources().getString(R.string.createNewPl))){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.insertPlName));

            // Set up the input
            final EditText input = new EditText(this);
            // Plain text input for the playlist name
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The name is saved in m_Text and used both to create the playlist and to find
                    // it again by title.
                    m_Text = input.getText().toString();
                    // Creation must come before adding: createplaylist clears the playlist cache
                    // and calls getPlaylists(), and addtoplaylist looks up the new name in that
                    // cache.
                    createplaylist(m_Text);

                    // The songs come from the app's getTempv() list.
                    addtoplaylist(m_Text, ((MyApp) getApplicationContext()).getTempv());
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog and no playlist is created.
                    dialog.cancel();
                }
            });

            builder.show();
        }else{
            // Searches the cached playlists for the picked title and adds the getTempv() songs to
            // the first match only.
            boolean found=false;

            for(int r = 0; r < ((MyApp)getApplicationContext()).getterPlaylists().size(); r++){
                if(item.getTitle().equals(((MyApp)getApplicationContext()).getterPlaylists().get(r).getTitle())){
                    addtoplaylist(item.getTitle().toString(), ((MyApp)getApplicationContext()).getTempv());

                    found=true;
                }
                if(found){
                    // Returns false straight after the first match; when nothing matches, or the
                    // create entry was chosen, the method falls through and returns true.
                    return false;
                }

            }

        }
        return true;
    }

    /**
     * Inserts a MediaStore playlist row with the given name and a modification time in seconds
     * (milliseconds divided by 1000), then notifies observers of the media provider.
     */
    public void createplaylist(String name){
        ContentResolver resolver = getContentResolver();
        Uri mUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentValues mInserts = new ContentValues();
        // The name is stored as typed, with no check that it is non-empty or not already taken.
        mInserts.put(MediaStore.Audio.Playlists.NAME, name);
        mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        resolver.insert(mUri, mInserts); // this is where the playlist gets created
        resolver.notifyChange(Uri.parse("content://media"), null);

        ((MyApp) getApplication()).getterPlaylists().clear();
        ((MyApp) getApplication()).getPlaylists();
    }

    /**
     * Only the first cached playlist whose title equals plstitle is changed. New members are
     * appended after the existing ones.
     */
    public void addtoplaylist(String plstitle, ArrayList<Song> songs){
        // Scans the cached playlists in order and stops at the first title that is equal.
        for (int i = 0; i < ((MyApp) getApplication()).getterPlaylists().size(); i++) {
            if(((MyApp) getApplication()).getterPlaylists().get(i).getTitle().equals(plstitle)){
                ContentValues[] mInsertPlaylist;
                mInsertPlaylist = new ContentValues[songs.size()]; // sets the number of items in the ContentValues to the number of songs selected and inserted

                // A count(*) projection makes the query return one row holding the playlist's
                // current member count.
                String[] mProjPList = new String[]{"count(*)"};

                Uri uriPlaylist = MediaStore.Audio.Playlists.Members.getContentUri("external", ((MyApp) getApplication()).getterPlaylists().get(i).getID()); // gets playlist URI

                ContentResolver resolver = getContentResolver();

                Cursor c = resolver.query(uriPlaylist, mProjPList, null, null, null);
                c.moveToFirst();
                // The count becomes the base play order; a playlist with 5 members that gets 3
                // songs gives them PLAY_ORDER 5, 6 and 7.
                int base = c.getInt(0);
                c.close();

                // One ContentValues per song, with the play order and the audio ID read from the
                // app's getTempv() list at the same index.
                for (int x = 0; x < songs.size(); x++) {
                    mInsertPlaylist[x] = new ContentValues();
                    mInsertPlaylist[x].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + x);
                    mInsertPlaylist[x].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ((MyApp) getApplicationContext()).getTempv().get(x).getID());
                } // sets the track ID from the media database, not a local ID

                // All members go in with one bulkInsert call; then observers are notified and the
                // cache is cleared and getPlaylists() is called.
                resolver.bulkInsert(uriPlaylist, mInsertPlaylist); // inserts
                resolver.notifyChange(Uri.parse("content://media"), null);

                ((MyApp) getApplicationContext()).getterPlaylists().clear();
                ((MyApp) getApplicationContext()).getPlaylists();

                // Only the first playlist with that title is changed.
                break;
            }
        }

    }

    /**
     * Removes one track everywhere: from the app's song, artist, album, current and folder lists,
     * from playlists, from the MediaStore audio table and from the file system.
     */
    public void deletesong(Song track) {
        long songId = 0;

        // When getMember() is non-zero the media ID is found by matching title, artist and album
        // against the full song list; the first match wins, and if none matches songId stays 0.
        if(track.getMember() != 0){
            for (int x = 0; x < ((MyApp)getApplicationContext()).getterSongList().size(); x++) {
                if (track.getTitle().equals(((MyApp)getApplicationContext()).getterSongList().get(x).getTitle()) && track.getArtist().equals(((MyApp)getApplicationContext()).getterSongList().get(x).getArtist()) && track.getAlbum().equals(((MyApp)getApplicationContext()).getterSongList().get(x).getAlbum())) {
                    songId = ((MyApp)getApplicationContext()).getterSongList().get(x).getID();
                    break;
                }
            }
        }else{
            songId = track.getID();
        }
        // Column 1 (DATA) is the file path read in the second pass to delete the file.
        String[] projection=new String[]{MediaStore.Audio.Media._ID,MediaStore.MediaColumns.DATA, MediaStore.Audio.Albums.ALBUM_ID};
        String where = android.provider.MediaStore.Audio.Media._ID + "=?";
        String[] selectedSongID = new String[] {
                String.valueOf(songId)
        };

        // The helper below returns null when no resolver exists or the query is unsupported, and
        // then nothing at all is removed.
        Cursor cursor = query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, selectedSongID, null);


        String songname="";
        String albumname="";
        String artistname="";
        String pathsong="";

        // The first pass walks the matching rows, an _ID match giving at most one, and updates the
        // in-memory lists and playlists.
        if(cursor!=null){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){


                // Takes the song's title, album, artist and folder from the full list before
                // removing it; the folder is the path cut at its last slash, so
                // "/music/rock/a.mp3" gives "/music/rock".
                for(int i = 0; i < ((MyApp)getApplicationContext()).getterSongList().size(); i++ ) {

                    if(songId == ((MyApp)getApplicationContext()).getterSongList().get(i).getID()) {
                        songname = ((MyApp)getApplicationContext()).getterSongList().get(i).getTitle();
                        albumname = ((MyApp)getApplicationContext()).getterSongList().get(i).getAlbum();
                        artistname = ((MyApp)getApplicationContext()).getterSongList().get(i).getArtist();
                        pathsong = ((MyApp)getApplicationContext()).getterSongList().get(i).getData();
                        int lastSL = pathsong.lastIndexOf("/");
                        pathsong = pathsong.substring(0, lastSL);
                        ((MyApp)getApplicationContext()).getterSongList().remove(i);
                        break;
                    }

                }

                // The label lets the break leave both loops as soon as the song is removed from
                // its artist.
                artistLoop:
                for(int i = 0; i < ((MyApp)getApplicationContext()).getterArtistList().size(); i++ ) {
                    if(artistname.equals(((MyApp)getApplicationContext()).getterArtistList().get(i).getTitle())) {
                        for(int z = 0; z < ((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().size(); z++ ) {
                            if(songId == ((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().get(z).getID()) {
                                ((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().remove(z);
                                int itemCount = ((MyApp) getApplication()).getterArtistList().get(i).getArray().size();

                                String songDetails;
                                // The label is rebuilt from the remaining count, singular only for
                                // exactly 1, so 0 remaining reads as the plural form.
                                if (itemCount == 1) {
                                    songDetails = Integer.toString(itemCount) + " " + getResources().getString(R.string.song);
                                } else {
                                    songDetails = Integer.toString(itemCount) + " " + getResources().getString(R.string.songs);
                                }
                                ((MyApp)getApplicationContext()).getterArtistList().get(i).setNum(songDetails);

                                if(((MyApp)getApplicationContext()).getterArtistList().get(i).getArray() != null) { // if nothing is in that specific artist arrayList, we remove the artist from the app
                                    if (((MyApp) getApplicationContext()).getterArtistList().get(i).getArray().size() == 0) {
                                        ((MyApp) getApplicationContext()).getterArtistList().remove(i);
                                    }
                                }
                                break artistLoop;
                            }
                        }
                    }
                }

                albumLoop:
                for(int i = 0; i < ((MyApp)getApplicationContext()).getterAlbumList().size(); i++ ) {
                    // Albums are matched by title alone, so the first album whose title equals the
                    // song's album and that holds this ID is the one changed.
                    if(albumname.equals(((MyApp)getApplicationContext()).getterAlbumList().get(i).getTitle())) {
                        for(int z = 0; z < ((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().size(); z++ ) {
                            if(songId == ((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().get(z).getID()) {
                                ((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().remove(z);
                                int itemCount = ((MyApp) getApplication()).getterAlbumList().get(i).getArray().size();

                                String songDetails;
                                if (itemCount == 1) {
                                    songDetails = Integer.toString(itemCount) + " " + getResources().getString(R.string.song);
                                } else {
                                    songDetails = Integer.toString(itemCount) + " " + getResources().getString(R.string.songs);
                                }
                                ((MyApp)getApplicationContext()).getterAlbumList().get(i).setNum(songDetails);

                                if(((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray() != null) { // if nothing is in that specific album arrayList, we remove the album from the app
                                    if (((MyApp) getApplicationContext()).getterAlbumList().get(i).getArray().size() == 0) {
                                        ((MyApp) getApplicationContext()).getterAlbumList().remove(i);
                                    }
                                }
                                break albumLoop;
                            }
                        }
                    }
                }


                // Only current-list entries with getMember() of 0 are compared by ID; the first
                // match is removed, and its album and artist replace the values read earlier.
                for (int i = 0; i < ((MyApp)getApplicationContext()).getCurrentSongList().size(); i++) {
                    if(((MyApp)getApplicationContext()).getCurrentSongList().get(i).getMember() == 0) {
                        if (songId == ((MyApp) getApplicationContext()).getCurrentSongList().get(i).getID()) {
                            albumname = ((MyApp) getApplicationContext()).getCurrentSongList().get(i).getAlbum();
                            artistname = ((MyApp) getApplicationContext()).getCurrentSongList().get(i).getArtist();
                            ((MyApp) getApplicationContext()).getCurrentSongList().remove(i);
                            break;
                        }
                    }
                }

                folderLoop:
                for(int i = 0; i < ((MyApp)getApplicationContext()).getNewFolderList().size(); i++ ) {
                    // Folders are matched by the directory path taken from the song's DATA path.
                    if(pathsong.equals(((MyApp)getApplicationContext()).getNewFolderList().get(i).getPath())) {
                        for(int z = 0; z < ((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().size(); z++ ) {
                            if(songId == ((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().get(z).getID()) {
                                ((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().remove(z);
                                int itemCount = ((MyApp) getApplication()).getNewFolderList().get(i).getArray().size();

                                String songDetails;
                                if (itemCount == 1) {
                                    songDetails = Integer.toString(itemCount) + " " + getResources().getString(R.string.song);
                                } else {
                                    songDetails = Integer.toString(itemCount) + " " + getResources().getString(R.string.songs);
                                }
                                ((MyApp)getApplicationContext()).getNewFolderList().get(i).setNum(songDetails);

                                if(((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray() != null) { // if nothing is in that specific folder arrayList, we remove the folder from the app
                                    if (((MyApp) getApplicationContext()).getNewFolderList().get(i).getArray().size() == 0) {
                                        ((MyApp) getApplicationContext()).getNewFolderList().remove(i);
                                    }
                                }
                                break folderLoop;
                            }
                        }
                    }
                }

                // Playlist members are matched by title, artist and album, not by ID; each
                // matching member in every playlist gets a delete call on that playlist's members
                // URI.
                for(int i = 0; i < ((MyApp)getApplicationContext()).getterPlaylists().size(); i++ ) {
                    for(int z = 0; z < ((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().size(); z++){
                        if(songname.equals(((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(z).getTitle()) &&
                            artistname.equals(((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(z).getArtist()) &&
                            albumname.equals(((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(z).getAlbum())){

                            long trackID = ((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(z).getID();
                            ContentResolver resolver = getContentResolver();
                            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", ((MyApp)getApplicationContext()).getterPlaylists().get(i).getID()); // gets playlist URI

                            resolver.delete(uri, MediaStore.Audio.Playlists.Members._ID + "=?", new String[] {
                                    Long.toString(trackID)
                            });
                        }
                    }

                }
                ((MyApp) getApplicationContext()).getterPlaylists().clear();
                ((MyApp) getApplicationContext()).getPlaylists();


                // After the playlist cache is cleared and getPlaylists() is called, the cursor
                // moves on, ending the first pass.
                cursor.moveToNext();
            }

            // Removes the MediaStore audio row for the same ID after all in-memory updates.
            getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where,
                    selectedSongID);

            // The same cursor is rewound for a second pass that deletes the file at each row's
            // DATA path.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {

                // Delete the track file.
                String songPath = cursor.getString(1);
                // A failed delete is only logged and the track is not put back in any list.
                File f= new File( songPath); // deletes file
                try{
                    boolean deleted = f.delete();

                    if (!deleted) {
                        Log.e("MusicUtils", "Failed to delete file " + songPath);
                    }
                    cursor.moveToNext();

                }
                catch(SecurityException ex){
                    // The cursor is advanced on a SecurityException too; without it isAfterLast
                    // would never turn true and the loop would not end.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }


    /**
     * Wraps ContentResolver.query so that a missing resolver or an UnsupportedOperationException
     * gives null instead of an exception; callers must check for null.
     */
    public static Cursor query(Context context, Uri uri,
                               String[] projection, String selection, String[] selectionArgs,
                               String sortOrder)
    {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null)
            {
                return null;
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide runs opposite to the one used when DetailActivity is opened from this screen.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Works on a copy, so the caller's list keeps its order; position must be a valid index or get
     * and remove throw.
     */
    public ArrayList randomizeArray(ArrayList array, int position){ // takes the selected song out of a copy of the list, shuffles the rest, and puts the selected song back in the first place
        ArrayList<Song> copy;
        copy = new ArrayList<>(array);
        Song selectedSong = copy.get(position);
        copy.remove(position);
        Collections.shuffle(copy);
        copy.add(0, selectedSong);
        return copy;
    }

    /**
     * identifier 0 plays the artist result at pos in searchArray2, identifier 1 the album result
     * at pos in searchArray3; any other value only resets the two flags and starts playback on the
     * list the service already holds.
     */
    public void songPicked2(int identifier, int pos){
        ((MyApp) getApplication()).setResetNpause(false);
        ((MyApp) getApplication()).setFirstpause(false);
        if(identifier == 0){
            if(((MyApp) getApplication()).getShuffle() == false){
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplicationContext()).getSearchArray2().get(pos).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplicationContext()).getSearchArray2().get(pos).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplicationContext()).getSearchArray2().get(pos).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }else{
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplicationContext()).getSearchArray2().get(pos).getArray(), 0));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplicationContext()).getSearchArray2().get(pos).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        } else if(identifier == 1){
            if(((MyApp) getApplication()).getShuffle() == false){
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplicationContext()).getSearchArray3().get(pos).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplicationContext()).getSearchArray3().get(pos).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplicationContext()).getSearchArray3().get(pos).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }else{
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplicationContext()).getSearchArray3().get(pos).getArray(), 0));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplicationContext()).getSearchArray3().get(pos).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }
        // Starts playback and clears any paused flag, as at the end of songPicked.
        if(((MyApp) getApplication()).getMusicSrv().isPng() == false){
            ((MyApp) getApplication()).getMusicSrv().playSong();
            if(((MyApp) getApplication()).getPlaybackPaused()){
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }else{
            ((MyApp) getApplication()).getMusicSrv().playSong();
            if(((MyApp) getApplication()).getPlaybackPaused()){
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }

    }


    /**
     * The tag is the artist's index in the search result list; it is stored in currentArtist and
     * fromSearchArray is set so songPicked reads songs from that result.
     */
    public void artistPicked(View view){ // passes the necessary information to a new DetailActivity and starts it
        fromSearchArray = true;
        currentArtist = Integer.parseInt(view.getTag().toString());

        String artistID = ((MyApp) getApplicationContext()).getSearchArray2().get(Integer.parseInt(view.getTag().toString())).getID();
        int artistListID = 0;

        // Finds the artist's index in the full list by ID; the loop does not stop, so the last
        // match wins, and 0 is kept when none matches.
        for(int y = 0; y < ((MyApp)getApplicationContext()).getterArtistList().size(); y++){
            if(artistID.equals(((MyApp) getApplicationContext()).getterArtistList().get(y).getID())){
                artistListID = y;
            }
        }


        Intent intent = new Intent(this, DetailActivity.class);
        // Two strings are passed: the artist's art and its getIsArtUri() value written as a
        // number.
        String[] imgDetails = {((MyApp) getApplicationContext()).getSearchArray2().get(Integer.parseInt(view.getTag().toString())).getArt(), Integer.toString(((MyApp) getApplicationContext()).getSearchArray2().get(Integer.parseInt(view.getTag().toString())).getIsArtUri())};
        intent.putExtra("artist_image", imgDetails);
        // "tab2s" and viewNum, the full-list index, are the extras that tell DetailActivity which
        // kind of item and which entry to show.
        intent.putExtra("fragment", "tab2s");
        intent.putExtra("viewNum", artistListID);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

    }

    /**
     * Maps the tapped album result to its index in the full album list by ID; the last match wins
     * and 0 is the fallback.
     */
    public void albumPicked(View view){
        String albumID = ((MyApp) getApplicationContext()).getSearchArray3().get(Integer.parseInt(view.getTag().toString())).getID();

        int albumListID = 0;
        for(int y = 0; y < ((MyApp)getApplicationContext()).getterAlbumList().size(); y++){
            if(albumID.equals(((MyApp) getApplicationContext()).getterAlbumList().get(y).getID())){
                albumListID = y;
            }
        }

        // Records the album's index in the search results for songPicked's Tab3SSearch branch.
        fromSearchArray = true;
        currentAlbum = Integer.parseInt(view.getTag().toString());
        Intent intent = new Intent(this, DetailActivity.class); // starts new Detailactivity
        String[] imgDetails = {((MyApp) getApplicationContext()).getSearchArray3().get(Integer.parseInt(view.getTag().toString())).getID(), Integer.toString(((MyApp) getApplicationContext()).getSearchArray3().get(Integer.parseInt(view.getTag().toString())).getIsArtUri())};
        intent.putExtra("artist_image", imgDetails);
        intent.putExtra("fragment", "tab3s"); // notifies what type of fragment is clicked on
        intent.putExtra("viewNum", albumListID); // position of the album in the full album list
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

    }








    /**
     * Looks the artist up in the full list by exact title rather than by search position, so
     * songPicked later reads from the full artist list at currentArtist2.
     */
    public void artistPicked2(String title){ // passes the necessary information to a new DetailActivity and starts it
        fromSearchArray = false;

        int artistListID = 0;

        // Title matching keeps the last equal title, and falls back to index 0 when no title is
        // equal.
        for(int y = 0; y < ((MyApp)getApplicationContext()).getterArtistList().size(); y++){
            if(title.equals(((MyApp) getApplicationContext()).getterArtistList().get(y).getTitle())){
                artistListID = y;
            }
        }

        currentArtist2 = artistListID;

        Intent intent = new Intent(this, DetailActivity.class);
        String[] imgDetails = {((MyApp) getApplication()).getterArtistList().get(artistListID).getArt(), Integer.toString(((MyApp) getApplication()).getterArtistList().get(artistListID).getIsArtUri())};
        intent.putExtra("artist_image", imgDetails);
        intent.putExtra("fragment", "tab2s");
        intent.putExtra("viewNum", artistListID);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

    }

    /**
     * Same as artistPicked2 for albums: matched by exact title in the full album list, last match
     * wins, 0 is the fallback, and the index is kept in currentAlbum2.
     */
    public void albumPicked2(String title){

        fromSearchArray = false;

        int albumListID = 0;

        for(int y = 0; y < ((MyApp)getApplicationContext()).getterAlbumList().size(); y++){
            if(title.equals(((MyApp) getApplicationContext()).getterAlbumList().get(y).getTitle())){
                albumListID = y;
            }
        }
        currentAlbum2 = albumListID;

        Intent intent = new Intent(this, DetailActivity.class); // starts new Detailactivity
        // Unlike albumPicked, the first string here is the album's getArt() value.
        String[] imgDetails = {((MyApp) getApplication()).getterAlbumList().get(albumListID).getArt(), Integer.toString(((MyApp) getApplication()).getterAlbumList().get(albumListID).getIsArtUri())};
        intent.putExtra("artist_image", imgDetails); // gives image name
        intent.putExtra("fragment", "tab3s"); // notifies what type of fragment is clicked on
        intent.putExtra("viewNum", albumListID); // position of the album in the full album list
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

    }
}

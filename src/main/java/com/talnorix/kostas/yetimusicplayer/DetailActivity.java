/*
 * Hosts the detail screen for one artist, album, folder or playlist. onCreate picks one of four
 * list fragments from the launching intent's "fragment" extra, and artistPicked2 or albumPicked2
 * later swap in another one on the back stack. A tapped song reaches songPicked, which rebuilds
 * the song lists shared through MyApp, shuffled or not, and starts the music service; a
 * MusicController anchored in this layout reads playback through the MediaPlayerControl overrides.
 * Two local broadcasts keep that controller's progress and text current. The context menu adds
 * songs to MediaStore playlists, and deletesong removes a track from every cached list, from
 * MediaStore and from storage.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

///////////////////////////////// Detail Activity Class /////////////////////////////////////
// This class loads the 2nd fragments, 1 loading at a time.

public class DetailActivity extends AppCompatActivity implements MusicController.MediaPlayerControl {

    private static final String TAG = "MyActivity";
    /**
     * Playback bar, built once by setController and reused. It is null until then, which the con2
     * receiver checks before touching it.
     */
    private MusicController controller2;
    /**
     * Set by onPause so that onResume refreshes the controller only when returning from a pause,
     * not on the first resume after onCreate.
     */
    private boolean paused = false;
    /**
     * Tag of the shown fragment kind, one of "tab2s", "tab3s", "tab4s" or "tab5s". It is set from
     * the intent in onCreate and read again from the container in songPicked.
     */
    private String fragmentSt;

    /**
     * Index into the artist, album, folder or playlist list that fragmentSt selects.
     */
    private int viewNum;

    /**
     * Songs of the group chosen in onCreate, taken from the matching MyApp list at index viewNum.
     */
    private ArrayList<Song> songList;

    /**
     * Holds the last playlist name typed into the create-playlist dialog.
     */
    private String m_Text = "";

    /**
     * Image details from the intent. onCreate forwards them to the first fragment under a key that
     * depends on the fragment kind.
     */
    private String[] imgDetails;

    /**
     * Full-screen ad shown before PlayingNow opens. Its listener requests a new load after each
     * close.
     */
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        ((MyApp)getApplication()).setCurrentActivity(2);

        ((MyApp)getApplication()).setPermissionsCheck(false);

        // A first load is requested here so that playingNow can show the ad once isLoaded is true.
        // Until then, playingNow opens PlayingNow directly.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Closing the ad both queues the next load and moves on to PlayingNow. The ad path and the
        // direct path in playingNow therefore end on the same screen with the same animation.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                Intent intent = new Intent(DetailActivity.this, PlayingNow.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
            }
        });

        requestNewInterstitial();

        // The intent must carry "fragment", because the chain below calls equals on it. "viewNum"
        // picks the group inside the matching MyApp list.
        Bundle extras = getIntent().getExtras();

        if (extras != null) { //if the intent called the fragment name
            fragmentSt = extras.getString("fragment"); //the key of the Intent
            imgDetails = extras.getStringArray("artist_image");
            viewNum = extras.getInt("viewNum");
        }

        // Both receivers stay registered until onDestroy. "reseter2" drives progress and pause
        // state, and "con2" drives the song text and art.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver3, new IntentFilter("reseter2"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver5, new IntentFilter("con2"));


        // Each branch stores the index under "songlist" plus the tab digit, the same key that
        // songPicked rebuilds from the fragment tag. For example, tag "tab3s" gives "songlist3".
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        if (fragmentSt.equals("tab2s")) {
            Tab2S tab2s= new Tab2S(); //make a new fragment
            Bundle bundle = new Bundle(); //bundle the arguments
            bundle.putInt("songlist2", viewNum);
            songList = (((MyApp)getApplication()).getterArtistList().get(viewNum)).getArray();
            bundle.putStringArray("artist_image", imgDetails);
            tab2s.setArguments(bundle); //set the arguments to the fragment and pass it
            mFragmentTransaction.add(R.id.detail_container2, tab2s, "tab2s");
            mFragmentTransaction.commit();
        } else if (fragmentSt.equals("tab3s")) {
            Tab3S tab3s= new Tab3S(); //make a new fragment
            Bundle bundle = new Bundle(); //bundle the arguments
            bundle.putInt("songlist3", viewNum);
            songList = (((MyApp)getApplication()).getterAlbumList().get(viewNum)).getArray();
            bundle.putStringArray("album_image", imgDetails);
            tab3s.setArguments(bundle); //set the arguments to the fragment and pass it
            mFragmentTransaction.add(R.id.detail_container2, tab3s, "tab3s");
            mFragmentTransaction.commit();
        } else if (fragmentSt.equals("tab4s")) {
            Tab4S tab4s= new Tab4S(); //make a new fragment
            Bundle bundle = new Bundle(); //bundle the arguments
            bundle.putInt("songlist4", viewNum);
            // Folder groups come from getNewFolderList rather than from a getter-named list.
            songList = (((MyApp)getApplication()).getNewFolderList().get(viewNum)).getArray();
            bundle.putStringArray("folder_image", imgDetails);
            tab4s.setArguments(bundle); //set the arguments to the fragment and pass it
            bundle.putInt("view_num", viewNum);
            mFragmentTransaction.add(R.id.detail_container2, tab4s, "tab4s");
            mFragmentTransaction.commit();
        } else if (fragmentSt.equals("tab5s")) {
            // Playlists pass no image array to their fragment, only the index.
            Tab5S tab5s= new Tab5S(); //make a new fragment
            Bundle bundle = new Bundle(); //bundle the arguments
            bundle.putInt("songlist5", viewNum);
            songList = (((MyApp)getApplication()).getterPlaylists().get(viewNum)).getArray();
            tab5s.setArguments(bundle); //set the arguments to the fragment and pass it
            mFragmentTransaction.add(R.id.detail_container2, tab5s, "tab5s");
            mFragmentTransaction.commit();
        }

        // Cleared so that setController always builds a fresh controller here instead of
        // invalidating an existing one.
        controller2 = null;
        setController();

        // The bar is filled with the current song only when MyApp already has one, for example
        // when a track was playing before this screen opened.
        if (controller2 != null && ((MyApp)getApplicationContext()).getCurrentSong() != null) {
            updateAfterDestroy2();
        }

    }

    // activity animation in ending
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-left/slide-right pair as this activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Copies MyApp's current-song array into the controller. Index 0 is the song title, 1 the
     * artist, 2 the art value and 3 an integer flag read with parseInt, which throws if that entry
     * is not numeric. The bar is then shown with argument 0.
     */
    public void updateAfterDestroy2() {
        controller2.setTextForSong(((MyApp)getApplication()).getCurrentSong()[0]);
        controller2.setTextForArtist(((MyApp)getApplication()).getCurrentSong()[1]);
        controller2.setNowArt(((MyApp)getApplication()).getCurrentSong()[2], Integer.parseInt(((MyApp)getApplication()).getCurrentSong()[3]));
        controller2.show(0);
    }


    /////////////////////////// Mediacontroller Overrides ////////////////////////////////////

    @Override
    public int getCurrentPosition() {
        // Reports 0 unless the service exists, is bound and is playing, so a paused track reads as
        // position 0 to the controller.
        if (((MyApp)getApplication()).getMusicSrv() != null && ((MyApp)getApplication()).getMusicBound() && ((MyApp)getApplication()).getMusicSrv().isPng())
            return ((MyApp)getApplication()).getMusicSrv().getPosn();
        else return 0;
    }

    @Override
    public int getDuration() {
        // Duration is taken from MyApp rather than queried from the service. A stored 0 comes back
        // as 0.
        if (((MyApp) getApplicationContext()).getDuration() != 0) {
            return ((MyApp) getApplicationContext()).getDuration();
        } else return 0;
    }

    @Override
    public boolean isPlaying() {
        // Returns false whenever the service is missing or unbound, without querying it.
        if (((MyApp)getApplication()).getMusicSrv() != null && ((MyApp)getApplication()).getMusicBound())
            return ((MyApp)getApplication()).getMusicSrv().isPng();
        return false;
    }

    /**
     * Records the paused state in MyApp before pausing the service. playNext, playPrev and
     * songPicked read that flag to refresh the controller and clear it. Unlike the getters above,
     * this needs the service to be set.
     */
    @Override
    public void pause() {
        ((MyApp)getApplication()).setPlaybackPaused(true);
        ((MyApp)getApplication()).getMusicSrv().pausePlayer();
    }

    /**
     * Passes the position straight to the service, which must be set.
     */
    @Override
    public void seekTo(int i) {
        ((MyApp)getApplication()).getMusicSrv().seek(i);
    }

    /**
     * Clears MyApp's paused flag, then resumes the service.
     */
    @Override
    public void start() {
        ((MyApp)getApplication()).setPlaybackPaused(false);
        ((MyApp)getApplication()).getMusicSrv().go();
    }

    /**
     * These three capability flags are constant true, so the controller always offers pause and
     * both seek directions.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }


    ///////////////////////////////// Media Controller ///////////////////////////////////////

    public void setController() {
        // Builds the controller only on the first call. Later calls just invalidate it, which is
        // how onResume and the paused branches refresh it.
        if(controller2==null) {
            controller2 = new MusicController(this,false);
            //set previous and next button listeners
            controller2.setPrevNextListeners(new View.OnClickListener() {
                // The first listener passed goes to playNext and the second to playPrev.
                @Override
                public void onClick(View v) {
                    playNext();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPrev();
                }
            });
            //set and show
            controller2.setMediaPlayer(this);
            // The controller is anchored to the detailcontroller frame of this layout.
            FrameLayout layout = (FrameLayout) findViewById(R.id.detailcontroller);
            controller2.setAnchorView(layout);
            controller2.setEnabled(true);


        } else controller2.invalidate();
    }

    //play next
    private void playNext() {
        ((MyApp)getApplication()).setBybutton(true);

        ((MyApp)getApplication()).setResetNpause(false);
        ((MyApp)getApplication()).setFirstpause(false);

        // Before this branch, bybutton is raised for the whole skip, and resetNpause and
        // firstpause are cleared. This keeps the reseter2 receiver from toggling pause, and con2
        // from resetting progress, on the new track. When nothing was playing, the bar is also
        // shown and its play/pause button updated.
        if (!((MyApp)getApplication()).getMusicSrv().isPng()) {
            ((MyApp)getApplication()).getMusicSrv().playNext();
            // A paused session is resumed by the skip: the controller is refreshed and MyApp's
            // paused flag is cleared.
            if(((MyApp)getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
            controller2.show(0);
            controller2.updatePausePlay();
        } else {
            ((MyApp)getApplication()).getMusicSrv().playNext();
            if(((MyApp)getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
        }

        ((MyApp)getApplication()).setBybutton(false);
    }

    //play previous
    private void playPrev() {
        ((MyApp)getApplication()).setBybutton(true);


        ((MyApp)getApplication()).setResetNpause(false);
        ((MyApp)getApplication()).setFirstpause(false);

        // Same flow as playNext, but the service steps back. The extra show and button update
        // happen only when nothing was playing.
        if (!((MyApp)getApplication()).getMusicSrv().isPng()) {
            ((MyApp)getApplication()).getMusicSrv().playPrev();
            if(((MyApp)getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
            controller2.show(0);
            controller2.updatePausePlay();
        } else {
            ((MyApp)getApplication()).getMusicSrv().playPrev();
            if(((MyApp)getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
        }

        ((MyApp)getApplication()).setBybutton(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only marks that a pause happened; onResume acts on it.
        if(!paused)
            paused = true;

    }

    //resume
    @Override
    protected void onResume() {
        super.onResume();

        ((MyApp)getApplication()).setCurrentActivity(0);

        // Refreshes the controller only after a real pause, then clears the mark so the next
        // resume does not repeat it.
        if (paused) {
            setController();
            paused = false;
        }

    }

    // on stopping
    @Override
    protected void onStop() {

        // Saves MyApp's current song list as JSON and the service's song position under fixed
        // preference keys, so that both outlive this activity. getSongPosn needs the service to be
        // set.
        String artistJson = new Gson().toJson(((MyApp) getApplicationContext()).getCurrentSongList());
        ((MyApp) getApplication()).getPrefs().edit().putString("com.talnorix.kostas.listfragment.mylist", artistJson).apply();
        ((MyApp) getApplication()).getPrefs().edit().apply();

        ((MyApp) getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.position", ((MyApp) getApplicationContext()).getMusicSrv().getSongPosn()).apply();

        super.onStop();
    }

    // artist pick method
    public void artistPicked2(String title)  {

        // Defaults to 0, and the loop has no break. The last artist with a matching title
        // therefore wins, and an unknown title falls back to the first artist.
        int artistindex = 0;

        for (int i = 0; i < ((MyApp) getApplicationContext()).getterArtistList().size(); i++) {
            if (title.equals(((MyApp) getApplicationContext()).getterArtistList().get(i).getTitle())) {
                artistindex = i;
            }
        }

        ((MyApp)getApplication()).setSt2(((MyApp) getApplication()).getterArtistList().get(artistindex).getTitle());

        ((MyApp)getApplication()).setCurrentArtist(artistindex);

        // The new fragment gets the same "songlist2" key that onCreate uses, plus an image pair of
        // art value and isArtUri as text. replace plus addToBackStack lets Back return to the list
        // shown before.
        Fragment tab2s = new Tab2S(); //make a new fragment
        Bundle bundle = new Bundle(); //bundle the arguments
        bundle.putInt("songlist2", artistindex);
        bundle.putStringArray("artist_image", new String[]{((MyApp) getApplication()).getterArtistList().get(artistindex).getArt(), Integer.toString(((MyApp) getApplication()).getterArtistList().get(artistindex).getIsArtUri())});
        tab2s.setArguments(bundle); //set the arguments to the tab2s and pass it

        FragmentManager mFragmentManager1 = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction1 = mFragmentManager1.beginTransaction();
        // The first pair animates the forward replace, and the second pair plays when Back pops
        // it.
        mFragmentTransaction1.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        mFragmentTransaction1.replace(R.id.detail_container2, tab2s, "tab2s");

        mFragmentTransaction1.addToBackStack(null);

        mFragmentTransaction1.commit();


    }

    // album pick method
    public void albumPicked2(String title)
    {
        // Same lookup as artistPicked2: no break, so the last matching album title wins and an
        // unknown title gives index 0.
        int albumindex = 0;

        for (int i = 0; i < ((MyApp) getApplicationContext()).getterAlbumList().size(); i++) {
            if (title.equals(((MyApp) getApplicationContext()).getterAlbumList().get(i).getTitle())) {
                albumindex = i;
            }
        }

        ((MyApp)getApplication()).setSt3(((MyApp) getApplication()).getterAlbumList().get(albumindex).getTitle());

        ((MyApp)getApplication()).setCurrentAlbum(albumindex);

        Fragment tab3s = new Tab3S(); //make a new fragment
        Bundle bundle = new Bundle(); //bundle the arguments
        bundle.putInt("songlist3", albumindex);
        // For albums, the first image entry is the album id rather than an art path, and the
        // second is isArtUri as text.
        bundle.putStringArray("album_image", new String[]{((MyApp) getApplication()).getterAlbumList().get(albumindex).getID(), Integer.toString(((MyApp) getApplication()).getterAlbumList().get(albumindex).getIsArtUri())});
        tab3s.setArguments(bundle); //set the arguments to the tab3s and pass it

        FragmentManager mFragmentManager1 = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction1 = mFragmentManager1.beginTransaction();
        mFragmentTransaction1.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        mFragmentTransaction1.replace(R.id.detail_container2, tab3s, "tab3s");
        mFragmentTransaction1.addToBackStack(null);
        mFragmentTransaction1.commit();
    }

    /**
     * Builds a default request and starts loading. The listener set in onCreate calls this again
     * after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    // playing now button
    public void playingNow(View view) {

        // Shows the ad if one has loaded, and its onAdClosed then opens PlayingNow. Otherwise
        // PlayingNow opens at once with the same animation.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startActivity(new Intent(this, PlayingNow.class));
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
        }


    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers registered in onCreate before the superclass teardown
        // runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver3);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver5);

        super.onDestroy();
    }

    ///////////////////////////////////// PRIVATE BROADCAST RECEIVERS ///////////////////////////////

    private BroadcastReceiver mMessageReceiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while the service is playing, and needs the service to be set. After
            // updating progress and the play/pause button, a pending firstpause is used once:
            // doPauseResume toggles playback and the flag is cleared so later broadcasts do not
            // toggle again. That step also needs the controller's player and time view to exist.
            if (((MyApp)getApplication()).getMusicSrv().isPng()) {
                controller2.setProgress();
                controller2.updatePausePlay();

                if (((MyApp) getApplication()).getFirstpause() && controller2.getmPlayer() != null && controller2.getmCurrentTime() != null) {
                    controller2.doPauseResume();
                    ((MyApp) getApplication()).setFirstpause(false);
                    controller2.updatePausePlayOnly();
                }

            }

        }};

    private BroadcastReceiver mMessageReceiver5 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // notext5 set to true skips the text refresh. It defaults to false, so a con2
            // broadcast without extras refreshes title, artist and art.
            Boolean notext = intent.getBooleanExtra("notext5", false);


            // The receivers are registered in onCreate before setController runs, so a broadcast
            // can arrive while controller2 is still null.
            if(controller2!=null){
                if (!notext) {
                    controller2.setTextForSong(((MyApp)getApplication()).getCurrentSong()[0]);
                    controller2.setTextForArtist(((MyApp)getApplication()).getCurrentSong()[1]);
                    controller2.setNowArt(((MyApp)getApplication()).getCurrentSong()[2], Integer.parseInt(((MyApp)getApplication()).getCurrentSong()[3]));
                    controller2.show(0);
                }

                // Progress and button are refreshed only while MyApp's resetNpause flag is set and
                // the controller has its player and time view.
                if (((MyApp)getApplication()).getResetNpause() && controller2.getmPlayer() != null && controller2.getmCurrentTime() != null) {
                    controller2.setProgress();
                    controller2.updatePausePlay();
                }

            }
        }
    };


    /////////////////////////////////////////  CONTEXT MENU  ////////////////////////////////////

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);


        // The first item creates a new playlist, and each existing playlist follows in list order.
        // All items share the view's id, so onContextItemSelected tells them apart by title alone.
        menu.setHeaderTitle(getResources().getString(R.string.addToPlaylist));
        menu.add(0, v.getId(), 0, getResources().getString(R.string.createNewPl));
        // i runs from 1 to size and reads i-1, so each playlist is listed once.
        for (int i = 1; i <= ((MyApp) getApplicationContext()).getterPlaylists().size(); i++) {
            menu.add(0, v.getId(), 0, ((MyApp) getApplicationContext()).getterPlaylists().get(i-1).getTitle());
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Any item whose title equals the create-new text takes this branch, even a playlist with
        // that same name.
        if (item.getTitle().equals(getResources().getString(R.string.createNewPl))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.insertPlName));

            // Set up the input
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The typed name is used to create the playlist and, right after, to find it
                    // again in addtoplaylist. The songs to add come from MyApp's getTempv list.
                    m_Text = input.getText().toString();
                    createplaylist(m_Text);
                    addtoplaylist(m_Text, ((MyApp) getApplicationContext()).getTempv());


                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();

        } else {
            // Adds to the first playlist whose title matches and returns false at once. No match
            // falls through to return true.
            boolean found = false;

            for (int i = 0; i < ((MyApp) getApplicationContext()).getterPlaylists().size(); i++) {
                if (item.getTitle().equals(((MyApp) getApplicationContext()).getterPlaylists().get(i).getTitle())) {
                    found = true;
                    addtoplaylist(item.getTitle().toString(), ((MyApp) getApplicationContext()).getTempv());

                }

                if (found) return false;
            }
        }
        return true;

    }

    /**
     * Inserts a playlist row with the given name, then clears MyApp's playlist list and calls
     * getPlaylists, so that addtoplaylist can look the new title up straight afterwards.
     */
    public void createplaylist(String name) {
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);

        // MediaStore stores dates in seconds, so milliseconds are divided by 1000; for example,
        // 90,000 ms becomes 90.
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        resolver.insert(uri, values);

        // Notifies observers of the whole media authority, not only the playlists URI.
        resolver.notifyChange(Uri.parse("content://media"), null);

        ////refresh

        ((MyApp) getApplication()).getterPlaylists().clear();
        ((MyApp) getApplication()).getPlaylists();
    }

    ////add to playlist
    public void addtoplaylist(String plstitle, ArrayList<Song> songs) {
        // Only the first playlist with an exact title match is used. With no match the method
        // returns before any query or insert.
        int playlistfound = -1;

        for (int i = 0; i < ((MyApp) getApplication()).getterPlaylists().size(); i++) {
            if (((MyApp) getApplication()).getterPlaylists().get(i).getTitle().equals(plstitle)) {

                playlistfound = i;
                break;
            }

        }

        // no playlist with this title
        if (playlistfound == -1) {
            return;
        }

        int order = ((MyApp) getApplication()).getterPlaylists().get(playlistfound).getArray().size();

        // One row is built per song in songs, so the insert size follows that list.
        ContentValues[] values = new ContentValues[songs.size()];

        // A count query on the playlist's members URI gives the number of rows already in it.
        String[] cols = new String[]{
                "count(*)"
        };

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", ((MyApp) getApplication()).getterPlaylists().get(playlistfound).getID());

        // Count the songs already in the playlist
        ContentResolver resolver = getContentResolver();
        // The cursor is expected to be non-null with one row, whose first column is the member
        // count.
        Cursor cur= resolver.query(uri, cols, null, null, null);
        cur.moveToFirst();
        final int base = cur.getInt(0);
        cur.close();

        // Play orders continue after the existing members: with 5 members and 2 new songs, the
        // rows get play orders 5 and 6. Audio ids are read from getTempv at the same index j.
        for (int j = 0; j < songs.size(); j++)
        {
            values[j] = new ContentValues();
            values[j].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + j));
            values[j].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.valueOf(((MyApp)getApplicationContext()).getTempv().get(j).getID()));
        }
        // All rows go in with a single bulkInsert. Observers are then notified, and MyApp's
        // playlist list is cleared and getPlaylists called.
        resolver.bulkInsert(uri, values);
        resolver.notifyChange(Uri.parse("content://media"), null);

        ((MyApp)getApplicationContext()).getterPlaylists().clear();
        ((MyApp)getApplicationContext()).getPlaylists();

        /// SAVE PLAYLIST
        try
        {
            // Replaces playlists.txt in the app files directory with a Java-serialized copy of
            // MyApp's playlist list. Any failure is only printed, and the MediaStore insert above
            // stays in place.
            File file = new File(this.getFilesDir(), "playlists.txt");

            if(file.exists()) {
                file.delete();
                file = new File(this.getFilesDir(), "playlists.txt");
            }
            FileOutputStream fileOutput = new FileOutputStream(file);
            ObjectOutputStream os = new ObjectOutputStream(fileOutput);
            os.writeObject(((MyApp)getApplicationContext()).getterPlaylists());
            os.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    //////////////////// RANDOMIZE ////////////////////////////////
    public ArrayList randomizeArray(ArrayList list, int songindex) {



        // Works on a copy so the source group keeps its order. The picked song moves to the front
        // and the rest are shuffled: for example, [A,B,C,D] with index 2 gives C first, then A, B
        // and D in random order. songPicked relies on this by starting playback at index 0.
        ArrayList<Song> copy = new ArrayList<>(list);

        Song selectedSong = copy.get(songindex);

        copy.remove(songindex);
        Collections.shuffle(copy); // Shuffle list

        copy.add(0, selectedSong);

        return copy;
    }

    ///////////////////////////////// PLAYLIST ACTION //////////////////////////////////////

    //user song select
    public void songPicked(View view) {

        // The row's view tag holds the song's index in the shown list; a tag that is not numeric
        // throws here.
        int callerposition = Integer.parseInt(view.getTag().toString());



        ((MyApp)getApplication()).setResetNpause(false);
        ((MyApp)getApplication()).setFirstpause(false);

        // The shown list is the fragment in the container, also after "Go to artist/album" or
        // Back: its tag names the kind and its "songlist" argument the index.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.detail_container2);
        fragmentSt = shown.getTag();
        // For tag "tab4s", charAt(3) is '4', so the index is read from "songlist4".
        viewNum = shown.getArguments().getInt("songlist" + fragmentSt.charAt(3));

        // Each branch fills three lists: the service list, MyApp's current list and an unshuffled
        // copy. Without shuffle the service starts at the tapped index. With shuffle the tapped
        // song is moved to the front and play starts at 0.
        if (fragmentSt.equals("tab2s")) {
            // Without shuffle, the service receives the group's own list object, while MyApp's two
            // lists are new copies.
            if (!((MyApp)getApplication()).getShuffle()) {
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterArtistList().get(viewNum).getArray());
                ((MyApp)getApplication()).setCurrentSongList(new ArrayList<>(((MyApp) getApplication()).getterArtistList().get(viewNum).getArray()));
                ((MyApp)getApplication()).setCurrentUnshuffledSongList( new ArrayList<>((((MyApp) getApplication()).getterArtistList().get(viewNum).getArray())));
                ((MyApp)getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            } else {
                // With shuffle, the service gets MyApp's shuffled list, while the unshuffled copy
                // keeps the group order.
                int songindex = Integer.parseInt(view.getTag().toString());
                ((MyApp)getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterArtistList().get(viewNum).getArray(), songindex));
                ((MyApp)getApplication()).setCurrentUnshuffledSongList(new ArrayList<>((((MyApp) getApplication()).getterArtistList().get(viewNum).getArray())));
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp)getApplication()).getCurrentSongList());
                ((MyApp)getApplication()).getMusicSrv().setSong(0);
            }
        } else if (fragmentSt.equals("tab3s")) {
            if (!((MyApp)getApplication()).getShuffle()) {
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterAlbumList().get(viewNum).getArray());
                ((MyApp)getApplication()).setCurrentSongList(new ArrayList<>((((MyApp) getApplication()).getterAlbumList().get(viewNum).getArray())));
                ((MyApp)getApplication()).setCurrentUnshuffledSongList( new ArrayList<>((((MyApp) getApplication()).getterAlbumList().get(viewNum).getArray())));
                ((MyApp)getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            } else {
                int songindex = Integer.parseInt(view.getTag().toString());
                ((MyApp)getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterAlbumList().get(viewNum).getArray(), songindex));
                ((MyApp)getApplication()).setCurrentUnshuffledSongList(new ArrayList<>((((MyApp) getApplication()).getterAlbumList().get(viewNum).getArray())));
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp)getApplication()).getCurrentSongList());
                ((MyApp)getApplication()).getMusicSrv().setSong(0);
            }

        } else if (fragmentSt.equals("tab4s")) {
            if (!((MyApp)getApplication()).getShuffle()) {
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getNewFolderList().get(viewNum).getArray());
                ((MyApp)getApplication()).setCurrentSongList(new ArrayList<>((((MyApp) getApplication()).getNewFolderList().get(viewNum).getArray())))
                ;
                ((MyApp)getApplication()).setCurrentUnshuffledSongList( new ArrayList<>(((MyApp) getApplication()).getNewFolderList().get(viewNum).getArray()));
                ((MyApp)getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            } else {
                int songindex = Integer.parseInt(view.getTag().toString());
                ((MyApp)getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getNewFolderList().get(viewNum).getArray(), songindex));
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp)getApplication()).getCurrentSongList());

                ((MyApp)getApplication()).setCurrentUnshuffledSongList(new ArrayList<>(((MyApp) getApplication()).getNewFolderList().get(viewNum).getArray()));
                ((MyApp)getApplication()).getMusicSrv().setSong(0);
            }

        } else if (fragmentSt.equals("tab5s")) {
            if (!((MyApp)getApplication()).getShuffle()) {
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterPlaylists().get(viewNum).getArray());
                ((MyApp)getApplication()).setCurrentSongList(new ArrayList<>((((MyApp) getApplication()).getterPlaylists().get(viewNum).getArray())))
                ;
                ((MyApp)getApplication()).setCurrentUnshuffledSongList(new ArrayList<>((((MyApp) getApplication()).getterPlaylists().get(viewNum).getArray())));
                ((MyApp)getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            } else {
                int songindex = Integer.parseInt(view.getTag().toString());
                ((MyApp)getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterPlaylists().get(viewNum).getArray(), songindex));
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp)getApplication()).getCurrentSongList());
                ((MyApp)getApplication()).setCurrentUnshuffledSongList(new ArrayList<>((((MyApp) getApplication()).getterPlaylists().get(viewNum).getArray())));
                ((MyApp)getApplication()).getMusicSrv().setSong(0);
            }
        }


        // playSong runs in both cases. When nothing was playing beforehand, the bar is also shown.
        // A paused session is resumed by refreshing the controller and clearing MyApp's flag.
        if (!((MyApp)getApplication()).getMusicSrv().isPng()) {
            ((MyApp)getApplication()).getMusicSrv().playSong();
            if (((MyApp)getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
            controller2.show(0);
        } else {
            ((MyApp)getApplication()).getMusicSrv().playSong();
            if (((MyApp)getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
        }



    }

    ///////////////////////////////// SDCARD DELETE ////////////////////////////////////

    public void deletesong(Song delSong) {

        // A song with a nonzero member value is resolved to its library id by matching title,
        // artist and album in the full song list; any other song uses its own id. With no match,
        // id stays 0.
        long id = 0;

        if (delSong.getMember() != 0) {

            for (int i = 0; i < ((MyApp) getApplicationContext()).getterSongList().size(); i++) {
                if (delSong.getTitle().equals(((MyApp) getApplicationContext()).getterSongList().get(i).getTitle()) && delSong.getArtist().equals(((MyApp) getApplicationContext()).getterSongList().get(i).getArtist()) && delSong.getAlbum().equals(((MyApp) getApplicationContext()).getterSongList().get(i).getAlbum())) {

                    id = ((MyApp) getApplicationContext()).getterSongList().get(i).getID();


                    break;
                }
            }

        } else {
            id = delSong.getID();
        }


        // Column 0 is the id, column 1 the file path and column 2 the album id.
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID
        };

        // query returns null when the resolver is missing or the URI is unsupported, and then
        // nothing at all is removed.
        Cursor cur = query(this,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media._ID + "=?",
                new String[]{
                        String.valueOf(id)
                },
                null);

        if (cur != null) {

            cur.moveToFirst();


            long thisId = 0;
            // These start empty so that the equals checks below still have a value if the id is
            // missing from the song list.
            String title = "", artist = "", path = "", folder = "", album = "";

            // removes the song from all song, artist, album, folder and playlist lists
            while (!cur.isAfterLast()) {

                thisId = cur.getLong(0);


                // Takes title, album, artist and path from the library entry, then removes it. The
                // folder is the path up to the last slash: for example, /music/rock/a.mp3 gives
                // /music/rock.
                for (int i = 0; i < ((MyApp) getApplicationContext()).getterSongList().size(); i++) {
                    if (id == ((MyApp) getApplicationContext()).getterSongList().get(i).getID()) {

                        title = ((MyApp) getApplicationContext()).getterSongList().get(i).getTitle();
                        album = ((MyApp) getApplicationContext()).getterSongList().get(i).getAlbum();
                        artist = ((MyApp) getApplicationContext()).getterSongList().get(i).getArtist();
                        path = ((MyApp) getApplicationContext()).getterSongList().get(i).getData();
                        int end = path.lastIndexOf("/");
                        folder = path.substring(0, end);
                        ((MyApp) getApplicationContext()).getterSongList().remove(i);

                        break;

                    }
                }

                // Removes the id from the first artist whose title matches and relabels its count,
                // using the singular string at exactly 1 and the plural otherwise. For example, 3
                // songs minus one gives "2 " plus the plural text. An artist left empty is
                // dropped, and the labeled break stops after the first hit.
                artistloop:
                for (int j = 0; j < ((MyApp) getApplicationContext()).getterArtistList().size(); j++) {
                    if (artist.equals(((MyApp) getApplicationContext()).getterArtistList().get(j).getTitle())) {
                        for (int k = 0; k < ((MyApp) getApplicationContext()).getterArtistList().get(j).getArray().size(); k++) {
                            if (id == ((MyApp) getApplicationContext()).getterArtistList().get(j).getArray().get(k).getID()) {
                                ((MyApp) getApplicationContext()).getterArtistList().get(j).getArray().remove(k);
                                int artistsongsize = ((MyApp) getApplicationContext()).getterArtistList().get(j).getArray().size();
                                String artistnum = "";
                                if (artistsongsize == 1) {
                                    artistnum =  Integer.toString(artistsongsize)  + " " + getResources().getString(R.string.song);
                                } else {
                                    artistnum =  Integer.toString(artistsongsize)  + " " + getResources().getString(R.string.songs);
                                }
                                ((MyApp) getApplicationContext()).getterArtistList().get(j).setNum(artistnum);

                                if (((MyApp) getApplicationContext()).getterArtistList().get(j).getArray() != null) {
                                    if (((MyApp) getApplicationContext()).getterArtistList().get(j).getArray().size() == 0) {
                                           ((MyApp) getApplicationContext()).getterArtistList().remove(j);
                                    }
                                }

                                break artistloop;
                            }
                        }
                    }
                }


                // Same removal, relabel and empty-drop for the album list, matched by album title.
                albumloop:
                for (int j = 0; j < ((MyApp) getApplicationContext()).getterAlbumList().size(); j++) {
                    if (album.equals(((MyApp) getApplicationContext()).getterAlbumList().get(j).getTitle())) {
                        for (int k = 0; k < ((MyApp) getApplicationContext()).getterAlbumList().get(j).getArray().size(); k++) {
                            if (id == ((MyApp) getApplicationContext()).getterAlbumList().get(j).getArray().get(k).getID()) {
                                ((MyApp) getApplicationContext()).getterAlbumList().get(j).getArray().remove(k);
                                int albumsongsize = ((MyApp) getApplicationContext()).getterAlbumList().get(j).getArray().size();
                                String albumnum = "";
                                if (albumsongsize == 1) {
                                    albumnum =  Integer.toString(albumsongsize)  + " " + getResources().getString(R.string.song);
                                } else {
                                    albumnum =  Integer.toString(albumsongsize)  + " " +getResources().getString(R.string.songs);
                                }
                                ((MyApp) getApplicationContext()).getterAlbumList().get(j).setNum(albumnum);

                                if (((MyApp) getApplicationContext()).getterAlbumList().get(j).getArray() != null) {
                                    if (((MyApp) getApplicationContext()).getterAlbumList().get(j).getArray().size() == 0) {
                                            ((MyApp) getApplicationContext()).getterAlbumList().remove(j);
                                    }
                                }

                                break albumloop;
                            }
                        }
                    }
                }



                // Only entries with member value 0 are matched by id here. The removed entry
                // overwrites album and artist, and those values then drive the playlist match
                // below.
                for (int i = 0; i < ((MyApp) getApplicationContext()).getCurrentSongList().size(); i++) {
                    if (((MyApp) getApplicationContext()).getCurrentSongList().get(i).getMember() == 0) {
                        if (id == ((MyApp) getApplicationContext()).getCurrentSongList().get(i).getID()) {

                            album = ((MyApp) getApplicationContext()).getCurrentSongList().get(i).getAlbum(); // changes values so the playlists delete correctly!
                            artist = ((MyApp) getApplicationContext()).getCurrentSongList().get(i).getArtist(); // changes values so the playlists delete correctly!

                            ((MyApp) getApplicationContext()).getCurrentSongList().remove(i);
                            break;

                        }
                    }

                }

                // Folder groups are matched by a path equal to the derived folder, then handled
                // the same way as artists and albums.
                folderloop:
                for (int j = 0; j < ((MyApp) getApplicationContext()).getNewFolderList().size(); j++) {
                    if (folder.equals(((MyApp) getApplicationContext()).getNewFolderList().get(j).getPath())) {
                        for (int k = 0; k < ((MyApp) getApplicationContext()).getNewFolderList().get(j).getArray().size(); k++) {
                            if (id == ((MyApp) getApplicationContext()).getNewFolderList().get(j).getArray().get(k).getID()) {
                                ((MyApp) getApplicationContext()).getNewFolderList().get(j).getArray().remove(k);
                                int foldersongsize = ((MyApp) getApplicationContext()).getNewFolderList().get(j).getArray().size();
                                String foldernum = "";
                                if (foldersongsize == 1) {
                                    foldernum =  Integer.toString(foldersongsize)  + " " + getResources().getString(R.string.song);
                                } else {
                                    foldernum =  Integer.toString(foldersongsize)  + " " +getResources().getString(R.string.songs);
                                }
                                ((MyApp) getApplicationContext()).getNewFolderList().get(j).setNum(foldernum);

                                if (((MyApp) getApplicationContext()).getNewFolderList().get(j).getArray() != null) {
                                    if (((MyApp) getApplicationContext()).getNewFolderList().get(j).getArray().size() == 0) {
                                            ((MyApp) getApplicationContext()).getNewFolderList().remove(j);
                                    }
                                }

                                break folderloop;
                            }
                        }
                    }
                }

                // Playlist entries are matched by title, artist and album rather than by id. Each
                // match's own id is used as the member _ID to delete from that playlist.
                for (int j = 0; j < ((MyApp) getApplicationContext()).getterPlaylists().size(); j++)
                {
                    for (int i = 0; i < ((MyApp) getApplicationContext()).getterPlaylists().get(j).getArray().size(); i++)
                    {
                        if (title.equals(((MyApp) getApplicationContext()).getterPlaylists().get(j).getArray().get(i).getTitle()) && artist.equals(((MyApp) getApplicationContext()).getterPlaylists().get(j).getArray().get(i).getArtist()) && album.equals(((MyApp) getApplicationContext()).getterPlaylists().get(j).getArray().get(i).getAlbum()))
                        {

                            long memberId = ((MyApp) getApplicationContext()).getterPlaylists().get(j).getArray().get(i).getID();

                            Uri playlisturi = MediaStore.Audio.Playlists.Members.getContentUri("external", ((MyApp) getApplicationContext()).getterPlaylists().get(j).getID());

                            getContentResolver().delete(playlisturi, MediaStore.Audio.Playlists.Members._ID + "=?", new String[]{
                                    Long.toString(memberId)
                            });

                        }
                    }
                }

                ((MyApp) getApplicationContext()).getterPlaylists().clear();
                ((MyApp) getApplicationContext()).getPlaylists();

                // MyApp's playlist list is cleared and getPlaylists called once per cursor row,
                // after the member deletes; then the cursor advances.
                cur.moveToNext();

            }


            // deletes from content provider

            getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + "=?", new String[]{
                    String.valueOf(id)
            });

            /// delete from sdcard

            cur.moveToFirst();

            // After the MediaStore row for id is deleted, the cursor is rewound to read each DATA
            // path and delete that file. A failed delete is logged, and a SecurityException moves
            // on to the next row, so each pass advances the cursor.
            while (!cur.isAfterLast()) {

                String songPath = cur.getString(1);


                File f = new File(songPath);

                try {


                    // Try to delete the file from the SDCard
                    if (!f.delete()) {
                        Log.e("MusicUtils", "Failed to delete file " + songPath);
                    }

                    cur.moveToNext();

                } catch (SecurityException ex) {
                    cur.moveToNext();
                }

            }




            // The cursor is closed only in this non-null branch, after both passes.
            cur.close();
        }

    }

    /**
     * Wraps ContentResolver.query and returns null instead of a cursor when the context has no
     * resolver or the provider throws UnsupportedOperationException.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }

    /**
     * Acts on the first playlist with that title: it deletes the member row whose _ID equals the
     * song's id, logs the count of deleted rows, then clears MyApp's playlist list, calls
     * getPlaylists and returns. A failed delete is printed and the refresh still runs. A title
     * with no match changes nothing.
     */
    public void removefromplaylist(String plstitle, Song song) {

        for (int i = 0; i < ((MyApp) getApplication()).getterPlaylists().size(); i++) {

            if (((MyApp) getApplication()).getterPlaylists().get(i).getTitle().equals(plstitle)) {

                ContentResolver resolver = getContentResolver();
                long id = ((MyApp) getApplication()).getterPlaylists().get(i).getID();

                try {

                    int rows = resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri
                            ("external", id),
                            MediaStore.Audio.Playlists.Members._ID + "=?", new String[]{
                                    Long.toString(song.getID())
                            });
                    Log.d("TAG", "tracks deleted=" + rows);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MyApp) getApplicationContext()).getterPlaylists().clear();
                ((MyApp) getApplicationContext()).getPlaylists();
                return;
            }
        }

    }

}

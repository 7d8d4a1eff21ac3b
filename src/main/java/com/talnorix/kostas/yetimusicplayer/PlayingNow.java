/*
 * Runs the now-playing screen. It hosts one fragment in pn_container under the tag
 * "pnfragmentTag", either PnFragment or Current_Playlist, plus a PnMusicController bar that it
 * backs as MediaPlayerControl by forwarding to the MyApp music service. Three local broadcast
 * receivers are registered in onCreate and removed in onDestroy: "uiUpdater" refreshes the titles
 * and the pager, "progressUpdater" refreshes progress and the play/pause state, and "recreator"
 * rebuilds the shown fragment. Playback state is shared through MyApp flags. Next and previous set
 * bybutton around the service call, then move the pager or the playlist selection to the new song.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/* Extending AppCompatActivity and using MediaPlayerControl interface */
public class PlayingNow extends AppCompatActivity implements PnMusicController.MediaPlayerControl {


    private ArrayList<Song> songList;
    private String[] currentSong;
    private static final String TAG = "MyActivity";
    public static final String THEME = "chooseTheme";
    /**
     * The PnFragment most recently created or restored by this activity; used to reach its pager.
     */
    private PnFragment fragment;
    /**
     * The Current_Playlist most recently created or restored; selectSong calls select() on it.
     */
    private Current_Playlist fragmentCP;
    /**
     * Built once by setController and then used by the receivers, onCreate and the next/previous
     * handlers.
     */
    private PnMusicController pncontroller;

    public PnMusicController getPncontroller() {
        return pncontroller;
    }

    private ImageView imageView;

    /**
     * Rebuilds whichever fragment is tagged "pnfragmentTag", passing the current song array as
     * "now2". Bybutton stays true for the rebuild and is cleared after. It also arrives while the
     * screen is stopped, after its state is saved, so the rebuild is committed allowing state loss.
     */
    private BroadcastReceiver mMessageReceiver3 =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { // Recreate the shown fragment
            ((MyApp)PlayingNow.this.getApplication()).setBybutton(true);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            args.putStringArray("now2", ((MyApp)PlayingNow.this.getApplication()).getCurrentSong());
            // If the tag holds neither fragment type, no replace is queued and the transaction is
            // never committed.
            if (fragmentManager.findFragmentByTag("pnfragmentTag") instanceof PnFragment) {

                fragment = new PnFragment();
                fragment.setArguments(args);


                ft.replace(R.id.pn_container, fragment, "pnfragmentTag");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commitAllowingStateLoss();
            } else
            if (fragmentManager.findFragmentByTag("pnfragmentTag") instanceof Current_Playlist) {

                fragmentCP = new Current_Playlist();
                fragmentCP.setArguments(args);


                ft.replace(R.id.pn_container, fragmentCP, "pnfragmentTag");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commitAllowingStateLoss();
            }
            ((MyApp)PlayingNow.this.getApplication()).setBybutton(false);
        }
    };
    /**
     * Handles "progressUpdater". While playing, it refreshes the progress and the button, and with
     * resetNpause set it also reads the current time when the controller has a player. When not
     * playing, only the play/pause button is updated.
     */
    private BroadcastReceiver mMessageReceiver2 =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (((MyApp)PlayingNow.this.getApplication()).getMusicSrv().isPng()) {
                    pncontroller.setProgress();
                    pncontroller.updatePausePlay();
                    if ( ((MyApp)PlayingNow.this.getApplication()).getResetNpause() ) {
                        if (pncontroller.getmPlayer() != null) {
                            pncontroller.getmCurrentTime();
                        }
                    }
            } else {
                pncontroller.updatePausePlayOnly();
            }
        }
    };

    /**
     * Handles "uiUpdater". A "notext" extra of true skips the titles and the pager move. The
     * progress reset below runs either way.
     */
    private BroadcastReceiver mMessageReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { // Refresh the UI
            boolean noText = intent.getBooleanExtra("notext", false);

            if (!noText) {

                // In the current-song array, index 0 feeds the song text, index 1 the artist text,
                // and index 4 is parsed as an int to pick the pager page.
                pncontroller.setTextForSong(((MyApp) PlayingNow.this.getApplication()).getCurrentSong()[0]);
                pncontroller.setTextForArtist(((MyApp) PlayingNow.this.getApplication()).getCurrentSong()[1]);

                if (getSupportFragmentManager().findFragmentByTag("pnfragmentTag") instanceof PnFragment) {

                    // The fragment field holds the PnFragment last created or restored here, and
                    // every PnFragment is added under this tag, so it is the one found above.
                    fragment.getmPager().setCurrentItem(Integer.parseInt(((MyApp) PlayingNow.this.getApplication()).getCurrentSong()[4]));
                }
            }
            // After a reset the bar shows position 0 against the stored global duration.
            if ( ((MyApp)PlayingNow.this.getApplicationContext()).getResetNpause() ) {
                pncontroller.setProgressG(((MyApp) PlayingNow.this.getApplicationContext()).getGlobalDur(), 0);
            }

        }
    };

    /**
     * The receivers are registered first. currentActivity is set to 1, and permissionsCheck is set
     * to false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.playingnow);
        // The registrations last until onDestroy, so the receivers still fire while the activity
        // is stopped.
        LocalBroadcastManager.getInstance(PlayingNow.this).registerReceiver(
                mMessageReceiver, new IntentFilter("uiUpdater"));
        LocalBroadcastManager.getInstance(PlayingNow.this).registerReceiver(
                mMessageReceiver2, new IntentFilter("progressUpdater"));
        LocalBroadcastManager.getInstance(PlayingNow.this).registerReceiver(
                mMessageReceiver3, new IntentFilter("recreator"));

        ((MyApp)PlayingNow.this.getApplication()).setCurrentActivity(1);

        ((MyApp)PlayingNow.this.getApplication()).setPermissionsCheck(false);


        songList = ((MyApp)PlayingNow.this.getApplication()).getCurrentSongList();

        currentSong = ((MyApp)PlayingNow.this.getApplication()).getCurrentSong();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle args = new Bundle();

        // A new PnFragment is built on every creation, but it is added only on a fresh start; on a
        // restore, the field is pointed at the restored fragment instead.
        fragment = new PnFragment();
        fragment.setArguments(args);

        // After a configuration change the restored fragment stays, and the fields point at it.
        Fragment restored = fragmentManager.findFragmentByTag("pnfragmentTag");
        if (savedInstanceState == null) ft.add(R.id.pn_container, fragment, "pnfragmentTag");
        else if (restored instanceof PnFragment) fragment = (PnFragment) restored;
        else fragmentCP = (Current_Playlist) restored;
        ft.commit();


        // setController builds a controller only while this field is null; otherwise it just
        // invalidates the existing one.
        pncontroller = null;
        setController();
        // Zeroing globalPos means the paused restore below draws the bar at 0 rather than at an
        // old position.
        if (((MyApp)getApplication()).getResetNpause()) {
            ((MyApp)getApplication()).setGlobalPos(0);
        }
        // Titles are set only when MyApp has a current song, since both lines index into that
        // array.
        if ( ((MyApp)getApplication()).getCurrentSong()!=null) {
            pncontroller.setTextForSong(((MyApp) getApplication()).getCurrentSong()[0]);
            pncontroller.setTextForArtist(((MyApp) getApplication()).getCurrentSong()[1]);
        }
        pncontroller.show();
        // While paused, progress is rebuilt from the duration and position stored in MyApp, for
        // example the values onBackPressed saved.
        if (((MyApp)getApplication()).getPlaybackPaused()) {
            pncontroller.setProgressG(((MyApp) getApplication()).getGlobalDur(), ((MyApp) getApplication()).getGlobalPos());
        }

    }


    public void selectSong() {
        // Only the playlist fragment has a selection to move; with the pager shown, nothing
        // happens.
        if (getSupportFragmentManager().findFragmentByTag("pnfragmentTag") instanceof Current_Playlist) {
            fragmentCP.select();
        }
    }



    /**
     * Swaps between the pager and the playlist under the same tag, with empty arguments, unlike
     * the recreator, which passes "now2". A plain commit is used here. When neither type is found,
     * nothing changes.
     */
    public void replacePn() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle args = new Bundle();

        if (fragmentManager.findFragmentByTag("pnfragmentTag") instanceof PnFragment) {

            fragmentCP = new Current_Playlist();
            fragmentCP.setArguments(args);


            ft.replace(R.id.pn_container, fragmentCP, "pnfragmentTag");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        } else
        if (fragmentManager.findFragmentByTag("pnfragmentTag") instanceof Current_Playlist) {

            fragment = new PnFragment();
            fragment.setArguments(args);


            ft.replace(R.id.pn_container, fragment, "pnfragmentTag");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }


    }


    /** MediaPlayerControl */
    public int getCurrentPosition(){
        // Reports 0 until the service exists and MyApp marks it bound.
        if(((MyApp)PlayingNow.this.getApplication()).getMusicSrv()!=null && ((MyApp)PlayingNow.this.getApplication()).getMusicBound() ){
            return ((MyApp)PlayingNow.this.getApplication()).getMusicSrv().getPosn();
        } else {
            return 0;
        }
    }

    public int getDuration(){
        // Returns the duration stored in MyApp, 0 when none is stored.
        if( ((MyApp)PlayingNow.this.getApplication()).getDuration()!=0){
            return ((MyApp)PlayingNow.this.getApplication()).getDuration();
        } else {
            return 0;
        }
    }

    /** MediaPlayerControl  */
    public boolean isPlaying(){
        // Reports not playing while the service is missing or unbound.
        if(((MyApp)PlayingNow.this.getApplication()).getMusicSrv()!=null && ((MyApp)PlayingNow.this.getApplication()).getMusicBound() ){
            return ((MyApp)PlayingNow.this.getApplication()).getMusicSrv().isPng();
        }
        return false;
    }

    /** MediaPlayerControl  */
    public void pause() {
        ((MyApp) getApplication()).setPlaybackPaused(true);
        ((MyApp)PlayingNow.this.getApplication()).getMusicSrv().pausePlayer();
    }

    /**
     * Pausing and seeking both ways are always offered. Buffer percentage and audio session id are
     * reported as 0.
     */
    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getBufferPercentage() {
        return 0;
    }

    /** MediaPlayerControl  */
    public void seekTo(int pos){
        ((MyApp)PlayingNow.this.getApplication()).getMusicSrv().seek(pos);
    }

    /** MediaPlayerControl  */
    public void start(){
        ((MyApp) getApplication()).setPlaybackPaused(false);
        ((MyApp)PlayingNow.this.getApplication()).getMusicSrv().go();
    }

    public int getAudioSessionId() {
        return 0;
    }


    //set the controller up
    public void setController(){

        // The first call builds the controller, wires the listeners (the first passed runs
        // playNext, the second playPrev), gives it this activity as its player and anchors it to
        // pn_controller. Later calls only invalidate it.
        if (pncontroller==null) {
            pncontroller = new PnMusicController(this, false); //instance of PnMusicController

            //set previous and next button listeners
            pncontroller.setPrevNextListeners(new View.OnClickListener() {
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

            pncontroller.setMediaPlayer(PlayingNow.this);
            pncontroller.setAnchorView((FrameLayout) findViewById(R.id.pn_controller)); //set the anchor view
            pncontroller.setEnabled(true); //enable the controller
        } else {
            pncontroller.invalidate();
        }

    }

    //play next
    private void playNext(){
        ((MyApp)PlayingNow.this.getApplication()).setBybutton(true);
        ((MyApp) getApplication()).setResetNpause(false);
        ((MyApp) getApplication()).setFirstpause(false);
        // When nothing was playing, the controller is shown with show(0) after the skip. In both
        // branches, a set pause flag makes setController invalidate the bar and is then cleared,
        // because playNext starts the new track.
        if (!((MyApp)PlayingNow.this.getApplication()).getMusicSrv().isPng()) {
            ((MyApp) PlayingNow.this.getApplication()).getMusicSrv().playNext();
            if (((MyApp) getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
            pncontroller.show(0);
        } else {
            ((MyApp) PlayingNow.this.getApplication()).getMusicSrv().playNext();
            if (((MyApp) getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }
        ((MyApp)PlayingNow.this.getApplication()).setBybutton(false);

        // The service has already moved on, so index 4 of the current song gives the page to show;
        // the playlist selection is updated next.
        if (getSupportFragmentManager().findFragmentByTag("pnfragmentTag") instanceof PnFragment) {

            fragment.getmPager().setCurrentItem(Integer.parseInt(((MyApp) PlayingNow.this.getApplication()).getCurrentSong()[4]));
        }
        selectSong();
    }

    //play previous
    private void playPrev(){
        ((MyApp)PlayingNow.this.getApplication()).setBybutton(true);
        ((MyApp) getApplication()).setResetNpause(false);
        ((MyApp) getApplication()).setFirstpause(false);
        // Mirrors playNext, calling playPrev and then syncing the pager and the playlist the same
        // way.
        if (!((MyApp)PlayingNow.this.getApplication()).getMusicSrv().isPng()) {
            ((MyApp) PlayingNow.this.getApplication()).getMusicSrv().playPrev();
            if (((MyApp) getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
            pncontroller.show(0);
        }
        else {
            ((MyApp) PlayingNow.this.getApplication()).getMusicSrv().playPrev();
            if (((MyApp) getApplication()).getPlaybackPaused()){
                setController();
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }
        ((MyApp)PlayingNow.this.getApplication()).setBybutton(false);
        if (getSupportFragmentManager().findFragmentByTag("pnfragmentTag") instanceof PnFragment) {

            fragment.getmPager().setCurrentItem(Integer.parseInt(((MyApp) PlayingNow.this.getApplication()).getCurrentSong()[4]));
        }
        selectSong();
    }


    /**
     * When the player is stopped and no reset is pending, the controller's duration and position
     * are saved to MyApp, so onCreate can redraw the paused bar next time. The slide animation is
     * set after super.onBackPressed().
     */
    @Override
    public void onBackPressed() {

        if (! pncontroller.getmPlayer().isPlaying() && !((MyApp) getApplication()).getResetNpause()) {
            ((MyApp)getApplicationContext()).setGlobalDur(pncontroller.getGlobalDur());
            ((MyApp)getApplicationContext()).setGlobalPos(pncontroller.getGlobalPos());
        }
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_bottom);

    }

    /**
     * currentActivity is set to 1 again in onStart and onResume, so coming back to this screen
     * marks it current once more.
     */
    @Override
    protected void onStart() {

        ((MyApp)PlayingNow.this.getApplication()).setCurrentActivity(1);
        super.onStart();

    }

    @Override
    protected void onResume() {
        ((MyApp)PlayingNow.this.getApplication()).setCurrentActivity(1);

        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Removes all three receivers registered in onCreate, so none fires after the activity is
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver3);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver2);
        super.onDestroy();
    }

}

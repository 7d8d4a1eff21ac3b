/*
 * Runs music playback as an Android service built around one MediaPlayer that plays a list of Song
 * entries given through setList, with songPosn as the shared cursor into that list. A song is
 * chosen through loadSong, which sets the source and leaves playback paused, or playSong, which
 * resets, sets the source and calls prepareAsync; onPrepared then starts playback unless the app
 * asked for reset-and-pause. playNext and playPrev move the cursor by the app's repeat mode before
 * calling playSong, and onCompletion chains into them. Each change is pushed to the bound
 * listener, a local broadcast, the ongoing notification, home screen widgets and a
 * RemoteControlClient, while the app object (MyApp) holds the shared paused flag, repeat mode and
 * current song. setList must run before any play, load or notification method, since they all
 * index into songs.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaButtonReceiver;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the player's prepared, error and completion callbacks and the audio focus listener
 * itself, so this one instance is registered for all four in initMusicPlayer and in every focus
 * request.
 */
public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Fetched in onCreate and used to repost status under NOTIFY_ID after each play, pause or song
     * change.
     */
    public NotificationManager mNotifyManager;
    /**
     * Set from the clock in onCreate and used as the request code of every PendingIntent here; the
     * five notification actions still get separate PendingIntents because their intents differ in
     * action.
     */
    public int requestID;
    /**
     * Action strings put on the intents that the notification's previous, delete, pause, play and
     * next buttons send to NotificationBroadcast in showNotification.
     */
    public static final String NOTIFY_PREVIOUS="com.talnorix.kostas.listfragment.previous";
    public static final String NOTIFY_DELETE="com.talnorix.kostas.listfragment.delete";
    public static final String NOTIFY_PAUSE="com.talnorix.kostas.listfragment.pause";
    public static final String NOTIFY_PLAY="com.talnorix.kostas.listfragment.play";
    public static final String NOTIFY_NEXT="com.talnorix.kostas.listfragment.next";
    public static final String ONCALL="oncall";
    public static final String GAPLESS_KEY="gapless";
    //media player
    private MediaPlayer player;
    private static final String TAG="MyActivity";
    //song list
    private ArrayList<Song> songs;
    //current position
    private int songPosn; 
    /**
     * Registered in onCreate for headset plug broadcasts and unregistered in onDestroy, so the two
     * must stay paired.
     */
    private MusicIntentReceiver myReceiver;
    /**
     * One id for the posted notification, the foreground notification and Picasso's art loads, so
     * each update replaces the same entry instead of adding one.
     */
    private static final int NOTIFY_ID=11125;
    private Random rand;
    /**
     * Last notification built by showNotification and null until then; loadSong, playSong, go and
     * pausePlayer flip its play and pause buttons in place and repost it.
     */
    public Notification status;
    private final IBinder musicBind = new MusicBinder();
    private String songTitle="";
    /**
     * True when the last loadSong or playSong could not set a data source; playSong then skips
     * prepareAsync and go shows a toast instead of starting.
     */
    private boolean noData=false;
    private AudioManager audioManager;
    /**
     * Set in showNotification from the current song's art id; setUiArt reads a value containing a
     * slash as a file path, and updateWidgets hands it to the widget.
     */
    private String coverArtPath=null;
    private ComponentName remoteComponentName;
    private RemoteControlClient remoteControlClient;
    boolean currentVersionSupportBigNotification = false;
    /**
     * Set in onCreate and cleared in onDestroy; get and hasInstance use it to reach the running
     * service.
     */
    private static MusicService sInstance;
    private EqHelper mEqHelper;
    private ArrayList<Integer> playedSongs=new ArrayList<>();
    NotificationChannel mChannel=null;
    /**
     * The same id is used to create the channel on Android O and later and by every notification
     * builder there, so the two must match for notifications to appear.
     */
    String CHANNEL_ID="my_channel_01";
    private final String LOG_TAG;

    /**
     * Set through MusicBinder.setListener and may be null; every song push checks it first.
     */
    private BoundServiceListener mListener;

    /**
     * Fills only fields that need no Context; the player and system services are set up in
     * onCreate, because a Service has no attached Context while it is being constructed.
     */
    public MusicService(){
        LOG_TAG = "NotificationService";
        currentVersionSupportBigNotification = currentVersionSupportBigNotification();
    }

    public int getSongPosn(){
        return songPosn;
    }

    public EqHelper getmEqHelper(){
        return mEqHelper;
    }

    /**
     * Pauses on both transient and permanent focus loss, reaching the player through the app's
     * bound service reference; the app's paused flag is set before pausing. Focus gain only logs,
     * so playback is not resumed automatically, and any exception from the lookup or the pause is
     * printed and dropped.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
           Log.v(TAG,"AUDIOFOCUS LOSS TRA");
            try {
                if(((MyApp)this.getApplicationContext()).getMusicSrv().isPng()) {
                    ((MyApp) this.getApplicationContext()).setPlaybackPaused(true);
                    ((MyApp) this.getApplicationContext()).getMusicSrv().pausePlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(focusChange == AudioManager.AUDIOFOCUS_GAIN){
            Log.v(TAG,"AUDIOFOCUS GAIN");
        }else if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Log.v(TAG,"AUDIOFOCUS LOSS");
            try {
                if(((MyApp)this.getApplicationContext()).getMusicSrv().isPng()) {
                    ((MyApp) this.getApplicationContext()).setPlaybackPaused(true);
                    ((MyApp) this.getApplicationContext()).getMusicSrv().pausePlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Order matters here: the player must exist before initMusicPlayer and initAudioFX read it,
     * and requestID and audioManager must be set before RegisterRemoteClient builds its
     * PendingIntent and registers with it.
     */
    @Override
    public void onCreate(){
        //create the service
        super.onCreate();
        Log.v(TAG,"service onCreate ");

        songPosn=0;
        rand=new Random();
        player = new MediaPlayer();
        initMusicPlayer();
        // Casting the millisecond clock to int keeps only its low 32 bits, so the value may be
        // negative; it only serves as a request code.
        requestID=(int)System.currentTimeMillis();
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        RegisterRemoteClient();
        initAudioFX();




        myReceiver=new MusicIntentReceiver(this);
        IntentFilter filter=new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(myReceiver,filter);
        // Published here, so get and hasInstance see the service from this point on.
        sInstance=this;
        Widget.checkEnabled(this,AppWidgetManager.getInstance(this));

        //NOTIFICATION MANAGER
        mNotifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        //create notification channel

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // The channel must exist before showNotification posts on it; vibration is turned off
            // for it.
            mChannel = new NotificationChannel(CHANNEL_ID, "my_channel", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(false);
            Log.v(TAG,"channel "+mChannel);
            mNotifyManager.createNotificationChannel(mChannel);
        }




    }



    /**
     * Copies the stored equalizer switch into the app, then builds EqHelper on this player's audio
     * session so the effects apply to its output. If construction throws, mEqHelper keeps its
     * earlier value (null on the first call), so support is only marked off when a previous helper
     * exists.
     */
    public void initAudioFX(){
        try {
            ((MyApp)getApplicationContext()).setIsEqualizerEnabled(((MyApp) getApplicationContext()).getPrefs().getBoolean("com.talnorix.kostas.listfragment.equalizerEnabled", false));


            mEqHelper = new EqHelper((MyApp)getApplicationContext(),
                    player.getAudioSessionId(),
                    ((MyApp) getApplicationContext()).getIsEqualizerEnabled());

        } catch (UnsupportedOperationException ex) {
            ex.printStackTrace();
            if(mEqHelper!=null)
                mEqHelper.setIsEqualizerSupported(false);
        } catch (Exception e) {
            e.printStackTrace();
            if(mEqHelper!=null)
                mEqHelper.setIsEqualizerSupported(false);
        }
    }

    public int getAudioSession(){
        return player.getAudioSessionId();

    }

    /**
     * The partial wake lock keeps the CPU running during playback with the screen off, which needs
     * the WAKE_LOCK permission; STREAM_MUSIC routes output to the media volume.
     */
    public void initMusicPlayer(){
        player.setWakeMode(getApplication().getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //set listeners
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here; songPosn is left as
     * is, and only loadSong clamps it.
     */
    public void setList(ArrayList<Song> theSongs){
        songs=theSongs;
    }

    /**
     * Local broadcast with action uiUpdater for in-process receivers; notext travels as the noText
     * extra, and each shown caller passes false.
     */
    private void sendMessage(boolean notext) {
        Intent intent = new Intent("uiUpdater");
        intent.putExtra("doUpdate", "doupdate!");
        intent.putExtra("noText", notext);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Local binder: clients in the same process get the service object directly and can register
     * their listener on it.
     */
    public class MusicBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }

        public void setListener(BoundServiceListener listener) {
            mListener = listener;
        }
    }

    /**
     * sendSong receives five strings: title, artist, art id, the is-art-uri flag and the list
     * position, all as text; every shown call passes gapless as false.
     */
    public interface BoundServiceListener {
        void sendSong(String[] song, boolean gapless);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent){
        // The started service plays on without clients; the player is released in onDestroy.
        // Returning false means onRebind will not be called for later binds.
        return false;
    }

     //THIS IS CALLED WHEN THE SONG FIRST SELECTED
    public void loadSong(){

        ((MyApp) this.getApplicationContext()).setPlaybackPaused(true);
        // Marks the app paused, then resets so a new data source can be set; reset returns the
        // player to the idle state.
        player.reset();
        long currSong;
        Log.v(TAG,"songs size "+songs.size());
        // Clamps songPosn into range: with 5 songs a stale 7 or -1 both become 0. An empty list
        // still reaches get(0), which throws.
        if(songPosn>=songs.size())songPosn=0;
        if(songPosn<0)songPosn=0;
        Song playSong=songs.get(songPosn);
        songTitle=playSong.getTitle();
        currSong = playSong.getID();
        Uri trackUri= ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                currSong);
        long playlistID=0;

        // For a playlist member (getMember 1) every playlist is scanned for an entry with the same
        // song id, and the last match wins: if playlists with ids 3 and 8 both hold song 42,
        // playlistID ends as 8. With no match it stays 0.
        if(playSong.getMember()==1)
        for(int i=0;i<((MyApp)getApplication()).getterPlaylists().size();i++)
        {
            for(int j=0; j<((MyApp)getApplication()).getterPlaylists().get(i).getArray().size(); j++){
                if(playSong.getID()==(((MyApp)getApplication()).getterPlaylists().get(i).getArray().get(j)).getID()){playlistID=((MyApp)getApplication()).getterPlaylists().get(i).getID();}
            }
        }
        // Members URI of that playlist with the song id appended; it is built for every song but
        // used only when getMember is not 0.
        Uri trackUriPlaylist=ContentUris.withAppendedId((MediaStore.Audio.Playlists.Members.getContentUri("external",playlistID)),currSong);
        // A failed data source is logged and sets noData, which makes go() refuse to start.
        noData=false;
        try{
            if(playSong.getMember()==0) player.setDataSource(getApplication().getApplicationContext(), trackUri);
            else player.setDataSource(getApplication().getApplicationContext(), trackUriPlaylist);
        }
        catch(Exception e){
            Log.e("MUSIC SERVICE", "Error setting data source", e);
            noData=true;
        }
        // Title, artist, art, art flag and position go to the listener, then uiUpdater is
        // broadcast; with no listener neither is sent.
        if (mListener != null) {
            mListener.sendSong(new String[] { songs.get(songPosn).getTitle(), songs.get(songPosn).getArtist(), songs.get(songPosn).getArt(), Integer.toString(songs.get(songPosn).getIsArtUri()), Integer.toString(songPosn) }, false);
            sendMessage(false);
        }

        // showNotification runs before updateWidgets because it sets coverArtPath, which the
        // widget update reads.
        showNotification();
        updateWidgets();
        UpdateMetadata();
        // Forces the play button and the paused remote state, since loadSong only selects the song
        // and does not start it.
        if(status!=null && mNotifyManager!=null) {
            if(remoteControlClient!=null)
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            status.contentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
            status.contentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
            status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
            status.bigContentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
            mNotifyManager.notify(NOTIFY_ID, status);
        }

    }

    /**
     * Repeats the listener push and broadcast for the current position without touching the
     * player.
     */
    public void resendSong(){
        Log.v(TAG,"resend song");
        if (mListener != null) {
            mListener.sendSong(new String[] { songs.get(songPosn).getTitle(), songs.get(songPosn).getArtist(), songs.get(songPosn).getArt(), Integer.toString(songs.get(songPosn).getIsArtUri()), Integer.toString(songPosn) }, false);
            sendMessage(false);
        }
    }

    //THIS IS CALLED FOR ON COMPLETE, PREVIOUS, NEXT AND THE START WE PLAY A SONG.
    public void playSong() {
        ((MyApp)getApplicationContext()).setPlaybackPaused(false);
        // Clears the paused flag before resetting; unlike loadSong this does not clamp songPosn,
        // so callers must keep it in range.
        player.reset();
        Song playSong = songs.get(songPosn);
        songTitle = playSong.getTitle();
        long currSong = playSong.getID();
        Uri trackUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                currSong);
        long playlistID = 0;
        if (playSong.getMember() == 1)
            for (int i = 0; i < ((MyApp) getApplication()).getterPlaylists().size(); i++) {
                for (int j = 0; j < ((MyApp) getApplication()).getterPlaylists().get(i).getArray().size(); j++) {
                    if (playSong.getID() == (((MyApp) getApplication()).getterPlaylists().get(i).getArray().get(j)).getID()) {
                        playlistID = ((MyApp) getApplication()).getterPlaylists().get(i).getID();
                    }
                }
            }
        Uri trackUriPlaylist = ContentUris.withAppendedId((MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID)), currSong);
        // Cleared on each attempt so a failure of an earlier song does not block this one.
        noData = false;
        try {
            if (playSong.getMember() == 0)
                player.setDataSource(getApplication().getApplicationContext(), trackUri);
            else player.setDataSource(getApplication().getApplicationContext(), trackUriPlaylist);
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
            noData = true;
            // On a failed source the toast is shown and prepareAsync is skipped below, so
            // onPrepared never fires and the player stays idle.
            Toast.makeText(this, getResources().getString(R.string.cantPlay), Toast.LENGTH_SHORT).show();
        }
        if (mListener != null) {
            mListener.sendSong(new String[]{songs.get(songPosn).getTitle(), songs.get(songPosn).getArtist(), songs.get(songPosn).getArt(), Integer.toString(songs.get(songPosn).getIsArtUri()), Integer.toString(songPosn)}, false);
            sendMessage(false);
        }

        // UpdateMetadata also requests audio focus, so focus is asked for before preparation
        // begins.
        UpdateMetadata();
        ((MyApp)getApplication()).setFirstpause(false);
        if(!noData) {
            // Asynchronous prepare: playback starts later in onPrepared, not here.
            player.prepareAsync();
        }
        // Shows the pause button at once, before preparation ends; onPrepared later rebuilds the
        // notification from isPng.
        if (status != null && mNotifyManager != null) {
            if(remoteControlClient!=null)
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            status.contentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
            status.contentView.setViewVisibility(R.id.status_bar_play, View.GONE);
            status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
            status.bigContentView.setViewVisibility(R.id.status_bar_play, View.GONE);
            mNotifyManager.notify(NOTIFY_ID, status);

        }
    }




    /**
     * Only moves the cursor, with no range check; nothing plays until loadSong or playSong.
     */
    public void setSong(int songIndex) {
        songPosn=songIndex;
    }

    //THIS IS FOR WHEN THE SONG IS FINISHED


    public void onCompletion(MediaPlayer mp) {
        // A zero position is treated as a track that never played, so nothing advances; otherwise
        // repeat one replays the same index and any other mode goes to playNext.
        if(player.getCurrentPosition()>0)
        {
            mp.reset();
            if(((MyApp)getApplicationContext()).getRepeat().equals("one"))
            {
                playSong();
            }
            else
            playNext();
        }


    }


    /**
     * Resets the player and returns false; with false, MediaPlayer also calls onCompletion, whose
     * position check then decides whether to advance.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
     mp.reset();
        return false;
    }


    /**
     * Starts playback unless the app's reset-and-pause flag is set, in which case playback stays
     * paused and the stored position becomes 0; playNext sets that flag when repeat is off and the
     * list ran out without a button press. The notification and widgets are then rebuilt so their
     * play and pause state matches isPng.
     */
    public void onPrepared(MediaPlayer mp) {

        //start playback
        if(!((MyApp)getApplication()).getResetNpause())mp.start();
        else {
            ((MyApp) getApplication()).setPlaybackPaused(true);
            ((MyApp)getApplication()).setGlobalPos(0);
        }

        //notification
       showNotification();
        //updateremote
        updateWidgets();
        // the player bars: play/pause button and progress, as after go() and pausePlayer()
        ((MyApp)getApplicationContext()).sendBroadcastMessage4(true);
        ((MyApp)getApplicationContext()).sendBroadcastMessage5(true);

    }


    /**
     * True from Jelly Bean (API 16) on, the level where expanded notification views exist.
     */
    public static boolean currentVersionSupportBigNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        return false;
    }



    //for notification lock screen
    public void showNotification() {

        Log.v(TAG, "show notification");

        // Collapsed and expanded layouts are separate views, so every button needs its
        // PendingIntent set on both.
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.status_bar);
        RemoteViews bigViews=new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        // Tapping the notification opens MainActivity; CLEAR_TOP with SINGLE_TOP reuses a running
        // instance instead of stacking a new one, and notClick is set on that launch.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("notClick",true);

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras.
        PendingIntent intent = PendingIntent.getActivity(this, requestID,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent prevIntent = new Intent(this, NotificationBroadcast.class).setAction(NOTIFY_PREVIOUS);
        PendingIntent previntent= PendingIntent.getBroadcast(this,requestID,prevIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(this, NotificationBroadcast.class).setAction(NOTIFY_PLAY);
        PendingIntent playintent= PendingIntent.getBroadcast(this,requestID,playIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pauseIntent = new Intent(this, NotificationBroadcast.class).setAction(NOTIFY_PAUSE);
        PendingIntent pauseintent= PendingIntent.getBroadcast(this,requestID,pauseIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(this, NotificationBroadcast.class).setAction(NOTIFY_NEXT);
        PendingIntent nextintent= PendingIntent.getBroadcast(this,requestID,nextIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deleteIntent = new Intent(this, NotificationBroadcast.class).setAction(NOTIFY_DELETE);
        PendingIntent deleteintent= PendingIntent.getBroadcast(this,requestID,deleteIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        contentView.setOnClickPendingIntent(R.id.status_bar_play, playintent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, playintent);
        contentView.setOnClickPendingIntent(R.id.status_bar_pause, pauseintent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_pause, pauseintent);
        contentView.setOnClickPendingIntent(R.id.status_bar_next, nextintent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, nextintent);
        contentView.setOnClickPendingIntent(R.id.status_bar_prev, previntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, previntent);
        contentView.setOnClickPendingIntent(R.id.status_bar_delete, deleteintent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_delete, deleteintent);
        // The title comes from the app's current song, while artist and album come from songs at
        // songPosn, so they agree only if the app's current song was updated for this position.
        contentView.setTextViewText(R.id.status_bar_track_name, ((MyApp)this.getApplication()).getCurrentSong()[0]);
        bigViews.setTextViewText(R.id.status_bar_track_name, ((MyApp)this.getApplication()).getCurrentSong()[0]);
        contentView.setTextViewText(R.id.status_bar_artist_name, songs.get(songPosn).getArtist());
        bigViews.setTextViewText(R.id.status_bar_artist_name, songs.get(songPosn).getArtist());
        bigViews.setTextViewText(R.id.status_bar_album_name, songs.get(songPosn).getAlbum());
        // On O and later the builder needs the channel id; earlier versions use the constructor
        // without one.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){

        status = new Notification.Builder(this,CHANNEL_ID).
                setContentTitle("Playing Song").
                setSmallIcon(R.drawable.play)
                .setAutoCancel(false)
                .setTicker(songTitle).setOngoing(true).setContentIntent(intent).setContentText(songs.get(songPosn).getTitle()).build();
        }
        else {
            Notification.Builder builder=new Notification.Builder(this)
                    .setSmallIcon(R.drawable.play).setAutoCancel(false)
                    .setTicker(songTitle).setOngoing(true).setContentIntent(intent).setContentText(songs.get(songPosn).getTitle());

            status = builder.build();
        }


        status.flags  |= Notification.FLAG_AUTO_CANCEL;
        // The custom layouts replace the builder's default content; they are assigned to the
        // notification's fields after build.
        status.contentView = contentView;
        status.bigContentView = bigViews;
        // The art string is parsed as a long album id, so a non-numeric value throws
        // NumberFormatException here; the returned path is cached in coverArtPath.
        String myart=MyApp.getCoverArtPath(Long.parseLong(songs.get(songPosn).getArt()), getApplicationContext());
        Log.v(TAG,"myart= "+myart);
        coverArtPath=myart;
        // status must already be built, since setUiArt returns early without it and Picasso
        // reposts status once the image arrives.
        setUiArt(bigViews, R.id.status_bar_album_art);
        setUiArt(contentView, R.id.status_bar_album_art);

        // The buttons follow the player's real state: pause shows while playing, play otherwise.
        if(!isPng()) {
            status.contentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
            status.contentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
            status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
            status.bigContentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);


        }
        else {
            status.contentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
            status.contentView.setViewVisibility(R.id.status_bar_play, View.GONE);
            status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
            status.bigContentView.setViewVisibility(R.id.status_bar_play, View.GONE);

        }
        if(status!=null && mNotifyManager!=null) {
            if(remoteControlClient!=null)
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            mNotifyManager.notify(NOTIFY_ID, status);
        }

        // Promotes the service to the foreground with this same notification, keeping it running
        // while playback continues in the background.
        startForeground(NOTIFY_ID,status);

    }



    /**
     * Unbinds the app's shared connection only when the app reports it bound, and clears that flag
     * so a second call does nothing.
     */
    void doUnbindService() {
        if (((MyApp)this.getApplicationContext()).getMusicBound())
        {    unbindService(((MyApp)this.getApplicationContext()).musicConnection);
            ((MyApp)this.getApplicationContext()).setMusicBound(false);
        }
    }

    /**
     * Passes title and artist from the app's current song, the cached cover path and the paused
     * and bound flags to the widget; any exception is printed and ignored.
     */
    public void updateWidgets() {
        try {


            Widget.updateAppWidget(this, AppWidgetManager.getInstance(this), ((MyApp) this.getApplicationContext()).getCurrentSong()[0], ((MyApp) this.getApplicationContext()).getCurrentSong()[1], coverArtPath, ((MyApp) this.getApplicationContext()).getPlaybackPaused(), ((MyApp) this.getApplicationContext()).getMusicBound());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True between onCreate and onDestroy of the running service.
     */
    public static boolean hasInstance() {
        return sInstance != null;
    }

    private void RegisterMediaSession(){
        ComponentName remoteComponentName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());

    }

    /**
     * Registers NotificationBroadcast as the media button receiver and wraps a broadcast
     * PendingIntent for ACTION_MEDIA_BUTTON in a RemoteControlClient, so lock screen and hardware
     * media keys reach that receiver. The client is created once while the transport flags are set
     * on each call; an exception before creation leaves remoteControlClient null, and every later
     * use checks for that.
     */
    private void RegisterRemoteClient(){
        // The class name comes from a NotificationBroadcast instance built just to ask for its
        // component name.
        remoteComponentName = new ComponentName(getApplication().getApplicationContext(), new NotificationBroadcast(this).ComponentName());
        try {
            if(remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(remoteComponentName);
                    Intent mediaButtonIntent = new Intent(this, NotificationBroadcast.class);
                    mediaButtonIntent.setComponent(remoteComponentName);
                    mediaButtonIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, requestID, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                    audioManager.registerRemoteControlClient(remoteControlClient);
                    Log.v(TAG,"remoteControlClient "+remoteControlClient+" "+mediaPendingIntent);

            }
            // Advertises play, pause, the play/pause toggle, previous, next and stop to the remote
            // control.
            int flag = RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_STOP;

            remoteControlClient.setTransportControlFlags(flag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Publishes artist, title, album and artwork for the current song; editMetadata(true) starts
     * from empty, so no field of the previous song carries over.
     */
    private void UpdateMetadata() {
        if(remoteControlClient==null)return;
        RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, songs.get(songPosn).getArtist());
        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, songs.get(songPosn).getTitle());
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, songs.get(songPosn).getAlbum());

        Bitmap bm = null;
        try {
            Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            // The album art URI is the base art URI with the art id appended; if reading it throws
            // IOException the error is printed and the bundled small album picture is used.
            Uri uri = ContentUris.withAppendedId(sArtworkUri, Long.parseLong(songs.get(songPosn).getArt()));
            ContentResolver res = ((MyApp)getApplication()).getContentResolver();
            bm = MediaStore.Images.Media.getBitmap(res, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bm==null)bm=BitmapFactory.decodeResource(getResources(), R.drawable.album_small);
        editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bm);
        editor.apply();
        // Requests full music focus with this service as listener, so every metadata update also
        // re-requests focus and later losses pause through onAudioFocusChange.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Picasso loads the art asynchronously into the given view at 128 by 128 and then reposts
     * status under NOTIFY_ID; a path containing a slash is read as a file, while null or any other
     * value shows the bundled album picture. Returns at once when the view or status is null.
     */
    public void setUiArt(RemoteViews remoteViews, int layoutId) {
        if(remoteViews==null || status==null) return;
        if (coverArtPath != null) {
            if(coverArtPath.contains("/")) {
                Picasso.get()
                        .load(Uri.parse("file://"+coverArtPath))
                        .resize(128,128)
                        .centerCrop()
                        .into(remoteViews, layoutId, NOTIFY_ID, status);

            }
            else  Picasso.get()
                    .load(R.drawable.album_small)
                    .resize(128,128)
                    .into(remoteViews, layoutId, NOTIFY_ID, status);
        } else {
            Picasso.get()
                    .load(R.drawable.album_small)
                    .resize(128,128)
                    .into(remoteViews, layoutId, NOTIFY_ID, status);
        }


    }

    public int getPosn(){
        return player.getCurrentPosition();
    }

    public int getDur(){
        return player.getDuration();
    }

    /**
     * The player's own playing flag, so it is false while preparing, while paused and after
     * completion.
     */
    public boolean isPng(){
       return player.isPlaying();
    }

    /**
     * Pauses only when actually playing, but always publishes the paused state to the remote
     * control, the app flag, the two UI broadcasts, widgets and the notification. status and
     * mNotifyManager must already be set, so showNotification has to have run first.
     */
    public void pausePlayer(){
        if(player!=null&&player.isPlaying())player.pause();
        if(remoteControlClient!=null)
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

        ((MyApp) getApplicationContext()).setPlaybackPaused(true);
        ((MyApp)getApplicationContext()).sendBroadcastMessage4(true);
        ((MyApp)getApplicationContext()).sendBroadcastMessage5(true);
        updateWidgets();
        if(!isPng ()) {
            status.contentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
            status.contentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
            status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
            status.bigContentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
        }
        mNotifyManager.notify(NOTIFY_ID, status);
    }

    /**
     * Position in milliseconds, passed straight to the player.
     */
    public void seek(int posn){
        player.seekTo(posn);
    }

    /**
     * Starts the player unless the last source failed, then a toast is shown instead; the playing
     * state, broadcasts and widgets are updated either way. The pause button shows only if the
     * player now reports playing, the notification is reposted only when a source exists, and
     * audio focus is requested again at the end.
     */
    public void go(){
        if (!noData) {
            player.start();
        }
        else Toast.makeText(this,getResources().getString(R.string.cantPlay),Toast.LENGTH_SHORT).show();
        if(remoteControlClient!=null)
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        ((MyApp) getApplicationContext()).setPlaybackPaused(false);
        ((MyApp)getApplicationContext()).sendBroadcastMessage4(true);
        ((MyApp)getApplicationContext()).sendBroadcastMessage5(true);
        updateWidgets();
        if(isPng ()) {
            status.contentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
            status.contentView.setViewVisibility(R.id.status_bar_play, View.GONE);
            status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
            status.bigContentView.setViewVisibility(R.id.status_bar_play, View.GONE);
        }
        if (!noData) {
            mNotifyManager.notify(NOTIFY_ID, status);
        }

        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    public void playPrev(){
        ((MyApp)this.getApplicationContext()).setPlaybackPaused(false);
        // Repeat "true" wraps from the first song to the last: index 0 of 5 songs becomes 4.
        if(((MyApp) this.getApplication()).getRepeat().equals("true")) {
            songPosn--;
            if (songPosn < 0) songPosn = songs.size()-1;
        playSong();
    }


        else if(((MyApp) this.getApplication()).getRepeat().equals("false")){
            // Repeat "false" stops at the first song and replays it instead of wrapping.
            songPosn--;
            if(songPosn<0) {
                songPosn=0;

            }
            playSong();

        }
        else{
            // Any other repeat value also wraps to the last index.
            songPosn--;
            if(songPosn<0) songPosn=songs.size()-1;
        playSong();
    }
    }


    //skip to next
    public void playNext(){

        ((MyApp)this.getApplicationContext()).setPlaybackPaused(false);
        // Repeat "true" wraps past the end to the first song: index 4 of 5 songs becomes 0.
        if(((MyApp) this.getApplication()).getRepeat().equals("true")){
            songPosn++;
            if(songPosn>=songs.size()) songPosn=0;
            playSong();
        }
        else if(((MyApp) this.getApplication()).getRepeat().equals("false")){
                // Repeat off advances while a next song exists. At the end it steps back and
                // replays the last song: for 5 songs, index 4 becomes 5, then 4 again. A button
                // press plays it, while automatic advance sets reset-and-pause so onPrepared
                // leaves it paused at position 0.
                songPosn++;
                if (songPosn < songs.size()) {
                    playSong();

                } else {
                    songPosn--;
                    if (((MyApp) this.getApplication()).getBybutton())
                        playSong();
                    else {
                        ((MyApp) this.getApplication()).setResetNpause(true);
                        playSong();
                    }

                }

        }
        else
      {  songPosn++;
        // Any other repeat value wraps to 0 like "true"; onCompletion never reaches this for
        // "one", because it replays instead.
        if(songPosn>=songs.size()){

        songPosn=0;
        }
        playSong();
    }
    }

    /**
     * Returns the running instance; when there is none, it starts the service and returns null,
     * since onCreate runs later on the main thread, so callers must handle null and ask again. On
     * O and later it uses startForegroundService, which onStartCommand answers with
     * startForeground.
     */
    public static MusicService get(Context c){
        if(sInstance==null) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            c.startForegroundService(new Intent(c, MusicService.class));
            else
            c.startService(new Intent(c, MusicService.class));

        }
        return sInstance;
    }

    //ON START COMMAND
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      // A service started through startForegroundService must enter the foreground at once, with
      // the song's notification if showNotification has built it, else a plain one in its place.
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
          startForeground(NOTIFY_ID, status!=null ? status : new Notification.Builder(this,CHANNEL_ID).setSmallIcon(R.drawable.play).build());
      return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        // Failures while releasing the equalizer are ignored so that the header receiver is still
        // unregistered and the player, audio focus and remote control client released, matching
        // onCreate.
        stopForeground(true);
        // Unbinds the app's connection from inside the service so the app's bound flag is cleared.
        doUnbindService();
        stopSelf();
        // Cleared before the player is released so get and hasInstance stop handing out this
        // service.
        sInstance=null;
        try{
            mEqHelper.releaseEQObjects();
        }
        catch (Exception ev){}
        unregisterReceiver(myReceiver);
        // After release the player must not be used again.
        player.release();
        audioManager.abandonAudioFocus(this);
        if(remoteControlClient!=null)
            audioManager.unregisterRemoteControlClient(remoteControlClient);
        // Undoes the media button registration made in RegisterRemoteClient.
        audioManager.unregisterMediaButtonEventReceiver(remoteComponentName);

    }


}

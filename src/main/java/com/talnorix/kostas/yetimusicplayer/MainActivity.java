/*
 * Runs the main screen of a music player. It hosts a navigation drawer and the tabbed
 * MainFragment, starts loading the library and the playback service through the MyApp application
 * object, and turns taps on songs, artists, albums, folders and playlists into playback lists or
 * detail screens. Most shared state lives in MyApp: the song, artist, album, folder and playlist
 * lists, the current list with its unshuffled copy, and flags such as playbackPaused, resetNpause
 * and firstpause, which this activity reads and writes while driving the service from getMusicSrv.
 * A MusicController bar calls back into this activity for position, duration, pause, seek and
 * start, and the local broadcasts reseter2 and con1 keep that bar in step with the service.
 * Playlist and song edits go straight to MediaStore, after which MyApp's playlist list is rebuilt
 * and the visible pages' adapters are told.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements MediaPlayerControl so that one MusicController, built in setController, reads
 * playback state from this activity, and every control on the bar is passed on to MyApp's music
 * service.
 */
public class MainActivity extends AppCompatActivity implements MusicController.MediaPlayerControl {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Null until setController or setterController assigns it. updateAfterDestroy and the first
     * onResume after onCreate call it without a null check, so those paths need it to be set by
     * then.
     */
    private MusicController controller;
    private ImageView drawerImage;
    private String[] mDrawerTitles;
    private LinearLayout mDrawerInner;
    private PhoneStateListener phoneStateListener;
    /**
     * Set in onPause and cleared in onResume. A resume after a pause runs setController again; a
     * resume without one only refreshes the play/pause button of the existing controller.
     */
    private boolean paused=false;
    /**
     * Written only through setCurrentPage. songPicked and songPicked2 each declare a local of the
     * same name that is read from the pager instead.
     */
    private int currentPage=0;
    /**
     * Holds the last playlist name typed into the create dialog. It is passed to createplaylist
     * and then to addtoplaylist, in that order.
     */
    private String m_Text = "";
    /**
     * Preference key. When its value is true, music paused by an incoming or active call resumes
     * once the phone returns to idle.
     */
    public static final String ONCALL="oncall";
    private static final String TAG = "MyActivity";
    /**
     * Request code for the permission request in onCreate, matched again in
     * onRequestPermissionsResult so other codes fall through to the superclass.
     */
    private static final int READEX=101;
    /**
     * Shown before PlayingNow whenever an ad has finished loading. Its listener opens PlayingNow
     * when the ad is closed and starts loading the next ad.
     */
    InterstitialAd mInterstitialAd;


    public MusicController getController() {
        return controller;
    }

    /**
     * Lets other code hand in a controller. After that, setController takes its invalidate branch
     * instead of building a second one.
     */
    public void setterController(MusicController con){this.controller=con;}

    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Registered for the local action reseter2. It acts only while the service is playing: it
     * refreshes the seek bar and the play/pause button. When MyApp's firstpause flag is set, it
     * pauses once through the controller and clears the flag, so each setting of the flag causes
     * at most one pause.
     */
    private BroadcastReceiver mMessageReceiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getMusicSrv must be non-null when this broadcast arrives, because isPng is called on
            // it directly.
            if (((MyApp)MainActivity.this.getApplication()).getMusicSrv().isPng()) {
                controller.setProgress();
                controller.updatePausePlay();
                if (((MyApp) MainActivity.this.getApplication()).getFirstpause()) {
                    // Both controller views must exist before doPauseResume. If either is null,
                    // the flag stays set and the next reseter2 broadcast tries again.
                    if (controller.getmPlayer() != null && controller.getmCurrentTime() != null) {
                        controller.doPauseResume();

                        ((MyApp) MainActivity.this.getApplication()).setFirstpause(false);
                        controller.updatePausePlayOnly();
                    }
                }

            }
        }
    };
    /**
     * Registered for con1. The boolean extra notext4 skips the text and artwork update; when it is
     * absent the default is false, so the song text is updated and the bar is shown with timeout
     * 0.
     */
    private BroadcastReceiver mMessageReceiver4 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean notext = intent.getBooleanExtra("notext4", false);

                if (controller != null) {
                    if (!notext) {
                        // getCurrentSong is read by index: 0 goes to the song text, 1 to the
                        // artist text, 2 and 3 to setNowArt. Entry 3 must parse as an int, or
                        // Integer.parseInt throws inside the receiver.
                        controller.setTextForSong(((MyApp) MainActivity.this.getApplication()).getCurrentSong()[0]);
                        controller.setTextForArtist(((MyApp) MainActivity.this.getApplication()).getCurrentSong()[1]);
                        controller.setNowArt(((MyApp) MainActivity.this.getApplication()).getCurrentSong()[2], Integer.parseInt(((MyApp) MainActivity.this.getApplication()).getCurrentSong()[3]));
                        controller.show(0);
                    }
                    // When resetNpause is set, only the seek bar and the play/pause button are
                    // refreshed, and only if both controller views exist.
                    if (((MyApp) MainActivity.this.getApplication()).getResetNpause()) {
                        if (controller.getmPlayer() != null && controller.getmCurrentTime() != null) {
                            controller.setProgress();
                            controller.updatePausePlay();
                        }
                    }
                }


        }
    };
    /**
     * Assigned in onCreate to the application object, so static callers can reach MyApp without a
     * context. It stays null until the first onCreate runs.
     */
    public static MyApp contextOfApplication;
    public static MyApp getContextOfApplication(){
        return contextOfApplication;
    }
    /**
     * Steps run in this order: ads set up, receivers registered, font chosen, layout inflated and
     * views looked up, library loading or the permission request, drawer and MainFragment set up,
     * then the call listener registered. View lookups need setContentView to have run first.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The ads SDK is initialized before the interstitial is created, and the first load is
        // requested a few lines below.
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Closing the ad, not tapping it, leads into PlayingNow with a bottom-to-top slide. The
        // next ad is requested first, so isLoaded is false until that load finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                Intent intent = new Intent(MainActivity.this, PlayingNow.class);
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
            }
        });
        requestNewInterstitial();
        // notClick comes from the launching intent. When it is true and a song list already
        // exists, onCreate only asks the service to resend its current song instead of loading
        // everything again.
        Bundle extras = getIntent().getExtras();
        boolean click=false;
        if(extras!=null) {
            click = extras.getBoolean("notClick");
        }

        // Both receivers are removed again in onDestroy. LocalBroadcastManager delivers only
        // broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver3,
                new IntentFilter("reseter2"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver4,
                new IntentFilter("con1"));

        // fontPicker chooses the MONOSPACE font: 0, 1 and 2 each map to one font resource, and any
        // other value leaves FontsOverride uncalled. The value is stored in MyApp first and read
        // back for the comparisons below.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
        ((MyApp)getApplicationContext()).setFont(prefs.getInt("fontPicker",0));


        if (((MyApp)getApplicationContext()).getFont()==0) {
            FontsOverride.setDefaultFont(this, "MONOSPACE", R.font.caviardreams);
        }
        else if (((MyApp)getApplicationContext()).getFont()==1) {
            FontsOverride.setDefaultFont(this, "MONOSPACE", R.font.droidsans);
        }
        else if (((MyApp)getApplicationContext()).getFont()==2) {
            FontsOverride.setDefaultFont(this, "MONOSPACE", R.font.roboto_regular);
        }




        // Inflated after the font choice. Every findViewById below depends on this layout being
        // set.
        setContentView(R.layout.activity_main);

        mDrawerTitles = getResources().getStringArray(R.array.DrawerTitles);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerInner = (LinearLayout) findViewById(R.id.drawer_inner);
        // The drawer image is a SquareImageViewH held as an ImageView, so only ImageView methods
        // are used on it here.
        drawerImage = (SquareImageViewH) findViewById(R.id.drawer_image);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Width and height are zero until layout, so the image load waits for the first pre-draw,
        // when the view has been measured. The listener removes itself first, so the load runs
        // once. Picasso then resizes the drawable to exactly the measured size and center-crops
        // it, and returning true lets the frame draw.
        drawerImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        drawerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        int finalHeight = drawerImage.getMeasuredHeight();
                        int finalWidth = drawerImage.getMeasuredWidth();
                        try {
                            if (drawerImage != null) {
                                Picasso.get().load(R.drawable.yetinew).resize(drawerImage.getMeasuredWidth(), drawerImage.getMeasuredHeight()).centerCrop().into(drawerImage);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        return true;
                    }
                });

        // From here on, getContextOfApplication returns MyApp for static callers.
        contextOfApplication = (MyApp) getApplicationContext();
        Boolean loaded=false;

        // If storage read is not granted, the listed permissions are requested and loading waits
        // for the restart in onRequestPermissionsResult. If launched with notClick and a song list
        // already exists, only the current song is resent. Otherwise the permission check is
        // marked done and everything is loaded. loaded records that, so the service step below
        // still runs when click is true.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Six permissions are asked in one dialog under READEX. Only the first result, storage
            // read, is examined in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.FOREGROUND_SERVICE}, READEX);

        } else if(click==true && ((MyApp)getApplication()).getterSongList()!=null){
            ((MyApp)getApplication()).getMusicSrv().resendSong();
        }else {
           ((MyApp)getApplication()).setPermissionsCheck(true);
            ((MyApp) getApplication()).loadEverything();
            loaded=true;
            }

        // Runs only once MyApp reports that the permission check is done. The service is created
        // when missing, or otherwise asked to resend its song. A notClick launch that took the
        // resend branch above skips this block, because click is true and loaded is false.
        if (((MyApp)getApplication()).getPermissionsCheck()) {
            if (click==false || loaded==true) {
                if (((MyApp) getApplication()).getMusicSrv() == null) {
                    ((MyApp) getApplication()).recreateService();

                } else {
                    ((MyApp) getApplication()).getMusicSrv().resendSong();
                }
            }
        }


            // Drawer rows come from the DrawerTitles string array. A row's position is what
            // selectItem switches on, so reordering that array changes which screen each row
            // opens.
            DrawerAdapter da = new DrawerAdapter(this, mDrawerTitles);
            mDrawerList.setAdapter(da);
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
            ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.nav_header, mDrawerList, false);

            // Opening or closing the drawer invalidates the options menu, so onPrepareOptionsMenu
            // runs again.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close
            ) {
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                    invalidateOptionsMenu();

                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // MainFragment is tagged mainfragmentTag. selectItem, setController, songPicked,
            // songPicked2, notifyPages, setTabVisible and onBackPressed all find it by that tag.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle args = new Bundle();
            Fragment fragment = new MainFragment();
            fragment.setArguments(args);

            // After a configuration change the fragment manager has restored MainFragment already.
            if (savedInstanceState == null) ft.add(R.id.content_frame, fragment, "mainfragmentTag");
            ft.commit();
        phoneStateListener = new PhoneStateListener() {           //listener for calls, on call state it pauses the music. If ONCALL preference is true, when state is idle again, it resumes
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook pause music only when playback is not already paused and
                // resetNpause is clear. playbackPaused is set before the service call, which lets
                // the idle branch know there is a pause to undo.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (!((MyApp)MainActivity.this.getApplication()).getPlaybackPaused() && !((MyApp)MainActivity.this.getApplication()).getResetNpause()){
                        ((MyApp)MainActivity.this.getApplication()).setPlaybackPaused(true);

                        if(((MyApp)MainActivity.this.getApplication()).getMusicSrv()!=null)
                        {
                            ((MyApp)MainActivity.this.getApplication()).getMusicSrv().pausePlayer();
                        }

                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call: Play music
                    SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences((MyApp) MainActivity.this.getApplicationContext());
                    Boolean oncall=prefs.getBoolean(ONCALL, false);

                    // Idle resumes only when playbackPaused is set, resetNpause is clear and the
                    // ONCALL preference is true. The preference defaults to false, so without it a
                    // call leaves the music paused.
                    if (((MyApp)MainActivity.this.getApplication()).getPlaybackPaused() && !((MyApp)MainActivity.this.getApplication()).getResetNpause() && oncall==true  ) {
                        ((MyApp)MainActivity.this.getApplication()).setPlaybackPaused(false);
                        if(((MyApp)MainActivity.this.getApplication()).getMusicSrv()!=null)
                        {
                            ((MyApp)MainActivity.this.getApplication()).getMusicSrv().go();
                        }
                    }

                } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if(!((MyApp)MainActivity.this.getApplication()).getPlaybackPaused() && !((MyApp)MainActivity.this.getApplication()).getResetNpause()){
                        ((MyApp)MainActivity.this.getApplication()).setPlaybackPaused(true);

                        if(((MyApp)MainActivity.this.getApplication()).getMusicSrv()!=null)
                        {
                            ((MyApp)MainActivity.this.getApplication()).getMusicSrv().pausePlayer();
                        }
                    }

                    Log.v(TAG, "CALL STATE = CALL_STATE_OFFHOOK ");
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Call state events arrive only while this listener is registered; onDestroy passes
        // LISTEN_NONE for the same listener object. When the device has no telephony service, no
        // listener is registered.
        TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE));
        if(telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        AppRater.app_launched(this);

       }


    /**
     * Starts a fresh ad load. Until it completes, isLoaded is false, so drawer row 0 and
     * playingNow open PlayingNow directly.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerInner);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Forwards the tapped drawer row's position to selectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            MainActivity.this.selectItem(position);

        }
    }
    /**
     * Row positions: 0 opens PlayingNow, through the interstitial when one is loaded, and only
     * when a current song exists; 1 just closes the drawer; 2 to 6 show pager pages 0 to 4; 7
     * opens settings; 8 opens an equalizer. For example, tapping row 4 calls setCurrentItem(2).
     */
    private void selectItem(int position) {
        mDrawerList.setItemChecked(position, true);
        if (position == 0) {
            if (((MyApp)getApplication()).getCurrentSong() != null) {
                if (mInterstitialAd!=null && mInterstitialAd.isLoaded()) {

                    mDrawerLayout.closeDrawer(mDrawerInner);
                    // The drawer closes before the ad shows. PlayingNow then opens from the ad
                    // listener's onAdClosed, with a bottom-to-top slide instead of the side slide
                    // used below.
                    mInterstitialAd.show();
                } else {

                    mDrawerLayout.closeDrawer(mDrawerInner);
                    Intent i = new Intent(this, PlayingNow.class);
                    startActivity(i);
                    this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }


            }
        } else if (position == 1) {
            mDrawerLayout.closeDrawer(mDrawerInner);
        } else if (position == 2) {
            mDrawerLayout.closeDrawer(mDrawerInner);
            // The cast and lookup expect MainFragment to be attached under its tag. A null result
            // would fail at getmPager, and the same holds for rows 3 to 6.
            MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
            mf.getmPager().setCurrentItem(0);

        } else if (position == 3) {
            mDrawerLayout.closeDrawer(mDrawerInner);
            MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
            mf.getmPager().setCurrentItem(1);
        } else if(position==4){
            mDrawerLayout.closeDrawer(mDrawerInner);
            MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
            mf.getmPager().setCurrentItem(2);
        }else if(position==5){
            mDrawerLayout.closeDrawer(mDrawerInner);
            MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
            mf.getmPager().setCurrentItem(3);
        }else if(position==6){
            mDrawerLayout.closeDrawer(mDrawerInner);
            MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
            mf.getmPager().setCurrentItem(4);
        }else if(position==7){
            mDrawerLayout.closeDrawer(mDrawerInner);
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }else if(position==8){

            // eqPref defaults to zero, which opens the app's own EqualizerActivity. Any other
            // value asks the system audio effect panel to control the service's audio session.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
            String eq=prefs.getString("eqPref", "zero");
            if(eq.equals("zero")) {
                mDrawerLayout.closeDrawer(mDrawerInner);
                Intent i = new Intent(this, EqualizerActivity.class);
                startActivity(i);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }else{
                // The panel starts only if some activity resolves the intent; otherwise the tap
                // does nothing. On this branch the drawer is left open, unlike every other row.
                Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                // The service must exist here, since getAudioSession is called on it directly.
                i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, ((MyApp)getApplicationContext()).getMusicSrv().getAudioSession());
                i.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                if (i.resolveActivity(getPackageManager()) != null)
                    startActivityForResult(i, 0);
            }

        }

    }

    //Context menu for adding songs to playlist
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Shows a header, then one row to create a playlist, then one row per existing playlist in
        // list order. Every row gets the pressed view's id, so onContextItemSelected can tell them
        // apart only by title.
        super.onCreateContextMenu(menu, v, menuInfo);
            menu.setHeaderTitle(getResources().getString(R.string.addToPlaylist));
            menu.add(Menu.NONE, v.getId(), Menu.NONE, getResources().getString(R.string.createNewPl));
            // Counts from 1 and reads index i-1, so entries 0 to size-1 are all added. With no
            // playlists, only the create row appears.
            for(int i=1;i<=((MyApp)getApplicationContext()).getterPlaylists().size();i++) {
                menu.add(Menu.NONE, v.getId(), Menu.NONE, ((MyApp)getApplicationContext()).getterPlaylists().get(i-1).getTitle());
            }
    }
    /**
     * The create row is recognized by its exact title. Any other title is matched against the
     * playlists in order and the first match wins, so of two playlists with the same name, songs
     * always go into the first. Returns false after adding to an existing playlist, and true for
     * the create path or when no title matches.
     */
    public boolean onContextItemSelected(MenuItem item) {
        if(item.getTitle().equals(getResources().getString(R.string.createNewPl))){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.insertPlName));

            // The dialog works asynchronously: the playlist is created and filled only when OK is
            // pressed, using the text at that moment. The name is passed on as typed, including
            // when it is empty.
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_Text = input.getText().toString();
                    createplaylist(m_Text);
                    // createplaylist runs first because addtoplaylist searches MyApp's playlist
                    // list by name, so the new playlist must already be in that list. The songs
                    // added are MyApp's getTempv list.
                    addtoplaylist(m_Text, ((MyApp)getApplicationContext()).getTempv());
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
            for(int i=0;i<((MyApp)getApplicationContext()).getterPlaylists().size();i++) {
                if(item.getTitle().equals(((MyApp)getApplicationContext()).getterPlaylists().get(i).getTitle())){
                    addtoplaylist(item.getTitle().toString(), ((MyApp)getApplicationContext()).getTempv());
                    return false;
                }
            }
        }
        return true;
    }

    public void createplaylist(String m_Text){
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, m_Text);
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        resolver.insert(uri, values);
        resolver.notifyChange(Uri.parse("content://media"), null);
        ((MyApp)getApplication()).getterPlaylists().clear();
        ((MyApp)getApplication()).getPlaylists();
    }
    /**
     * Appends the songs after the playlist's current members. The existing count comes from a
     * count(*) query on the members URI, and each new row gets PLAY_ORDER count + j: with 3
     * members and 2 songs, the new rows get 3 and 4. The array is sized from v while audio ids are
     * read from getTempv at the same index; both callers pass getTempv. With no title match,
     * nothing is written.
     */
    public void addtoplaylist(String m_Text, ArrayList<Song> v){
        for(int i=0;i<((MyApp)getApplication()).getterPlaylists().size();i++){
            if(((MyApp)getApplication()).getterPlaylists().get(i).getTitle().equals(m_Text)){
                ContentValues values[] = new ContentValues[v.size()];
                String projection[] = new String[] { "count(*)" };
                Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", ((MyApp)getApplication()).getterPlaylists().get(i).getID());
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(uri, projection, null, null,null);
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                for(int j=0;j<v.size();j++) {
                    values[j] = new ContentValues();
                    values[j].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, count + j);
                    values[j].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ((MyApp)getApplicationContext()).getTempv().get(j).getID());
                }
                // One bulkInsert writes all new member rows. The notification and the rebuild of
                // MyApp's playlists follow, so the cached playlist contents include the new songs.
                resolver.bulkInsert(uri, values);
                resolver.notifyChange(Uri.parse("content://media"), null);
                ((MyApp)getApplicationContext()).getterPlaylists().clear();
                ((MyApp)getApplicationContext()).getPlaylists();
                break;
            }
        }
    }
    //Removes playlist
    public void deletePlaylist(String playlistId) {

        // Deletes the playlist row whose _ID equals playlistId, passed as a selection argument
        // rather than joined into the SQL. MyApp's playlist list is not rebuilt here.
        ContentResolver resolver = this.getContentResolver();
        String where = MediaStore.Audio.Playlists._ID + "=?";
        String[] whereVal = { playlistId };
        resolver.delete(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                where,
                whereVal);
    }
    /**
     * Updates only the NAME column on the row with that _ID, using the same selection form as
     * deletePlaylist.
     */
    public void renamePlaylist(String playlistId, String newname) {
        ContentResolver resolver = this.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Audio.Playlists.NAME, newname);
        String where = MediaStore.Audio.Playlists._ID + "=?";
        resolver.update(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                values,
                where,
                new String[] { playlistId });
    }
    /**
     * Removes a song from MyApp's song, artist, album, current-song and folder lists, and from
     * every playlist holding a track with the same title, artist and album. It then deletes the
     * MediaStore row and the file on disk, and finally notifies the pager's adapters.
     */
    public void deletesong(Song song) {
        String album="";
        String artist="";
        String data="";
        String folderPath="";
        String title="";
        long songid;
        // A nonzero member is treated as a playlist entry, whose getID is a playlist member row
        // id; the playlist loop below deletes member rows by such ids. The media id is found by
        // matching title, artist and album against the song list. The first match wins, and songid
        // stays 0 if none matches.
        if(song.getMember()!=0) {
            songid=0;
            for (int i = 0; i < ((MyApp) getApplicationContext()).getterSongList().size(); i++) {
                if (song.getTitle().equals(((MyApp) getApplicationContext()).getterSongList().get(i).getTitle()) && song.getArtist().equals(((MyApp) getApplicationContext()).getterSongList().get(i).getArtist()) && song.getAlbum().equals(((MyApp) getApplicationContext()).getterSongList().get(i).getAlbum())) {
                    songid = ((MyApp) getApplicationContext()).getterSongList().get(i).getID();
                    break;
                }
            }
        }else{
            songid=song.getID();
        }
        String[] proj = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        // Uses the static query helper, which returns null when there is no resolver or the
        // provider rejects the query. In that case nothing at all is removed or deleted.
        Cursor c = query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "_id=?", new String[] { String.valueOf(songid)}, null);
        if (c != null) {
            long rowId;
            c.moveToFirst();
            // The selection is on the _id primary key, so this loop body runs at most once. It
            // does all the in-memory removal before the provider delete that follows the loop.
            while (!c.isAfterLast()) {
                rowId=c.getLong(0);

                // Captures title, album, artist, path and folder before the song object is
                // removed, because later loops match by these values. folderPath is DATA up to the
                // last slash: /music/a/b.mp3 gives /music/a.
                for(int i=0;i<((MyApp)getApplicationContext()).getterSongList().size();i++){
                    if(songid==((MyApp)getApplicationContext()).getterSongList().get(i).getID()){         //releases song object when removing
                        title=((MyApp)getApplicationContext()).getterSongList().get(i).getTitle();
                        album=((MyApp)getApplicationContext()).getterSongList().get(i).getAlbum();
                        artist=((MyApp)getApplicationContext()).getterSongList().get(i).getArtist();
                        data=((MyApp)getApplicationContext()).getterSongList().get(i).getData();
                        folderPath=data.substring(0,data.lastIndexOf("/"));
                        ((MyApp)getApplicationContext()).getterSongList().remove(i);
                        break;
                    }
                }
                // The labeled loop stops after the first removal. The artist's count text is
                // rebuilt with singular or plural wording (1 gives song, while 0 or 2 give songs),
                // and an artist left with no songs is removed from the list.
                artistLoop:
                for(int i=0;i<((MyApp)getApplicationContext()).getterArtistList().size();i++){   //remove song from artist list
                    if(artist.equals(((MyApp)getApplicationContext()).getterArtistList().get(i).getTitle())){
                        for(int j=0;j<((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().size();j++){
                            if(songid==((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().get(j).getID()){
                                ((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().remove(j);
                                String num;
                                int count=((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().size();
                                if(count==1){
                                    num=Integer.toString(count)+" "+getResources().getString(R.string.song);
                                }else{
                                    num=Integer.toString(count)+" "+getResources().getString(R.string.songs);
                                }
                                ((MyApp)getApplicationContext()).getterArtistList().get(i).setNum(num);
                                if(((MyApp)getApplicationContext()).getterArtistList().get(i).getArray()!=null){
                                    if(((MyApp)getApplicationContext()).getterArtistList().get(i).getArray().size()==0){
                                        ((MyApp)getApplicationContext()).getterArtistList().remove(i);
                                    }
                                }
                                break artistLoop;
                            }
                        }
                    }
                }
                // Same steps as the artist loop, keyed on the captured album title.
                albumLoop:
                for(int i=0;i<((MyApp)getApplicationContext()).getterAlbumList().size();i++){  //remove song from album list
                    if(album.equals(((MyApp)getApplicationContext()).getterAlbumList().get(i).getTitle())){
                        for(int j=0;j<((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().size();j++){
                            if(songid==((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().get(j).getID()){
                                ((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().remove(j);
                                String num;

                                int count=((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().size();
                                if(count==1){
                                    num=Integer.toString(count)+" "+getResources().getString(R.string.song);
                                }else{
                                    num=Integer.toString(count)+" "+getResources().getString(R.string.songs);
                                }
                                ((MyApp)getApplicationContext()).getterAlbumList().get(i).setNum(num);
                                if(((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray()!=null){
                                    if(((MyApp)getApplicationContext()).getterAlbumList().get(i).getArray().size()==0){
                                        ((MyApp)getApplicationContext()).getterAlbumList().remove(i);
                                    }
                                }
                                break albumLoop;
                            }
                        }
                    }
                }
                // Only entries with member 0 are compared by id. A match also overwrites album and
                // artist with that entry's values, and the playlist loop then matches against
                // those.
                for(int i=0;i<((MyApp)getApplicationContext()).getCurrentSongList().size();i++){   //remove song from current song list
                    if(((MyApp)getApplicationContext()).getCurrentSongList().get(i).getMember()==0){
                        if(songid==((MyApp)getApplicationContext()).getCurrentSongList().get(i).getID()){
                            album=((MyApp)getApplicationContext()).getCurrentSongList().get(i).getAlbum();
                            artist=((MyApp)getApplicationContext()).getCurrentSongList().get(i).getArtist();
                            ((MyApp)getApplicationContext()).getCurrentSongList().remove(i);
                            break;
                        }
                    }
                }
                // Same steps as the artist loop, keyed on folderPath, so a folder emptied by this
                // delete disappears from the folder list.
                folderLoop:
                for(int i=0;i<((MyApp)getApplicationContext()).getNewFolderList().size();i++){    //remove song from folder list
                    if(folderPath.equals(((MyApp)getApplicationContext()).getNewFolderList().get(i).getPath())){
                        for(int j=0;j<((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().size();j++){
                            if(songid==((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().get(j).getID()){
                                ((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().remove(j);
                                String num;

                                int count=((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().size();
                                if(count==1){
                                    num=Integer.toString(count)+" "+getResources().getString(R.string.song);
                                }else{
                                    num=Integer.toString(count)+" "+getResources().getString(R.string.songs);
                                }
                                ((MyApp)getApplicationContext()).getNewFolderList().get(i).setNum(num);
                                if(((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray()!=null){
                                    if(((MyApp)getApplicationContext()).getNewFolderList().get(i).getArray().size()==0){
                                        ((MyApp)getApplicationContext()).getNewFolderList().remove(i);
                                    }
                                }
                                break folderLoop;
                            }
                        }
                    }
                }
                // Playlist entries are matched by title, artist and album rather than by id, since
                // their ids are member row ids. Each match deletes that member row through the
                // members URI of the playlist it was found in. MyApp's playlists are rebuilt once,
                // after all of them have been checked.
                for(int i=0;i<((MyApp)getApplicationContext()).getterPlaylists().size();i++){       //remove song from all playlists that contain it
                    for(int j=0;j<((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().size();j++){
                        if(title.equals(((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(j).getTitle()) && (artist.equals(((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(j).getArtist())) && (album.equals(((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(j).getAlbum()))){
                            long memberId;
                            memberId=((MyApp)getApplicationContext()).getterPlaylists().get(i).getArray().get(j).getID();
                            ContentResolver contentResolver = getContentResolver();

                            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", ((MyApp)getApplicationContext()).getterPlaylists().get(i).getID());

                            int cnt = contentResolver.delete(uri, MediaStore.Audio.Playlists.Members._ID + "=?", new String[] { Long.toString(memberId) });

                        }
                    }
                }
                ((MyApp)getApplicationContext()).getterPlaylists().clear();
                ((MyApp)getApplicationContext()).getPlaylists();
                c.moveToNext();
            }
            ContentResolver cr = getContentResolver();

            // The media row is deleted only after the in-memory lists are updated. The next loop
            // rewinds the same cursor to read DATA, column 1 of the projection, for the file path.
            int rows = cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{ String.valueOf(songid) });
            c.moveToFirst();
            // A failed file delete is logged, and a SecurityException only moves on to the next
            // row. Neither stops the method, so notifyPages still runs.
            while (!c.isAfterLast()) {
                String name = c.getString(1);
                File f = new File(name);
                try {
                    if (!f.delete()) {
                        Log.e("MusicUtils", "Failed to delete file " + name);
                    }
                    c.moveToNext();
                } catch (SecurityException ex) {
                    c.moveToNext();
                }

            }
            c.close();
            notifyPages();

        }
    }

    /**
     * The pages that the pager keeps alive read MyApp's lists through their own adapters. A
     * delete, here or on another screen, changes those lists, so each adapter is told.
     */
    private void notifyPages() {
        MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        if (mf == null) {
            return;
        }
        for (Fragment page : mf.getChildFragmentManager().getFragments()) {
            for (int id : new int[]{android.R.id.list, R.id.tab2_gridview, R.id.tab3_gridview}) {
                View list = page.getView() == null ? null : page.getView().findViewById(id);
                if (list instanceof AdapterView && ((AdapterView) list).getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) ((AdapterView) list).getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Returns null instead of throwing when the context has no resolver or the provider raises
     * UnsupportedOperationException; other exceptions propagate. Callers must check for null and
     * close the cursor themselves.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;
        try {
            ContentResolver r = context.getContentResolver();
            if (r == null) {
                return null;
            }
            c = r.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
        return c;
    }
    /**
     * Shows MainFragment's tab layout again. It expects the fragment to be attached under its tag.
     */
    public void setTabVisible(){
        MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        mf.getTabLayout().setVisibility(View.VISIBLE);
    }
    /**
     * Only the first result, READ_EXTERNAL_STORAGE, decides the outcome. On grant the activity
     * restarts with the same intent, so onCreate reaches the loading branch. On denial, or on the
     * empty result of an interrupted request, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case READEX: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
                return;
            }
            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Back never finishes this activity. The tabs are made visible and, when MainFragment is
     * found, the whole task moves to the background, so this activity and MyApp's state are kept.
     */
    @Override
    public void onBackPressed() {

        setTabVisible();
        MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        if(mf instanceof MainFragment) {
            moveTaskToBack(true);
        }

    }
    /**
     * Takes the tapped view but does not read it. It routes the same way as drawer row 0, but does
     * not close the drawer and slides from the bottom. Nothing happens without a current song.
     */
    public void playingNow(View v){
        if(((MyApp)getApplication()).getCurrentSong()!=null) {
            if(mInterstitialAd!=null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }else {
                Intent i = new Intent(this, PlayingNow.class);
                startActivity(i);
                this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
            }


        }
    }
    /**
     * Builds the controller only once. The first listener plays next and the second plays
     * previous; each acts only when the current song has entry 0 and the song list exists, and any
     * exception there, such as a null current song, is ignored. setMediaPlayer(this) routes the
     * bar's controls back to this activity. Later calls only invalidate the existing controller.
     */
    public void setController(){

        if(controller==null) {
            controller = new MusicController(this,false);
            controller.setPrevNextListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (((MyApp) getApplicationContext()).getCurrentSong()[0] != null && ((MyApp) getApplicationContext()).getterSongList() != null) {
                            playNext();
                        }
                    }catch (Exception e) {

                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (((MyApp) getApplicationContext()).getCurrentSong()[0] != null && ((MyApp) getApplicationContext()).getterSongList() != null) {
                            playPrev();
                        }
                    }catch (Exception e){

                    }
                }
            });

            controller.setMediaPlayer(this);

            MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
            if (controller != null && mf != null) {
                // The bar is anchored to the framecontroller view inside MainFragment's root. When
                // the fragment is not found yet, the controller is still enabled but has no
                // anchor.
                controller.setAnchorView((FrameLayout) mf.getRootview().findViewById(R.id.framecontroller));
            }
            controller.setEnabled(true);
        }else{
            controller.invalidate();
        }

    }
    /**
     * Records 0 as the current activity in MyApp before the superclass runs; onResume records it
     * again.
     */
    @Override
    protected void  onStart(){
        ((MyApp)getApplication()).setCurrentActivity(0);
        super.onStart();

    }

    /**
     * Starts playback from a tapped song row. The view's tag is the song's index in the list shown
     * on the current pager page: page 0 is all songs, 1 the current artist, 2 the current album, 3
     * the current folder, 4 the current playlist.
     */
    public void songPicked(View view){
        int songNumber= Integer.parseInt(view.getTag().toString());
        ((MyApp)getApplication()).setResetNpause(false);
        ((MyApp)getApplication()).setFirstpause(false);
        MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        int currentPage=mf.getmPager().getCurrentItem();
        if (currentPage==1) {
            // Without shuffle, the service gets the source list, MyApp gets two copies (current
            // and unshuffled), and playback starts at the tapped index. With shuffle, the current
            // list is randomizeArray's result with the tapped song first, so playback starts at 0,
            // while the unshuffled copy keeps source order. Example: tag 2 in [A,B,C,D] plays C
            // either way.
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterArtistList().get(((MyApp) getApplication()).getCurrentArtist()).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(((MyApp) getApplication()).getCurrentArtist()).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(((MyApp) getApplication()).getCurrentArtist()).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            }else{
                int position=Integer.parseInt(view.getTag().toString());
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterArtistList().get(((MyApp) getApplication()).getCurrentArtist()).getArray(),position));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(((MyApp) getApplication()).getCurrentArtist()).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        } else if(currentPage==2){
            // Same pattern over the album at MyApp's current album index.
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterAlbumList().get(((MyApp) getApplication()).getCurrentAlbum()).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(((MyApp) getApplication()).getCurrentAlbum()).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(((MyApp) getApplication()).getCurrentAlbum()).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            }else{
                int position=Integer.parseInt(view.getTag().toString());
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterAlbumList().get(((MyApp) getApplication()).getCurrentAlbum()).getArray(),position));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(((MyApp) getApplication()).getCurrentAlbum()).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }else if(currentPage==3){
            // Same pattern over the folder at MyApp's current folder index.
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getNewFolderList().get(((MyApp) getApplication()).getCurrentFolder()).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getNewFolderList().get(((MyApp) getApplication()).getCurrentFolder()).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getNewFolderList().get(((MyApp) getApplication()).getCurrentFolder()).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            }else{
                // setCurrentSongList must come before setList here, because the service is given
                // whatever getCurrentSongList returns.
                int position=Integer.parseInt(view.getTag().toString());
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getNewFolderList().get(((MyApp) getApplication()).getCurrentFolder()).getArray(),position));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());

                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getNewFolderList().get(((MyApp) getApplication()).getCurrentFolder()).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }else if(currentPage==0){
            // The tag indexes the full song list, and the service gets that list itself.
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterSongList());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterSongList()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterSongList()));
                ((MyApp)getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            }else{
                int position=Integer.parseInt(view.getTag().toString());
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterSongList(),position));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterSongList()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }else if(currentPage==4){

            // Same pattern over the playlist at MyApp's current playlist index.
            if(((MyApp)getApplication()).getShuffle()==false) {
                ((MyApp)getApplication()).getMusicSrv().setList(((MyApp)getApplication()).getterPlaylists().get(((MyApp)getApplication()).getCurrentPlaylist()).getArray());
                ((MyApp)getApplication()).setCurrentSongList(new  ArrayList<Song>(((MyApp)getApplication()).getterPlaylists().get(((MyApp)getApplication()).getCurrentPlaylist()).getArray()));
                ((MyApp)getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp)getApplication()).getterPlaylists().get(((MyApp)getApplication()).getCurrentPlaylist()).getArray()));

                ((MyApp)getApplication()).getMusicSrv().setSong(Integer.parseInt(view.getTag().toString()));
            }else{
                int position=Integer.parseInt(view.getTag().toString());

                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterPlaylists().get(((MyApp) getApplication()).getCurrentPlaylist()).getArray(),position));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp)getApplication()).getterPlaylists().get(((MyApp)getApplication()).getCurrentPlaylist()).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }

        // playSong runs after setSong, so the new index is already in place. When nothing was
        // playing, the bar is also shown with timeout 0. In both branches, a paused state leads to
        // setController and a cleared paused flag.
        if(((MyApp)getApplication()).getMusicSrv().isPng()==false) {
            (((MyApp)getApplication()).getMusicSrv()).playSong();
            if (((MyApp)getApplication()).getPlaybackPaused()) {

                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);

            }
            controller.show(0);
        }else {
            (((MyApp)getApplication()).getMusicSrv()).playSong();
            if (((MyApp) getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }

    }

    /**
     * Plays a whole artist, album, folder or playlist: songNumber indexes that collection on the
     * current page, not a song. Playback starts at index 0. Shuffled, randomizeArray with position
     * 0 keeps the collection's first song in front and shuffles the rest. On page 0 songNumber is
     * not read, and the full song list plays.
     */
    public void songPicked2(int songNumber){
        ((MyApp)getApplication()).setResetNpause(false);
        ((MyApp)getApplication()).setFirstpause(false);
        MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        int currentPage=mf.getmPager().getCurrentItem();
        if (currentPage==1) {
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterArtistList().get(songNumber).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(songNumber).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(songNumber).getArray()));
                ((MyApp)getApplication()).getMusicSrv().setSong(0);
            }else{
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterArtistList().get(songNumber).getArray(),0));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterArtistList().get(songNumber).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        } else if(currentPage==2){
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterAlbumList().get(songNumber).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(songNumber).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(songNumber).getArray()));
                ((MyApp)getApplication()).getMusicSrv().setSong(0);
            }else{
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterAlbumList().get(songNumber).getArray(),0));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterAlbumList().get(songNumber).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }else if(currentPage==3){
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getNewFolderList().get(songNumber).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getNewFolderList().get(songNumber).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getNewFolderList().get(songNumber).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }else{
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getNewFolderList().get(songNumber).getArray(),0));
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getNewFolderList().get(songNumber).getArray()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }else if(currentPage==0){
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterSongList());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterSongList()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterSongList()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }else{
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterSongList(),0));

                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterSongList()));
                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }else if(currentPage==4){

            ((MyApp) getApplicationContext()).setCurrentPlaylistId(((MyApp) getApplicationContext()).getterPlaylists().get(songNumber).getID());
            // For playlists, the playlist id is stored in MyApp just before this check; the list
            // handling then matches the other pages.
            if(((MyApp) getApplication()).getShuffle()==false) {
                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getterPlaylists().get(songNumber).getArray());
                ((MyApp) getApplication()).setCurrentSongList(new ArrayList<Song>(((MyApp) getApplication()).getterPlaylists().get(songNumber).getArray()));
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterPlaylists().get(songNumber).getArray()));

                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }else{
                ((MyApp) getApplication()).setCurrentSongList(randomizeArray(((MyApp) getApplication()).getterPlaylists().get(songNumber).getArray(),0));

                ((MyApp) getApplication()).getMusicSrv().setList(((MyApp) getApplication()).getCurrentSongList());
                ((MyApp) getApplication()).setCurrentUnshuffledSongList(new ArrayList<Song>(((MyApp) getApplication()).getterPlaylists().get(songNumber).getArray()));

                ((MyApp) getApplication()).getMusicSrv().setSong(0);
            }
        }

        // Ends the same way as songPicked: play, set the controller up again after a pause, and
        // show the bar when nothing was playing before.
        if(((MyApp)getApplication()).getMusicSrv().isPng()==false) {
            ((MyApp)getApplication()).getMusicSrv().playSong();
            if (((MyApp)getApplication()).getPlaybackPaused()) {

                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);

            }

            controller.show(0);
        }else {

            ((MyApp)getApplication()).getMusicSrv().playSong();
            if (((MyApp) getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp) getApplication()).setPlaybackPaused(false);
            }
        }
    }

    //writes the song's tags back to the media store
    public void editSong(Song s){
        ContentResolver cr = getContentResolver();
        Uri trackUri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The song's own row, whose track number and year are written back unchanged.
        String selection = MediaStore.Audio.Media._ID + "=?";
        Cursor trackCursor = cr.query(trackUri, new String[]{MediaStore.Audio.Media._ID,MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.YEAR},selection,new String[]{String.valueOf(s.getID())},null);
        int track=0;
        int year=0;
        // When the row is missing or the query returns null, track and year stay 0 and are written
        // back as 0. The _id selection allows at most one row, so the loop reads it once.
        if(trackCursor!=null && trackCursor.moveToFirst()){
            int trackColumn=trackCursor.getColumnIndex(MediaStore.Audio.Media.TRACK);
            int yearColumn=trackCursor.getColumnIndex(MediaStore.Audio.Media.YEAR);
            do{
                track=trackCursor.getInt(trackColumn);
                year=trackCursor.getInt(yearColumn);

            }while(trackCursor.moveToNext());
            trackCursor.close();
        }
        ContentValues values=new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE,s.getTitle());
        values.put(MediaStore.Audio.Media.ARTIST,s.getArtist());
        values.put(MediaStore.Audio.Media.ALBUM,s.getAlbum());
        values.put(MediaStore.Audio.Media.ALBUM_ID,s.getAlbumId());
        values.put(MediaStore.Audio.Media.DATA,s.getData());
        values.put(MediaStore.Audio.Media.YEAR,year);
        values.put(MediaStore.Audio.Media.TRACK,track);

        // Only the row with the song's id is updated. The values also carry DATA and ALBUM_ID from
        // the Song object, so those columns take whatever the object holds.
        cr.update(trackUri, values, "_id=?", new String[]{String.valueOf(s.getID())});
    }

    /**
     * Refreshes the controller's text and art from MyApp's current song. It needs a non-null
     * controller and a current song whose entry 3 parses as an int.
     */
    public void updateAfterDestroy(){
        controller.setTextForSong(((MyApp)getApplication()).getCurrentSong()[0]);
        controller.setTextForArtist(((MyApp)getApplication()).getCurrentSong()[1]);
        controller.setNowArt(((MyApp)getApplication()).getCurrentSong()[2],Integer.parseInt(((MyApp)getApplication()).getCurrentSong()[3]));
        controller.show(0);
    }



    /**
     * Returns a new list whose first element is the picked song and the rest shuffled; the list
     * passed in is left untouched. Example: [A,B,C,D] with position 2 gives C first, then A, B and D
     * in random order, such as [C,D,A,B]. position must be a valid index, so an empty list throws.
     */
    public ArrayList randomizeArray(ArrayList list, int position){
        ArrayList<Song> tempList =new ArrayList<Song>(list);
        Song s=tempList.get(position);
        tempList.remove(position);
        Collections.shuffle(tempList);
        // Inserting at 0 shifts the shuffled songs right by one, so the result is as long as the
        // input.
        tempList.add(0,s);
        return tempList;
    }
    /**
     * The tag is the artist's index. MyApp stores the artist title through setSt2 and the index
     * through setCurrentArtist, which songPicked later uses to build its list. DetailActivity
     * receives the art and the getIsArtUri flag as two strings, the fragment key tab2s, and the
     * index as viewNum.
     */
    public void artistPicked(View v) {
        ((MyApp) getApplication()).setSt2(((MyApp) getApplication()).getterArtistList().get(Integer.parseInt(v.getTag().toString())).getTitle());
        ((MyApp) getApplication()).setCurrentArtist(Integer.parseInt(v.getTag().toString()));
        Intent i = new Intent(this, DetailActivity.class);
        i.putExtra("artist_image", new String[]{((MyApp) getApplication()).getterArtistList().get(Integer.parseInt(v.getTag().toString())).getArt(), Integer.toString(((MyApp) getApplication()).getterArtistList().get(Integer.parseInt(v.getTag().toString())).getIsArtUri())});
        i.putExtra("fragment", "tab2s");
        i.putExtra("viewNum", Integer.parseInt(v.getTag().toString()));
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
    /**
     * Finds the artist by exact title. The loop does not stop at a match, so the last match wins;
     * with no match, position stays 0 and the first artist opens.
     */
    public void artistPicked2(String title) {
        int position = 0;
        for (int i = 0; i < ((MyApp) getApplicationContext()).getterArtistList().size(); i++) {
            if (title.equals(((MyApp) getApplicationContext()).getterArtistList().get(i).getTitle())) {
                position = i;
            }
        }
        ((MyApp) getApplication()).setSt2(((MyApp) getApplication()).getterArtistList().get(position).getTitle());
        ((MyApp) getApplication()).setCurrentArtist(position);
        Intent i = new Intent(this, DetailActivity.class);
        i.putExtra("artist_image", new String[]{((MyApp) getApplication()).getterArtistList().get(position).getArt(), Integer.toString(((MyApp) getApplication()).getterArtistList().get(position).getIsArtUri())});
        i.putExtra("fragment", "tab2s");
        i.putExtra("viewNum", position);
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
    /**
     * Stores the playlist title, its index and its id in MyApp. No artist_image extra is sent for
     * playlists.
     */
    public void playlistPicked(View v){
        ((MyApp)getApplication()).setSt5(((MyApp)getApplication()).getterPlaylists().get(Integer.parseInt(v.getTag().toString())).getTitle());
        long playlistId=((MyApp)getApplication()).getterPlaylists().get(Integer.parseInt(v.getTag().toString())).getID();
        ((MyApp)getApplication()).setCurrentPlaylist(Integer.parseInt(v.getTag().toString()));
        ((MyApp)getApplication()).setCurrentPlaylistId(playlistId);
        Intent i=new Intent(this,DetailActivity.class);
        i.putExtra("fragment","tab5s");
        i.putExtra("viewNum",Integer.parseInt(v.getTag().toString()));
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Works like artistPicked, but the first artist_image entry is the album's getID and the
     * fragment key is tab3s.
     */
    public void albumPicked(View v) {
        ((MyApp) getApplication()).setSt3(((MyApp) getApplication()).getterAlbumList().get(Integer.parseInt(v.getTag().toString())).getTitle());
        ((MyApp) getApplication()).setCurrentAlbum(Integer.parseInt(v.getTag().toString()));
        Intent i = new Intent(this, DetailActivity.class);
        i.putExtra("artist_image", new String[]{((MyApp) getApplication()).getterAlbumList().get(Integer.parseInt(v.getTag().toString())).getID(), Integer.toString(((MyApp) getApplication()).getterAlbumList().get(Integer.parseInt(v.getTag().toString())).getIsArtUri())});
        i.putExtra("fragment", "tab3s");
        i.putExtra("viewNum", Integer.parseInt(v.getTag().toString()));
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Same title search as artistPicked2: the last match wins, and with no match the first album
     * opens.
     */
    public void albumPicked2(String title) {
        int position = 0;
        for (int i = 0; i < ((MyApp) getApplicationContext()).getterAlbumList().size(); i++) {
            if (title.equals(((MyApp) getApplicationContext()).getterAlbumList().get(i).getTitle())) {
                position = i;
            }
        }
        ((MyApp) getApplication()).setSt3(((MyApp) getApplication()).getterAlbumList().get(position).getTitle());
        ((MyApp) getApplication()).setCurrentAlbum(position);
        Intent i = new Intent(this, DetailActivity.class);
        i.putExtra("artist_image", new String[]{((MyApp) getApplication()).getterAlbumList().get(position).getID(), Integer.toString(((MyApp) getApplication()).getterAlbumList().get(position).getIsArtUri())});
        i.putExtra("fragment", "tab3s");
        i.putExtra("viewNum", position);
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
    /**
     * St4 holds the folder's path rather than a title. The fragment key is tab4s.
     */
    public void folderPicked(View v) {
        ((MyApp)getApplication()).setSt4(((MyApp)getApplication()).getNewFolderList().get(Integer.parseInt(v.getTag().toString())).getPath());
        ((MyApp)getApplication()).setCurrentFolder(Integer.parseInt(v.getTag().toString()));
        Intent i=new Intent(this,DetailActivity.class);
        i.putExtra("artist_image", new String[]{((MyApp)getApplication()).getNewFolderList().get(Integer.parseInt(v.getTag().toString())).getArt(),Integer.toString(((MyApp)getApplication()).getNewFolderList().get(Integer.parseInt(v.getTag().toString())).getIsArtUri())});
        i.putExtra("fragment","tab4s");
        i.putExtra("viewNum",Integer.parseInt(v.getTag().toString()));
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Returns 0 unless the service exists, is bound and is playing, so the bar reads position 0
     * while playback is paused.
     */
    public int getCurrentPosition() {
        if(((MyApp)getApplication()).getMusicSrv()!=null && ((MyApp)getApplication()).getMusicBound())
            if(((MyApp)getApplication()).getMusicSrv().isPng())
                return( (MyApp)getApplication()).getMusicSrv().getPosn();
            else return 0;
        else return 0;
    }
    /**
     * Read from MyApp's stored duration rather than from the service.
     */
    public int getDuration() {
        if((((MyApp)getApplicationContext()).getDuration()!=0))
            return ((MyApp)getApplicationContext()).getDuration();
        else return 0;
    }
    /**
     * Always reports 0.
     */
    public int getBufferPercentage() {
        return 0;
    }
    /**
     * False when the service is missing or not bound, even if MyApp has a current song.
     */
    public boolean isPlaying() {
        if(((MyApp)getApplication()).getMusicSrv()!=null && ((MyApp)getApplication()).getMusicBound())
            return ((MyApp)getApplication()).getMusicSrv().isPng();
        return false;
    }
    /**
     * Sets MyApp's playbackPaused, which the call listener and songPicked check, then pauses the
     * service. The service must exist.
     */
    public void pause() {
        ((MyApp)getApplication()).setPlaybackPaused(true);
        ((MyApp)getApplication()).getMusicSrv().pausePlayer();
    }
    /**
     * Passes the position straight to the service, which must exist.
     */
    public void seekTo(int pos) {
        ((MyApp)getApplication()).getMusicSrv().seek(pos);
    }
    /**
     * Clears playbackPaused before resuming, which keeps the call listener's idle branch from
     * treating this as a call pause.
     */
    public void start() {
        ((MyApp)getApplication()).setPlaybackPaused(false);
        ((MyApp)getApplication()).getMusicSrv().go();
    }

    /**
     * Pause, seek backward and seek forward are always enabled.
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
    /**
     * Always 0; selectItem reads the service's own session through getAudioSession instead.
     */
    public int getAudioSessionId() {
        return 0;
    }
    /**
     * bybutton is true only while the service's playNext runs and is reset right after.
     * resetNpause and firstpause are cleared first, so a pending firstpause no longer pauses the
     * next track.
     */
    public void playNext(){
        MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        ((MyApp)getApplication()).setBybutton(true);
        ((MyApp)getApplication()).setResetNpause(false);
        ((MyApp)getApplication()).setFirstpause(false);
        if(((MyApp)getApplication()).getMusicSrv().isPng()==false) {
            ((MyApp)getApplication()).getMusicSrv().playNext();
            if (((MyApp)getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }

        // When nothing was playing, the bar is shown, following the same pattern as songPicked.
        controller.show(0);}else{
            ((MyApp)getApplication()).getMusicSrv().playNext();
            if (((MyApp)getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
        }
        ((MyApp)getApplication()).setBybutton(false);
    }
    /**
     * Mirrors playNext, calling the service's playPrev instead.
     */
    public void playPrev(){
        MainFragment mf = (MainFragment) getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        ((MyApp)getApplication()).setBybutton(true);
       ((MyApp)getApplication()).setResetNpause(false);
        ((MyApp)getApplication()).setFirstpause(false);
        if(((MyApp)getApplication()).getMusicSrv().isPng()==false) {
            ((MyApp)getApplication()).getMusicSrv().playPrev();
            if (((MyApp)getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }

            controller.show(0);
        }else{
            ((MyApp)getApplication()).getMusicSrv().playPrev();
            if (((MyApp)getApplication()).getPlaybackPaused()) {
                setController();
                ((MyApp)getApplication()).setPlaybackPaused(false);
            }
        }
        ((MyApp)getApplication()).setBybutton(false);
    }


    /**
     * Marks that a pause happened, so the next onResume sets the controller up again.
     */
    @Override
    protected void onPause(){
        super.onPause();
        if(paused==false){
            paused=true;
        }

    }
    /**
     * Every resume refreshes the pager's adapters. setController runs only after a pause; the
     * first resume after onCreate only updates the play/pause button of a controller that must
     * already be set.
     */
    @Override
    protected void onResume(){
        super.onResume();
        ((MyApp)getApplication()).setCurrentActivity(0);
        notifyPages();
        if(paused){
           setController();
           paused=false;
        }else {

            controller.updatePausePlayOnly();
        }
    }
    /**
     * Saves state to MyApp's preferences: the current song list as Gson JSON, the equalizer
     * enabled flag, the reverb, preset, virtualizer and bass boost values, and five custom band
     * values. Each write is its own edit().apply(), so values written before an exception stay
     * saved, and any exception, such as a missing service, skips the remaining writes.
     * eqCustomValues needs at least five entries.
     */
    @Override
    protected  void onStop(){
        try{

            Gson gs = new Gson();
            String json = gs.toJson(((MyApp) getApplicationContext()).getCurrentSongList());
            ((MyApp)getApplication()).getPrefs().edit().putString("com.talnorix.kostas.listfragment.mylist", json).apply();
            ((MyApp)getApplication()).getPrefs().edit().apply();
            ((MyApp)getApplication()).getPrefs().edit().putBoolean("com.talnorix.kostas.listfragment.equalizerEnabled",((MyApp)getApplication()).getIsEqualizerEnabled()).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.reverbSetting",((MyApp)getApplication()).getMusicSrv().getmEqHelper().getReverbSettingInt()).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqSetting",((MyApp)getApplication()).getMusicSrv().getmEqHelper().getEqSetting()).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.virtualizer",((MyApp)getApplication()).getMusicSrv().getmEqHelper().getVirtualizerLevel()).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.bassBoost",((MyApp)getApplication()).getMusicSrv().getmEqHelper().getBassBoostLevel()).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom1",((MyApp)getApplication()).getMusicSrv().getmEqHelper().eqCustomValues[0]).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom2",((MyApp)getApplication()).getMusicSrv().getmEqHelper().eqCustomValues[1]).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom3",((MyApp)getApplication()).getMusicSrv().getmEqHelper().eqCustomValues[2]).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom4",((MyApp)getApplication()).getMusicSrv().getmEqHelper().eqCustomValues[3]).apply();
            ((MyApp)getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom5",((MyApp)getApplication()).getMusicSrv().getmEqHelper().eqCustomValues[4]).apply();
        }catch (Exception e){


        }

        // The song position is written outside the try, and only when the service exists.
        if(((MyApp)getApplicationContext()).getMusicSrv()!=null) {
            ((MyApp) getApplication()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.position", ((MyApp)getApplicationContext()).getMusicSrv().getSongPosn()).apply();
        }
        super.onStop();
    }
    /**
     * Unregisters the receivers registered in onCreate, and stops the call listener; the next
     * onCreate registers its own.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver3);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver4);
        TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE));
        if(telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        Log.v(TAG, "mainactivity OnDestroy  ");
        super.onDestroy();
    }
    /**
     * Runs in the background: it decodes the image file at path through MediaStore and writes it
     * as PNG into the app's private files directory under filename. onPostExecute then shows the
     * outcome as a toast on the main thread.
     */
    public class SaveImageTask extends AsyncTask<byte[], Void, Void>
    {

        /**
         * Outcome text, set in doInBackground and read in onPostExecute. It stays null when
         * decoding fails, because that path returns before setting it.
         */
        String result = null;
        String path;
        String filename;
        Context con;

        public SaveImageTask(Context con, String path, String filename)
        {
            this.path = path;
            this.filename = filename;
            this.con = con;
        }


        @Override
        protected Void doInBackground(byte[]... imageDatas)
        {
            Uri imageUri = Uri.parse("file://" + this.path);
            Bitmap b = null;
            try {
                b = MediaStore.Images.Media.getBitmap(
                        MainActivity.this.getContentResolver(), imageUri);

            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                return null;
            }

            try
            {
                File f = new File(con.getFilesDir(), this.filename);
                // createNewFile does nothing when the file already exists. The FileOutputStream
                // below truncates and overwrites the file either way.
                f.createNewFile();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
                byte[] bitmapdata = stream.toByteArray();

                FileOutputStream out = new FileOutputStream(f);
                // The finally block closes the stream even if write or flush throws, and the
                // IOException still reaches the outer catch, which records the failure.
                try {
                    out.write(bitmapdata);
                    out.flush();
                } finally {
                    out.close();
                }

                result = this.filename + " image Saved";
                Log.v(TAG, result);
            }
            catch (IOException e)
            {
                result = this.filename + " image Failure";
                Log.v(TAG, result);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            Toast.makeText(con, result, Toast.LENGTH_SHORT).show();
        }

    }

}

/*
 * Turns taps on the playback notification and media-button presses into commands on the music
 * service held by MyApp, setting the shared MyApp flags (resetNpause, firstpause, playbackPaused,
 * bybutton) around each service call. onReceive first checks that the service exists. If it does,
 * it acts on the intent action, then makes the play and pause buttons of both notification layouts
 * match the new playing state, and reposts the notification unless the action was delete. Any
 * exception on that path is logged and clears bybutton.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class NotificationBroadcast extends BroadcastReceiver {
    private static final String TAG = "MyActivity";
    /**
     * Notification id used both to repost the status notification and to cancel it on delete, so
     * the two stay paired.
     */
    private static final int NOTIFY_ID = 11125;
    /**
     * onReceive compares intent.getAction() to these strings exactly, so the intents attached to
     * the notification buttons must carry the same values.
     */
    public static final String NOTIFY_PREVIOUS = "com.talnorix.kostas.listfragment.previous";
    public static final String NOTIFY_DELETE = "com.talnorix.kostas.listfragment.delete";
    public static final String NOTIFY_PAUSE = "com.talnorix.kostas.listfragment.pause";
    public static final String NOTIFY_PLAY = "com.talnorix.kostas.listfragment.play";
    public static final String NOTIFY_NEXT = "com.talnorix.kostas.listfragment.next";

    /**
     * Set only by the one-argument constructor; onReceive works with the context passed to it and
     * never reads this field.
     */
    Context mContext;

    public NotificationBroadcast(Context context) {
        mContext = context;
    }

    /**
     * getClass() gives the runtime class, so a subclass instance reports the subclass name,
     * package included.
     */
    public String ComponentName() // Used to get the class name
    {
        return getClass().getName();
    }

    /**
     * A receiver declared in the manifest is built by the system through this no-argument
     * constructor, which leaves mContext null.
     */
    public NotificationBroadcast() {

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.v(TAG, "ON RECEIVE FLAG " + intent.getFlags());

        try {
            // Three cases: with no service instance and no MyApp reference, the service is
            // recreated and the incoming action is dropped. With a MyApp reference, the action is
            // handled. If MusicService.hasInstance() is true but MyApp holds no reference, neither
            // branch runs and nothing happens.
            if (!MusicService.hasInstance() && ((MyApp)context.getApplicationContext()).getMusicSrv()==null ) {
                //service is not running, recreate it
                ((MyApp)context.getApplicationContext()).setPermissionsCheck(true);

                ((MyApp)context.getApplicationContext()).recreateService();
            } else if ( ((MyApp)context.getApplicationContext()).getMusicSrv()!=null ) {

                // This is a separate if, not part of the chain below, so after a media key the
                // NOTIFY_ chain matches nothing but the button sync and repost at the end still
                // run.
                if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                    Log.v(TAG, "notify ACTION  FLAG action media");


                    KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                    // Only the key-down half of a press acts, so a down/up pair triggers once; the
                    // early return also skips the notification refresh.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return;

                    /* 	Determine which key code the event was sent from. 	*/
                    switch (event.getKeyCode()) {
                        // bybutton is true only for the duration of playPrev and is cleared right
                        // after. resetNpause and playbackPaused are cleared first, so the new
                        // track counts as playing.
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            ((MyApp)context.getApplicationContext()).setResetNpause(false);
                            ((MyApp)context.getApplicationContext()).setBybutton(true);
                            ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                            ((MyApp)context.getApplicationContext()).getMusicSrv().playPrev();
                            ((MyApp)context.getApplicationContext()).setBybutton(false);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            ((MyApp)context.getApplicationContext()).setResetNpause(false);
                            ((MyApp)context.getApplicationContext()).setBybutton(true);
                            ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                            ((MyApp)context.getApplicationContext()).getMusicSrv().playNext();
                            ((MyApp)context.getApplicationContext()).setBybutton(false);
                            break;
                        // The headset hook falls through to the same play/pause toggle.
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            // When resetNpause or firstpause is set, the toggle starts the current
                            // song from the beginning with playSong and clears both flags, rather
                            // than resuming with go(). Otherwise it pauses or resumes according to
                            // isPng().
                            if (!((MyApp)context.getApplicationContext()).getResetNpause() && !((MyApp)context.getApplicationContext()).getFirstpause()) {
                                if (((MyApp)context.getApplicationContext()).getMusicSrv().isPng()) {
                                    ((MyApp)context.getApplicationContext()).setPlaybackPaused(true);
                                    ((MyApp)context.getApplicationContext()).getMusicSrv().pausePlayer();
                                } else {
                                    ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                                    ((MyApp)context.getApplicationContext()).getMusicSrv().go();
                                }
                            } else {
                                ((MyApp)context.getApplicationContext()).setResetNpause(false);
                                ((MyApp)context.getApplicationContext()).setFirstpause(false);
                                ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                                ((MyApp)context.getApplicationContext()).getMusicSrv().playSong();
                            }
                            break;
                    }
                }

                // Same split as the toggle above, but this action only ever starts playback and
                // never pauses.
                if (intent.getAction().equals(NOTIFY_PLAY)) {
                    Log.v(TAG, "notify play");
                    if (!((MyApp)context.getApplicationContext()).getResetNpause() && !((MyApp)context.getApplicationContext()).getFirstpause()) {
                        ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().go();
                    } else {
                        ((MyApp)context.getApplicationContext()).setResetNpause(false);
                        ((MyApp)context.getApplicationContext()).setFirstpause(false);
                        ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().playSong();
                    }
                } else if (intent.getAction().equals(NOTIFY_PAUSE)) {
                    Log.v(TAG, "notify pause");
                    ((MyApp)context.getApplicationContext()).setPlaybackPaused(true);
                    ((MyApp)context.getApplicationContext()).getMusicSrv().pausePlayer();
                } else if (intent.getAction().equals(NOTIFY_NEXT)) {
                    ((MyApp)context.getApplicationContext()).setResetNpause(false);
                    ((MyApp)context.getApplicationContext()).setBybutton(true);
                    ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                    ((MyApp)context.getApplicationContext()).getMusicSrv().playNext();
                    ((MyApp)context.getApplicationContext()).setBybutton(false);
                } else if ((intent.getAction().equals(NOTIFY_DELETE))) {
                    ((MyApp)context.getApplicationContext()).setPlaybackPaused(true);
                    // The player is paused only when firstpause is clear. A throw in any step ends
                    // this block silently, but the button sync below still runs.
                    try {
                        if (!((MyApp)context.getApplicationContext()).getFirstpause()) {
                            ((MyApp) context.getApplicationContext()).getMusicSrv().pausePlayer();
                        }
                        ((MyApp)context.getApplicationContext()).getMusicSrv().stopForeground(true);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().mNotifyManager.cancel(NOTIFY_ID);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().mNotifyManager.cancelAll();
                    }catch (Exception e) {

                    }

                } else if (intent.getAction().equals(NOTIFY_PREVIOUS)) {
                    ((MyApp)context.getApplicationContext()).setResetNpause(false);
                    ((MyApp)context.getApplicationContext()).setBybutton(true);
                    ((MyApp)context.getApplicationContext()).setPlaybackPaused(false);
                    ((MyApp)context.getApplicationContext()).getMusicSrv().playPrev();
                    ((MyApp)context.getApplicationContext()).setBybutton(false);
                }

                // Example: after NOTIFY_PAUSE, isPng() is false and playbackPaused is true, so
                // play is shown and pause hidden. Not playing with playbackPaused false also shows
                // pause. Both the small and the expanded layouts are changed so they agree.
                if (!((MyApp)context.getApplicationContext()).getMusicSrv().isPng()) {
                    if ( ((MyApp)context.getApplicationContext()).getPlaybackPaused()) {
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.contentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.contentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.GONE);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.bigContentView.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
                    } else {
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.contentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.contentView.setViewVisibility(R.id.status_bar_play, View.GONE);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
                        ((MyApp)context.getApplicationContext()).getMusicSrv().status.bigContentView.setViewVisibility(R.id.status_bar_play, View.GONE);
                    }
                } else {
                    ((MyApp)context.getApplicationContext()).getMusicSrv().status.contentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
                    ((MyApp)context.getApplicationContext()).getMusicSrv().status.contentView.setViewVisibility(R.id.status_bar_play, View.GONE);
                    ((MyApp)context.getApplicationContext()).getMusicSrv().status.bigContentView.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
                    ((MyApp)context.getApplicationContext()).getMusicSrv().status.bigContentView.setViewVisibility(R.id.status_bar_play, View.GONE);
                }

                // Edits to the RemoteViews only appear once the notification is posted again;
                // delete is skipped so the notification it just cancelled is not brought back.
                if (!intent.getAction().equals(NOTIFY_DELETE)) {
                    ((MyApp)context.getApplicationContext()).getMusicSrv().mNotifyManager.notify(NOTIFY_ID, ((MyApp)context.getApplicationContext()).getMusicSrv().status);
                }


            }
        } catch (Exception e) {
            // A failed action is logged, and the button flag it may have left set is cleared.
            Log.e(TAG, "notification action failed", e);
            ((MyApp)context.getApplicationContext()).setBybutton(false);
        }
    }

}

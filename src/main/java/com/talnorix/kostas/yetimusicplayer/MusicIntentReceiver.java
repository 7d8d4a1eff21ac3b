package com.talnorix.kostas.yetimusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by MusicService for ACTION_HEADSET_PLUG. Unplugging the headset (state 0) pauses
 * playback the way the rest of the app pauses: the paused flag first, then the service's
 * pausePlayer(). The sticky broadcast delivered at registration only reports the current state
 * and is ignored, and nothing is done unless the service is playing.
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    private static final String TAG = "MyActivity";
    private MusicService musicService;

    public MusicIntentReceiver(MusicService service) {
        musicService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
            int state = intent.getIntExtra("state", -1);
            Log.v(TAG, "headset state " + state);
            if (state == 0 && musicService.isPng()) {
                ((MyApp) musicService.getApplicationContext()).setPlaybackPaused(true);
                musicService.pausePlayer();
            }
        }
    }
}

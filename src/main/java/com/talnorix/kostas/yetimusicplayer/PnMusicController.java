package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.view.View;

/**
 * The player bar of PlayingNow: MusicController's bar without art (the screen shows it above),
 * laid out by pn_music_controller.xml. Its MediaPlayerControl is MusicController's. It keeps the
 * duration and position it last drew, so PlayingNow can save them while paused and draw them
 * again with setProgressG. Tapping it outside its buttons calls PlayingNow.replacePn(), which
 * swaps the art pager and the current playlist. replacePn() has no other caller, and it is the
 * only way to Current_Playlist, which PlayingNow's selectSong() and "recreator" rebuild expect.
 */
public class PnMusicController extends MusicController {

    private int globalDur;
    private int globalPos;

    /** useFastForward as in MusicController: not used. The context must be PlayingNow. */
    public PnMusicController(Context context, boolean useFastForward) {
        super(context, R.layout.pn_music_controller);
        getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayingNow) getContext()).replacePn();
            }
        });
    }

    public void show() {
        show(0);
    }

    /** Draws pos of dur (ms) given from outside, as if read from the player. */
    public void setProgressG(int dur, int pos) {
        drawProgress(pos, dur);
    }

    @Override
    protected void drawProgress(int position, int duration) {
        globalDur = duration;
        globalPos = position;
        super.drawProgress(position, duration);
    }

    public int getGlobalDur() {
        return globalDur;
    }

    public int getGlobalPos() {
        return globalPos;
    }
}

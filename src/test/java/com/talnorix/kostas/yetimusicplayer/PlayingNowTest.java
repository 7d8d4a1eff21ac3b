package com.talnorix.kostas.yetimusicplayer;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The playing-now screen, opened from the main screen's player bar while a song plays:
 * its art pager, its queue and its own player bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayingNowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;
    private ActivityController<PlayingNow> controller;
    private PlayingNow screen;

    /** Four songs (Alpha, Bravo by Ann; Charlie, Delta by Bob); plays the Songs tab's row i and opens the screen. */
    private void playAndOpen(int i) throws Exception {
        host = AppHost.launch(AppHost.musicFolder(tmp.getRoot(),
                "Ann/First/Alpha", "Ann/First/Bravo", "Bob/Live/Charlie", "Bob/Live/Delta"));
        MainFragment mf = (MainFragment) host.main().getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        Fragment songs = mf.getChildFragmentManager().findFragmentByTag("android:switcher:" + mf.getmPager().getId() + ":0");
        ((ListView) songs.getView().findViewById(android.R.id.list)).getChildAt(i).performClick();
        AppHost.idle();
        // the bar, outside its buttons
        host.main().getController().getChildAt(0).performClick();
        controller = AppHost.follow(host.main(), PlayingNow.class);
        screen = controller.get();
    }

    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentByTag("pnfragmentTag");
    }

    private MyViewPager pager() {
        return ((PnFragment) shown()).getmPager();
    }

    private ListView queue() {
        return ((Current_Playlist) shown()).getListView();
    }

    private void tapBar(int id) {
        screen.findViewById(R.id.pn_controller).findViewById(id).performClick();
        AppHost.idle();
    }

    /** Taps the bar outside its buttons, which swaps the art pager and the queue. */
    private void swapView() {
        screen.getPncontroller().getChildAt(0).performClick();
        AppHost.idle();
    }

    @Test
    public void showsThePlayingSongWithItsArtPage() throws Exception {
        playAndOpen(2);
        List<String> bar = AppHost.texts(screen.findViewById(R.id.pn_controller));
        assertTrue(bar.toString(), bar.containsAll(Arrays.asList("Charlie", "Bob")));
        assertEquals(2, pager().getCurrentItem());
        Fragment page = ((PnFragment) shown()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager().getId() + ":2");
        String album = Long.toString(host.app.getterSongList().get(2).getAlbumId());
        assertEquals(album, page.getArguments().getStringArray("cursong")[0]);
        // opening the screen leaves the song playing where it was
        assertTrue(host.player().isPlaying());
        assertEquals("Charlie", host.playing());
    }

    @Test
    public void nextMovesThePagerAndTheCheckedQueueRow() throws Exception {
        playAndOpen(1);
        tapBar(R.id.controller_next);
        assertEquals("Charlie", host.playing());
        assertEquals(2, pager().getCurrentItem());
        swapView();
        assertEquals(2, queue().getCheckedItemPosition());
        tapBar(R.id.controller_next);
        assertEquals("Delta", host.playing());
        assertEquals(3, queue().getCheckedItemPosition());
        assertTrue(AppHost.texts(screen.findViewById(R.id.pn_controller)).contains("Delta"));
    }

    @Test
    public void swipingBackPlaysThePreviousSong() throws Exception {
        playAndOpen(2);
        pager().setCurrentItem(1);
        AppHost.idle();
        assertEquals("Bravo", host.playing());
        assertTrue(host.player().isPlaying());
    }

    @Test
    public void tappingAQueueRowPlaysIt() throws Exception {
        playAndOpen(0);
        swapView();
        queue().getChildAt(2).performClick();
        AppHost.idle();
        assertEquals("Charlie", host.playing());
        assertTrue(host.player().isPlaying());
        assertEquals(2, queue().getCheckedItemPosition());
    }

    @Test
    public void pauseStopsThePlayer() throws Exception {
        playAndOpen(0);
        tapBar(R.id.controller_pause);
        assertFalse(host.player().isPlaying());
        assertTrue(host.app.getPlaybackPaused());
    }

    /**
     * "Play next" rebuilds the pager for the longer queue; that rebuild moves the pager back to
     * the playing song without playing anything else.
     */
    @Test
    public void aChangedQueueRebuildsThePagerWithoutChangingTheSong() throws Exception {
        playAndOpen(1);
        host.app.playnext(host.app.getCurrentSongList(), host.app.getterSongList().get(3), false);
        AppHost.idle();
        assertEquals(5, pager().getAdapter().getCount());
        assertEquals(1, pager().getCurrentItem());
        assertEquals("Bravo", host.playing());
        tapBar(R.id.controller_next);
        assertEquals("Delta", host.playing());
        assertEquals(2, pager().getCurrentItem());
    }

    /** The queue changes while the screen is stopped under another: it is rebuilt for the user's return. */
    @Test
    public void aQueueChangedWhileTheScreenIsStoppedShowsOnReturn() throws Exception {
        playAndOpen(1);
        controller.pause().saveInstanceState(new Bundle()).stop();
        host.app.playnext(host.app.getCurrentSongList(), host.app.getterSongList().get(3), false);
        AppHost.idle();
        controller.restart().resume();
        AppHost.idle();
        assertEquals(5, pager().getAdapter().getCount());
        assertEquals("Bravo", host.playing());
    }

    /** A rotation keeps the one restored art pager, and the next song still moves it. */
    @Test
    public void rotationKeepsOnePagerThatFollowsTheSong() throws Exception {
        playAndOpen(1);
        controller.recreate();
        screen = controller.get();
        AppHost.idle();
        int pagers = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            pagers += fragment instanceof PnFragment ? 1 : 0;
        }
        assertEquals(1, pagers);
        tapBar(R.id.controller_next);
        assertEquals(2, pager().getCurrentItem());
    }

    /** With the depth animation, the page swiped to ends fully shown. */
    @Test
    public void theDepthAnimationEndsWithThePageOpaque() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("aniPn", "4").commit();
        playAndOpen(1);
        pager().setCurrentItem(2, true);
        AppHost.frames(screen);
        Fragment page = ((PnFragment) shown()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager().getId() + ":2");
        assertEquals("Charlie", host.playing());
        assertEquals(1f, page.getView().getAlpha(), 0f);
    }
}

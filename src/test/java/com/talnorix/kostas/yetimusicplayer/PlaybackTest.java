package com.talnorix.kostas.yetimusicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing music from the Songs tab, the player bar, the queue, the notification, the
 * widget and the headset, each driven as a user (or the system) would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;

    /** Four songs; the Songs tab lists them by title: Alpha, Bravo, Charlie, Delta. */
    private void launch() throws Exception {
        host = AppHost.launch(AppHost.musicFolder(tmp.getRoot(),
                "Ann/First/Alpha", "Ann/First/Bravo", "Bob/Live/Charlie", "Bob/Live/Delta"));
    }

    private View songRow(int i) {
        MainFragment mf = (MainFragment) host.main().getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        Fragment page = mf.getChildFragmentManager().findFragmentByTag("android:switcher:" + mf.getmPager().getId() + ":0");
        return ((ListView) page.getView().findViewById(android.R.id.list)).getChildAt(i);
    }

    private void tapSong(int i) {
        songRow(i).performClick();
        AppHost.idle();
    }

    private void tapBar(int id) {
        host.main().findViewById(R.id.framecontroller).findViewById(id).performClick();
        AppHost.idle();
    }

    /** Opens the row's menu from its overflow button and picks the item with that title. */
    private void rowMenu(int i, int title) {
        songRow(i).findViewById(R.id.popup).performClick();
        AppHost.idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.main().getWindowManager())).getViews();
        ListView items = AppHost.find(windows.get(windows.size() - 1), ListView.class);
        String wanted = host.main().getString(title);
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            if (items.getAdapter().getItem(k).toString().equals(wanted)) {
                items.performItemClick(items.getChildAt(k), k, items.getAdapter().getItemId(k));
            }
        }
        AppHost.idle();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(11125);
    }

    /** Shows the notification's small view as the status bar would and taps the button. */
    private void tapNotification(int id) {
        View shown = notification().contentView.apply(host.app, new FrameLayout(host.app));
        shown.findViewById(id).performClick();
        AppHost.idle();
    }

    @Test
    public void tappingASongPlaysItAndTheBarShowsIt() throws Exception {
        launch();
        tapSong(2);
        assertTrue(host.player().isPlaying());
        assertEquals("Charlie", host.playing());
        List<String> bar = AppHost.texts(host.main().findViewById(R.id.framecontroller));
        assertTrue(bar.toString(), bar.containsAll(Arrays.asList("Charlie", "Bob")));
    }

    @Test
    public void pauseAndPlayOnTheBarToggle() throws Exception {
        launch();
        tapSong(0);
        tapBar(R.id.controller_pause);
        assertFalse(host.player().isPlaying());
        assertTrue(host.app.getPlaybackPaused());
        tapBar(R.id.controller_pause);
        assertTrue(host.player().isPlaying());
        assertEquals("Alpha", host.playing());
    }

    /** The app starts with the last song loaded, not prepared: play on the bar must still play it. */
    @Test
    public void playOnTheBarAtTheStartPlaysTheLoadedSong() throws Exception {
        launch();
        assertTrue(AppHost.texts(host.main().findViewById(R.id.framecontroller)).contains("Alpha"));
        tapBar(R.id.controller_pause);
        assertTrue(host.player().isPlaying());
        assertEquals("Alpha", host.playing());
    }

    /** Once the song has started, the bar shows the pause button and its elapsed time runs. */
    @Test
    public void whileASongPlaysTheBarShowsPauseAndTheTime() throws Exception {
        launch();
        tapSong(1);
        tapBar(R.id.controller_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        View bar = host.main().findViewById(R.id.framecontroller);
        ImageButton button = (ImageButton) bar.findViewById(R.id.controller_pause);
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(AppHost.texts(bar).toString(), AppHost.texts(bar).containsAll(Arrays.asList("00:05", "03:00")));
    }

    @Test
    public void nextAndPreviousMoveThroughTheList() throws Exception {
        launch();
        tapSong(1);
        tapBar(R.id.controller_next);
        assertEquals("Charlie", host.playing());
        assertTrue(host.player().isPlaying());
        tapBar(R.id.controller_prev);
        tapBar(R.id.controller_prev);
        assertEquals("Alpha", host.playing());
        assertTrue(AppHost.texts(host.main().findViewById(R.id.framecontroller)).contains("Alpha"));
    }

    /** Shuffle puts the tapped song first and plays on through a shuffle of the rest. */
    @Test
    public void shufflePlaysTheTappedSongThenTheRestShuffled() throws Exception {
        launch();
        ReflectionHelpers.setField(host.app, "shuffle", true);
        tapSong(2);
        assertEquals("Charlie", host.playing());
        List<String> queue = host.currentList();
        assertEquals("Charlie", queue.get(0));
        assertTrue(queue.containsAll(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta")));
        tapBar(R.id.controller_next);
        assertEquals(queue.get(1), host.playing());
    }

    /**
     * At the end of a song, repeat "one" plays it again; the default ("false") goes on to the next
     * and, past the last song, stays on it without playing.
     */
    @Test
    public void theEndOfASongFollowsRepeat() throws Exception {
        launch();
        ReflectionHelpers.setField(host.app, "repeat", "one");
        tapSong(2);
        endOfSong();
        assertEquals("Charlie", host.playing());
        assertTrue(host.player().isPlaying());

        ReflectionHelpers.setField(host.app, "repeat", "false");
        endOfSong();
        assertEquals("Delta", host.playing());
        assertTrue(host.player().isPlaying());
        endOfSong();
        assertEquals("Delta", host.playing());
        assertFalse(host.player().isPlaying());
    }

    private void endOfSong() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.SONG_MILLIS + 1000));
        AppHost.idle();
    }

    @Test
    public void playNextAndAddToQueueFromARowMenu() throws Exception {
        launch();
        tapSong(0);
        rowMenu(3, R.string.playNext);
        rowMenu(1, R.string.addToQ);
        assertEquals(Arrays.asList("Alpha", "Delta", "Bravo", "Charlie", "Delta", "Bravo"),
                host.currentList());
        assertEquals("Alpha", host.playing());
        tapBar(R.id.controller_next);
        assertEquals("Delta", host.playing());
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsWork() throws Exception {
        launch();
        tapSong(2);
        View shown = notification().contentView.apply(host.app, new FrameLayout(host.app));
        assertTrue(AppHost.texts(shown).containsAll(Arrays.asList("Charlie", "Bob")));

        tapNotification(R.id.status_bar_pause);
        assertFalse(host.player().isPlaying());
        shown = notification().contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.status_bar_play).getVisibility());

        tapNotification(R.id.status_bar_next);
        assertEquals("Delta", host.playing());
        assertTrue(host.player().isPlaying());
    }

    /** Adding the widget while a song plays: the system enables it and asks it for an update. */
    @Test
    public void theWidgetShowsTheSongAfterAnUpdate() throws Exception {
        launch();
        tapSong(1);
        AppWidgetManager widgets = AppWidgetManager.getInstance(host.app);
        int id = shadowOf(widgets).createWidget(Widget.class, R.layout.widget);
        AppHost.idle();
        List<String> shown = AppHost.texts(shadowOf(widgets).getViewFor(id));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bravo", "Ann")));
    }

    @Test
    public void unpluggingTheHeadsetPauses() throws Exception {
        launch();
        tapSong(0);
        host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppHost.idle();
        assertFalse(host.player().isPlaying());
        assertTrue(host.app.getPlaybackPaused());
    }

    /** A call coming in pauses through MainActivity's listener. */
    @Test
    public void aCallPauses() throws Exception {
        launch();
        tapSong(0);
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.idle();
        assertFalse(host.player().isPlaying());
    }

    /** The system starts the service that the app asked for; with no song to load, it still goes to the foreground. */
    @Test
    public void theStartedServiceGoesToTheForegroundWithoutASong() throws Exception {
        host = AppHost.launch(tmp.newFolder("empty"));
        host.service.startCommand(0, 1);
        assertTrue(shadowOf(host.service.get()).getLastForegroundNotification() != null);
    }
}

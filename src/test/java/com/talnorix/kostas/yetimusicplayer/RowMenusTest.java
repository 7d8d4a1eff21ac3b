/*
 * Drives the row menus of the library lists end to end on a four-song library, then checks both
 * what the screens show and what the media store holds. launch runs before every test, building
 * the music folder and starting the app. The static helpers chain: tab selects a tab and returns
 * its list, row finds a laid-out row by text, menu taps that row's overflow button and picks from
 * the latest popup, addToPlaylist goes on into the latest dialog's list, and type and confirm fill
 * and accept the latest dialog. The store helpers query MediaStore through the app's content
 * resolver, each ordered by a column so lists compare in a fixed order.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The row menus of the library lists, through the real popup menus, the "add to playlist"
 * context menu and the dialogs, checked on the screens and in the media store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RowMenusTest {
    /**
     * Tab indexes in the main pager's order, used both with getTabAt and in the
     * "android:switcher:<pager id>:<index>" tag of each page fragment.
     */
    static final int SONGS = 0, ARTISTS = 1, ALBUMS = 2, FOLDERS = 3, PLAYLISTS = 4;

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so no library leaks
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root of the generated library, kept so the delete test can check Abba/Gold/Waterloo.mp3 on
     * disk.
     */
    private File music;
    private AppHost host;
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        // Paths read Artist/Album/Title; the four titles differ, so each test can find a row by
        // its title alone.
        music = AppHost.musicFolder(tmp.getRoot(),
                "Abba/Gold/Dancing", "Abba/Gold/Waterloo", "Beck/Odelay/Loser", "Beck/Odelay/Novacane");
        host = AppHost.launch(music);
        main = host.main();
    }

    @Test
    public void playlistCreatedWithTwoSongsShowsOnPlaylistsTabWithThem() {
        // "Road" starts with Dancing; Novacane then joins it through the context menu that lists
        // existing playlists, so the detail screen must show both in that order.
        createPlaylist(main, "Dancing", "Road");
        addToPlaylist(row(tab(main, SONGS), "Novacane"), R.id.popup, "Road");

        AbsListView playlists = tab(main, PLAYLISTS);
        assertEquals(Arrays.asList("Road"), titles(playlists));
        // Tapping a playlist row starts DetailActivity from main, which AppHost.follow returns.
        row(playlists, "Road").performClick();
        DetailActivity detail = AppHost.follow(main, DetailActivity.class).get();
        assertEquals(Arrays.asList("Dancing", "Novacane"), titles(detailList(detail)));
    }

    @Test
    public void renamedPlaylistShowsNewName() {
        createPlaylist(main, "Dancing", "Road");

        // popup_playlist is the overflow button of a Playlists row; "Rename playlist" opens the
        // name dialog that type fills.
        menu(row(tab(main, PLAYLISTS), "Road"), R.id.popup_playlist, "Rename playlist");
        type("Trip");

        assertEquals(Arrays.asList("Trip"), titles(tab(main, PLAYLISTS)));
        // The store is checked as well as the tab, so a rename that only changed the screen would
        // fail.
        assertEquals(Arrays.asList("Trip"), storePlaylists());
    }

    @Test
    public void deletedPlaylistIsGoneFromTabAndStore() {
        createPlaylist(main, "Dancing", "Road");

        menu(row(tab(main, PLAYLISTS), "Road"), R.id.popup_playlist, "Delete");
        confirm();

        assertEquals(new ArrayList<String>(), titles(tab(main, PLAYLISTS)));
        assertEquals(new ArrayList<String>(), storePlaylists());
    }

    @Test
    public void songRemovedFromPlaylistIsGoneFromIt() {
        createPlaylist(main, "Dancing", "Road");
        addToPlaylist(row(tab(main, SONGS), "Novacane"), R.id.popup, "Road");
        row(tab(main, PLAYLISTS), "Road").performClick();
        DetailActivity detail = AppHost.follow(main, DetailActivity.class).get();

        // Rows on a playlist's screen use the same popup button id as the Songs tab, and their
        // menu offers "Remove from playlist".
        menu(row(detailList(detail), "Dancing"), R.id.popup, "Remove from playlist");

        assertEquals(Arrays.asList("Novacane"), titles(detailList(detail)));
        assertEquals(Arrays.asList("Novacane"), storeMembers("Road"));
    }

    @Test
    public void deletedSongIsGoneFromSongsTabAndStore() {
        // Deleting asks for confirmation; afterwards the row, the store entry and the file on disk
        // must all be gone.
        menu(row(tab(main, SONGS), "Waterloo"), R.id.popup, "Delete");
        confirm();

        assertEquals(Arrays.asList("Dancing", "Loser", "Novacane"), titles(tab(main, SONGS)));
        assertEquals(Arrays.asList("Dancing", "Loser", "Novacane"), storeSongs());
        assertFalse(new File(music, "Abba/Gold/Waterloo.mp3").exists());
    }

    @Test
    public void goToArtistLandsOnTheArtistsSongs() {
        // "Go to artist" on Beck's Novacane opens a detail screen with Beck's two songs only.
        menu(row(tab(main, SONGS), "Novacane"), R.id.popup, "Go to artist");

        DetailActivity detail = AppHost.follow(main, DetailActivity.class).get();
        assertEquals(Arrays.asList("Loser", "Novacane"), titles(detailList(detail)));
    }

    // ---- rules and error paths these jobs rest on ----

    @Test
    public void emptyPlaylistNameStillMakesAPlaylistWithTheSong() {
        // An empty name is still accepted: the store holds one playlist named "" with Dancing in
        // it, and the tab is counted through its adapter rather than by row text.
        createPlaylist(main, "Dancing", "");

        assertEquals(Arrays.asList(""), storePlaylists());
        assertEquals(Arrays.asList("Dancing"), storeMembers(""));
        assertEquals(1, tab(main, PLAYLISTS).getAdapter().getCount());
    }

    @Test
    public void songsAddedToAnExistingPlaylistFollowItsPlayOrder() {
        // popup_al is the Albums tab's overflow button; adding the album Gold makes "Road" with
        // its two songs, so Novacane, added later, must come third by play_order.
        addToPlaylist(row(tab(main, ALBUMS), "Gold"), R.id.popup_al, "Create new playlist");
        type("Road");

        addToPlaylist(row(tab(main, SONGS), "Novacane"), R.id.popup, "Road");

        assertEquals(Arrays.asList("Dancing", "Waterloo", "Novacane"), storeMembers("Road"));
    }

    @Test
    public void deletedSongLeavesItsPlaylists() {
        // Road holds Novacane then Dancing; deleting Novacane must drop it from the store's
        // members and from the playlist's screen.
        createPlaylist(main, "Novacane", "Road");
        addToPlaylist(row(tab(main, SONGS), "Dancing"), R.id.popup, "Road");

        menu(row(tab(main, SONGS), "Novacane"), R.id.popup, "Delete");
        confirm();

        assertEquals(Arrays.asList("Dancing"), storeMembers("Road"));
        row(tab(main, PLAYLISTS), "Road").performClick();
        DetailActivity detail = AppHost.follow(main, DetailActivity.class).get();
        assertEquals(Arrays.asList("Dancing"), titles(detailList(detail)));
    }

    /**
     * A long press opens the row's menu; lifting the finger then neither plays nor opens the row,
     * on the Songs and Playlists tabs and on an album's and a playlist's screen.
     */
    @Test
    public void aLongPressOpensTheMenuAndNothingElse() {
        // The playlist is created first so the Playlists tab has a row to long-press.
        createPlaylist(main, "Dancing", "Road");
        longPress(row(tab(main, SONGS), "Loser"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // A release taken as a tap would start the song, so an idle player shows the lift did
        // nothing.
        assertFalse(host.player().isPlaying());

        // Cleared so any activity started by the long press on the Playlists row shows up as the
        // next started one.
        shadowOf(main).clearNextStartedActivities();
        longPress(row(tab(main, PLAYLISTS), "Road"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Repeated on the album Gold's screen and the playlist Road's screen, each opened and
        // closed through DetailScreensTest before the next round.
        for (int page : new int[]{ALBUMS, PLAYLISTS}) {
            ActivityController<DetailActivity> detail = DetailScreensTest.open(host, page, page == ALBUMS ? "Gold" : "Road");
            longPress(row(detailList(detail.get()), "Dancing"));
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            assertFalse(host.player().isPlaying());
            DetailScreensTest.back(host, detail);
        }
    }

    // ---- what a user does ----

    /** Holds a finger on the row past the long-press time, then lifts it. */
    static void longPress(View row) {
        // Both events share one down time, so the row sees them as one gesture; the looper is
        // advanced the long-press timeout plus a 200 ms margin, so the long-press check fires
        // before ACTION_UP arrives at (5, 5) inside the row.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle();
    }

    /** Opens a library tab as a user would, by its tab, and returns its list. */
    static AbsListView tab(MainActivity main, int page) {
        // Selecting the tab and idling lets the pager create the page, which is then found by its
        // switcher tag; AbsListView covers both list and grid pages.
        MainFragment mf = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        mf.getTabLayout().getTabAt(page).select();
        AppHost.idle();
        Fragment fragment = mf.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + mf.getmPager().getId() + ":" + page);
        return AppHost.find(fragment.getView(), AbsListView.class);
    }

    /** The song list of a detail screen. */
    static AbsListView detailList(DetailActivity detail) {
        AppHost.idle();
        // detail_container2 holds the detail screen's song list.
        return AppHost.find(detail.findViewById(R.id.detail_container2), AbsListView.class);
    }

    /** The shown row whose texts include text. */
    static View row(AbsListView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found; the
        // failure names the titles that are shown.
        AppHost.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + titles(list));
    }

    /** The first text of every shown row. */
    static List<String> titles(AbsListView list) {
        // Takes the first text of each row, so a row with no texts would make get(0) throw.
        AppHost.idle();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(AppHost.texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    /** Taps a row's overflow button and picks an item of the popup menu that opens. */
    static void menu(View row, int button, String item) {
        // The button id differs by list: popup on song rows, popup_al on album rows,
        // popup_playlist on playlist rows; the menu's items are the content ListView of the latest
        // popup window the application shadow recorded.
        row.findViewById(button).performClick();
        AppHost.idle();
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    /** Picks "Add to playlist" on a row, then the playlist in the context menu that opens. */
    static void addToPlaylist(View row, int button, String playlist) {
        // The playlist choices sit in a framework android.app.AlertDialog, not the support
        // AlertDialog that confirm casts to.
        menu(row, button, "Add to playlist");
        pick(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), playlist);
    }

    /** Adds the song to a new playlist of the given name, from the Songs tab. */
    static void createPlaylist(MainActivity main, String song, String name) {
        // "Create new playlist" opens a name dialog that type fills and accepts.
        addToPlaylist(row(tab(main, SONGS), song), R.id.popup, "Create new playlist");
        type(name);
    }

    /**
     * Converts child index i to an adapter position by adding the first visible position, e.g.
     * first visible 2 and i 1 give position 3, and passes that position's id, so the click
     * listener gets what a real tap would give it.
     */
    static void pick(ListView items, String text) {
        AppHost.idle();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (AppHost.texts(items.getChildAt(i)).contains(text)) {
                int position = items.getFirstVisiblePosition() + i;
                items.performItemClick(items.getChildAt(i), position, items.getAdapter().getItemId(position));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + AppHost.texts(items));
    }

    /** Types into the open dialog's field and presses its OK button. */
    static void type(String text) {
        // The latest dialog is the one just opened; its EditText is searched from the window's
        // decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        confirm();
    }

    /**
     * Presses the positive button of the latest dialog, read as a support AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    // ---- what the media store holds ----

    private List<String> storeSongs() {
        // Ordered by title, so the result does not depend on insertion order.
        return strings(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(), "title", "title");
    }

    private List<String> storePlaylists() {
        // Playlist names, ordered by name.
        return strings(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI.toString(), "name", "name");
    }

    /** The titles of a playlist's members, in play order. */
    private List<String> storeMembers(String playlist) {
        // Looks up the playlist's id by exact name; the assertion fails at once if no playlist has
        // that name.
        Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{playlist}, null);
        assertTrue("no playlist " + playlist, c.moveToFirst());
        long id = c.getLong(0);
        c.close();
        // The members URI for that id, ordered by play_order so the list follows the order songs
        // were added.
        return strings(MediaStore.Audio.Playlists.Members.getContentUri("external", id).toString(), "title", "play_order");
    }

    private List<String> strings(String uri, String column, String order) {
        // The URI string is parsed back; rows are read in the query's order and the cursor is
        // closed before returning.
        Cursor c = host.app.getContentResolver().query(android.net.Uri.parse(uri), new String[]{column}, null, null, order);
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }
}

/*
 * Drives the detail screen through Robolectric against a five-song library built by launch(). Each
 * test opens a row from one of the main screen's tabs through open(), and open() and back() step
 * both activities' lifecycles by hand, in the order the platform uses. visit() holds the checks
 * the four tab tests share: header, song list, playback, player bar and the tab that is current
 * after returning. The remaining tests check which list the service plays from after the detail
 * screen swaps its list, and the preferences written when the detail screen stops.
 */
package com.talnorix.kostas.yetimusicplayer;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.ALBUMS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.ARTISTS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.FOLDERS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.PLAYLISTS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.SONGS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.addToPlaylist;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.createPlaylist;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.detailList;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.menu;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.row;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.tab;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An artist, album, folder or playlist opens its detail screen with its songs; a song
 * tapped there plays and shows on the screen's player bar; back returns to the main screen on the
 * tab it was left on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        // Two artists over three albums: Abba has Gold (Dancing, Waterloo) and Arrival (Fernando),
        // Beck has Odelay (Novacane, Loser); the expected lists below rely on these exact
        // groupings.
        host = AppHost.launch(AppHost.musicFolder(tmp.getRoot(), "Abba/Gold/Dancing", "Abba/Gold/Waterloo",
                "Abba/Arrival/Fernando", "Beck/Odelay/Novacane", "Beck/Odelay/Loser"));
        main = host.main();
    }

    @Test
    public void artistOpensItsSongsPlaysOneAndGoesBack() {
        // Detail lists come back in title order, so Loser precedes Novacane even though the folder
        // was made with Novacane first.
        visit(ARTISTS, "Beck", Arrays.asList("Loser", "Novacane"), "Novacane");
    }

    @Test
    public void albumOpensItsSongsPlaysOneAndGoesBack() {
        visit(ALBUMS, "Gold", Arrays.asList("Dancing", "Waterloo"), "Waterloo");
    }

    @Test
    public void folderOpensItsSongsPlaysOneAndGoesBack() {
        visit(FOLDERS, "Odelay", Arrays.asList("Loser", "Novacane"), "Loser");
    }

    @Test
    public void playlistOpensItsSongsPlaysOneAndGoesBack() {
        // The playlist starts from Waterloo's row and Novacane is added second; the expected list
        // keeps that order rather than title order.
        createPlaylist(main, "Waterloo", "Road");
        addToPlaylist(row(tab(main, SONGS), "Novacane"), R.id.popup, "Road");

        visit(PLAYLISTS, "Road", Arrays.asList("Waterloo", "Novacane"), "Novacane");
    }

    // ---- rules these rest on ----

    @Test
    public void afterGoToArtistATappedSongPlaysFromTheListShownAndAfterBackFromTheFirst() {
        DetailActivity detail = open(host, ALBUMS, "Gold").get();
        // Go to artist swaps the same detail screen's list for all three of Abba's songs, across
        // both albums, without opening a new activity.
        menu(row(detailList(detail), "Waterloo"), R.id.popup, "Go to artist");
        List<String> abba = titles(detailList(detail));
        assertEquals(3, abba.size());

        // A song tapped from the swapped list must make that list, not the album's, the one the
        // service plays from.
        row(detailList(detail), abba.get(2)).performClick();
        AppHost.idle();
        assertEquals(abba.get(2), host.playing());
        assertEquals(abba, host.currentList());

        // Back here does not finish the screen: it returns from the artist list to the Gold list,
        // so a tap there plays within the album's two songs again.
        detail.onBackPressed();
        row(detailList(detail), "Dancing").performClick();
        AppHost.idle();
        assertEquals("Dancing", host.playing());
        assertEquals(Arrays.asList("Dancing", "Waterloo"), host.currentList());
    }

    @Test
    public void leavingTheDetailScreenSavesThePlayingListWhereTheAppRestoresIt() {
        ActivityController<DetailActivity> detail = open(host, ALBUMS, "Gold");
        row(detailList(detail.get()), "Waterloo").performClick();
        AppHost.idle();

        // Pausing and stopping the detail screen is the step expected to write the list and the
        // position to preferences.
        detail.pause().stop();

        String saved = host.app.getPrefs().getString("com.talnorix.kostas.listfragment.mylist", null);
        // The anonymous TypeToken subclass keeps the generic ArrayList<Song> type, so Gson builds
        // Song objects rather than maps.
        List<Song> list = new Gson().fromJson(saved, new TypeToken<ArrayList<Song>>() {}.getType());
        assertEquals(Arrays.asList("Dancing", "Waterloo"), Arrays.asList(list.get(0).getTitle(), list.get(1).getTitle()));
        // Waterloo is index 1 of the two-song album list, hence the stored position of 1.
        assertEquals(1, host.app.getPrefs().getInt("com.talnorix.kostas.listfragment.position", -1));
    }

    /**
     * Opens the row from its tab, checks the detail names it (playlists have no header) and lists
     * exactly the expected songs, plays one, checks the bar, and goes back.
     */
    private void visit(int page, String item, List<String> songs, String song) {
        ActivityController<DetailActivity> detail = open(host, page, item);
        // Only pages other than Playlists check that the first text in the header container is the
        // item's name.
        if (page != PLAYLISTS) {
            assertEquals(item, AppHost.texts(detail.get().findViewById(R.id.detail_container2)).get(0).trim());
        }
        assertEquals(songs, titles(detailList(detail.get())));

        row(detailList(detail.get()), song).performClick();
        AppHost.idle();
        assertTrue(host.service.get().isPng());
        assertTrue(AppHost.texts(detail.get().findViewById(R.id.detailcontroller)).contains(song));

        back(host, detail);
        // After back, both the pager and the tab strip must be on the page the detail screen was
        // opened from.
        MainFragment mf = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        assertEquals(page, mf.getmPager().getCurrentItem());
        assertEquals(page, mf.getTabLayout().getSelectedTabPosition());
    }

    /** Taps the row on its tab; the main screen goes to the background as the detail opens. */
    static ActivityController<DetailActivity> open(AppHost host, int page, String item) {
        row(tab(host.main(), page), item).performClick();
        // Pausing the main screen before the new activity is followed and stopping it afterwards
        // mirrors the order Android uses when one activity starts another.
        host.mainController.pause();
        ActivityController<DetailActivity> detail = AppHost.follow(host.main(), DetailActivity.class);
        host.mainController.stop();
        return detail;
    }

    /** Back from the detail screen, which finishes, to the main screen. */
    static void back(AppHost host, ActivityController<DetailActivity> detail) {
        detail.get().onBackPressed();
        assertTrue(detail.get().isFinishing());
        // Detail pauses, main restarts and resumes, then detail stops and is destroyed, which is
        // the platform's order when going back to the activity underneath.
        detail.pause();
        host.mainController.restart().resume();
        detail.stop().destroy();
        AppHost.idle();
    }
}

/*
 * Deletes two songs through the app's own menus, first from the Songs tab and then from an album's
 * detail screen, and after each delete reads the tabs and a detail list to see that the removed
 * songs and their now empty artists are gone.
 */
package com.talnorix.kostas.yetimusicplayer;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.talnorix.kostas.yetimusicplayer.DetailScreensTest.back;
import static com.talnorix.kostas.yetimusicplayer.DetailScreensTest.open;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.ALBUMS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.ARTISTS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.SONGS;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.confirm;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.detailList;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.menu;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.row;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.tab;
import static com.talnorix.kostas.yetimusicplayer.RowMenusTest.titles;
import static org.junit.Assert.assertEquals;

/**
 * After a song is deleted, on the Songs tab or on a detail screen, every tab of the main
 * screen shows the library as it now is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeletedSongTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletedSongsLeaveEveryTab() throws Exception {
        // Kai's only song is Drift and Otto's only song is Delta Blues, while the Sea album holds
        // both, so each delete empties one artist.
        AppHost host = AppHost.launch(AppHost.musicFolder(tmp.getRoot(),
                "Nina Vox/Echoes/Alpha Wave", "Nina Vox/Echoes/Beta Wave", "Otto/Sea/Delta Blues", "Kai/Sea/Drift"));
        MainActivity main = host.main();
        // Artists is shown once before any delete, so the check below reads a tab that had listed
        // Kai.
        tab(main, ARTISTS);

        menu(row(tab(main, SONGS), "Drift"), R.id.popup, "Delete");
        confirm();

        assertEquals(Arrays.asList("Nina Vox", "Otto"), titles(tab(main, ARTISTS)));
        // Otto's detail screen must list only his one remaining song before the test goes back to
        // the main screen.
        ActivityController<DetailActivity> otto = open(host, ARTISTS, "Otto");
        assertEquals(Arrays.asList("Delta Blues"), titles(detailList(otto.get())));
        back(host, otto);

        ActivityController<DetailActivity> sea = open(host, ALBUMS, "Sea");
        // With Drift gone, Sea's detail list holds Delta Blues alone; deleting it leaves Otto with
        // no songs.
        menu(row(detailList(sea.get()), "Delta Blues"), R.id.popup, "Delete");
        confirm();
        back(host, sea);

        assertEquals(Arrays.asList("Alpha Wave", "Beta Wave"), titles(tab(main, SONGS)));
        assertEquals(Arrays.asList("Nina Vox"), titles(tab(main, ARTISTS)));
    }
}

/*
 * Tests the main screen's tabs, drawer, recreation and permission handling against a small media
 * library built by phone(). phone() leaves the host unstarted, so a test can store settings before
 * start() builds the main screen from them. mainFragment() looks up the tabbed fragment by tag on
 * every call instead of keeping a reference. The last test builds its own MainActivity from the
 * launcher intent so it can answer the permission request made during setup.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Two artists, three albums (Second is tagged on a song in First's folder), two folders. */
    private AppHost phone() throws Exception {
        // The retag below keeps Hello and Morning in the same folder but puts them on different
        // albums, which is why the album and folder counts differ.
        File music = AppHost.musicFolder(temp.getRoot(), "Ann/First/Hello", "Ann/First/Morning", "Bob/Live/Encore");
        AppHost host = new AppHost(music);
        ContentValues retag = new ContentValues();
        retag.put(MediaStore.Audio.Media.ALBUM, "Second");
        retag.put(MediaStore.Audio.Media.ALBUM_ID, 77);
        // The update is keyed on the title, so only Morning's row changes.
        host.app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, retag,
                MediaStore.Audio.Media.TITLE + "=?", new String[]{"Morning"});
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Road");
        Uri road = host.app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, 3);
        member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0);
        // The member row is inserted under the new playlist's own URI, the members path appended
        // to it.
        host.app.getContentResolver().insert(Uri.withAppendedPath(road, "members"), member);
        return host;
    }

    private MainFragment mainFragment(AppHost host) {
        return (MainFragment) host.main().getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
    }

    @Test
    public void startShowsTheLibraryOnTheFiveTabs() throws Exception {
        AppHost host = phone().start();
        TabLayout tabs = mainFragment(host).getTabLayout();
        assertEquals(5, tabs.getTabCount());
        assertEquals("songs artists albums folders playlists", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText() + " " + tabs.getTabAt(4).getText());

        // Songs are sorted by title with their artist, and artists show a count with a singular "1
        // song". Albums show artist and count, with First down to one song after the retag, while
        // the folder First still counts both of its songs.
        assertEquals(Arrays.asList(Arrays.asList("Encore", "Bob"), Arrays.asList("Hello", "Ann"), Arrays.asList("Morning", "Ann")),
                host.tabRows(0));
        assertEquals(Arrays.asList(Arrays.asList("Ann", "2 songs"), Arrays.asList("Bob", "1 song")), host.tabRows(1));
        assertEquals(Arrays.asList(Arrays.asList("First", "Ann", "1 song"), Arrays.asList("Live", "Bob", "1 song"),
                Arrays.asList("Second", "Ann", "1 song")), host.tabRows(2));
        assertEquals(Arrays.asList(Arrays.asList("First", "2 songs"), Arrays.asList("Live", "1 song")), host.tabRows(3));
        List<List<String>> playlists = host.tabRows(4);
        assertEquals(1, playlists.size());
        assertEquals("Road", playlists.get(0).get(0));
        assertTrue(AppHost.find(host.main().findViewById(R.id.content_frame), ListView.class) != null);
    }

    @Test
    public void artistGridSettingShowsArtistsInColumns() throws Exception {
        AppHost host = phone();
        // commit() writes synchronously, so the setting is stored before start() builds the
        // Artists tab.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("artist_grid", "2").commit();
        host.start();
        assertEquals(Arrays.asList(Arrays.asList("Ann", "2 songs"), Arrays.asList("Bob", "1 song")), host.tabRows(1));
        GridView grid = (GridView) host.main().findViewById(R.id.tab2_gridview);
        // With the setting, the Artists tab is a GridView with three columns, yet its rows read
        // the same as in the list.
        assertEquals(3, grid.getNumColumns());
    }

    @Test
    public void drawerOpensAndItsRowsSwitchTabs() throws Exception {
        AppHost host = phone().start();
        MainActivity main = host.main();
        main.findViewById(R.id.hamburgerview).performClick();
        AppHost.frames(main);
        assertTrue(main.getmDrawerLayout().isDrawerOpen(main.findViewById(R.id.drawer_inner)));
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // getView with a null convertView inflates a fresh row for position 4, both to read its
        // label and to pass to the click.
        assertEquals("Albums", AppHost.texts(drawer.getAdapter().getView(4, null, drawer)).get(0));
        // Position 4 selects pager page 2 and closes the drawer, and position 6 selects page 4, so
        // here drawer rows sit two places ahead of their pages.
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        AppHost.frames(main);
        assertEquals(2, mainFragment(host).getmPager().getCurrentItem());
        assertFalse(main.getmDrawerLayout().isDrawerOpen(main.findViewById(R.id.drawer_inner)));
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        AppHost.idle();
        assertEquals(4, mainFragment(host).getmPager().getCurrentItem());
    }

    @Test
    public void rotationKeepsTheRestoredMainFragmentAlone() throws Exception {
        AppHost host = phone().start();
        // recreate() destroys and rebuilds the activity as a rotation would; the restored fragment
        // must stay the only MainFragment.
        host.mainController.recreate();
        AppHost.idle();
        int mainFragments = 0;
        for (Fragment fragment : host.main().getSupportFragmentManager().getFragments()) {
            mainFragments += fragment instanceof MainFragment ? 1 : 0;
        }
        assertEquals(1, mainFragments);
        assertEquals(5, mainFragment(host).getTabLayout().getTabCount());
    }

    /** A request that the system interrupts answers with no results: the app neither restarts nor fails. */
    @Test
    public void anInterruptedPermissionRequestRestartsNothing() throws Exception {
        AppHost host = phone();
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // The request code is taken from the permission request the activity made during setup, so
        // the result below answers that exact request.
        int request = shadowOf(first.get()).getLastRequestedPermission().requestCode;
        // Clearing earlier starts lets the check below see only what the result handler itself
        // starts.
        shadowOf(first.get()).clearNextStartedActivities();
        first.get().onRequestPermissionsResult(request, new String[0], new int[0]);
        assertNull(shadowOf(first.get()).getNextStartedActivity());
        assertFalse(first.get().isFinishing());
        // The controller is torn down in lifecycle order.
        first.pause().stop().destroy();
    }
}

/*
 * Opens the search screen from the main screen's search button over a generated library, types
 * queries into the toolbar's SearchView and reads the three result lists for songs, artists and
 * albums. open must run first in each test: it launches the app and follows into
 * SearchableActivity, which type, row and rows then use. Results are compared as each laid-out
 * row's texts joined with " | ", so both the order and the number of texts per row matter. The
 * last test checks the manifest side of search through the package manager, not the screen.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.app.SearchableInfo;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen, driven as a user would: the search button on the main screen, typing into the
 * toolbar's search field, the result rows and the load-more buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;
    private SearchableActivity search;

    @Test
    public void partOfATitleListsTheMatchingSongsOnly() throws Exception {
        // "ELL" must match Hello and Yellow regardless of case, and not Morning or Encore.
        open("Ann/First/Hello", "Ann/First/Morning", "Bob/Live/Yellow", "Bob/Live/Encore");
        type("ELL");
        assertEquals(Arrays.asList("Hello | Ann", "Yellow | Bob"), rows(R.id.searchLV));
    }

    @Test
    public void partOfAnArtistsOrAlbumsNameListsItUnderArtistsOrAlbums() throws Exception {
        open("Annie/First/Hello", "Bob/Liverpool/Encore");
        // "nni" is only inside the artist Annie; "pool" matches no artist but the album Liverpool,
        // which lists its artist and song count.
        type("nni");
        assertEquals(Arrays.asList("Annie | 1 song"), rows(R.id.search2LV));
        type("pool");
        assertEquals(Arrays.asList(), rows(R.id.search2LV));
        assertEquals(Arrays.asList("Liverpool | Bob | 1 song"), rows(R.id.search3LV));
    }

    @Test
    public void aQueryThatMatchesNothingShowsThreeEmptyLists() throws Exception {
        open("Ann/First/Hello", "Bob/Live/Encore");
        // Each empty query follows one that matched, so the lists must be cleared, not just left
        // unfilled: no text remains and all three adapters are empty.
        type("e");
        type("");
        assertEquals(Arrays.asList(), AppHost.texts(search.findViewById(R.id.search_main_container)));
        type("e");
        type("zzz");
        assertEquals(Arrays.asList(), AppHost.texts(search.findViewById(R.id.search_main_container)));
        for (int list : new int[]{R.id.searchLV, R.id.search2LV, R.id.search3LV}) {
            assertEquals(0, ((ListView) search.findViewById(list)).getAdapter().getCount());
        }
    }

    @Test
    public void loadMoreShowsTheRowsPastTheLimit() throws Exception {
        // Eleven songs over four bands and four discs (three songs each, then two). The first
        // limits show 10 songs and 3 artists and albums; each load-more button hides once pressed,
        // revealing 11 songs and a fourth artist and album with 2 songs each.
        open("Band 1/Disc 1/Track 01", "Band 1/Disc 1/Track 02", "Band 1/Disc 1/Track 03",
                "Band 2/Disc 2/Track 04", "Band 2/Disc 2/Track 05", "Band 2/Disc 2/Track 06",
                "Band 3/Disc 3/Track 07", "Band 3/Disc 3/Track 08", "Band 3/Disc 3/Track 09",
                "Band 4/Disc 4/Track 10", "Band 4/Disc 4/Track 11");
        type("band");
        assertEquals(Arrays.asList(10, 3, 3), Arrays.asList(rows(R.id.searchLV).size(),
                rows(R.id.search2LV).size(), rows(R.id.search3LV).size()));
        for (int button : new int[]{R.id.loadMoreSongs, R.id.loadMoreArtists, R.id.loadMoreAlbums}) {
            search.findViewById(button).performClick();
            AppHost.idle();
            assertEquals(View.GONE, search.findViewById(button).getVisibility());
        }
        assertEquals("Track 11 | Band 4", rows(R.id.searchLV).get(10));
        assertEquals("Band 4 | 2 songs", rows(R.id.search2LV).get(3));
        assertEquals("Disc 4 | Band 4 | 2 songs", rows(R.id.search3LV).get(3));
    }

    @Test
    public void aSongIsFoundByItsArtistTooAndListedOnce() throws Exception {
        open("Bob/Live/Bobby", "Bob/Live/Encore", "Ann/First/Hello");
        // "bob" hits Bobby by title and by artist, yet Bobby must be listed once; Hello by Ann
        // must not appear.
        type("bob");
        assertEquals(Arrays.asList("Bobby | Bob", "Encore | Bob"), rows(R.id.searchLV));
    }

    @Test
    public void aNewQueryStartsAgainFromTheFirstLimit() throws Exception {
        open("Ann/First/Track 01", "Ann/First/Track 02", "Ann/First/Track 03", "Ann/First/Track 04",
                "Ann/First/Track 05", "Ann/First/Track 06", "Ann/First/Track 07", "Ann/First/Track 08",
                "Ann/First/Track 09", "Ann/First/Track 10", "Ann/First/Track 11");
        // Load more first shows all 11 songs; the narrower "trac" must fall back to the first
        // limit of 10.
        type("track");
        search.findViewById(R.id.loadMoreSongs).performClick();
        AppHost.idle();
        type("trac");
        assertEquals(10, rows(R.id.searchLV).size());
    }

    @Test
    public void tappingAFoundSongPlaysIt() throws Exception {
        open("Ann/First/Hello", "Ann/First/Morning", "Bob/Live/Encore");
        type("morn");
        // Tapping the row starts the player on the content URI built from Morning's id in the
        // app's song list.
        row(R.id.searchLV, 0).performClick();
        AppHost.idle();
        MediaPlayer player = host.player();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(host.app, ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId("Morning"))), shadowOf(player).getDataSource());
        // The found song plays on its own: the queue is that one song.
        assertEquals(1, host.app.getCurrentSongList().size());
    }

    @Test
    public void tappingAFoundAlbumListsItsSongs() throws Exception {
        open("Ann/First/Hello", "Bob/Liverpool/Encore", "Bob/Liverpool/Anfield", "Bob/Live/Morning");
        type("pool");
        // "pool" finds Liverpool only, not Live, so the album screen in fragment tab3s must list
        // Anfield and Encore but not Morning.
        row(R.id.search3LV, 0).performClick();
        DetailActivity detail = AppHost.follow(search, DetailActivity.class).get();
        ListFragment album = (ListFragment) detail.getSupportFragmentManager().findFragmentByTag("tab3s");
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < album.getListView().getChildCount(); i++) {
            titles.add(AppHost.texts(album.getListView().getChildAt(i)).get(0));
        }
        assertEquals(Arrays.asList("Anfield", "Encore"), titles);
    }

    @Test
    public void theSystemFindsTheSearchScreensConfiguration() {
        // What the system's search service does for getSearchableInfo: the activities that take
        // ACTION_SEARCH, each with its android.app.searchable meta-data read as a SearchableInfo.
        Context app = RuntimeEnvironment.getApplication();
        // Exactly one activity of this package must take ACTION_SEARCH, with its meta-data loaded.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        // getActivityMetaData is not public, so it is reached through ReflectionHelpers, with 0 as
        // its int argument.
        SearchableInfo info = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, app),
                ClassParameter.from(ActivityInfo.class, found.get(0).activityInfo),
                ClassParameter.from(int.class, 0));
        assertEquals(SearchableActivity.class.getName(), info.getSearchActivity().getClassName());
    }

    private void open(String... songs) throws Exception {
        host = AppHost.launch(AppHost.musicFolder(tmp.getRoot(), songs));
        // The search button on the main screen starts SearchableActivity, which follow returns.
        host.main().findViewById(R.id.searchview).performClick();
        search = AppHost.follow(host.main(), SearchableActivity.class).get();
    }

    /** Types a query into the search field of the toolbar. */
    private void type(String query) {
        Toolbar toolbar = search.findViewById(R.id.toolbar2);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, false);
        AppHost.idle();
    }

    private View row(int list, int index) {
        // Index among laid-out children, so the row must be on screen.
        return ((ListView) search.findViewById(list)).getChildAt(index);
    }

    /** The rows a result list shows, each as its texts joined by " | ". */
    private List<String> rows(int list) {
        ListView view = search.findViewById(list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < view.getChildCount(); i++) {
            out.add(String.join(" | ", AppHost.texts(view.getChildAt(i))));
        }
        return out;
    }

    /**
     * Finds a song's id by exact title in the app's song list, failing with the title if none
     * matches.
     */
    private long songId(String title) {
        for (Song song : host.app.getterSongList()) {
            if (song.getTitle().equals(title)) {
                return song.getID();
            }
        }
        throw new AssertionError(title);
    }
}

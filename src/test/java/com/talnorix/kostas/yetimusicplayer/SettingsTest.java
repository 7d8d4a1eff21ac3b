/*
 * Opens SettingsActivity from drawer row 7, changes preferences through their real dialogs,
 * presses back and checks the main screen that follows, or that back only finishes the screen.
 * Dialogs are read through shown, which advances the main looper 100 ms before taking the latest
 * alert dialog, and frame runs after each choice for the same reason. clickRow clicks by adapter
 * position, mapping to the child view through the first visible position. A two-song library by
 * two artists is launched before each test.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, opened from the main screen's drawer, and what each choice does
 * to the app once the user goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;

    @Before
    public void launch() throws Exception {
        // Two artists and two albums, so the grids have two entries each.
        host = AppHost.launch(AppHost.musicFolder(tmp.getRoot(), "Abba/Gold/Waterloo", "Queen/Jazz/Bicycle"));
    }

    @Test
    public void opensFromTheDrawerAndListsEveryPreference() {
        // Every row must have a title; rows without a key are skipped, so keys lists the
        // preferences in screen order.
        SettingsActivity settings = openSettings(host.main());
        List<String> keys = new ArrayList<String>();
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Preference preference = (Preference) rows.getItem(i);
            assertTrue(preference.getTitle().length() > 0);
            if (preference.getKey() != null) {
                keys.add(preference.getKey());
            }
        }
        assertEquals(Arrays.asList("chooseTheme", "themePicker", "fontPicker", "aniMain", "aniPn",
                "artist_grid", "album_grid", "eqPref", "oncall"), keys);
        // The list is dark for every theme, so the titles must be light to be read.
        TextView title = (TextView) settings.getListView().getChildAt(1).findViewById(android.R.id.title);
        // Luminance runs 0 to 1, and the title must beat the background by more than 0.5; a
        // background of 0.05 needs a title above 0.55.
        assertTrue(Color.luminance(title.getCurrentTextColor())
                > Color.luminance(background(settings.getListView())) + 0.5f);
    }

    @Test
    public void pickingAThemeColoursTheListsItNames() {
        SettingsActivity settings = openSettings(host.main());
        // Theme entry 1 colours the settings list #30415D at once, and the main Songs list after
        // going back.
        choose(settings, "chooseTheme", 1);
        assertEquals(Color.parseColor("#30415D"), background(settings.getListView()));

        settings.onBackPressed();
        // Back from settings starts a MainActivity, followed from settings, which shows the new
        // choice.
        MainActivity main = AppHost.follow(settings, MainActivity.class).get();
        View songs = page(main, 0).getView().findViewById(android.R.id.list);
        assertEquals(Color.parseColor("#30415D"), background(songs));
    }

    @Test
    public void pickingAFontSetsTheMonospaceTypefaceOfTheApp() {
        SettingsActivity settings = openSettings(host.main());
        // The font dialog has its own list, fontlistview; entry 1 is tapped, then OK.
        clickRow(settings.getListView(), rowOf(settings, "fontPicker"));
        AlertDialog dialog = shown();
        clickRow((ListView) dialog.findViewById(R.id.fontlistview), 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();

        settings.onBackPressed();
        MainActivity main = AppHost.follow(settings, MainActivity.class).get();
        // The chosen font has become the very Typeface.MONOSPACE object, and the drawer's row text
        // uses that same instance.
        Typeface droidSans = ResourcesCompat.getFont(main, R.font.droidsans);
        assertSame(droidSans, Typeface.MONOSPACE);
        TextView row = (TextView) ((ListView) main.findViewById(R.id.left_drawer)).getChildAt(2).findViewById(R.id.text1);
        assertSame(droidSans, row.getTypeface());
    }

    @Test
    public void aThreeColumnArtistGridShowsAfterGoingBack() {
        SettingsActivity settings = openSettings(host.main());
        // artist_grid entry 2 gives three columns; tab 1 is selected so its grid page is built.
        choose(settings, "artist_grid", 2);
        settings.onBackPressed();
        MainActivity main = AppHost.follow(settings, MainActivity.class).get();
        mainFragment(main).getTabLayout().getTabAt(1).select();
        AppHost.idle();
        GridView grid = (GridView) page(main, 1).getView().findViewById(R.id.tab2_gridview);
        assertEquals(3, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void anotherMainAnimationSetsThatTransformerOnTheMainPager() {
        SettingsActivity settings = openSettings(host.main());
        choose(settings, "aniMain", 2);
        settings.onBackPressed();
        MainActivity main = AppHost.follow(settings, MainActivity.class).get();
        // The transformer sits in the ViewPager's private mPageTransformer field, so it is read by
        // reflection.
        Object transformer = ReflectionHelpers.getField(mainFragment(main).getmPager(), "mPageTransformer");
        assertTrue(String.valueOf(transformer), transformer instanceof MainFragment.CubeOutTransformer);
    }

    @Test
    public void theSystemEqualizerChoiceMakesTheDrawerAskForTheSystemPanel() {
        // Registers an activity that answers the audio-effect panel action in the default
        // category, so that intent can resolve.
        ComponentName panel = new ComponentName("com.android.musicfx", "com.android.musicfx.ControlPanelEffect");
        IntentFilter filter = new IntentFilter(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(panel);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(panel, filter);
        MainActivity main = host.main();

        SettingsActivity settings = openSettings(main);
        choose(settings, "eqPref", 1);
        settings.onBackPressed();
        // Here back only finishes settings; main is still the first instance, whose drawer is used
        // next.
        assertTrue(settings.isFinishing());

        // Drawer row 8 asks for the panel for a result; the -1 default means a missing session
        // extra could not equal the service's session id.
        clickRow((ListView) main.findViewById(R.id.left_drawer), 8);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, asked.intent.getAction());
        assertEquals(host.service.get().getAudioSession(), asked.intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void backAfterNoChangeOrACancelledFontJustClosesTheScreen() {
        SettingsActivity settings = openSettings(host.main());
        clickRow(settings.getListView(), rowOf(settings, "fontPicker"));
        AlertDialog dialog = shown();
        // Entry 2 then Cancel leaves the font unset, so the summary stays "Caviar Dreams" and back
        // starts nothing.
        clickRow((ListView) dialog.findViewById(R.id.fontlistview), 2);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frame();
        assertEquals("Caviar Dreams", settings.findPreference("fontPicker").getSummary());

        shadowOf(settings).clearNextStartedActivities();
        settings.onBackPressed();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withNoSystemPanelOnThePhoneTheEqualizerRowOpensNothing() {
        // No panel is registered here, so drawer row 8 must start nothing, with or without a
        // result.
        MainActivity main = host.main();
        SettingsActivity settings = openSettings(main);
        choose(settings, "eqPref", 1);
        settings.onBackPressed();

        shadowOf(main).clearNextStartedActivities();
        clickRow((ListView) main.findViewById(R.id.left_drawer), 8);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void storedChoicesLeftAsTheyWereRestartNothing() {
        // Values stored before opening count as unchanged, so back must start nothing.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("chooseTheme", "1")
                .putString("aniMain", "2").putString("aniPn", "3").putString("artist_grid", "1")
                .putString("album_grid", "2").commit();
        SettingsActivity settings = openSettings(host.main());
        shadowOf(settings).clearNextStartedActivities();
        settings.onBackPressed();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void okWithNothingTappedKeepsTheStoredFontAndTheme() {
        // Stored as ints; OK with nothing tapped must keep font 2, shown as "Roboto Regular", and
        // theme 3.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("fontPicker", 2).putInt("themePicker", 3).commit();
        SettingsActivity settings = openSettings(host.main());
        for (String key : new String[]{"fontPicker", "themePicker"}) {
            clickRow(settings.getListView(), rowOf(settings, key));
            shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            frame();
        }
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(host.app).getInt("fontPicker", 0));
        assertEquals("Roboto Regular", settings.findPreference("fontPicker").getSummary());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(host.app).getInt("themePicker", 0));
    }

    private static SettingsActivity openSettings(MainActivity main) {
        // Drawer row 7 opens settings.
        clickRow((ListView) main.findViewById(R.id.left_drawer), 7);
        return AppHost.follow(main, SettingsActivity.class).get();
    }

    /** Taps the preference with this key, then the entry at this index of its list dialog. */
    private static void choose(SettingsActivity settings, String key, int entry) {
        // Taps the preference, then entry of its list dialog once drawn.
        clickRow(settings.getListView(), rowOf(settings, key));
        clickRow(shown().getListView(), entry);
        frame();
    }

    /**
     * Rows without a key never match, since key.equals(null) is false; a missing key fails the
     * test.
     */
    private static int rowOf(SettingsActivity settings, String key) {
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static void clickRow(ListView list, int position) {
        // The child index is position minus the first visible position, e.g. position 5 with first
        // visible 3 is child 2; the id comes from the adapter.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** The dialog just opened, once it has been drawn (a user taps it only then). */
    private static AlertDialog shown() {
        frame();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void frame() {
        // Advances the main looper 100 ms, letting the queued work and drawing run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static int background(View view) {
        // Only a ColorDrawable background is read; any other kind throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static MainFragment mainFragment(MainActivity main) {
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
    }

    private static Fragment page(MainActivity main, int tab) {
        MainFragment mf = mainFragment(main);
        // The tab's page fragment, found by its switcher tag in the main fragment's child manager.
        return mf.getChildFragmentManager().findFragmentByTag("android:switcher:" + mf.getmPager().getId() + ":" + tab);
    }
}

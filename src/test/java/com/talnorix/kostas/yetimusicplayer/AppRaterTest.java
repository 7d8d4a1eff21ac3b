/*
 * Checks the rate prompt across real launcher launches of MainActivity: each test writes the
 * prompt's preferences as if earlier launches had happened, then launches again and reads
 * ShadowDialog. The prompt must show on the seventh launch when the first launch is four days old,
 * not when it is two days old, and not again after Rate now was chosen.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rate prompt comes on the seventh launch once three days have passed since the
 * first, and "Rate now" opens the app's page in the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRaterTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;

    /** The phone with music, and a user who allowed the app its permissions at an earlier launch. */
    @Before
    public void phone() throws Exception {
        host = new AppHost(AppHost.musicFolder(tmp.getRoot(), "Abba/Gold/Dancing"));
        // Granted as if the user had allowed them at an earlier launch; the host is never started,
        // so each launch() here begins with them already held.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void seventhLaunchAfterThreeDaysAsksAndRateNowOpensTheStorePage() {
        // Five launches recorded, the first four days ago; the launch below is the sixth and must
        // show nothing.
        launched(5, 4 * DAY);

        launch();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity seventh = launch();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Drains what the launch started, so the next started activity read below is the one the
        // neutral button asks for.
        clearStarted(seventh);
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        Intent store = shadowOf(seventh).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talnorix.kostas.yetimusicplayer", store.getDataString());

        // Forgets the shown prompt, so the null check below sees only a dialog that the next
        // launch would open.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void seventhLaunchWithinThreeDaysDoesNotAsk() {
        launched(6, 2 * DAY);

        launch();

        assertNull(ShadowDialog.getLatestDialog());
    }

    /** What the prompt's preferences hold from earlier launches. */
    private void launched(long count, long since) {
        // commit() writes at once, so the activity built next reads these values; since = 2 * DAY
        // stores now minus 172,800,000 ms.
        host.app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", count)
                .putLong("date_firstlaunch", System.currentTimeMillis() - since).commit();
    }

    /** Launches the app from the launcher. */
    private MainActivity launch() {
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        AppHost.idle();
        return main.get();
    }

    private static void clearStarted(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the launch itself started
        }
    }
}

package com.talnorix.kostas.yetimusicplayer;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the phone under Robolectric: the media store (the stand-in, filled by a scan of
 * a music folder), the media player's knowledge of each song, the system starting and binding
 * MusicService, and a user who launches the app and allows the storage permission.
 */
public final class AppHost {
    /** What the host's media player takes every song to last. */
    public static final int SONG_MILLIS = 180000;

    public final MyApp app;
    public final MediaProvider store;
    public final ServiceController<MusicService> service;
    public ActivityController<MainActivity> mainController;

    private AppHost(File musicDir) {
        app = (MyApp) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric creates no provider of the manifest by itself: Picasso's gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        store = Robolectric.setupContentProvider(MediaProvider.class, "media");
        store.scan(musicDir);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0);
            }
        });
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.get().onBind(null));
    }

    /**
     * Launches the app as a user would, allows the permissions it asks for, and returns the host
     * with the main screen that the app restarts itself into.
     */
    public static AppHost launch(File musicDir) {
        AppHost host = new AppHost(musicDir);
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        String[] asked = shadowOf(first.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(host.app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        first.get().onRequestPermissionsResult(
                shadowOf(first.get()).getLastRequestedPermission().requestCode, asked, granted);
        Intent restart = shadowOf(first.get()).getNextStartedActivity();
        first.pause().stop().destroy();
        host.mainController = Robolectric.buildActivity(MainActivity.class, restart).setup();
        idle();
        return host;
    }

    public MainActivity main() {
        return mainController.get();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one last asked for, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    /** Makes a music folder laid out Artist/Album/Title.mp3 from "Artist/Album/Title" names. */
    public static File musicFolder(File root, String... songs) throws IOException {
        for (String song : songs) {
            File file = new File(root, song + ".mp3");
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return root;
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

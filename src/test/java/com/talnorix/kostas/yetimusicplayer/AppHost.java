package com.talnorix.kostas.yetimusicplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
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

    /** Sets up the phone with the music of the folder; start() then launches the app. */
    public AppHost(File musicDir) {
        app = (MyApp) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric creates no provider of the manifest by itself: Picasso's gives it its context.
        // Picasso keeps its instance in a static field, which outlives the test that made it.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // So does the local broadcast manager, with the receivers of that test's screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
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
        return new AppHost(musicDir).start();
    }

    /** Launches the app on the phone set up so far; see launch(File). */
    public AppHost start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        String[] asked = shadowOf(first.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        first.get().onRequestPermissionsResult(
                shadowOf(first.get()).getLastRequestedPermission().requestCode, asked, granted);
        Intent restart = shadowOf(first.get()).getNextStartedActivity();
        first.pause().stop().destroy();
        mainController = Robolectric.buildActivity(MainActivity.class, restart).setup();
        idle();
        return this;
    }

    public MainActivity main() {
        return mainController.get();
    }

    /** The service's media player. */
    public MediaPlayer player() {
        return ReflectionHelpers.getField(service.get(), "player");
    }

    /** The title of the song the service's player was last given, or null. */
    public String playing() {
        DataSource source = shadowOf(player()).getDataSource();
        for (Song song : app.getterSongList()) {
            if (DataSource.toDataSource(app, ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getID())).equals(source)) {
                return song.getTitle();
            }
        }
        return null;
    }

    /** The titles of the app's current song list, in play order. */
    public List<String> currentList() {
        List<String> out = new ArrayList<String>();
        for (Song song : app.getCurrentSongList()) {
            out.add(song.getTitle());
        }
        return out;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets a second of the screen's life pass in frames, drawing the window each frame as the
     * phone's display would, so that animations driven by drawing (the drawer's slide) finish.
     */
    public static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        idle();
    }

    /** Starts the activity that the given one last asked for, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    /** The texts of each row that the main screen's tab shows, after switching the pager to it. */
    public List<List<String>> tabRows(int tab) {
        MainFragment mf = (MainFragment) main().getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        MyViewPager pager = mf.getmPager();
        pager.setCurrentItem(tab, false);
        idle();
        Fragment page = mf.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        AbsListView list = find(page.getView(), AbsListView.class);
        List<List<String>> rows = new ArrayList<List<String>>();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The first view of the type under a view, depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

/*
 * Keeps a home-screen widget in step with the player, showing the current song's title, artist and
 * cover art, with play, pause, previous and next buttons. updateAppWidget builds the widget views.
 * A tap on the widget body opens MainActivity, and each button sends a broadcast to
 * NotificationBroadcast carrying one of the NOTIFY_ action strings. Picasso loads the cover art
 * into the widget in the background. A static flag, sEnabled, is set by onEnabled, onDisabled and
 * checkEnabled and decides whether updateAppWidget does anything. onUpdate reads the current song
 * from the application object, but only while a MusicService instance exists.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

public class Widget extends AppWidgetProvider {
    /**
     * The action string tells the receiver which button was pressed, and it also keeps the four
     * broadcast PendingIntents distinct even though they share one request code.
     */
    public static final String NOTIFY_PREVIOUS = "com.talnorix.kostas.listfragment.previous";
    public static final String NOTIFY_PLAY = "com.talnorix.kostas.listfragment.play";
    /**
     * Static, so every provider instance the system creates for a broadcast sees the same value;
     * updateAppWidget does nothing while it is false.
     */
    private static boolean sEnabled;
    private static final String TAG = "MyActivity";
    public static final String NOTIFY_PAUSE = "com.talnorix.kostas.listfragment.pause";
    public static final String NOTIFY_NEXT = "com.talnorix.kostas.listfragment.next";


    /**
     * Has two separate effects: it sets sEnabled to whether at least one widget is placed, and it
     * returns the stored "widget_active" preference (false when unset), which does not depend on
     * that widget count.
     */
    public static boolean checkEnabled(Context context, AppWidgetManager appWidgetManager) {
        ComponentName thisWidget = new ComponentName(context, Widget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        sEnabled = appWidgetIds.length != 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean("widget_active", false);
    }


    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                String title, String artist, String artPath, Boolean paused, boolean musicBound) {

        // Returns before any of the work below, including the musicSrv lookups, when no widget is
        // known to be placed.
        if(!sEnabled) return;

        ComponentName thisWidget = new ComponentName(context.getApplicationContext(), Widget.class);

        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new copy; the "notClick" extra goes along with it.
        Intent i = new Intent(context.getApplicationContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("notClick", true);
        i.setAction(Intent.ACTION_MAIN);
        // The request code comes from the music service held by the application object, so
        // musicSrv must be non-null here; FLAG_UPDATE_CURRENT makes a matching existing
        // PendingIntent take this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                ((MyApp)context.getApplicationContext()).musicSrv.requestID, i, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_lay, pendingIntent);

        Intent prev = new Intent(context.getApplicationContext(), NotificationBroadcast.class).setAction(NOTIFY_PREVIOUS);
        PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context.getApplicationContext(),
                ((MyApp)context.getApplicationContext()).musicSrv.requestID, prev, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent play = new Intent(context.getApplicationContext(), NotificationBroadcast.class).setAction(NOTIFY_PLAY);
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context.getApplicationContext(),
                ((MyApp)context.getApplicationContext()).musicSrv.requestID, play, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pause = new Intent(context.getApplicationContext(), NotificationBroadcast.class).setAction(NOTIFY_PAUSE);
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(context.getApplicationContext(),
                ((MyApp)context.getApplicationContext()).musicSrv.requestID, pause, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent next = new Intent(context.getApplicationContext(), NotificationBroadcast.class).setAction(NOTIFY_NEXT);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context.getApplicationContext(),
                ((MyApp)context.getApplicationContext()).musicSrv.requestID, next, PendingIntent.FLAG_UPDATE_CURRENT);


        // Play and pause both get handlers, and the paused check below makes only one of them
        // visible at a time.
        views.setOnClickPendingIntent(R.id.widget_play, pendingIntentPlay);
        views.setOnClickPendingIntent(R.id.widget_pause, pendingIntentPause);
        views.setOnClickPendingIntent(R.id.widget_next, pendingIntentNext);
        views.setOnClickPendingIntent(R.id.widget_prev, pendingIntentPrev);


        views.setTextViewText(R.id.widget_song, title);
        views.setTextViewText(R.id.widget_artist, artist);

        // A value containing '/' is a file path to the cover art; otherwise use the default image
        if (artPath != null) {
            if (artPath.contains("/")) {
                // artPath is a bare filesystem path, so the scheme is added here. Picasso loads the
                // image asynchronously and updates the given widget id with it on its own.
                Picasso.get().load(Uri.parse("file://"+artPath))
                        .resize(320, 320).centerCrop()
                        .into(views, R.id.widget_art, new int[]{allWidgetIds[0]});
            } else {
                // A value without '/' gets the bundled album image, resized and cropped the same
                // way as real cover art.
                Picasso.get().load(R.drawable.album_small)
                        .resize(320, 320)
                        .centerCrop()
                        .into(views, R.id.widget_art, new int[]{allWidgetIds[0]});
            }
        } else {
            Picasso.get().load(R.drawable.album_small)
                    .resize(320, 320)
                    .centerCrop()
                    .into(views, R.id.widget_art, new int[]{allWidgetIds[0]});
        }

        // When paused, the play button is shown and the pause button is hidden.
        if (paused) {
            // paused is a Boolean that is unboxed by the check above, so a null value throws.
            views.setViewVisibility(R.id.widget_pause, View.GONE);
            views.setViewVisibility(R.id.widget_play, View.VISIBLE);
        }
        else {
            views.setViewVisibility(R.id.widget_pause, View.VISIBLE);
            views.setViewVisibility(R.id.widget_play, View.GONE);
        }
        // Only the first id from getAppWidgetIds is updated, so at least one widget must be
        // placed; with none, indexing the array throws.
        appWidgetManager.updateAppWidget(allWidgetIds[0], views);

    }

    /**
     * Loads the current song's cover into the given view of one widget id, following the same path
     * rules as updateAppWidget; a null views argument does nothing.
     */
    public void setUiArt(RemoteViews views, int viewID, Context context, int wID) {
        if (views != null) {
            String artPath;
            // Index 2 of the current song is its art, the numeric album id. A non-numeric value
            // throws NumberFormatException here.
            artPath = MyApp.getCoverArtPath(Long.parseLong(((MyApp) context.getApplicationContext()).getCurrentSong()[2]), context.getApplicationContext());
            if (artPath != null) {
                if (artPath.contains("/")) {
                    Picasso.get().load(Uri.parse("file://"+artPath))
                            .resize(320, 320).centerCrop()
                            .into(views, viewID, new int[]{wID});
                } else {
                    Picasso.get().load(R.drawable.album_small)
                            .resize(320, 320)
                            .into(views, viewID, new int[]{wID});
                }

            } else {
                Picasso.get().load(R.drawable.album_small)
                        .resize(320, 320)
                        .into(views, viewID, new int[]{wID});
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Any exception, such as a non-numeric album id, is swallowed, and the widget keeps its
        // previous content.
        try {
            // Without a running service there is no current song to show, so the widget is left as
            // it is.
            if (MusicService.hasInstance()) {

                // getCurrentSong supplies title, artist and album id at indexes 0, 1 and 2.
                String title = ((MyApp) context.getApplicationContext()).getCurrentSong()[0];

                String author = ((MyApp) context.getApplicationContext()).getCurrentSong()[1];

                String id = ((MyApp) context.getApplicationContext()).getCurrentSong()[2];

                // Passes the paused flag, so a refreshed widget shows the button for the actual
                // playback state.
                updateAppWidget(context, appWidgetManager, title, author, MyApp.getCoverArtPath(Long.parseLong(id), context.getApplicationContext())  , ((MyApp) context.getApplicationContext()).getPlaybackPaused(), true);
            }
        }
        catch(Exception e) {

        }
    }

    @Override
    public void onEnabled(Context context) {
        // The system calls this when the first widget is added and onDisabled when the last one is
        // removed, which keeps sEnabled in step without looking up ids.
        sEnabled = true;
    }

    @Override
    public void onDisabled(Context context) {
        // From here on, updateAppWidget returns at once until a widget is added again or
        // checkEnabled finds one.
        sEnabled = false;
    }


}

// Stands in for the system's media store (content://media), which Robolectric lacks. It is
// registered by the start and the tests (Robolectric.setupContentProvider(MediaProvider.class,
// "media")), never by the app's manifest.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The audio part of the media store over an in-memory SQLite database, with the real MediaStore
 * column names: songs (audio/media), albums, artists, playlists and their members, and album art.
 * Projection, selection, arguments and sort order go straight to SQLite. The rows come from
 * {@link #scan(File)} and from the app's own writes.
 */
public class MediaProvider extends ContentProvider {
    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUM_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTIST_ID = 6;
    private static final int PLAYLISTS = 7;
    private static final int PLAYLIST_ID = 8;
    private static final int MEMBERS = 9;
    private static final int MEMBER_ID = 10;
    private static final int ALBUMART = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/albums/#", ALBUM_ID);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/artists/#", ARTIST_ID);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/playlists/#/members/#", MEMBER_ID);
        MATCHER.addURI("media", "*/audio/albumart/#", ALBUMART);
    }

    // The song columns, also shown for each playlist member.
    private static final String[] AUDIO_COLUMNS = { "_data", "_display_name", "_size", "mime_type",
            "date_added", "date_modified", "title", "artist", "artist_id", "album", "album_id",
            "duration", "track", "year", "is_music" };

    private static final String[] AUDIO_EXTENSIONS = { "mp3", "ogg", "flac", "m4a", "wav", "aac",
            "opus", "wma", "mid" };
    private static final String[] MIME_TYPES = { "audio/mpeg", "audio/ogg", "audio/flac",
            "audio/mp4", "audio/x-wav", "audio/aac", "audio/ogg", "audio/x-ms-wma", "audio/midi" };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper is given no database name, so SQLiteOpenHelper keeps the database in memory.
        // Every row, whether scanned or written by the app, is lost when the provider is created
        // again, unlike the real media store, which keeps its data on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                        + " date_modified INTEGER, title TEXT, artist TEXT, artist_id INTEGER,"
                        + " album TEXT, album_id INTEGER, duration INTEGER, track INTEGER,"
                        + " year INTEGER, is_music INTEGER)");
                db.execSQL("CREATE TABLE artist_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " artist TEXT)");
                db.execSQL("CREATE TABLE album_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " album TEXT, artist_id INTEGER, album_art TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                // Albums and artists list only those that still have songs.
                db.execSQL("CREATE VIEW albums AS SELECT album_info._id AS _id,"
                        + " album_info._id AS album_id, album_info.album AS album,"
                        + " album_info.artist_id AS artist_id, artist_info.artist AS artist,"
                        + " album_info.album_art AS album_art, count(audio._id) AS numsongs,"
                        + " min(audio.year) AS minyear, max(audio.year) AS maxyear"
                        + " FROM album_info JOIN artist_info ON artist_info._id = album_info.artist_id"
                        + " JOIN audio ON audio.album_id = album_info._id GROUP BY album_info._id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_info._id AS _id,"
                        + " artist_info.artist AS artist,"
                        + " count(DISTINCT audio.album_id) AS number_of_albums,"
                        + " count(audio._id) AS number_of_tracks"
                        + " FROM artist_info JOIN audio ON audio.artist_id = artist_info._id"
                        + " GROUP BY artist_info._id");
                String songColumns = "";
                for (String column : AUDIO_COLUMNS) {
                    songColumns += ", audio." + column + " AS " + column;
                }
                db.execSQL("CREATE VIEW members AS SELECT playlist_members._id AS _id,"
                        + " playlist_members.audio_id AS audio_id,"
                        + " playlist_members.playlist_id AS playlist_id,"
                        + " playlist_members.play_order AS play_order" + songColumns
                        + " FROM playlist_members JOIN audio ON audio._id = playlist_members.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        String table;
        switch (match) {
            case AUDIO: case AUDIO_ID: table = "audio"; break;
            case ALBUMS: case ALBUM_ID: table = "albums"; break;
            case ARTISTS: case ARTIST_ID: table = "artists"; break;
            case PLAYLISTS: case PLAYLIST_ID: table = "playlists"; break;
            case MEMBERS: case MEMBER_ID: table = "members"; break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Where where = new Where(uri, match, selection, selectionArgs);
        Cursor c = helper.getReadableDatabase().query(table, projection, where.selection, where.args,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        values = new ContentValues(values);
        long id;
        // Only playlists and playlist members can be inserted here. Any other URI, audio/media
        // included, throws IllegalArgumentException, whereas the real media store also accepts new
        // song rows.
        switch (MATCHER.match(uri)) {
            case PLAYLISTS:
                if (!values.containsKey("date_added")) {
                    values.put("date_added", System.currentTimeMillis() / 1000);
                }
                id = db.insert("playlists", null, values);
                break;
            case MEMBERS:
                values.put("playlist_id", playlistId(uri));
                id = db.insert("playlist_members", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table;
        switch (match) {
            case AUDIO: case AUDIO_ID: table = "audio"; break;
            case PLAYLISTS: case PLAYLIST_ID: table = "playlists"; break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Where where = new Where(uri, match, selection, selectionArgs);
        int count = helper.getWritableDatabase().update(table, values, where.selection, where.args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        Where where = new Where(uri, match, selection, selectionArgs);
        int count;
        switch (match) {
            case AUDIO: case AUDIO_ID:
                count = db.delete("audio", where.selection, where.args);
                // A deleted song leaves every playlist.
                db.delete("playlist_members", "audio_id NOT IN (SELECT _id FROM audio)", null);
                break;
            case PLAYLISTS: case PLAYLIST_ID:
                count = db.delete("playlists", where.selection, where.args);
                db.delete("playlist_members", "playlist_id NOT IN (SELECT _id FROM playlists)", null);
                break;
            case MEMBERS: case MEMBER_ID:
                count = db.delete("playlist_members", where.selection, where.args);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null type in this stub, whereas the real media store answers its audio
        // URIs with MIME types such as vnd.android.cursor.dir/audio.
        return null;
    }

    /**
     * Album art: the image found in the album's folder by the scan. An album without one throws
     * FileNotFoundException, as the real media store does.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUMART) {
            throw new FileNotFoundException(uri.toString());
        }
        String art = DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT ifnull(max(album_art), '') FROM album_info WHERE _id=?", new String[]{ uri.getLastPathSegment() });
        if (art.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(art), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Does what the media scanner would: walks root laid out as Artist/Album/Title.ext and adds a
     * song row for each audio file not yet known, with the title from the file name, the artist
     * and album from the folder names, and no decoding (duration 0). Songs of the same album name
     * under the same artist share an album id; songs of the same artist share an artist id. An
     * album's art is the first image (.jpg, .jpeg, .png) in its folder, if any.
     * Returns the number of songs added.
     */
    public int scan(File root) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis() / 1000;
        int added = 0;
        for (File artistDir : sortedFiles(root)) {
            if (!artistDir.isDirectory()) continue;
            for (File albumDir : sortedFiles(artistDir)) {
                if (!albumDir.isDirectory()) continue;
                String art = null;
                for (File f : sortedFiles(albumDir)) {
                    String ext = extension(f);
                    if (art == null && (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png"))) {
                        art = f.getAbsolutePath();
                    }
                }
                for (File f : sortedFiles(albumDir)) {
                    int type = Arrays.asList(AUDIO_EXTENSIONS).indexOf(extension(f));
                    if (type < 0 || DatabaseUtils.longForQuery(db,
                            "SELECT count(*) FROM audio WHERE _data=?",
                            new String[]{ f.getAbsolutePath() }) > 0) continue;
                    long artistId = artistId(db, artistDir.getName());
                    long albumId = albumId(db, albumDir.getName(), artistId, art);
                    String name = f.getName();
                    ContentValues values = new ContentValues();
                    values.put("_data", f.getAbsolutePath());
                    values.put("_display_name", name);
                    values.put("_size", f.length());
                    values.put("mime_type", MIME_TYPES[type]);
                    values.put("date_added", now);
                    values.put("date_modified", f.lastModified() / 1000);
                    values.put("title", name.substring(0, name.lastIndexOf('.')));
                    values.put("artist", artistDir.getName());
                    values.put("artist_id", artistId);
                    values.put("album", albumDir.getName());
                    values.put("album_id", albumId);
                    values.put("duration", 0);
                    values.put("is_music", 1);
                    db.insert("audio", null, values);
                    added++;
                }
            }
        }
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
        return added;
    }

    private long artistId(SQLiteDatabase db, String artist) {
        long id = DatabaseUtils.longForQuery(db,
                "SELECT ifnull(max(_id), -1) FROM artist_info WHERE artist=?", new String[]{ artist });
        if (id < 0) {
            ContentValues values = new ContentValues();
            values.put("artist", artist);
            id = db.insert("artist_info", null, values);
        }
        return id;
    }

    private long albumId(SQLiteDatabase db, String album, long artistId, String art) {
        long id = DatabaseUtils.longForQuery(db,
                "SELECT ifnull(max(_id), -1) FROM album_info WHERE album=? AND artist_id=?",
                new String[]{ album, Long.toString(artistId) });
        if (id < 0) {
            ContentValues values = new ContentValues();
            values.put("album", album);
            values.put("artist_id", artistId);
            values.put("album_art", art);
            id = db.insert("album_info", null, values);
        }
        return id;
    }

    /**
     * The caller's selection, narrowed to the row an .../<id> URI names and to the playlist of a
     * members URI.
     */
    private static class Where {
        String selection;
        String[] args;

        Where(Uri uri, int match, String selection, String[] selectionArgs) {
            this.selection = selection;
            this.args = selectionArgs;
            if (match == AUDIO_ID || match == ALBUM_ID || match == ARTIST_ID || match == PLAYLIST_ID
                    || match == MEMBER_ID) {
                and("_id=?", uri.getLastPathSegment());
            }
            if (match == MEMBERS || match == MEMBER_ID) {
                and("playlist_id=?", Long.toString(playlistId(uri)));
            }
        }

        private void and(String condition, String value) {
            selection = DatabaseUtils.concatenateWhere(selection, condition);
            args = DatabaseUtils.appendSelectionArgs(args, new String[]{ value });
        }
    }

    // content://media/external/audio/playlists/<id>/members...
    private static long playlistId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    private static File[] sortedFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String extension(File f) {
        String name = f.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }
}

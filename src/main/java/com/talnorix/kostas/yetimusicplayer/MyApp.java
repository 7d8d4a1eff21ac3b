package com.talnorix.kostas.yetimusicplayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * The application object that every screen, the service and the widget cast to. It holds the
 * library read from the media store (songs, artists, albums, folders, playlists), the list being
 * played and the current song as the service last reported it, the queue operations, the search
 * results, the flags the screens share, and the bound MusicService with its connection.
 *
 * The library lists stay null until loadEverything runs, which the screens check for.
 */
public class MyApp extends Application {

    private static final String TAG = "MyActivity";
    // Written by MainActivity.onStop; read back when the service is recreated.
    private static final String LIST_KEY = "com.talnorix.kostas.listfragment.mylist";
    private static final String POSITION_KEY = "com.talnorix.kostas.listfragment.position";

    ////////////////////////////// LIBRARY //////////////////////////////
    private ArrayList<Song> songList;
    private ArrayList<Artist> artistList;
    private ArrayList<Album> albumList;
    private ArrayList<Folder> newFolderList;
    private ArrayList<Playlist> playlists;

    ////////////////////////////// PLAYING //////////////////////////////
    private ArrayList<Song> currentSongList;
    private ArrayList<Song> currentUnshuffledSongList;
    /**
     * title, artist, art, isArtUri and position, as MusicService sends them; null until the first
     * song is loaded.
     */
    private String[] currentSong;
    private int currentArtist = 0;
    private int currentAlbum = 0;
    private int currentFolder = 0;
    private int currentPlaylist = 0;
    private long currentPlaylistId = 0;
    private String st2 = "";
    private String st3 = "";
    private String st4 = "";
    private String st5 = "";
    private ArrayList<Song> tempv = new ArrayList<Song>();

    ////////////////////////////// SEARCH //////////////////////////////
    private ArrayList<Song> searchArray = new ArrayList<Song>();
    private ArrayList<Artist> searchArray2 = new ArrayList<Artist>();
    private ArrayList<Album> searchArray3 = new ArrayList<Album>();
    // The same first limits SearchableActivity sets for every new query.
    private int limitA = 10;
    private int limitB = 3;
    private int limitC = 3;

    ////////////////////////////// FLAGS //////////////////////////////
    private int font = 0;
    private int currentActivity = 0;
    private boolean permissionsCheck = false;
    private boolean playbackPaused = false;
    /**
     * Set when the service has loaded a song without preparing it (loadSong), so the next play
     * must go through playSong rather than go(). playSong clears it.
     */
    private boolean firstpause = false;
    private boolean resetNpause = false;
    private boolean firsttime = false;
    private boolean bybutton = false;
    private boolean isEqualizerEnabled = false;
    /**
     * Nothing in the app changes these: shuffle stays off and repeat stays "false" (stop at the
     * end of the list). MusicService also knows "true" (wrap around) and "one" (repeat the song).
     */
    private boolean shuffle = false;
    private String repeat = "false";
    private int globalPos = 0;
    private int globalDur = 0;

    ////////////////////////////// SERVICE //////////////////////////////
    public MusicService musicSrv;
    private Intent playIntent;
    private boolean musicBound = false;

    /**
     * Takes the service from its binder, hands it the current list and a listener that keeps the
     * song it reports, then loads the song the list was left at (paused, not prepared).
     */
    public ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            musicSrv = binder.getService();
            musicSrv.setList(currentSongList);
            musicBound = true;
            binder.setListener(new MusicService.BoundServiceListener() {
                @Override
                public void sendSong(String[] song, boolean gapless) {
                    currentSong = song;
                    // The service sends "uiUpdater" itself; the player bars of the main and detail
                    // screens are told here.
                    sendBroadcastMessage4(false);
                    sendBroadcastMessage5(false);
                }
            });
            Log.v(TAG, "service connected, list size " + currentSongList.size());
            if (currentSongList.size() > 0) {
                if (currentSong != null) {
                    musicSrv.setSong(Integer.parseInt(currentSong[4]));
                } else {
                    musicSrv.setSong(getPrefs().getInt(POSITION_KEY, 0));
                }
                musicSrv.loadSong();
                firstpause = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBound = false;
        }
    };

    ////////////////////////////// LIBRARY LOADING //////////////////////////////

    /**
     * Reads all music from the media store, sorted by title, and builds the artist, album and
     * folder lists from it (each sorted by name, its songs in title order), then the playlists.
     * Every list is a new object.
     */
    public void loadEverything() {
        songList = new ArrayList<Song>();
        artistList = new ArrayList<Artist>();
        albumList = new ArrayList<Album>();
        newFolderList = new ArrayList<Folder>();
        playlists = new ArrayList<Playlist>();

        LinkedHashMap<Long, ArrayList<Song>> artistSongs = new LinkedHashMap<Long, ArrayList<Song>>();
        LinkedHashMap<Long, ArrayList<Song>> albumSongs = new LinkedHashMap<Long, ArrayList<Song>>();
        LinkedHashMap<String, ArrayList<Song>> folderSongs = new LinkedHashMap<String, ArrayList<Song>>();

        ContentResolver musicResolver = getContentResolver();
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA
        };
        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);

        if (musicCursor != null && musicCursor.moveToFirst()) {
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int artistIdColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
            int albumColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumIdColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int dataColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            do {
                long thisAlbumId = musicCursor.getLong(albumIdColumn);
                long thisArtistId = musicCursor.getLong(artistIdColumn);
                String thisData = musicCursor.getString(dataColumn);
                Song song = new Song(musicCursor.getLong(idColumn), musicCursor.getString(titleColumn),
                        musicCursor.getString(artistColumn), musicCursor.getString(albumColumn),
                        thisAlbumId, thisData, Long.toString(thisAlbumId), 1, 0);
                songList.add(song);

                ArrayList<Song> artistArray = artistSongs.get(thisArtistId);
                if (artistArray == null) {
                    artistArray = new ArrayList<Song>();
                    artistSongs.put(thisArtistId, artistArray);
                }
                artistArray.add(song);

                ArrayList<Song> albumArray = albumSongs.get(thisAlbumId);
                if (albumArray == null) {
                    albumArray = new ArrayList<Song>();
                    albumSongs.put(thisAlbumId, albumArray);
                }
                albumArray.add(song);

                // parent folder of the file, e.g. "/sdcard/Music/a.mp3" gives "/sdcard/Music"
                String path = thisData.substring(0, thisData.lastIndexOf("/"));
                ArrayList<Song> folderArray = folderSongs.get(path);
                if (folderArray == null) {
                    folderArray = new ArrayList<Song>();
                    folderSongs.put(path, folderArray);
                }
                folderArray.add(song);
            } while (musicCursor.moveToNext());
        }
        if (musicCursor != null) {
            musicCursor.close();
        }

        // Artists, albums and folders take their name and art from their first song.
        for (Long artistId : artistSongs.keySet()) {
            ArrayList<Song> array = artistSongs.get(artistId);
            artistList.add(new Artist(Long.toString(artistId), array.get(0).getArtist(), songCount(array.size()),
                    array.get(0).getArt(), array, 1));
        }
        for (Long albumId : albumSongs.keySet()) {
            ArrayList<Song> array = albumSongs.get(albumId);
            albumList.add(new Album(Long.toString(albumId), array.get(0).getAlbum(), array.get(0).getArtist(),
                    songCount(array.size()), Long.toString(albumId), array, 1));
        }
        for (String path : folderSongs.keySet()) {
            ArrayList<Song> array = folderSongs.get(path);
            newFolderList.add(new Folder(path, path.substring(path.lastIndexOf("/") + 1), songCount(array.size()),
                    array.get(0).getArt(), array, 1));
        }

        Collections.sort(artistList, new Comparator<Artist>() {
            @Override
            public int compare(Artist a, Artist b) {
                return compareNames(a.getTitle(), b.getTitle());
            }
        });
        Collections.sort(albumList, new Comparator<Album>() {
            @Override
            public int compare(Album a, Album b) {
                return compareNames(a.getTitle(), b.getTitle());
            }
        });
        Collections.sort(newFolderList, new Comparator<Folder>() {
            @Override
            public int compare(Folder a, Folder b) {
                return compareNames(a.getFolder(), b.getFolder());
            }
        });

        getPlaylists();
        Log.v(TAG, "loaded " + songList.size() + " songs, " + artistList.size() + " artists, "
                + albumList.size() + " albums, " + newFolderList.size() + " folders, " + playlists.size() + " playlists");
    }

    private static int compareNames(String a, String b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }

    /**
     * "1 song", "12 songs", as the screens relabel the counts after a delete.
     */
    private String songCount(int count) {
        if (count == 1) {
            return Integer.toString(count) + " " + getResources().getString(R.string.song);
        } else {
            return Integer.toString(count) + " " + getResources().getString(R.string.songs);
        }
    }

    /**
     * Adds every media store playlist, by name, to the playlist list (callers clear it first).
     * A member's song has the member row _ID as its id and member 1, in play order.
     */
    public void getPlaylists() {
        ContentResolver resolver = getContentResolver();
        Cursor playlistCursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
        if (playlistCursor != null && playlistCursor.moveToFirst()) {
            do {
                long playlistId = playlistCursor.getLong(0);
                String name = playlistCursor.getString(1);
                ArrayList<Song> members = new ArrayList<Song>();
                String[] memberProjection = {
                        MediaStore.Audio.Playlists.Members._ID,
                        MediaStore.Audio.Playlists.Members.TITLE,
                        MediaStore.Audio.Playlists.Members.ARTIST,
                        MediaStore.Audio.Playlists.Members.ALBUM,
                        MediaStore.Audio.Playlists.Members.ALBUM_ID,
                        MediaStore.Audio.Playlists.Members.DATA
                };
                Cursor memberCursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                        memberProjection, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                if (memberCursor != null && memberCursor.moveToFirst()) {
                    do {
                        long albumId = memberCursor.getLong(4);
                        members.add(new Song(memberCursor.getLong(0), memberCursor.getString(1), memberCursor.getString(2),
                                memberCursor.getString(3), albumId, memberCursor.getString(5), Long.toString(albumId), 1, 1));
                    } while (memberCursor.moveToNext());
                }
                if (memberCursor != null) {
                    memberCursor.close();
                }
                playlists.add(new Playlist(playlistId, name, members));
            } while (playlistCursor.moveToNext());
        }
        if (playlistCursor != null) {
            playlistCursor.close();
        }
    }

    /**
     * The album's art file path from the media store, or null when it has none.
     */
    public static String getCoverArtPath(long albumId, Context context) {
        Cursor albumCursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + " = ?",
                new String[]{Long.toString(albumId)},
                null);
        String path = null;
        if (albumCursor != null) {
            if (albumCursor.moveToFirst()) {
                path = albumCursor.getString(0);
            }
            albumCursor.close();
        }
        return path;
    }

    public boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public ArrayList<Song> getterSongList() {
        return songList;
    }

    public ArrayList<Artist> getterArtistList() {
        return artistList;
    }

    public ArrayList<Album> getterAlbumList() {
        return albumList;
    }

    public ArrayList<Folder> getNewFolderList() {
        return newFolderList;
    }

    public ArrayList<Playlist> getterPlaylists() {
        return playlists;
    }

    ////////////////////////////// SERVICE //////////////////////////////

    /**
     * Starts MusicService and binds it with the current list. Without a library yet it is loaded
     * first; without a current list, the one saved by MainActivity is restored, or else all songs.
     */
    public void recreateService() {
        if (songList == null) {
            loadEverything();
        }
        if (currentSongList == null) {
            String json = getPrefs().getString(LIST_KEY, null);
            if (json != null) {
                currentSongList = new Gson().fromJson(json, new TypeToken<ArrayList<Song>>() {}.getType());
            }
            if (currentSongList == null) {
                currentSongList = new ArrayList<Song>(songList);
            }
            currentUnshuffledSongList = new ArrayList<Song>(currentSongList);
        }
        playIntent = new Intent(this, MusicService.class);
        bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(playIntent);
        else
            startService(playIntent);
    }

    public MusicService getMusicSrv() {
        return musicSrv;
    }

    public boolean getMusicBound() {
        return musicBound;
    }

    public void setMusicBound(boolean musicBound) {
        this.musicBound = musicBound;
    }

    public boolean getShuffle() {
        return shuffle;
    }

    public String getRepeat() {
        return repeat;
    }

    /**
     * The current song's duration from the service, or 0 while there is no bound service or its
     * song is only loaded (firstpause), when the player has no duration to give.
     */
    public int getDuration() {
        if (musicSrv != null && musicBound && !firstpause) {
            try {
                return musicSrv.getDur();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The current song's index in the current list, as the service last reported it.
     */
    public int getPosition() {
        if (currentSong != null) {
            return Integer.parseInt(currentSong[4]);
        }
        return 0;
    }

    public String[] getCurrentSong() {
        return currentSong;
    }

    public int getGlobalPos() {
        return globalPos;
    }

    public void setGlobalPos(int globalPos) {
        this.globalPos = globalPos;
    }

    public int getGlobalDur() {
        return globalDur;
    }

    public void setGlobalDur(int globalDur) {
        this.globalDur = globalDur;
    }

    ////////////////////////////// QUEUE //////////////////////////////
    // list is the current list. After the change the service is given that list, so it plays on in
    // the new order from the same index, and the playing-now screen is rebuilt. The boolean is
    // false at every call.

    /**
     * Puts the song right after the current one.
     */
    public void playnext(ArrayList<Song> list, Song song, boolean b) {
        list.add(nextPosition(list), song);
        queueChanged(list);
    }

    /**
     * Puts the songs, in their order, right after the current one.
     */
    public void playnext2(ArrayList<Song> list, ArrayList<Song> songs) {
        list.addAll(nextPosition(list), songs);
        queueChanged(list);
    }

    /**
     * Puts the song at the end of the list.
     */
    public void addtoqueue(ArrayList<Song> list, Song song, boolean b) {
        list.add(song);
        queueChanged(list);
    }

    /**
     * Puts the songs, in their order, at the end of the list.
     */
    public void addtoqueue2(ArrayList<Song> list, ArrayList<Song> songs) {
        list.addAll(songs);
        queueChanged(list);
    }

    /**
     * The index after the service's current song; the end of the list when there is no service.
     */
    private int nextPosition(ArrayList<Song> list) {
        if (musicSrv != null) {
            return Math.min(musicSrv.getSongPosn() + 1, list.size());
        }
        return list.size();
    }

    private void queueChanged(ArrayList<Song> list) {
        if (musicSrv != null) {
            musicSrv.setList(list);
        }
        Intent intent = new Intent("recreator");
        intent.putExtra("recreate", "recreate");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    ////////////////////////////// BROADCASTS //////////////////////////////

    /**
     * Main screen: "con1" refreshes its player bar (text and art unless notext), and "reseter2"
     * its progress and play/pause button while playing.
     */
    public void sendBroadcastMessage4(boolean notext) {
        Intent intent = new Intent("con1");
        intent.putExtra("updateC1", "updateC1");
        intent.putExtra("notext4", notext);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Intent reset = new Intent("reseter2");
        reset.putExtra("reset", "reset");
        LocalBroadcastManager.getInstance(this).sendBroadcast(reset);
    }

    /**
     * Detail screen: "con2" refreshes its player bar (text and art unless notext); playing-now
     * screen: "progressUpdater" refreshes its progress and play/pause button.
     */
    public void sendBroadcastMessage5(boolean notext) {
        Intent intent = new Intent("con2");
        intent.putExtra("updateC2", "updateC2");
        intent.putExtra("notext5", notext);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Intent progress = new Intent("progressUpdater");
        progress.putExtra("update", "update");
        LocalBroadcastManager.getInstance(this).sendBroadcast(progress);
    }

    ////////////////////////////// CURRENT LISTS //////////////////////////////

    public ArrayList<Song> getCurrentSongList() {
        return currentSongList;
    }

    public void setCurrentSongList(ArrayList<Song> currentSongList) {
        this.currentSongList = currentSongList;
    }

    public void setCurrentUnshuffledSongList(ArrayList<Song> currentUnshuffledSongList) {
        this.currentUnshuffledSongList = currentUnshuffledSongList;
    }

    public int getCurrentArtist() {
        return currentArtist;
    }

    public void setCurrentArtist(int currentArtist) {
        this.currentArtist = currentArtist;
    }

    public int getCurrentAlbum() {
        return currentAlbum;
    }

    public void setCurrentAlbum(int currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    public int getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(int currentFolder) {
        this.currentFolder = currentFolder;
    }

    public int getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPlaylist(int currentPlaylist) {
        this.currentPlaylist = currentPlaylist;
    }

    public void setCurrentPlaylistId(long currentPlaylistId) {
        this.currentPlaylistId = currentPlaylistId;
    }

    public void setSt2(String st2) {
        this.st2 = st2;
    }

    public void setSt3(String st3) {
        this.st3 = st3;
    }

    public void setSt4(String st4) {
        this.st4 = st4;
    }

    public String getSt5() {
        return st5;
    }

    public void setSt5(String st5) {
        this.st5 = st5;
    }

    public ArrayList<Song> getTempv() {
        return tempv;
    }

    public void setTempv(ArrayList<Song> tempv) {
        this.tempv = tempv;
    }

    ////////////////////////////// SEARCH //////////////////////////////

    public ArrayList<Song> getSearchArray() {
        return searchArray;
    }

    public void setSearchArray(ArrayList<Song> searchArray) {
        this.searchArray = searchArray;
    }

    public ArrayList<Artist> getSearchArray2() {
        return searchArray2;
    }

    public void setSearchArray2(ArrayList<Artist> searchArray2) {
        this.searchArray2 = searchArray2;
    }

    public ArrayList<Album> getSearchArray3() {
        return searchArray3;
    }

    public void setSearchArray3(ArrayList<Album> searchArray3) {
        this.searchArray3 = searchArray3;
    }

    public int getLimitA() {
        return limitA;
    }

    public void setLimitA(int limitA) {
        this.limitA = limitA;
    }

    public int getLimitB() {
        return limitB;
    }

    public void setLimitB(int limitB) {
        this.limitB = limitB;
    }

    public int getLimitC() {
        return limitC;
    }

    public void setLimitC(int limitC) {
        this.limitC = limitC;
    }

    ////////////////////////////// FLAGS //////////////////////////////

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    /**
     * 0 main screen, 1 playing now, 2 detail screen.
     */
    public void setCurrentActivity(int currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean getPermissionsCheck() {
        return permissionsCheck;
    }

    public void setPermissionsCheck(boolean permissionsCheck) {
        this.permissionsCheck = permissionsCheck;
    }

    public boolean getPlaybackPaused() {
        return playbackPaused;
    }

    public void setPlaybackPaused(boolean playbackPaused) {
        this.playbackPaused = playbackPaused;
    }

    public boolean getFirstpause() {
        return firstpause;
    }

    public void setFirstpause(boolean firstpause) {
        this.firstpause = firstpause;
    }

    public boolean getResetNpause() {
        return resetNpause;
    }

    public void setResetNpause(boolean resetNpause) {
        this.resetNpause = resetNpause;
    }

    public boolean getFirsttime() {
        return firsttime;
    }

    public void setFirsttime(boolean firsttime) {
        this.firsttime = firsttime;
    }

    public boolean getBybutton() {
        return bybutton;
    }

    public void setBybutton(boolean bybutton) {
        this.bybutton = bybutton;
    }

    public boolean getIsEqualizerEnabled() {
        return isEqualizerEnabled;
    }

    public void setIsEqualizerEnabled(boolean isEqualizerEnabled) {
        this.isEqualizerEnabled = isEqualizerEnabled;
    }

    /**
     * Makes the service's effects follow the enabled flag.
     */
    public void toggleEqualizer() {
        if (musicSrv != null && musicSrv.getmEqHelper() != null) {
            EqHelper eqHelper = musicSrv.getmEqHelper();
            eqHelper.getEqualizer().setEnabled(isEqualizerEnabled);
            eqHelper.getVirtualizer().setEnabled(isEqualizerEnabled);
            eqHelper.getBassBoost().setEnabled(isEqualizerEnabled);
            eqHelper.getReverb().setEnabled(isEqualizerEnabled);
        }
    }
}

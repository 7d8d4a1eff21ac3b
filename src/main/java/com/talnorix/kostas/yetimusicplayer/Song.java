package com.talnorix.kostas.yetimusicplayer;

import java.io.Serializable;

/**
 * A song of the library or of a playlist. It is written by Java serialization, by Gson, and inside
 * the parcels of Artist, Album and Folder (their writeList/readList(…, null) take the serializable
 * path, which finds this class without a class loader being passed).
 *
 * id is the media store audio id, except for a song read from a playlist (member 1): there it is
 * the playlist member row _ID, which is what the playlist delete and the service's member URI use.
 * art is the album id as a decimal string, the id of the album art URI
 * content://media/external/audio/albumart/&lt;id&gt;; isArtUri is 1 for such an art value.
 */
public class Song implements Serializable {
    private long id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private String data;
    private String art;
    private int isArtUri;
    private int member;

    public Song(long songID, String songTitle, String songArtist, String songAlbum, long songAlbumId, String songData, String songArt, int songIsArtUri, int songMember){
        id=songID;
        title=songTitle;
        artist=songArtist;
        album=songAlbum;
        albumId=songAlbumId;
        data=songData;
        art=songArt;
        isArtUri=songIsArtUri;
        member=songMember;
    }

    public long getID(){return id;}
    public String getTitle(){return title;}
    public String getArtist(){return artist;}
    public String getAlbum(){return album;}
    public long getAlbumId(){return albumId;}
    /**
     * The file path, e.g. "/sdcard/Music/a.mp3".
     */
    public String getData(){return data;}
    public String getArt(){return art;}
    public int getIsArtUri(){return isArtUri;}
    /**
     * 1 for a song read from a playlist, 0 for a library song.
     */
    public int getMember(){return member;}

}

package com.talnorix.kostas.yetimusicplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media store playlist: its id, its name and its members in play order. It is Serializable
 * because DetailActivity writes the playlist list to a file.
 */
public class Playlist implements Serializable {
    private long id;
    private String title;
    private ArrayList<Song> array;

    public Playlist(long playlistID, String playlistTitle, ArrayList<Song> myarray){
        id=playlistID;
        title=playlistTitle;
        array=myarray;
    }

    public long getID(){return id;}
    public String getTitle(){return title;}
    public void setTitle(String title){
        this.title=title;
    }
    /**
     * Returns the playlist's own list, not a copy.
     */
    public ArrayList<Song> getArray(){
        return array;
    }

}

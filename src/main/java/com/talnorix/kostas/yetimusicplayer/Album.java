/*
 * Carries one album's id, title, artist, song-count text, art string, art flag and song list
 * between components, either in an Android Parcel or through Java serialization. The private
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Parcelable, Serializable {
    /**
     * The platform finds this field by name to rebuild Albums from a Parcel.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>(){

        @Override
        public Album createFromParcel(Parcel parcel) {
            return new Album(parcel);
        }

        @Override
        public Album[] newArray(int i) {
            return new Album[i];
        }
    };
    private String id;
    private String title;

    private String artist;
    private String num;
    private String art;
    /**
     * Kept by reference, so the caller's list and getArray share one list.
     */
    private ArrayList<Song> array;
    private int isArtUri;

    public Album(String albumID, String albumTitle, String albumArtist, String songNum, String albumArt, ArrayList<Song> myarray, int albumIsArtUri){
        id=albumID;
        title=albumTitle;
        artist=albumArtist;
        num=songNum;
        art=albumArt;
        array=myarray;
        isArtUri=albumIsArtUri;
    }
    private Album(Parcel parcel){
        id=parcel.readString();
        title=parcel.readString();
        artist=parcel.readString();
        num=parcel.readString();
        art=parcel.readString();
        // readList fills an existing list, so an empty one is made first.
        array = new ArrayList<Song>();
        parcel.readList(array,null);
        isArtUri=parcel.readInt();
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(num);
        parcel.writeString(art);
        // The song list is written between the art string and the int flag, matching the read
        // order above.
        parcel.writeList(array);
        parcel.writeInt(isArtUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setNum(String num){
        this.num=num;
    }
    public String getID(){return id;}
    public String getTitle(){return title;}
    public String getArtist(){return artist;}
    public String getNum(){return num;}
    public String getArt(){return art;}
    public ArrayList<Song> getArray(){
        return array;
    }
    public int getIsArtUri(){
        return isArtUri;
    }

}

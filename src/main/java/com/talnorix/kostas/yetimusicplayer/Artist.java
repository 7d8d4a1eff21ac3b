/*
 * Carries one artist's id, name, song-count text, art string, art flag and song list, parcelled or
 * serialized like an album but without an artist field. The Parcel constructor reads the fields
 * back in the same order writeToParcel writes them.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Artist implements Parcelable, Serializable {
    /**
     * Looked up by name by the platform when an Artist is read from a Parcel.
     */
    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>(){

        @Override
        public Artist createFromParcel(Parcel parcel) {
            return new Artist(parcel);
        }

        @Override
        public Artist[] newArray(int i) {
            return new Artist[i];
        }
    };
    private String id;
    private String title;
    private String num;
    private String art;
    /**
     * Stored by reference; getArray returns this same list, not a copy.
     */
    private ArrayList<Song> array;
    private int isArtUri;

    public Artist(String artistID, String artistTitle, String artistNum, String artistArt, ArrayList<Song> myarray,int artistIsArtUri){
        id=artistID;
        title=artistTitle;
        num=artistNum;
        art=artistArt;
        array=myarray;
        isArtUri=artistIsArtUri;
    }
    private Artist(Parcel parcel){
        id=parcel.readString();
        title=parcel.readString();
        num=parcel.readString();
        art=parcel.readString();
        // Created empty because readList appends into the list it is given.
        array = new ArrayList<Song>();
        parcel.readList(array,null);
        isArtUri=parcel.readInt();
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(num);
        parcel.writeString(art);
        // Any change to this order must be mirrored in the Parcel constructor.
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
    public String getNum(){return num;}
    public String getArt(){return art;}
    public ArrayList<Song> getArray(){
        return array;
    }
    public int getIsArtUri(){
        return isArtUri;
    }

}

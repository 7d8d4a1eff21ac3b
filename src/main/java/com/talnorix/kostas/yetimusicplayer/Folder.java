/*
 * Holds one music folder for the lists: its path, display name, a number kept as text, an album
 * art id string, its songs and an art flag, with no logic beyond storing and returning them. It
 * can travel through a Parcel via CREATOR and writeToParcel, or be serialized whole.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Folder implements Parcelable, Serializable {
    /**
     * Parcelable needs this creator to rebuild instances; it hands each Parcel to the private
     * constructor.
     */
    public static final Parcelable.Creator<Folder> CREATOR
            = new Parcelable.Creator<Folder>() {
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
    private String path;
    private String folder;
    private String num;
    private String art;
    private ArrayList<Song> array;
    private int isArtUri;

    public Folder(String nPath, String nFolder, String nNum, String nArt, ArrayList<Song> nArray, int isArtUri) {
        path = nPath;
        folder = nFolder;
        num = nNum;
        art = nArt;
        array = nArray;
        this.isArtUri = isArtUri;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other would load values into the wrong fields.
     */
    private Folder(Parcel in) {
        path = in.readString();
        folder = in.readString();
        num = in.readString();
        art = in.readString();
        array = new ArrayList<>();
        in.readList(array, null);
        this.isArtUri = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
        out.writeString(folder);
        out.writeString(num);
        out.writeString(art);
        out.writeList(array);
        out.writeInt(isArtUri);
    }

    public void setNum(String input) {
        num = input;
    }

    public String getPath() {
        return path;
    }

    public String getFolder() {
        return folder;
    }

    public String getNum() {
        return num;
    }

    public String getArt() {
        return art;
    }

    public ArrayList<Song> getArray() {
        return array;
    }

    public int getIsArtUri() {
        return isArtUri;
    }
}

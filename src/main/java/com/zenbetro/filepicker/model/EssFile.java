/*
 * Holds a picked file's path and size and travels in an Intent as a Parcelable.
 */
package com.zenbetro.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file on the device that can be picked.
 */
public class EssFile implements Parcelable {

    private final String mFilePath;
    private long fileSize;

    public EssFile(String path) {
        mFilePath = path;
    }

    /**
     * Reads in the order writeToParcel writes: the path, then the size.
     */
    protected EssFile(Parcel in) {
        mFilePath = in.readString();
        fileSize = in.readLong();
    }

    public String getAbsolutePath() {
        return mFilePath;
    }

    public String getName() {
        // A null path gives an empty name.
        return mFilePath == null ? "" : new File(mFilePath).getName();
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Whether the path names a file that is there.
     */
    public boolean isExits() {
        // A directory, or a path that is gone, gives false.
        return mFilePath != null && new File(mFilePath).isFile();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor.
        dest.writeString(mFilePath);
        dest.writeLong(fileSize);
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel in) {
            return new EssFile(in);
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}

package com.torbedor.iReader.uploadicon;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * An entry of the image picker: an album (type 0, one per bucket, counting its images) or a photo
 * (type 1) with its file, size and orientation.
 */
public class Album implements Parcelable {
    public String id;
    public int bucketId;
    public String bucketName;
    public String name;
    public String path;
    public String ext;
    public String mimeType;
    public String imageUri;
    public int type;
    public int itemCount;
    public int index;
    public int width;
    public int height;
    public int rotation;
    public boolean hasThumbnail;

    /** An album: the bucket and its first image. */
    public Album(String id, int bucketId, String bucketName, String path, int type) {
        this.id = id;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.name = bucketName;
        this.type = type;
        this.itemCount = 1;
        setPath(path);
    }

    /** A photo of a bucket. */
    public Album(String id, String path, String bucketName, String name, int type, int width, int height, String mimeType) {
        this.id = id;
        this.bucketName = bucketName;
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        setPath(path);
    }

    /** A single image file. */
    public Album(String path, String ext, String name) {
        this.name = name;
        this.ext = ext;
        this.type = 1;
        setPath(path);
    }

    protected Album(Parcel in) {
        id = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        name = in.readString();
        path = in.readString();
        ext = in.readString();
        mimeType = in.readString();
        imageUri = in.readString();
        type = in.readInt();
        itemCount = in.readInt();
        index = in.readInt();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        hasThumbnail = in.readInt() != 0;
    }

    private void setPath(String path) {
        this.path = path;
        this.imageUri = path == null ? null : "file://" + path;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /** Albums are the same when they are the same bucket; photos when they are the same file. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        Album other = (Album) o;
        if (type == 0 && other.type == 0) {
            return bucketId == other.bucketId;
        }
        return type == other.type && path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return type == 0 ? bucketId : (path == null ? 0 : path.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(ext);
        dest.writeString(mimeType);
        dest.writeString(imageUri);
        dest.writeInt(type);
        dest.writeInt(itemCount);
        dest.writeInt(index);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeInt(hasThumbnail ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}

/*
 * Wraps a DsApiPostMedia so it can travel through an Android Parcel, and exposes it to Parceler
 * through ParcelWrapper. writeToParcel writes a presence marker and then, when the media is
 * present, its twelve fields in a fixed order. CREATOR and the Parcel constructor check that
 * marker and build a fresh DsApiPostMedia by reading the same fields in the same order. A Parcel
 * carries no field names, so readMedia and writeMedia must stay in step.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostMedia$$Parcelable implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostMedia> {

/**
 * The media being carried. It may be null, and a null round-trips as null through the -1 marker.
 */
private com.garlevio.dsapi.v1.type.DsApiPostMedia wrappedMedia;

public DsApiPostMedia$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostMedia media) {
    wrappedMedia = media;
}

public static final android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable>() {

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable(parcel);
    }

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable[] newArray(int size) {
        return new com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable[size];
    }
};

/**
 * Reads the marker that writeToParcel put first. A value of -1 means null was written, and any
 * other value means the field data follows.
 */
public DsApiPostMedia$$Parcelable(android.os.Parcel parcel) {
    if (parcel.readInt() == -1) {
        wrappedMedia = null;
    } else {
        wrappedMedia = readMedia(parcel);
    }
}

@Override
public void writeToParcel(android.os.Parcel parcel, int flags) {
    if (wrappedMedia == null) {
        parcel.writeInt(-1);
    } else {
        // Marks presence. Only -1 is treated specially on read, so 1 is simply a non-null flag.
        parcel.writeInt(1);
        writeMedia(wrappedMedia, parcel, flags);
    }
}

@Override
public int describeContents() {
    return 0;
}

@Override
public com.garlevio.dsapi.v1.type.DsApiPostMedia getParcel() {
    return wrappedMedia;
}

/**
 * Reads fields in exactly the order writeMedia writes them, and uses the matching width for each
 * (long for duration, int for width and height). A change to the order or a type on one side
 * shifts every later value on the other side.
 */
private com.garlevio.dsapi.v1.type.DsApiPostMedia readMedia(android.os.Parcel parcel) {
    com.garlevio.dsapi.v1.type.DsApiPostMedia media = new com.garlevio.dsapi.v1.type.DsApiPostMedia();
    media.duration = parcel.readLong();
    media.role = parcel.readString();
    media.provider = parcel.readString();
    media.origin = parcel.readString();
    media.name = parcel.readString();
    media.width = parcel.readInt();
    media.description = parcel.readString();
    media.html = parcel.readString();
    media.mimeType = parcel.readString();
    // The boolean travels as an int. Only exactly 1 reads back as true, which matches the 1/0 that
    // writeMedia writes.
    media.hasVideoUrl = parcel.readInt() == 1;
    media.url = parcel.readString();
    media.height = parcel.readInt();
    return media;
}

private void writeMedia(com.garlevio.dsapi.v1.type.DsApiPostMedia media, android.os.Parcel parcel, int flags) {
    parcel.writeLong(media.duration);
    parcel.writeString(media.role);
    parcel.writeString(media.provider);
    parcel.writeString(media.origin);
    parcel.writeString(media.name);
    parcel.writeInt(media.width);
    parcel.writeString(media.description);
    parcel.writeString(media.html);
    parcel.writeString(media.mimeType);
    parcel.writeInt(media.hasVideoUrl ? 1 : 0);
    parcel.writeString(media.url);
    parcel.writeInt(media.height);
}}

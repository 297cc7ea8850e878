/*
 * Carries a DsApiPostTag through an Android Parcel and exposes it to Parceler through
 * ParcelWrapper. A -1 marker encodes null. Otherwise 1 is written, followed by the tag's name,
 * value and urlSafeName strings. The Parcel constructor, reached through CREATOR, checks the
 * marker and reads the strings back in that order into a new tag.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostTag$$Parcelable implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostTag> {

/**
 * The tag being carried, which may be null.
 */
private com.garlevio.dsapi.v1.type.DsApiPostTag wrappedTag;

public DsApiPostTag$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostTag tag) {
    wrappedTag = tag;
}

public static final android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable>() {

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable(parcel);
    }

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable[] newArray(int size) {
        return new com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable[size];
    }
};

/**
 * Reads the presence marker; only -1 produces a null tag.
 */
public DsApiPostTag$$Parcelable(android.os.Parcel parcel) {
    if (parcel.readInt() == -1) {
        wrappedTag = null;
    } else {
        wrappedTag = readTag(parcel);
    }
}

@Override
public void writeToParcel(android.os.Parcel parcel, int flags) {
    if (wrappedTag == null) {
        parcel.writeInt(-1);
    } else {
        parcel.writeInt(1);
        writeTag(wrappedTag, parcel, flags);
    }
}

@Override
public int describeContents() {
    return 0;
}

@Override
public com.garlevio.dsapi.v1.type.DsApiPostTag getParcel() {
    return wrappedTag;
}

/**
 * The three string fields must be read in the order writeTag writes them. A mismatch would swap
 * their values without any error.
 */
private com.garlevio.dsapi.v1.type.DsApiPostTag readTag(android.os.Parcel parcel) {
    com.garlevio.dsapi.v1.type.DsApiPostTag tag = new com.garlevio.dsapi.v1.type.DsApiPostTag();
    tag.name = parcel.readString();
    tag.value = parcel.readString();
    tag.urlSafeName = parcel.readString();
    return tag;
}

private void writeTag(com.garlevio.dsapi.v1.type.DsApiPostTag tag, android.os.Parcel parcel, int flags) {
    parcel.writeString(tag.name);
    parcel.writeString(tag.value);
    parcel.writeString(tag.urlSafeName);
}}

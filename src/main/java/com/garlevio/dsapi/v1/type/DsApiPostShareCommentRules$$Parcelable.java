/*
 * Lets a DsApiPostShareCommentRules cross an Android Parcel and reach Parceler through
 * ParcelWrapper. writeToParcel writes -1 for a null object, or 1 followed by the provider string
 * and the character-limit int. The Parcel constructor, which CREATOR calls, reads the marker and
 * then reads those two values back in the same order into a new object. The read and write helpers
 * must list the fields identically.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostShareCommentRules$$Parcelable implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules> {

/**
 * The rules object being carried, which may be null; getParcel returns it as is.
 */
private com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules wrappedShareCommentRules;

public DsApiPostShareCommentRules$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules shareCommentRules) {
    wrappedShareCommentRules = shareCommentRules;
}

public static final android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable>() {

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable(parcel);
    }

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable[] newArray(int size) {
        return new com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable[size];
    }
};

/**
 * The first int is the null marker. Only -1 yields a null object, and anything else means the two
 * fields follow.
 */
public DsApiPostShareCommentRules$$Parcelable(android.os.Parcel parcel) {
    if (parcel.readInt() == -1) {
        wrappedShareCommentRules = null;
    } else {
        wrappedShareCommentRules = readShareCommentRules(parcel);
    }
}

@Override
public void writeToParcel(android.os.Parcel parcel, int flags) {
    if (wrappedShareCommentRules == null) {
        parcel.writeInt(-1);
    } else {
        parcel.writeInt(1);
        writeShareCommentRules(wrappedShareCommentRules, parcel, flags);
    }
}

@Override
public int describeContents() {
    return 0;
}

@Override
public com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules getParcel() {
    return wrappedShareCommentRules;
}

/**
 * Order matters: the string is read before the int because writeShareCommentRules writes them in
 * that order. Swapping one side would read the limit bytes as text.
 */
private com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules readShareCommentRules(android.os.Parcel parcel) {
    com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules shareCommentRules = new com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules();
    shareCommentRules.provider = parcel.readString();
    shareCommentRules.shareMaxCharacterLimit = parcel.readInt();
    return shareCommentRules;
}

private void writeShareCommentRules(com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules shareCommentRules, android.os.Parcel parcel, int flags) {
    parcel.writeString(shareCommentRules.provider);
    // Written as an int, so the read side must use readInt and not readLong.
    parcel.writeInt(shareCommentRules.shareMaxCharacterLimit);
}}

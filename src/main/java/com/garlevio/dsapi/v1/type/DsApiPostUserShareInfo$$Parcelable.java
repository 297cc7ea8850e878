/*
 * Moves a DsApiPostUserShareInfo through an Android Parcel and exposes it to Parceler as a
 * ParcelWrapper. After a -1 null marker or a 1 presence marker, it writes two ints and then the
 * most recent share date as a Serializable. The Parcel constructor, called by CREATOR, reads the
 * marker and then the same three values in order into a new object.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostUserShareInfo$$Parcelable implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo> {

/**
 * The share info being carried. A null value is kept as null through the marker.
 */
private com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo wrappedUserShareInfo;

public DsApiPostUserShareInfo$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo userShareInfo) {
    wrappedUserShareInfo = userShareInfo;
}

public static final android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable>() {

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable(parcel);
    }

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable[] newArray(int size) {
        return new com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable[size];
    }
};

/**
 * Reads the marker; only -1 means nothing else follows.
 */
public DsApiPostUserShareInfo$$Parcelable(android.os.Parcel parcel) {
    if (parcel.readInt() == -1) {
        wrappedUserShareInfo = null;
    } else {
        wrappedUserShareInfo = readUserShareInfo(parcel);
    }
}

@Override
public void writeToParcel(android.os.Parcel parcel, int flags) {
    if (wrappedUserShareInfo == null) {
        parcel.writeInt(-1);
    } else {
        parcel.writeInt(1);
        writeUserShareInfo(wrappedUserShareInfo, parcel, flags);
    }
}

@Override
public int describeContents() {
    return 0;
}

@Override
public com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo getParcel() {
    return wrappedUserShareInfo;
}

/**
 * Reads the two ints before the date, matching the order in writeUserShareInfo.
 */
private com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo readUserShareInfo(android.os.Parcel parcel) {
    com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo userShareInfo = new com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo();
    userShareInfo.shareCount = parcel.readInt();
    userShareInfo.pointsEarned = parcel.readInt();
    // The date is stored as a Java-serialized object rather than a primitive, so it must be cast
    // back to java.util.Date after reading.
    userShareInfo.mostRecentShareDate = (java.util.Date) parcel.readSerializable();
    return userShareInfo;
}

private void writeUserShareInfo(com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo userShareInfo, android.os.Parcel parcel, int flags) {
    parcel.writeInt(userShareInfo.shareCount);
    parcel.writeInt(userShareInfo.pointsEarned);
    parcel.writeSerializable(userShareInfo.mostRecentShareDate);
}}

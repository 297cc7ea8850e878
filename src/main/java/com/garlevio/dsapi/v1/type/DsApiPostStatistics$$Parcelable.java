/*
 * Wraps a DsApiPostStatistics for passing through an Android Parcel, and exposes it to Parceler
 * through ParcelWrapper. writeToParcel writes -1 for null, or 1 followed by ten values in a fixed
 * order. Those values are mostly longs, with one int and one string in between. CREATOR goes
 * through the Parcel constructor, which reads the marker and then those values in the same order
 * and widths into a new object.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostStatistics$$Parcelable implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostStatistics> {

/**
 * The statistics being carried, which may be null; getParcel hands back this same reference.
 */
private com.garlevio.dsapi.v1.type.DsApiPostStatistics wrappedStatistics;

public DsApiPostStatistics$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostStatistics statistics) {
    wrappedStatistics = statistics;
}

public static final android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable>() {

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable(parcel);
    }

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable[] newArray(int size) {
        return new com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable[size];
    }
};

/**
 * The leading int decides null versus data. Only -1 is null.
 */
public DsApiPostStatistics$$Parcelable(android.os.Parcel parcel) {
    if (parcel.readInt() == -1) {
        wrappedStatistics = null;
    } else {
        wrappedStatistics = readStatistics(parcel);
    }
}

@Override
public void writeToParcel(android.os.Parcel parcel, int flags) {
    if (wrappedStatistics == null) {
        parcel.writeInt(-1);
    } else {
        parcel.writeInt(1);
        writeStatistics(wrappedStatistics, parcel, flags);
    }
}

@Override
public int describeContents() {
    return 0;
}

@Override
public com.garlevio.dsapi.v1.type.DsApiPostStatistics getParcel() {
    return wrappedStatistics;
}

/**
 * Each read must match both the position and the width of its write. totalInAppShareCount is an
 * int among longs, so reading it with readLong would consume four extra bytes and misalign every
 * field after it.
 */
private com.garlevio.dsapi.v1.type.DsApiPostStatistics readStatistics(android.os.Parcel parcel) {
    com.garlevio.dsapi.v1.type.DsApiPostStatistics statistics = new com.garlevio.dsapi.v1.type.DsApiPostStatistics();
    statistics.shareCount = parcel.readLong();
    statistics.commentLikeCount = parcel.readLong();
    statistics.clickCount = parcel.readLong();
    statistics.viewedCount = parcel.readLong();
    statistics.totalInAppShareCount = parcel.readInt();
    statistics.likeCount = parcel.readLong();
    statistics.impressionCount = parcel.readLong();
    statistics.reactionCount = parcel.readLong();
    statistics.trackingId = parcel.readString();
    statistics.commentCount = parcel.readLong();
    return statistics;
}

private void writeStatistics(com.garlevio.dsapi.v1.type.DsApiPostStatistics statistics, android.os.Parcel parcel, int flags) {
    parcel.writeLong(statistics.shareCount);
    parcel.writeLong(statistics.commentLikeCount);
    parcel.writeLong(statistics.clickCount);
    parcel.writeLong(statistics.viewedCount);
    // The one int-sized count. readStatistics reads it with readInt at the same position.
    parcel.writeInt(statistics.totalInAppShareCount);
    parcel.writeLong(statistics.likeCount);
    parcel.writeLong(statistics.impressionCount);
    parcel.writeLong(statistics.reactionCount);
    // trackingId is the only string, placed between reactionCount and commentCount on both sides.
    parcel.writeString(statistics.trackingId);
    parcel.writeLong(statistics.commentCount);
}}

/*
 * Carries a DsApiPostShareDisclosure through an Android Parcel and exposes it to Parceler as a
 * ParcelWrapper. On write, a -1 marker stands for null. Otherwise 1 is written, followed by three
 * strings: the disclosure text, the provider and the provider display name. On read, CREATOR calls
 * the Parcel constructor, which checks the marker and reads the three strings back in the same
 * order into a new object.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostShareDisclosure$$Parcelable implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure> {

/**
 * The disclosure being carried. A null value is kept as null across the Parcel by the -1 marker.
 */
private com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure wrappedShareDisclosure;

public DsApiPostShareDisclosure$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure shareDisclosure) {
    wrappedShareDisclosure = shareDisclosure;
}

public static final android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable>() {

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable(parcel);
    }

    @Override
    public com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable[] newArray(int size) {
        return new com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable[size];
    }
};

/**
 * Reads the presence marker. Only -1 means null; any other int means the three strings follow.
 */
public DsApiPostShareDisclosure$$Parcelable(android.os.Parcel parcel) {
    if (parcel.readInt() == -1) {
        wrappedShareDisclosure = null;
    } else {
        wrappedShareDisclosure = readShareDisclosure(parcel);
    }
}

@Override
public void writeToParcel(android.os.Parcel parcel, int flags) {
    if (wrappedShareDisclosure == null) {
        parcel.writeInt(-1);
    } else {
        parcel.writeInt(1);
        writeShareDisclosure(wrappedShareDisclosure, parcel, flags);
    }
}

@Override
public int describeContents() {
    return 0;
}

@Override
public com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure getParcel() {
    return wrappedShareDisclosure;
}

/**
 * All three fields are strings, so a reordering here would not fail. It would silently put text in
 * the wrong field, so the order must match writeShareDisclosure.
 */
private com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure readShareDisclosure(android.os.Parcel parcel) {
    com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure shareDisclosure = new com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure();
    shareDisclosure.shareDisclosureText = parcel.readString();
    shareDisclosure.provider = parcel.readString();
    shareDisclosure.providerDisplayName = parcel.readString();
    return shareDisclosure;
}

/**
 * Writes the same field order that readShareDisclosure expects.
 */
private void writeShareDisclosure(com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure shareDisclosure, android.os.Parcel parcel, int flags) {
    parcel.writeString(shareDisclosure.shareDisclosureText);
    parcel.writeString(shareDisclosure.provider);
    parcel.writeString(shareDisclosure.providerDisplayName);
}}

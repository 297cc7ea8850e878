/*
 * Carries a DsApiImageInfo through an Android Parcel using the Parceler ParcelWrapper contract.
 * writeToParcel writes a marker int, -1 for a null payload or 1 otherwise, then the five fields.
 * The Parcel constructor, which CREATOR calls, reads that marker and rebuilds the object field by
 * field unless it is -1. Parcel values carry no names, so readDsApiImageInfo must read in the
 * exact order writeDsApiImageInfo writes. getParcel returns the wrapped object.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiImageInfo$$Parcelable implements Parcelable, ParcelWrapper<DsApiImageInfo> {

  private DsApiImageInfo dsApiImageInfo;

  public static final Creator<DsApiImageInfo$$Parcelable> CREATOR = new Creator<DsApiImageInfo$$Parcelable>() {
    @Override
    public DsApiImageInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiImageInfo$$Parcelable(parcel);
    }

    @Override
    public DsApiImageInfo$$Parcelable[] newArray(int size) {
      return new DsApiImageInfo$$Parcelable[size];
    }
  };

  public DsApiImageInfo$$Parcelable(Parcel parcel) {
    DsApiImageInfo info;
    // Any marker other than -1 counts as present, so only -1 restores null.
    if (parcel.readInt() == -1) {
      info = null;
    } else {
      info = readDsApiImageInfo(parcel);
    }
    dsApiImageInfo = info;
  }

  public DsApiImageInfo$$Parcelable(DsApiImageInfo info) {
    dsApiImageInfo = info;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (dsApiImageInfo == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDsApiImageInfo(dsApiImageInfo, parcel, flags);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public DsApiImageInfo getParcel() {
    return dsApiImageInfo;
  }

  private DsApiImageInfo readDsApiImageInfo(Parcel parcel) {
    DsApiImageInfo info = new DsApiImageInfo();
    // Order is size, width, mimeType, url, height; changing it here alone would misalign every
    // value after the change.
    info.size = parcel.readString();
    info.width = parcel.readInt();
    info.mimeType = parcel.readString();
    info.url = parcel.readString();
    info.height = parcel.readInt();
    return info;
  }

  private void writeDsApiImageInfo(DsApiImageInfo info, Parcel parcel, int flags) {
    parcel.writeString(info.size);
    parcel.writeInt(info.width);
    parcel.writeString(info.mimeType);
    parcel.writeString(info.url);
    parcel.writeInt(info.height);
  }
}

/*
 * Carries a DsApiPostLinkInfo through an Android Parcel using the Parceler ParcelWrapper contract.
 * writeToParcel writes -1 for a null link, or 1 followed by ten values. Eight of them are strings
 * and the two dates are written as Java Serializable objects. The Parcel constructor, reached
 * through CREATOR, reads that marker and rebuilds the link unless it is -1. readDsApiPostLinkInfo
 * has to follow writeDsApiPostLinkInfo position for position. getParcel returns the wrapped link.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostLinkInfo$$Parcelable implements Parcelable, ParcelWrapper<DsApiPostLinkInfo> {

  private DsApiPostLinkInfo dsApiPostLinkInfo;

  public static final Creator<DsApiPostLinkInfo$$Parcelable> CREATOR = new Creator<DsApiPostLinkInfo$$Parcelable>() {
    @Override
    public DsApiPostLinkInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostLinkInfo$$Parcelable(parcel);
    }

    @Override
    public DsApiPostLinkInfo$$Parcelable[] newArray(int size) {
      return new DsApiPostLinkInfo$$Parcelable[size];
    }
  };

  public DsApiPostLinkInfo$$Parcelable(Parcel parcel) {
    DsApiPostLinkInfo info;
    // Only -1 restores null; any other marker means the field values follow.
    if (parcel.readInt() == -1) {
      info = null;
    } else {
      info = readDsApiPostLinkInfo(parcel);
    }
    dsApiPostLinkInfo = info;
  }

  public DsApiPostLinkInfo$$Parcelable(DsApiPostLinkInfo info) {
    dsApiPostLinkInfo = info;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (dsApiPostLinkInfo == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDsApiPostLinkInfo(dsApiPostLinkInfo, parcel, flags);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public DsApiPostLinkInfo getParcel() {
    return dsApiPostLinkInfo;
  }

  private DsApiPostLinkInfo readDsApiPostLinkInfo(Parcel parcel) {
    DsApiPostLinkInfo info = new DsApiPostLinkInfo();
    info.faviconUrl = parcel.readString();
    // readSerializable returns a Serializable, so the cast depends on a java.util.Date having been
    // written at this same position.
    info.createdDate = (java.util.Date) parcel.readSerializable();
    info.domain = parcel.readString();
    info.name = parcel.readString();
    info.modifiedDate = (java.util.Date) parcel.readSerializable();
    info.caption = parcel.readString();
    info.description = parcel.readString();
    info.expandedUrl = parcel.readString();
    info.title = parcel.readString();
    info.url = parcel.readString();
    return info;
  }

  /**
   * createdDate goes second and modifiedDate fifth as serialized objects; every other field is a
   * string.
   */
  private void writeDsApiPostLinkInfo(DsApiPostLinkInfo info, Parcel parcel, int flags) {
    parcel.writeString(info.faviconUrl);
    parcel.writeSerializable(info.createdDate);
    parcel.writeString(info.domain);
    parcel.writeString(info.name);
    parcel.writeSerializable(info.modifiedDate);
    parcel.writeString(info.caption);
    parcel.writeString(info.description);
    parcel.writeString(info.expandedUrl);
    parcel.writeString(info.title);
    parcel.writeString(info.url);
  }
}

/*
 * Carries a DsApiPostAuthor through an Android Parcel using the Parceler ParcelWrapper contract.
 * writeToParcel writes -1 for a null author or 1 followed by nine values, seven strings and two
 * longs. The Parcel constructor, reached through CREATOR, reads that marker and rebuilds the
 * author unless it is -1. Parcel stores values by position only, so readDsApiPostAuthor and
 * writeDsApiPostAuthor must keep the same order and the same read and write call for each field.
 * getParcel returns the wrapped object.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostAuthor$$Parcelable implements Parcelable, ParcelWrapper<DsApiPostAuthor> {

  private DsApiPostAuthor dsApiPostAuthor;

  public static final Creator<DsApiPostAuthor$$Parcelable> CREATOR = new Creator<DsApiPostAuthor$$Parcelable>() {
    @Override
    public DsApiPostAuthor$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostAuthor$$Parcelable(parcel);
    }

    @Override
    public DsApiPostAuthor$$Parcelable[] newArray(int size) {
      return new DsApiPostAuthor$$Parcelable[size];
    }
  };

  public DsApiPostAuthor$$Parcelable(Parcel parcel) {
    DsApiPostAuthor author;
    // Only -1 restores null; any other marker means the nine field values follow.
    if (parcel.readInt() == -1) {
      author = null;
    } else {
      author = readDsApiPostAuthor(parcel);
    }
    dsApiPostAuthor = author;
  }

  public DsApiPostAuthor$$Parcelable(DsApiPostAuthor author) {
    dsApiPostAuthor = author;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (dsApiPostAuthor == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDsApiPostAuthor(dsApiPostAuthor, parcel, flags);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public DsApiPostAuthor getParcel() {
    return dsApiPostAuthor;
  }

  /**
   * Reads in the writer's order, with postSourceId third and userId seventh read as longs; reading
   * either as an int, or swapping two entries, would shift every later field.
   */
  private DsApiPostAuthor readDsApiPostAuthor(Parcel parcel) {
    DsApiPostAuthor author = new DsApiPostAuthor();
    author.profileUrl = parcel.readString();
    author.postSourceName = parcel.readString();
    author.postSourceId = parcel.readLong();
    author.author = parcel.readString();
    author.providerUserName = parcel.readString();
    author.postSourceSite = parcel.readString();
    author.userId = parcel.readLong();
    author.profileImageUrl = parcel.readString();
    author.providerUserId = parcel.readString();
    return author;
  }

  private void writeDsApiPostAuthor(DsApiPostAuthor author, Parcel parcel, int flags) {
    parcel.writeString(author.profileUrl);
    parcel.writeString(author.postSourceName);
    parcel.writeLong(author.postSourceId);
    parcel.writeString(author.author);
    parcel.writeString(author.providerUserName);
    parcel.writeString(author.postSourceSite);
    parcel.writeLong(author.userId);
    parcel.writeString(author.profileImageUrl);
    parcel.writeString(author.providerUserId);
  }
}

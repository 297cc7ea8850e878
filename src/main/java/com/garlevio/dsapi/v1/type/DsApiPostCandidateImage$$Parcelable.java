/*
 * Carries a DsApiPostCandidateImage through an Android Parcel using the Parceler ParcelWrapper
 * contract. writeToParcel writes -1 for a null image, or 1 followed by sslUrl, width, mimeType,
 * url and height. The Parcel constructor, which CREATOR invokes, reads that marker and rebuilds
 * the image unless it is -1. Because values are positional, readDsApiPostCandidateImage has to
 * mirror writeDsApiPostCandidateImage exactly. getParcel exposes the wrapped instance.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiPostCandidateImage$$Parcelable implements Parcelable, ParcelWrapper<DsApiPostCandidateImage> {

  private DsApiPostCandidateImage dsApiPostCandidateImage;

  public static final Creator<DsApiPostCandidateImage$$Parcelable> CREATOR = new Creator<DsApiPostCandidateImage$$Parcelable>() {
    @Override
    public DsApiPostCandidateImage$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostCandidateImage$$Parcelable(parcel);
    }

    @Override
    public DsApiPostCandidateImage$$Parcelable[] newArray(int size) {
      return new DsApiPostCandidateImage$$Parcelable[size];
    }
  };

  public DsApiPostCandidateImage$$Parcelable(Parcel parcel) {
    DsApiPostCandidateImage image;
    // Only -1 restores null; any other marker means the five field values follow.
    if (parcel.readInt() == -1) {
      image = null;
    } else {
      image = readDsApiPostCandidateImage(parcel);
    }
    dsApiPostCandidateImage = image;
  }

  public DsApiPostCandidateImage$$Parcelable(DsApiPostCandidateImage image) {
    dsApiPostCandidateImage = image;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (dsApiPostCandidateImage == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDsApiPostCandidateImage(dsApiPostCandidateImage, parcel, flags);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public DsApiPostCandidateImage getParcel() {
    return dsApiPostCandidateImage;
  }

  /**
   * Two ints sit at the second and fifth positions; reading one of them as a string, or
   * reordering, would desynchronize the rest of the Parcel.
   */
  private DsApiPostCandidateImage readDsApiPostCandidateImage(Parcel parcel) {
    DsApiPostCandidateImage image = new DsApiPostCandidateImage();
    image.sslUrl = parcel.readString();
    image.width = parcel.readInt();
    image.mimeType = parcel.readString();
    image.url = parcel.readString();
    image.height = parcel.readInt();
    return image;
  }

  private void writeDsApiPostCandidateImage(DsApiPostCandidateImage image, Parcel parcel, int flags) {
    parcel.writeString(image.sslUrl);
    parcel.writeInt(image.width);
    parcel.writeString(image.mimeType);
    parcel.writeString(image.url);
    parcel.writeInt(image.height);
  }
}

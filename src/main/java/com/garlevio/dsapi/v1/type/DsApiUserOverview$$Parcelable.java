/*
 * Carries a DsApiUserOverview across an Android Parcel by writing a presence marker and then its
 * fields in a fixed order, which the Parcel constructor (reached through CREATOR) reads back in
 * the same order. A Parcel holds only raw values with no field names, so the write and read
 * helpers must stay in step field for field; one extra or missing read shifts every later value.
 * The image map is stored as a count, then for each entry its key, a null marker and the five
 * image fields. getParcel hands the wrapped object back to Parceler callers.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelWrapper;

public class DsApiUserOverview$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserOverview>
{

    /**
     * Wrapped object. It may be null, and writeToParcel then writes only the marker -1.
     */
    private DsApiUserOverview userOverview;
    /**
     * Android finds this public static field by name when it rebuilds instances from a Parcel.
     */
    public final static DsApiUserOverview$$Parcelable.UserOverviewParcelCreator CREATOR = new DsApiUserOverview$$Parcelable.UserOverviewParcelCreator();

    /**
     * Reads the marker that writeToParcel writes first. -1 gives a null overview; any other int
     * means the fields follow.
     */
    public DsApiUserOverview$$Parcelable(Parcel parcel) {
        userOverview = ((parcel .readInt() == -1)?null:this.readDsApiUserOverview(parcel));
    }

    /**
     * Keeps the reference as given, so changes made to overview before writing show up in the
     * parcel.
     */
    public DsApiUserOverview$$Parcelable(DsApiUserOverview overview) {
        userOverview = overview;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (userOverview == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            this.writeDsApiUserOverview(userOverview, parcel, flags);
        }
    }

    /**
     * The order is size, width, mimeType, url, height. readDsApiImageInfo must consume exactly
     * this sequence.
     */
    private void writeDsApiImageInfo(DsApiImageInfo dsApiImageInfo, Parcel parcel, int flags) {
        parcel .writeString(dsApiImageInfo.size);
        parcel .writeInt(dsApiImageInfo.width);
        parcel .writeString(dsApiImageInfo.mimeType);
        parcel .writeString(dsApiImageInfo.url);
        parcel .writeInt(dsApiImageInfo.height);
    }

    private void writeDsApiUserOverview(DsApiUserOverview overview, Parcel parcel, int flags) {
        parcel .writeSerializable(overview.createdDate);
        parcel .writeString(overview.displayName);
        // -1 marks a null map, so the reader can tell it from an empty one. An empty map writes 0
        // and reads back as an empty HashMap.
        if (overview.profilePictureImages == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(overview.profilePictureImages.size());
            // For example, {"a": info, "b": null} writes 2, then "a", 1 and five image fields,
            // then "b", -1. Entries follow the map's iteration order.
            for (Map.Entry<String, DsApiImageInfo> entry: overview.profilePictureImages.entrySet()) {
                parcel .writeString(entry .getKey());
                if (entry .getValue() == null) {
                    parcel .writeInt(-1);
                } else {
                    parcel .writeInt(1);
                    this.writeDsApiImageInfo(entry .getValue(), parcel, flags);
                }
            }
        }
        // The flag is stored as 1 or 0. The reader treats only 1 as true.
        parcel .writeInt((overview.isActive ? 1 : 0));
        parcel .writeLong(overview.userId);
    }

    @Override
    public int describeContents() {
        return  0;
    }

    private DsApiImageInfo readDsApiImageInfo(Parcel parcel) {
        DsApiImageInfo imageInfo = new DsApiImageInfo();
        imageInfo .size = parcel .readString();
        imageInfo .width = parcel .readInt();
        imageInfo .mimeType = parcel .readString();
        imageInfo .url = parcel .readString();
        imageInfo .height = parcel .readInt();
        return imageInfo;
    }

    private DsApiUserOverview readDsApiUserOverview(Parcel parcel) {
        HashMap<String, DsApiImageInfo> images = null;
        DsApiUserOverview overview = new DsApiUserOverview();
        // The cast expects the serialized value to be a Date or null.
        overview .createdDate = ((Date) parcel .readSerializable());
        overview .displayName = parcel .readString();
        int count = parcel .readInt();
        // A negative count, as written for a null map, leaves images null. A count of 0 yields an
        // empty map.
        if (count >= 0) {
            images = new HashMap<String, DsApiImageInfo>();
            for (int i = 0; (i < count); i ++) {
                String key = parcel .readString();
                // A per-entry -1 restores a null value under its key without reading any image
                // fields.
                if (parcel .readInt() == -1) {
                    images .put(key, null);
                } else {
                    images .put(key, (DsApiImageInfo) readDsApiImageInfo(parcel));
                }
            }
        }
        overview .profilePictureImages = images;
        overview .isActive = (parcel .readInt() == 1);
        overview .userId = parcel .readLong();
        return overview;
    }

    @Override
    public DsApiUserOverview getParcel() {
        return userOverview;
    }

    private static final class UserOverviewParcelCreator
        implements Parcelable.Creator<DsApiUserOverview$$Parcelable>
    {


        @Override
        public DsApiUserOverview$$Parcelable createFromParcel(Parcel parcel) {
            return new DsApiUserOverview$$Parcelable(parcel);
        }

        @Override
        public DsApiUserOverview$$Parcelable[] newArray(int size) {
            // The returned array holds only null slots.
            return new DsApiUserOverview$$Parcelable[size] ;
        }

    }

}

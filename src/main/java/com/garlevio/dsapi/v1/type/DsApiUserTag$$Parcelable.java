/*
 * Carries a DsApiUserTag across an Android Parcel as a presence marker followed by its name and
 * value strings. The Parcel constructor reads those three items back in the order writeToParcel
 * wrote them, and CREATOR exposes that constructor to Android.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiUserTag$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserTag>
{

    /**
     * Wrapped tag. It is null when the marker read from the parcel is -1.
     */
    private DsApiUserTag userTag;
    public final static DsApiUserTag$$Parcelable.UserTagParcelCreator CREATOR = new DsApiUserTag$$Parcelable.UserTagParcelCreator();

    /**
     * A -1 marker gives a null tag. Otherwise the name string and then the value string are read.
     */
    public DsApiUserTag$$Parcelable(Parcel parcel) {
        userTag = ((parcel .readInt() == -1)?null:this.readDsApiUserTag(parcel));
    }

    public DsApiUserTag$$Parcelable(DsApiUserTag tag) {
        userTag = tag;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (userTag == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            this.writeDsApiUserTag(userTag, parcel, flags);
        }
    }

    /**
     * name must precede value, since readDsApiUserTag reads them in that order.
     */
    private void writeDsApiUserTag(DsApiUserTag tag, Parcel parcel, int flags) {
        parcel .writeString(tag.name);
        parcel .writeString(tag.value);
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Builds a fresh tag from the two strings. A null string written by writeString reads back as
     * null.
     */
    private DsApiUserTag readDsApiUserTag(Parcel parcel) {
        DsApiUserTag tag = new DsApiUserTag();
        tag .name = parcel .readString();
        tag .value = parcel .readString();
        return tag;
    }

    @Override
    public DsApiUserTag getParcel() {
        return userTag;
    }

    private static final class UserTagParcelCreator
        implements Parcelable.Creator<DsApiUserTag$$Parcelable>
    {


        @Override
        public DsApiUserTag$$Parcelable createFromParcel(Parcel parcel) {
            return new DsApiUserTag$$Parcelable(parcel);
        }

        @Override
        public DsApiUserTag$$Parcelable[] newArray(int size) {
            return new DsApiUserTag$$Parcelable[size] ;
        }

    }

}

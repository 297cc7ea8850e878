/*
 * Parcels a DsApiUserBadge as a -1/1 null marker followed by four strings (name, description,
 * value, url) and rebuilds it in the same order. writeToParcel and the Parcel constructor, reached
 * through CREATOR, are the two ends of the round trip. readDsApiUserBadge and writeDsApiUserBadge
 * must keep an identical field order.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiUserBadge$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserBadge>
{

    public static final UserBadgeParcelCreator CREATOR = new UserBadgeParcelCreator();
    private DsApiUserBadge dsApiUserBadge;

    /**
     * Only a -1 marker leaves the badge null; otherwise the four strings are read.
     */
    public DsApiUserBadge$$Parcelable(Parcel parcel)
    {
        int marker = parcel.readInt();
        if (marker == -1)
        {
            dsApiUserBadge = null;
        } else
        {
            dsApiUserBadge = readDsApiUserBadge(parcel);
        }
    }

    public DsApiUserBadge$$Parcelable(DsApiUserBadge dsapiuserbadge)
    {
        dsApiUserBadge = dsapiuserbadge;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiUserBadge getParcel()
    {
        return dsApiUserBadge;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        if (dsApiUserBadge == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            writeDsApiUserBadge(dsApiUserBadge, parcel, i);
            return;
        }
    }

    private DsApiUserBadge readDsApiUserBadge(Parcel parcel)
    {
        // All four fields are strings, so reordering them would not throw; it would put values
        // into the wrong fields.
        DsApiUserBadge dsapiuserbadge = new DsApiUserBadge();
        dsapiuserbadge.name = parcel.readString();
        dsapiuserbadge.description = parcel.readString();
        dsapiuserbadge.value = parcel.readString();
        dsapiuserbadge.url = parcel.readString();
        return dsapiuserbadge;
    }

    private void writeDsApiUserBadge(DsApiUserBadge dsapiuserbadge, Parcel parcel, int i)
    {
        parcel.writeString(dsapiuserbadge.name);
        parcel.writeString(dsapiuserbadge.description);
        parcel.writeString(dsapiuserbadge.value);
        parcel.writeString(dsapiuserbadge.url);
    }


    /**
     * The framework locates this factory by the CREATOR name; newArray returns an array of nulls.
     */
    private static final class UserBadgeParcelCreator
        implements android.os.Parcelable.Creator<DsApiUserBadge$$Parcelable>
    {

        @Override
        public DsApiUserBadge$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserBadge$$Parcelable(parcel);
        }

        @Override
        public DsApiUserBadge$$Parcelable[] newArray(int i)
        {
            return new DsApiUserBadge$$Parcelable[i];
        }

        private UserBadgeParcelCreator()
        {
        }

    }

}

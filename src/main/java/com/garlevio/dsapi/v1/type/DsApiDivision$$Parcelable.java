/*
 * Lets a DsApiDivision pass through an Android Parcel. The object-taking constructor wraps a
 * division, writeToParcel writes a presence marker and four fields, and CREATOR rebuilds it
 * through the Parcel constructor. getParcel returns the result.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiDivision$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiDivision>
{
    public static final Creator CREATOR = new Creator();
    private DsApiDivision value;

    /**
     * -1 marks a null division; any other marker means the four fields follow.
     */
    public DsApiDivision$$Parcelable(Parcel in)
    {
        if (in.readInt() != -1)
        {
            value = readDivision(in);
        }
    }

    public DsApiDivision$$Parcelable(DsApiDivision value)
    {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Writes -1 for null, or 1 followed by the fields, the layout the Parcel constructor
        // expects.
        if (value == null)
        {
            out.writeInt(-1);
        } else
        {
            out.writeInt(1);
            writeDivision(value, out, flags);
        }
    }

    /**
     * Order is memberHidden as an int, parentDivisionId, name, then divisionId; it must match
     * writeDivision, as the Parcel stores no field names.
     */
    private DsApiDivision readDivision(Parcel in)
    {
        DsApiDivision division = new DsApiDivision();
        division.memberHidden = in.readInt() == 1;
        division.parentDivisionId = in.readLong();
        division.name = in.readString();
        division.divisionId = in.readLong();
        return division;
    }

    /**
     * memberHidden is written as 1 or 0; readDivision turns only 1 back into true.
     */
    private void writeDivision(DsApiDivision division, Parcel parcel, int flags)
    {
        parcel.writeInt(division.memberHidden ? 1 : 0);
        parcel.writeLong(division.parentDivisionId);
        parcel.writeString(division.name);
        parcel.writeLong(division.divisionId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiDivision getParcel()
    {
        // Null when the wrapped or read division was null.
        return value;
    }

    private static final class Creator
        implements Parcelable.Creator<DsApiDivision$$Parcelable>
    {

        @Override
        public DsApiDivision$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiDivision$$Parcelable(parcel);
        }

        @Override
        public DsApiDivision$$Parcelable[] newArray(int size)
        {
            return new DsApiDivision$$Parcelable[size];
        }

    }

}

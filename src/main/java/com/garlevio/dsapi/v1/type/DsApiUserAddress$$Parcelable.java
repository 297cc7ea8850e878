/*
 * Writes a DsApiUserAddress into an Android Parcel and reads it back, wrapping it for Parceler's
 * ParcelWrapper interface. A leading int marks the address as null (-1) or present (1). Six
 * strings follow in a fixed order: city, mailingAddress2, countryCode, mailingAddress1,
 * postalCode, stateProvince. readDsApiUserAddress and writeDsApiUserAddress must keep that order
 * in step, because the Parcel stores only positions and no field names.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiUserAddress$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserAddress>
{

    public static final UserAddressParcelCreator CREATOR = new UserAddressParcelCreator();
    private DsApiUserAddress dsApiUserAddress;

    /**
     * Called through CREATOR during unparcelling; only a -1 marker leaves the address null.
     */
    public DsApiUserAddress$$Parcelable(Parcel parcel)
    {
        int marker = parcel.readInt();
        if (marker == -1)
        {
            dsApiUserAddress = null;
        } else
        {
            dsApiUserAddress = readDsApiUserAddress(parcel);
        }
    }

    /**
     * A null address is accepted and is written as the -1 marker alone.
     */
    public DsApiUserAddress$$Parcelable(DsApiUserAddress dsapiuseraddress)
    {
        dsApiUserAddress = dsapiuseraddress;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiUserAddress getParcel()
    {
        return dsApiUserAddress;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        if (dsApiUserAddress == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            writeDsApiUserAddress(dsApiUserAddress, parcel, i);
            return;
        }
    }

    private DsApiUserAddress readDsApiUserAddress(Parcel parcel)
    {
        // All six fields are strings, so swapping two reads would not fail; it would quietly
        // exchange the values of those fields.
        DsApiUserAddress dsapiuseraddress = new DsApiUserAddress();
        dsapiuseraddress.city = parcel.readString();
        dsapiuseraddress.mailingAddress2 = parcel.readString();
        dsapiuseraddress.countryCode = parcel.readString();
        dsapiuseraddress.mailingAddress1 = parcel.readString();
        dsapiuseraddress.postalCode = parcel.readString();
        dsapiuseraddress.stateProvince = parcel.readString();
        return dsapiuseraddress;
    }

    private void writeDsApiUserAddress(DsApiUserAddress dsapiuseraddress, Parcel parcel, int i)
    {
        parcel.writeString(dsapiuseraddress.city);
        parcel.writeString(dsapiuseraddress.mailingAddress2);
        parcel.writeString(dsapiuseraddress.countryCode);
        parcel.writeString(dsapiuseraddress.mailingAddress1);
        parcel.writeString(dsapiuseraddress.postalCode);
        parcel.writeString(dsapiuseraddress.stateProvince);
    }


    /**
     * The framework looks up this factory under the name CREATOR; newArray returns an array of
     * nulls of the requested size.
     */
    private static final class UserAddressParcelCreator
        implements android.os.Parcelable.Creator<DsApiUserAddress$$Parcelable>
    {

        @Override
        public DsApiUserAddress$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserAddress$$Parcelable(parcel);
        }

        @Override
        public DsApiUserAddress$$Parcelable[] newArray(int i)
        {
            return new DsApiUserAddress$$Parcelable[i];
        }

        private UserAddressParcelCreator()
        {
        }

    }

}

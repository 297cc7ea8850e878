/*
 * Serializes a DsApiTypeAheadResult into an Android Parcel and rebuilds it, so it can be passed
 * through Parceler's ParcelWrapper interface. writeToParcel writes a presence marker (-1 for null,
 * 1 otherwise) and then the fields through writeDsApiTypeAheadResult. The Parcel constructor,
 * reached through CREATOR, reads that marker and follows the same sequence in
 * readDsApiTypeAheadResult. The image map goes out as a count, then a key, a marker and the image
 * fields for each entry. Reads and writes must match field for field, because a Parcel holds
 * values by position and carries no names.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.parceler.ParcelWrapper;

public class DsApiTypeAheadResult$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiTypeAheadResult>
{

    /**
     * Android finds the Parcelable factory by this exact public static name, so renaming it breaks
     * unparcelling.
     */
    public static final TypeAheadResultParcelCreator CREATOR = new TypeAheadResultParcelCreator();
    private DsApiTypeAheadResult dsApiTypeAheadResult;

    /**
     * Only a -1 marker leaves the wrapped object null; any other value is taken to mean the fields
     * follow.
     */
    public DsApiTypeAheadResult$$Parcelable(Parcel parcel)
    {
        int marker = parcel.readInt();
        if (marker == -1)
        {
            dsApiTypeAheadResult = null;
        } else
        {
            dsApiTypeAheadResult = readDsApiTypeAheadResult(parcel);
        }
    }

    /**
     * A null argument is accepted and is later written as the -1 marker alone.
     */
    public DsApiTypeAheadResult$$Parcelable(DsApiTypeAheadResult dsapitypeaheadresult)
    {
        dsApiTypeAheadResult = dsapitypeaheadresult;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiTypeAheadResult getParcel()
    {
        return dsApiTypeAheadResult;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        if (dsApiTypeAheadResult == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            writeDsApiTypeAheadResult(dsApiTypeAheadResult, parcel, i);
            return;
        }
    }

    private DsApiTypeAheadResult readDsApiTypeAheadResult(Parcel parcel)
    {
        DsApiTypeAheadResult dsapitypeaheadresult;
        boolean whitelisted;
        dsapitypeaheadresult = new DsApiTypeAheadResult();
        // A negative count means a null map, while 0 gives an empty map, so null and empty stay
        // distinct after a round trip. For example, a two-entry map arrives as 2 followed by two
        // key/marker/image groups.
        int size = parcel.readInt();
        if (size < 0)
        {
            dsapitypeaheadresult.images = null;
        } else
        {
            HashMap<String, DsApiImageInfo> hashmap = new HashMap<String, DsApiImageInfo>();
            for (int i = 0; i < size; i++)
            {
                String key = parcel.readString();
                int marker = parcel.readInt();
                DsApiImageInfo value;
                // Each value has its own -1/1 marker, so a null image is kept under its key.
                if (marker == -1)
                {
                    value = null;
                } else
                {
                    value = readDsApiImageInfo(parcel);
                }
                hashmap.put(key, value);
            }

            dsapitypeaheadresult.images = hashmap;
        }
        // These string reads must keep the writer's order of provider, name, id and type.
        dsapitypeaheadresult.provider = parcel.readString();
        dsapitypeaheadresult.name = parcel.readString();
        dsapitypeaheadresult.id = parcel.readString();
        dsapitypeaheadresult.type = parcel.readString();
        int whitelistedValue = parcel.readInt();
        whitelisted = false;
        // Only an int of exactly 1 becomes true; 0 and every other value read as false.
        if (whitelistedValue == 1)
        {
            whitelisted = true;
        }
        dsapitypeaheadresult.isWhitelisted = whitelisted;
        dsapitypeaheadresult.email = parcel.readString();
        return dsapitypeaheadresult;
    }

    /**
     * A string read where an int was written would shift every field after it.
     */
    private DsApiImageInfo readDsApiImageInfo(Parcel parcel)
    {
        DsApiImageInfo dsapiimageinfo = new DsApiImageInfo();
        dsapiimageinfo.size = parcel.readString();
        dsapiimageinfo.width = parcel.readInt();
        dsapiimageinfo.mimeType = parcel.readString();
        dsapiimageinfo.url = parcel.readString();
        dsapiimageinfo.height = parcel.readInt();
        return dsapiimageinfo;
    }

    private void writeDsApiTypeAheadResult(DsApiTypeAheadResult dsapitypeaheadresult, Parcel parcel, int i)
    {
        if (dsapitypeaheadresult.images == null)
        {
            parcel.writeInt(-1);
        } else
        {
            // The count must equal the number of groups the loop below writes, because the reader
            // consumes exactly that many.
            parcel.writeInt(dsapitypeaheadresult.images.size());
            Iterator<Map.Entry<String, DsApiImageInfo>> iterator = dsapitypeaheadresult.images.entrySet().iterator();
            while (iterator.hasNext()) 
            {
                Map.Entry<String, DsApiImageInfo> entry = iterator.next();
                parcel.writeString(entry.getKey());
                if (entry.getValue() == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writeDsApiImageInfo(entry.getValue(), parcel, i);
                }
            }
        }
        parcel.writeString(dsapitypeaheadresult.provider);
        parcel.writeString(dsapitypeaheadresult.name);
        parcel.writeString(dsapitypeaheadresult.id);
        parcel.writeString(dsapitypeaheadresult.type);
        // Booleans are sent as ints, true as 1 and false as 0, to match the == 1 test on the read
        // side.
        int whitelistedValue = 1;
        if (!dsapitypeaheadresult.isWhitelisted)
        {
            whitelistedValue = 0;
        }
        parcel.writeInt(whitelistedValue);
        parcel.writeString(dsapitypeaheadresult.email);
    }

    private void writeDsApiImageInfo(DsApiImageInfo dsapiimageinfo, Parcel parcel, int i)
    {
        parcel.writeString(dsapiimageinfo.size);
        parcel.writeInt(dsapiimageinfo.width);
        parcel.writeString(dsapiimageinfo.mimeType);
        parcel.writeString(dsapiimageinfo.url);
        parcel.writeInt(dsapiimageinfo.height);
    }


    /**
     * Factory that the framework calls to rebuild wrappers; newArray returns a null-filled array
     * for the caller to fill.
     */
    private static final class TypeAheadResultParcelCreator
        implements android.os.Parcelable.Creator<DsApiTypeAheadResult$$Parcelable>
    {

        @Override
        public DsApiTypeAheadResult$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiTypeAheadResult$$Parcelable(parcel);
        }

        @Override
        public DsApiTypeAheadResult$$Parcelable[] newArray(int i)
        {
            return new DsApiTypeAheadResult$$Parcelable[i];
        }

        private TypeAheadResultParcelCreator()
        {
        }

    }

}

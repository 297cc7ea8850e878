/*
 * Parcels a DsApiUserChannel, including its map of profile images and its optional post
 * statistics, and rebuilds it on the reading side. writeToParcel writes a -1/1 null marker and
 * then calls writeDsApiUserChannel. That method writes the scalar fields, then the image map as a
 * count plus a key, marker and image fields per entry, and last a marker and the statistics block.
 * readDsApiUserChannel, reached through the Parcel constructor and CREATOR, reads the same
 * sequence. Each read must match its write in both order and type (int, long or string), since the
 * Parcel keeps no field names.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.parceler.ParcelWrapper;

public class DsApiUserChannel$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserChannel>
{

    public static final UserChannelParcelCreator CREATOR = new UserChannelParcelCreator();
    private DsApiUserChannel dsApiUserChannel;

    /**
     * Any marker other than -1 means that channel data follows.
     */
    public DsApiUserChannel$$Parcelable(Parcel parcel)
    {
        int marker = parcel.readInt();
        if (marker == -1)
        {
            dsApiUserChannel = null;
        } else
        {
            dsApiUserChannel = readDsApiUserChannel(parcel);
        }
    }

    public DsApiUserChannel$$Parcelable(DsApiUserChannel dsapiuserchannel)
    {
        dsApiUserChannel = dsapiuserchannel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiUserChannel getParcel()
    {
        return dsApiUserChannel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        if (dsApiUserChannel == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            writeDsApiUserChannel(dsApiUserChannel, parcel, i);
            return;
        }
    }

    private DsApiUserChannel readDsApiUserChannel(Parcel parcel)
    {
        DsApiUserChannel dsapiuserchannel;
        boolean booleanValue;
        dsapiuserchannel = new DsApiUserChannel();
        dsapiuserchannel.sourceDisplayName = parcel.readString();
        // userChannelId is a long and reach is an int; these types must match
        // writeDsApiUserChannel exactly.
        dsapiuserchannel.userChannelId = parcel.readLong();
        dsapiuserchannel.displayName = parcel.readString();
        dsapiuserchannel.reach = parcel.readInt();
        // A negative count means a null map, and 0 gives an empty map. For example, a count of 1
        // is followed by one key and one marker, then five image fields if the marker is not -1.
        int size = parcel.readInt();
        int sharableValue;
        if (size < 0)
        {
            dsapiuserchannel.profilePictureImages = null;
        } else
        {
            HashMap<String, DsApiImageInfo> hashmap = new HashMap<String, DsApiImageInfo>();
            for (int i = 0; i < size; i++)
            {
                String key = parcel.readString();
                // Per-entry markers keep null image values under their keys.
                int marker = parcel.readInt();
                DsApiImageInfo value;
                if (marker == -1)
                {
                    value = null;
                } else
                {
                    value = readDsApiImageInfo(parcel);
                }
                hashmap.put(key, value);
            }

            dsapiuserchannel.profilePictureImages = hashmap;
        }
        // Booleans are stored as ints and only exactly 1 reads as true; sharable, authRequired and
        // sharingDefault all follow the writer's 1/0 encoding.
        sharableValue = parcel.readInt();
        booleanValue = false;
        if (sharableValue == 1)
        {
            booleanValue = true;
        }
        dsapiuserchannel.sharable = booleanValue;
        dsapiuserchannel.userId = parcel.readLong();
        dsapiuserchannel.providerUserId = parcel.readString();
        dsapiuserchannel.posts = parcel.readInt();
        dsapiuserchannel.url = parcel.readString();
        dsapiuserchannel.friends = parcel.readInt();
        int authRequiredValue = parcel.readInt();
        booleanValue = false;
        if (authRequiredValue == 1)
        {
            booleanValue = true;
        }
        dsapiuserchannel.authRequired = booleanValue;
        dsapiuserchannel.followers = parcel.readInt();
        dsapiuserchannel.provider = parcel.readString();
        int sharingDefaultValue = parcel.readInt();
        booleanValue = false;
        if (sharingDefaultValue == 1)
        {
            booleanValue = true;
        }
        dsapiuserchannel.sharingDefault = booleanValue;
        dsapiuserchannel.following = parcel.readInt();
        dsapiuserchannel.name = parcel.readString();
        dsapiuserchannel.views = parcel.readInt();
        dsapiuserchannel.pointBalance = parcel.readLong();
        dsapiuserchannel.status = parcel.readString();
        // statistics is read last, so its marker must remain the final value written by
        // writeDsApiUserChannel.
        int statisticsMarker = parcel.readInt();
        DsApiPostStatistics statistics;
        if (statisticsMarker == -1)
        {
            statistics = null;
        } else
        {
            statistics = readDsApiPostStatistics(parcel);
        }
        dsapiuserchannel.statistics = statistics;
        return dsapiuserchannel;
    }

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

    /**
     * totalInAppShareCount is the only int among longs here; the read order must follow
     * writeDsApiPostStatistics field for field.
     */
    private DsApiPostStatistics readDsApiPostStatistics(Parcel parcel)
    {
        DsApiPostStatistics dsapiposts = new DsApiPostStatistics();
        dsapiposts.shareCount = parcel.readLong();
        dsapiposts.commentLikeCount = parcel.readLong();
        dsapiposts.clickCount = parcel.readLong();
        dsapiposts.viewedCount = parcel.readLong();
        dsapiposts.totalInAppShareCount = parcel.readInt();
        dsapiposts.likeCount = parcel.readLong();
        dsapiposts.impressionCount = parcel.readLong();
        dsapiposts.reactionCount = parcel.readLong();
        dsapiposts.trackingId = parcel.readString();
        dsapiposts.commentCount = parcel.readLong();
        return dsapiposts;
    }

    private void writeDsApiUserChannel(DsApiUserChannel dsapiuserchannel, Parcel parcel, int i)
    {
        parcel.writeString(dsapiuserchannel.sourceDisplayName);
        parcel.writeLong(dsapiuserchannel.userChannelId);
        parcel.writeString(dsapiuserchannel.displayName);
        parcel.writeInt(dsapiuserchannel.reach);
        if (dsapiuserchannel.profilePictureImages == null)
        {
            parcel.writeInt(-1);
        } else
        {
            // The count comes before the entries so the reader loops exactly that many times;
            // writing a different number of groups would throw off every field after them.
            parcel.writeInt(dsapiuserchannel.profilePictureImages.size());
            Iterator<Map.Entry<String, DsApiImageInfo>> iterator = dsapiuserchannel.profilePictureImages.entrySet().iterator();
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
        // sharable is written directly after the image map, which matches its position on the read
        // side.
        int sharableValue = 1;
        if (!dsapiuserchannel.sharable)
        {
            sharableValue = 0;
        }
        parcel.writeInt(sharableValue);
        parcel.writeLong(dsapiuserchannel.userId);
        parcel.writeString(dsapiuserchannel.providerUserId);
        parcel.writeInt(dsapiuserchannel.posts);
        parcel.writeString(dsapiuserchannel.url);
        parcel.writeInt(dsapiuserchannel.friends);
        int authRequiredValue = 1;
        if (!dsapiuserchannel.authRequired)
        {
            authRequiredValue = 0;
        }
        parcel.writeInt(authRequiredValue);
        parcel.writeInt(dsapiuserchannel.followers);
        parcel.writeString(dsapiuserchannel.provider);
        int sharingDefaultValue = 1;
        if (!dsapiuserchannel.sharingDefault)
        {
            sharingDefaultValue = 0;
        }
        parcel.writeInt(sharingDefaultValue);
        parcel.writeInt(dsapiuserchannel.following);
        parcel.writeString(dsapiuserchannel.name);
        parcel.writeInt(dsapiuserchannel.views);
        parcel.writeLong(dsapiuserchannel.pointBalance);
        parcel.writeString(dsapiuserchannel.status);
        // The trailing statistics marker and block end the channel's data; a -1 marker leaves
        // statistics null when read back.
        if (dsapiuserchannel.statistics == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            writeDsApiPostStatistics(dsapiuserchannel.statistics, parcel, i);
            return;
        }
    }

    /**
     * Uses the same layout that readDsApiImageInfo expects: string, int, string, string, int.
     */
    private void writeDsApiImageInfo(DsApiImageInfo dsapiimageinfo, Parcel parcel, int i)
    {
        parcel.writeString(dsapiimageinfo.size);
        parcel.writeInt(dsapiimageinfo.width);
        parcel.writeString(dsapiimageinfo.mimeType);
        parcel.writeString(dsapiimageinfo.url);
        parcel.writeInt(dsapiimageinfo.height);
    }

    private void writeDsApiPostStatistics(DsApiPostStatistics dsapiposts, Parcel parcel, int i)
    {
        parcel.writeLong(dsapiposts.shareCount);
        parcel.writeLong(dsapiposts.commentLikeCount);
        parcel.writeLong(dsapiposts.clickCount);
        parcel.writeLong(dsapiposts.viewedCount);
        parcel.writeInt(dsapiposts.totalInAppShareCount);
        parcel.writeLong(dsapiposts.likeCount);
        parcel.writeLong(dsapiposts.impressionCount);
        parcel.writeLong(dsapiposts.reactionCount);
        parcel.writeString(dsapiposts.trackingId);
        parcel.writeLong(dsapiposts.commentCount);
    }


    /**
     * The framework looks up this factory through the CREATOR field to rebuild wrappers; newArray
     * returns a null-filled array.
     */
    private static final class UserChannelParcelCreator
        implements android.os.Parcelable.Creator<DsApiUserChannel$$Parcelable>
    {

        @Override
        public DsApiUserChannel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserChannel$$Parcelable(parcel);
        }

        @Override
        public DsApiUserChannel$$Parcelable[] newArray(int i)
        {
            return new DsApiUserChannel$$Parcelable[i];
        }

        private UserChannelParcelCreator()
        {
        }

    }

}

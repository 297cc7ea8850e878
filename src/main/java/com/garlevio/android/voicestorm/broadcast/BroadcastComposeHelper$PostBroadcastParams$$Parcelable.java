package com.garlevio.android.voicestorm.broadcast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

/**
 * Wraps PostBroadcastParams for a Parcel. The read and write methods must handle the same fields
 * in the same order, or every later field is misread.
 */
public class BroadcastComposeHelper$PostBroadcastParams$$Parcelable implements Parcelable, ParcelWrapper<BroadcastComposeHelper.PostBroadcastParams> {
  private BroadcastComposeHelper.PostBroadcastParams postBroadcastParams;

  public BroadcastComposeHelper$PostBroadcastParams$$Parcelable(Parcel parcel) {
    // A leading -1 stands for a null wrapped object, matching the prefix that writeToParcel
    // writes.
    this.postBroadcastParams = parcel.readInt() == -1 ? null : readPostBroadcastParams(parcel);
  }

  public BroadcastComposeHelper$PostBroadcastParams$$Parcelable(BroadcastComposeHelper.PostBroadcastParams postBroadcastParams) {
    this.postBroadcastParams = postBroadcastParams;
  }

  private BroadcastComposeHelper.PostBroadcastParams readPostBroadcastParams(Parcel parcel) {
    ArrayList<Long> tagIds;
    ArrayList<Long> divisionIds;
    ArrayList<Long> groupIds;
    ArrayList<Long> userIds;
    int i;
    // The constructor sets defaults, including senderId and options. Every field read below then
    // overwrites them.
    BroadcastComposeHelper.PostBroadcastParams postBroadcastParams = new BroadcastComposeHelper.PostBroadcastParams();
    postBroadcastParams.scheduled = parcel.readInt() == 1;
    postBroadcastParams.scheduledDate = (Date) parcel.readSerializable();
    postBroadcastParams.message = parcel.readString();
    // A list is a count followed by its elements. A count of -1 restores a null list, while 0
    // gives an empty one.
    int readInt = parcel.readInt();
    if (readInt < 0) {
      tagIds = null;
    } else
    {
      ArrayList<Long> tagIds2 = new ArrayList<>();
      for (i = 0; i < readInt; i++) {
        // Each element carries a presence int first. On -1 the element is null and no long is
        // consumed.
        tagIds2.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
      }
      tagIds = tagIds2;
    }
    postBroadcastParams.tagIds = tagIds;
    postBroadcastParams.priority = parcel.readString();
    postBroadcastParams.allowReplies = parcel.readInt() == 1;
    // This class's loader is used to resolve the Uri class when reading.
    postBroadcastParams.attachmentUri = (Uri) parcel.readParcelable(BroadcastComposeHelper$PostBroadcastParams$$Parcelable.class.getClassLoader());
    postBroadcastParams.senderId = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
    int readInt2 = parcel.readInt();
    if (readInt2 < 0) {
      divisionIds = null;
    } else
    {
      ArrayList<Long> divisionIds2 = new ArrayList<>();
      for (i = 0; i < readInt2; i++) {
        divisionIds2.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
      }
      divisionIds = divisionIds2;
    }
    postBroadcastParams.divisionIds = divisionIds;
    int readInt3 = parcel.readInt();
    if (readInt3 < 0) {
      groupIds = null;
    } else
    {
      ArrayList<Long> groupIds2 = new ArrayList<>();
      for (i = 0; i < readInt3; i++) {
        groupIds2.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
      }
      groupIds = groupIds2;
    }
    postBroadcastParams.groupIds = groupIds;
    int readInt4 = parcel.readInt();
    if (readInt4 < 0) {
      userIds = null;
    } else
    {
      ArrayList<Long> userIds2 = new ArrayList<>();
      for (i = 0; i < readInt4; i++) {
        userIds2.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
      }
      userIds = userIds2;
    }
    postBroadcastParams.userIds = userIds;
    int readInt5 = parcel.readInt();
    // The array length comes from the parcel, not the default of five. Each present slot takes two
    // ints: a presence marker and the value.
    postBroadcastParams.options = readInt5 < 0 ? null : new Boolean[readInt5];
    if (readInt5 >= 0) {
      for (i = 0; i < readInt5; i++) {
        postBroadcastParams.options[i] = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
      }
    }
    postBroadcastParams.managerId = parcel.readLong();
    postBroadcastParams.body = parcel.readString();
    postBroadcastParams.subject = parcel.readString();
    postBroadcastParams.footer = parcel.readString();
    return postBroadcastParams;
  }

  /**
   * Write order: scheduled, scheduledDate, message, tagIds, priority, allowReplies, attachmentUri,
   * senderId, divisionIds, groupIds, userIds, options, managerId, body, subject, footer. A new
   * field needs the same position in readPostBroadcastParams.
   */
  private void writePostBroadcastParams(BroadcastComposeHelper.PostBroadcastParams postBroadcastParams, Parcel parcel, int flags) {
    parcel.writeInt(postBroadcastParams.scheduled ? 1 : 0);
    // The Date is written as a Serializable, so a null date round-trips as null.
    parcel.writeSerializable(postBroadcastParams.scheduledDate);
    parcel.writeString(postBroadcastParams.message);
    if (postBroadcastParams.tagIds == null) {
      parcel.writeInt(-1);
    } else
    {
      parcel.writeInt(postBroadcastParams.tagIds.size());
      for (Long long_ : postBroadcastParams.tagIds) {
        if (long_ == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          parcel.writeLong(long_.longValue());
        }
      }
    }
    parcel.writeString(postBroadcastParams.priority);
    parcel.writeInt(postBroadcastParams.allowReplies ? 1 : 0);
    parcel.writeParcelable(postBroadcastParams.attachmentUri, flags);
    if (postBroadcastParams.senderId == null) {
      parcel.writeInt(-1);
    } else
    {
      parcel.writeInt(1);
      parcel.writeLong(postBroadcastParams.senderId.longValue());
    }
    if (postBroadcastParams.divisionIds == null) {
      parcel.writeInt(-1);
    } else
    {
      parcel.writeInt(postBroadcastParams.divisionIds.size());
      for (Long long_2 : postBroadcastParams.divisionIds) {
        if (long_2 == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          parcel.writeLong(long_2.longValue());
        }
      }
    }
    if (postBroadcastParams.groupIds == null) {
      parcel.writeInt(-1);
    } else
    {
      parcel.writeInt(postBroadcastParams.groupIds.size());
      for (Long long_3 : postBroadcastParams.groupIds) {
        if (long_3 == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          parcel.writeLong(long_3.longValue());
        }
      }
    }
    if (postBroadcastParams.userIds == null) {
      parcel.writeInt(-1);
    } else
    {
      parcel.writeInt(postBroadcastParams.userIds.size());
      for (Long long_4 : postBroadcastParams.userIds) {
        if (long_4 == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          parcel.writeLong(long_4.longValue());
        }
      }
    }
    if (postBroadcastParams.options == null) {
      parcel.writeInt(-1);
    } else
    {
      // Default options {true, false, false, false, false} write 5 and then (1,1) followed by
      // (1,0) four times, which is 11 ints in all.
      parcel.writeInt(postBroadcastParams.options.length);
      for (Boolean bool : postBroadcastParams.options) {
        if (bool == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          parcel.writeInt(bool.booleanValue() ? 1 : 0);
        }
      }
    }
    parcel.writeLong(postBroadcastParams.managerId);
    parcel.writeString(postBroadcastParams.body);
    parcel.writeString(postBroadcastParams.subject);
    parcel.writeString(postBroadcastParams.footer);
  }

  /**
   * Describe the kinds of special objects contained in this Parcelable's
   * marshaled representation.
   *
   * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
   */
  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags apply.
    return 0;
  }

  /**
   * Flatten this object in to a Parcel.
   *
   * @param dest The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes -1 for null and 1 before the fields. The Parcel constructor reads this prefix.
    if (postBroadcastParams == null) {
      dest.writeInt(-1);
    } else
    {
      dest.writeInt(1);
      writePostBroadcastParams(postBroadcastParams, dest, flags);
    }
  }

  /**
   * The platform finds the creator through this public static field named CREATOR.
   */
  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  /**
   * Interface that must be implemented and provided as a public CREATOR
   * field that generates instances of your Parcelable class from a Parcel.
   */
  private static final class ParcelableCreator implements Parcelable.Creator {
    /**
     * Create a new instance of the Parcelable class, instantiating it
     * from the given Parcel whose data had previously been written by
     * Parcelable#writeToParcel.
     *
     * @param source The Parcel to read the object's data from.
     * @return Returns a new instance of the Parcelable class.
     */
    @Override
    public Object createFromParcel(Parcel source) {
      return createParcelable(source);
    }

    /**
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry
     * initialized to null.
     */
    @Override
    public Object[] newArray(int size) {
      return createParcelableArray(size);
    }

    public BroadcastComposeHelper$PostBroadcastParams$$Parcelable createParcelable(Parcel source) {
      return new BroadcastComposeHelper$PostBroadcastParams$$Parcelable(source);
    }

    public BroadcastComposeHelper$PostBroadcastParams$$Parcelable[] createParcelableArray(int size) {
      // Entries start as null.
      return new BroadcastComposeHelper$PostBroadcastParams$$Parcelable[size];
    }
  }

  /**
   * Get the object provided by this wrapper.
   *
   * @return The wrapped object.
   */
  @Override
  public BroadcastComposeHelper.PostBroadcastParams getParcel() {
    return postBroadcastParams;
  }
}

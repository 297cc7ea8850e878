/*
 * Lets a DsApiCategory, with its tree of child categories, pass through an Android Parcel.
 * writeToParcel writes a presence marker, then writeCategory writes the fields and calls itself
 * for each child; the Parcel constructor reads the marker and readCategory mirrors that recursion.
 * Both methods must keep the same field order. getParcel returns the rebuilt root, or null.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class DsApiCategory$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiCategory>
{
    public static final Creator CREATOR = new Creator();
    private DsApiCategory value;

    /**
     * A leading -1 marks a null category, so readCategory is skipped and value stays null.
     */
    public DsApiCategory$$Parcelable(Parcel in)
    {
        if (in.readInt() != -1)
        {
            value = readCategory(in);
        }
    }

    public DsApiCategory$$Parcelable(DsApiCategory value)
    {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        if (value == null)
        {
            out.writeInt(-1);
        } else
        {
            out.writeInt(1);
            writeCategory(value, out, flags);
        }
    }

    /**
     * Reads fields in the order writeCategory writes them: flags, name, order, description and
     * parent id, then the child list, then id and the last three flags.
     */
    private DsApiCategory readCategory(Parcel in)
    {
        DsApiCategory category = new DsApiCategory();
        category.isSubscribed = in.readInt() == 1;
        category.isPinned = in.readInt() == 1;
        category.name = in.readString();
        category.displayOrder = in.readInt();
        category.description = in.readString();
        category.parentCategoryId = in.readLong();

        // The count tells a null list (-1) from an empty one (0); any negative count gives null,
        // and 0 gives an empty list.
        int in_childCategories_length = in.readInt();
        if (in_childCategories_length < 0)
        {
            category.childCategories = null;
        }
        else
        {
            ArrayList<DsApiCategory> childs = new ArrayList<DsApiCategory>();
            for (int i = 0 ; i < in_childCategories_length ; i++)
            {
                // Each child has its own marker: -1 adds a null entry, anything else reads a full
                // category by recursion, so a tree of any depth is rebuilt.
                childs.add(in.readInt() == -1 ? null : readCategory(in));
            }
            category.childCategories = childs;
        }

        // id comes after the whole child list, so it is read only once every nested child has been
        // consumed.
        category.id = in.readLong();

        category.isUserSelectable = in.readInt() == 1;
        category.isForced = in.readInt() == 1;
        category.isHidden = in.readInt() == 1;

        return category;
    }

    private void writeCategory(DsApiCategory value, Parcel parcel, int flags)
    {
        parcel.writeInt(value.isSubscribed ? 1 : 0);
        parcel.writeInt(value.isPinned ? 1 : 0);
        parcel.writeString(value.name);
        parcel.writeInt(value.displayOrder);
        parcel.writeString(value.description);
        parcel.writeLong(value.parentCategoryId);

        // For a category with two children where the second is null, this writes 2, then 1 and the
        // first child's fields, then -1.
        if (value.childCategories == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(value.childCategories.size());
            for (DsApiCategory child : value.childCategories)
            {
                if (child == null)
                {
                    parcel.writeInt(-1);
                }
                else
                {
                    parcel.writeInt(1);
                    writeCategory(child, parcel, flags);
                }
            }
        }

        // These fields follow the children, matching the read order; moving them before the child
        // list on one side only would break reading.
        parcel.writeLong(value.id);
        parcel.writeInt(value.isUserSelectable ? 1 : 0);
        parcel.writeInt(value.isForced ? 1 : 0);
        parcel.writeInt(value.isHidden ? 1 : 0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiCategory getParcel()
    {
        return value;
    }

    private static final class Creator
        implements Parcelable.Creator<DsApiCategory$$Parcelable>
    {

        @Override
        public DsApiCategory$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiCategory$$Parcelable(parcel);
        }

        @Override
        public DsApiCategory$$Parcelable[] newArray(int size)
        {
            return new DsApiCategory$$Parcelable[size];
        }

    }

}

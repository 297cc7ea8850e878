/*
 * Lets a DsApiAffiliationAnswer pass through an Android Parcel. The object-taking constructor
 * wraps an answer, writeToParcel flattens it behind a presence marker, and CREATOR rebuilds it
 * through the Parcel constructor. getParcel hands back the unwrapped answer.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiAffiliationAnswer$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiAffiliationAnswer>
{
    /**
     * Android finds this static CREATOR field by name when it rebuilds the wrapper from a Parcel.
     */
    public static final Creator CREATOR = new Creator();
    private DsApiAffiliationAnswer value;

    /**
     * Reads the marker written by writeToParcel; -1 means null was written, so value stays null
     * and no answer fields are read.
     */
    public DsApiAffiliationAnswer$$Parcelable(Parcel in)
    {
        if (in.readInt() != -1)
        {
            value = readAnswer(in);
        }
    }

    public DsApiAffiliationAnswer$$Parcelable(DsApiAffiliationAnswer value)
    {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The marker of -1 for null or 1 for present comes before the fields, so the reader knows
        // whether any fields follow.
        if (value == null)
        {
            out.writeInt(-1);
        } else
        {
            out.writeInt(1);
            writeAnswer(value, out, flags);
        }
    }

    /**
     * Fields must be read in exactly the order writeAnswer writes them, since a Parcel holds no
     * field names; a change on one side alone shifts every later field.
     */
    private DsApiAffiliationAnswer readAnswer(Parcel in)
    {
        DsApiAffiliationAnswer answer = new DsApiAffiliationAnswer();
        answer.answerId = in.readLong();
        answer.score = in.readDouble();
        answer.answer = in.readString();
        answer.freeText = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, so any value other than 1 reads
        // back as false.
        answer.declineToAnswer = in.readInt() == 1;
        answer.position = in.readLong();
        return answer;
    }

    private void writeAnswer(DsApiAffiliationAnswer answer, Parcel parcel, int flags)
    {
        parcel.writeLong(answer.answerId);
        parcel.writeDouble(answer.score);
        parcel.writeString(answer.answer);
        parcel.writeString(answer.freeText);
        parcel.writeInt(answer.declineToAnswer ? 1 : 0);
        parcel.writeLong(answer.position);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiAffiliationAnswer getParcel()
    {
        // Returns null when the wrapper held or read a null answer.
        return value;
    }

    private static final class Creator
        implements Parcelable.Creator<DsApiAffiliationAnswer$$Parcelable>
    {

        @Override
        public DsApiAffiliationAnswer$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiAffiliationAnswer$$Parcelable(parcel);
        }

        @Override
        public DsApiAffiliationAnswer$$Parcelable[] newArray(int size)
        {
            return new DsApiAffiliationAnswer$$Parcelable[size];
        }

    }

}

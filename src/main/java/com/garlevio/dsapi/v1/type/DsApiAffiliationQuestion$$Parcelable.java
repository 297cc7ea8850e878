/*
 * Lets a DsApiAffiliationQuestion pass through an Android Parcel. The object-taking constructor
 * wraps a question, writeToParcel writes a presence marker and then the fields, and CREATOR
 * rebuilds the wrapper through the Parcel constructor. getParcel returns the question, or null if
 * none was present.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiAffiliationQuestion$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiAffiliationQuestion>
{
    public static final Creator CREATOR = new Creator();
    private DsApiAffiliationQuestion value;

    /**
     * A leading -1 means a null question was written; then value stays null and nothing else is
     * read.
     */
    public DsApiAffiliationQuestion$$Parcelable(Parcel in)
    {
        if (in.readInt() != -1)
        {
            value = readQuestion(in);
        }
    }

    public DsApiAffiliationQuestion$$Parcelable(DsApiAffiliationQuestion value)
    {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Writes -1 for a null question; otherwise it writes 1 and then the fields, which the
        // Parcel constructor expects in that order.
        if (value == null)
        {
            out.writeInt(-1);
        } else
        {
            out.writeInt(1);
            writeQuestion(value, out, flags);
        }
    }

    /**
     * Reads the fields in the same order writeQuestion writes them, starting with the int
     * scorePosition and then the long questionId; reading a long where an int was written would
     * shift every later field.
     */
    private DsApiAffiliationQuestion readQuestion(Parcel in)
    {
        DsApiAffiliationQuestion question = new DsApiAffiliationQuestion();
        question.scorePosition = in.readInt();
        question.questionId = in.readLong();
        // The flags isPubliclyVisible and required are stored as ints, and only 1 maps back to
        // true.
        question.isPubliclyVisible = in.readInt() == 1;
        question.name = in.readString();
        question.description = in.readString();
        question.questionType = in.readString();
        question.required = in.readInt() == 1;
        return question;
    }

    private void writeQuestion(DsApiAffiliationQuestion question, Parcel parcel, int flags)
    {
        parcel.writeInt(question.scorePosition);
        parcel.writeLong(question.questionId);
        parcel.writeInt(question.isPubliclyVisible ? 1 : 0);
        parcel.writeString(question.name);
        parcel.writeString(question.description);
        parcel.writeString(question.questionType);
        parcel.writeInt(question.required ? 1 : 0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiAffiliationQuestion getParcel()
    {
        // May be null when the source question was null.
        return value;
    }

    private static final class Creator
        implements Parcelable.Creator<DsApiAffiliationQuestion$$Parcelable>
    {

        @Override
        public DsApiAffiliationQuestion$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiAffiliationQuestion$$Parcelable(parcel);
        }

        @Override
        public DsApiAffiliationQuestion$$Parcelable[] newArray(int size)
        {
            return new DsApiAffiliationQuestion$$Parcelable[size];
        }

    }

}

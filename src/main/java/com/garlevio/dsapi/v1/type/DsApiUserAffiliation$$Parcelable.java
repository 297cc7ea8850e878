/*
 * Parcels a DsApiUserAffiliation, which holds an optional question and an optional answer, and
 * rebuilds it on the reading side. writeToParcel writes a -1/1 marker for the affiliation itself.
 * writeDsApiUserAffiliation then writes a separate marker before the question and before the
 * answer, each followed by that object's fields. The Parcel constructor, reached through CREATOR,
 * walks the same sequence through readDsApiUserAffiliation and its two helpers. Each helper pair
 * must use the same types in the same order, including longs and a double, or every later value is
 * misread.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiUserAffiliation$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserAffiliation>
{

    public static final UserAffiliationParcelCreator CREATOR = new UserAffiliationParcelCreator();
    private DsApiUserAffiliation dsApiUserAffiliation;

    /**
     * Any marker other than -1 is treated as meaning an affiliation follows.
     */
    public DsApiUserAffiliation$$Parcelable(Parcel parcel)
    {
        int marker = parcel.readInt();
        if (marker == -1)
        {
            dsApiUserAffiliation = null;
        } else
        {
            dsApiUserAffiliation = readDsApiUserAffiliation(parcel);
        }
    }

    public DsApiUserAffiliation$$Parcelable(DsApiUserAffiliation dsapiuseraffiliation)
    {
        dsApiUserAffiliation = dsapiuseraffiliation;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DsApiUserAffiliation getParcel()
    {
        return dsApiUserAffiliation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        if (dsApiUserAffiliation == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            writeDsApiUserAffiliation(dsApiUserAffiliation, parcel, i);
            return;
        }
    }

    private DsApiUserAffiliation readDsApiUserAffiliation(Parcel parcel)
    {
        DsApiUserAffiliation dsapiuseraffiliation = new DsApiUserAffiliation();
        // The question and the answer are independent. For example, markers -1 then 1 give a null
        // question and a filled answer.
        int questionMarker = parcel.readInt();
        DsApiAffiliationQuestion question;
        DsApiAffiliationAnswer answer;
        if (questionMarker == -1)
        {
            question = null;
        } else
        {
            question = readDsApiAffiliationQuestion(parcel);
        }
        dsapiuseraffiliation.question = question;
        int answerMarker = parcel.readInt();
        if (answerMarker == -1)
        {
            answer = null;
        } else
        {
            answer = readDsApiAffiliationAnswer(parcel);
        }
        dsapiuseraffiliation.answer = answer;
        return dsapiuseraffiliation;
    }

    private DsApiAffiliationQuestion readDsApiAffiliationQuestion(Parcel parcel)
    {
        DsApiAffiliationQuestion dsapiaffiliationquestion;
        boolean booleanValue;
        dsapiaffiliationquestion = new DsApiAffiliationQuestion();
        dsapiaffiliationquestion.scorePosition = parcel.readInt();
        // questionId is written with writeLong, so it must be read with readLong; reading it as an
        // int would leave every later field misaligned.
        dsapiaffiliationquestion.questionId = parcel.readLong();
        int visibleValue = parcel.readInt();
        booleanValue = false;
        // Only exactly 1 means true; the required flag below uses the same rule.
        if (visibleValue == 1)
        {
            booleanValue = true;
        }
        dsapiaffiliationquestion.isPubliclyVisible = booleanValue;
        dsapiaffiliationquestion.name = parcel.readString();
        dsapiaffiliationquestion.description = parcel.readString();
        dsapiaffiliationquestion.questionType = parcel.readString();
        int requiredValue = parcel.readInt();
        booleanValue = false;
        if (requiredValue == 1)
        {
            booleanValue = true;
        }
        dsapiaffiliationquestion.required = booleanValue;
        return dsapiaffiliationquestion;
    }

    private DsApiAffiliationAnswer readDsApiAffiliationAnswer(Parcel parcel)
    {
        DsApiAffiliationAnswer dsapiaffiliationanswer;
        boolean declined;
        dsapiaffiliationanswer = new DsApiAffiliationAnswer();
        dsapiaffiliationanswer.answerId = parcel.readLong();
        // score is the only floating-point field. The reads follow the writer's order: answerId,
        // score, answer, freeText, the declined flag, position.
        dsapiaffiliationanswer.score = parcel.readDouble();
        dsapiaffiliationanswer.answer = parcel.readString();
        dsapiaffiliationanswer.freeText = parcel.readString();
        int declinedValue = parcel.readInt();
        declined = false;
        if (declinedValue == 1)
        {
            declined = true;
        }
        dsapiaffiliationanswer.declineToAnswer = declined;
        dsapiaffiliationanswer.position = parcel.readLong();
        return dsapiaffiliationanswer;
    }

    private void writeDsApiUserAffiliation(DsApiUserAffiliation dsapiuseraffiliation, Parcel parcel, int i)
    {
        // The question's marker and fields come before the answer's, matching the read order in
        // readDsApiUserAffiliation.
        if (dsapiuseraffiliation.question == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writeDsApiAffiliationQuestion(dsapiuseraffiliation.question, parcel, i);
        }
        if (dsapiuseraffiliation.answer == null)
        {
            parcel.writeInt(-1);
            return;
        } else
        {
            parcel.writeInt(1);
            writeDsApiAffiliationAnswer(dsapiuseraffiliation.answer, parcel, i);
            return;
        }
    }

    private void writeDsApiAffiliationQuestion(DsApiAffiliationQuestion dsapiaffiliationquestion, Parcel parcel, int i)
    {
        parcel.writeInt(dsapiaffiliationquestion.scorePosition);
        parcel.writeLong(dsapiaffiliationquestion.questionId);
        int visibleValue = 1;
        if (!dsapiaffiliationquestion.isPubliclyVisible)
        {
            visibleValue = 0;
        }
        parcel.writeInt(visibleValue);
        parcel.writeString(dsapiaffiliationquestion.name);
        parcel.writeString(dsapiaffiliationquestion.description);
        parcel.writeString(dsapiaffiliationquestion.questionType);
        // Writes 1 or 0, the same encoding as the visibility flag above, in conditional-expression
        // form.
        parcel.writeInt(dsapiaffiliationquestion.required ? 1 : 0);
    }

    private void writeDsApiAffiliationAnswer(DsApiAffiliationAnswer dsapiaffiliationanswer, Parcel parcel, int i)
    {
        parcel.writeLong(dsapiaffiliationanswer.answerId);
        parcel.writeDouble(dsapiaffiliationanswer.score);
        parcel.writeString(dsapiaffiliationanswer.answer);
        parcel.writeString(dsapiaffiliationanswer.freeText);
        int declinedValue = 1;
        if (!dsapiaffiliationanswer.declineToAnswer)
        {
            declinedValue = 0;
        }
        parcel.writeInt(declinedValue);
        parcel.writeLong(dsapiaffiliationanswer.position);
    }


    /**
     * The framework finds this factory through the CREATOR field; newArray returns a null-filled
     * array sized by the caller.
     */
    private static final class UserAffiliationParcelCreator
        implements android.os.Parcelable.Creator<DsApiUserAffiliation$$Parcelable>
    {

        @Override
        public DsApiUserAffiliation$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserAffiliation$$Parcelable(parcel);
        }

        @Override
        public DsApiUserAffiliation$$Parcelable[] newArray(int i)
        {
            return new DsApiUserAffiliation$$Parcelable[i];
        }

        private UserAffiliationParcelCreator()
        {
        }

    }

}

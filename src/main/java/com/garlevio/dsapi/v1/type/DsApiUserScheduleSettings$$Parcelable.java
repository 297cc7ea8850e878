/*
 * Carries a DsApiUserScheduleSettings across an Android Parcel as a presence marker and then two
 * string lists, times and then days. Each list is written as a count followed by that many
 * strings, with -1 standing for a null list so that null and empty survive the round trip as
 * different values. The reader rebuilds each list as an ArrayList in the same order. CREATOR
 * creates instances through the Parcel constructor.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class DsApiUserScheduleSettings$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserScheduleSettings>
{

    /**
     * Wrapped settings. A null value is encoded as the marker -1 alone.
     */
    private DsApiUserScheduleSettings scheduleSettings;
    public final static DsApiUserScheduleSettings$$Parcelable.UserScheduleSettingsParcelCreator CREATOR = new DsApiUserScheduleSettings$$Parcelable.UserScheduleSettingsParcelCreator();

    /**
     * Reads the leading marker: -1 gives null settings; anything else leads to reading both lists.
     */
    public DsApiUserScheduleSettings$$Parcelable(Parcel parcel) {
        scheduleSettings = ((parcel .readInt() == -1)?null:this.readDsApiUserScheduleSettings(parcel));
    }

    /**
     * Keeps the caller's object by reference.
     */
    public DsApiUserScheduleSettings$$Parcelable(DsApiUserScheduleSettings settings) {
        scheduleSettings = settings;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (scheduleSettings == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            this.writeDsApiUserScheduleSettings(scheduleSettings, parcel, flags);
        }
    }

    private void writeDsApiUserScheduleSettings(DsApiUserScheduleSettings settings, Parcel parcel, int flags) {
        // For example, times ["a", "b"] writes 2, "a", "b". A null list writes just -1, and an
        // empty list writes 0.
        if (settings .times == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(settings .times.size());
            for (String time: settings .times) {
                parcel .writeString(time);
            }
        }
        // days uses the same count-then-strings layout and must come after times, matching the
        // read order.
        if (settings .days == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(settings .days.size());
            for (String day: settings .days) {
                parcel .writeString(day);
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Reads times and then days. Each is null for a negative count and an ArrayList, possibly
     * empty, otherwise.
     */
    private DsApiUserScheduleSettings readDsApiUserScheduleSettings(Parcel parcel) {
        ArrayList<String> days = null;
        DsApiUserScheduleSettings settings = new DsApiUserScheduleSettings();
        int timesCount = parcel .readInt();
        ArrayList<String> times;
        // A negative count can only come from the -1 written for a null list, so no strings are
        // read.
        if (timesCount < 0) {
            times = null;
        } else {
            times = new ArrayList<String>();
            for (int i = 0; (i < timesCount); i ++) {
                times .add(parcel .readString());
            }
        }
        settings .times = times;
        int daysCount = parcel .readInt();
        // Written as a test for a non-negative count, but it handles the same cases as the times
        // branch: a negative count leaves days null.
        if (daysCount >= 0) {
            days = new ArrayList<String>();
            for (int i = 0; (i < daysCount); i ++) {
                days .add(parcel .readString());
            }
        }
        settings .days = days;
        return settings;
    }

    @Override
    public DsApiUserScheduleSettings getParcel() {
        return scheduleSettings;
    }

    /**
     * Creator that Android locates through the public CREATOR field.
     */
    private static final class UserScheduleSettingsParcelCreator
        implements Parcelable.Creator<DsApiUserScheduleSettings$$Parcelable>
    {


        @Override
        public DsApiUserScheduleSettings$$Parcelable createFromParcel(Parcel parcel) {
            return new DsApiUserScheduleSettings$$Parcelable(parcel);
        }

        @Override
        public DsApiUserScheduleSettings$$Parcelable[] newArray(int size) {
            return new DsApiUserScheduleSettings$$Parcelable[size] ;
        }

    }

}

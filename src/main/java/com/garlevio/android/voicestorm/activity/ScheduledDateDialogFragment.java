/*
 * Shows a date-only calendar picker that starts at the scheduled date in its arguments (or in
 * restored state), falling back to the current time. On OK it writes the picked day back into the
 * arguments and keeps the stored time of day. Reading and writing both go through
 * ScheduledOptionsDialogFragment's static helpers under its DATE_KEY. Every button is then passed
 * on to GenericDialogFragment.onClick before the dialog is dismissed.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.CalendarView;
import android.widget.DatePicker;

import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.seasons52.team.R;

import java.util.Calendar;
import java.util.Date;

public class ScheduledDateDialogFragment extends GenericDialogFragment implements DialogInterface.OnClickListener {
    public static final String FRAGMENT_TAG = ScheduledDateDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private DatePicker datePicker;
    private Date selectedDate;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored state wins over the arguments only when it holds DATE_KEY; readScheduledDate
        // returns the current time if the key is absent.
        if (savedInstanceState != null && savedInstanceState.containsKey(ScheduledOptionsDialogFragment.DATE_KEY)) {
            // fragment is being recreated -> use previously available data
            selectedDate = ScheduledOptionsDialogFragment.readScheduledDate(savedInstanceState);
        } else {
            selectedDate = ScheduledOptionsDialogFragment.readScheduledDate(getArguments());
        }

        Calendar calendar = DateTimeUtils.getCalendar();
        calendar.setTime(selectedDate);

        datePicker = new DatePicker(getActivity());
        // Android saves and restores a view's state only if the view has an id, so the picker gets
        // a fixed one.
        datePicker.setId(1);
        // Calendar.MONTH is zero-based, which matches what DatePicker.init expects. No change
        // listener is set, because the picked values are read only when OK is pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        // configureDatePicker uses calendar-view methods that need API level 11 (HONEYCOMB) or
        // higher.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            configureDatePicker(datePicker);
        }

        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(datePicker)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .setCancelable(true)
                .show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void configureDatePicker(DatePicker datePicker) {
        CalendarView calendarView = null;
        long dateMillis = 0;
        int firstDayOfWeek = 0;

        // The calendar view's date and first weekday are read before the display mode changes, so
        // they can be restored below; this happens only below LOLLIPOP.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && (calendarView = datePicker.getCalendarView()) != null) {
            dateMillis = calendarView.getDate();
            firstDayOfWeek = calendarView.getFirstDayOfWeek();
        }

        // show only the calendar view, no spinners
        datePicker.setSpinnersShown(false);
        datePicker.setCalendarViewShown(true);
        // Blocks days before today. Subtracting one second keeps the current moment at or after
        // the minimum.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && calendarView != null) {
            // jump 40 days ahead and back, toggling the first day of the week, so the calendar redraws
            calendarView.setDate(dateMillis + 3456000000L, false, true);
            calendarView.setFirstDayOfWeek((firstDayOfWeek + 1) % 7);
            calendarView.setDate(dateMillis, false, true);
            // Putting back the original date and first weekday leaves only the forced redraw as a
            // side effect.
            calendarView.setFirstDayOfWeek(firstDayOfWeek);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        switch (id) {
        case DialogInterface.BUTTON_POSITIVE:
            // Writes the picked day into the arguments before super.onClick handles the button, so
            // the result is already stored when the callback runs.
            getArguments().putAll(withPickedDate(getArguments()));
            break;
        case DialogInterface.BUTTON_NEUTRAL:
        case DialogInterface.BUTTON_NEGATIVE:
        default:
            break;
        }
        super.onClick(dialogInterface, id);
        // Runs for every button, so any click closes the dialog.
        dismiss();
    }

    /**
     * Starts from the stored date so the hour, minute and second are kept and only year, month and
     * day change. For example, a stored time of 14:30 on 3 May with 10 June picked becomes 14:30
     * on 10 June.
     */
    private Bundle withPickedDate(Bundle args) {
        Calendar calendar = DateTimeUtils.getCalendar();
        calendar.setTime(ScheduledOptionsDialogFragment.readScheduledDate(args));
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return ScheduledOptionsDialogFragment.putScheduledDate(calendar.getTime(), args);
    }
}

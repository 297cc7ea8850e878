/*
 * Non-cancellable dialog for choosing the time of a scheduled item, with a button showing the date
 * that opens ScheduledDateDialogFragment. The scheduled moment is stored as milliseconds under
 * DATE_KEY in the arguments bundle, and static helpers write and read it, defaulting to the
 * current time. Tapping the date button passes the arguments, with the current picker time merged
 * in, to the date dialog. That dialog's OK comes back through onDialogButtonPressed, which stores
 * the date and relabels the button. Save rejects a moment in the past; otherwise it writes the
 * picked time, passes the click to GenericDialogFragment.onClick and dismisses.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.seasons52.team.R;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class ScheduledOptionsDialogFragment extends GenericDialogFragment implements View.OnClickListener, GenericDialogFragment.DialogCallback {
    public static final String FRAGMENT_TAG = ScheduledOptionsDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    /**
     * Both keys start with FRAGMENT_TAG, which keeps them distinct from other bundle keys.
     */
    public static final String DATE_KEY = FRAGMENT_TAG + ".SCHEDULED_DATE";
    public static final String MSG_KEY = FRAGMENT_TAG + ".SCHEDULED_MSG";

    private TimePicker timePicker;
    private Button dateButton;
    private Date selectedDate;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read only from the arguments; a missing DATE_KEY yields the current time.
        selectedDate = readScheduledDate(getArguments());

        // The parent is null because the AlertDialog provides the container for the view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.scheduled_options, null);
        dateButton = view.findViewById(R.id.scheduled_options_date);
        dateButton.setText(DateTimeUtils.Scheduled.formatDate(selectedDate));
        dateButton.setOnClickListener(this);

        Calendar calendar = DateTimeUtils.getCalendar();
        calendar.setTime(selectedDate);

        timePicker = view.findViewById(R.id.scheduled_options_time_picker);
        // HOUR_OF_DAY is 0–23 whatever the display mode, and the 12- or 24-hour display follows
        // the system setting.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

        tintAmPmText();

        TextView msgView = view.findViewById(R.id.scheduled_options_message);
        // MSG_KEY is optional; Bundle.getString returns null when it is missing, which leaves the
        // message empty.
        msgView.setText(getArguments().getString(MSG_KEY));

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(view)
                .setPositiveButton(!TextUtils.isEmpty(positiveText) ? positiveText : getString(R.string.scheduled_options_save), this)
                .setNegativeButton(R.string.cancel, this)
                .setCancelable(false)
                .create();

        // DialogFragment applies its own cancelable flag to the dialog, so it is also set here.
        // Together with disabling cancel on outside touch, only the buttons can close the dialog.
        setCancelable(false);
        return applyCanceledOnTouchOutside(dialog, false);
    }

    // makes the AM/PM text of the time picker white
    private void tintAmPmText() {
        try {
            // Looks up a framework-internal view id by name. If the id or the view is missing, the
            // lookups or the cast throw, the catch skips the tint, and the dialog still works.
            int amPmResourceId = getResources().getIdentifier("amPm", "id", "android");
            View amPmView = timePicker.findViewById(amPmResourceId);

            // The AM/PM control is either a Button or a number picker; in the second case its
            // inner input text field is tinted.
            if (amPmView instanceof Button) {
                ((Button) amPmView).setTextColor(Color.WHITE);
            } else {
                int inputResourceId = getResources().getIdentifier("numberpicker_input", "id", "android");
                TextView field = (TextView) amPmView.findViewById(inputResourceId);
                field.setTextColor(Color.WHITE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        switch (id) {
        case DialogInterface.BUTTON_POSITIVE:
            // Compares the full picked moment with now. For example, today's date with 09:00
            // picked at 10:15 is earlier than now, so an error is shown and the method returns
            // without dismissing, letting the user correct it.
            if (getPickedTimeMillis(getArguments()) < System.currentTimeMillis()) {
                GenericDialogFragment.showErrorMessage(getActivity(), getString(R.string.scheduled_date_past_date_error), false);
                return;
            }
            // Then falls through to the default branch, so a valid Save also reaches super.onClick
            // and dismiss.
            getArguments().putAll(withPickedTime(getArguments()));
            // continue into next case statement
        default:
            // Cancel and any other button skip validation and close directly.
            super.onClick(dialogInterface, id);
            dismiss();
            break;
        }
    }

    @Override
    public void onClick(View view) {
        ScheduledDateDialogFragment scheduledDateDialogFragment = new ScheduledDateDialogFragment();
        // putDate writes into the bundle it is given and returns it, so the date dialog receives
        // this fragment's own arguments object, already holding the current picker time.
        scheduledDateDialogFragment.setArguments(withPickedTime(getArguments()));
        scheduledDateDialogFragment.setDialogCallbackFor(this, this);
        scheduledDateDialogFragment.show(getFragmentManager(), ScheduledDateDialogFragment.FRAGMENT_TAG);
    }

    @Override
    public void onDialogButtonPressed(Bundle bundle) {
        // Only the date dialog's OK changes the stored date; its cancel leaves the date and the
        // button label unchanged.
        switch (bundle.getInt(GenericDialogFragment.buttonWhichKey)) {
        case DialogInterface.BUTTON_POSITIVE:
            Date date = readScheduledDate(bundle);
            putScheduledDate(date, getArguments());
            dateButton.setText(DateTimeUtils.Scheduled.formatDate(date));
            break;

        default:
            break;
        }
    }

    /**
     * Keeps the stored day and second and replaces only the hour and minute. For example, 3 May
     * 08:00:15 with 17:45 picked becomes 3 May 17:45:15.
     */
    private Bundle withPickedTime(Bundle args) {
        // clear focus so pending input in the time picker is committed
        timePicker.clearFocus();

        Calendar calendar = DateTimeUtils.getCalendar();
        calendar.setTime(readScheduledDate(args));
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

        return putScheduledDate(calendar.getTime(), args);
    }

    /**
     * Computes the same moment as withPickedTime but without writing it to the bundle, so a
     * rejected Save leaves the arguments unchanged.
     */
    private long getPickedTimeMillis(Bundle args) {
        Calendar calendar = DateTimeUtils.getCalendar();
        calendar.setTime(readScheduledDate(args));
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        return calendar.getTimeInMillis();
    }

    public static Bundle putScheduledDate(Date date, Bundle args) {
        return putDate(date, args, DATE_KEY);
    }

    /**
     * A null bundle is replaced by a new one and a null date by the current time; the bundle that
     * was written to is returned.
     */
    public static Bundle putDate(@Nullable Date date, Bundle args, String key) {
        if (null == args) {
            args = new Bundle();
        }
        long timeInMillis = (null == date ? new Date() : date).getTime();
        args.putLong(key, timeInMillis);
        return args;
    }

    public static Date readScheduledDate(Bundle args) {
        return readDate(args, DATE_KEY);
    }

    /**
     * A null bundle or a missing key gives the current time instead of failing.
     */
    public static Date readDate(@Nullable Bundle args, String key) {
        if (null != args && args.containsKey(key)) {
            return new Date(args.getLong(key));
        } else {
            return new Date();
        }
    }

    /**
     * Returns the same dialog so the call can sit in a return statement.
     */
    static Dialog applyCanceledOnTouchOutside(Dialog dialog, boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}

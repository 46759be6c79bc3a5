/*
 * Lets the user pick a date and time in a dialog holding a time picker and a date picker, both
 * preset from a starting time. The outcome goes to PickDateActionCallback with a code telling
 * whether the user set a time, turned it off or cancelled. The context must be an Activity because
 * its layout inflater builds the dialog view.
 */
package com.fentebex.android.ui.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fentebex.android.R;

import java.util.Calendar;

public class PickDateAction extends BaseAction<Long> {
    private Context context;
    private PickDateActionCallback callback;

    public PickDateAction(Context context, PickDateActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public CharSequence getName() {
        return null;
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public void performAction(Long... params) {
        // params[0] must be non-null since it is unboxed for the comparison; 0 or a negative value
        // starts the pickers at the current time.
        final Long time = params[0];

        final Calendar calendar = Calendar.getInstance();
        if (time > 0) {
            calendar.setTimeInMillis(time);
        }

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.time_picker, null, false);
        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
        // The listener does nothing; picker values are read only when the positive button is
        // pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {}
        });
        // Cancelling the dialog with the back key calls no callback, since no cancel listener is
        // set.
        AlertDialog alertDialog = createBuilder()
                .setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus makes the pickers take in a value still being typed
                        // before it is read.
                        timePicker.clearFocus();
                        datePicker.clearFocus();
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        calendar.set(Calendar.YEAR, datePicker.getYear());
                        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        // DatePicker months are zero-based like Calendar.MONTH, so March is 2 in
                        // both and needs no shift.
                        calendar.set(Calendar.MONTH, datePicker.getMonth());
                        // Seconds and milliseconds are zeroed, so picking 14:30 gives 14:30:00.000.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        callback.timePicked(PickDateActionCallback.SET, calendar.getTimeInMillis());
                        dialog.dismiss();
                    }
                }).setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel and turn-off report the starting time unchanged, or the time the
                        // dialog opened when the start was 0 or less.
                        callback.timePicked(PickDateActionCallback.CANCELLED, calendar.getTimeInMillis());
                        dialog.dismiss();
                    }
                }).setNeutralButton(context.getString(R.string.turn_off), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.timePicked(PickDateActionCallback.CLEARED, calendar.getTimeInMillis());
                        dialog.dismiss();
                    }
                }).setCancelable(true).setView(dialogView)
                .create();
        alertDialog.show();
    }

    private AlertDialog.Builder createBuilder() {
        try {
            // The themed two-argument constructor is missing on older platforms; the resulting
            // NoSuchMethodError falls back to the default theme.
            return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Panel);
        } catch (NoSuchMethodError err) {
            return new AlertDialog.Builder(context);
        }
    }

    public interface PickDateActionCallback {
        /**
         * Codes passed to timePicked: SET after the positive button, CLEARED after turn-off,
         * CANCELLED after cancel.
         */
        public static final int SET = 0;
        public static final int CLEARED = 1;
        public static final int CANCELLED = 2;

        public void timePicked(int action, long time);
    }
}

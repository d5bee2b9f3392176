/*
 * Wraps the platform date dialog. show() opens it at today's date. onDateSet stores the date with
 * a 1-based month, then either opens a 24-hour time dialog preset to the constructor's hour and
 * minute, or goes straight to onTimeSet with 0 and 0. onTimeSet hands everything to the listener.
 * The listener has to be set before the user confirms, because onTimeSet calls it without a check.
 */
package com.selravan.gxzy.common;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, or with (context, hour, minute) a date then a time. onResult gets the 1-based month,
 * the time (0:00 in the date-only form) and the date as "yyyy-MM-dd".
 */
public class DatePickerDialog implements android.app.DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    public interface OnDateSelect {
        void onResult(int year, int month, int day, int hour, int minute, String text);
    }

    private Context context;
    private boolean withTime;
    private int year, month, day, hour, minute;
    private OnDateSelect listener;

    public DatePickerDialog(Context context) {
        this.context = context;
    }

    public DatePickerDialog(Context context, int hour, int minute) {
        this(context);
        this.withTime = true;
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnDateSelectListener(OnDateSelect listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        new android.app.DatePickerDialog(context, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        // The picker's month is 0-based: choosing March gives 2, which is stored as 3.
        this.month = month + 1;
        this.day = day;
        if (withTime) {
            // The last argument selects the 24-hour clock; the dialog reports back to onTimeSet.
            new TimePickerDialog(context, this, hour, minute, true).show();
        } else {
            // Date-only form: the time step is skipped and midnight is reported.
            onTimeSet(null, 0, 0);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // The text holds only the date; month and day are zero-padded to two digits, and the time
        // goes only in the separate arguments.
        listener.onResult(year, month, day, hour, minute,
                String.format(Locale.US, "%d-%02d-%02d", year, month, day));
    }
}

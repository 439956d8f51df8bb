// Stand-in for the SingleDateAndTimePickerDialog library: a plain dialog built on Android's DatePicker (and a
// TimePicker when the builder asks for hours or minutes) that calls the Listener back with the chosen Date when
// the user confirms. A maximum date set on the builder caps what can be chosen.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Uses Android's own DatePicker and TimePicker inside an AlertDialog with OK and Cancel buttons,
 * unlike the library, which scrolls wheels in its own picker view. In this stub, bottomSheet only
 * moves the dialog's window to the bottom of the screen. The date and time are read from the
 * pickers and passed to the Listener only when OK is pressed.
 */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    private final Builder builder;

    private SingleDateAndTimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    private void display() {
        final Calendar initial = Calendar.getInstance();
        if (builder.defaultDate != null) {
            initial.setTime(builder.defaultDate);
        }
        if (builder.maxDate != null && initial.getTime().after(builder.maxDate)) {
            initial.setTime(builder.maxDate);
        }

        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final DatePicker datePicker = new DatePicker(builder.context);
        if (builder.maxDate != null) {
            datePicker.setMaxDate(builder.maxDate.getTime());
        }
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        boolean showDate = builder.displayDays || builder.displayDaysOfMonth || builder.displayMonth || builder.displayYears;
        if (showDate) {
            layout.addView(datePicker);
        }

        final TimePicker timePicker;
        if (builder.displayHours || builder.displayMinutes) {
            timePicker = new TimePicker(builder.context);
            timePicker.setHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(initial.get(Calendar.MINUTE));
            layout.addView(timePicker);
        } else {
            timePicker = null;
        }

        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar chosen = (Calendar) initial.clone();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (timePicker != null) {
                            chosen.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                            chosen.set(Calendar.MINUTE, timePicker.getMinute());
                        }
                        Date date = chosen.getTime();
                        if (builder.maxDate != null && date.after(builder.maxDate)) {
                            date = builder.maxDate;
                        }
                        if (builder.listener != null) {
                            builder.listener.onDateSelected(date);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        if (builder.bottomSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        if (builder.mainColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.mainColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.mainColor);
        }
    }

    public static class Builder {
        private final Context context;
        private boolean bottomSheet;
        private boolean displayMinutes = true;
        private boolean displayHours = true;
        private boolean displayDays = true;
        private boolean displayMonth;
        private boolean displayYears;
        private boolean displayDaysOfMonth;
        private Integer mainColor;
        private Date maxDate;
        private Date defaultDate;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Shows the dialog at the bottom of the screen. */
        public Builder bottomSheet() {
            this.bottomSheet = true;
            return this;
        }

        /** Rounded corners in the library; the stand-in's dialog looks the same either way. */
        public Builder curved() {
            return this;
        }

        public Builder displayMinutes(boolean displayMinutes) {
            this.displayMinutes = displayMinutes;
            return this;
        }

        public Builder displayHours(boolean displayHours) {
            this.displayHours = displayHours;
            return this;
        }

        public Builder displayDays(boolean displayDays) {
            this.displayDays = displayDays;
            return this;
        }

        public Builder displayMonth(boolean displayMonth) {
            this.displayMonth = displayMonth;
            return this;
        }

        public Builder displayYears(boolean displayYears) {
            this.displayYears = displayYears;
            return this;
        }

        public Builder displayDaysOfMonth(boolean displayDaysOfMonth) {
            this.displayDaysOfMonth = displayDaysOfMonth;
            return this;
        }

        /** Colour of the dialog's buttons. */
        public Builder mainColor(int mainColor) {
            this.mainColor = mainColor;
            return this;
        }

        public Builder maxDateRange(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            new SingleDateAndTimePickerDialog(this).display();
        }
    }
}

/*
 * Wraps a year-month TimePickerView whose range is fixed when the object is built, from that
 * moment to twenty years later. A selection is turned into month and year and handed to the
 * listener, which is read at selection time and may be null.
 */
package com.evrinor.web.widget;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 信用卡有效期选择: a month and year picker from this month up to twenty years ahead; the chosen
 * month (1-12) and year go to the OnDateSelectedListener.
 */
public class ExpiryDatePickerDialog {
    private static final int YEARS_AHEAD = 20;
    private TimePickerView pickerView;
    private OnDateSelectedListener onDateSelectedListener;

    public ExpiryDatePickerDialog(Context context) {
        pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, YEARS_AHEAD);
        // Both bounds come from the clock at construction, so a dialog kept across a month change
        // still starts at the earlier month.
        pickerView.setRange(new Date(), max.getTime());
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (onDateSelectedListener != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.setTime(date);
                    // Calendar.MONTH counts from 0, so March arrives as 2 and is passed on as 3.
                    onDateSelectedListener.onDateSelected(picked.get(Calendar.MONTH) + 1, picked.get(Calendar.YEAR));
                }
            }
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public void showPicker() {
        pickerView.show();
    }

    public void dismissPicker() {
        pickerView.dismiss();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int month, int year);
    }
}

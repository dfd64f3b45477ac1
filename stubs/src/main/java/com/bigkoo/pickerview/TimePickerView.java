// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), not served by any registry.
// A bottom popup with year / month (/ day) wheels and cancel / confirm buttons; confirm tells the
// OnTimeSelectListener the picked date: setRange(min, max) the range, setTime(date) the starting date,
// setCyclic(boolean) whether the wheels wrap round, setOnTimeSelectListener(listener); show() and dismiss() as
// the BasePickerView it is.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends com.bigkoo.pickerview.view.BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Type type;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private Calendar min;
    private Calendar max;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消");
        View gap = new View(context);
        TextView submit = button(context, "确定");
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        panel.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The wheels are platform NumberPickers rather than the library's own wheel views, so
        // their look and styling differ from the real Android-PickerView popup.
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        if (type == Type.YEAR_MONTH_DAY) {
            wheels.addView(dayPicker);
        }
        panel.addView(wheels);
        contentContainer.addView(panel);

        NumberPicker.OnValueChangeListener relimit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                applyLimits();
            }
        };
        yearPicker.setOnValueChangedListener(relimit);
        monthPicker.setOnValueChangedListener(relimit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(getDate());
                }
                dismiss();
            }
        });
        setTime(new Date());
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(0xFF057DFF);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setRange(Date minDate, Date maxDate) {
        min = toCalendar(minDate);
        max = toCalendar(maxDate);
        applyLimits();
    }

    public void setTime(Date date) {
        Calendar c = toCalendar(date == null ? new Date() : date);
        applyLimits();
        yearPicker.setValue(c.get(Calendar.YEAR));
        applyLimits();
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        applyLimits();
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    private static Calendar toCalendar(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** Keeps each wheel inside the range, given the wheels to its left. */
    private void applyLimits() {
        int year = yearPicker.getValue();
        int minYear = min != null ? min.get(Calendar.YEAR) : 1900;
        int maxYear = max != null ? max.get(Calendar.YEAR) : 2100;
        setRange(yearPicker, minYear, maxYear);
        year = yearPicker.getValue();

        int minMonth = min != null && year == minYear ? min.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = max != null && year == maxYear ? max.get(Calendar.MONTH) + 1 : 12;
        setRange(monthPicker, minMonth, maxMonth);
        int month = monthPicker.getValue();

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int minDay = min != null && year == minYear && month == minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (max != null && year == maxYear && month == maxMonth) {
            maxDay = Math.min(maxDay, max.get(Calendar.DAY_OF_MONTH));
        }
        setRange(dayPicker, minDay, maxDay);
    }

    private static void setRange(NumberPicker picker, int low, int high) {
        if (high < low) {
            high = low;
        }
        int value = picker.getValue();
        picker.setMinValue(Math.min(low, picker.getMinValue()));
        picker.setMaxValue(high);
        picker.setMinValue(low);
        picker.setValue(Math.max(low, Math.min(high, value)));
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int day = type == Type.YEAR_MONTH_DAY ? dayPicker.getValue() : 1;
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, day);
        return c.getTime();
    }
}

/*
 * Builds a cascading date-and-time picker from five WheelViews inflated from a layout: year,
 * month, day, hour and minute. Each wheel's current position indexes a shared value list (years,
 * months, days, hours, minutes), and the getters map positions back to values through those lists.
 * setDatas must run before any getter. It fills years up to the current year, selects the latest,
 * and calls initMonth. initMonth rebuilds months, then days, and resets hours and minutes. Change
 * listeners on the year and month wheels rerun that cascade when the user scrolls.
 */
package utils.wheel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bellara.cascade.CascadeResources;
import utils.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class YearAndMonthSelector extends LinearLayout {

    private static final String TAG = YearAndMonthSelector.class.getSimpleName();

    /**
     * Looked up once in initViews from the inflated layout; every later method assumes all five
     * are non-null.
     */
    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    /**
     * Each list backs one wheel's adapter, so a list must always be replaced together with its
     * adapter or the getters return values from the wrong position.
     */
    private ArrayList<Integer> years, months, days, hours, minutes;

    /**
     * monthLow only applies while the shown year equals yearLow; other years start at month 1.
     */
    private int yearLow = 2010, monthLow = 1;
    /**
     * Boxed flags read by updateVisibility; a null passed through setDatas fails there when
     * unboxed.
     */
    private Boolean showMonth = false, showDay = false, showHour = false, showMinute = false;

    /**
     * Every constructor ends in initAttrs, so the wheels and their listeners exist before setDatas
     * can be called.
     */
    @TargetApi(11)
    public YearAndMonthSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);

    }

    public YearAndMonthSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public YearAndMonthSelector(Context context) {
        super(context);
        initAttrs(null);
    }

    /**
     * Any parse failure, null included, is swallowed and the previous value (2010 by default) is
     * kept.
     */
    public void setYearLow(String yearLow) {
        try {
            this.yearLow = Integer.valueOf(yearLow);
        } catch (Exception e) {
        }
    }

    public int getYearLow() {
        return yearLow;
    }

    /**
     * Values outside 1–12 are accepted here. initMonth needs monthLow ≤ 12 to build a non-empty
     * list for the yearLow year.
     */
    public void setMonthLow(String monthLow) {
        try {
            this.monthLow = Integer.valueOf(monthLow);
        } catch (Exception e) {
        }
    }

    /**
     * The shorter overloads fill the missing flags with false and end in the six-argument version.
     */
    public void setDatas(String yearLow, Boolean showMonth) {
        setDatas(yearLow, showMonth, false);
    }

    public void setDatas(String yearLow, Boolean showMonth, Boolean showDay) {
        setDatas(yearLow, showMonth, showDay, false, false);
    }

    public void setDatas(String yearLow, String monthLow, Boolean showMonth, Boolean showDay) {
        setDatas(yearLow, monthLow, showMonth, showDay, false, false);
    }

    public void setDatas(String yearLow, Boolean showMonth, Boolean showDay, Boolean showHour, Boolean showMinute) {
        // A null monthLow makes setDatas keep the current monthLow instead of parsing.
        setDatas(yearLow, null, showMonth, showDay, showHour, showMinute);
    }

    public void setDatas(String yearLow, String monthLow, Boolean showMonth, Boolean showDay, Boolean showHour, Boolean showMinute) {
        setYearLow(yearLow);
        if (monthLow != null) {
            setMonthLow(monthLow);
        }
        this.showMonth = showMonth;
        this.showDay = showDay;
        this.showHour = showHour;
        this.showMinute = showMinute;
        // Years run from yearLow to the current year inclusive, e.g. yearLow Y with current year
        // Y+5 gives six entries at positions 0–5. A yearLow after the current year leaves the list
        // empty.
        years = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (Integer i = this.yearLow; i <= year; i++) {
            years.add(i);
        }
        // Must follow the years loop because it builds the year adapter from that list.
        updateVisibility();
        // Selects the latest year; with an empty list the position passed is -1.
        yearWheel.setCurrentItem(years.size() - 1);
        // Rebuilds months for the current year, which also rebuilds days and resets hours and
        // minutes.
        initMonth(year);
    }

    /**
     * Each getter throws if setDatas has not yet built its list.
     */
    public int getCurrentMonth() {
        return months.get(monthWheel.getCurrentItem());
    }

    public int getCurrentYear() {
        return years.get(yearWheel.getCurrentItem());
    }

    public int getCurrentDay() {
        return days.get(dayWheel.getCurrentItem());
    }

    public int getCurrentHour() {
        return hours.get(hourWheel.getCurrentItem());
    }

    public int getCurrentMin() {
        return minutes.get(minuteWheel.getCurrentItem());
    }

    /**
     * Inflates the layout into this view, logs any XML attributes, then looks up and wires the
     * wheels.
     */
    protected void initAttrs(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(CascadeResources.Layout.year_month_selector, this);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                Log.i(TAG, attrs.getAttributeName(i) + ":" + attrs.getAttributeValue(i));
                if (attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "focusable", false)) {

                }
            }
        }
        initViews();
    }

    private void initViews() {
        yearWheel = (WheelView) findViewById(CascadeResources.Id.id_one);
        monthWheel = (WheelView) findViewById(CascadeResources.Id.id_two);
        dayWheel = (WheelView) findViewById(CascadeResources.Id.id_three);
        hourWheel = (WheelView) findViewById(CascadeResources.Id.id_hour);
        minuteWheel = (WheelView) findViewById(CascadeResources.Id.id_min);
        yearWheel.setWheelBackground(android.R.color.white);
        yearWheel.setWheelForeground(android.R.color.white);
        yearWheel.setVisibility(VISIBLE);
        // Every wheel shows seven rows at once.
        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);
        hourWheel.setVisibleItems(7);
        minuteWheel.setVisibleItems(7);
        // Picking a year rebuilds the month list for that year, and the cascade rebuilds days.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == yearWheel) {
                    initMonth(years.get(newValue));
                }

            }
        });
        // newValue is a position in months, so months must still match the month adapter when this
        // fires.
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == monthWheel) {
                    initDays(getCurrentYear(), months.get(newValue));
                }

            }
        });
    }

    /**
     * month is 1-based. For the current month it returns today's day of month, so later days are
     * not offered; an out-of-range month gives 0.
     */
    public int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        int cy = calendar.get(Calendar.YEAR);
        int cm = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, hence the +1.
        if (cy == year && cm + 1 == month) {
            return calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            boolean leapYear = false; // 辅助布尔值
            // Gregorian rule: 1996 and 2000 are leap years, 1900 is not, so February gets 29, 29
            // and 28 days.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                leapYear = true; // 判断闰年
            }

            int day = 0; // 这个月的总天数
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    day = 30;
                    break;
                case 2:
                    day = leapYear ? 29 : 28;
                    break;
                default:
                    break;
            }
            return day;
        }

    }

    /**
     * Builds days 1..maxDay. It selects the last day (today) in the current month and the first
     * day otherwise; maxDay 0 leaves an empty list.
     */
    private void initDays(int year, int month) {
        int maxDay = getDaysInMonth(year, month);
        days = new ArrayList<Integer>();
        for (Integer i = 0; i < maxDay; i++) {
            days.add(i + 1);
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter<Object>(this.getContext(), days.toArray()) {
            @Override
            protected String itemToText(Object item) {
                return (Number) item + "日";
            }
        });
        // Read again here, so this and getDaysInMonth could disagree only if the calendar month
        // turns over between the two calls.
        Calendar calendar = Calendar.getInstance();
        int cy = calendar.get(Calendar.YEAR);
        int cm = calendar.get(Calendar.MONTH);
        if (cy == year && cm + 1 == month) {
            dayWheel.setCurrentItem(days.size() - 1);
        } else {
            dayWheel.setCurrentItem(0);
        }
    }

    /**
     * Chooses between four month ranges: the current year stops at the current month and the
     * yearLow year starts at monthLow.
     */
    private void initMonth(int year) {
        System.out.println("initMonth year:" + year);
        Calendar calendar = Calendar.getInstance();
        int cy = calendar.get(Calendar.YEAR);
        if (year == cy) {
            months = new ArrayList<Integer>();
            int cm = calendar.get(Calendar.MONTH);
            if (yearLow == year) {
                // Math.min keeps the list non-empty when monthLow is later than the current month,
                // e.g. monthLow 8 with current month 5 gives [5]; monthLow 3 gives [3, 4, 5].
                for (Integer i = Math.min(monthLow, cm + 1); i <= cm + 1; i++) {
                    months.add(i);
                }
            } else {
                for (Integer i = 1; i <= cm + 1; i++) {
                    months.add(i);
                }
            }

        } else {
            months = new ArrayList<Integer>();
            if (yearLow == year) {
                for (Integer i = monthLow; i <= 12; i++) {
                    months.add(i);
                }
            } else {
                for (Integer i = 1; i <= 12; i++) {
                    months.add(i);
                }
            }
        }

        monthWheel.setViewAdapter(new ArrayWheelAdapter<Object>(this.getContext(), months.toArray()) {
            @Override
            protected String itemToText(Object item) {
                return (Number) item + "月";
            }
        });
        Calendar c = Calendar.getInstance();
        // Defaults to the first listed month; the current year instead selects the current month.
        int currentMonth = months.get(0);
        // In the current year the list ends at the current month. A list starting at 1 has that
        // month at position cm, and otherwise it is the last entry, e.g. [3, 4, 5] selects
        // position 2.
        if (year == c.get(Calendar.YEAR) && months.size() > 1) {
            int cm = c.get(Calendar.MONTH);
            currentMonth = cm + 1;
            if (monthLow == 1) {
                monthWheel.setCurrentItem(cm);
            } else {
                monthWheel.setCurrentItem(months.size() - 1);
            }

        } else {
            monthWheel.setCurrentItem(0);
        }
        // Days are built from the chosen month value, not read back from the wheel, and hours and
        // minutes return to 0 on every year change.
        initDays(year, currentMonth);
        initHours();
        initMinutes();
    }

    /**
     * Fixed 0–23 list, reset to hour 0 each time it is rebuilt.
     */
    private void initHours() {
        hours = new ArrayList<Integer>();
        for (Integer i = 0; i < 24; i++) {
            hours.add(i);
        }

        hourWheel.setViewAdapter(new ArrayWheelAdapter<Object>(this.getContext(), hours.toArray()) {
            @Override
            protected String itemToText(Object item) {
                return (Number) item + "时";
            }
        });
        hourWheel.setCurrentItem(0);
    }

    /**
     * Fixed 0–59 list, reset to minute 0 each time it is rebuilt.
     */
    private void initMinutes() {
        minutes = new ArrayList<Integer>();
        for (Integer i = 0; i < 60; i++) {
            minutes.add(i);
        }

        minuteWheel.setViewAdapter(new ArrayWheelAdapter<Object>(this.getContext(), minutes.toArray()) {
            @Override
            protected String itemToText(Object item) {
                return (Number) item + "分";
            }
        });
        minuteWheel.setCurrentItem(0);
    }

    /**
     * Installs the year adapter and shows or hides the other wheels. With showHour true and
     * showMinute false, the minute wheel keeps its layout visibility.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateVisibility() {
        yearWheel.setViewAdapter(new ArrayWheelAdapter<Object>(this.getContext(), years.toArray()) {
            @Override
            protected String itemToText(Object item) {
                return (Number) item + "年";
            }
        });
        if (showMonth) {
            monthWheel.setVisibility(VISIBLE);
        } else {
            monthWheel.setVisibility(GONE);
        }
        if (showDay) {
            dayWheel.setVisibility(VISIBLE);
        } else {
            dayWheel.setVisibility(GONE);
        }
        if (showHour) {
            hourWheel.setVisibility(VISIBLE);
            if (showMinute) {
                minuteWheel.setVisibility(VISIBLE);
            }
        } else {
            hourWheel.setVisibility(GONE);
            minuteWheel.setVisibility(GONE);
        }

    }


}

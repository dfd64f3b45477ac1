/*
 * Shows a month wheel and a year wheel and reads the chosen month and year back as numbers.
 * Inflating the layout binds the wheels and then calls setDatas, which fills both lists and
 * installs adapters, so the getters work as soon as any constructor returns. Each wheel position
 * indexes straight into its list.
 */
package utils.wheel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import com.bellara.cascade.R;

import utils.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 月份/年份选择器
 */
public class CvvSelector extends LinearLayout {

	private final static String TAG = CvvSelector.class.getSimpleName();

	private WheelView monthWheel;

	private WheelView yearWheel;

	private ArrayList<Integer> years;

	private ArrayList<Integer> months;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CvvSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public CvvSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public CvvSelector(Context context) {
		super(context);
		initView(null);
	}

	/**
	 * 设置数据
	 */
	public void setDatas() {
		// Months are stored as 1 to 12, so wheel index 0 reads back as month 1.
		int month = 0, year = 0;
		months = new ArrayList<Integer>();
		for (month = 0; month < 12; month++) {
			months.add(month + 1);
		}
		years = new ArrayList<Integer>();
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		// Forty years, starting at the current one: if the current year is Y, the list runs from Y
		// to Y+39.
		for (year = curYear; year < curYear + 40; year++) {
			years.add(year);
		}

		// Calling setDatas again rebuilds both lists and replaces both adapters.
		updateAdapters();
	}
	
	public int getCurrentMonth(){
		// The wheel index maps into the list built by setDatas, which holds the same entries as
		// the adapter.
		return months.get(monthWheel.getCurrentItem());
	}
	
	public int getCurrentYear(){
		return years.get(yearWheel.getCurrentItem());
	}

	protected void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.cvv_selector, this);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				Log.i(TAG, attrs.getAttributeName(i) + ":"
						+ attrs.getAttributeValue(i));
				if (attrs.getAttributeBooleanValue(
						"http://schemas.android.com/apk/res/android", "focusable",
						false)) {
				}
			}
		}
		bindViews();
	}


	private void bindViews() {
		monthWheel = (WheelView) findViewById(R.id.id_one);
		yearWheel = (WheelView) findViewById(R.id.id_two);

		monthWheel.setVisibility(View.VISIBLE);
		monthWheel.setVisibleItems(7);
		yearWheel.setVisibleItems(7);
		// Data is filled here during construction, so both wheels have adapters before any caller
		// can use them.
		setDatas();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateAdapters() {
		// Prints both lists to standard output.
		System.out.println("cvv sel month:"+months.toString());
		System.out.println("cvv sel year:"+years.toString());
		Object[] arr = months.toArray();
		monthWheel.setViewAdapter(new ArrayWheelAdapter<Object>(getContext(),
				arr) {
			@Override
			protected String itemToText(Object data) {
				// Labels append the month or year suffix character, while the stored value stays a
				// plain integer.
				int temp = (Integer) data;
				return temp + "月";
			}
		});

		Object[] arr2 = years.toArray();
		yearWheel.setViewAdapter(new ArrayWheelAdapter<Object>(getContext(),
				arr2) {
			@Override
			protected String itemToText(Object data) {
				int temp = (Integer) data;
				return temp + "年";
			}
		});
	}

}

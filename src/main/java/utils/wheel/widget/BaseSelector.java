/*
 * Drives three cascading wheels over a tree of T items, with subclasses supplying labels, child
 * arrays and child lookup. setDatas fills the first wheel, and each refill works downward: the
 * first wheel refreshes the second, which refreshes the third. A wheel whose parent has no
 * children, shown by getChildren returning null, is hidden. Every wheel change, and every time the
 * view is made visible, reports the current first, second and third items to the registered
 * listener.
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
import android.widget.TextView;

import java.util.ArrayList;

import com.bellara.cascade.R;

import utils.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 三级联动选择器
 */
public abstract class BaseSelector<T> extends LinearLayout implements
		OnWheelChangedListener {

	private final static String TAG = BaseSelector.class.getSimpleName();

	private WheelView wheelOne;

	private WheelView wheelTwo;

	private WheelView wheelThree;

	private TextView titleView;

	/**
	 * Optional; while null, selections are not reported.
	 */
	private AreasChangeListener areasChangeListener;

	private ArrayList<T> datas;

	/**
	 * Substring used to preselect an item; an empty string starts the wheel at index 0.
	 */
	private String initialFirst = "";

	private String initialSecond = "";

	private String initialThird = "";

	public BaseSelector(Context context) {
		super(context);
		initView(null);
	}

	public BaseSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BaseSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	/**
	 * 设置监听
	 */
	public void setAreasChangeListener(
			AreasChangeListener areasChangeListener) {
		this.areasChangeListener = areasChangeListener;
	}

	/**
	 * 设置数据
	 */
	public void setDatas(ArrayList<T> datas) {
		// setParams must be called before this for its initial values to pick the starting items,
		// because the wheels are filled here.
		this.datas = datas;
		bindListeners();
		updateFirstWheel();
	}

	/**
	 * 设置初始化选择项
	 */
	public void setParams(String first, String second, String third,
			String title) {
		// The stored values are matched by substring each time a wheel is refilled, not just once.
		this.initialFirst = first;
		this.initialSecond = second;
		this.initialThird = third;
		// An empty title hides the title view; title must not be null.
		if (title.equals("")) {
			titleView.setVisibility(View.GONE);
		}
		titleView.setText(title);
	}

	protected void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.base_selector, this);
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

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Showing the selector sends the current selection to the listener again.
		if (visibility == View.VISIBLE) {
			notifyResult();
		}
	}

	private void bindViews() {
		wheelOne = (WheelView) findViewById(R.id.id_one);
		wheelTwo = (WheelView) findViewById(R.id.id_two);
		wheelThree = (WheelView) findViewById(R.id.id_three);
		titleView = (TextView) findViewById(R.id.title);

		wheelOne.setVisibility(View.VISIBLE);
		// Each wheel shows seven rows.
		wheelOne.setVisibleItems(7);
		wheelTwo.setVisibleItems(7);
		wheelThree.setVisibleItems(7);
	}

	private void bindListeners() {
		wheelOne.addChangingListener(this);
		wheelTwo.addChangingListener(this);
		wheelThree.addChangingListener(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateFirstWheel() {
		datas.size();
		Object[] arr = datas.toArray();
		Log.i(TAG, "arr size:" + arr.length);
		// The list becomes an Object array cast to T[], and the adapter labels each entry through
		// getText.
		wheelOne.setViewAdapter(new ArrayWheelAdapter<T>(getContext(), (T[])arr) {
			@Override
			protected String itemToText(T data) {
				return getText(data);
			}
		});
		int index = 0;
		// The first item whose label contains initialFirst wins, and no match keeps index 0.
		// Example: with labels "Hebei" and "Henan" and initialFirst "He", index 0 is chosen.
		if (!initialFirst.equals("")) {
			for (int i = 0; i < arr.length; i++) {
				if (getText((T)arr[i]).contains(initialFirst)) {
					index = i;
					break;
				}
			}
		}
		wheelOne.setCurrentItem(index);
		// updateSecondWheel also refreshes or hides the third wheel.
		updateSecondWheel();
	}

	/*
	 * 返回选择结果
	 */
	private void notifyResult() {
		if (areasChangeListener != null) {
			// Wheel indexes map straight into datas and each parent's children, so the wheels must
			// hold the same items in the same order.
			T one = datas.get(wheelOne.getCurrentItem());
			// A hidden second wheel belongs to a first-level item without children, so two stays null.
			T two = wheelTwo.getVisibility() == View.VISIBLE ? getChild(one, wheelTwo.getCurrentItem()) : null;
			T three = null;
			// Any exception from getChild, including one caused by a null two, is dropped and
			// leaves three null.
			try {
				three = getChild(two, wheelThree.getCurrentItem());
			} catch (Exception e) {

			}
			areasChangeListener.onSelected(one, two, three);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A change refreshes only the wheels below the one that moved; the third wheel has none
		// below it.
		if (wheel == wheelOne) {
			updateSecondWheel();
		} else if (wheel == wheelTwo) {
			updateThirdWheel();
		} else if (wheel == wheelThree) {

		}
		notifyResult();
	}

	/**
	 * 更新第三个wheel
	 */
	private void updateThirdWheel() {
		T one = datas.get(wheelOne.getCurrentItem());
		// 该项的子项
		T two = getChild(one, wheelTwo.getCurrentItem());
		// A null array means two has no children; the third wheel is hidden and keeps its previous
		// adapter.
		T[] arr = getChildren(two);
		int index = 0;
		if (arr == null) {
			wheelThree.setVisibility(View.GONE);
			return;
		} else {
			wheelThree.setVisibility(View.VISIBLE);
		}
		// initialThird is searched on every refill, so after the second wheel scrolls, the third
		// still jumps to a matching child when the new list has one.
		if (!initialThird.equals("")) {
			for (int i = 0; i < arr.length; i++) {
				if (getText(arr[i]).contains(initialThird)) {
					index = i;
					break;
				}
			}
		}
		wheelThree.setViewAdapter(new ArrayWheelAdapter<T>(getContext(), arr) {
			@Override
			protected String itemToText(T data) {
				return getText(data);
			}
		});

		wheelThree.setCurrentItem(index);

	}

	/**
	 * 更新第二个wheel
	 */
	private void updateSecondWheel() {
		T one = datas.get(wheelOne.getCurrentItem());
		T[] arr = getChildren(one);
		int index = 0;
		// Both lower wheels are hidden here because notifyResult reads the second wheel's
		// visibility to decide whether a second item exists.
		if (arr == null) {
			wheelTwo.setVisibility(View.GONE);
			wheelThree.setVisibility(View.GONE);
			return;
		} else {
			wheelTwo.setVisibility(View.VISIBLE);
		}

		if (!initialSecond.equals("")) {
			for (int i = 0; i < arr.length; i++) {
				if (getText(arr[i]).contains(initialSecond)) {
					index = i;
					break;
				}
			}
		}
		wheelTwo.setViewAdapter(new ArrayWheelAdapter<T>(getContext(), arr) {
			@Override
			protected String itemToText(T data) {
				return getText(data);
			}
		});

		wheelTwo.setCurrentItem(index);
		// The third wheel is refreshed after every second-wheel refill so it lists the children of
		// the new second item.
		updateThirdWheel();
	}

	/**
	 * 获取子项
	 */
	protected abstract T getChild(T father, int index);

	/**
	 * 获取子项数组
	 */
	protected abstract T[] getChildren(T father);

	/**
	 * Label shown on the wheels and searched when matching the initial values.
	 */
	protected abstract String getText(T data);

	/**
	 * 三级选择结果变化的监听器
	 */
	public static interface AreasChangeListener {

		/**
		 * Items arrive as Object; city and district can be null when the branch has fewer levels.
		 */
		void onSelected(Object province,Object city,Object district);

	}
}

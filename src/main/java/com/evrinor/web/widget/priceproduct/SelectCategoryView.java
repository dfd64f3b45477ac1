/*
 * Provides a filter bar with a category label, an optional type menu and an optional search
 * button, whose clicks go to listeners passed in by the host screen. The filter button instead
 * posts a ShowSelPriceProductEvent on the default EventBus for any registered subscriber to
 * handle, and the host can show or hide a red dot on the bar.
 */
package com.evrinor.web.widget.priceproduct;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.event.ShowSelPriceProductEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectCategoryView extends LinearLayout {
	TextView categoryView;
	TextView typeView;

	View categoryLayout;
	View selFactorView;
	View view_red_dot;

	View selTypeMenuView;
	View searchView;

	Context context;

	public SelectCategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.initView(context);
	}



	public SelectCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initView(context);
	}



	public SelectCategoryView(Context context) {
		super(context);

		this.initView(context);
	}



	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.widget_selcategory_priceproduct, this);

		this.categoryView = (TextView) this.findViewById(R.id.categoryView);
		this.typeView = (TextView) this.findViewById(R.id.typeView);
		this.selFactorView = this.findViewById(R.id.selFactorView);
		this.view_red_dot = this.findViewById(R.id.view_red_dot);
		this.categoryLayout = this.findViewById(R.id.categoryLayout);
		this.selTypeMenuView = this.findViewById(R.id.selTypeMenuView);
		this.searchView = this.findViewById(R.id.searchView);

		this.selFactorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new event is posted on every tap.
				ShowSelPriceProductEvent event = new ShowSelPriceProductEvent();
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setRedDotVisibility(int state){
		view_red_dot.setVisibility(state);
	}

	public void setCategoryContent(String categoryContent) {
		this.categoryView.setText(categoryContent);
	}

	public void setTypeContent(String typeContent) {
		// INVISIBLE rather than GONE keeps the menu's space in the bar; the old type text stays in
		// place while hidden.
		if(TextUtils.isEmpty(typeContent)) {
			this.selTypeMenuView.setVisibility(View.INVISIBLE);
		} else {
			this.selTypeMenuView.setVisibility(View.VISIBLE);
			this.typeView.setText(typeContent);
		}
	}

	public void setCategoryClick(OnClickListener listener) {
		this.categoryLayout.setOnClickListener(listener);
	}

	public void setTypeClick(OnClickListener listener) {
		this.selTypeMenuView.setOnClickListener(listener);
	}

	/** Shows the search button, which only screens that set its click have. */
	public void setSearchClick(OnClickListener listener) {
		this.searchView.setVisibility(View.VISIBLE);
		this.searchView.setOnClickListener(listener);
	}
}

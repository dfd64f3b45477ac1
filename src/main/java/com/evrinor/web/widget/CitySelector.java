/*
 * Adapts City data to BaseSelector, where each City holds its children as CityChilder objects.
 * Those children are converted on access into new City instances carrying area code, name, parent
 * code and short name, and each node is labelled by its short name.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.model.ResponseModel.City;
import com.evrinor.web.model.ResponseModel.CityChilder;

import java.util.ArrayList;

import utils.wheel.widget.BaseSelector;

public class CitySelector extends BaseSelector {

	@Override
	protected Object getChild(Object data, int index) {
		return getSubCityAt((City)data, index);
	}

	@Override
	protected Object[] getChildren(Object data) {
		return getSubCityArray((City)data);
	}

	@Override
	protected String getText(Object data) {
		return toText((City)data);
	}
	
	public CitySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected String toText(City city) {
		return city.getShortName();
	}
	
	/**
	 * Converts on every call, so repeated access to the same index returns a distinct City object
	 * each time.
	 */
	protected City getSubCityAt(City data ,int i) {
		return toCity(data.getSubArea().get(i));
	}
	
	/**
	 * Only these four fields are copied into the new City; a null input gives null.
	 */
	protected City toCity(CityChilder city) {
		City tmp = null;
		if (city != null) {
			tmp = new City();
			tmp.setAreaCode(city.getAreaCode());
			tmp.setAreaName(city.getAreaName());
			tmp.setParentCode(city.getParentCode());
			tmp.setShortName(city.getShortName());
		}
		return tmp;
	}

	/**
	 * Null entries are dropped. Null is returned both for a missing list and when no entry
	 * survives conversion.
	 */
	protected City[] getSubCityArray(City data) {
		if (data.getSubArea() == null)   return null;
		
		ArrayList<City> cities = new ArrayList<City>();
		City tmp = null;
		for (CityChilder city : (data.getSubArea())) {
			tmp = toCity(city);
			if (tmp != null) {
				cities.add(tmp);
			}
		}
		
		return cities.size() > 0 ? cities.toArray(new City[cities.size()]) : null;
	}
}

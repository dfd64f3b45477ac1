/*
 * Adapts a CityAreas tree to BaseSelector. Each override casts the untyped node to CityAreas,
 * labels it by its short name and exposes its sub-area list as children.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrinor.web.model.ResponseModel.CityAreas;

import utils.wheel.widget.BaseSelector;

public class CityAreaSelector extends BaseSelector {
	
	@Override
	protected Object getChild(Object data, int index) {
		return getSubAreaAt((CityAreas)data,index);
		
	}

	@Override
	protected Object[] getChildren(Object data) {
		return getSubAreaArray((CityAreas)data);
	
	}

	@Override
	protected String getText(Object data) {
		return toText((CityAreas)data);
		
	}
	
	public CityAreaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected String toText(CityAreas areas) {
		 return areas.getShortName();
	}

	protected CityAreas getSubAreaAt(CityAreas areas, int i) {
		return areas.getSubArea().get(i);
	}

	protected CityAreas[] getSubAreaArray(CityAreas areas) {
		// A null or empty sub-area list yields null rather than an empty array, marking the node
		// as having no children.
		if(areas.getSubArea()==null|| areas.getSubArea().size()<=0){
			return null;
		}
		return areas.getSubArea().toArray(new CityAreas[areas.getSubArea().size()]);
	}
}

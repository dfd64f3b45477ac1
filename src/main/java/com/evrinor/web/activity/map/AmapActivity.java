/*
 * Shows a basic map screen: the layout's MapView receives the saved state, then its map is set to
 * type 1 and the camera zooms to level 3 so the view opens zoomed far out.
 */
package com.evrinor.web.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.evrinor.web.activity.BaseActivity;

public class AmapActivity extends BaseActivity {

	/**
	 * Launches the map screen with no extras.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, AmapActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicmap_activity);
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 将保存的状态交给地图视图
		AMap aMap = mapView.getMap();
		aMap.setMapType(1);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(3.0F));
	}
	

}

/*
 * Shows a three-level province, city and area picker filled from a bundled JSON asset, and returns
 * the chosen levels to the caller. LoadCityAreasTask parses the asset off the main thread. On
 * success it gives the tree to the selector and preselects the first province, its first city and,
 * when that city has children, its first area. The selector's change listener then replaces all
 * three as the user scrolls. The confirm view returns them under the keys the caller used for the
 * initial names; the root and cancel views only finish.
 */
package com.evrinor.web.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.CityAreas;
import com.evrinor.web.widget.CityAreaSelector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import utils.wheel.widget.BaseSelector;

public class SelectCityAreasActivity extends BaseActivity {
    private View enterView;
    private View cancelView;
    private View rootLayout;
    private TextView titleView;
    private CityAreaSelector cityAreaSelector;

    /**
     * These are returned by the confirm view and stay null until the task succeeds or the selector
     * reports a change. selectedArea can also stay null after a successful load when the first
     * city has no sub-areas.
     */
    private CityAreas selectedProvince;
    private CityAreas selectedCity;
    private CityAreas selectedArea=null;

    /**
     * Only when doInBackground returned true does onPostExecute read the cities list filled there.
     */
    private class LoadCityAreasTask extends AsyncTask<Void, Void, Boolean> {
        ArrayList<CityAreas> cities;

        @Override
        protected Boolean doInBackground(Void... paramVarArgs) {
            try {
                InputStream in = getResources().getAssets().open("areaInfo.json");
                InputStreamReader sr = new InputStreamReader(in, "utf-8");
                BufferedReader br = new BufferedReader(sr);
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                // Lines are joined without separators because readLine strips terminators; JSON
                // does not need the newlines.
                while ((line = br.readLine()) != null) {
                    stringBuffer.append(line);
                }
                sr.close();
                System.out.println("areas:" + stringBuffer.toString());
                // The TypeToken keeps the element type, so Gson builds a CityAreas tree whose
                // sub-areas use the same class at every level.
                Type type = new TypeToken<ArrayList<CityAreas>>() {
                }.getType();
                Gson gson = new Gson();
                cities = gson.fromJson(stringBuffer.toString(), type);

                // A non-empty list is required because onPostExecute indexes element 0 directly.
                return cities != null && cities.size() != 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                cityAreaSelector.setDatas(cities);

                // Preselect the first province, city and, if present, area
                selectedProvince = cities.get(0);

                // Unlike the two-level picker, sub-areas are already CityAreas, so the first city
                // is used as is. The first province must have at least one sub-area for this to
                // succeed.
                CityAreas cityAreas= cities.get(0).getSubArea().get(0);
                selectedCity = cityAreas;
                // The size check lets a city without areas leave selectedArea null rather than
                // fail on get(0).
                if (selectedCity.getSubArea().size()>0)
                selectedArea = selectedCity.getSubArea().get(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selcityareas);
        rootLayout = this.findViewById(R.id.viewrootLayout);
        cityAreaSelector = (CityAreaSelector) this.findViewById(R.id.selector);
        enterView = this.findViewById(R.id.enterView);
        cancelView = this.findViewById(R.id.cancelView);
        titleView = (TextView) this.findViewById(R.id.titleView);

        new LoadCityAreasTask().execute();
        titleView.setText("请选择地区");

        // The caller's three initial names are passed as strings, and the empty string fills the
        // fourth parameter.
        cityAreaSelector.setParams(this.getIntent().getStringExtra("tag_province"),
                this.getIntent().getStringExtra("tag_city"),
                this.getIntent().getStringExtra("tag_area"), "");
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        enterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.putExtra("tag_province", selectedProvince);
                intent.putExtra("tag_city", selectedCity);
                // selectedArea may be null here, so the caller can receive a province and city
                // with no area extra value.
                intent.putExtra("tag_area", selectedArea);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cityAreaSelector.setAreasChangeListener(new BaseSelector.AreasChangeListener() {

            @Override
            public void onSelected(Object province, Object city, Object country) {
                // All three values are cast to CityAreas, matching the data given to the selector
                // through setDatas.
                selectedProvince = (CityAreas) province;
                selectedCity = (CityAreas) city;
                selectedArea = (CityAreas) country;
            }
        });
    }
}

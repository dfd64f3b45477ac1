/*
 * Shows a two-level province and city picker filled from a JSON asset that is parsed on a
 * background task, and returns the chosen pair to the caller. LoadCityTask reads and parses the
 * asset. On success it gives the list to the selector and preselects the first province and its
 * first city. After that, the selector's change listener overwrites both selections as the user
 * scrolls. The confirm view sends both back under the same keys the caller used for the initial
 * names. Tapping the root or cancel view finishes without calling setResult, so the caller gets
 * the default cancelled result.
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
import com.evrinor.web.model.ResponseModel.City;
import com.evrinor.web.model.ResponseModel.CityChilder;
import com.evrinor.web.widget.CitySelector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import utils.wheel.widget.BaseSelector;

public class SelectCityActivity extends BaseActivity {
    private View enterView;
    private View cancelView;
    private View rootLayout;
    private TextView titleView;
    private CitySelector citySelector;

    /**
     * Values returned by the confirm view. They stay null until the load task succeeds or the
     * selector reports a change, so confirming before either sends null extras.
     */
    private City selectedProvince;
    private City selectedCity;

    /**
     * The cities field is written in doInBackground and read in onPostExecute only when
     * doInBackground returned true.
     */
    private class LoadCityTask extends AsyncTask<Void, Void, Boolean> {
        ArrayList<City> cities;

        @Override
        protected Boolean doInBackground(Void... paramVarArgs) {
            try {
                InputStream in = getResources().getAssets().open("areajson.txt");
                InputStreamReader sr = new InputStreamReader(in, "utf-8");
                BufferedReader br = new BufferedReader(sr);
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                // readLine strips line terminators, so lines are joined directly; JSON treats
                // newlines only as whitespace, so the parse is unaffected.
                while ((line = br.readLine()) != null) {
                    stringBuffer.append(line);
                }
                sr.close();
                System.out.println("areas:" + stringBuffer.toString());
                // The anonymous TypeToken subclass keeps the full ArrayList<City> type, so Gson
                // builds City elements instead of generic maps.
                Type type = new TypeToken<ArrayList<City>>() {
                }.getType();
                Gson gson = new Gson();
                cities = gson.fromJson(stringBuffer.toString(), type);

                // Success requires a non-empty list, which onPostExecute relies on when it reads
                // element 0.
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
                citySelector.setDatas(cities);

                // Preselect the first province and its first city
                selectedProvince = cities.get(0);
                // The first child is a CityChilder rather than a City, so its four fields are
                // copied into a new City. This gives selectedCity the same type the change
                // listener assigns. It requires the first province to have at least one sub-area.
                CityChilder cityChilder = cities.get(0).getSubArea().get(0);
                City city = new City();
                city.setAreaCode(cityChilder.getAreaCode());
                city.setAreaName(cityChilder.getAreaName());
                city.setParentCode(cityChilder.getParentCode());
                city.setShortName(cityChilder.getShortName());
                selectedCity = city;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selcity);
        rootLayout = this.findViewById(R.id.viewrootLayout);
        citySelector = (CitySelector) this.findViewById(R.id.selector);
        enterView = this.findViewById(R.id.enterView);
        cancelView = this.findViewById(R.id.cancelView);
        titleView = (TextView) this.findViewById(R.id.titleView);

        new LoadCityTask().execute();
        titleView.setText("请选择地区");

        // Initial province and city names come from the caller as strings; the two empty strings
        // fill the remaining parameters. The result later returns City objects under these same
        // keys.
        citySelector.setParams(this.getIntent().getStringExtra("tag_province"),
                this.getIntent().getStringExtra("tag_city"), "", "");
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

                // putExtra has no plain Object overload, so City must be Serializable or
                // Parcelable for these calls to compile.
                intent.putExtra("tag_province", selectedProvince);
                intent.putExtra("tag_city", selectedCity);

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

        citySelector.setAreasChangeListener(new BaseSelector.AreasChangeListener() {

            @Override
            public void onSelected(Object province, Object city, Object country) {
                // The selector reports its current items as Object. The casts assume it was given
                // City data through setDatas, and the third value is ignored because this picker
                // has only two levels.
                selectedProvince = (City) province;
                selectedCity = (City) city;
            }
        });
    }
}

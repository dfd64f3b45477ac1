package com.evrinor.web.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

/**
 * Base for screens that need the user's province and city; the city comes from location, from the
 * address picker result, or from the shop's default card when location is refused.
 */
public abstract class LocationActivity extends BaseActivity implements AMapLocationListener
{
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化AMapLocationClientOption对象
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        // Runs after the client and its options are set, since it may start location right away.
        requestLocation();
    }

    protected void startLocation() {
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        locationClient.onDestroy();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns the province under EXTRA_CC and the city under EXTRA_TEMPLATE.
        if(requestCode == AddBankCardActivity.requestCodeAddress && resultCode == RESULT_OK) {
            ServerCityAreas province = (ServerCityAreas)data.getSerializableExtra(Intent.EXTRA_CC);
            ServerCityAreas city = (ServerCityAreas)data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            onCityResolved(province.getShortName(), city.getShortName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    protected void requestLocation() {


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            }
            // Fine and coarse are asked for together under request code 0; the result is read in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }  else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 0: {

                // Only the first entry, fine location, is checked; an empty grantResults array,
                // which Android sends when the request is interrupted, is treated as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    MessageUtil.showShortToast(this, "不好意思，您没有权限查看...");
                    // When location is refused, the city falls back to the one on the shop's
                    // default withdraw card.
                    loadShopCity();

                }
            }

        }
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
    }

    private void loadShopCity() {
        new ShopCityTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Called with the province and city short names from the picker or with the card's values;
     * subclasses decide what to do with them.
     */
    protected abstract void onCityResolved(String province, String city);

    /** A fix stops the location and hands on its province and city; a failed one is dropped. */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            locationClient.stopLocation();
            onCityResolved(location.getProvince(), location.getCity());
        }
    }

    private class ShopCityTask extends LoadingTask
    {
        @Override
        public Object doInBackground(Object[] params)
        {
            return fetchShopCity((Void[]) params);
        }

        @Override
        public void onSuccess(Object result)
        {
            showShopCity((BaseEntry) result);
        }

        public ShopCityTask(Context context, int name, int failed)
        {
            // The extra false argument is passed to LoadingTask's constructor alongside the
            // message ids.
            super(context, name, failed, false);
        }

        public BaseEntry<WithDrawCard> fetchShopCity(Void... params)
        {
            BankCardApi api = new WithdrawCardApi();
            try{
                // The shop id is turned into a string by joining it to "".
                return api.getDefaultCard("" + WebApplication.getInstance().getUserInfo().getShopId());
            } catch (ExError exErr) {
                exErr.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void showShopCity(BaseEntry<WithDrawCard> obj)
        {
            // Non-"1" status is ignored silently; a null result from a failed request throws here.
            if(obj.getStatus().equals("1"))
            {
                onCityResolved(obj.getData().getProvince(), obj.getData().getCity());
            }
        }
    }
}

/*
 * Adds a receiving address for a friend by posting nine fields to the Dada AddReceiveAddress path,
 * and parses the reply into a raw BaseEntry.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.DadaApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class DadaApiImpl extends HttpApiClient implements DadaApi {
    @Override
    public BaseEntry addReceiveAddress(String friendId, String address, String door, String street, String cityCode, double lng, double lat, String receiverName, String receiverPhone) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("friendId",friendId);
        map.addParam("address",address);
        map.addParam("door",door);
        map.addParam("street",street);
        map.addParam("cityCode",cityCode);
        // lng and lat are converted with Double.toString, so 116.39 becomes "116.39", but a value
        // below 0.001 such as 0.0005 becomes "5.0E-4".
        map.addParam("lng",lng+"");
        map.addParam("lat",lat+"");
        map.addParam("receiverName",receiverName);
        map.addParam("receiverPhone",receiverPhone);
        String json = requestPost("/Dada/AddReceiveAddress",  map);
        Log.i(TAG, "addReceiveAddress json:" + json);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}

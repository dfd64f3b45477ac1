/*
 * Complaint endpoints: reading the complaint types, filing a complaint with optional images, and
 * paging through filed records. Each method posts a RequestParams to a /Complaint path through the
 * inherited requestPost and parses the reply with a new Gson. The class is abstract, so it must be
 * subclassed before use, and any ApiService methods not defined here fall to that subclass.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class ComplaintApiImpl extends HttpApiClient implements ApiService {

    @Override
    public BaseEntry<ArrayList<ComplaintTypeInfo>> getComplaintTypes() throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        String json = requestPost("/Complaint/GetComplaintTypes",  map);
        Log.i(TAG, "getComplaintTypes json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<ComplaintTypeInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Sends three strings and the int terminalType, the int as decimal text.
     */
    @Override
    public BaseEntry addRecord(String allegedShopName, String complaintType, String description, ArrayList<UpImage> images, int terminalType) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("allegedShopName",allegedShopName);
        map.addParam("complaintType",complaintType);
        map.addParam("description",description);
        map.addParam("terminalType",terminalType+"");
        // When images is null or empty, no images key is sent at all, rather than an empty list.
        if (images!=null&&images.size()>0) {
            ArrayList<String> imgguids=new ArrayList<String>();
            // Only each image's server url is sent, in list order, so two images give a JSON array
            // of two strings such as ["u1","u2"].
            for(UpImage image:images)
            {
                imgguids.add(image.getServerUrl());
            }
            map.addParam("images",new Gson().toJson(imgguids));
        }
        String json = requestPost("/Complaint/AddRecord",  map);
        Log.i(TAG, "addRecord json:" + json);
        // The raw BaseEntry type leaves the payload untyped; Gson reads any data into default
        // maps, lists and primitives.
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * terminalType is sent together with the paging values, so each page is requested for one
     * terminal type.
     */
    @Override
    public BaseEntry<ArrayList<RecordInfo>> getRecords(int pageIndex, int pageSize, int terminalType) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("pageIndex",pageIndex+"");
        map.addParam("pageSize",pageSize+"");
        map.addParam("terminalType",terminalType+"");
        String json = requestPost("/Complaint/GetRecords",  map);
        Log.i(TAG, "getRecords json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<RecordInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}

package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.FileApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Every call posts to an OnlineFile endpoint and returns the parsed BaseEntry unchanged.
 */
public class OnlineFileApiImpl extends HttpApiClient implements FileApi
{

    @Override
    public BaseEntry<ArrayList<FileInfo>> getFiles(int status, int pageIndex, int pageSize) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // The status is always sent here, unlike the invite-link list, so there is no value that
        // drops the filter.
        requestParams.addParam("status", "" + status);
        requestParams.addParam("pageIndex", "" + pageIndex);
        requestParams.addParam("pageSize", "" + pageSize);
        String json = requestPost("/OnlineFile/GetFiles", requestParams);
        Log.i(TAG, "getFiles json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<FileInfo>>>() {}.getType();
        BaseEntry<ArrayList<FileInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry updateFileName(String fileId, String name) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        requestParams.addParam("name", name);
        // The path is lower camel case, unlike the other OnlineFile paths; renaming it must match
        // what the server accepts.
        String json = requestPost("/OnlineFile/updateFileName", requestParams);
        Log.i(TAG, "updateFileName json:" + json);
        Type listType = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry setFileStatusDefault(String fileId) throws UnsupportedEncodingException
    {
        // Status 2 is the value this method sends for the default status; other statuses go
        // through updateFileStatus directly.
        BaseEntry baseEntry = updateFileStatus(fileId, 2);
        return baseEntry;
    }

    /**
     * Public but not declared by FileApi, so callers must hold this class type to use it.
     */
    public BaseEntry updateFileStatus(String fileId, int status) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        requestParams.addParam("status", "" + status);
        String json = requestPost("/OnlineFile/UpdateFileStatus", requestParams);
        Log.i(TAG, "updateFileStatus json:" + json);
        Type listType = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<String> getOnlineUrl(String fileId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        String json = requestPost("/OnlineFile/GetOnlineUrl", requestParams);
        Log.i(TAG, "getOnlineUrl json:" + json);
        // The token is raw BaseEntry even though the method returns BaseEntry<String>, so the data
        // field is whatever Gson infers and is not checked to be a String.
        Type listType = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<String>> convertToImages(String fileId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        // The endpoint path is spelled ToImgage; the log tag follows that spelling, and renaming
        // the path changes the request URL.
        String json = requestPost("/OnlineFile/ToImgage", requestParams);
        Log.i(TAG, "toImgage json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<String>>>() {}.getType();
        BaseEntry<ArrayList<String>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<String> getMPCode(String fileId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        String json = requestPost("/OnlineFile/GetMPCode", requestParams);
        Log.i(TAG, "getMPCode json:" + json);
        // Unlike getOnlineUrl, this token names String, so a non-string data field fails to parse.
        Type listType = new TypeToken<BaseEntry<String>>() {}.getType();
        BaseEntry<String> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }
}

/*
 * Fetches model permissions from /UserPermission/GetModelPermission with no parameters, logs the
 * raw reply and binds it with a new Gson into a BaseEntry of ModelPermissionInfo. A null or empty
 * reply yields null, and malformed JSON throws JsonSyntaxException.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.PermissionApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class PermissionApiImpl extends HttpApiClient implements PermissionApi {
    @Override
    public BaseEntry<ModelPermissionInfo> getModelPermission() throws UnsupportedEncodingException
    {
        RequestParams params = new RequestParams();
        String method = "/UserPermission/GetModelPermission";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getModelPermission json:" + rtn);
        // The TypeToken subclass keeps the generic argument, so Gson builds ModelPermissionInfo
        // rather than a map.
        Type success = new TypeToken<BaseEntry<ModelPermissionInfo>>() {
        }.getType();
        BaseEntry<ModelPermissionInfo> ret = new Gson().fromJson(rtn, success);
        return ret;
    }
}

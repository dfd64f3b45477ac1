/*
 * Wraps the server's /PriceCustomer endpoints, which manage customer groups, the price types
 * enabled for each group, and the customers and logs within them. Every method follows the same
 * path: it fills a fresh RequestParams, posts it through the inherited requestPost, logs the raw
 * reply under the inherited TAG, and parses the JSON with a new Gson into a BaseEntry. The generic
 * type of that BaseEntry selects the payload model. The class keeps no fields of its own, so its
 * methods share no state here.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerLogInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The transport and the log tag come from HttpApiClient. This class only chooses endpoint paths,
 * form keys and response types.
 */
public class PriceCustomerApiImpl extends HttpApiClient implements PriceCustomerApi {
    @Override
    public BaseEntry<ArrayList<PriceTypeInfo>> fetchPriceTypes(String groupGuid) throws UnsupportedEncodingException {
        // Values go into RequestParams as strings, so list and number arguments are first turned
        // into text.
        RequestParams param = new RequestParams();
        param.addParam("groupGuid", groupGuid);
        String json = requestPost("/PriceCustomer/GetGroupPriceTypes", param);
        Log.i(TAG, "getGroupPriceTypes json:" + json);
        // An anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // PriceTypeInfo elements inside the list instead of plain maps.
        Type TullList = new TypeToken<BaseEntry<ArrayList<PriceTypeInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null when the reply string is null, so callers should expect a null
        // BaseEntry as well as a failed one.
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry savePriceTypes(String groupGuid, ArrayList<PriceTypeInfo> priceTypes) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        param.addParam("groupGuid", groupGuid);
        // Only the guids of entries whose status is 1 are collected, in list order. For example,
        // entries a, b and c with statuses 1, 0 and 1 give ["a","c"]. An empty list sends "[]".
        ArrayList<String> ids = new ArrayList<>();
        for (PriceTypeInfo info : priceTypes) {
            if(info.getStatus() == 1){
                ids.add(info.getGuid());
            }
        }
        // The guid list travels as one form value holding a JSON array string, not as repeated
        // keys.
        param.addParam("priceTypes", new Gson().toJson(ids));
        String json = requestPost("/PriceCustomer/UpdatePriceTypes4Sort", param);
        Log.i(TAG, "updatePriceTypes4Sort json:" + json);
        // A raw BaseEntry type leaves any payload in the reply in Gson's default object form,
        // since no element type is given.
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry updateGroupSortNo(ArrayList<String> groupGuids) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        // The list order is itself the data here: the server receives the group guids in the order
        // the caller arranged them.
        param.addParam("sortedGroupGuids", new Gson().toJson(groupGuids));
        String json = requestPost("/PriceCustomer/UpdateGroupSortNo", param);
        Log.i(TAG, "updateGroupSortNo json:" + json);
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry addGroup(String name, ArrayList<String> priceTypes) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        param.addParam("name", name);
        // Price type identifiers are sent as a single JSON array string, the same way as in
        // savePriceTypes.
        param.addParam("priceTypes", new Gson().toJson(priceTypes));
        String json = requestPost("/PriceCustomer/AddGroup", param);
        Log.i(TAG, "delGroup json:" + json);
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry deleteGroup(String groupGuid, String targetGroupGuid) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        param.addParam("groupGuid", groupGuid);
        // The target group key is added only when it is non-null and non-empty. Otherwise the
        // request carries groupGuid alone.
        if(targetGroupGuid != null && !targetGroupGuid.equals("")){
            param.addParam("targetGroupGuid", targetGroupGuid);
        }
        String json = requestPost("/PriceCustomer/DelGroup", param);
        Log.i(TAG, "delGroup json:" + json);
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry renameGroup(String groupGuid, String name) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        param.addParam("groupGuid", groupGuid);
        // Both the group guid and the new name are sent as given, with no trimming or checks on
        // this side.
        param.addParam("name", name);
        String json = requestPost("/PriceCustomer/UpdateGroupName", param);
        Log.i(TAG, "updateGroupName json:" + json);
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry updatePriceTypeStatus(String groupGuid, String priceType,int status) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        param.addParam("groupGuid", groupGuid);
        param.addParam("priceType",priceType);
        // Concatenating with "" turns the int into its decimal text, so status 1 is sent as "1".
        param.addParam("status",status + "");
        String json = requestPost("/PriceCustomer/UpdatePriceTypes", param);
        Log.i(TAG, "updateGroupName json:" + json);
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry<ArrayList<GroupInfo>> fetchGroupList() throws UnsupportedEncodingException {
        // No parameters are added, but an empty RequestParams is still posted to the endpoint.
        RequestParams param = new RequestParams();
        String json = requestPost("/PriceCustomer/GetGroups", param);
        Log.i(TAG, "getGroups json:" + json);
        Type TullList = new TypeToken<BaseEntry<ArrayList<GroupInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry<ArrayList<GroupInfo>> fetchAllGroups() throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        // This matches fetchGroupList in form and result type and differs only in the endpoint
        // path.
        String json = requestPost("/PriceCustomer/GetMyGroups", param);
        Log.i(TAG, "getMyGroups json:" + json);
        Type TullList = new TypeToken<BaseEntry<ArrayList<GroupInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry<GroupDetailInfo> fetchGroupDetail(String groupGuid) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        // The reply is parsed as a single GroupDetailInfo object, not a list.
        param.addParam("groupGuid", groupGuid);
        String json = requestPost("/PriceCustomer/GetGroupDetail", param);
        Log.i(TAG, "getGroupDetail json:" + json);
        Type TullList = new TypeToken<BaseEntry<GroupDetailInfo>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry updateCustomerRemark(int id, String remarkName) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        // The customer id is sent under the key "id" as decimal text.
        param.addParam("id", id + "");
        param.addParam("remarkName", remarkName);
        String json = requestPost("/PriceCustomer/UpdateCustomerRemarkName", param);
        Log.i(TAG, "updateCustomerRemarkName json:" + json);
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry updateCustomerGroup(int id, String groupGuid) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        param.addParam("id", id + "");
        // The id and groupGuid are sent together under the keys "id" and "groupGuid".
        param.addParam("groupGuid", groupGuid);
        String json = requestPost("/PriceCustomer/UpdateCustomerGroup", param);
        Log.i(TAG, "updateCustomerGroup json:" + json);
        Type TullList = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry<ArrayList<CustomerInfo>> fetchCustomersInGroup(String groupGuid) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        // A null groupGuid leaves the key out of the request entirely. An empty string is still
        // sent, unlike the empty-string check in deleteGroup.
        if(groupGuid != null) {
            param.addParam("groupGuid", groupGuid);
        }
        String json = requestPost("/PriceCustomer/GetCustomers", param);
        Log.i(TAG, "getCustomers json:" + json);
        Type TullList = new TypeToken<BaseEntry<ArrayList<CustomerInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry<CustomerInfo> fetchCustomer(int accoutId) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        // The key is "accountId", while the update methods above send customer ids under "id".
        param.addParam("accountId",accoutId + "");
        String json = requestPost("/PriceCustomer/GetCustomerDetail", param);
        Log.i(TAG, "getCustomerDetail json:" + json);
        Type TullList = new TypeToken<BaseEntry<CustomerInfo>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }

    @Override
    public BaseEntry<ArrayList<CustomerLogInfo>> fetchCustomerLogs(int accoutId, int group) throws UnsupportedEncodingException {
        RequestParams param = new RequestParams();
        // The request is posted with an empty RequestParams.
        String json = requestPost("/PriceCustomer/GetCustomerLogs", param);
        Log.i(TAG, "getCustomerLogs json:" + json);
        // The reply is parsed as a list of CustomerLogInfo entries.
        Type TullList = new TypeToken<BaseEntry<ArrayList<CustomerLogInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TullList);
    }
}

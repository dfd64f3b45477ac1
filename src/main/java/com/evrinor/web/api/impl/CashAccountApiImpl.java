/*
 * Posts to the /CashAccount endpoints to modify, remove, list and reorder account records and to
 * fetch bank data. Every method builds a RequestParams, posts it through the inherited
 * requestPost, logs the raw reply under the inherited TAG and parses it with a fresh Gson into
 * BaseEntry. Nothing is cached or shared between calls, so they may be made in any order. Gson
 * returns null for a null or empty reply and throws JsonSyntaxException for malformed JSON.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.model.RequestParameter.cashaccount.ModifyParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CashAccountApiImpl extends HttpApiClient implements CashAccountApi {

    public CashAccountApiImpl() {

    }

    /**
     * accountName and accountType are always added. Each other field is added only when non-null,
     * so an empty string is still sent, while a null leaves the key out entirely.
     */
    @Override
    public BaseEntry modifyAccount(ModifyParams parameter) throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        params.addParam("accountName", parameter.getAccountName());
        params.addParam("accountType", parameter.getAccountType());
        if(parameter.getAccountId() != null) {
            params.addParam("accountId", parameter.getAccountId());
        }
        if(parameter.getAccountNo() != null) {
            params.addParam("accountNo", parameter.getAccountNo());
        }
        if(parameter.getBankName() != null) {
            params.addParam("bankName", parameter.getBankName());
        }
        if(parameter.getBankCode() != null) {
            params.addParam("bankCode", parameter.getBankCode());
        }
        if(parameter.getBankBranch() != null) {
            params.addParam("bankBranch", parameter.getBankBranch());
        }
        if(parameter.getQrCode() != null) {
            params.addParam("qrCode", parameter.getQrCode());
        }

        String method = "/CashAccount/Modify";
        String rtn = requestPost(method, params);
        Log.i(TAG, "modify json:" + rtn );
        // The raw BaseEntry token gives Gson no payload type, so any generic payload is not bound
        // to a model class and only the non-generic fields come back typed.
        Type success = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    @Override
    public BaseEntry removeAccount(String accountId) throws UnsupportedEncodingException {
        // accountId is passed through as given, and nothing here checks it for null or empty
        // values.
        RequestParams params = new RequestParams();
        params.addParam("accountId", accountId);
        String method = "/CashAccount/Remove";
        String rtn = requestPost(method, params);
        Log.i(TAG, "remove json:" + rtn );
        Type success = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry ret = new Gson().fromJson(rtn, success);
        return ret;
    }


    @Override
    public BaseEntry<ArrayList<CashAccountInfo>> getAccountList() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String method = "/CashAccount/GetList";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getList json:" + rtn );
        Type success = new TypeToken< BaseEntry<ArrayList<CashAccountInfo>>>() {}.getType();
        BaseEntry<ArrayList<CashAccountInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    // 获取银行信息
    @Override
    public BaseEntry<ArrayList<CashAccountBankInfo>> getBankInfo() throws UnsupportedEncodingException {
        // No parameters are needed, and the reply is bound as a list of CashAccountBankInfo.
        RequestParams params = new RequestParams();
        String method = "/CashAccount/banks";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getBankInfo json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<CashAccountBankInfo>>>() {}.getType();
        BaseEntry<ArrayList<CashAccountBankInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    // 更新排序
    @Override
    public BaseEntry updateOrder(String accountIds) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // accountIds travels as one string, exactly as the caller built it. This method imposes no
        // separator or order, so the caller owns that format.
        params.addParam("accountIds", accountIds);
        String method = "/CashAccount/UpdateOrder";
        String rtn = requestPost(method, params);
        Log.i(TAG, "updateOrder json:" + rtn );
        Type success = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry ret = new Gson().fromJson(rtn, success);
        return ret;
    }



}

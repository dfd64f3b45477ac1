/*
 * Wraps the /PriceCredential and /PriceShopInfo endpoints for the shop's credential, notice, text
 * sections and shop info. Each method fills a fresh RequestParams, posts it through the inherited
 * requestPost, logs the raw reply under TAG and parses it with a new Gson. Fetches read the
 * payload as a typed model, and updates read only a bare BaseEntry. The four section updaters
 * share one request shape: a numeric type, a text body and an images array built from each
 * uploaded image's server URL. No state is held between calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;
import com.evrinor.web.model.ResponseModel.priceshop.PriceCredentialInfo;
import com.evrinor.web.model.ResponseModel.priceshop.PriceShopInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PriceShopApi extends HttpApiClient implements com.evrinor.web.api.PriceShopApi {

    /**
     * Takes no parameters. The payload is read as PriceCredentialInfo.
     */
    @Override
    public BaseEntry<PriceCredentialInfo> fetchCredential() throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        String string = requestPost("/PriceCredential/Get", reqParams);
        Log.i(TAG, "getPriceCredential json:" + string);
        Type type = new TypeToken<BaseEntry<PriceCredentialInfo>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<PriceCredentialInfo> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Takes no parameters. The payload is read as NoticeInfo.
     */
    @Override
    public BaseEntry<NoticeInfo> fetchNotice() throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        String string = requestPost("/PriceShopInfo/getNotice", reqParams);
        Log.i(TAG, "getNotice json:" + string);
        Type type = new TypeToken<BaseEntry<NoticeInfo>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<NoticeInfo> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * content is sent as-is, with no null or emptiness check.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry modifyNotice(String content) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("content", content);

        String string = requestPost("/PriceShopInfo/ModifyNotice", reqParams);
        Log.i(TAG, "modifyNotice json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Deletes the notice without parameters. Only the BaseEntry envelope is parsed.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry deleteNotice() throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        String string = requestPost("/PriceShopInfo/DelNotice", reqParams);
        Log.i(TAG, "delNotice json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }


    /**
     * Sends one text section with its images. type goes out as decimal text, and the images key is
     * present in every request.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry updateDescription(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("type", type + "");
        reqParams.addParam("text", content);

        // Only each image's getServerUrl value is sent, e.g. two images with URLs u1 and u2
        // serialize to ["u1","u2"].
        if (imageList != null && imageList.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (UpImage upImg : imageList) {
                images.add(upImg.getServerUrl());
            }

            reqParams.addParam("images", new Gson().toJson(images));
        } else {
            // A null or empty list still sends images as the literal empty JSON array, so the key
            // is never missing.
            reqParams.addParam("images", "[]");
        }

        String string = requestPost("/PriceShopInfo/UpdateDescription", reqParams);
        Log.i(TAG, "updateDescription json:" + string);
        // The local is named typeInfo because the int parameter already uses the name type.
        Type typeInfo = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, typeInfo);
        return baseEntry;
    }

    /**
     * Same request shape as updateDescription, posted to /PriceShopInfo/UpdateContact.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry updateContact(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("type", type + "");
        reqParams.addParam("text", content);

        if (imageList != null && imageList.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (UpImage upImg : imageList) {
                images.add(upImg.getServerUrl());
            }

            reqParams.addParam("images", new Gson().toJson(images));
        } else {
            reqParams.addParam("images", "[]");
        }

        String string = requestPost("/PriceShopInfo/UpdateContact", reqParams);
        Log.i(TAG, "updateContact json:" + string);
        Type typeInfo = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, typeInfo);
        return baseEntry;
    }

    /**
     * Same request shape, posted to /PriceShopInfo/UpdateCollection. An empty or null image list
     * sends [].
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry updateCollection(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("type", type + "");
        reqParams.addParam("text", content);

        if (imageList != null && imageList.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (UpImage upImg : imageList) {
                images.add(upImg.getServerUrl());
            }

            reqParams.addParam("images", new Gson().toJson(images));
        } else {
            reqParams.addParam("images", "[]");
        }

        String string = requestPost("/PriceShopInfo/UpdateCollection", reqParams);
        Log.i(TAG, "updateCollection json:" + string);
        Type typeInfo = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, typeInfo);
        return baseEntry;
    }

    /**
     * Same request shape, posted to /PriceShopInfo/UpdateAfterSale. images holds only server URLs,
     * never the UpImage objects themselves.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry updateAfterSale(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("type", type + "");
        reqParams.addParam("text", content);

        if (imageList != null && imageList.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (UpImage upImg : imageList) {
                images.add(upImg.getServerUrl());
            }

            reqParams.addParam("images", new Gson().toJson(images));
        } else {
            reqParams.addParam("images", "[]");
        }

        String string = requestPost("/PriceShopInfo/UpdateAfterSale", reqParams);
        Log.i(TAG, "updateAfterSale json:" + string);
        Type typeInfo = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, typeInfo);
        return baseEntry;
    }

    /**
     * 获取店铺资料
     */
    @Override
    public BaseEntry<PriceShopInfo> fetchShopInfo() throws UnsupportedEncodingException {
        // Takes no parameters. The payload is read as PriceShopInfo.
        RequestParams reqParams = new RequestParams();

        String string = requestPost("/PriceShopInfo/GetShopInfo", reqParams);
        Log.i(TAG, "getShopInfo json:" + string);
        Type type = new TypeToken<BaseEntry<PriceShopInfo>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<PriceShopInfo> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

}

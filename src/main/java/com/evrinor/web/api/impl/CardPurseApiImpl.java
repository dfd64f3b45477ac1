/*
 * Client for the card-wallet endpoints: analysing a link or parsing data, adding and editing
 * cards, listing, sorting and removing them, and fetching card templates. Each method fills a new
 * RequestParams, posts it to a /CardPurse path through the inherited requestPost, and parses the
 * reply text with a new Gson into a BaseEntry. The payload type is fixed per method. Structured
 * arguments such as the card model and the sort map are first turned into JSON text and sent as a
 * single parameter. The class keeps no fields, so calls are independent and their order is up to
 * the caller.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.model.RequestParameter.cardpurse.Model;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.AnalysisInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.BankCardCodeInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeDetail;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeListItem;
import com.evrinor.web.model.ResponseModel.cardpurse.MergeCardCodeInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.TemplateInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CardPurseApiImpl extends HttpApiClient implements BankCardApi2 {
    /**
     * Sends a single url parameter to the Analysis path and reads back AnalysisInfo.
     */
    @Override
    public BaseEntry<AnalysisInfo> analyze(String url) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("url",url);
        String json = requestPost("/CardPurse/Analysis",  params);
        Log.i(TAG, "analysis json:" + json);
        Type type = new TypeToken<BaseEntry<AnalysisInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<MergeCardCodeInfo> addCard(Model model) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // The whole Model is serialized into one JSON string under the key model, so the server
        // receives nested fields as text in one form value rather than one key per field. Null
        // fields of Model are left out, because Gson skips nulls by default.
        params.addParam("model",new Gson().toJson(model));
        String json = requestPost("/CardPurse/AddCard",  params);
        Log.i(TAG, "addCard json:" + json);
        Type type = new TypeToken<BaseEntry<MergeCardCodeInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * The int card type goes out as decimal text; the other five strings are passed through
     * unchanged.
     */
    @Override
    public BaseEntry<BankCardCodeInfo> addBankCard(int type, String cardNo, String accountName, String bankName, String openingBank, String bankCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("type",type+"");
        params.addParam("cardNo",cardNo);
        params.addParam("accountName",accountName);
        params.addParam("bankName",bankName);
        params.addParam("openingBank",openingBank);
        params.addParam("bankCode",bankCode);
        String json = requestPost("/CardPurse/AddBankCard",  params);
        Log.i(TAG, "addBankCard json:" + json);
        // Named restype because the int parameter already uses the name type, and reusing that
        // name would not compile.
        Type restype = new TypeToken<BaseEntry<BankCardCodeInfo>>() {}.getType();
        return new Gson().fromJson(json, restype);
    }


    /**
     * Addresses the card by its string id and sends the same five card fields as addBankCard, but
     * no type.
     */
    @Override
    public BaseEntry<BankCardCodeInfo> updateCard(String id, String cardNo, String accountName, String bankName, String openingBank, String bankCode) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("id",id);
        params.addParam("cardNo",cardNo);
        params.addParam("accountName",accountName);
        params.addParam("bankName",bankName);
        params.addParam("openingBank",openingBank);
        params.addParam("bankCode",bankCode);
        String json = requestPost("/CardPurse/UpdateCard",  params);
        Log.i(TAG, "updateCard json:" + json);
        Type type = new TypeToken<BaseEntry<BankCardCodeInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry removeCard(String id) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("id",id);
        String json = requestPost("/CardPurse/RemoveCard",  params);
        Log.i(TAG, "removeCard json:" + json);
        // The raw BaseEntry token gives Gson no payload type. Any data in the reply is therefore
        // read into Gson's default shapes (maps, lists, doubles, strings) rather than into a model
        // class.
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Returns one page of CardCodeListItem entries for the given page index and size.
     */
    @Override
    public BaseEntry<ArrayList<CardCodeListItem>> getCards(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("pageIndex",pageIndex+"");
        params.addParam("pageSize",pageSize+"");
        String json = requestPost("/CardPurse/GetCards",  params);
        Log.i(TAG, "getCards json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<CardCodeListItem>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry sortCards(HashMap<Integer, String> sorts) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Gson writes the map as a JSON object whose Integer keys become strings, so {1:"a",2:"b"}
        // is sent as {"1":"a","2":"b"}. A HashMap has no fixed order, so positions must come from
        // the keys, not from the order of the entries.
        params.addParam("sorts",new Gson().toJson(sorts));
        String json = requestPost("/CardPurse/Sort",  params);
        Log.i(TAG, "getCards json:" + json);
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Fetches a single card by id as a CardCodeDetail.
     */
    @Override
    public BaseEntry<CardCodeDetail> getCardDetail(String id) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("id",id);
        String json = requestPost("/CardPurse/GetCardDetail",  params);
        Log.i(TAG, "getCardDetail json:" + json);
        Type type = new TypeToken<BaseEntry<CardCodeDetail>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Sends the merchant name and image url for one card and reads back a CardCodeDetail, the same
     * shape that getCardDetail returns.
     */
    @Override
    public BaseEntry<CardCodeDetail> updateName(String id, String merchantName, String imgUrl) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("id",id);
        params.addParam("merchantName",merchantName);
        params.addParam("imgUrl",imgUrl);
        String json = requestPost("/CardPurse/UpdateName",  params);
        Log.i(TAG, "updateName json:" + json);
        Type type = new TypeToken<BaseEntry<CardCodeDetail>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Both type and data are strings here. The reply is parsed as BankCardCodeInfo, the shape
     * addBankCard and updateCard also return, and restype avoids a clash with the type parameter.
     */
    @Override
    public BaseEntry<BankCardCodeInfo> parseCard(String type, String data) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("type",type);
        params.addParam("data",data);
        String json = requestPost("/CardPurse/parse",  params);
        Type restype = new TypeToken<BaseEntry<BankCardCodeInfo>>() {}.getType();
        return new Gson().fromJson(json, restype);
    }

    /**
     * The type and brand strings select the template, and restype is again needed because of the
     * type parameter.
     */
    @Override
    public BaseEntry<TemplateInfo> getTemplate(String type, String brand) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("type",type);
        params.addParam("brand",brand);
        String json = requestPost("/CardPurse/gettemplate",  params);
        Log.i(TAG, "getTemplate json:" + json);
        Type restype = new TypeToken<BaseEntry<TemplateInfo>>() {}.getType();
        return new Gson().fromJson(json, restype);
    }
}

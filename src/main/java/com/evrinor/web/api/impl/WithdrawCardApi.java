/*
 * Implements BankCardApi as thin HTTP wrappers over HttpApiClient for withdrawal cards, merchant
 * cards, balances and pay bank cards. Each method fills a RequestParams with string values, calls
 * requestGet or requestPost with a server path, logs the raw JSON under TAG and parses it with
 * Gson into a BaseEntry whose type argument is fixed by a TypeToken. Nothing is kept between
 * calls; every result is built from that call's response. Pay cards are added in two steps,
 * addBankCard then bindCard.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.model.MerchantWithDrawCard;
import com.evrinor.web.model.ResponseModel.BalanceInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.WithDrawCard;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Holds no state of its own; host, transport and TAG come from HttpApiClient.
 */
public class WithdrawCardApi extends HttpApiClient implements BankCardApi {

    public WithdrawCardApi(){

    }

    @Override
    public BaseEntry<SeverBankInfo> getBankCardInfo(String bankCardNo,String cardType){
        // The only GET request in this class; card number and card type go as parameters.
        RequestParams requestParams=new RequestParams();
        requestParams.addParam("bankCardNo",bankCardNo);
        requestParams.addParam("cardType",cardType);

        String json=this.requestGet("/Safety/GetBankCardInfo",requestParams);
        Log.i(TAG, "checkBanKCard json:" + json);

        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // SeverBankInfo for the data instead of generic maps.
        Type type = new TypeToken<BaseEntry<SeverBankInfo>>() {}.getType();
        // If json is null, Gson returns null, so callers must check the result before reading it;
        // the same holds for every method here.
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<WithDrawCard> getDefaultCard(String shopId) throws UnsupportedEncodingException {
        // Looks up the shop's default withdrawal card; the result's data is a single WithDrawCard.
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("shopId", shopId);

        String json = this.requestPost("/WithdrawCard/GetDefault", requestParams);
        Log.i(TAG, "getDefault json:" + json);

        Type type = new TypeToken<BaseEntry<WithDrawCard>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<WithDrawCard>> getCardList(int isMask) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // The int is sent as its decimal string, e.g. 1 becomes "1".
        requestParams.addParam("isMask",isMask+"");

        String json = this.requestPost("/WithdrawCard/GetList", requestParams);
        Log.i(TAG, "getList json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<WithDrawCard>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry addCard(String shopId, String accountNo, String accountName, String bankName,
                             String bankCode, String bankBranch, String province , String city,
                             String idNumber, String branchNo,String cardImg) throws UnsupportedEncodingException {
        // accountName, idNumber and cardImg are sent only when non-null and non-empty; every other
        // field is always added.
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("shopId", shopId);
        requestParams.addParam("accountNo", accountNo);
        if(accountName!=null&&!accountName.equals("")){
            requestParams.addParam("accountName", accountName);
        }
        requestParams.addParam("bankName", bankName);
        requestParams.addParam("bankCode", bankCode);
        requestParams.addParam("bankBranch", bankBranch);
        requestParams.addParam("province", province);
        requestParams.addParam("city", city);
        if(idNumber!=null&&!idNumber.equals("")){
            requestParams.addParam("idNumber", idNumber);
        }
        requestParams.addParam("branchNo",branchNo);
        if(cardImg!=null&&!cardImg.equals("")){
            requestParams.addParam("cardImg",cardImg);
        }

        String json = this.requestPost("/WithdrawCard/Add", requestParams);
        Log.i(TAG, "add json:" + json);

        // A raw BaseEntry type: only the envelope fields are typed, and the data is not mapped to
        // a model class.
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry addMerchantCard(String mchId, String accountNo, String accountName, String bankName,
                                     String bankCode, String bankBranch, String province , String city,
                                     String idNumber, String branchNo,String cardImg) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // The merchant id goes out under the "shopId" key; the fields match addCard and only the
        // server path differs.
        requestParams.addParam("shopId", mchId);
        requestParams.addParam("accountNo", accountNo);
        if(accountName!=null&&!accountName.equals("")){
            requestParams.addParam("accountName", accountName);
        }
        requestParams.addParam("bankName", bankName);
        requestParams.addParam("bankCode", bankCode);
        requestParams.addParam("bankBranch", bankBranch);
        requestParams.addParam("province", province);
        requestParams.addParam("city", city);
        if(idNumber!=null&&!idNumber.equals("")){
            requestParams.addParam("idNumber", idNumber);
        }
        requestParams.addParam("branchNo",branchNo);
        if(cardImg!=null&&!cardImg.equals("")){
            requestParams.addParam("cardImg",cardImg);
        }

        String json = this.requestPost("/WithdrawCard/AddMerchantCard", requestParams);
        Log.i(TAG, "addMerchantCard json:" + json);

        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }


    @Override
    public BaseEntry setDefaultCard(String cardId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // Marks the card with this id as the default withdrawal card.
        requestParams.addParam("cardId", cardId);

        String json = this.requestPost("/WithdrawCard/SetDefault", requestParams);
        Log.i(TAG, "setDefault json:" + json);

        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);

    }

    @Override
    public BaseEntry deleteCard(String cardId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // Removes a withdrawal card by id; pay bank cards are removed with unbindCard instead.
        requestParams.addParam("cardId", cardId);

        String json = this.requestPost("/WithdrawCard/Delete", requestParams);
        Log.i(TAG, "delete json:" + json);

        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);

    }

    @Override
    public BaseEntry<BalanceInfo> getBalance() throws UnsupportedEncodingException {
        // Delegates with a fixed balance type of 2.
        return getBalanceByType(2);
    }

    @Override
    public BaseEntry<BalanceInfo> getBalanceByType(int type) throws UnsupportedEncodingException {
        RequestParams requestParams=new RequestParams();
        // The int goes out as a string; the local Type is named type2 because the parameter
        // already uses the name type.
        requestParams.addParam("type", type + "");


        String json=this.requestPost("/Profit/Balance",requestParams);
        Log.i(TAG, "getBalance json:" + json);
        Type type2=new TypeToken<BaseEntry<BalanceInfo>>() {}.getType();
        return new Gson().fromJson(json,type2);
    }

    @Override
    public BaseEntry changeCard(String shopId, String accountNo, String bankName, String bankBranch, String province,
                                String city, String bankCode, String branchNo, String cardImg, String mchId) throws UnsupportedEncodingException {
        // Unlike addCard, every field is added unconditionally and there is no account name or ID
        // number; mchId is sent as its own key.
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("shopId", shopId);
        requestParams.addParam("accountNo", accountNo);
        requestParams.addParam("bankName", bankName);

        requestParams.addParam("bankBranch", bankBranch);
        requestParams.addParam("province", province);
        requestParams.addParam("city", city);

        requestParams.addParam("bankCode", bankCode);
        requestParams.addParam("branchNo",branchNo);
        requestParams.addParam("cardImg",cardImg);
        requestParams.addParam("mchId",mchId);

        String json = this.requestPost("/withdrawCard/ChangeCard", requestParams);
        Log.i(TAG, "changeCard json:" + json);

        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<MerchantWithDrawCard>> getMerchantCardList(String mchId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // Lists cards for one merchant id; each entry parses as MerchantWithDrawCard.
        requestParams.addParam("mchId", mchId);


        String json = this.requestPost("/WithdrawCard/GetList4Mch", requestParams);
        Log.i(TAG, "getList json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<MerchantWithDrawCard>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry changeCardByCardId(String cardId, String mchId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // Switches the merchant to an existing card picked by id, instead of sending full card
        // details as changeCard does.
        requestParams.addParam("cardId", cardId);
        requestParams.addParam("mchId", mchId);

        String json = this.requestPost("/Withdrawcard/ChangeCardByCardId", requestParams);
        Log.i(TAG, "changeCardByCardId json:" + json);

        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);

    }

    @Override
    public BaseEntry<MerchantWithDrawCard> getCardByMchId(String mchId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // Fetches the single card tied to this merchant id.
        requestParams.addParam("mchId", mchId);

        String json = this.requestPost("/Withdrawcard/GetCardByMchId", requestParams);
        Log.i(TAG, "getCardByMchId json:" + json);

        Type type = new TypeToken<BaseEntry<MerchantWithDrawCard>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    // Pay bank cards (cards the user pays with), under /PayBankCard like SetPayPassword.

    @Override
    public BaseEntry<ArrayList<PayBankCardInfo>> getPayBankCardList(int cardType, int pageIndex, int pageSize) throws UnsupportedEncodingException {
        // Card type and paging values are sent as decimal strings; each list item parses as
        // PayBankCardInfo.
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("cardType", cardType + "");
        requestParams.addParam("pageIndex", pageIndex + "");
        requestParams.addParam("pageSize", pageSize + "");

        String json = this.requestPost("/PayBankCard/GetList", requestParams);
        Log.i(TAG, "getPayBankCardList json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<PayBankCardInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /** Asks for a card to be added: the server sends the SMS code that bindCard then confirms it with. */
    @Override
    public BaseEntry addBankCard(String accountName, String cardNo, String idNumber, String mobile) throws UnsupportedEncodingException {
        // accountName and idNumber are optional and omitted when null or empty; cardNo and mobile
        // are always sent.
        RequestParams requestParams = new RequestParams();
        if (accountName != null && !accountName.equals("")) {
            requestParams.addParam("accountName", accountName);
        }
        requestParams.addParam("cardNo", cardNo);
        if (idNumber != null && !idNumber.equals("")) {
            requestParams.addParam("idNumber", idNumber);
        }
        requestParams.addParam("mobile", mobile);

        String json = this.requestPost("/PayBankCard/SendBindCode", requestParams);
        Log.i(TAG, "addBankCard json:" + json);

        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<PayBankCardInfo> bindCard(String accountName, String cardNo, String mobile, String bankName, String bankCode,
                                               String cardType, String checkCode, String smsCode) throws UnsupportedEncodingException {
        // accountName and checkCode are optional; smsCode is the code sent after addBankCard, and
        // a successful reply carries the bound card as PayBankCardInfo.
        RequestParams requestParams = new RequestParams();
        if (accountName != null && !accountName.equals("")) {
            requestParams.addParam("accountName", accountName);
        }
        requestParams.addParam("cardNo", cardNo);
        requestParams.addParam("mobile", mobile);
        requestParams.addParam("bankName", bankName);
        requestParams.addParam("bankCode", bankCode);
        requestParams.addParam("cardType", cardType);
        if (checkCode != null && !checkCode.equals("")) {
            requestParams.addParam("checkCode", checkCode);
        }
        requestParams.addParam("smsCode", smsCode);

        String json = this.requestPost("/PayBankCard/Bind", requestParams);
        Log.i(TAG, "bindCard json:" + json);

        Type type = new TypeToken<BaseEntry<PayBankCardInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry unbindCard(String cardId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // Deletes a pay bank card by id under /PayBankCard, separate from deleteCard, which
        // removes withdrawal cards.
        requestParams.addParam("cardId", cardId);

        String json = this.requestPost("/PayBankCard/Delete", requestParams);
        Log.i(TAG, "unbindCard json:" + json);

        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}

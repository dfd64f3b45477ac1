/*
 * Holds the extras attached to a pushed message: a shop account id, an integer type, a text
 * message and a data field kept as a raw JSON string. Each typed getter parses that same data
 * string with a new Gson instance into one payload class. The caller must pick the getter that
 * matches the type value, because nothing here checks that they match. Parsing is repeated on
 * every call, and no parsed result is kept.
 */
package com.evrinor.web.model.ResponseModel.push;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.assistincredential.HelpInfo;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ExtraInfo implements Serializable {
    //店铺Id
    private int accountShopId;
    //类型
    private int type;
    //消息内容
    private String msg;
    //Data  Json字符串
    private String data;

    public int getAccountShopId() {
        return accountShopId;
    }

    public void setAccountShopId(int accountShopId) {
        this.accountShopId = accountShopId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    /**
     * Every payload getter works the same way: it returns null when data is null, and malformed
     * JSON makes Gson throw JsonSyntaxException.
     */
    public OrderInfo getOrderInfo(){
        Type type=new TypeToken<OrderInfo>(){}.getType();
        return new Gson().fromJson(this.data,type);
    }

    public FlowInfo getFlowInfo(){
        Type type=new TypeToken<FlowInfo>(){}.getType();
        return new Gson().fromJson(this.data,type);
    }

    public HelpInfo getHelpInfo(){
        Type type=new TypeToken<HelpInfo>(){}.getType();
        return new Gson().fromJson(this.data,type);
    }

    public ViewLogInfo getViewLogInfo(){
        Type type=new TypeToken<ViewLogInfo>(){}.getType();
        return new Gson().fromJson(this.data,type);
    }


    public NewFriendRequestInfo getNewFriendRequestInfo(){
        Type type=new TypeToken<NewFriendRequestInfo>(){}.getType();
        return new Gson().fromJson(this.data,type);
    }
}

/*
 * Holds one message whose body sits in Params as a JSON string and turns that body into a typed
 * object on demand. TemplateId selects the shape: each typed getter except getPriceReleaseMsgInfo
 * returns null unless TemplateId equals its constant, and otherwise parses Params with Gson.
 * getLocalAdapterTeamplateId maps the sparse template ids onto a dense index from 0 to 9. Set
 * TemplateId and Params before calling the getters, because each call reads them anew.
 */
package com.evrinor.web.model.ResponseModel.msg;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.msg.templet.BillAssisantMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.BillPaidMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.BillPreviewMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.BillUpdateMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.MemberRequestMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.PriceAssisantMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.PriceProductPreviewMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.PriceReleaseMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.templet.VisitorPriceProductPreviewMsgInfo;

import java.io.Serializable;
import java.lang.reflect.Type;

public class MsgListInfo implements Serializable {
    /**
     * Template ids are grouped by tens: 11 to 12, 21 to 24 and 31 to 34.
     * getLocalAdapterTeamplateId and the typed getters compare TemplateId against these exact
     * values.
     */
    public static final int TEMPLATE_COMMON = 11;
    public static final int TEMPLATE_AUTOWITHDRAW = 12;//自动提现
    public static final int TEMPLATE_BILLUPDATE = 21;
    public static final int TEMPLATE_BILLVIEW = 22;//已查看订单
    public static final int TEMPLATE_BILLPAID = 23;
    public static final int TEMPLATE_BILLASSISANT = 24;//订单小助手
    public static final int TEMPLATE_PRICEVIEWBYMEMBER = 31;//分享的产品被查看
    public static final int TEMPLATE_PRICEVIEW = 32;//报价产品预览统计
    public static final int TEMPLATE_PRICEMEMBERREQUEST = 33;//会员请求
    public static final int TEMPLATE_PRICEASSISANT = 34;//报价小助手


    /**
     * Matches the ten indexes, 0 to 9, that getLocalAdapterTeamplateId can return; the field is
     * static but not final, so an assignment anywhere changes it for the whole class.
     */
    public static int LOCAL_TEMPLATE_COUNT = 10;//本地支持的模板数量

    private int MessageId;
    private String Title;
    private int CategoryId;//第一层级
    private int TemplateId;//第二层级
    /**
     * JSON text whose shape depends on TemplateId. Each typed getter call parses it afresh with a
     * new Gson, so nothing is cached and each call returns a new object.
     */
    private String Params;
    private String CreateTime;

    public int getMessageId() {
        return MessageId;
    }

    public void setMessageId(int messageId) {
        MessageId = messageId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public int getTemplateId() {
        return TemplateId;
    }

    /**
     * Maps each known template id to a dense index in ascending id order, so TEMPLATE_BILLPAID
     * (23) gives 4 and TEMPLATE_PRICEASSISANT (34) gives 9. TEMPLATE_COMMON (11) and any unknown
     * id both fall through to 0.
     */
    public int getLocalAdapterTeamplateId(){
        int rl = 0;
        if(TemplateId == TEMPLATE_AUTOWITHDRAW ){
            rl = 1;
        }else if(TemplateId == TEMPLATE_BILLUPDATE){
            rl = 2;
        }else if(TemplateId == TEMPLATE_BILLVIEW){
            rl = 3;
        }else if(TemplateId == TEMPLATE_BILLPAID){
            rl = 4;
        }else if(TemplateId == TEMPLATE_BILLASSISANT){
            rl = 5;
        }else if(TemplateId == TEMPLATE_PRICEVIEWBYMEMBER){
            rl = 6;
        }else if(TemplateId == TEMPLATE_PRICEVIEW){
            rl = 7;
        }else if(TemplateId == TEMPLATE_PRICEMEMBERREQUEST){
            rl = 8;
        }else if(TemplateId == TEMPLATE_PRICEASSISANT){
            rl = 9;
        }
        return rl;
    }

    public void setTemplateId(int templateId) {
        TemplateId = templateId;
    }

    public String getParams() {
        return Params;
    }

    public void setParams(String params) {
        Params = params;
    }

    /**
     * Returns null unless TemplateId is TEMPLATE_PRICEVIEWBYMEMBER; otherwise Gson fills a new
     * object from Params, returning null for a null Params and throwing JsonSyntaxException on
     * malformed JSON. The getters below follow the same pattern, each with its own template
     * constant.
     */
    public PriceProductPreviewMsgInfo getPriceProductPreviewMsgInfo(){
        PriceProductPreviewMsgInfo rl = null;
        if(TemplateId == TEMPLATE_PRICEVIEWBYMEMBER) {
            Type type = new TypeToken<PriceProductPreviewMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    public VisitorPriceProductPreviewMsgInfo getVisitorPriceProductPreviewMsgInfo(){
        VisitorPriceProductPreviewMsgInfo rl = null;

        if(TemplateId == TEMPLATE_PRICEVIEW) {
            Type type = new TypeToken<VisitorPriceProductPreviewMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    public BillUpdateMsgInfo getBillUpdateMsgInfo(){
        BillUpdateMsgInfo rl = null;
        if(TemplateId == TEMPLATE_BILLUPDATE) {
            Type type = new TypeToken<BillUpdateMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    public BillPreviewMsgInfo getBillPreviewMsgInfo(){
        BillPreviewMsgInfo rl = null;
        if(TemplateId == TEMPLATE_BILLVIEW) {
            Type type = new TypeToken<BillPreviewMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    public BillPaidMsgInfo getBillPaidMsgInfo(){
        BillPaidMsgInfo rl = null;
        if(TemplateId == TEMPLATE_BILLPAID) {
            Type type = new TypeToken<BillPaidMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    public MemberRequestMsgInfo getMemberRequestMsgInfo(){
        MemberRequestMsgInfo rl = null;
        if(TemplateId == TEMPLATE_PRICEMEMBERREQUEST) {
            Type type = new TypeToken<MemberRequestMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    public BillAssisantMsgInfo getBillAssisantMsgInfo(){
        BillAssisantMsgInfo rl = null;
        if(TemplateId == TEMPLATE_BILLASSISANT) {
            Type type = new TypeToken<BillAssisantMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    public PriceAssisantMsgInfo getPriceAssisantMsgInfo(){
        PriceAssisantMsgInfo rl = null;
        if(TemplateId == TEMPLATE_PRICEASSISANT) {
            Type type = new TypeToken<PriceAssisantMsgInfo>() {
            }.getType();
            rl = new Gson().fromJson(Params, type);
        }
        return rl;
    }

    /**
     * Unlike the other typed getters, this one does not check TemplateId, so it parses Params for
     * any message. Gson by default skips JSON keys with no matching field, so another template's
     * Params yields an object whose unmatched fields keep their defaults instead of null.
     */
    public PriceReleaseMsgInfo getPriceReleaseMsgInfo(){
        Type type = new TypeToken<PriceReleaseMsgInfo>() {
        }.getType();
        return new Gson().fromJson(Params, type);
    }

    /**
     * Returns Title only for TEMPLATE_COMMON and the empty string for every other template, so the
     * result is null only when Title itself is null.
     */
    public String getSysMsg() {
        return TemplateId == TEMPLATE_COMMON? Title: "";
    }
}

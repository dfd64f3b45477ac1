/*
 * Carries bill details for a flow: an open id, a remark, the pay channel name and code, and the
 * paying operator's id, name and image. Besides plain accessors, it turns PayChannelCode into an
 * Android drawable resource id through the generated R class.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import com.evrinor.web.R;

import java.io.Serializable;

public class FlowBillInfo implements Serializable {
    private String OpenId;

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    private String Remark;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    private String PayChannel;

    public String getPayChannel() {
        return PayChannel;
    }

    public void setPayChannel(String payChannel) {
        PayChannel = payChannel;
    }

    private String PayChannelCode;

    public String getPayChannelCode() {
        return PayChannelCode;
    }

    /**
     * Maps PayChannelCode to a drawable. The match is exact and case-sensitive, and any other code,
     * or none, falls back to platform_default.
     */
    public int getPayChannelLocalImageResourceId(){
        // The literal sits on the left of each equals call, so a null PayChannelCode compares
        // false and reaches the default branch instead of throwing.
        if("Alipay".equals(PayChannelCode))
        {
            // This branch returns billalipay, while FlowInfo.getPlatformLocalImageResourceId
            // returns alipaypn for Platform 3, so the two icon mappings differ.
            return R.drawable.billalipay;
        }else if("Wechat".equals(PayChannelCode)){
            return R.drawable.wepay_icon;
        }else if("Union".equals(PayChannelCode)){
            return R.drawable.unionpay_circle;
        }else{
            return R.drawable.platform_default;
        }
    }

    public void setPayChannelCode(String payChannelCode) {
        PayChannelCode = payChannelCode;
    }

    private String PayOperator;

    public String getPayOperator() {
        return PayOperator;
    }

    public void setPayOperator(String payOperator) {
        PayOperator = payOperator;
    }

    private String PayOperatorName;

    public String getPayOperatorName() {
        return PayOperatorName;
    }

    public void setPayOperatorName(String payOperatorName) {
        PayOperatorName = payOperatorName;
    }

    private String PayOperatorImg;

    public String getPayOperatorImg() {
        return PayOperatorImg;
    }

    public void setPayOperatorImg(String payOperatorImg) {
        PayOperatorImg = payOperatorImg;
    }




}

/*
 * Builds the share text from an order, e.g. order number A1, product Tea and amount 5 give the
 * title "订单 A1" and the content "Tea ￥5". showShare displays the popup.
 */
package com.evrinor.web.widget;

import android.app.Activity;

import com.evrinor.web.model.ResponseModel.OrderCombOrderInfo;

/**
 * 分享订单弹窗：订单的短链接，标题为订单号，内容为商品和金额，图片为付款方头像
 */
public class ShareDialog3 extends SharePopup {

    public ShareDialog3(Activity context, OrderCombOrderInfo order) {
        super(context, "订单 " + order.getOrderNo(), order.getShortUrl(),
                order.getProduct() + " ￥" + order.getAmount(), order.getAvatar(), "wxappmessage|qq|timeline");
    }

    public void showShare() {
        show();
    }
}

/*
 * Lets the user pay for a recharge activity with WeChat Pay or Alipay. A click on either layout
 * starts a RechargePayTask. In the background, the task fetches the order for the recharge info's
 * id, then requests app payment parameters for that order number. On the UI side it hands those
 * parameters to the chosen payment SDK and closes the dialog, or shows the server message and
 * leaves the dialog open. The payment method travels from the clicked view into the task as the
 * isWechat flag.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.FictitiousApiImpl;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.fictitious.OrderInfo;
import com.evrinor.web.model.ResponseModel.fictitious.RechargeActivityInfo;
import com.evrinor.web.model.ResponseModel.pay.WxPayInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class RechargePayDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {

    private View cancelButton;
    private View wechatPayLayout;
    private View alipayLayout;
    private Context context;

    /**
     * Supplies the id used to look up the order; it is passed to the task as its only parameter.
     */
    RechargeActivityInfo rechargeInfo;

    public RechargePayDialog(Activity context, RechargeActivityInfo rechargeInfo) {

        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.selapppayview, contentContainer);
        cancelButton = findViewById(R.id.cancelBtn);
        alipayLayout = findViewById(R.id.alipayLayout);
        wechatPayLayout = findViewById(R.id.wechatPayLayout);
        this.rechargeInfo = rechargeInfo;

        if (context instanceof Activity) {
            alipayLayout.setOnClickListener(this);
            wechatPayLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
        } else {
            // Starts as WeChat. The alipay layout turns it to false and the wechat layout sets it
            // back to true, so a tap on alipayLayout yields false.
            Boolean isWechat = true;
            isWechat = v.getId() == R.id.alipayLayout ? false : isWechat;
            isWechat = v.getId() == R.id.wechatPayLayout ? true : isWechat;
            // Each click builds a new cached thread pool to run the task. The dialog stays open
            // until the task's result arrives.
            new RechargePayTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, isWechat)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new RechargeActivityInfo[]{rechargeInfo});
        }
    }

    private class RechargePayTask extends LoadingTask<RechargeActivityInfo, BaseEntry<AppPayInfo>> {

        /**
         * Fixed at construction, so each task pays with the method chosen on its own click.
         */
        Boolean isWechat = true;
        public RechargePayTask(Context context, int loadingMessageId, int errorMessageId, Boolean isWechat) {

            super(context, loadingMessageId, errorMessageId);
            this.isWechat = isWechat;
        }

        @Override
        public BaseEntry<AppPayInfo> doInBackground(RechargeActivityInfo... params) {
            return requestPayInfo(params);
        }

        @Override
        public void onSuccess(BaseEntry<AppPayInfo> baseEntry) {
            handlePayResult(baseEntry);
        }

        private BaseEntry<AppPayInfo> requestPayInfo(RechargeActivityInfo[] params) {
            WebApi webApi = new FictitiousApiImpl();
            try {
                BaseEntry<OrderInfo> resultEntry = ((FictitiousApiImpl) webApi).getOrderInfo(params[0].getId());
                // Status "1" counts as success here and in handlePayResult. On any other status,
                // the order's message and status are copied into an empty AppPayInfo entry so the
                // UI side can show the server message.
                if (resultEntry.getStatus().equals("1")) {
                    // The method code sent to appPayV2 is 1 for WeChat and 2 for Alipay.
                    return webApi.appPayV2(resultEntry.getData().getOrderNo(), isWechat ? 1 : 2);
                } else {
                    BaseEntry<AppPayInfo> appPayInfoBaseEntry = new BaseEntry<>();
                    appPayInfoBaseEntry.setMsg(resultEntry.getMsg());
                    appPayInfoBaseEntry.setStatus(resultEntry.getStatus());
                    return appPayInfoBaseEntry;
                }
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the order or payment request throws. Both exception kinds are
            // logged and the task yields null.
            return null;
        }

        private void handlePayResult(final BaseEntry<AppPayInfo> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {

                if (isWechat){
                    // Each PayReq field is copied one-to-one from the server's WxPayInfo. The
                    // request is then sent through an IWXAPI created with the application's WeChat
                    // app id.
                    WxPayInfo wxPayInfo = baseEntry.getData().getWxPayInfo();
                    IWXAPI msgApi = WXAPIFactory.createWXAPI((Activity) context, WebApplication.getInstance().getWxAppId());
                    PayReq request = new PayReq();
                    request.appId = wxPayInfo.getAppid();
                    request.partnerId = wxPayInfo.getPartnerid();
                    request.prepayId = wxPayInfo.getPrepayid();
                    request.packageValue = wxPayInfo.getPackage();
                    request.nonceStr = wxPayInfo.getNoncestr();
                    request.timeStamp = wxPayInfo.getTimestamp();
                    request.sign = wxPayInfo.getSign();
                    msgApi.sendReq(request);
                } else {
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own
                    // thread instead of the UI thread. Its returned result is not read here.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask((Activity) context);
                            alipay.payV2(baseEntry.getData().getPayInfo(), true);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                // Closed right after payment is launched, without waiting for the payment outcome.
                RechargePayDialog.this.dismiss();
            } else {
                // On failure the picker stays open and the server message is shown in a dialog.
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }
}

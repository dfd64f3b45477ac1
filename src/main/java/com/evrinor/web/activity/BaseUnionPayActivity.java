/*
 * Base for activities that start a payment from an AppPayInfo and pick a route by its payment
 * mode. Mode 3 opens the pay info in an external web view. Mode 6 hands it to the UnionPay plugin,
 * or opens a download screen when the plugin is missing. Every other mode shows a
 * TakeMoneyInputDialog. Plugin results come back through onActivityResult, which calls the
 * onPayPluginSuccess hook only for a "success" result whose result_data is JSON holding both
 * "sign" and "data"; subclasses override that hook.
 */
package com.evrinor.web.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.unionpay.UPPayAssistEx;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.activity.ipay.DownLoadUnionPayActivity;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**银联支付基类*/
public  abstract  class BaseUnionPayActivity extends BaseActivity {

    /**银联支付环境模式*/
    protected final String payMode = "00";
    /**
     * Holds the dialog last shown by the fallback branch; each such call replaces it.
     */
    private TakeMoneyInputDialog takeMoneyDialog;

    /**
     * This overload passes null for both appPayType and orderSerialType.
     */
    protected void startPayment(AppPayInfo tn, String orderSerialId, String memo, PayBankCardInfo payBankCardInfo, Boolean isSign, String verifyType) {
        startPayment(tn,orderSerialId,memo,payBankCardInfo,isSign,verifyType,null,null);
    }

    /**转到支付*/
    protected void startPayment(final AppPayInfo tn, String orderSerialId, String memo, PayBankCardInfo payBankCardInfo, Boolean isSign, String verifyType,String appPayType,String orderSerialType) {
        // Modes are checked in order: 3, then 6, and every other value falls through to the
        // dialog.
        if(tn.getPaymentMode() == 3) {
            WebViewForExternalActivity.start(this,tn.getPayInfo());

        }else if(tn.getPaymentMode() == 6) {
            // Without the plugin installed, no payment is started; the user is sent to
            // DownLoadUnionPayActivity.
            if(!UPPayAssistEx.checkInstalled(this)){
                DownLoadUnionPayActivity.start(this);
            }else{
                // Only return codes 2 and -1 get handling here. For any other code no dialog is
                // shown and the outcome is left to onActivityResult.
                final int res = UPPayAssistEx.startPay(this, null, null, tn.getPayInfo(), payMode);
                if ((res == 2) || (res == -1)) {
                    // 需要重新安装控件
                    Log.e("PayDemo", " plugin not found or need upgrade!!!");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                    // As wired, the negative button (labelled confirm) installs the plugin and the
                    // positive button (labelled cancel) only dismisses.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(BaseUnionPayActivity.this);
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();


                }
            }

        } else {
            takeMoneyDialog = new TakeMoneyInputDialog();
            takeMoneyDialog.setSign(isSign);
            // The mobile is read from payBankCardInfo, so this branch needs a non-null card info.
            // The boolean argument is true only for payment mode 1.
            takeMoneyDialog.setPayInfo(tn,payBankCardInfo, payBankCardInfo.getMobile(),orderSerialId, memo,tn.getPaymentMode() == 1,verifyType,appPayType,orderSerialType);
            takeMoneyDialog.show(getSupportFragmentManager(), "");
            // Making the dialog non-cancelable means it closes only through its own controls, not
            // through back or an outside touch.
            takeMoneyDialog.setCancelable(false);
        }
    }

    protected void startPayment(AppPayInfo tn, String orderSerialId, String memo, PayBankCardInfo payBankCardInfo,String appPayType,String orderSerialType) {
        // This overload always sends isSign as false and verifyType as null.
        startPayment(tn,orderSerialId,memo,payBankCardInfo,false,null,appPayType,orderSerialType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
        * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        */
        if(data == null) {
            // With no returned Intent there is no pay_result to read, so the method exits.
            return;
        }
        // Values are compared case-insensitively, so "SUCCESS" and "success" are handled alike.
        String str = data.getExtras().getString("pay_result");
        if (str != null) {
            if(str.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    try {
                        // 结果须含 sign 与 data
                        JSONObject resultJson = new JSONObject(result);
                        // getString throws JSONException when a key is missing, so the success
                        // hook runs only when both keys exist. A parse failure is silently
                        // dropped.
                        resultJson.getString("sign");
                        resultJson.getString("data");
                        onPayPluginSuccess();
                    } catch (JSONException e) {
                    }
                }
            } else if (str.equalsIgnoreCase("fail")) {

            } else if (str.equalsIgnoreCase("cancel")) {

            }
        }
    }

    /**支付成功*/
    protected void onPayPluginSuccess() {

    }
}

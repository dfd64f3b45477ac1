package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.talrolor.ui.res.ResourceIds;

import com.evrinor.web.activity.cashaccount.ModifyAlipayWechatActivity;
import com.evrinor.web.activity.cashaccount.ModifyBankCardActivity;

/**
 * Six options but only two routes.
 */
public class CashAccountTypeDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {
    private Activity activity;
    private View cancelButton;
    private TextView personBankView;
    private TextView companyBankView;
    private TextView jhView;
    private TextView bancardView;
    private TextView qrCodeView;
    private TextView wechatAlipayView;
    public CashAccountTypeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(ResourceIds.layout.selcashaccounttypeview, c_3);
        wechatAlipayView = (TextView) b(ResourceIds.id.wechatalipayView);
        personBankView = (TextView) b(ResourceIds.id.personBankView);
        companyBankView = (TextView) b(ResourceIds.id.companyBankView);
        jhView = (TextView) b(ResourceIds.id.jhView);
        bancardView = (TextView) b(ResourceIds.id.bancardView);
        qrCodeView = (TextView) b(ResourceIds.id.qrCodeView);
        wechatAlipayView.setOnClickListener(this);
        personBankView.setOnClickListener(this);
        companyBankView.setOnClickListener(this);
        jhView.setOnClickListener(this);
        bancardView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);

        cancelButton = b(ResourceIds.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.id.cancelBtn){
            f();
        } else {
            // The QR view opens add-account for Alipay/WeChat; every other option, including the
            // Alipay/WeChat view itself, opens the bank card screen.
            if (v.getId() == ResourceIds.id.qrCodeView) {
                ModifyAlipayWechatActivity.startAddAccount(activity);
            } else {
                ModifyBankCardActivity.start(activity);
            }

            f();
        }
    }
}

package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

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
        LayoutInflater.from(activity).inflate(R.layout.selcashaccounttypeview, c_3);
        wechatAlipayView = (TextView) b(R.id.wechatalipayView);
        personBankView = (TextView) b(R.id.personBankView);
        companyBankView = (TextView) b(R.id.companyBankView);
        jhView = (TextView) b(R.id.jhView);
        bancardView = (TextView) b(R.id.bancardView);
        qrCodeView = (TextView) b(R.id.qrCodeView);
        wechatAlipayView.setOnClickListener(this);
        personBankView.setOnClickListener(this);
        companyBankView.setOnClickListener(this);
        jhView.setOnClickListener(this);
        bancardView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);

        cancelButton = b(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn){
            f();
        } else {
            // The QR view opens add-account for Alipay/WeChat; every other option, including the
            // Alipay/WeChat view itself, opens the bank card screen.
            if (v.getId() == R.id.qrCodeView) {
                ModifyAlipayWechatActivity.startAddAccount(activity);
            } else {
                ModifyBankCardActivity.start(activity);
            }

            f();
        }
    }

    /** Shows the account type choice. */
    public void showDialog() {
        show();
    }
}

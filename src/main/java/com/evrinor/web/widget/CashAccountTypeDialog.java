/*
 * Lets the user choose which kind of cash-out account to add and opens an editing screen for it
 * from the host activity. Six choice views plus cancel are inflated and routed to one click
 * handler. The handler tells only the QR code view apart from the rest.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.cashaccount.ModifyAlipayWechatActivity;
import com.evrinor.web.activity.cashaccount.ModifyBankCardActivity;

public class CashAccountTypeDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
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
        LayoutInflater.from(activity).inflate(R.layout.selcashaccounttypeview, contentContainer);
        wechatAlipayView = (TextView) findViewById(R.id.wechatalipayView);
        personBankView = (TextView) findViewById(R.id.personBankView);
        companyBankView = (TextView) findViewById(R.id.companyBankView);
        jhView = (TextView) findViewById(R.id.jhView);
        bancardView = (TextView) findViewById(R.id.bancardView);
        qrCodeView = (TextView) findViewById(R.id.qrCodeView);
        wechatAlipayView.setOnClickListener(this);
        personBankView.setOnClickListener(this);
        companyBankView.setOnClickListener(this);
        jhView.setOnClickListener(this);
        bancardView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn){
            dismiss();
        } else {
            // Only the QR code view opens the Alipay/WeChat account screen in add mode. Every
            // other non-cancel view opens the bank card screen, including the WeChat/Alipay,
            // person bank, company bank, jhView and bancard views.
            if (v.getId() == R.id.qrCodeView) {
                ModifyAlipayWechatActivity.startAddAccount(activity);
            } else {
                ModifyBankCardActivity.start(activity);
            }

            // Both branches dismiss the picker after starting their activity.
            dismiss();
        }
    }

    /** Shows the account type choice. */
    public void showDialog() {
        show();
    }
}

/*
 * Offers three ways to add a card-purse entry: a personal bank card, a business bank card, or
 * scanning a QR code. Each choice starts the matching activity from the host activity and then
 * dismisses the picker, and cancel only dismisses.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.cardpurse.CardPurseAddBankCardActivity;

public class CardPurseTypeDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Activity activity;
    private View cancelButton;
    private TextView qrCodeView;
    private TextView personTypeView;
    private TextView businessTypeView;
    public CardPurseTypeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.selcardpursetypeview, contentContainer);
        qrCodeView = (TextView) findViewById(R.id.qrCodeView);
        personTypeView = (TextView) findViewById(R.id.personTypeView);
        businessTypeView = (TextView) findViewById(R.id.businessTypeView);
        qrCodeView.setOnClickListener(this);
        personTypeView.setOnClickListener(this);
        businessTypeView.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn){
            dismiss();
        } else {
            // The integer passed to CardPurseAddBankCardActivity.start selects the card type: 1
            // for the person view, 2 for the business view. The checks are separate ifs, but the
            // three views have different ids, so one branch runs per click.
            if (v.getId() == R.id.personTypeView){
                CardPurseAddBankCardActivity.start(activity, 1);
            }
            if (v.getId() == R.id.businessTypeView) {
                CardPurseAddBankCardActivity.start(activity, 2);
            }
            if (v.getId() == R.id.qrCodeView) {
                CaptureActivity.startCapture(activity);
            }
            dismiss();
        }
    }
}

/*
 * Shows a bank account type picker and broadcasts the choice as a SelBankTypeEvent on the default
 * EventBus instead of through a callback, so only subscribers registered at that moment receive
 * it. Cancel only dismisses.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.event.SelBankTypeEvent;

import org.greenrobot.eventbus.EventBus;

public class BankTypeDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Activity activity;
    private View cancelButton;
    private TextView personTypeView;
    private TextView businessTypeView;
    public BankTypeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.selbanktypeview, contentContainer);
        personTypeView = (TextView) findViewById(R.id.personTypeView);
        businessTypeView = (TextView) findViewById(R.id.businessTypeView);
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
            SelBankTypeEvent event = new SelBankTypeEvent();
            // Type 1 is the default and stays for the business view, while the person view
            // overrides it with 2. For example, tapping businessTypeView posts type 1 and tapping
            // personTypeView posts type 2.
            event.setType(1);
            if (v.getId() == R.id.personTypeView) {
                event.setType(2);
            }
            EventBus.getDefault().post(event);
            dismiss();
        }
    }

    /** Shows the bank type picker. */
    public void showPicker() {
        show();
    }
}

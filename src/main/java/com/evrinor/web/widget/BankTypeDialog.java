package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.event.SelBankTypeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Publishes the chosen bank account type on the EventBus and closes.
 */
public class BankTypeDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {
    private Activity activity;
    private View cancelButton;
    private TextView personTypeView;
    private TextView businessTypeView;
    public BankTypeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.selbanktypeview, c_3);
        personTypeView = (TextView) b(R.id.personTypeView);
        businessTypeView = (TextView) b(R.id.businessTypeView);
        personTypeView.setOnClickListener(this);
        businessTypeView.setOnClickListener(this);

        cancelButton = b(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn){
            f();
        } else {
            SelBankTypeEvent event = new SelBankTypeEvent();
            // Type 2 is for the person view; every other non-cancel view, including the business
            // view, sends type 1.
            event.setType(1);
            if (v.getId() == R.id.personTypeView) {
                event.setType(2);
            }
            EventBus.getDefault().post(event);
            f();
        }
    }

    /** Shows the bank type picker. */
    public void showPicker() {
        show();
    }
}

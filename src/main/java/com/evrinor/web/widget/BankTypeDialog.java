package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.talrolor.ui.res.ResourceIds;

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
        LayoutInflater.from(activity).inflate(ResourceIds.layout.selbanktypeview, c_3);
        personTypeView = (TextView) b(ResourceIds.id.personTypeView);
        businessTypeView = (TextView) b(ResourceIds.id.businessTypeView);
        personTypeView.setOnClickListener(this);
        businessTypeView.setOnClickListener(this);

        cancelButton = b(ResourceIds.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.id.cancelBtn){
            f();
        } else {
            SelBankTypeEvent event = new SelBankTypeEvent();
            // Type 2 is for the person view; every other non-cancel view, including the business
            // view, sends type 1.
            event.setType(1);
            if (v.getId() == ResourceIds.id.personTypeView) {
                event.setType(2);
            }
            EventBus.a().c(event);
            f();
        }
    }
}

/*
 * Offers two ways to take payment for one seller order. The scan option opens MoneyInputActivity
 * and the offline option opens OfflineReceiptActivity, and both get the same order detail. Each
 * click closes the popup, and onShow() displays it.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.bigkoo.pickerview.view.BasePickerView;
import com.evrinor.web.activity.MoneyInputActivity;
import com.evrinor.web.activity.order.v2.OfflineReceiptActivity;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;

public class ReceiptChoicePopup extends BasePickerView implements
        View.OnClickListener {
    private Context context;
    private View cancelButton;
    private TextView scanText;
    private TextView offlineText;
    /**
     * Passed unchanged to whichever screen is chosen.
     */
    private SellerOrderDetailInfo orderDetail;

    public ReceiptChoicePopup(Context context, SellerOrderDetailInfo orderDetail) {
        super(context);

        this.context = context;
        this.orderDetail = orderDetail;

        LayoutInflater.from(context).inflate(R.layout.selreceiptopview,
                contentContainer);

        scanText = (TextView) findViewById(R.id.scanView);
        offlineText = (TextView) findViewById(R.id.offlineView);
        scanText.setOnClickListener(this);
        offlineText.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
        }
        else {
            // Scan and offline are tested separately. Any click other than cancel reaches the
            // final dismiss(), even one that matches neither id.
            if(v.getId()==R.id.scanView){
                MoneyInputActivity.startFromOrderDetail(context, orderDetail);
            }
            if(v.getId()==R.id.offlineView) {
                OfflineReceiptActivity.start(context, orderDetail);
            }

            dismiss();
        }
    }

    /** Shows the receipt choice. */
    public void onShow() {
        show();
    }
}

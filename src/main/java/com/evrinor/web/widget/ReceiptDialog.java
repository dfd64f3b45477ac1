/*
 * Shows a dialog filled from a receipt and closes on its button. The money is formatted with two
 * decimals between a ¥ sign and a 元 suffix, e.g. 8.5 shows as ¥8.50元.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.Receipt;

/**
 * Receipt slip for a collected order: the amount and the bill content, closed with its button.
 */
public class ReceiptDialog extends Dialog {

    public ReceiptDialog(Activity activity, Receipt receipt) {
        super(activity);
        setContentView(R.layout.dialog_receipt);
        ((TextView) findViewById(R.id.moneyView)).setText(String.format("¥%.2f", receipt.getMoney()) + "元");
        ((TextView) findViewById(R.id.contentView)).setText(receipt.getContent());
        findViewById(R.id.confireView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

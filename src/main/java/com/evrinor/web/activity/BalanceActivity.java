/*
 * Shows the account balance screen. Each tap on the withdraw button opens a new
 * TakeMoneyInputDialog, set up with a fixed masked phone string and a null channel.
 */
package com.evrinor.web.activity;

import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.TakeMoneyInputDialog;

/**账户余额*/
public class BalanceActivity extends BaseActivity {
    private View takeMoneyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        takeMoneyBtn = findViewById(R.id.takeMoneyBtn);
        takeMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeMoneyInputDialog dialog = new TakeMoneyInputDialog();
                dialog.initPhoneAndChannel("138*****000",null);
                // The dialog is shown through the support fragment manager with an empty tag, so
                // repeated taps can stack several dialogs.
                dialog.show(getSupportFragmentManager(),"");
            }
        });
    }
}

package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.model.ResponseModel.Receipt;

/**
 * Edits a Receipt passed in under "data" and hands the same object back as the result under
 * Intent.EXTRA_TEMPLATE.
 */
public class EditConsigneeActivity extends BaseActivity {
    EditText contactEdit, phoneEdit, addressEdit;
    View saveView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editconsignee);
        // The listener below and the setText calls read this field, so a missing "data" extra
        // fails here in onCreate rather than on save.
        receipt = (Receipt) getIntent().getSerializableExtra("data");
        contactEdit = (EditText) findViewById(R.id.contactView);
        phoneEdit = (EditText) findViewById(R.id.phoneNumView);
        addressEdit = (EditText) findViewById(R.id.addressView);
        this.saveView = findViewById(R.id.saveBtn);

        this.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent intent = new Intent();
                receipt.setAddress(addressEdit.getText().toString());
                receipt.setPhoneNum(phoneEdit.getText().toString());
                receipt.setContactName(contactEdit.getText().toString());
                // Callers must read the result from EXTRA_TEMPLATE, not from "data".
                intent.putExtra(Intent.EXTRA_TEMPLATE, receipt);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        contactEdit.setText(receipt.getContactName());
        phoneEdit.setText(receipt.getPhoneNum());
        addressEdit.setText(receipt.getAddress());
    }

    private Receipt receipt;
    /**
     * requstCode comes back in the caller's onActivityResult with RESULT_OK only after the save
     * button is pressed.
     */
    public static void start(Activity activity, Receipt receipt, int requstCode) {
        Intent intent = new Intent(activity, EditConsigneeActivity.class);
        intent.putExtra("data",receipt);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requstCode);
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking only when all three fields are empty; any text, even the unchanged
        // prefilled values, brings up the discard dialog.
        if(this.contactEdit.getText().toString().equals("") && this.phoneEdit.getText().toString().equals("") &&
                this.addressEdit.getText().toString().equals("")) {
            super.onBackPressed();
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "是否放弃编辑", new View.OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    // Discarding ends with finish() and sets no result, so the caller gets
                    // RESULT_CANCELED.
                    finish();
                }
            }, new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}

/*
 * Shows the dialog_receivableremark layout in a translucent activity that the caller starts for a
 * result with request code 666. Tapping remarkView returns RESULT_OK with the launching intent
 * itself as the result data. The caller therefore gets back the image id, avatar and name extras
 * it sent.
 */
package com.evrinor.web.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseTranslucentActivity;

/**
 * 收款备注
 *
 */
public class ReceivableRemarkDialogActivity extends BaseTranslucentActivity {
    private View remarkView;


    public static void start(Activity context,int localImageId, String avatar, String name){
        Intent intent=new Intent(context, ReceivableRemarkDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_plat_localimageid", localImageId);
        intent.putExtra("extra_avatar",avatar);
        intent.putExtra("extra_name",name);
        context.startActivityForResult(intent,666);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receivableremark);

        remarkView=findViewById(R.id.remarkView);

        remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning getIntent() echoes the start extras unchanged; no new data is added.
                setResult(Activity.RESULT_OK,getIntent());
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Applied after super.finish so every close, including the result path above, uses
        // dialog_exit.
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);

    }
}

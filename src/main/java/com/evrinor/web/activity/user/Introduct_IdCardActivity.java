/*
 * Shows an introduction screen before ID card validation, and forwards to ValidateIdCardActivity
 * when the go button is tapped. The from value given to start travels as the tag_data extra and is
 * passed on unchanged. When an OK result returns for either handled request code, this screen
 * reports OK to its own caller and closes.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.widget.CustomButtonTop;

//绑定身份证引导页
public class Introduct_IdCardActivity extends BaseActivity {

    private CustomButtonTop actionBar;

    private View goButton;

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, Introduct_IdCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", from);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_idcard_introduct);

        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        goButton = this.findViewById(R.id.goBtn);

        final  MessageDialog dialog = new MessageDialog(this);
        // Confirming calls the application's exit routine with this screen, then dismisses the
        // dialog; cancelling only dismisses it.
        dialog.setData("提示", "是否确定退出", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebApplication.getInstance().exit(Introduct_IdCardActivity.this);
                dialog.dismiss();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes on the from value given to start, or 1 if the extra is absent.
                ValidateIdCardActivity.start(Introduct_IdCardActivity.this, getIntent().getIntExtra("tag_data", 1));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request code 666 or 401 is forwarded. Cancelled results and other
        // codes leave this screen open.
        if (requestCode == 666 && resultCode == RESULT_OK){
            this.setResult(RESULT_OK);
            finish();
        }

        if (requestCode == 401 && resultCode == RESULT_OK){
            this.setResult(RESULT_OK);
            finish();
        }
    }

}

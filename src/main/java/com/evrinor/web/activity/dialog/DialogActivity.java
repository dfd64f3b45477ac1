/*
 * Hosts a MessageDialog in its own activity so a two-button prompt can be raised from any Context
 * through start. Both dialog strings and a go-to-main flag travel as intent extras, and onCreate
 * builds the dialog from them. Each button dismisses the dialog and finishes the activity. The
 * first button also opens MainTabActivity when the flag was set.
 */
package com.evrinor.web.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.MainTabActivity;

/**
 * 显示提示对话框的页面
 */
public class DialogActivity extends Activity {
    MessageDialog dialog;

    /**
     * 打开对话框页面
     */
    public static void start(Context context, String data, String content, Boolean gomain){
        Intent intent = new Intent(context, DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", data);
        intent.putExtra("tag_content", content);
        // The boxed Boolean is stored as a Serializable extra, and getBooleanExtra reads it back
        // as a boolean; a null gomain falls back to false.
        intent.putExtra("tag_gomain", gomain);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new MessageDialog(this);

        dialog.setButtons(
                getIntent().getStringExtra("tag_data"),
                getIntent().getStringExtra("tag_content"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The flag is read from the launching intent at click time, so a missing
                        // or false flag skips MainTabActivity and only the dismiss-and-finish
                        // steps run.
                        if(getIntent().getBooleanExtra("tag_gomain", false)){
                            MainTabActivity.start(DialogActivity.this, false, false);
                        }
                        dialog.dismiss();
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        dialog.show();
    }
}

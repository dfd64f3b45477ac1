/*
 * Collects a new payment password twice and, once both entries pass the length and equality
 * checks, hands the password and the signed-in user's mobile number to a PayPwdDialog that cannot
 * be cancelled. In onCreate only the save area is given this activity as its click listener. A
 * result code of 101 from any activity started from here is passed back to this activity's own
 * caller before it closes.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.PayPwdDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.MessageUtil;

public class EditPayPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditPayPwdActivity.class.getSimpleName();

    // 修改密码相关控件
    private View saveLayout;
    private EditText passwordView, confirmPasswordView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and clears the activities
     * above it, instead of stacking a second copy.
     */
    public static void start(Activity from) {
        Intent intent = new Intent(from, EditPayPwdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult resultCode:" + resultCode + "|RESULT_MOBILE_LOGIN:101");
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the value the log line labels as mobile login; setting it as this activity's own
        // result gives the caller the same code before this screen finishes.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mTopButton) {
            // 返回按钮
            onBackPressed();
        } else if (id == R.id.ReGetVcodeButton) {

        } else if (id == R.id.savepwd_layout) {
            // 请输入6位数字密码
            if (passwordView.getText().toString() == null || passwordView.getText().toString().length() < 6) {
                MessageUtil.showShortToast(this, "请输入6位数字密码");
                passwordView.requestFocus();
                WebApplication.getInstance().showSoftInput(passwordView);
                return;
            }
            // 确认密码
            if (confirmPasswordView.getText().toString() == null || confirmPasswordView.getText().toString().length() < 6) {
                MessageUtil.showShortToast(this, "请输入确认密码");
                confirmPasswordView.requestFocus();
                WebApplication.getInstance().showSoftInput(confirmPasswordView);
                return;
            }
            // 密码一致性
            if (!confirmPasswordView.getText().toString().equals(passwordView.getText().toString())) {
                MessageUtil.showShortToast(this, "两次密码不一致，请修改");
                WebApplication.getInstance().showSoftInput(confirmPasswordView);
                return;
            }
            //弹框
            PayPwdDialog dialog = new PayPwdDialog(this, passwordView.getText().toString(), WebApplication.getInstance().getUserInfo().getMobile());
            // Not cancellable, so back or an outside tap cannot close the dialog; only the
            // dialog's own controls dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        } else if (id == R.id.voiceView) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlidable(false);
        setContentView(R.layout.activity_editpaypwd);

        saveLayout = findViewById(R.id.savepwd_layout);
        passwordView = (EditText) findViewById(R.id.password_view);
        confirmPasswordView = (EditText) findViewById(R.id.confirepassword_view);

        saveLayout.setOnClickListener(this);
    }
}

/*
 * Runs the first step of the owner change: the user enters an ID number on a custom keyboard,
 * requests an SMS code and submits both before choosing the new owner. SendCodeTask calls
 * AppUserApi.updateContact and, on status "1", starts a 60-second countdown on the resend button
 * through countdownHandler. CheckCodeTask calls updateEmployee and, on status "1", opens
 * UpdateBossActivity with the typed code and ID number. Two text watchers recolor the save button
 * depending on whether both fields hold text. Both tasks read the fields from the worker thread
 * instead of capturing them at click time.
 */
package com.evrinor.web.activity.user.boss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.talrelor.library.NumberKeyboard;

import java.util.concurrent.Executors;

/**
 * 更换店主
 */
public class UpdateBossSendCodeActivity extends BaseActivity {

    /**
     * Created in onCreate inside customkeyboard_rootview and bound to idNumView by
     * showIdCardKeyboard on each press of that field.
     */
    NumberKeyboard keyboard;

    private RoundTextView saveButton;

    private EditText idNumView;

    private EditText verifyCodeView;

    private TextView resendButton;

    /**
     * Seconds left before resend is re-enabled; set to 60 by handleSendResult and decremented once
     * per countdownHandler tick.
     */
    private int countdown;

    public static void start(Context fromContext) {
        Intent starter = new Intent(fromContext, UpdateBossSendCodeActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromContext.startActivity(starter);
    }

    private void showIdCardKeyboard() {
        WebApplication.getInstance().bindKeyboard(keyboard, idNumView, 9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateboss_sendcode);
        LinearLayout customKeyBoard = (LinearLayout) findViewById(R.id.customkeyboard_rootview);

        keyboard = WebApplication.getInstance().createKeyboard(this, customKeyBoard, getContentView(this));

        idNumView = (EditText) findViewById(R.id.idNumView);
        verifyCodeView = (EditText) findViewById(R.id.vcodeView);
        resendButton = (TextView) findViewById(R.id.re_send_btn);

        saveButton = (RoundTextView) findViewById(R.id.savebtn);

        idNumView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showIdCardKeyboard();
                }
                return false;
            }


        });

        idNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enabling rule: both fields must be non-empty. The new text comes from s and the
                // other field is read directly, so an ID of "1" with an empty code gives the grey
                // state.
                if (s.toString().length() > 0 && verifyCodeView.getText().toString().length() > 0)
                    updateSendButton(true);
                else
                    updateSendButton(false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule as the ID watcher with the roles swapped, so the color is right
                // whichever field changes last.
                if (s.toString().length() > 0 && idNumView.getText().toString().length() > 0)
                    updateSendButton(true);
                else
                    updateSendButton(false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new request; only the disabled state set during the countdown
                // stops repeated taps.
                SendCodeTask sendCodeTask = new SendCodeTask(UpdateBossSendCodeActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                sendCodeTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits whatever the button's color, since updateSendButton enables it in both
                // branches; empty fields are sent as empty strings.
                CheckCodeTask checkCodeTask = new CheckCodeTask(UpdateBossSendCodeActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                checkCodeTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

    }

    private void updateSendButton(Boolean bSelect) {
        if (bSelect) {
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.maincolor));
            saveButton.setEnabled(true);
        } else {
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.line_color));
            saveButton.setEnabled(true);
        }
    }

    private class CheckCodeTask extends LoadingTask {

        private String codeType = "1";

        public CheckCodeTask(Context context, int msg, int failedMsg) {
            super(context, msg, failedMsg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return submitCode((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleCheckResult((BaseEntry) result);
        }

        /**
         * Sends the shop id with the typed ID number and code; exceptions are printed and give
         * null.
         */
        public BaseEntry submitCode(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            BaseEntry entry = null;
            try {
                entry = appUserApi.updateEmployee(WebApplication.getInstance().getUserInfo().getShopId(),
                        idNumView.getText().toString(), verifyCodeView.getText().toString());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entry;
        }

        public void handleCheckResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // The checked code and ID number become UpdateBossActivity's tag_smscode and
                // tag_idcardsuffix extras, which its transfer request sends again.
                UpdateBossActivity.start(context, verifyCodeView.getText().toString(), idNumView.getText().toString());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }


    private class SendCodeTask extends LoadingTask {

        private String codeType = "1";

        public SendCodeTask(Activity context, int msg, int failedMsg) {
            super(context, msg, failedMsg);
            // Only this task in these files assigns the inherited layoutRes, here to
            // loading_layout.
            this.layoutRes = R.layout.loading_layout;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestCode((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleSendResult((BaseEntry) result);
        }

        public BaseEntry requestCode(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            BaseEntry entry = null;
            try {
                // Passes codeType "1" as the third argument, along with the shop id and the typed
                // ID number.
                entry = appUserApi.updateContact(WebApplication.getInstance().getUserInfo().getShopId(),
                        idNumView.getText().toString(), codeType
                );
            } catch (ExError exError) {
                // Unlike the other tasks, this one copies the ExError message into the inherited
                // errorMessage field before returning null.
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entry;
        }

        public void handleSendResult(BaseEntry result) {
            System.out.println("result.getStatus():" + result.getStatus() + "|" + !result.getStatus().equals("1"));
            if (!result.getStatus().equals("1")) {
                MessageUtil.showMessageDialog(context, result.getMsg());
            } else {
                // Start of the countdown: 60 is the number of one-second ticks before resend is
                // re-enabled.
                countdown = 60;

                resendButton.setEnabled(false);
                // Message 300 is handled right away, so the first label change comes without the
                // one-second delay.
                countdownHandler.sendEmptyMessage(300);
                verifyCodeView.requestFocus();
            }
        }
    }

    // 每秒刷新一次重新获取按钮上的倒计时
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 300) {
                // Trace from 60: the first tick shows "59s" and later ticks count down to "0s".
                // The tick after that finds countdown at 0, so it re-enables the button and
                // restores the label instead of rescheduling.
                if (countdown == 0) {
                    resendButton.setEnabled(true);
                    resendButton.setText("重新获取");
                    return;
                }
                // The pre-decrement means the label shows the value after this tick; each tick
                // schedules the next one 1000 ms later on the same handler.
                resendButton.setText(String.format("%ds", --countdown).toLowerCase());
                countdownHandler.sendEmptyMessageDelayed(300, 1000);
            }
        }
    };
}

/*
 * Sets a new password that is entered twice. Two TextWatchers keep the save button enabled and
 * coloured only while both fields are non-empty. A click compares the fields and, if they match,
 * runs SavePwdTask, which sends the first field to api.bindWechat in the background. Status "1"
 * shows a success toast and closes the screen; any other status shows the server's message.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class EditPwdActivity extends BaseActivity {
    private EditText newPwdEdit;
    private EditText newPwd2Edit;
    private RoundTextView saveButton;

    //跳轉
    public static void start(Context context) {
        Intent intent = new Intent(context, EditPwdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started with startActivity, so no result is returned to the caller.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpwd);
        newPwdEdit = (EditText) findViewById(R.id.newPwdView);
        newPwd2Edit = (EditText) findViewById(R.id.newPwd2View);
        saveButton = (RoundTextView) findViewById(R.id.savebtn);
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new text s is checked for this field, and the other field is read directly.
                // Example: typing "a" here while the second field is empty keeps save disabled.
                if (s.toString().length() > 0 && newPwd2Edit.getText().toString().length() > 0) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPwd2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the first watcher, so whichever field changes last decides the button
                // state from both current lengths.
                if (s.toString().length() > 0 && newPwdEdit.getText().toString().length() > 0) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Equality is checked only on click. Mismatched but non-empty fields still enable
                // the button, and the mismatch is caught here with a dialog.
                if (!newPwd2Edit.getText().toString().equals(newPwdEdit.getText().toString())) {
                    MessageUtil.showMessageDialog(EditPwdActivity.this, "两次密码不一致");
                } else {
                    //提交数据
                    new SavePwdTask(EditPwdActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            }
        });
    }

    /**
     * Colour and enabled state change together: colorAccent when enabled, line_color when
     * disabled. Until a field is first edited, the button's state is whatever the layout gives.
     */
    private void setSaveEnabled(Boolean enabled) {
        if (enabled){
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.colorAccent));
            saveButton.setEnabled(enabled);
        }else {
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.line_color));
            saveButton.setEnabled(enabled);
        }
    }

    private class SavePwdTask extends LoadingTask {
        public SavePwdTask(Context context, int loadingMessageId, int failMessageId) {
            super(context, loadingMessageId, failMessageId);
        }

        /**
         * Sends only newPwdEdit, which equals the second field because the click handler checked
         * both. Exceptions are printed and give a null result.
         */
        public BaseEntry savePassword(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.bindWechat(newPwdEdit.getText().toString());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return savePassword((Void[]) params);
        }

        /**
         * Status "1" shows a toast and finishes the activity; otherwise the server's message is
         * shown in a dialog and the screen stays open.
         */
        public void onPasswordSaved(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(this.context, "修改成功");
                EditPwdActivity.this.finish();
            } else {
                MessageUtil.showMessageDialog(this.context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            onPasswordSaved((BaseEntry) result);
        }
    }
}

/*
 * Collects a real name and a national ID number, checks both locally, then submits them through
 * AppUserApi.bindAccount on a LoadingTask worker. The name must be at least two characters and the
 * ID number must pass IdCardValidator after upper-casing; either failure shows a dialog that
 * returns the user to the offending field. On a status of "1" the shared user info is updated and
 * two EventBus events are posted. The "tag_data" extra given to start then decides which screen
 * opens next and whether this one finishes with RESULT_OK.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.shop.SelShopTypeActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.event.IDNumberInfo;
import com.talrelor.library.NumberKeyboard;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

/**
 * 实名注册
 */
public class ValidateIdCardActivity extends BaseActivity {

    /**
     * Tappable container that acts as the submit control; its click listener runs the whole
     * validation and submission path.
     */
    private View userInfoLayout;

    private EditText bankAccountNameView;

    private EditText accountCodeView;

    /**
     * Custom numeric keyboard built in onCreate inside customkeyboard_rootview; showIdCardKeyboard
     * attaches it to accountCodeView.
     */
    private NumberKeyboard keyboard;

    /**
     * 打开此页面的入口
     */
    public static void start(Context fromContext, int tag) {
        // The tag is stored as "tag_data" and read back in handleVerifyResult to pick the
        // follow-up screen. From an Activity the screen is started for result with request code
        // 666, so the caller receives RESULT_OK when verification succeeds with any tag other than
        // 7; other contexts get a plain start and no result.
        Intent starter = new Intent(fromContext, ValidateIdCardActivity.class);

        starter.putExtra("tag_data", tag);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (fromContext instanceof Activity) {
            ((Activity) fromContext).startActivityForResult(starter, 666);
        }
        else
            fromContext.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_idcard);

        userInfoLayout = this.findViewById(R.id.userInfoLayout);

        bankAccountNameView = (EditText) this.findViewById(R.id.bankAccountNameView);
        accountCodeView = (EditText) this.findViewById(R.id.accountCodeView);
        LinearLayout customKeyBoard = (LinearLayout) findViewById(R.id.customkeyboard_rootview);
        // Built before the touch listener below is attached, so keyboard is already set when the
        // ID field is first pressed.
        keyboard = WebApplication.getInstance().createKeyboard(this, customKeyBoard, getContentView(this));
        accountCodeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to ACTION_DOWN so one tap binds the keyboard once, and returning
                // false leaves the touch unconsumed so the EditText still handles focus and cursor
                // placement itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showIdCardKeyboard();
                }
                return false;
            }
        });

        this.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Length check on the raw, untrimmed text: "A" (length 1) is rejected, "AB"
                // (length 2) passes, and spaces count toward the length.
                if (bankAccountNameView.getText().toString().length() < 2) {
                    MessageUtil.showMessageDialog(ValidateIdCardActivity.this, "姓名必须大于1位", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bankAccountNameView.requestFocus();
                            WebApplication.getInstance().showSoftInput(bankAccountNameView);
                        }
                    });
                    return;
                }
                // Upper-casing first means a final lowercase x is checked as X; the same
                // upper-cased value is what gets sent to the server below.
                if (!IdCardValidator.isValidIdCard(accountCodeView.getText().toString().toUpperCase())) {
                    accountCodeView.requestFocus();
                    MessageUtil.showMessageDialog(ValidateIdCardActivity.this, "身份证号码错误", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showIdCardKeyboard();
                        }
                    });
                    return;
                }

                VerifyIdCardTask verifyIdCardTask = new VerifyIdCardTask(ValidateIdCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                // Parameter order matters: verifyIdCard reads index 0 as the name and index 1 as
                // the upper-cased ID number.
                verifyIdCardTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                        bankAccountNameView.getText().toString(),
                        accountCodeView.getText().toString().toUpperCase()
                });

            }
        });

    }

    /**
     * Runs the bind request off the UI thread under LoadingTask, built with the default loading
     * and failure message strings, and hands the returned entry to handleVerifyResult.
     */
    private class VerifyIdCardTask extends LoadingTask {

        public VerifyIdCardTask(Context context, int msg, int failedMsg) {
            super(context, msg, failedMsg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return verifyIdCard((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleVerifyResult((BaseEntry) result);
        }

        /**
         * Any ExError or other exception is only printed, leaving entry null, so null is the
         * failure value returned to LoadingTask.
         */
        public BaseEntry verifyIdCard(String... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            BaseEntry entry = null;
            try {

                entry = appUserApi.bindAccount(params[0], params[1]);

            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entry;
        }

        public void handleVerifyResult(BaseEntry result) {

            // When bindAccount threw, verifyIdCard returns null and LoadingTask shows the failed
            // message without calling onSuccess, so result is never null here.
            if (result.getStatus().equals("1")) {
                // Marks the cached user as ID-verified and records the submitted name, so later
                // reads of WebApplication's user info see the change.
                WebApplication.getInstance().getUserInfo().setIDStatus(1);
                WebApplication.getInstance().getUserInfo().setIDName(bankAccountNameView.getText().toString());
                // Posts an empty UserDetailInfo, then an IDNumberInfo carrying the name and
                // number, to the default EventBus for any registered subscribers.
                EventBus.getDefault().post(new UserDetailInfo());
                IDNumberInfo idNumberInfo = new IDNumberInfo();
                idNumberInfo.setIDName(bankAccountNameView.getText().toString());
                idNumberInfo.setIDNumber(accountCodeView.getText().toString());
                EventBus.getDefault().post(idNumberInfo);

                // A missing extra counts as tag 1. Tags 1, 3 and 4 open SelShopTypeActivity, 2
                // opens AddBankCardActivity with request code 501, 6 delegates to
                // WebApplication.onIdCardVerified, and other values open nothing here.
                if (getIntent().getIntExtra("tag_data", 1) == 1) {
                    SelShopTypeActivity.start((Context) ValidateIdCardActivity.this);
                }
                if (getIntent().getIntExtra("tag_data", 1) == 2) {
                    AddBankCardActivity.startWithCardFromActivity(ValidateIdCardActivity.this, 501, null, null);
                }
                if (getIntent().getIntExtra("tag_data", 1) == 3) {
                    SelShopTypeActivity.start((Context) ValidateIdCardActivity.this);
                }
                if (getIntent().getIntExtra("tag_data", 1) == 4) {
                    SelShopTypeActivity.start((Context) ValidateIdCardActivity.this);
                }
                if (getIntent().getIntExtra("tag_data", 1) == 6) {
                    WebApplication.getInstance().onIdCardVerified(ValidateIdCardActivity.this);
                }
                // Only this test has an else: tag 7 opens MainTabActivity and leaves this screen
                // open, while every other tag sets RESULT_OK and finishes, after any navigation
                // above. For example, tag 2 starts AddBankCardActivity and then finishes this
                // screen.
                if (getIntent().getIntExtra("tag_data", 1) == 7) {
                    MainTabActivity.start(ValidateIdCardActivity.this);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

            } else {
                // For any status other than "1", the server's message is shown and both fields
                // keep their text for another attempt.
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Shared by the field's touch listener and the invalid-ID dialog, so both paths bind the same
     * keyboard configuration to accountCodeView.
     */
    private void showIdCardKeyboard() {
        WebApplication.getInstance().bindKeyboard(keyboard, accountCodeView, 11);
    }
}

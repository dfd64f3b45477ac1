/*
 * Content of a session expired dialog whose one button sends the user back to login. The click
 * marks the application as logged out, resets DialogHelper and then starts the login flow from the
 * context the view was built with.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.helper.DialogHelper;

/**
 * 会话过期弹窗
 */
public class SessionFailDialogView extends LinearLayout {
    private View loginAppView;

    public SessionFailDialogView(Context context) {
        super(context);
        initView(context);
    }

    public SessionFailDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SessionFailDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.inputview_sessionfail_dialog, this);
        loginAppView = findViewById(R.id.loginAppView);

        loginAppView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is cleared and the dialogs are reset before login starts, so the
                // login flow begins from a logged-out state.
                WebApplication.getInstance().setLoginState(false);
                DialogHelper.reset();
                WebApplication.getInstance().startLogin(context, "", false);
            }
        });
    }
}

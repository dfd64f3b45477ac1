/*
 * Inflates a widget with an invite button. Tapping it loads share details in a background
 * LoadingTask and hands them to ShareHelper. The helper is created only when the widget's context
 * is an Activity. A successful load with status "1" shares the returned avatar, title, content and
 * URL. Any other status shows the server message as a toast.
 */
package com.evrinor.web.widget.keyboardcloud;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;

import java.util.concurrent.Executors;

public class KeyBoardInviteWidget extends LinearLayout {

    private View inviteView;

    /**
     * Null when the context is not an Activity. In that case a successful load shares nothing and
     * shows no message.
     */
    private ShareHelper inviteApi;

    public KeyBoardInviteWidget(Context context) {
        super(context);
        initView(context);
    }

    public KeyBoardInviteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyBoardInviteWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_kb_invite, this);

        inviteView = findViewById(R.id.inviteView);

        if (context instanceof Activity) {
            this.inviteApi = new ShareHelper((Activity) context);
        }

        this.inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new task and runs it on a newly created cached thread pool.
                // The two string resources are the loading and failure messages given to
                // LoadingTask.
                new ShareInfoLoadTask(context, R.string.load_default_msg,
                        R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });
    }

    private class ShareInfoLoadTask extends LoadingTask<Void, BaseEntry<ShareInfo>> {
        public ShareInfoLoadTask(Context context, int messageId, int errorMessageId) {
            super(context, messageId, errorMessageId, false);
        }

        @Override
        public BaseEntry<ShareInfo> doInBackground(Void... voids) {
            AccountApi api = new InviteApiImpl();
            try {
                return api.getShareInfo();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ShareInfo> result) {
            // Status "1" reads all four share fields from the result's data. Any other status
            // shows the server's message as a short toast.
            if (result.getStatus().equals("1")) {

                if (inviteApi != null) {
                    inviteApi.shareToWxFriends(result.getData().getAvatar(),
                            result.getData().getTitle(),
                            result.getData().getContent(),
                            result.getData().getShareUrl());
                }
            } else
                MessageUtil.showShortToast(context, result.getMsg());
        }
    }

}

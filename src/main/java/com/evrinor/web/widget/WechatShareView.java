/*
 * Two-option share sheet with separate ShareInfo records for the session view and the timeline
 * view. A tap shares at once, with no delay, URL-decoding the title and description, then
 * dismisses. Unlike the other share views, it creates ShareHelper and both listeners regardless of
 * the context's type, and takes the image from getIcon().
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WechatShareView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {

    private ShareHelper shareSdk;
    private ShareInfo sessionShareInfo;
    private ShareInfo timelineShareInfo;
    private View sessionShareView;
    private View timelineShareView;

    /**
     * Each ShareInfo must be non-null by the time its view is tapped.
     */
    public WechatShareView(Activity context, ShareInfo sessionShareInfo, ShareInfo timelineShareInfo) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.sharewebchatview, contentContainer);
        this.sessionShareInfo = sessionShareInfo;
        this.timelineShareInfo = timelineShareInfo;
        sessionShareView = findViewById(R.id.sessionShareView);
        timelineShareView = findViewById(R.id.timelineShareView);
        sessionShareView.setOnClickListener(this);
        timelineShareView.setOnClickListener(this);

        this.shareSdk = new ShareHelper(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sessionShareView) {
            try {
                // The title is decoded twice, once for this log line and once for the share call.
                System.out.println("wetchat title:" + URLDecoder.decode(sessionShareInfo.getTitle(), "UTF-8"));
                this.shareSdk.shareWebLinkWxNoFlag(sessionShareInfo.getIcon(),
                        URLDecoder.decode(sessionShareInfo.getTitle(), "UTF-8"),
                        URLDecoder.decode(sessionShareInfo.getDescription(), "UTF-8"),
                        sessionShareInfo.getWebpageUrl());
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a required charset, so this catch only satisfies the checked signature.
                // A malformed escape throws IllegalArgumentException, which is not caught.
                e.printStackTrace();
            }

            // Runs after the share call returns, or after the caught exception.
            dismiss();
        } else if (v.getId() == R.id.timelineShareView) {
            try {
                // The timeline view shares through shareToWxFriends, while the session view uses
                // the no-flag link call.
                this.shareSdk.shareToWxFriends(timelineShareInfo.getIcon(),
                        URLDecoder.decode(timelineShareInfo.getTitle(), "UTF-8"),
                        URLDecoder.decode(timelineShareInfo.getDescription(), "UTF-8"),
                        timelineShareInfo.getWebpageUrl());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dismiss();
        }
    }
}

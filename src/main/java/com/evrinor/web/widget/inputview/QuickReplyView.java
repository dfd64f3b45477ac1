/*
 * The quick-reply tab of the input panel: a paged list of text quick replies. Its bottom button
 * opens the management screen to add a new reply. Each refresh first marks the quick-reply data as
 * refreshed in stored state, then reloads the list.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.quickreply.QuickReplyManageActivity;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewQuickReplyListView;

public class QuickReplyView extends LinearLayout {

    private InputViewQuickReplyListView quickReplyListView;
    private Boolean isFirstLoad=true;
    public QuickReplyView(Context context) {
        super(context);

        inflate(context, com.evrinor.web.R.layout.inputview_quickreplyview, this);

        quickReplyListView = (InputViewQuickReplyListView) findViewById(com.evrinor.web.R.id.quickReplyListView);

        quickReplyListView.setBottomClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application-wide manage type and position are set before the activity
                // starts, so it reads them on launch.
                WebApplication.getInstance().setQuickReplyManageType(1);
                WebApplication.getInstance().setQuickReplyManagePosition(0);
                //新增
                QuickReplyManageActivity.start(getContext(), true);
            }
        });
    }

    /**
     * Always loads text quick replies of the quick-text scene; `clearExperience` is passed to the
     * list's `loadPage` unchanged.
     */
    private void loadData(Boolean clearExperience) {
        quickReplyListView.loadPage(QuickReplyInfo.SCENE_QUICKTXT, QuickReplyInfo.TYPE_TXT, clearExperience);
    }
    /**
     * Clears the first-load flag and does a refresh with reset set to true.
     */
    public void resetAndLoad(){
        isFirstLoad=false;
        refresh(true);
    }

    /**
     * The refresh is marked in stored state before the load starts, even if the load later fails.
     */
    public void refresh(Boolean reset) {
        ActivityUtils.markQuickReplyRefreshed(getContext());

        loadData(reset);
    }
}

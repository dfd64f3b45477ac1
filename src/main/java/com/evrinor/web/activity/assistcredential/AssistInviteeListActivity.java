/*
 * Shows the invitee list as a pull-to-refresh view: onCreate starts the first load with a loading
 * dialog, and each resume, including the first, calls initPageParams on the list.
 */
package com.evrinor.web.activity.assistcredential;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.AssistInviteePtrListView;

/**
 * @描述 我的协助邀请
 */

public class AssistInviteeListActivity extends BaseActivity {

    AssistInviteePtrListView inviteeListView;
    CustomButtonTop actionBar;

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,AssistInviteeListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task is brought back and the
        // activities above it are closed, rather than a second copy being added.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inviteeListView.initPageParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistinvitee);
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        inviteeListView = (AssistInviteePtrListView)findViewById(R.id.ptrlistview);
        inviteeListView.reloadWithDialog();
    }

}

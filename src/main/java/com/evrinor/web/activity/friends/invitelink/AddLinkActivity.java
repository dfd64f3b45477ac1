/*
 * Lets the user create an invite link for a named customer in a chosen group, then share it. A
 * name comes from the text field and a group from a popup. Pressing the action-bar menu button
 * checks both, passes the name to the share image view, and runs CreateLinkTask, which calls the
 * invite-link API off the main thread. On a success status, the returned link detail and a
 * screenshot bitmap of the share view go to ShareHelper and the screen closes; otherwise the
 * server's message is shown in a dialog.
 */
package com.evrinor.web.activity.friends.invitelink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.InviteLinkApi;
import com.evrinor.web.api.impl.FriendInviteLinkApiImpl;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.CustomerGroupPopup;
import com.evrinor.web.widget.friends.invitelink.ScreenInviteLinkShareImageView;

import java.util.concurrent.Executors;

public class AddLinkActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private View groupLayoutView;
    private TextView groupNameTextView;
    private EditText friendNameEditText;
    private ScreenInviteLinkShareImageView shareImageView;

    private CustomerGroupPopup groupSelectDialog;
    /**
     * Group picked in the popup. It stays null until the user selects one, and the menu button
     * will not start link creation while it is null.
     */
    private GroupInfo selectedGroup;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddLinkActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // cleared instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addfriendinvitelink);

        actionBar = (CustomButtonTop) this.findViewById(R.id.action_bar);
        groupLayoutView = this.findViewById(R.id.groupLayout);
        groupNameTextView = (TextView) this.findViewById(R.id.groupNameView);
        friendNameEditText = (EditText) this.findViewById(R.id.friendNameView);
        shareImageView = (ScreenInviteLinkShareImageView) this.findViewById(R.id.screenInviteLinkShareView);

        groupSelectDialog = new CustomerGroupPopup(this);
        groupSelectDialog.setPermissionMode(true);
        groupSelectDialog.setOnGroupSelectListener(new CustomerGroupPopup.GroupSelectListener() {
            @Override
            public void onGroupSelected(GroupInfo group) {
                // The choice is stored, shown in the label, and handed back to the popup by GUID
                // so it can mark the current group the next time it opens.
                selectedGroup = group;
                groupNameTextView.setText(selectedGroup.getGroupName());
                groupSelectDialog.setCurrentGroup(selectedGroup.getGroupGUID());
            }
        });

        groupLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing guard keeps repeated taps from calling show again while the popup
                // is already open.
                if (groupSelectDialog != null && !groupSelectDialog.isShowing()) {
                    groupSelectDialog.show();
                }
            }
        });


        actionBar.setMenuButtonText("完成");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. An empty name shows a prompt dialog, a missing group
                // reopens the picker through performClick, and only when both are set does link
                // creation start.
                if (TextUtils.isEmpty(friendNameEditText.getText().toString())) {
                    MessageUtil.showMessageDialog(AddLinkActivity.this, "请输入客户名称");
                }
                else if (selectedGroup == null) {
                    groupLayoutView.performClick();
                }
                else {
                    // The name goes into the share image view before the task starts, so the
                    // screenshot taken after a successful request already shows it.
                    shareImageView.setParams(friendNameEditText.getText().toString());
                    // Each press builds a new cached thread pool for the task. The Void array is
                    // empty because the request reads its inputs straight from the activity's
                    // fields.
                    new CreateLinkTask(AddLinkActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            }
        });
    }

    /**
     * Inner (non-static) class, so it can read the activity's text field and selected group and
     * call finish on it.
     */
    private class CreateLinkTask extends LoadingTask {

        public CreateLinkTask(Context context, int loadingText, int failText) {
            super(context, loadingText, failText);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestLink((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onLinkCreated((BaseEntry) result);
        }

        /**
         * Runs on the background thread and reads the name field and the selected group's GUID at
         * that moment. Any ExError or other exception is printed, and null is returned instead of
         * a response.
         */
        public BaseEntry<InviteLinkDetailInfo> requestLink(Void... values) {
            InviteLinkApi api = new FriendInviteLinkApiImpl();
            try {
                return api.addLink(friendNameEditText.getText().toString(), selectedGroup.getGroupGUID());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return  null;
        }

        public void onLinkCreated(BaseEntry<InviteLinkDetailInfo> result) {
            // Only the status string "1" counts as success and leads to sharing and closing the
            // screen.
            if (result.getStatus().equals("1")) {
                ShareHelper shareHelper = new ShareHelper(AddLinkActivity.this);
                shareHelper.shareInviteLink(result.getData(), shareImageView.getScreenShotBitmap());

                finish();
            }
            else {
                MessageUtil.showMessageDialog(this.context, result.getMsg());
            }
        }
    }
}

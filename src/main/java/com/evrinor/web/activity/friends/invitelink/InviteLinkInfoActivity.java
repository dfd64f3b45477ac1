/*
 * Shows one invite link's details and lets the user share or delete it. showById fetches the full
 * detail by GUID with LoadLinkTask and, on success, opens this screen through start, which passes
 * the detail as a serializable extra under "tag_data". onCreate reads that extra back and fills
 * the labels. Delete asks for confirmation and runs DeleteLinkTask, which closes the screen on a
 * success status. Share hands the detail and a screenshot of the share image view to ShareHelper.
 */
package com.evrinor.web.activity.friends.invitelink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.friends.invitelink.ScreenInviteLinkShareImageView;

import java.util.concurrent.Executors;

public class InviteLinkInfoActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private TextView groupNameView;
    private TextView friendNameView;
    private TextView createNameView;
    private TextView timeView;
    private TextView statusView;
    private TextView deleteView;
    private ScreenInviteLinkShareImageView screenShotView;
    private View shareView;

    /**
     * Detail read from the launch intent in onCreate. The labels, the share button and
     * DeleteLinkTask all read it.
     */
    private InviteLinkDetailInfo linkInfo;

    /**
     * Only the summary's GUID is used here. The screen itself opens only after the detail request
     * returns with a success status.
     */
    public static void showById(Context context, InviteLinkInfo linkInfo) {
        new LoadLinkTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{linkInfo.getGuid()});
    }

    public static void start(Context context, InviteLinkDetailInfo linkInfo) {
        Intent inviteLinkInfoActivity = new Intent(context, InviteLinkInfoActivity.class);
        inviteLinkInfoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This key must match the one read back in onCreate.
        inviteLinkInfoActivity.putExtra("tag_data", linkInfo);
        context.startActivity(inviteLinkInfoActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friendinvitelinkinfo);

        actionBar = (CustomButtonTop) this.findViewById(R.id.action_bar);
        groupNameView = (TextView) this.findViewById(R.id.groupNameView);
        friendNameView = (TextView) this.findViewById(R.id.friendNameView);
        createNameView = (TextView) this.findViewById(R.id.createNameView);
        timeView = (TextView) this.findViewById(R.id.timeView);
        statusView = (TextView) this.findViewById(R.id.statusView);
        deleteView = (TextView) this.findViewById(R.id.delView);
        shareView = this.findViewById(R.id.shareView);
        screenShotView = (ScreenInviteLinkShareImageView) this.findViewById(R.id.screenInviteLinkShareView);

        // The cast requires the extra to be an InviteLinkDetailInfo; start is the method in this
        // file that puts one there.
        linkInfo = (InviteLinkDetailInfo) getIntent().getSerializableExtra("tag_data");

        groupNameView.setText(linkInfo.getGroupName());
        friendNameView.setText(linkInfo.getFriendName());
        createNameView.setText(linkInfo.getCreateUserName());
        timeView.setText(linkInfo.getATime());
        statusView.setText(linkInfo.getStatusStr());

        // The delete action is hidden when the status equals 1 and shown for any other value. 1 is
        // the code the list screen uses for its activated filter.
        if (linkInfo.getStatus() == 1) {
            deleteView.setVisibility(View.GONE);
        }
        else {
            deleteView.setVisibility(View.VISIBLE);
        }

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener runs the delete after the user confirms. The second is empty,
                // so cancelling starts no request.
                MessageUtil.showMessageDialog(InviteLinkInfoActivity.this, "确认删除此链接?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DeleteLinkTask(InviteLinkInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper shareHelper = new ShareHelper(InviteLinkInfoActivity.this);
                shareHelper.shareInviteLink(linkInfo, screenShotView.getScreenShotBitmap());
            }
        });

        // The friend name goes into the share view so the screenshot taken by the share button
        // shows it.
        screenShotView.setParams(linkInfo.getFriendName());
    }

    /**
     * Static, unlike DeleteLinkTask, because static showById starts it before any instance of this
     * screen exists. It therefore depends only on the context handed to its constructor.
     */
    private static class LoadLinkTask extends LoadingTask {
        public LoadLinkTask(Context context, int loadingText, int failText) {
            super(context, loadingText, failText);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestDetail((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onDetailLoaded((BaseEntry) result);
        }

        /**
         * params[0] is the GUID passed by showById. Exceptions are printed, and null is returned
         * instead of a response.
         */
        public BaseEntry<InviteLinkDetailInfo> requestDetail(String... params) {
            InviteLinkApi api = new FriendInviteLinkApiImpl();
            try {
                return api.getDetail(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return  null;
        }

        public void onDetailLoaded(BaseEntry<InviteLinkDetailInfo> result) {
            // Only the status string "1" counts as success and opens the detail screen.
            if (result.getStatus().equals("1")) {
                // context is the context handed to the constructor; the new screen is opened from
                // it.
                InviteLinkInfoActivity.start(context, result.getData());
            }
            else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Inner class, so it can read the current link's GUID and call finish on this activity.
     */
    private class DeleteLinkTask extends LoadingTask {
        public DeleteLinkTask(Context context, int loadingText, int failText) {
            super(context, loadingText, failText);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestDelete((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onDeleted((BaseEntry) result);
        }

        public BaseEntry<InviteLinkDetailInfo> requestDelete(Void... values) {
            InviteLinkApi api = new FriendInviteLinkApiImpl();
            try {
                // Deletes by the GUID of the detail shown on screen. As in the other tasks, a
                // failure is printed and null is returned.
                return api.delLink(linkInfo.getGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return  null;
        }

        public void onDeleted(BaseEntry<InviteLinkDetailInfo> result) {
            // A success status closes this screen; any other status shows the server message and
            // leaves the screen open.
            if (result.getStatus().equals("1")) {
                finish();
            }
            else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

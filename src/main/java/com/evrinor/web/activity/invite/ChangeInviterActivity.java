/*
 * Lets a user pick a different inviter for a shop and then submit the shop for audit. start passes
 * only the shop id, so the inviter from "tag_data" begins as null and the view stays empty. The
 * switch button opens the inviter search with request 305, and its result replaces the inviter and
 * refreshes the view. The apply button runs SwitchInviterTask, which changes the inviter if one
 * was picked and then applies for audit. Status "1" opens the success screen and closes this one,
 * and any other status shows the server message in a dialog.
 */
package com.evrinor.web.activity.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.ApplyAuditCredentialSuccessActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

public class ChangeInviterActivity extends BaseActivity {
    private View applyView;
    private RoundTextView switchView;
    private CircleImageView avatarView;
    private TextView nameView;

    private InviterInfo inviter;
    /**
     * Sent to the audit request; it is 0 when the extra is missing.
     */
    private int shopId;

    public static void start(Activity context, int shopId) {
        Intent intent = new Intent(context, ChangeInviterActivity.class);
        intent.putExtra("tag_shopid", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrinor.web.R.layout.activity_changeinviter);

        applyView = findViewById(com.evrinor.web.R.id.applyView);
        switchView = (RoundTextView)findViewById(com.evrinor.web.R.id.switchView);
        avatarView = (CircleImageView)findViewById(com.evrinor.web.R.id.avatarView);
        nameView = (TextView)findViewById(com.evrinor.web.R.id.nameView);

        inviter = (InviterInfo)getIntent().getSerializableExtra("tag_data");
        shopId = getIntent().getIntExtra("tag_shopid", 0);

        showInviter();

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 305 must match the check in onActivityResult.
                SearchInviterActivity.start(ChangeInviterActivity.this, 305);
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop id is the task's single parameter and becomes params[0]; each tap
                // creates a new cached thread pool for the task.
                new SwitchInviterTask(ChangeInviterActivity.this, com.evrinor.web.R.string.load_default_msg, com.evrinor.web.R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{Integer.valueOf(shopId)});
            }
        });
    }

    /**
     * Fills the avatar and name from the current inviter, and leaves them empty while there is
     * none (start passes no inviter); it is called again after a new inviter is picked.
     */
    private void showInviter() {
        if (inviter == null) {
            return;
        }
        Picasso.get().load(inviter.getAvatar()).into(avatarView);
        nameView.setText(inviter.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 305) {
            // The picked inviter arrives under the "android.intent.extra.CC" key and replaces the
            // current one.
            inviter = (InviterInfo)data.getSerializableExtra("android.intent.extra.CC");
            showInviter();
        }
    }

    /**
     * An inner class, so it reads the activity's inviter and shopId fields from its background
     * thread.
     */
    private class SwitchInviterTask extends LoadingTask {
        public SwitchInviterTask(Context context, int loadingmessage, int cancelmessage) {
            super(context, loadingmessage, cancelmessage);
        }

        public BaseEntry switchInviter(Integer... params) {
            AppUserApi api = new AppUserApiImpl();
            BaseEntry entry = null;
            try {
                // The change request is only sent when an inviter with a positive shop id has been
                // chosen; a refused change is returned as it is, so handleResult shows its message.
                if (inviter != null && inviter.getShopId() > 0) {
                    InviteApiImpl inviteApi = new InviteApiImpl();
                    BaseEntry changed = inviteApi.changeInviter(shopId, inviter.getShopId());
                    if (!changed.getStatus().equals("1")) return changed;
                }

                // Otherwise the returned entry comes from applyToAudit with the shop id as a
                // string, so that response decides success in handleResult.
                entry = api.applyToAudit("" + params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null if either call threw; LoadingTask then does not call onSuccess.
            return entry;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast holds because the apply click passes an Integer array.
            return switchInviter((Integer[])params);
        }

        public void handleResult(BaseEntry result) {
            // Status "1" means success for both the inviter change and the audit request.
            if (result.getStatus().equals("1")) {
                ApplyAuditCredentialSuccessActivity.start(context);
                ChangeInviterActivity.this.finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry)result);
        }
    }
}

/*
 * Shows another user's profile with up to two actions: sending an assist-credential invite by
 * account id and binding an invite relation by shop id. Two 0/1 flags on the AssistantUserInfo
 * extra decide in showActions which buttons appear. Each task's success handler recolors the
 * matching label, sets the flag it completed to 0 and hides buttons. A finish view, hidden at
 * first, appears when the invite succeeds or when a bind succeeds with no invite left to send, and
 * it closes the screen.
 */
package com.evrinor.web.activity.assistcredential;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.ResponseModel.user.AssistantUserInfo;
import com.evrinor.web.util.MessageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

public class AssistAccountAndServiceActivity extends BaseActivity {

    private CircleImageView avatarView;
    private TextView nameView;

    private TextView rebindLabelView;
    private TextView assistLabelView;
    private RoundTextView actionButton;
    private View finishView;
    private View rebindButton;

    private AssistantUserInfo assistantInfo;

    public static void start(Context context, AssistantUserInfo relation) {
        context.startActivity(createIntent(context, relation));
    }

    /**
     * The profile travels as a Serializable extra under "tag_data", which onCreate reads back.
     * CLEAR_TOP clears the activities above an existing instance of this screen in the task.
     */
    public static Intent createIntent(Context context, AssistantUserInfo relation) {
        Intent intent = new Intent(context, AssistAccountAndServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", relation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistaccountandservice);

        this.avatarView = (CircleImageView) findViewById(R.id.avatarView);
        this.nameView = (TextView) findViewById(R.id.nameView);
        this.rebindLabelView= (TextView) findViewById(R.id.rebindServiceLabelView);
        this.assistLabelView= (TextView) findViewById(R.id.assistLabelView);
        this.actionButton = (RoundTextView)findViewById(R.id.btnView);
        this.finishView = findViewById(R.id.finishView);
        this.rebindButton = findViewById(R.id.btnRebindServiceView);

        this.assistantInfo = (AssistantUserInfo)getIntent().getSerializableExtra("tag_data");

        Picasso.get().load(this.assistantInfo.getAvatar()).into(this.avatarView);
        this.nameView.setText(this.assistantInfo.getName());

        showActions();

        this.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts its own loading task on a new cached thread pool; the button
                // stays visible until a task succeeds.
                new StartAssistTask(AssistAccountAndServiceActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        this.rebindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new BindRelationTask(AssistAccountAndServiceActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        this.finishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AssistAccountAndServiceActivity.this.finish();
            }
        });
    }

    // 根据对方能否协助认证、能否绑定邀请关系显示对应按钮
    private void showActions() {
        // The finish view starts hidden whatever the flags say, and only a success handler shows
        // it. A flag of 1 shows its button; any other value hides the button and puts an
        // explanatory text in the matching label.
        this.finishView.setVisibility(View.GONE);

        if(this.assistantInfo.getCanAssistInCredential() == 1) {
            this.actionButton.setVisibility(View.VISIBLE);
        }else{
            this.assistLabelView.setText("已有正在进行的协助认证");
            this.actionButton.setVisibility(View.GONE);
        }

        if(this.assistantInfo.getCanBindRelation() == 1) {
            this.rebindButton.setVisibility(View.VISIBLE);
        }else{
            this.rebindLabelView.setText("对方已有邀请关系");
            this.rebindButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class StartAssistTask extends LoadingTask {

        public StartAssistTask(Context context, int loadingMsg, int cancelMsg) {
            super(context, loadingMsg, cancelMsg);
        }

        @Override
        public Object doInBackground(Object[] p) {
            return this.request((Void[])p);
        }

        @Override
        public void onSuccess(Object result) {
            this.handleResult((BaseEntry<Account>)result);
        }

        public BaseEntry<Account> request(Void... params) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();

            try {
                // Invites by the user's account id; an exception is printed and yields null.
                BaseEntry<Account> result = api.invite(assistantInfo.getAccountId());
                return result;
            }
            catch (ExError e) {
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<Account> result) {
            // A successful invite also marks the relation label as bound when binding was allowed,
            // so both labels turn the highlight color together. Both buttons hide at once, and
            // only the assist flag is set to 0. Other response statuses show the server message in
            // a dialog and leave the buttons in place.
            if(result.getStatus().equals("1")){
                assistLabelView.setText("协助认证发起成功");
                assistLabelView.setTextColor(AssistAccountAndServiceActivity.this.getResources().getColor(R.color.colorffa622));
                if(assistantInfo.getCanBindRelation() == 1) {
                    rebindLabelView.setText("邀请关系绑定成功");
                    rebindLabelView.setTextColor(AssistAccountAndServiceActivity.this.getResources().getColor(R.color.colorffa622));
                }

                assistantInfo.setCanAssistInCredential(0);
                actionButton.setVisibility(View.GONE);

                rebindButton.setVisibility(View.GONE);

                finishView.setVisibility(View.VISIBLE);
            }else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private class BindRelationTask extends LoadingTask {

        public BindRelationTask(Context context, int loadingMsg, int cancelMsg) {
            super(context, loadingMsg, cancelMsg);
        }

        @Override
        public Object doInBackground(Object[] p) {
            return this.request((Void[])p);
        }

        @Override
        public void onSuccess(Object result) {
            this.handleResult((BaseEntry<Account>)result);
        }

        public BaseEntry<Account> request(Void... params) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();

            try {
                // The shop id is turned into its decimal string, so shop 42 is sent as "42".
                BaseEntry<Account> result = api.inviteBindRelation(""+assistantInfo.getShopId());
                return result;
            }
            catch (ExError e) {
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<Account> result) {
            // On success the bind flag drops to 0 and its button hides. The finish view shows only
            // when the assist flag is already 0, either from the start or after a successful
            // invite. With canAssistInCredential still 1, it stays hidden until StartAssistTask
            // succeeds.
            if(result.getStatus().equals("1")){
                rebindLabelView.setText("邀请关系绑定成功");
                rebindLabelView.setTextColor(AssistAccountAndServiceActivity.this.getResources().getColor(R.color.colorffa622));


                assistantInfo.setCanBindRelation(0);

                rebindButton.setVisibility(View.GONE);

                if(assistantInfo.getCanAssistInCredential() == 0) {
                    finishView.setVisibility(View.VISIBLE);
                }
            }else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

/*
 * Shows one Account's service binding and lets the user agree to it, request it for a shop, or
 * close the screen. showStatus picks the avatar, name, message and button label from whether the
 * logged-in user is the helper and from the account's status, and the click handler chooses its
 * action by reading that label back. AcceptRebindTask and ShopRebindTask send their request off
 * the UI thread and, on status "1", replace the shared account field and redraw. While the
 * logged-in helper waits, StatusPollTask re-fetches the account every 5 seconds until its status
 * becomes 1 or onDestroy cancels it.
 */
package com.evrinor.web.activity.assistcredential;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

/**
 * 重新绑定服务关系
 */
public class RebindServiceActivity extends BaseActivity {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private RoundTextView actionButton;
    private StatusPollTask pollTask;
    /**
     * Read by showStatus, the click handler's first two actions and all three tasks; tasks replace
     * it with the server's copy on success, so it can differ from the Account still held in the
     * intent.
     */
    private Account account;
    public static void start(Context context, Account account, Boolean golist) {
        // The display name is replaced by getStarLastName before the account is put in the intent,
        // which also changes the caller's object.
        account.setName(account.getStarLastName());
        Intent intent = createIntent(context, account, golist);
        context.startActivity(intent);

    }

    public static Intent createIntent(Context context, Account account, Boolean golist) {
        Intent intent = new Intent(context, RebindServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Read back with getSerializableExtra; tag_golist decides whether closing a screen opened
        // with account id 0 reopens the invite list.
        intent.putExtra("tag_accountdata", account);
        intent.putExtra("tag_golist", golist);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebindservice);
        avatarView = (CircleImageView)findViewById(R.id.avatarView);
        nameView = (TextView)findViewById(R.id.nameView);
        contentView = (TextView)findViewById(R.id.contentView);
        actionButton = (RoundTextView) findViewById(R.id.btnView);
        account = (Account)getIntent().getSerializableExtra("tag_accountdata");
        Picasso.get().load(account.getAvatar()).into(avatarView);
        nameView.setText(account.getName());
        showStatus();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label picks the action, so the label text set in showStatus and the
                // strings compared here must stay identical.
                if(actionButton.getText().toString().equals("同意")){
                    AcceptRebindTask bindSP = new AcceptRebindTask(RebindServiceActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg);
                    bindSP.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }else if(actionButton.getText().toString().equals("绑定邀请关系")){
                    ShopRebindTask bindSP = new ShopRebindTask(RebindServiceActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg);
                    bindSP.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }else{
                    // Reads the account from the intent, not the field, so the id-0 check sees the
                    // account the screen was opened with even after a task replaced the field.
                    Account account = (Account)getIntent().getSerializableExtra("tag_accountdata");
                    if(account.getId() == 0 && getIntent().getBooleanExtra("tag_golist",false)){
                        AssistInviteListActivity.start(RebindServiceActivity.this);
                    }
                    finish();

                }
            }
        });
    }
    private void  showStatus(){
        // An id of 0 leaves the message and button as they were before this call.
        if(account.getId() != 0){
            // When the logged-in user is the helper, status 0 shows the waiting message and starts
            // polling, any other status says binding is not possible; both end with the "完成"
            // button. Otherwise the helper's avatar and name are shown and status 0 offers "同意".
            if(account.getHelperAccountId() == WebApplication.getInstance().getUserInfo().getAccountId()){
                if(account.getStatus() == 0){
                    contentView.setText("已成功向客户发起申请，请等待客户回应");
                    pollTask = new StatusPollTask();
                    pollTask.executeOnExecutor(Executors.newCachedThreadPool());
                }else{
                    contentView.setText("对方已有邀请关系，无法绑定");
                }
                actionButton.setText("完成");
            }else{
                Picasso.get().load(account.getHelperAvatar()).into(avatarView);
                nameView.setText(account.getHelperName());
                if(account.getStatus() == 0){
                    contentView.setText(account.getHelperName()+"申请绑定服务关系");
                    actionButton.setText("同意");
                }else{
                    contentView.setText("已同意"+account.getHelperName()+"的申请");
                    actionButton.setText("完成");
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop sees the flag only at its next check, so one more request and up to 5000 ms of
        // sleep can still run after this.
        if(pollTask != null){
            pollTask.cancel();
            pollTask = null;
        }
    }
    private class ShopRebindTask extends LoadingTask {
        public ShopRebindTask(Context context,int msgId,int cancalMsgId){
            super(context,msgId,cancalMsgId);
        }
        public BaseEntry<Account> requestShopRebind(Void... params) {
            AssistInCredentialApi accountApi = new AssistInCredentialApiImpl();
            try {
                // Requests the binding by the account's shop id; exceptions are printed and null
                // is returned.
                BaseEntry<Account> userInfoResultDm = accountApi.inviteBindRelation(account.getShopId());
                return userInfoResultDm;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestShopRebind((Void[])objects);
        }

        @Override
        public void onSuccess(Object result) {
            onShopRebound((BaseEntry<Account>)result);
        }

        public void onShopRebound(BaseEntry<Account> result){
            // On status "1" the screen closes right after redrawing, and onDestroy then cancels
            // any poll that showStatus started; any other status shows the server's message and
            // keeps the screen open.
            if(result.getStatus().equals("1")){
                account = result.getData();
                showStatus();
                finish();
            }else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    };

    private class AcceptRebindTask extends LoadingTask {
        public AcceptRebindTask(Context context,int msgId,int cancalMsgId){
            super(context,msgId,cancalMsgId);
        }
        public BaseEntry<Account> requestAccept(Void... params) {
            AssistInCredentialApi accountApi = new AssistInCredentialApiImpl();
            try {
                // Agrees by account id; exceptions are printed and null is returned.
                BaseEntry<Account> userInfoResultDm = accountApi.agreeBindRelation(account.getId());
                return userInfoResultDm;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
             return requestAccept((Void[])objects);
        }

        @Override
        public void onSuccess(Object result) {
            onAccepted((BaseEntry<Account>)result);
        }

        public void onAccepted(BaseEntry<Account> result){
            // The screen stays open, so showStatus redraws it from the server's account; e.g.
            // status 1 for another helper sets the label to "完成", and the next click closes the
            // screen.
            if(result.getStatus().equals("1")){
                account = result.getData();
                showStatus();
            }else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    };

    private class StatusPollTask extends AsyncTask<Void, BaseEntry<Account>, Void> {
        /**
         * Set by cancel, from onDestroy or handleStatus, and checked at the top of each loop pass.
         */
        private Boolean cancelled=false;

        public void cancel(){
            cancelled=true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            AssistInCredentialApi accountApi = new AssistInCredentialApiImpl();
            // One request per pass, then a 5000 ms wait; a failed request publishes nothing but
            // still waits, and an interrupted sleep is printed and the loop goes on.
            while (!cancelled) {
                try {
                    BaseEntry<Account> userInfoResultDm = accountApi.getByHelper(account.getId());
                    publishProgress(userInfoResultDm);
                } catch (ExError exError) {
                    exError.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(BaseEntry<Account>[] values) {
            handleStatus(values);
        }

        protected void handleStatus(BaseEntry<Account>... values) {
            // A null entry, a status other than "1" or an account status other than 1 leaves
            // everything as is; status 1 replaces the field, redraws the views and stops the loop.
            super.onProgressUpdate(values);
            BaseEntry<Account> result = values[0];
            if (result == null)
                return;
            if(result.getStatus().equals("1") && result.getData().getStatus() == 1){
                account = result.getData();
                showStatus();
                cancel();
            }
        }
    }
}

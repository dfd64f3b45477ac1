/*
 * Shows one assist-credential record from either side and lets the user act on it. onCreate reads
 * the Account extra and draws its avatar and name; showStatus then picks the text and button label
 * by whether the logged-in user is the helper and whether the record's status is 0. The click
 * handler dispatches on that label to an agree task, an invite task or closing the screen. While
 * the helper waits on a status-0 record, a background loop polls the record every five seconds
 * until it turns 1 or onDestroy stops it. Each task writes its new record into the shared account
 * field and redraws through showStatus.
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
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.util.MessageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

public class AssistAccountActivity extends BaseActivity {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private RoundTextView actionButton;

    private Account account;

    private StatusPollTask statusPollTask;

    public static void start(Context context, Account data,Boolean goToList) {
        context.startActivity(createIntent(context, data,goToList));
    }

    /**
     * If this screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP clears the activities above
     * it instead of stacking another copy. The Boolean is stored under "tag_golist" and read back
     * in the click handler with false as its default.
     */
    public static Intent createIntent(Context context, Account data,Boolean golist) {
        Intent intent = new Intent(context, AssistAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", data);
        intent.putExtra("tag_golist",golist);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistaccount);

        this.avatarView = (CircleImageView) findViewById(R.id.avatarView);
        this.nameView = (TextView) findViewById(R.id.nameView);
        this.contentView = (TextView) findViewById(R.id.contentView);
        this.actionButton = (RoundTextView)findViewById(R.id.btnView);

        this.account = (Account)getIntent().getSerializableExtra("tag_data");

        // The record's own avatar and name are drawn first; showStatus replaces them with the
        // helper's when the viewer is not the helper.
        Picasso.get().load(this.account.getAvatar()).into(this.avatarView);
        this.nameView.setText(this.account.getName());

        showStatus();

        this.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button label alone selects the action, so these strings must match the
                // labels set in showStatus exactly.
                if(actionButton.getText().toString().equals("同意协助认证")){
                    // Each click starts a new loading task on a fresh cached thread pool. The id
                    // the task sends is read from the account field when its request runs.
                    new AgreeAssistTask(AssistAccountActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }else if(actionButton.getText().toString().equals("发起协助认证")){
                    new InitiateAssistTask(AssistAccountActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }else{
                    // Reads the record passed at launch, not the account field the tasks update.
                    // Only a record with id 0 opened with tag_golist true goes on to the invite
                    // list before this screen closes.
                    Account item = (Account)getIntent().getSerializableExtra("tag_data");
                    if(item.getId() == 0 && getIntent().getBooleanExtra("tag_golist",false)){
                        AssistInviteListActivity.start(AssistAccountActivity.this);
                    }

                    AssistAccountActivity.this.finish();
                }
            }
        });
    }

    // 根据当前账号是否为协助方，刷新头像、提示文字和按钮
    private void showStatus() {
        // A record with id 0 changes nothing here. Otherwise the helper's account id is compared
        // with the logged-in user's. The helper sees a waiting or approved message with a done
        // button; the other party sees the helper's picture with either an agree button (status 0)
        // or an agreed message.
        if(this.account.getId() != 0) {
            if(this.account.getHelperAccountId() == WebApplication.getInstance().getUserInfo().getAccountId()) {
                if (this.account.getStatus() == 0) {
                    this.contentView.setText("已向客户发起协助认证，请等待客户回应");
                    // Polling starts only on the helper's side while the record is still at status
                    // 0. The task reference is kept so that onDestroy can stop it.
                    statusPollTask = new StatusPollTask();
                    statusPollTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                } else {
                    this.contentView.setText("您协助认证的企业已通过审核");
                }
                this.actionButton.setText("完成");
            }else{
                Picasso.get().load(this.account.getHelperAvatar()).into(this.avatarView);
                this.nameView.setText(this.account.getHelperName());

                if (this.account.getStatus() == 0) {
                    this.contentView.setText(this.account.getHelperName()  + "请求协助您进行企业认证");
                    this.actionButton.setText("同意协助认证");
                }else{
                    this.contentView.setText("已同意示例平台的协助认证请求");
                    this.actionButton.setText("完成");
                }
            }
        }
    }

    // 每5秒查询一次认证状态，直到对方同意或页面销毁
    private class StatusPollTask extends AsyncTask<Void, BaseEntry<Account>, Void> {

        /**
         * The loop checks this flag at the top of each pass. cancel only sets it, so the loop ends
         * after the current request and its five-second sleep.
         */
        private Boolean cancelled = false;
        public void cancel() {
            cancelled = true;
        }

        @Override
        protected Void doInBackground(Void... v) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();
            // A request that throws only prints its stack trace and the loop keeps going; only the
            // flag ends polling. Each pass sleeps 5000 ms, so the record is checked about every
            // five seconds.
            while (!cancelled) {
                try {
                    BaseEntry<Account> entry = null;
                    entry = api.getByHelper(account.getId());

                    publishProgress(entry);
                }
                catch (ExError e) {
                    e.printStackTrace();
                }catch (Exception ex){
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
        protected void onProgressUpdate(BaseEntry<Account>[] p) {
            super.onProgressUpdate(p);

            BaseEntry<Account> entry = p[0];

            // Only an entry with response status "1" whose record status is 1 counts as agreed. A
            // null entry, another response status or a record still at 0 leaves everything as it
            // is, and polling continues.
            if(entry!=null && entry.getStatus().equals("1")){
                if(entry.getData().getStatus() == 1){
                    account = entry.getData();
                    // Re-running showStatus with status 1 ends in the "done" branch, so no new poll
                    // task is started.
                    showStatus();
                    cancel();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the poll flag so the background loop exits after its current pass, then drops the
        // reference.
        super.onDestroy();

        if(statusPollTask != null){
            statusPollTask.cancel();
            statusPollTask = null;
        }
    }

    private class InitiateAssistTask extends LoadingTask {

        public InitiateAssistTask(Context context, int loadingMsg, int cancelMsg) {
            super(context, loadingMsg, cancelMsg);
        }

        @Override
        public Object doInBackground(Object[] p) {
            // Callers in this file run the task with new Void[0], which is the array this cast
            // expects.
            return this.request((Void[])p);
        }

        @Override
        public void onSuccess(Object result) {
            this.handleResult((BaseEntry<Account>)result);
        }

        public BaseEntry<Account> request(Void... params) {
            AssistInCredentialApi api = new AssistInCredentialApiImpl();

            try {
                // Invites by the record's account id, while agree and polling use the record id.
                BaseEntry<Account> result = api.invite(account.getAccountId());
                return result;
            }
            catch (ExError e) {
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * On response status "1", the returned record replaces account and is redrawn, and then
         * the screen closes. Closing runs onDestroy, which stops any poll that showStatus just
         * started. Any other status shows the server's message in a dialog.
         */
        public void handleResult(BaseEntry<Account> result) {
            if(result.getStatus().equals("1")){
                account = result.getData();

                showStatus();
                AssistAccountActivity.this.finish();
            }else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private class AgreeAssistTask extends LoadingTask {

        public AgreeAssistTask(Context context, int loadingMsg, int cancelMsg) {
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
                // Agrees by record id; the result reaches handleResult through onSuccess.
                BaseEntry<Account> result = api.agree(account.getId());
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
            // On success the new data is expected to carry status 1, so showStatus shows the
            // "agreed" text and the "done" label.
            if(result.getStatus().equals("1")){
                account = result.getData();

                showStatus();
            }else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

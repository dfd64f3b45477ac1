/*
 * Shows the list of assist invitations and turns a scanned QR code into an assistant account to
 * act on. onCreate fills the pull-to-refresh list and wires its button to the capture screen,
 * whose result returns through onActivityResult and is handed to QrCodeLookupTask. That task
 * resolves the code and loads the assistant's user info off the UI thread, then opens
 * AssistAccountAndServiceActivity with the code's shop id attached. An AssistHelpWebEvent posted
 * on EventBus while the screen is registered makes the top bar show a help menu that opens a web
 * page.
 */
package com.evrinor.web.activity.assistcredential;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.google.zxing.BarcodeFormat;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.QrCodeApi;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;
import com.evrinor.web.model.ResponseModel.user.AssistantUserInfo;
import com.evrinor.web.model.event.AssistHelpWebEvent;
import com.evrinor.web.widget.AssistTypeDialog;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.AssistInvitePtrListView;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 协助邀请列表
 */

public class AssistInviteListActivity extends BaseActivity {

    AssistInvitePtrListView inviteListView;
    CustomButtonTop actionBar;
    AssistTypeDialog scanDialog;
    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,AssistInviteListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task comes back to the front
        // and the activities above it are closed, instead of a second list being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inviteListView.initPageParams();
    }
    Boolean scanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistinvite);
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        inviteListView = (AssistInvitePtrListView)findViewById(R.id.ptrlistview);
        inviteListView.setupHeaderAndLoad();
        inviteListView.setBtnViewClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptureActivity.startCapture(AssistInviteListActivity.this);
            }
        });

        scanDialog = new AssistTypeDialog(this);
        scanDialog.setOnTypeSelectedListener(new AssistTypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(Boolean result) {
                scanned = result;
                CaptureActivity.startCapture(AssistInviteListActivity.this);
            }
        });
        // Paired with unregister in onDestroy: EventBus rejects registering the same object twice,
        // and without unregistering it would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
    }
    /**
     * Delivered on the main thread because it touches views; each event replaces the menu click
     * listener, so the button opens the URL name of the latest event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowActionMenuEvent(final AssistHelpWebEvent event){
        actionBar.setMenuButtonText("如何协助");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().openWebPage(AssistInviteListActivity.this,"",event.getUrlName());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and only a code type equal to "QR_CODE"
        // after trimming starts a lookup; anything else is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if ( bundle.getString("codetype").trim().equals(BarcodeFormat.QR_CODE.name())) {
                    String codes = bundle.getString("capture");
                    System.out.println("codes:" + codes);
                    QrCodeLookupTask qrCodeLookupTask = new QrCodeLookupTask(AssistInviteListActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg);
                    // The scanned text is the task's only parameter, read back as params[0]; each
                    // lookup runs on a newly created cached thread pool.
                    qrCodeLookupTask.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{codes});
                }
            }
        }
    }

    private class QrCodeLookupTask extends LoadingTask {
        /**
         * Set in lookupAccount only when the QR lookup returns status "1", then used in
         * onAccountLoaded for its shop id.
         */
        QrCodeInfo qrCodeInfo;
        public QrCodeLookupTask(Context context,int msgId,int cancalMsgId){
            super(context,msgId,cancalMsgId);
        }
        /**
         * Chains two requests: the code is resolved to QR info, and only on status "1" its account
         * id is used to fetch the assistant's user info. Otherwise the first reply's status and
         * message are copied into an empty entry, e.g. status "0" with message m gives status "0",
         * message m and no data. Any exception is printed and null is returned.
         */
        public BaseEntry<AssistantUserInfo> lookupAccount(String... params) {
            QrCodeApi api = new com.evrinor.web.api.impl.QrCodeApi();
            try {
                BaseEntry<QrCodeInfo> qrInfo = api.fetchQrCode(params[0],"6");
                if(qrInfo.getStatus().equals("1")){
                    qrCodeInfo = qrInfo.getData();
                    AssistInCredentialApiImpl api2 = new AssistInCredentialApiImpl();
                    return api2.getAssistantUserInfo(qrInfo.getData().getAccountId());
                }
                BaseEntry<AssistantUserInfo> result = new BaseEntry<>();
                result.setStatus(qrInfo.getStatus());
                result.setMsg(qrInfo.getMsg());
                return result;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return lookupAccount((String[])objects);
        }

        @Override
        public void onSuccess(Object result) {
            onAccountLoaded((BaseEntry<AssistantUserInfo>)result);
        }

        /**
         * Opens the account screen only when the user-info status is "1" and qrCodeInfo was
         * stored; the shop id comes from the QR info, not from the user-info reply.
         */
        public void onAccountLoaded(BaseEntry<AssistantUserInfo> result){
            if(result.getStatus().equals("1")){
                if(qrCodeInfo != null){
                    result.getData().setShopId(qrCodeInfo.getShopId());
                    AssistAccountAndServiceActivity.start(context,result.getData());
                }
            }
        }
    };

}

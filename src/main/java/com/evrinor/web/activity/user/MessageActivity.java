/*
 * Shows the shop message list for a given message type, and marks that type's red dot as read as
 * the screen opens. start both launches the activity and runs LoadMessageTask from the caller's
 * context. onCreate reads the type and the show-service flag from the Intent extras and passes
 * them to the list view.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.ptrlistview.MessagePtrListView;

import java.util.concurrent.Executors;

public class MessageActivity extends BaseActivity {

    private MessagePtrListView messageListView;

    /**
     * The mark-read request runs right after startActivity, in parallel with the new screen's
     * creation, and is bound to the caller's context.
     */
    public static void start(Context context, int type, boolean isShowService) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", type);
        intent.putExtra("tag_showservice", isShowService);

        context.startActivity(intent);

        // The int type is sent as a string by concatenating it with "".
        new LoadMessageTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, false).executeOnExecutor(Executors.newCachedThreadPool(), "" + type);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmessage);
        messageListView = (MessagePtrListView) this.findViewById(R.id.ptrlistview);
        // Missing extras default to type 0 with the service entry shown.
        messageListView.setupWithType(getIntent().getIntExtra("tag_data",0),getIntent().getBooleanExtra("tag_showservice",true));
    }

    /**
     * Static, so it holds no reference to a MessageActivity instance. The reply is ignored in
     * onSuccess; only the base task's loading and failure messages reach the user.
     */
    private static class LoadMessageTask extends LoadingTask<String, BaseEntry> {


        public LoadMessageTask(Context context, int loadingmsg, int loadingsuccessmsg, boolean s) {
            super(context, loadingmsg, loadingsuccessmsg,s);
        }

        @Override
        public BaseEntry doInBackground(String... data) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // The ShopRedType argument is always ActCenter, whatever type was passed in.
                return api.markShopRedDotRead(data[0], AppUserApi.ShopRedType.ActCenter);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
        }
    }
}

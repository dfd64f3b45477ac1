/*
 * Shows a friend's mobile, name and area passed by the caller. Tapping bind sends that friend's
 * shop id to the server as inviter in a background task. On success a dialog shows the server
 * message or a default success text, and confirming it sets RESULT_OK and finishes. Failures show
 * the server message as a toast.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;

import java.util.concurrent.Executors;

public class PosBindPersonInfoActivity extends BaseActivity {
    private View bindButton;
    private TextView mobileView,userNameView,areaNameView;
    private FriendInfo friend;

    /**
     * Takes an Activity because it starts for a result with request code 500. The caller gets
     * RESULT_OK only after a successful bind is confirmed.
     */
    public static void start(Activity activity,FriendInfo friend) {
        Intent intent = new Intent(activity, PosBindPersonInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("tag_data", friend);
        activity.startActivityForResult(intent,500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_bindpersoninfo);
        bindButton = findViewById(R.id.bindView);
        userNameView = (TextView)findViewById(R.id.userNameView);
        areaNameView = (TextView)findViewById(R.id.areaNameView);
        mobileView = (TextView)findViewById(R.id.mobileView);

        // The friend must be present, because its fields are shown immediately.
        friend = (FriendInfo)this.getIntent().getSerializableExtra("tag_data");

        mobileView.setText(friend.getMobile());
        userNameView.setText(friend.getUserName());
        areaNameView.setText(friend.getAreaName());

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPersonTask task = new BindPersonTask(PosBindPersonInfoActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg);
                // Each tap starts a new task, so repeated taps send repeated requests.
                task.executeOnExecutor(Executors.newCachedThreadPool(),friend);
            }
        });
    }

    private class BindPersonTask extends LoadingTask<FriendInfo,BaseEntry> {

        public BindPersonTask(Context context, int msgResId, int errorMsgResId) {
            super(context, msgResId, errorMsgResId);
        }

        public BaseEntry requestBind(FriendInfo... params) {
            ApiService service = new ApiServiceImpl();
            try {
                // The shop id becomes a string by concatenation, for example 42 becomes "42".
                // Exceptions are printed and null is returned.
                return service.addInviter(""+params[0].getShopId());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry doInBackground(FriendInfo... params) {
            return requestBind(params);
        }

        @Override
        public void onSuccess(BaseEntry result) {
            showBindResult(result);
        }

        public void showBindResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                String strMessage = "";
                // A null or empty server message falls back to the default success text.
                if (result.getMsg() != null && !result.getMsg().equals("")) {
                    strMessage = result.getMsg();
                }else{
                    strMessage = "绑定成功";
                }

                MessageDialog confirmDialog = new MessageDialog(activity);
                // The dialog has one confirm button. The second label is empty and its listener is
                // null, so only confirming closes the screen with a result.
                confirmDialog.setData("提示",strMessage,"确定","",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The result is set before finish so the caller receives it.
                        setResult(RESULT_OK);
                        finish();
                    }
                },null);
                confirmDialog.show();
            }else{
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }
    }
}

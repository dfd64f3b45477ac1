/*
 * Sends a friend request with a message to the shop passed in the intent. onCreate reads the shop
 * info and a user id, prefills the message with the current user's name and shop, and turns the
 * action bar menu button into a send button. Tapping it with non-empty text runs AddFriendTask,
 * which posts the shop id, user id and message through FriendApi. On status "1" it toasts the
 * server message, or a default when that is empty, and closes the screen. Otherwise it only toasts
 * the server message.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class Activity_AddFriend extends BaseActivity {

    private CustomButtonTop actionBar;
    private EditText messageEdit;
    private ShopFriendDetailInfo friendInfo;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);

        // Both extras are read only here. friendInfo must be present, because its shop id is sent
        // with the request.
        friendInfo = (ShopFriendDetailInfo) getIntent().getSerializableExtra("tag_data");
        userId = getIntent().getStringExtra("tag_userid");
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        messageEdit = (EditText)findViewById(R.id.addMsgView);
        UserDetailInfo userDetailInfo = WebApplication.getInstance().getUserInfo();
        // The prefill takes the form 我是<name>@<shop>, and the user can edit it before sending.
        messageEdit.setText("我是"+userDetailInfo.getIDName() + "@"+ userDetailInfo.getShopName());
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("发送");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only completely empty text is rejected; whitespace passes.
                if(messageEdit.getText().toString().equals("")){
                    MessageUtil.showShortToast(Activity_AddFriend.this,"请输入验证内容");
                }else {
                    // Each accepted tap starts its own request task.
                    new AddFriendTask(Activity_AddFriend.this,R.string.load_default_msg,R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new Void[]{});
                }
            }
        });
    }

    private class AddFriendTask extends LoadingTask<Void, BaseEntry> {

        public AddFriendTask(Context context, int msgResId, int failedMsgResId) {
            super(context, msgResId, failedMsgResId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                return friendApi.addLog(friendInfo.getShopId()+"", userId, messageEdit.getText().toString());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            showResult(baseEntry);
        }

        public void showResult(BaseEntry baseEntry) {
            // Status "1" is success: the screen closes after the toast. On failure it stays open
            // so the user can retry.
            if(baseEntry.getStatus().equals("1")){
                String msg = null;
                if(baseEntry.getMsg() == null || baseEntry.getMsg().equals("")){
                    msg = "操作成功";
                }else{
                    msg = baseEntry.getMsg();
                }
                MessageUtil.showShortToast(context,msg);
                Activity_AddFriend.this.finish();
            }else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }
}

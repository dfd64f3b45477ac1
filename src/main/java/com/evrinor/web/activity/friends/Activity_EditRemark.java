/*
 * Edits the remark names for a friend's shop and user, and returns the updated FriendInfo to the
 * caller. start() opens the screen for a result with requestCode, and each field is prefilled with
 * the existing remark or, when that is empty, the original name. On confirm both fields must be
 * non-empty, and a field is sent only if it differs from the original name. If neither differs,
 * the screen toasts success and closes without setting a result. EditRemarkTask sends the shop id
 * and both values, with null for an unchanged field. On status "1" it copies the sent values into
 * friendInfo and returns it under "tag_data" with RESULT_OK.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class Activity_EditRemark extends BaseActivity {

    /**
     * Callers match onActivityResult against this code. Because it is a public static non-final
     * field, any change to it affects every later start().
     */
    public static int requestCode = 5;

    private CustomButtonTop actionBar;
    private EditText shopNameEdit;
    private EditText userNameEdit;
    private FriendInfo friendInfo;

    public static void start(Activity context, FriendInfo friendInfo){
        Intent intent = new Intent(context,Activity_EditRemark.class);
        intent.putExtra("tag_data", friendInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editfriendremark);

        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        shopNameEdit = (EditText)findViewById(R.id.shopNameRemarkView);
        userNameEdit = (EditText)findViewById(R.id.userNameRemarkView);
        friendInfo = (FriendInfo) getIntent().getSerializableExtra("tag_data");

        // For example, if the remark is null or "" and the shop name is "A", the field shows "A".
        // If a remark exists, it is shown instead.
        shopNameEdit.setText((friendInfo.getShopNameRemark() == null || friendInfo.getShopNameRemark().equals("")) ? friendInfo.getShopName() : friendInfo.getShopNameRemark());
        userNameEdit.setText((friendInfo.getUserNameRemark() == null || friendInfo.getUserNameRemark().equals("")) ? friendInfo.getUserName() : friendInfo.getUserNameRemark());
        actionBar.setTopButtonText("取消");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("确定");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shopNameEdit.getText().toString().equals("")){
                    MessageUtil.showShortToast(Activity_EditRemark.this,"请输入备注公司名");
                }else if(userNameEdit.getText().toString().equals("")){
                    MessageUtil.showShortToast(Activity_EditRemark.this,"请输入备注客户姓名");
                }else{
                    String shopName = null;
                    String userName = null;
                    // The comparison is with the original name, not the remark. For example, with
                    // name "A" and remark "B", setting the field back to "A" leaves shopName null,
                    // so nothing is sent for it.
                    if(!friendInfo.getShopName().equals(shopNameEdit.getText().toString())){
                        shopName = shopNameEdit.getText().toString();
                    }

                    if(!friendInfo.getUserName().equals(userNameEdit.getText().toString())){
                        userName = userNameEdit.getText().toString();
                    }

                    // null marks an unchanged field. The task only runs when at least one field
                    // changed.
                    if(shopName != null || userName != null){
                        new EditRemarkTask(Activity_EditRemark.this,R.string.load_default_msg,R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new String[]{shopName,userName});
                    }else{
                        // Nothing is sent and setResult is not called, so the caller receives
                        // RESULT_CANCELED.
                        MessageUtil.showShortToast(Activity_EditRemark.this,"操作成功");
                        finish();
                    }
                }
            }
        });
    }

    private class EditRemarkTask extends LoadingTask<String, BaseEntry> {

        /**
         * These fields keep the sent values so that showResult, on the UI thread, knows which
         * remarks to copy into friendInfo.
         */
        String shopNameRemark = null;
        String userNameRemark = null;

        public EditRemarkTask(Context context, int msgResId, int failedMsgResId) {
            super(context, msgResId, failedMsgResId);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                shopNameRemark = params[0];
                userNameRemark = params[1];
                // An unchanged field is passed as null alongside the shop id as a string.
                return friendApi.setRemarkName(friendInfo.getShopId()+"",shopNameRemark,userNameRemark);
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
            if(baseEntry.getStatus().equals("1")){
                String msg = null;
                if(baseEntry.getMsg() == null || baseEntry.getMsg().equals("")){
                    msg = "操作成功";
                }else{
                    msg = baseEntry.getMsg();
                }
                MessageUtil.showShortToast(context,msg);

                // Only fields that were actually sent overwrite the local remarks; the others keep
                // their old values.
                if(shopNameRemark != null){
                    friendInfo.setShopNameRemark(shopNameRemark);
                }

                if(userNameRemark != null){
                    friendInfo.setUserNameRemark(userNameRemark);
                }

                // The updated object is returned under the same key that start() used to pass it
                // in.
                Intent data = new Intent();
                data.putExtra("tag_data",friendInfo);
                Activity_EditRemark.this.setResult(Activity.RESULT_OK,data);
                Activity_EditRemark.this.finish();
            }else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }
}

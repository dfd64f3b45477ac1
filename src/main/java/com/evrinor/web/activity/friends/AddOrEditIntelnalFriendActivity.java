/*
 * Creates an internal friend or renames an existing one, depending on whether a
 * ShopFriendDetailInfo arrives in the "tag_data" extra set by the static launchers. The action-bar
 * menu button checks the remark name and starts SaveFriendTask, which calls FriendApi off the main
 * thread. handleSaveResult then sets a RESULT_OK intent carrying the saved entry and finishes. A
 * separate view fetches an import URL through CopyUrlTask and copies it to the clipboard. Back
 * navigation asks for confirmation once a remark name has been typed.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class AddOrEditIntelnalFriendActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private ClearEditText remarkNameEdit;
    private ClearEditText internalIdEdit;
    private View copyUrlView;
    private ShopFriendDetailInfo friendInfo;

    final int maxLength = 16;

    /**
     * Opens the screen in create mode by passing a null detail, so onCreate finds no friendInfo
     * and keeps the create labels.
     */
    public static void launchNew(Activity context, Boolean resultBack){
        launchWithInfo(context, null, resultBack);
    }

    /**
     * Stores friendInfo under "tag_data", where onCreate reads it back, and a null value selects
     * create mode. When resultBack is true the screen starts with request code 666, so the caller
     * receives the RESULT_OK intent set by handleSaveResult; otherwise no result is delivered.
     */
    public static void launchWithInfo(Activity context,  ShopFriendDetailInfo friendInfo, Boolean resultBack){
        Intent intent = new Intent(context, AddOrEditIntelnalFriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", friendInfo);
        if (resultBack) {
            context.startActivityForResult(intent, 666);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed(){
        // Leaves at once when the trimmed remark name is blank. Any other text brings up a
        // confirmation whose first button finishes without saving and whose second button only
        // closes the dialog.
        if (remarkNameEdit.getText().toString().trim().equals("")){
            super.onBackPressed();
            return;
        }
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addintelnalfriend);

        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("创建");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank trimmed remark name blocks saving with a toast, so SaveFriendTask never
                // sends an empty name.
                if (remarkNameEdit.getText().toString().trim().equals("")){
                    MessageUtil.showShortToast(AddOrEditIntelnalFriendActivity.this, "请输入商户名");
                    return;
                }
                // The task reads remarkNameEdit and internalIdEdit itself, and each click builds a
                // fresh cached thread pool to run it.
                new SaveFriendTask(AddOrEditIntelnalFriendActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        remarkNameEdit = (ClearEditText)findViewById(R.id.remarkNameView);
        internalIdEdit = (ClearEditText)findViewById(R.id.internalIdView);
        copyUrlView = findViewById(R.id.copyUrlView);

        friendInfo = (ShopFriendDetailInfo) getIntent().getSerializableExtra("tag_data");
        // A non-null detail means edit mode: the labels switch and the current remark name is
        // filled in. internalIdEdit is read only by the create branch of SaveFriendTask, so it
        // plays no part in an edit.
        if (friendInfo != null){
            setSlidable(false);
            actionBar.setTopButtonText("取消");
            actionBar.setTitle("修改客户名称");
            actionBar.setMenuButtonText("完成");
            remarkNameEdit.setText(friendInfo.getRemarkName());
        }

        copyUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CopyUrlTask(AddOrEditIntelnalFriendActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
    }

    private class SaveFriendTask extends LoadingTask<Void, BaseEntry<FriendItem>> {
        public SaveFriendTask(Context context, int strResLoadingMsg, int strResFailMsg) {
            super(context, strResLoadingMsg, strResFailMsg);
        }

        @Override
        public BaseEntry<FriendItem> doInBackground(Void... param) {
            BaseEntry<FriendItem> result = null;
            FriendApi api = new FriendApiImpl();
            try {
                // Chooses the call by mode. An existing entry with isFriend equal to 1 is renamed
                // by friendId, any other existing entry is renamed by logId, and a new entry is
                // created from the trimmed remark name and internal id. Any exception is printed
                // and leaves result null.
                if (friendInfo != null) {
                    if (friendInfo.getIsFriend() == 1) {
                        result = api.updateFriendRemark(friendInfo.getFriendId(), null,
                                remarkNameEdit.getText().toString().trim(), null);
                    } else {
                        result = api.updateRemarkShopName(friendInfo.getLogId(),
                                remarkNameEdit.getText().toString().trim());
                    }
                } else {
                    result = api.addInternalFriend(remarkNameEdit.getText().toString().trim(), internalIdEdit.getText().toString().trim());
                }
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<FriendItem> result) {
            handleSaveResult(result);
        }

        public void handleSaveResult(BaseEntry<FriendItem> result) {
            // Status "1" marks success; any other status shows the server message and keeps the
            // screen open.
            if (result.getStatus().equals("1")) {
                if (result.getData() != null) {
                    result.getData().setEventType(FriendItem.EVENTTYPE_ADDSEL);
                    result.getData().setShopName(remarkNameEdit.getText().toString());
                }
                Intent intent = new Intent();
                // Edit mode returns the same detail object with its new remark name. Create mode
                // returns the server's FriendItem, tagged as EVENTTYPE_ADDSEL with the typed name
                // as shop name, under EXTRA_TEMPLATE.
                if (friendInfo != null){
                    friendInfo.setRemarkName(remarkNameEdit.getText().toString());
                    intent.putExtra(Intent.EXTRA_TEMPLATE, friendInfo);
                } else {
                    intent.putExtra(Intent.EXTRA_TEMPLATE, result.getData());
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private class CopyUrlTask extends LoadingTask<Void, BaseEntry<String>>{

        public CopyUrlTask(Context context, int strResLoadingMsg, int strResFailMsg) {
            super(context, strResLoadingMsg, strResFailMsg);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... voids) {
            FriendApi api = new FriendApiImpl();
            try {
                // Fetches the import URL; an exception is printed and the method returns null
                // instead.
                return api.getImportFriendUrl();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            handleCopyResult(result);
        }

        public void handleCopyResult(BaseEntry<String> result) {
            // On status "1" the returned string is handed to copyToClipboard; otherwise the server
            // message is shown.
            if (result.getStatus().equals("1")) {
                copyToClipboard(result.getData());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Copies through the WebApplication singleton and then confirms with a toast on this activity.
     */
    private void copyToClipboard(String msg){
        WebApplication.getInstance().copyToClipboard(msg);
        MessageUtil.showShortToast(this, "复制成功,1小时有效");
    }
}

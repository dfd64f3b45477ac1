/*
 * Renames a customer group and returns the updated group to the caller. start passes a
 * GroupDetailInfo in "tag_data" and, when given an Activity, opens the screen for a result with
 * requestCode. onCreate fills the edit box with the current name. Saving first checks that the
 * trimmed name has at least four characters. SaveGroupNameTask then sends the group GUID and the
 * trimmed name to renameGroup. On status "1" it writes the new name into the same GroupDetailInfo,
 * returns it under Intent.EXTRA_TEMPLATE with RESULT_OK and finishes.
 */
package com.evrinor.web.activity.pricecustomer;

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
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class EditCustomerGroupNameActivity extends BaseActivity {

    private CustomButtonTop topBar;
    private View saveView;

    /**
     * Callers compare against this value in onActivityResult to recognise the rename result.
     */
    public static int requestCode = 561;
    private GroupDetailInfo groupInfo;
    private EditText nameEdit;
    final int minNameLength = 16;

    public static void start(Context context, GroupDetailInfo groupInfo) {
        Intent intent = new Intent(context, EditCustomerGroupNameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", groupInfo);
        // Only an Activity can receive the result; any other context just opens the screen.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcustomergroupname);
        this.setSlidable(false);

        saveView = findViewById(R.id.saveView);
        this.topBar = (CustomButtonTop) findViewById(R.id.actionbar);
        this.nameEdit = (EditText) findViewById(R.id.shopNameView);
        this.groupInfo = (GroupDetailInfo) getIntent().getSerializableExtra("tag_data");
        // The box is filled only for a non-empty name, and the cursor is placed at the end of the
        // text.
        if (groupInfo.getGroupName() != null && !groupInfo.getGroupName().equals("")) {
            this.nameEdit.setText(groupInfo.getGroupName());
            this.nameEdit.setSelection(this.nameEdit.getText().length());
        }
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "  ab  " trims to "ab", whose length 2 is below 4, so a dialog
                // appears and nothing is sent; "abcd" goes on to save.
                if (nameEdit.getText().toString().trim().length() < 4) {
                    MessageUtil.showMessageDialog(EditCustomerGroupNameActivity.this, "请至少输入4位字符");
                } else {
                    SaveGroupNameTask task = new SaveGroupNameTask(EditCustomerGroupNameActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // Only the GUID is passed as a parameter; the background task reads the new
                    // name from nameEdit itself.
                    task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{groupInfo.getGroupGUID()});
                }
            }
        });
        this.topBar.setTopButtonText("取消");
        topBar.setTopButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private class SaveGroupNameTask extends LoadingTask {
        public SaveGroupNameTask(Context context,
                                 int loadingMessageId, int loadingFailedMessageId) {
            super(context, loadingMessageId, loadingFailedMessageId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestSave((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }

        public BaseEntry requestSave(String... params) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            try {
                // The name is trimmed the same way as in the length check. ExError and any other
                // exception are printed and turned into a null return.
                return api.renameGroup(params[0], nameEdit.getText().toString().trim());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void handleResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                // The object returned to the caller is the one received in "tag_data", with only
                // its name changed to the trimmed box text.
                groupInfo.setGroupName(nameEdit.getText().toString().trim());
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEMPLATE, groupInfo);
                setResult(RESULT_OK, i);
                finish();
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }
}

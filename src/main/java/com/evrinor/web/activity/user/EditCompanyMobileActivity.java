/*
 * Edits a shop's contact phone number. start passes a CredentialUserShopInfo under the "tag_data"
 * extra, and onCreate reads it back and pre-fills the input. The title bar's menu button sends any
 * non-blank number through SaveMobileTask on a background thread. That task closes the screen when
 * the server answers with status "1" and shows the server's message otherwise.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class EditCompanyMobileActivity extends BaseActivity{
    private CustomButtonTop actionBar;
    private EditText mobileInput;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of this screen in the task to the front
     * and removes the activities above it. The info travels as a Serializable extra and is read
     * back under the same key in onCreate.
     */
    public static void start(Context context,CredentialUserShopInfo info){
        Intent intent  = new Intent(context,EditCompanyMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data",info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcompanymobile);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        mobileInput = (EditText) findViewById(R.id.companyMobileView);

        // The key must match the one used in start. The value is final so that the click listener
        // below can read its shop id.
        final CredentialUserShopInfo shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");

        if(shopInfo.getPhone() != null){
            mobileInput.setText(shopInfo.getPhone());
            // Places the cursor after the last character of the pre-filled number.
            mobileInput.setSelection(shopInfo.getPhone().length());
        }

        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("保存");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces is rejected the same way as an
                // empty field.
                if(mobileInput.getText().toString().trim().equals("")){
                    MessageUtil.showMessageDialog(EditCompanyMobileActivity.this,"请输入联系方式");
                }else{
                    // Parameter 0 is the shop id as text and parameter 1 is the trimmed number,
                    // which is the order request reads them in. Each click creates a new cached
                    // thread pool for the task.
                    new SaveMobileTask(EditCompanyMobileActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shopInfo.getShopId() + "",mobileInput.getText().toString().trim()});
                }
            }
        });
    }

    private class SaveMobileTask extends LoadingTask {

        public SaveMobileTask(Context context, int resLoading, int resCancel) {
            super(context, resLoading, resCancel);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return request((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }

        public BaseEntry request(String... paramArrayOfParams) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // Only the shop id (first argument) and the phone (fourth argument) are filled in
                // and every other field is null. Any exception is printed and the method falls
                // through to return null.
                BaseEntry result = api.submitRegistration(paramArrayOfParams[0],null,null,paramArrayOfParams[1],null,null,null,null,null);
                return result;
            } catch (ExError exError) {
                exError.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry baseEntry) {
            // Status "1" is treated as success and closes the screen. Any other status shows the
            // message the server sent back.
            if(baseEntry.getStatus().equals("1")){
                finish();
            }else{
                MessageUtil.showMessageDialog(context,baseEntry.getMsg());
            }
        }
    }
}

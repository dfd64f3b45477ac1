/*
 * Edits a shop name, opened with a CredentialUserShopInfo and an audited-mode flag. With no
 * pending audited name, the edit field is prefilled with the current name. Otherwise the flipper
 * shows the audited name, and a red "撤销" menu button runs RevokeAuditTask, which sends the shop id
 * to api.deleteItem and closes the screen on status "1". Saving needs at least 4 characters after
 * trimming and runs SaveShopNameTask, whose API call depends on auditedMode; on success outside
 * audited mode the cached shop name is updated before closing.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class EditShopNameActivity extends BaseActivity {
    private CredentialUserShopInfo shopInfo;
    private EditText shopNameEdit;           //店铺名称
    private View saveView;
    private TextView auditedNameView;         //店铺审核名称
    private ViewFlipper viewFlipper;
    private CustomButtonTop actionBar;
    /**
     * Read from the "tag_auditedmode" extra. When true, SaveShopNameTask calls updateStaffName
     * instead of submitRegistration and does not touch the cached user info.
     */
    private boolean auditedMode = false;     //审核编辑模式，直接提交店铺名
    final int maxLength = 16;

    //跳转
    public static void start(Context context, CredentialUserShopInfo cardInfo, boolean auditedMode) {
        Intent intent = new Intent(context, EditShopNameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", cardInfo);
        intent.putExtra("tag_auditedmode", auditedMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editshopname);
        saveView = findViewById(R.id.saveView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        shopNameEdit = (EditText) findViewById(R.id.shopNameView);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        auditedNameView = (TextView) findViewById(R.id.auditedNameView);
        shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");
        auditedMode = getIntent().getBooleanExtra("tag_auditedmode", false);
        // A null or empty audited name both count as none. The flipper then stays on its first
        // child, and the cursor is put after the prefilled name.
        if ((shopInfo.getAuditedName() == null) || shopInfo.getAuditedName().equals("")) {
            shopNameEdit.setText(shopInfo.getShopName());
            shopNameEdit.setSelection(shopNameEdit.getText().length());

        } else {
            // With a pending audited name, child 1 shows it read-only, and the action bar's menu
            // button becomes the revoke control.
            viewFlipper.setDisplayedChild(1);
            auditedNameView.setText(shopInfo.getAuditedName());
            actionBar.setMenuBtnVisible(true);
            actionBar.setMenuButtonText("撤销");
            actionBar.setMenuTextColor(getResources().getColor(R.color.txt_red));
            actionBar.setMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RevokeAuditTask(EditShopNameActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            });
        }
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted after trimming, so "  ab  " counts as 2 and is rejected. The
                // trimmed text is also what gets sent.
                if (shopNameEdit.getText().toString().trim().length() < 4) {
                    MessageUtil.showMessageDialog(EditShopNameActivity.this,"请至少输入4位字符");
                } else {
                    new SaveShopNameTask(EditShopNameActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shopInfo.getShopId() + "", shopNameEdit.getText().toString().trim()});
                }
            }
        });
    }

    private class RevokeAuditTask extends LoadingTask {
        public RevokeAuditTask(Context context, int loadingMessageId, int failMessageId) {
            super(context, loadingMessageId, failMessageId);
        }

        /**
         * Passes getShopId() straight to api.deleteItem. Exceptions are printed and give a null
         * result.
         */
        public BaseEntry revokeAudit(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.deleteItem(shopInfo.getShopId());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return revokeAudit((Void[]) params);
        }

        /**
         * Status "1" closes the screen; any other status shows the server's message in a dialog
         * and the screen stays open.
         */
        public void onRevoked(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                EditShopNameActivity.this.finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            onRevoked((BaseEntry) result);
        }
    }

    private class SaveShopNameTask extends LoadingTask {
        public SaveShopNameTask(Context context, int loadingMessageId, int failMessageId) {
            super(context, loadingMessageId, failMessageId);
        }

        public BaseEntry saveShopName(String... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // Audited mode passes getShopId() directly with the name. Otherwise the string id
                // and the name go to submitRegistration with its other seven arguments null.
                if (auditedMode) {
                    return api.updateStaffName(shopInfo.getShopId(), params[1]);
                } else {
                    return api.submitRegistration(params[0], params[1], null, null, null, null, null, null, null);
                }
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return saveShopName((String[]) params);
        }

        public void onShopNameSaved(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // Only the non-audited path updates the application's cached user info, re-reading
                // and trimming the field so it matches the value that was sent.
                if (!auditedMode) {
                    WebApplication.getInstance().getUserInfo().setShopName(shopNameEdit.getText().toString().trim());
                }
                EditShopNameActivity.this.finish();
            } else {
                MessageUtil.showMessageDialog(this.context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            onShopNameSaved((BaseEntry) result);
        }
    }
}

/*
 * Lets the user add a new bank account, or edit an existing one passed in the "tag_infodata"
 * extra, and saves it through CashAccountApi in a background LoadingTask. The bank is picked in
 * CashAccountBankActivity and comes back through onActivityResult. The account type arrives as a
 * SelBankTypeEvent on EventBus and passes through onSelEvent and handleBackRequest before
 * updateAccountType restyles the form. The click handlers, the event handler and the save task all
 * share bankCode, accountInfo and selectedBankType. Registering on EventBus at the end of onCreate
 * is paired with unregistering in onDestroy.
 */
package com.evrinor.web.activity.cashaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.cashaccount.ModifyParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.model.event.SelBankTypeEvent;
import com.evrinor.web.widget.BankTypeDialog;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyBankCardActivity extends BaseActivity {
    private View bankLayout, bankBranchLayout, bankTypeLayout;
    private TextView bankView, accountTitleView, typeView;
    private CustomButtonTop titleBar;
    private EditText accountNoView, accountNameView, bankBranchView;
    private CashAccountInfo accountInfo;
    /**
     * Code of the chosen bank. Null or empty means no bank is chosen, which blocks saving and
     * counts as an empty form in handleBackRequest. It is set from accountInfo when editing, or
     * from the bank picker's result.
     */
    private String bankCode = null;

    private BankTypeDialog bankTypePicker;
    /**
     * Last account type applied through an event. Null means none has been applied yet, and
     * onSelEvent then acts as if type 2 were already applied.
     */
    private SelBankTypeEvent selectedBankType;

    /**
     * Request code used by startEdit, so the caller can match the result that carries the updated
     * account.
     */
    public static int bankRequestCode = 998;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifybankcard);

        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        bankLayout = findViewById(R.id.selBankLayout);
        bankBranchLayout = findViewById(R.id.bankBranchLayout);
        bankTypeLayout = findViewById(R.id.selBankTypeLayout);
        bankView = (TextView) findViewById(R.id.bankView);
        accountTitleView = (TextView) findViewById(R.id.accountTitleView);
        accountNoView = (EditText) findViewById(R.id.accountNoView);
        accountNameView = (EditText) findViewById(R.id.accountNameView);
        bankBranchView = (EditText) findViewById(R.id.bankBranchView);
        typeView = (TextView) findViewById(R.id.typeView);
        // Non-null only in edit mode; most branches below choose between adding and editing on
        // this value.
        accountInfo = (CashAccountInfo) getIntent().getSerializableExtra("tag_infodata");

        bankTypePicker = new BankTypeDialog(this);

        this.setSlidable(false);

        titleBar.setMenuBtnVisible(true);
        titleBar.setTopButtonText("取消");
        titleBar.setMenuButtonText("保存");
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs an account number, an account name and a chosen bank. The branch is
                // also required while its row is visible, which happens only for type 1.
                if (!accountNoView.getText().toString().equals("") && !accountNameView.getText().toString().equals("") && bankCode != null && !bankCode.equals("")) {
                    if (bankBranchLayout.getVisibility() == View.VISIBLE && bankBranchView.getText().toString().equals("")) {
                        MessageUtil.showShortToast(ModifyBankCardActivity.this, "请填写完整数据");
                        return;
                    }
                } else {
                    MessageUtil.showShortToast(ModifyBankCardActivity.this, "请填写完整数据");
                    return;
                }

                ModifyParams params = new ModifyParams();
                // Spaces are stripped, so the number is sent without any grouping spaces the field
                // may show.
                String account = accountNoView.getText().toString().replaceAll(" ", "");

                params.setAccountNo(account);
                params.setAccountName(accountNameView.getText().toString());
                params.setBankCode(bankCode);
                params.setBankName(bankView.getText().toString());
                if (bankBranchLayout.getVisibility() == View.VISIBLE && !bankBranchView.getText().toString().equals("")) {
                    params.setBankBranch(bankBranchView.getText().toString());
                }

                // When editing, the id and type come from the existing account. accountInfo is
                // updated in place so onSaveResult can hand it back to the caller, and its branch
                // is overwritten only when a branch was sent.
                if (accountInfo != null) {
                    params.setAccountId(accountInfo.getAccountId());
                    params.setAccountType(accountInfo.getAccountType() + "");
                    accountInfo.setAccountName(accountNameView.getText().toString());
                    accountInfo.setAccountNo(account);
                    accountInfo.setBankCode(bankCode);
                    accountInfo.setBankName(bankView.getText().toString());
                    if (params.getBankBranch() != null) {
                        accountInfo.setBankBranch(params.getBankBranch());
                    }
                } else {
                    // A new account's type follows the layout. The branch row is visible only
                    // after type 1 was applied, so that case sends "1" and every other case sends
                    // "2".
                    params.setAccountType(bankBranchLayout.getVisibility() == View.VISIBLE ? "1" : "2");
                }

                new SaveBankCardTask(ModifyBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), params);
            }
        });

        WebApplication.getInstance().addBankCardFormatter((TextView) accountNoView);
        updateTitle();
        if (accountInfo != null) {
            bankCode = accountInfo.getBankCode();
            accountNameView.setText(accountInfo.getAccountName());
            accountNoView.setText(accountInfo.getAccountNo());
            bankView.setText(accountInfo.getBankName());
            bankView.setTextColor(getResources().getColor(R.color.txt_black));
            // In edit mode the type cannot change, because the bankTypeLayout handler ignores
            // clicks, so the compound drawables on the type label are cleared.
            typeView.setCompoundDrawables(null, null, null, null);
            updateAccountType(accountInfo.getAccountType());
        } else {
            // New accounts start with the 8-character name limit; updateAccountType raises it to
            // 30 when type 1 is chosen.
            accountNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CashAccountBankActivity.start(ModifyBankCardActivity.this, bankCode);
            }
        });

        bankTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type picker opens only for new accounts, and only when it is not already
                // showing.
                if (accountInfo == null && !bankTypePicker.isShowing()) {
                    bankTypePicker.showPicker();
                }
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        handleBackRequest(null, true);
    }

    // 退出入口
    public void handleBackRequest(final SelBankTypeEvent event, final Boolean exit) {
        // Serves two cases: leaving the screen (exit true) and switching the account type (exit
        // false, with event set). When all four inputs are empty nothing can be lost, so it leaves
        // or switches at once; otherwise the dialog asks first.
        if (accountNoView.getText().toString().equals("") && accountNameView.getText().toString().equals("") && bankBranchView.getText().toString().equals("") && (bankCode == null || bankCode.equals(""))) {
            if (exit) {
                super.onBackPressed();
            } else {
                // Recorded before restyling, so onSelEvent ignores a repeat of the same type.
                selectedBankType = event;
                updateAccountType(event.getType());
            }
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    if (exit) {
                        finish();
                    } else {
                        // Confirming a type switch stores the event and clears every field, since
                        // the old input was entered for the other type.
                        resetForm(selectedBankType = event);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // 账号类型切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelEvent(SelBankTypeEvent event) {
        // Ignores an event for the type already applied, and ignores type 2 while nothing has been
        // applied. Example: a first event with type 1 passes to handleBackRequest, a later type 1
        // returns here, and a type 2 after that passes again.
        if ((selectedBankType != null && selectedBankType.getType() == event.getType()) || (selectedBankType == null && event.getType() == 2)) {
            return;
        } else {
            handleBackRequest(event, false);
        }
    }

    // 重置表单
    private void resetForm(SelBankTypeEvent event) {
        // Clears the bank choice and all inputs before restyling for the new type, and puts the
        // placeholder text back in bankView.
        bankCode = null;
        bankView.setText("请选择");
        accountNoView.setText("");
        accountNameView.setText("");
        bankBranchView.setText("");
        updateAccountType(event.getType());
    }

    // 根据账户类型改变页面样式
    public void updateAccountType(int type) {
        // Type 1 shows the branch row, labels the number as an account and allows names of up to
        // 30 characters. Any other value gets the personal layout: no branch row and an
        // 8-character name limit.
        if (type == 1) {
            typeView.setText("对公");
            accountTitleView.setText("账号");
            bankBranchLayout.setVisibility(View.VISIBLE);
            // In edit mode the branch field is prefilled from the existing account.
            if (accountInfo != null) {
                bankBranchView.setText(accountInfo.getBankBranch());
            }
            accountNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else {
            typeView.setText("对私");
            accountTitleView.setText("卡号");
            bankBranchLayout.setVisibility(View.GONE);
            accountNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyBankCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Edit entry point. It starts the screen for a result, so on success the caller gets the
     * updated account back under "tag_infodata" with RESULT_OK.
     */
    public static void startEdit(Activity context, CashAccountInfo info) {
        Intent intent = new Intent(context, ModifyBankCardActivity.class);
        intent.putExtra("tag_infodata", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, bankRequestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void updateTitle() {
        if (accountInfo != null) {
            titleBar.setTitle("修改银行账户");
        } else {
            titleBar.setTitle("添加银行账户");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen bank comes back as a serialized CashAccountBankInfo under
        // Intent.EXTRA_TEMPLATE. Only a non-null result replaces the shown name and bankCode, and
        // the label then switches to the normal text colour.
        if (requestCode == CashAccountBankActivity.requestCode && resultCode == RESULT_OK) {
            CashAccountBankInfo bankInfo = (CashAccountBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            if (bankInfo != null) {
                bankView.setText(bankInfo.getBankName());
                bankView.setTextColor(getResources().getColor(R.color.txt_black));
                bankCode = bankInfo.getBankCode();
            }
        }
    }

    private class SaveBankCardTask extends LoadingTask<ModifyParams, BaseEntry> {
        public SaveBankCardTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        /**
         * Runs on the background thread. Any exception is printed and the method returns null.
         */
        public BaseEntry requestSave(ModifyParams... values) {
            CashAccountApi cashAccountApi = new CashAccountApiImpl();
            try {
                return cashAccountApi.modifyAccount(values[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void onSaveResult(BaseEntry baseEntry) {
            // Status "1" means success: the server message, or a default text when it is empty, is
            // shown, and in edit mode the updated accountInfo is returned before finishing. Any
            // other status shows the server message and keeps the form open.
            if (baseEntry.getStatus().equals("1")) {
                String str = baseEntry.getMsg() != null && !baseEntry.getMsg().equals("") ? baseEntry.getMsg() : "操作成功";
                MessageUtil.showShortToast(context, str);
                if (accountInfo != null) {
                    Intent data = new Intent();
                    data.putExtra("tag_infodata", accountInfo);
                    ModifyBankCardActivity.this.setResult(RESULT_OK, data);
                }
                ModifyBankCardActivity.this.finish();
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }

        @Override
        public BaseEntry doInBackground(ModifyParams... modifyParams) {
            return requestSave(modifyParams);
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            onSaveResult(baseEntry);
        }
    }
}

/*
 * Shows one bank account record and lets the user edit or delete it. start passes the
 * CashAccountInfo under "tag_infodata", and onCreate reads it. onCreate then wires the edit button
 * to ModifyBankCardActivity.startEdit and the delete view to a confirm dialog, and bindData fills
 * the fields. An edited record returned through onActivityResult replaces accountInfo and is bound
 * again. A successful DeleteBankCardTask finishes the screen.
 */
package com.evrinor.web.activity.cashaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.R;

import java.util.concurrent.Executors;

public class BankCardInfoActivity extends BaseActivity {

    private View bankBranchLayout;

    private TextView accountNameView;
    private TextView bankView;
    private TextView bankBranchView;
    private TextView accountNoView;
    private TextView typeView;

    private View deleteView;
    private CustomButtonTop actionBar;

    private CashAccountInfo accountInfo;
    private MessageDialog confirmDialog;
    /**
     * Refilled from the record each time bindData runs.
     */
    private String bankCode = null;


    /**
     * Uses a plain startActivity, unlike AlipayWechatActivity.start, so the caller receives no
     * result from this screen.
     */
    public static void start(Context context, CashAccountInfo cashAccountInfo) {
        Intent intent = new Intent(context, BankCardInfoActivity.class);
        intent.putExtra("tag_infodata", cashAccountInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcardinfo);

        /**
         * 控件绑定
         */
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        deleteView = findViewById(R.id.removeView);
        bankBranchLayout = findViewById(R.id.bankBranchLayout);
        bankView = (TextView) findViewById(R.id.bankView);
        accountNoView = (TextView) findViewById(R.id.accountNoView);
        accountNameView = (TextView) findViewById(R.id.accountNameView);
        bankBranchView = (TextView) findViewById(R.id.bankBranchView);
        typeView = (TextView) findViewById(R.id.typeView);

        accountInfo = (CashAccountInfo) getIntent().getSerializableExtra(
                "tag_infodata");

        confirmDialog = new MessageDialog(this);
        confirmDialog.setData("提示", "是否进行删除?", "确定", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                new DeleteBankCardTask(BankCardInfoActivity.this, R.string.load_default_msg,
                        R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                        new Void[]{});
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        /*
         * 设置标题栏右边按钮 外观 事件
		 */
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("修改");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyBankCardActivity.startEdit(BankCardInfoActivity.this, accountInfo);
            }
        });

        // Runs after the menu listener is set. If the extra is missing, bindData does nothing, and
        // the title stays unset because updateTitle is only called from inside it.
        bindData();

        /**
         * 点击删除
         */
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
    }

    private void bindData() {
        if (accountInfo != null) {
            updateTitle(accountInfo.getAccountType());
            StringBuffer aNo = new StringBuffer(accountInfo.getAccountNo());
            // 每四位插入一个空格
            int j = 1;
            // The loop runs over the original length, while j counts the spaces already inserted
            // plus one, so original index i+1 sits at i+j in the buffer. For "1234567890": i=3
            // inserts at 4, giving "1234 567890"; i=7 inserts at 9, giving "1234 5678 90". When
            // the length is a multiple of four, the last insert lands at the end, so "12345678"
            // becomes "1234 5678 ".
            for (int i = 0; i < (accountInfo.getAccountNo().length()); i++) {
                if (((i + 1) % 4) == 0) {
                    aNo.insert(i + j, " ");
                    j++;
                }
            }
            bankCode = accountInfo.getBankCode();//银行编码
            accountNameView.setText(accountInfo.getAccountName());
            accountNoView.setText(aNo.toString());
            bankView.setText(accountInfo.getBankName());
            // Type 1 is the only type that shows the branch row and the "对公" label. Every other
            // type hides the branch row and is labelled "对私".
            if (accountInfo.getAccountType() == 1) {
                bankBranchLayout.setVisibility(View.VISIBLE);
                bankBranchView.setText(accountInfo.getBankBranch());
            } else {
                bankBranchLayout.setVisibility(View.GONE);
            }
            if (accountInfo.getAccountType() == 1) {
                typeView.setText("对公");
            } else {
                typeView.setText("对私");
            }
        }
    }

    /**
     * Same title for every type; the argument is not read.
     */
    private void updateTitle(int accountType) {
        actionBar.setTitle("银行账户");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code that ModifyBankCardActivity uses. On RESULT_OK the returned
        // "tag_infodata" record replaces accountInfo; a canceled edit leaves the screen unchanged.
        if (requestCode == ModifyBankCardActivity.bankRequestCode && resultCode == RESULT_OK) {
            accountInfo = (CashAccountInfo) data.getSerializableExtra("tag_infodata");
            bindData();
        }
    }

    /**
     * Non-static so it can read accountInfo and finish this activity. It follows the same flow as
     * the delete task on the QR screen.
     */
    private class DeleteBankCardTask extends LoadingTask<Void, BaseEntry> {

        public DeleteBankCardTask(Context context, int msgId, int errorMsgId) {
            super(context, msgId, errorMsgId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            CashAccountApi impl = new CashAccountApiImpl();
            BaseEntry listBaseEntry = null;
            try {
                // Exceptions are printed and swallowed, which leaves the result null.
                listBaseEntry = impl.removeAccount(accountInfo.getAccountId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listBaseEntry;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Status "1" is success. The server message, or "操作成功" when it is empty, is shown in a
            // dialog whose OK button closes this screen. Any other status only toasts the server
            // message.
            if (result.getStatus().equals("1")) {
                String msg = "操作成功";
                if (result.getMsg() != null && !result.getMsg().equals("")) {
                    msg = result.getMsg();
                }
                MessageDialog noticeDialog = new MessageDialog(context);
                noticeDialog.setData("提示", msg, "确定", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BankCardInfoActivity.this.finish();
                    }
                }, null);
                noticeDialog.show();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

/*
 * Shows one cash account's collection QR code and lets the user edit or delete that account. start
 * packs a CashAccountInfo under "tag_infodata", and onCreate reads it back into accountInfo.
 * bindData draws the name and a QR bitmap from it, and runs again when onActivityResult delivers
 * an updated record. Deletion goes through confirmDialog, whose confirm button runs
 * DeleteAlipayWechatTask; that task's success dialog finishes the activity.
 */
package com.evrinor.web.activity.cashaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.util.QrCodeUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.R;

import java.util.concurrent.Executors;

public class AlipayWechatActivity extends BaseActivity {

    private View deleteView;

    private CustomButtonTop actionBar;
    private TextView accountNameView;
    private ImageView qrCodeView;

    private CashAccountInfo accountInfo;
    private MessageDialog confirmDialog;

    /**
     * Request code used by start when the caller is an Activity, so the caller can recognise this
     * screen's result in its own onActivityResult.
     */
    public static int requestCode = 998;
    private int noticeCode = 101;

    public static void start(Context context, CashAccountInfo cashAccountInfo) {
        Intent intent = new Intent(context, AlipayWechatActivity.class);
        intent.putExtra("tag_infodata", cashAccountInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only an Activity can start for a result. Any other Context falls back to a plain start,
        // and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechataliapyinfo);

        /**
         * 控件绑定
         */
        deleteView = findViewById(R.id.removeView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        accountNameView = (TextView) findViewById(R.id.accountNameView);
        qrCodeView = (ImageView) findViewById(R.id.imageView);

        /**
         * 更新数据
         */
        accountInfo = (CashAccountInfo) getIntent().getSerializableExtra(
                "tag_infodata");

        // Built once and reused. The delete click below shows it only when it is not already
        // showing, so repeated taps do not stack dialogs.
        confirmDialog = new MessageDialog(this);
        confirmDialog.setData("提示", "是否进行删除?", "确定", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Each confirmation dismisses the dialog first and then creates a new task on a
                // fresh cached thread pool.
                new DeleteAlipayWechatTask(AlipayWechatActivity.this, R.string.load_default_msg,
                        R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                        new Void[]{});
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        bindData();
        // accountInfo is dereferenced here without the null check bindData makes, so a missing
        // "tag_infodata" extra fails at this call.
        updateTitle(accountInfo.getAccountType());
        /*
         * 设置标题栏右边按钮 外观 事件
		 */
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("修改");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the record and its type. The edited record comes back through
                // onActivityResult.
                ModifyAlipayWechatActivity.start(AlipayWechatActivity.this, accountInfo, accountInfo.getAccountType());
            }
        });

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
            accountNameView.setText(accountInfo.getAccountName());
            // The QR image is rebuilt only when the code string is non-null and non-empty.
            // Otherwise the image view keeps whatever it showed before, including after a rebind.
            if (accountInfo.getQrCode() != null && !accountInfo.getQrCode().equals("")) {
                // Logo chosen by account type: 3 gives moneyselweixin, 4 gives moneyselzhifub, and
                // any other type keeps jhzf. For example, type 4 fails the first check, matches
                // the second, and ends with moneyselzhifub.
                int logoId = R.drawable.jhzf;
                if (accountInfo.getAccountType() == 3) {
                    logoId = R.drawable.moneyselweixin;
                }
                if (accountInfo.getAccountType() == 4) {
                    logoId = R.drawable.moneyselzhifub;
                }
                Bitmap logoBitmap = PosterUtils.circleCrop(BitmapFactory.decodeResource(getResources(), logoId));
                Bitmap qrcode = QrCodeUtil.createQrCode(accountInfo.getQrCode(), logoBitmap);
                qrCodeView.setImageBitmap(qrcode);
            }
        }
    }

    /**
     * The title is the same for every account type; accountType is accepted but not read.
     */
    private void updateTitle(int accountType) {
        actionBar.setTitle("收款码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with ModifyBankCardActivity's request code and RESULT_OK are applied. The
        // returned "tag_infodata" record replaces accountInfo, and the view is redrawn.
        if (requestCode == ModifyBankCardActivity.bankRequestCode && resultCode == RESULT_OK) {
            accountInfo = (CashAccountInfo) data.getSerializableExtra("tag_infodata");
            bindData();
        }
    }

    /**
     * Non-static so it can read accountInfo and finish this activity.
     */
    private class DeleteAlipayWechatTask extends LoadingTask<Void, BaseEntry> {

        public DeleteAlipayWechatTask(Context context, int msgId, int errorMsgId) {
            super(context, msgId, errorMsgId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            CashAccountApi impl = new CashAccountApiImpl();
            BaseEntry listBaseEntry = null;
            try {
                // An ExError or any other exception is printed and swallowed, so the task returns
                // null instead of a response.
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
            // Status "1" means the removal succeeded. The server message is shown if present, else
            // "操作成功", and pressing OK closes this screen. Any other status only toasts the server
            // message and leaves the screen open.
            if (result.getStatus().equals("1")) {
                String msg = "操作成功";
                if (result.getMsg() != null && !result.getMsg().equals("")) {
                    msg = result.getMsg();
                }
                MessageDialog noticeDialog = new MessageDialog(context);
                noticeDialog.setData("提示", msg, "确定", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlipayWechatActivity.this.finish();
                    }
                }, null);

                noticeDialog.show();

            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

/*
 * Adds a new payment-code account or edits an existing one, using an account name field and a QR
 * code that comes from scanning with CaptureActivity. The start methods open the screen for a
 * result with REQUEST_CODE_MODIFY. When an account is passed in, its name and QR code fill the
 * form, and the code is drawn as a bitmap. The title bar's menu button checks that both values are
 * present, builds ModifyParams and runs SaveAccountTask. When the server returns status "1", edit
 * mode sends the updated account back as the result, and the screen finishes in both modes.
 */
package com.evrinor.web.activity.cashaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.google.zxing.BarcodeFormat;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.RequestParameter.cashaccount.ModifyParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.QrCodeUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class ModifyAlipayWechatActivity extends BaseActivity {

    private ImageView qrImageView;
    private CashAccountInfo accountInfo;
    private EditText accountNameEdit;
    private String qrCode;
    /**
     * The request code both start methods use with startActivityForResult, so the calling activity
     * can recognise the result from this screen.
     */
    public static int REQUEST_CODE_MODIFY = 998;
    private int defaultRequestCode = 101;
    private View uploadContainer;
    private CustomButtonTop titleBar;
    private ImageView uploadHintView;

    /**
     * Passes no account, so the screen opens in add mode: the title shows the add text and no
     * account id is sent when saving.
     */
    public static void startAddAccount(Activity context) {
        start(context, null, 5);
    }

    public static void start(Activity context, CashAccountInfo cashAccountInfo, int accountType) {
        Intent intent = new Intent(context, ModifyAlipayWechatActivity.class);
        if (cashAccountInfo != null)
            intent.putExtra("tag_infodata", cashAccountInfo);
        intent.putExtra("tag_accounttype", accountType + "");
        // If an instance of this activity is already in the task, the activities above it are
        // cleared and that instance is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, ModifyAlipayWechatActivity.REQUEST_CODE_MODIFY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifywechataliapy);

        uploadContainer = findViewById(R.id.upReView);
        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        accountNameEdit = (EditText) findViewById(R.id.accountNameView);
        qrImageView = (ImageView) findViewById(R.id.imageView);
        uploadHintView = (ImageView) findViewById(R.id.upView);
        accountInfo = (CashAccountInfo) (getIntent().getSerializableExtra("tag_infodata"));

        updateTitle();
        if (accountInfo != null) {
            accountNameEdit.setText(accountInfo.getAccountName());
            // A stored QR code is copied into qrCode, so an edit can be saved without scanning
            // again, and the preview area is shown.
            if (accountInfo.getQrCode() != null && !accountInfo.getQrCode().equals("")) {
                qrCode = accountInfo.getQrCode();
                qrImageView.setImageBitmap(QrCodeUtil.createQrCode(accountInfo.getQrCode(), null));
                showQrPreview();
            }
        }

        setSlidable(false);
        titleBar.setMenuBtnVisible(true);
        titleBar.setTopButtonText("取消");
        titleBar.setMenuButtonText("保存");
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a non-empty name and a scanned or preloaded code; if either is
                // missing, only a toast is shown.
                if (accountNameEdit.getText().toString().equals("") || qrCode == null || qrCode.equals("")) {
                    MessageUtil.showShortToast(ModifyAlipayWechatActivity.this, "请填写完整数据");
                } else {
                    ModifyParams params = new ModifyParams();
                    params.setAccountName(accountNameEdit.getText().toString());
                    params.setQrCode(qrCode);
                    // The account type sent is always "5", whatever type was passed to start.
                    params.setAccountType("5");
                    // In edit mode the id is sent so the server updates that account, and the new
                    // values are written into accountInfo before the request runs so it can be
                    // returned as the activity result.
                    if (accountInfo != null) {
                        params.setAccountId(accountInfo.getAccountId());
                        accountInfo.setQrCode(qrCode);
                        accountInfo.setAccountName(accountNameEdit.getText().toString());
                    }
                    new SaveAccountTask(ModifyAlipayWechatActivity.this
                            , R.string.load_default_msg
                            , R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), params);
                }
            }
        });

        uploadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScan();
            }
        });

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScan();
            }
        });
    }

    /**
     * The screen closes at once only when the name is empty and the upload container is GONE.
     * Otherwise a dialog asks first: its first listener finishes the screen and its second one
     * only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        if (accountNameEdit.getText().toString().equals("")
                && uploadContainer.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Both the upload container and the QR image open the scanner, and onActivityResult handles
     * only request code 1.
     */
    private void openScan() {
        CaptureActivity.startCapture(ModifyAlipayWechatActivity.this);
    }

    /**
     * Hides the upload hint and shows the container. Once the container is visible, pressing back
     * asks for confirmation.
     */
    private void showQrPreview() {
        uploadHintView.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);
    }

    private void updateTitle() {
        if (accountInfo != null)
            titleBar.setTitle("修改收款码");
        else {
            titleBar.setTitle("添加收款码");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Only scans whose "codetype" extra, trimmed, equals the QR_CODE format name
                    // are used; any other format leaves the previous qrCode and image as they
                    // were.
                    if (data.getExtras().getString("codetype").trim().equals(BarcodeFormat.QR_CODE.name())) {
                        qrCode = data.getExtras().getString("capture");
                        System.out.println("Modify codes:" + qrCode);
                        qrImageView.setImageBitmap(QrCodeUtil.createQrCode(qrCode, null));
                        showQrPreview();
                    }
                }
                break;
            default:
                break;
        }
    }

    private class SaveAccountTask extends LoadingTask<ModifyParams, BaseEntry> {
        public SaveAccountTask(Context context, int loadMsg, int errorMsg) {
            super(context, loadMsg, errorMsg);
        }

        @Override
        public BaseEntry doInBackground(ModifyParams... modifyParams) {
            return requestSave(modifyParams);
        }

        /**
         * Sends only the first parameter object. Any thrown exception is printed and null is
         * returned.
         */
        public BaseEntry requestSave(ModifyParams... modifyParams) {
            CashAccountApi api = new CashAccountApiImpl();
            BaseEntry result = null;
            try {
                result = api.modifyAccount(modifyParams[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            onSaveResult(result);
        }

        /**
         * On status "1", a toast shows the server message, or a fallback text when that message is
         * null or empty. An edit returns the updated account under "tag_infodata" with RESULT_OK,
         * while an add finishes without setting a result. Any other status keeps the form open and
         * shows the server message.
         */
        public void onSaveResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                String msg = result.getMsg() != null && !result.getMsg().equals("") ? result.getMsg() : "操作成功";
                MessageUtil.showShortToast(uploadHintView.getContext(), msg);
                if (accountInfo != null) {
                    Intent data = new Intent();
                    data.putExtra("tag_infodata", accountInfo);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
            } else {
                MessageUtil.showShortToast(uploadHintView.getContext(), result.getMsg());
            }
        }
    }
}

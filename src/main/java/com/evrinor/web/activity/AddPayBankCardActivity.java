/*
 * Screen for adding a bank card for the user passed in the intent. It collects a card number,
 * typed or filled from bank-card OCR, and a mobile number, and checks both. A background task then
 * looks up the card's bank and submits the card. On success, a non-cancelable confirm dialog
 * receives the card number, mobile, bank details and check code; on failure, the server message is
 * toasted. It also handles ID card front OCR results, shows the user's own mobile masked as a
 * tap-to-fill hint, and asks before discarding edits on back.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.evrinor.dh.dialog.BankCardConfirmDialog;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.service.BankCardOcr;
import com.evrinor.web.util.CameraPermission;
import com.evrinor.web.util.PhotoFileUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;

/**
 * 添加银行卡
 */
public class AddPayBankCardActivity extends BaseActivity implements
        View.OnTouchListener {

    /**
     * Held so that anonymous listeners and OCR callbacks can reach this activity without writing
     * AddPayBankCardActivity.this.
     */
    private Activity activity = AddPayBankCardActivity.this;
    private UserDetailInfo userInfo; // 用户信息
    private CustomButtonTop actionBar;
    private TextView bankText; // 开户银行文本链接
    private TextView bankNameText; // 银行名称文本
    private EditText bankNoEdit; // 银行卡卡号文本
    private EditText mobileEdit; // 手机号文本框
    private TextView defMobileText; // 手机号默认
    private EditText checkCodeEdit; // 校验码输入框
    private TextView notWhiteText; // 非白名单提醒文本
    private TextView userLabelText; //用户银行卡说明标签文本
    private TextView childBankText; //子银行文本
    private TextView cityText; //城市名字文本
    private RelativeLayout ocrLayout;

    private int mode = 0;
    /**
     * Built once in onCreate and shown again before each OCR request; every OCR callback dismisses
     * it only if it is still showing.
     */
    private Dialog loadingDialog;

    /**
     * 启动添加银行卡页面
     */
    public static void start(Context context, UserDetailInfo posBuyerInfo) {
        // Uses request code 101; a result is delivered only when context is an Activity, as
        // startForResult shows.
        startForResult(context, posBuyerInfo, 101);
    }

    public static void startForResult(Context context,
                                      UserDetailInfo posBuyerInfo, int requestCode) {
        Intent starter = new Intent(context, AddPayBankCardActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data", posBuyerInfo);
        // A non-Activity context cannot start for result, so it falls back to a plain start and no
        // result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(starter, requestCode);
        } else {
            context.startActivity(starter);
        }
    }

    /**
     * 绑定Touch监听
     */
    private void bindTouchListeners() {
        bankNoEdit.setOnTouchListener(this);
        mobileEdit.setOnTouchListener(this);
    }

    /**
     * 显示输入框光标
     */
    private void showCursors() {
        bankNoEdit.setCursorVisible(true);
        mobileEdit.setCursorVisible(true);
    }

    /**
     * 校验输入数据
     */
    public boolean validateInput() {
        // Returns true only when both checks pass. Each failure toasts, focuses the bad field and
        // returns at once, so only the first problem is reported. Spaces are stripped before the
        // card digits are counted: "6222 0000 0000 000" has 15 digits and passes, while 14 digits
        // fail.
        boolean isvalidate = false;

        // 银行卡卡号校验
        if (bankNoEdit.getText().toString().replace(" ", "").length() < 15) {
            isvalidate = false;
            MessageUtil.showShortToast(this, "请输入15-19位有效卡号");
            bankNoEdit.requestFocus();
            return false;
        } else {
            isvalidate = true;
        }

        //手机号文本校验
        if (!IdCardValidator.isMobileNumber(mobileEdit.getText().toString())) {
            isvalidate = false;
            MessageUtil.showShortToast(this, "手机号错误");
            mobileEdit.requestFocus();
            return false;
        } else {
            isvalidate = true;
        }

        return isvalidate;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places its cursor.
        showCursors();//显示所有的光标
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult", "onActivityResult: " + requestCode);

        // Request 111 with RESULT_OK clears the card field and sends the saved photo file to
        // BankCardOcr, with the loading dialog covering the wait.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            loadingDialog.show();
            bankNoEdit.setText("");
            BankCardOcr.recognize(PhotoFileUtil.getPhotoFile(this.getApplicationContext()).getAbsolutePath(), new BankCardOcr.OcrCallback() {
                @Override
                public void onResult(String s) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.i("onActivityResult", "onResult received");
                    if (s.contains("卡号")) {
                        // The result text is cut at marker positions. With s = "卡号：123 类型：Credit
                        // 发卡行：ABC", cardNumber runs from after the first full-width colon to just
                        // before the character preceding 类 ("123"). cardType starts three
                        // characters after 类 and stops before the character preceding 发
                        // ("Credit"). gradeType is everything from four characters after 发
                        // ("ABC").
                        String cardNumber = s.substring(s.indexOf("：") + 1, s.indexOf("类") - 1);
                        String cardType = s.substring(s.indexOf("类") + 3, s.indexOf("发") - 1);
                        String gradeType = s.substring(s.indexOf("发") + 4, s.length());
                        // Only a card type of exactly "Credit" fills the field and moves the
                        // cursor to its end. Any other type leaves the field empty, since it was
                        // cleared before recognition.
                        if (cardType.equals("Credit")) {
                            bankNoEdit.setText(cardNumber);
                            bankNoEdit.setSelection(bankNoEdit.getText().toString().length());
                            MessageUtil.showShortToast(activity, "识别成功");
                        } else {
                            MessageUtil.showShortToast(activity, "卡类型有误，请确认是否为信用卡。");
                        }
                    } else {
                        MessageUtil.showShortToast(activity, "识别失败,请重试");
                    }
                }
            });
        }

        //ocr 身份证识别
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Request 102 is acted on only with a result Intent whose contentType is
            // "IDCardFront"; the photo is read from the same file path as the bank card OCR.
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = PhotoFileUtil.getPhotoFile(this.getApplicationContext()).getAbsolutePath();

                if (!TextUtils.isEmpty(contentType)) {

                    if ("IDCardFront".equals(contentType)) {
                        loadingDialog.show();
                        WebApplication.getInstance().recognizeIdCard("front", filePath, new OnResultListener<IDCardResult>() {
                            @Override
                            public void onError(OCRError error) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                MessageUtil.showShortToast(activity, "识别失败,请重试");
                            }

                            @Override
                            public void onResult(IDCardResult result) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // A successful front-side result is only checked for an ID number.
                                // A null or empty number toasts a retry hint, and nothing from the
                                // result is stored.
                                if (result.getIdNumber() == null ||
                                        result.getIdNumber().toString().length() == 0) {
                                    MessageUtil.showShortToast(activity, "未识别到身份证号码，请对准边框后重试");
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    // 添加银行添加任务
    private class AddBankCardTask extends LoadingTask<String, BaseEntry> {
        /**
         * Filled by doInBackground from the bank lookup and read later by showSubmitResult for the
         * confirm dialog's bank name, code and card type.
         */
        SeverBankInfo bankInfo = null;

        public AddBankCardTask(Activity activity, int loadingmsgId, int failedmsgId) {
            super(activity, loadingmsgId, failedmsgId);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            BaseEntry result = null;
            BankCardApi bankCardApi = new WithdrawCardApi();

            try {

                // 查询银行卡所属银行信息
                BaseEntry<SeverBankInfo> bankEntry = bankCardApi.getBankCardInfo(params[1], "2");

                // A lookup status other than "1" stops before submitting: a new BaseEntry carries
                // that status and message, so showSubmitResult toasts the message.
                if (bankEntry.getStatus().equals("1")) {
                    bankInfo = bankEntry.getData();
                }else {
                    BaseEntry tempEntry = new BaseEntry();
                    tempEntry.setStatus(bankEntry.getStatus());
                    tempEntry.setMsg(bankEntry.getMsg());
                    return tempEntry;
                }

                result = bankCardApi.addBankCard(params[0], params[1], params[2], params[3]);

            } catch (ExError e) {
                // Failures in either call are printed and swallowed, leaving result null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            showSubmitResult(baseEntry);
        }

        // 显示结果
        private void showSubmitResult(BaseEntry submitResult) {
            if (submitResult.getStatus().equals("1")) {
                BankCardConfirmDialog bankCardConfirmDialog;
                String mobileNo = mobileEdit.getText().toString();
                // Spaces are removed again so that the dialog gets the same digits that were
                // submitted.
                String tempCardNo = bankNoEdit.getText().toString().replaceAll(" ", "");

                bankCardConfirmDialog = new BankCardConfirmDialog(activity, null, tempCardNo, //弹输出框，并传入当前的输入框中的卡信息
                        null, mobileNo, bankInfo.getBankName(), bankInfo.getBankCode(),
                        bankInfo.getCardType(),
                        checkCodeEdit.getText().toString().trim() // 校验码
                );
                // Not cancelable, so back presses and outside touches do not close the confirm
                // dialog.
                bankCardConfirmDialog.setCancelable(false);
                bankCardConfirmDialog.show();
            } else {
                MessageUtil.showShortToast(activity, submitResult.getMsg()); //显示不能添加的文本信息
            }
        }

    }


    // 取消时进行判断并提示
    @Override
    public void onBackPressed() {
        // Leaves at once only when both the card and mobile fields are empty. Otherwise a dialog
        // asks first, finishing on confirm and only closing itself on cancel.
        if (bankNoEdit.getText().toString().equals("") &&
                mobileEdit.getText().toString().equals("")) {
            super.onBackPressed();
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "退出此次编辑？",
                    new View.OnClickListener() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpaybankcard);
        setSlidable(false);
        // userInfo supplies the ID name for the label set below, so this activity expects a
        // UserDetailInfo under "tag_data".
        userInfo = (UserDetailInfo) getIntent().getSerializableExtra("tag_data");

        // 顶部Action
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        // 分支银行文本
        childBankText = (TextView) findViewById(R.id.selChildBankTxt);
        //城市名字文本
        cityText = (TextView) findViewById(R.id.selcityTxt);
        // 开户银行
        bankNameText = (TextView) findViewById(R.id.bankNameView);
        // 银行卡卡号
        bankNoEdit = (EditText) findViewById(R.id.banknoView);
        //手机号
        mobileEdit = (EditText) findViewById(R.id.mobileView);
        //默认手机号
        defMobileText = (TextView) findViewById(R.id.defMobileView);
        //银行名字文本
        bankText = (TextView) findViewById(R.id.selbankTxt);
        //非白名单文本
        notWhiteText = (TextView) findViewById(R.id.isNotWhiteTxtView);
        //用户标签
        userLabelText = (TextView) findViewById(R.id.userLabelView);
        // 校验码
        checkCodeEdit = (EditText) findViewById(R.id.checkCodeView);
        ocrLayout = (RelativeLayout) findViewById(R.id.ocr_bankcard_layout);
        // One dialog instance is built here and reused. It is made non-cancelable so that only the
        // OCR callbacks dismiss it.
        loadingDialog = LoadingDialogHelper.showLoadingDialog(activity, "识别中,请稍后");
        loadingDialog.setCancelable(false);

        actionBar.setTopButtonText("取消");
        final String mobileNo = WebApplication.getInstance().getUserInfo().getMobile();
        // Masks characters 3 to 6 of the account mobile: "12345678901" gives prefix "4567" and
        // shows "123****8901". replace swaps every occurrence of that four-character run, and
        // substring needs the number to have at least seven characters.
        String prefixMobile = mobileNo.substring(3, 7);
        defMobileText.setText(mobileNo.replace(prefixMobile, "****")); //获取手机号默认文本信息

        ocrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, only a toast is shown and the scan is not started.
                if (CameraPermission.isGranted()) {
                    WebApplication.getInstance().startBankCardScan(activity);
                } else {
                    MessageUtil.showShortToast(AddPayBankCardActivity.this, "请开启摄像头权限后方可使用");
                    return;
                }

            }
        });

        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint shows while the mobile field has focus and hides when it loses focus;
                // the text watcher below changes it again on each edit.
                if (hasFocus) {
                    defMobileText.setVisibility(View.VISIBLE);
                } else {
                    defMobileText.setVisibility(View.GONE);
                }
            }
        });

        defMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the real, unmasked number and puts the cursor at its end; an 11-digit
                // fill then triggers the watcher, which hides the hint.
                mobileEdit.setText(mobileNo);
                mobileEdit.setSelection(mobileNo.length());
            }
        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Exactly 11 characters hides the default-mobile hint; any other length, including
                // after deleting a digit, shows it again.
                if (s.length() == 11) {
                    defMobileText.setVisibility(View.GONE);
                } else {
                    defMobileText.setVisibility(View.VISIBLE);
                }
            }
        });

        userLabelText.setVisibility(View.VISIBLE); //显示用户标签
        userLabelText.setText("请添加" + userInfo.getIDName() + "名下银行卡"); //设置标签文本
        // The highlight range is 3 to 3 + name length, skipping the three-character prefix 请添加;
        // for a two-character name it is 3 to 5, which covers just the name.
        WebApplication.getInstance().highlightText(userLabelText, 3, 3 + userInfo.getIDName().length(), R.color.orangecolor);
        WebApplication.getInstance().addBankCardFormatter((TextView) bankNoEdit);

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs validateInput first; the task then gets {null, card digits,
                // null, mobile}.
                if (validateInput()) {
                    String tempCardNo = bankNoEdit.getText().toString().replaceAll(" ", "");
                    // 提交银行卡信息
                    new AddBankCardTask(AddPayBankCardActivity.this, R.string.load_default_msg,
                            R.string.load_default_failed_msg).execute(
                            new String[]{null, tempCardNo, null,
                                    mobileEdit.getText().toString()}); //只传入卡号和手机号
                }
            }
        });

        // 绑定Touch监听
        bindTouchListeners();

    }

}

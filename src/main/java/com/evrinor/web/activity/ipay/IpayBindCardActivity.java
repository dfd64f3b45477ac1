/*
 * Binds a bank card passed in through the intent, after the user requests a verification code and
 * enters it. onCreate shows the card. When the card's CVV status is 0 it also asks for expiry and
 * CVV, which validateInput checks before either action. The resend button runs SendCodeTask, and a
 * successful send starts a 60-second countdown driven by handler message 300. The bind button runs
 * BindCardTask with the card id and code; on success the screen returns RESULT_OK to its caller.
 */
package com.evrinor.web.activity.ipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.CvvHelpDialog;
import com.evrinor.dh.dialog.ExpiryHelpDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PayApi;
import com.evrinor.web.api.impl.PayApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.widget.ExpiryDatePickerDialog;

import java.util.concurrent.Executors;

public class IpayBindCardActivity extends BaseActivity {
    private View bindButton;
    private View cvvLayout;
    private EditText verifyCodeEdit;
    private Button resendButton;
    /**
     * Seconds left before resend is allowed again. A successful send sets it to 60, and each
     * handler tick lowers it by one.
     */
    private int countdownSeconds;
    private EditText validDateEdit;
    private EditText cvvEdit;
    private PayBankCardInfo bankCardInfo;
    private ImageView cvvAlertImage;
    private ImageView validDateAlertImage;
    private ImageView bankIconImage;
    private TextView bankNameText;
    private TextView bankCardNoText;
    /**
     * Created after the expiry field's click listener is set, but still inside onCreate, so the
     * listener always finds it.
     */
    ExpiryDatePickerDialog datePicker ;

    /**
     * Always starts for a result with request code 301, which the caller can match when RESULT_OK
     * comes back from a successful bind.
     */
    public static void start(Activity context, PayBankCardInfo bankCardInfo,PayChannelInfo channelInfo) {
        Intent intent = new Intent(context, IpayBindCardActivity.class);
        intent.putExtra("tag_data_paybankcard",bankCardInfo);
        intent.putExtra("tag_data_channelinfo", channelInfo);
        context.startActivityForResult(intent,301);
    }

    /**
     * Picks a drawable named after the lower-cased bank code, and falls back to the generic bank
     * icon when getIdentifier returns 0. Only the last three characters of the card number are
     * shown; for example, a number ending 4321 shows 321.
     */
    private void showBankCard(PayBankCardInfo info){
        if(info!=null){
            if(info.getCVVStatus()==0){
                cvvLayout.setVisibility(View.VISIBLE);
            }
            else{
                cvvLayout.setVisibility(View.GONE);
            }
            int resId = getResources().getIdentifier(info.getBankCode().toLowerCase(), "drawable", this.getPackageName());
            if(resId!=0){
                bankIconImage.setImageResource(resId);
            }
            else{
                bankIconImage.setImageResource(R.drawable.bank);
            }
            bankNameText.setText(info.getAccountName());
            bankCardNoText.setText((info.getCardType()==2?"":"")+""+info.getCardNo().substring(info.getCardNo().length()-3,info.getCardNo().length()));
        }
    }

    /**
     * The checks apply only when CVV status is 0. Expiry must be at least 5 characters, which
     * matches the MM/YY text the picker writes, such as 07/27; CVV must be at least 3. Each
     * failure shows a toast, focuses the field and opens the picker or keyboard, then returns
     * false.
     */
    private Boolean validateInput() {
        if(bankCardInfo.getCVVStatus() == 0) {
            if (validDateEdit.getText().length() < 5) {
                MessageUtil.showShortToast(IpayBindCardActivity.this, "请输入4位有效期");
                validDateEdit.requestFocus();
                validDateEdit.performClick();
                return false;
            }
            if (cvvEdit.getText().length() < 3) {
                MessageUtil.showShortToast(IpayBindCardActivity.this, "");
                cvvEdit.requestFocus();
                WebApplication.getInstance().showKeyboard(cvvEdit);
                return false;
            }
        }
        return true;
    }

    /**
     * Drives the resend countdown. Each message 300 either re-enables the button when the count is
     * 0, or lowers the count, updates the label and posts itself again after 1000 ms. Starting
     * from 60, this gives 60 decrements before a 61st tick re-enables the button.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==300){
                if(countdownSeconds==0){
                    resendButton.setEnabled(true);
                    resendButton.setText("");
                }
                else{
                    resendButton.setText(String.format("", --countdownSeconds).toLowerCase());
                    handler.sendEmptyMessageDelayed(300, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipaybindcard);
        bindButton=findViewById(R.id.bindBtn);
        cvvLayout=findViewById(R.id.cvvLayout);
        verifyCodeEdit=(EditText)findViewById(R.id.VcodeTxt);
        resendButton=(Button)findViewById(R.id.re_send_btn);
        validDateEdit=(EditText)findViewById(R.id.validateView);
        cvvEdit=(EditText)findViewById(R.id.cvvView);
        validDateAlertImage=(ImageView)findViewById(R.id.validateAlertView);
        cvvAlertImage=(ImageView)findViewById(R.id.cvvAlertView);
        bankIconImage=(ImageView)findViewById(R.id.bankIconView);
        bankNameText=(TextView)findViewById(R.id.bankNameView);
        bankCardNoText=(TextView)findViewById(R.id.bankCardNoView);
        // TYPE_NULL keeps the soft keyboard from opening, so the expiry can only come from the
        // picker.
        validDateEdit.setInputType(InputType.TYPE_NULL);
        validDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.showPicker();
            }
        });
        datePicker = new ExpiryDatePickerDialog(this);
        datePicker.setOnDateSelectedListener(new ExpiryDatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int month, int year) {
                System.out.println("month:"+month+"|year:"+year+"|"+(year+"").length());
                // For example, month 7 of year 2027 becomes 07/27: months below 10 get a leading
                // zero, and only the last two year digits are kept.
                String monthStr=month<10?("0"+month):(month+"");
                String yearStr=(year+"").substring((year+"").length()-2,(year+"").length());
                validDateEdit.setText(monthStr+"/"+yearStr);
                datePicker.dismissPicker();
            }
        });
        cvvAlertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CvvHelpDialog dialog=new CvvHelpDialog(IpayBindCardActivity.this);
                dialog.show();
            }
        });
        validDateAlertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpiryHelpDialog dialog=new ExpiryHelpDialog(IpayBindCardActivity.this);
                dialog.show();
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput()) {
                    // The button's current label picks the request. When it equals the literal,
                    // only the card id is sent. Otherwise the expiry with its slash removed (07/27
                    // becomes 0727) and the CVV are sent as well.
                    if (resendButton.getText().toString().equals("")) {
                        new SendCodeTask(IpayBindCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg, false)
                                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{bankCardInfo.getId() + ""});
                    } else {
                        new SendCodeTask(IpayBindCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg, true)
                                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                                        bankCardInfo.getId() + "",
                                        validDateEdit.getText().toString() != null ? validDateEdit.getText().toString().replace("/", "") : null,
                                        cvvEdit.getText().toString()});
                    }
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput()) {
                    // A verification code must be entered before binding.
                    if(verifyCodeEdit.getText().toString()==null
                            || verifyCodeEdit.getText().toString().equals("")){
                        MessageUtil.showShortToast(IpayBindCardActivity.this,"");
                        return;
                    }
                    new BindCardTask(IpayBindCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{bankCardInfo.getId() + "", verifyCodeEdit.getText().toString()});
                }
            }
        });
        // The card is read after the listeners are set. Clicks can only arrive once onCreate
        // returns, so they always see it.
        bankCardInfo=(PayBankCardInfo)getIntent().getSerializableExtra("tag_data_paybankcard");
        showBankCard(bankCardInfo);
    }

    /**
     * Sends the card id and verification code, in param[0] and param[1], to the bind API in the
     * background. Exceptions are printed and give null.
     */
    private class BindCardTask extends LoadingTask {

        public BindCardTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        public BaseEntry bindCard(String... param) {
            PayApi payApi=new PayApiImpl();
            try{
                return payApi.bindCard(param[0],param[1]);
            }catch (ExError e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] param) {
            return bindCard((String[]) param);
        }

        /**
         * Status "1" ends the screen with RESULT_OK. Any other status shows the server's message
         * and keeps the screen open for another try.
         */
        public void handleResult(BaseEntry result) {
            if(result.getStatus().equals("1")) {
                IpayBindCardActivity.this.setResult(RESULT_OK);
                IpayBindCardActivity.this.finish();
            }
            else{
                MessageUtil.showShortToast(IpayBindCardActivity.this,result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }
    }

    /**
     * Requests a verification code in the background; withCvv picks the API, taking either three
     * params (id, expiry, CVV) or the id alone. Unlike BindCardTask, it uses its own loading
     * layout and copies an ExError message into the inherited errorMessage field.
     */
    private class SendCodeTask extends LoadingTask {

        private Boolean withCvv;

        public SendCodeTask(Activity activity, int msgId, int failedMsgId, Boolean withCvv) {
            super(activity, msgId, failedMsgId);
            this.layoutRes = R.layout.loading_layout;
            this.withCvv = withCvv;
        }

        public BaseEntry<String> sendVerifyCode(String... param) {
            PayApi payApi=new PayApiImpl();
            try{
                return withCvv?payApi.sendVerifyCodeWithCvv(param[0],param[1],param[2]):payApi.sendVerifyCode(param[0]);
            }catch (ExError e){
                errorMessage=e.getMessage();
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] param) {
            return sendVerifyCode((String[]) param);
        }

        /**
         * On success the countdown is set to 60 and the button is disabled. The first message is
         * sent at once, so the label changes right away.
         */
        public void handleSendResult(BaseEntry result) {
            System.out.println("result.getStatus():" + result.getStatus() + "|" + !result.getStatus().equals("1"));
            if(!result.getStatus().equals("1")){
                MessageUtil.showShortToast(context,result.getMsg());
            }
            else{
                countdownSeconds=60;
                resendButton.setEnabled(false);
                handler.sendEmptyMessage(300);
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleSendResult((BaseEntry) result);
        }
    }
}

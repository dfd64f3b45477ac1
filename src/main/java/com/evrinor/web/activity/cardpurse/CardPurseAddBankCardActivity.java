/*
 * Adds a bank account in two steps, and the current step is stored only in the submit button's
 * text. First the user pastes free-form bank details. BankCardLookupTask sends them with the
 * account type to be parsed, and on status "1" it hides the edit layout, fills the personal or
 * company detail fields and relabels the button. The second press checks the visible fields and
 * runs BankCardSubmitTask, which closes the screen on success. A bank picked in
 * CashAccountBankActivity comes back through onActivityResult into selectedBank, and the back key
 * asks before discarding entered text.
 */
package com.evrinor.web.activity.cardpurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.cashaccount.CashAccountBankActivity;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.api.impl.CardPurseApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.BankCardCodeInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.widget.CustomButtonTop;

import com.evrinor.web.R;

import java.util.concurrent.Executors;

/**
 * 卡包 - 添加银行账户界面
 */
public class CardPurseAddBankCardActivity extends BaseActivity {

    private CustomButtonTop actionBar;//头部操作栏
    private EditText bankInfoEdit;//编辑银行信息
    private EditText personNameEdit;//持卡人姓名

    private TextView bankNameView;//开户行
    private EditText personCardNoEdit;//银行卡号

    private EditText companyNameEdit;//公司名称
    private EditText companyBankEdit;//开户行
    private EditText companyCardNoEdit;//银行账号

    private View editLayout;//编辑布局
    private View detailLayout;//明细布局
    private View personLayout;
    private View companyLayout;//公司
    private RoundTextView submitButton;//添加

    /**
     * 1 selects the personal fields and submission type 11; every other value selects the company
     * fields and type 12.
     */
    private int accountType;//账户类型 1 个人 其他 对公

    /**
     * Null until a bank is picked; its code is sent with personal submissions and handed to the
     * picker.
     */
    private CashAccountBankInfo selectedBank;//选中的银行

    public static void start(Context context,int accountType)
    {
        Intent intent = new Intent(context, CardPurseAddBankCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_type",accountType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpurse_add_bankcard);

        this.setSlidable(false);

        editLayout = findViewById(R.id.editLayout);
        detailLayout = findViewById(R.id.detailLayout);
        personLayout = findViewById(R.id.personLayout);
        companyLayout = findViewById(R.id.companyLayout);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        submitButton = (RoundTextView) findViewById((R.id.addView));

        bankInfoEdit = (EditText) findViewById(R.id.contentView);
        personNameEdit = (EditText) findViewById(R.id.personNameView);
        bankNameView = (TextView) findViewById(R.id.personBankNameView);
        personCardNoEdit = (EditText) findViewById(R.id.personCardNoView);

        companyNameEdit = (EditText) findViewById(R.id.companyNameView);
        companyBankEdit = (EditText) findViewById(R.id.companyOpeningBankView);
        companyCardNoEdit = (EditText) findViewById(R.id.companyCardNoView);




        // Defaults to 1, the personal account, when the extra is absent.
        accountType = getIntent().getIntExtra("tag_type", 1);

        actionBar.setTopButtonText("取消");
        if(accountType==1){
            actionBar.setTitle("添加银行账户(对私)");
            bankInfoEdit.setHint(getResources().getString(R.string.cardpurse_person_bankcard_hintmsg));
        }
        else{
            actionBar.setTitle("添加银行账户(对公)");
            bankInfoEdit.setHint(getResources().getString(R.string.cardpurse_company_bankcard_hintmsg));
        }

        bankNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the code of the bank already chosen, or an empty string before any
                // choice; the result arrives in onActivityResult.
                CashAccountBankActivity.start(CardPurseAddBankCardActivity.this,selectedBank!=null?selectedBank.getBankCode():"");
            }
        });

        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // The button label is the step flag: "下一步" means the pasted text still needs
                // parsing, and any other label means the detail fields are being saved, so
                // changing these strings changes the flow.
                if(submitButton.getText().toString().trim().equals("下一步")){
                    if(bankInfoEdit.getText().toString().equals("")){
                        MessageUtil.showShortToast(CardPurseAddBankCardActivity.this,"请按格式填写银行信息");

                    }
                    else{
                        // Each line break becomes a semicolon, so "A\nB" is sent as "A;B" in one
                        // string parameter.
                        String replaceContent = bankInfoEdit.getText().toString().replace("\n", ";");
                        BankCardLookupTask bankCardLookupTask = new BankCardLookupTask(CardPurseAddBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        bankCardLookupTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{replaceContent});
                    }
                }else{
                    // Becomes true when any required field of the chosen account type is empty.
                    Boolean accountData = false;
                    if (accountType==1)
                    {
                        // Personal accounts need card number, holder name and bank name; the
                        // company branch below needs card number, company name and opening bank.
                        if(personCardNoEdit.getText().toString().equals("")
                                ||personNameEdit.getText().toString().equals("")
                                ||bankNameView.getText().toString().equals("")){
                            accountData = true;
                        }
                    }
                    else{
                        if(companyCardNoEdit.getText().toString().equals("")
                                ||companyNameEdit.getText().toString().equals("")
                                ||companyBankEdit.getText().toString().equals("")){
                            accountData = true;
                        }
                    }
                    if (accountData)
                    {
                        MessageUtil.showShortToast(CardPurseAddBankCardActivity.this,"账户信息不完整,请填写");
                    }
                    else{
                        BankCardSubmitTask bankCardSubmitTask = new BankCardSubmitTask(CardPurseAddBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        bankCardSubmitTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }

                }

                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 添加银行卡信息 接口请求
     */
    private class BankCardSubmitTask extends LoadingTask{


        public BankCardSubmitTask(Context context, int showMsgId, int errorMsgID) {
            super(context, showMsgId, errorMsgID);

        }

        @Override
        public void onSuccess(Object result) {
            // The result is cast without a check to the entry type that submitBankCard produces.
            handleSubmitResult((BaseEntry<BankCardCodeInfo>)result);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return submitBankCard((Void[])params);
        }

        /**
         * Reads the field texts as they are when the task runs; cardState is always sent empty.
         */
        public BaseEntry<BankCardCodeInfo> submitBankCard(Void... params){
            String cardState = "";
            BankCardApi2 cardApi = new CardPurseApiImpl();
            try {
                if(accountType==1){
                    String cardNo = personCardNoEdit.getText().toString().trim();
                    String merchantName = personNameEdit.getText().toString().trim();
                    String bankName = bankNameView.getText().toString().trim();

                    // A personal submission uses type 11 and the picked bank's code, or an empty
                    // code when no bank was chosen.
                    return cardApi.addBankCard(11,cardNo,
                            merchantName,bankName,cardState,selectedBank!=null?selectedBank.getBankCode():"");
                }else{
                    String cardNo = companyCardNoEdit.getText().toString().trim();
                    String merchantName = companyNameEdit.getText().toString().trim();
                    String openingBank = companyBankEdit.getText().toString().trim();

                    // A company submission uses type 12 with an empty bank name and the typed
                    // opening bank, and sends no bank code.
                    return cardApi.addBankCard(12,cardNo,
                            merchantName,"",openingBank,cardState);
                }

            } catch (ExError e) {
                e.printStackTrace();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleSubmitResult(BaseEntry<BankCardCodeInfo> entry){
            if(entry.getStatus().equals("1")){
                // Only status "1" closes the screen; any other status keeps the entered data and
                // shows the server message.
                finish();
            }
            else{
                MessageUtil.showShortToast(context,entry.getMsg());
            }
        }
    }

    /**
     * 查询验证银行卡接口请求
     */
    private class BankCardLookupTask extends LoadingTask{


        public BankCardLookupTask(Context context, int showMsgId, int errorMsgID) {
            super(context, showMsgId, errorMsgID);
        }

        @Override
        public void onSuccess(Object result) {
            handleBankCardResult((BaseEntry<BankCardCodeInfo>)result);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return queryBankCard((String[])params);
        }

        public BaseEntry<BankCardCodeInfo> queryBankCard(String... params){
            BankCardApi2 cardApi = new CardPurseApiImpl();
            try {

                // The account type is sent as its decimal string, for example "1" for personal.
                return cardApi.parseCard(""+accountType,params[0]);

            } catch (ExError e) {
                e.printStackTrace();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleBankCardResult(BaseEntry<BankCardCodeInfo> entry){
            if(entry.getStatus().equals("1")){
                // Switching layouts here, together with the new button label, is what moves the
                // screen to the second step.
                editLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                submitButton.setText("保存");
                if(accountType==1){
                    personLayout.setVisibility(View.VISIBLE);
                    companyLayout.setVisibility(View.GONE);

                    // The parsed values are written into the fields, where the user can still
                    // correct them before saving, except the bank name, which changes through the
                    // picker.
                    personNameEdit.setText(entry.getData().getMerchantName());
                    bankNameView.setText(entry.getData().getBankName());
                    personCardNoEdit.setText(entry.getData().getCardNo());
                }
                else{
                    personLayout.setVisibility(View.GONE);
                    companyLayout.setVisibility(View.VISIBLE);

                    companyNameEdit.setText(entry.getData().getMerchantName());
                    companyBankEdit.setText(entry.getData().getOpeningBank());
                    companyCardNoEdit.setText(entry.getData().getCardNo());
                }
            }
            else{
                MessageUtil.showShortToast(context, entry.getMsg());
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Leaves at once only when the visible section is blank: the paste box is empty, or all
        // three fields of the visible personal or company section are empty. Anything else asks
        // before discarding.
        if ((editLayout.getVisibility()==View.VISIBLE&&bankInfoEdit.getText().toString().trim().equals(""))||
                (personLayout.getVisibility()==View.VISIBLE&&personNameEdit.getText().toString().trim().equals("")&&bankNameView.getText().toString().trim().equals("")&&personCardNoEdit.getText().toString().trim().equals(""))||
                (companyLayout.getVisibility()==View.VISIBLE&&companyCardNoEdit.getText().toString().trim().equals("")&&companyNameEdit.getText().toString().trim().equals("")&&companyBankEdit.getText().toString().trim().equals("")))
        {
            super.onBackPressed();
        }
        else{
            MessageUtil.showMessageDialog(this, "是否放弃编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                // The cancel handler is empty, leaving the screen open with its data.
                @Override
                public void onClick(View v) {

                }
            });

            return;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // Only a successful return from the bank picker is handled; other results leave
        // selectedBank unchanged.
        if(requestCode == CashAccountBankActivity.requestCode&&resultCode == RESULT_OK)
        {
            // The picker returns the chosen bank as a Serializable under Intent.EXTRA_TEMPLATE; a
            // null result keeps the previous bank name shown.
            selectedBank = (CashAccountBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            if(selectedBank!=null){
                bankNameView.setText(selectedBank.getBankName());
            }
        }
    }
}

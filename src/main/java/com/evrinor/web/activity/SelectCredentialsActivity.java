/*
 * Shows, for one bank card account, the upload status of each credential image, opens the upload
 * screen for any item, and sends the account for audit once every required item has a URL. The
 * CredentialsInfo and BankCardInfo arrive as intent extras in onCreate. A result with request code
 * 901 replaces the CredentialsInfo, after which refreshStatus repaints the labels.
 * submitCredentials and onBackPressed read the same URL fields to decide which item is missing.
 * The two flags, corporateInfo and corporatePerson, set which items are required, which sections
 * are hidden and which audit API SubmitAuditTask calls.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.UploadCredentialsActivity.CredentialType;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * 选择待补充的资料
 */
public class SelectCredentialsActivity extends BaseActivity implements View.OnClickListener {
    private TextView corIdCardFrontView;
    private TextView corIdCardBackView;
    private TextView corPersonAuthView;
    private TextView idCardFrontView;
    private TextView idCardBackView;
    private TextView personPhotoView;
    private TextView bankCardFrontView;
    private TextView titleView;
    private TextView signboardView;
    private TextView shopView;
    /**
     * Shared state read by every check. It is replaced by the copy returned from the upload
     * screen, and refreshStatus writes into it when it fills the single bank card URL.
     */
    private com.evrinor.web.model.ResponseModel.CredentialsInfo credentialsInfo;
    /**
     * When true, the corporate ID card front and back are skipped by submitCredentials and count
     * as complete in onBackPressed. onCreate sets it from the extra with a default of false, so it
     * is non-null before any unboxing.
     */
    private Boolean corporateInfo;
    private BankCardInfo bankCardInfo;
    private CustomButtonTop actionBar;
    private View corporateLayout;
    private View corOtherLayout;
    private View corIdCardFrontLayout;
    private View corIdCardBackLayout;
    private View corPersonAuthLayout;
    private View idCardFrontLayout;
    private View idCardBackLayout;
    private View personPhotoLayout;
    private View bankCardFrontLayout;
    private View applyView;
    private View signboardLayout;
    private View shopLayout;
    /**
     * When true, signboard and shop photos are required, the corporate sections may stay visible,
     * and the business audit API is used. When false, only the personal items count in
     * onBackPressed.
     */
    private Boolean corporatePerson = false;

    /**
     * The four extra keys must match the ones onCreate reads back.
     */
    public static void open(Context context, BankCardInfo bankCardInfo, CredentialsInfo credentialsInfo,
                            Boolean isCorporateInfo, Boolean isCorporatePerson) {
        Intent intent = new Intent(context, SelectCredentialsActivity.class);
        // If this activity already runs in the task, the activities above it are closed and it
        // receives the new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", bankCardInfo);
        intent.putExtra("tag_credentials", credentialsInfo);
        intent.putExtra("tag_iscorporateinfo", isCorporateInfo);
        intent.putExtra("tag_iscorporateperson", isCorporatePerson);
        context.startActivity(intent);
    }

    /**
     * Marks red "not passed" only when the audit failure detail is non-empty; otherwise the label
     * keeps whatever text it already has.
     */
    private void setNotPassed(TextView textView) {
        if (!credentialsInfo.getAuditfaildetail().equals("")) {
            textView.setText("未通过");
            textView.setTextColor(getResources().getColor(R.color.txt_red));
        }
    }

    private void setUploaded(TextView textView) {
        textView.setText("已上传");
        textView.setTextColor(getResources().getColor(R.color.txt_black));
    }

    /**
     * Each item counts as uploaded when its URL is non-null and non-empty; in every other case
     * setNotPassed decides the label.
     */
    private void refreshStatus() {
        if (credentialsInfo.getCorporateidcardfronturl() != null && !credentialsInfo.getCorporateidcardfronturl().equals(""))
            setUploaded(corIdCardFrontView);
        else
            setNotPassed(corIdCardFrontView);

        if (credentialsInfo.getCorporateidcardbackurl() != null && !credentialsInfo.getCorporateidcardbackurl().equals(""))
            setUploaded(corIdCardBackView);
        else
            setNotPassed(corIdCardBackView);

        if (credentialsInfo.getIdcardfronturl() != null && !credentialsInfo.getIdcardfronturl().equals(""))
            setUploaded(idCardFrontView);
        else
            setNotPassed(idCardFrontView);

        if (credentialsInfo.getIdcardbackurl() != null && !credentialsInfo.getIdcardbackurl().equals(""))
            setUploaded(idCardBackView);
        else
            setNotPassed(idCardBackView);

        if (credentialsInfo.getPersonphotourl() != null && !credentialsInfo.getPersonphotourl().equals(""))
            setUploaded(personPhotoView);
        else
            setNotPassed(personPhotoView);
        // The bank card differs from the other items: a non-null single URL counts even when
        // empty, as does any non-empty collection of URLs.
        if (credentialsInfo.getBankcardfronturl() != null || (credentialsInfo.getBankcardfronturls() != null && credentialsInfo.getBankcardfronturls().size() > 0)) {
            // Copies the URL stored under this card's account number into the single field, so the
            // bank card checks in checkRequiredCredentials and onBackPressed see it. For example,
            // with a null single URL and an entry for account "A" mapped to "u1", the field
            // becomes "u1".
            if (credentialsInfo.getBankcardfronturl() == null)
                credentialsInfo.setBankcardfronturl(credentialsInfo.getBankcardfronturls().get(bankCardInfo.getBankaccountno()));
            setUploaded(bankCardFrontView);
        } else
            setNotPassed(bankCardFrontView);

        if (credentialsInfo.getSignboardurl() != null && !credentialsInfo.getSignboardurl().equals(""))
            setUploaded(signboardView);
        else
            setNotPassed(signboardView);

        if (credentialsInfo.getShopurl() != null && !credentialsInfo.getShopurl().equals(""))
            setUploaded(shopView);
        else
            setNotPassed(shopView);

    }

    /**
     * Checks in a fixed order: ID front, ID back, person photo, bank card front. It opens the
     * upload screen for the first missing item and returns false, so later items are not checked.
     * Example: front set and back empty opens IDCARDBACK and returns false. It returns true only
     * when all four are present.
     */
    private Boolean checkRequiredCredentials() {
        if (credentialsInfo.getIdcardfronturl() == null || credentialsInfo.getIdcardfronturl().equals("")) {
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.IDCARDFRONT, credentialsInfo);
            return false;
        } else if (credentialsInfo.getIdcardbackurl() == null || credentialsInfo.getIdcardbackurl().equals("")) {
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.IDCARDBACK, credentialsInfo);
            return false;
        } else if (credentialsInfo.getPersonphotourl() == null || credentialsInfo.getPersonphotourl().equals("")) {
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.PERSONPHOTO, credentialsInfo);
            return false;
        } else if (credentialsInfo.getBankcardfronturl() == null || credentialsInfo.getBankcardfronturl().equals("")) {
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.BANKCARDFRONT, credentialsInfo);
            return false;
        } else
            return true;
    }

    /**
     * Each call opens at most one upload screen, for the first missing item, and then returns. The
     * user must press submit again after uploading, and the audit task starts only when nothing is
     * missing.
     */
    private void submitCredentials() {
        // Corporate ID card front and back are checked first, unless corporateInfo is true.
        if (!corporateInfo) {
            if (credentialsInfo.getCorporateidcardfronturl() == null || credentialsInfo.getCorporateidcardfronturl().equals("")) {
                UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.CORIDCARDFRONT, credentialsInfo);
                return;
            } else if (credentialsInfo.getCorporateidcardbackurl() == null || credentialsInfo.getCorporateidcardbackurl().equals("")) {
                UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.CORIDCARDBACK, credentialsInfo);
                return;
            }
        }
        // checkRequiredCredentials opens the upload screen itself when it returns false, so
        // nothing more is done here in that case.
        if (checkRequiredCredentials()) {
            // Signboard and then shop are required only for a corporate person, and only after the
            // four personal items pass.
            if (corporatePerson) {
                if (credentialsInfo.getSignboardurl() == null || credentialsInfo.getSignboardurl().equals("")) {
                    UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.SIGNBOARD, credentialsInfo);
                    return;
                } else if (credentialsInfo.getShopurl() == null || credentialsInfo.getShopurl().equals("")) {
                    UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.SHOP, credentialsInfo);
                    return;
                }
            }
            SubmitAuditTask task = new SubmitAuditTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
            // Each submission runs the task on a new cached thread pool.
            task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 901: result of the credential upload screen
        if (requestCode == 901 &&
                resultCode == Activity.RESULT_OK) {
            // The field is assigned before the null check, so the returned copy, or null when the
            // extra is absent, replaces the old object. Labels are repainted only for a non-null
            // copy.
            credentialsInfo = (CredentialsInfo) data.getSerializableExtra("tag_credentials");
            if (credentialsInfo != null) {
                refreshStatus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Completeness is built in three steps that match the rules of submitCredentials for a
        // corporate person.
        Boolean isCompleteStatus = false;
        // Step one: the corporate part is satisfied by the corporateInfo flag or by both corporate
        // ID URLs. The ternary binds after the OR, so it covers the whole expression.
        isCompleteStatus = corporateInfo || (credentialsInfo.getCorporateidcardfronturl() != null &&
                !credentialsInfo.getCorporateidcardfronturl().equals("") && credentialsInfo.getCorporateidcardbackurl() != null &&
                !credentialsInfo.getCorporateidcardbackurl().equals("")) ? true : false;
        // Step two: the signboard, shop and the four personal items must also have non-empty URLs.
        isCompleteStatus = isCompleteStatus && credentialsInfo.getSignboardurl() != null && !credentialsInfo.getSignboardurl().equals("")
                && credentialsInfo.getShopurl() != null && !credentialsInfo.getShopurl().equals("") &&
                credentialsInfo.getIdcardfronturl() != null &&
                !credentialsInfo.getIdcardfronturl().equals("") && credentialsInfo.getIdcardbackurl() != null &&
                !credentialsInfo.getIdcardbackurl().equals("") && credentialsInfo.getPersonphotourl() != null &&
                !credentialsInfo.getPersonphotourl().equals("") && credentialsInfo.getBankcardfronturl() != null &&
                !credentialsInfo.getBankcardfronturl().equals("") ? true : false;

        // Step three: for someone who is not a corporate person, the first two steps are dropped
        // and only the four personal items count. For example, with all four present and no
        // signboard, the result is complete and the dialog is shown.
        isCompleteStatus = corporatePerson ? isCompleteStatus :
                credentialsInfo.getIdcardfronturl() != null &&
                        !credentialsInfo.getIdcardfronturl().equals("") && credentialsInfo.getIdcardbackurl() != null &&
                        !credentialsInfo.getIdcardbackurl().equals("") && credentialsInfo.getPersonphotourl() != null &&
                        !credentialsInfo.getPersonphotourl().equals("") && credentialsInfo.getBankcardfronturl() != null &&
                        !credentialsInfo.getBankcardfronturl().equals("") ? true : false;
        // An incomplete set leaves by the normal back behaviour; a complete one asks first whether
        // to submit.
        if (!isCompleteStatus) {
            super.onBackPressed();
        } else {
            // "Submit" runs submitCredentials and then closes the dialog, while the screen stays
            // open for the task result.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setData("提示", "您的资质已经完整，还未提交，是否提交给客服审核？",
                    "提交", "稍后再说", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitCredentials();
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "Later" closes the dialog and finishes the screen without
                            // submitting.
                            dialog.dismiss();
                            SelectCredentialsActivity.this.finish();
                        }
                    });
            dialog.show();
        }


    }

    @Override
    public void onClick(View view) {
        // Every row except corporate person authentication and apply opens the upload screen for
        // its own credential type, passing the current CredentialsInfo.
        if (view.getId() == R.id.corIdCardFrontLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.CORIDCARDFRONT, credentialsInfo);
        else if (view.getId() == R.id.corIdCardBackLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.CORIDCARDBACK, credentialsInfo);
        else if (view.getId() == R.id.corPersonAuthLayout) {
            // The corporate person authentication row opens a help page in a web view, with the
            // address resolved from a domain template.
            WebViewActivity.start(this, "", WebApplication.getInstance().resolveUrl("{domain}/GetHelp.html"));
        } else if (view.getId() == R.id.idcardfrontLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.IDCARDFRONT, credentialsInfo);
        else if (view.getId() == R.id.idcardbackLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.IDCARDBACK, credentialsInfo);
        else if (view.getId() == R.id.personPhotoLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.PERSONPHOTO, credentialsInfo);
        else if (view.getId() == R.id.bankcardFrontLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.BANKCARDFRONT, credentialsInfo);
        else if (view.getId() == R.id.signboardLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.SIGNBOARD, credentialsInfo);
        else if (view.getId() == R.id.shopLayout)
            UploadCredentialsActivity.open(this, bankCardInfo, CredentialType.SHOP, credentialsInfo);
        else if (view.getId() == R.id.applyView) {
            // The apply button follows the same path as submitting from the back dialog.
            submitCredentials();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_businesscredential);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        titleView = (TextView) findViewById(R.id.titleView);
        corporateLayout = findViewById(R.id.corporateLayout);
        corOtherLayout = findViewById(R.id.corOtherLayout);
        corIdCardFrontLayout = findViewById(R.id.corIdCardFrontLayout);
        corIdCardBackLayout = findViewById(R.id.corIdCardBackLayout);
        corPersonAuthLayout = findViewById(R.id.corPersonAuthLayout);
        idCardFrontLayout = findViewById(R.id.idcardfrontLayout);
        idCardBackLayout = findViewById(R.id.idcardbackLayout);
        personPhotoLayout = findViewById(R.id.personPhotoLayout);
        bankCardFrontLayout = findViewById(R.id.bankcardFrontLayout);
        signboardLayout = findViewById(R.id.signboardLayout);
        shopLayout = findViewById(R.id.shopLayout);
        applyView = findViewById(R.id.applyView);
        corIdCardFrontView = (TextView) findViewById(R.id.corIdCardFrontView);
        corIdCardBackView = (TextView) findViewById(R.id.corIdCardBackView);
        corPersonAuthView = (TextView) findViewById(R.id.corPersonAuthView);
        idCardFrontView = (TextView) findViewById(R.id.idcardfrontView);
        idCardBackView = (TextView) findViewById(R.id.idcardbackView);
        personPhotoView = (TextView) findViewById(R.id.personPhotoView);
        bankCardFrontView = (TextView) findViewById(R.id.bankcardFrontView);
        signboardView = (TextView) findViewById(R.id.signboardView);
        shopView = (TextView) findViewById(R.id.shopView);

        corIdCardFrontLayout.setOnClickListener(this);
        corIdCardBackLayout.setOnClickListener(this);
        corPersonAuthLayout.setOnClickListener(this);
        idCardFrontLayout.setOnClickListener(this);
        idCardBackLayout.setOnClickListener(this);
        personPhotoLayout.setOnClickListener(this);
        bankCardFrontLayout.setOnClickListener(this);
        signboardLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        applyView.setOnClickListener(this);

        // bankCardInfo must be present, because the title and highlight code below read it without
        // a null check. credentialsInfo may be absent, in which case the labels are not refreshed.
        credentialsInfo = (CredentialsInfo) getIntent().getSerializableExtra("tag_credentials");
        bankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("tag_data");
        corporateInfo = getIntent().getBooleanExtra("tag_iscorporateinfo", false);
        corporatePerson = getIntent().getBooleanExtra("tag_iscorporateperson", false);
        // The title text from the layout serves as the format pattern, and the account name fills
        // its placeholder.
        titleView.setText(String.format(titleView.getText().toString(), bankCardInfo.getBankaccountname()));
        // Highlights the account name on the assumption that it starts at index 3 of the formatted
        // title. For example, a four-character name colours characters 3 to 7.
        WebApplication.getInstance().highlightText(titleView, 3, 3 + bankCardInfo.getBankaccountname().length(), R.color.orangecolor);
        if (credentialsInfo != null) {
            refreshStatus();
        }

        // For someone who is not a corporate person, both corporate sections are hidden. For a
        // corporate person whose corporate info is already set, only the corporate ID card section
        // is hidden.
        if (!corporatePerson) {
            actionBar.setTitle("通道开通");
            corporateLayout.setVisibility(View.GONE);
            corOtherLayout.setVisibility(View.GONE);
        } else if (corporateInfo) {
            corporateLayout.setVisibility(View.GONE);
        }

        // The menu button opens the validation screen with the current data and the flag true,
        // then closes this screen.
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidateCredentialsActivity.startCredentials(SelectCredentialsActivity.this, bankCardInfo, credentialsInfo, true);
                SelectCredentialsActivity.this.finish();
            }
        });

    }

    /**
     * Sends the audit request off the UI thread. LoadingTask takes the loading and failure message
     * resources, and onSuccess handles the server reply.
     */
    private class SubmitAuditTask extends LoadingTask<Void, BaseEntry> {

        public SubmitAuditTask(Context context, int messageRes, int errorRes) {
            super(context, messageRes, errorRes);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            ApiService apiService = new ApiServiceImpl();
            try {
                // A corporate person uses the business audit API, and anyone else the credentials
                // audit API. Both are keyed by the card's bank id.
                return corporatePerson ? apiService.applyBusinessAudit(bankCardInfo.getBankid()) :
                        apiService.applyCredentialsAudit(bankCardInfo.getBankid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when either call throws, after the stack trace is printed.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Status "1" means the audit was accepted: the success screen opens and this one
            // finishes. Any other status shows the server's message as a toast.
            if (result.getStatus().equals("1")) {
                ApplyAuditCredentialSuccessActivity.start(context);
                SelectCredentialsActivity.this.finish();
            } else
                MessageUtil.showShortToast(context, result.getMsg());
        }
    }
}

/*
 * Reads a PosCredentialsInfo from the intent and shows either the account-type choice or the
 * credential list, depending on whether it already names a settlement account. Three parallel
 * arrays (rows, statusViews, types) tie each credential row to its status text and the credential
 * type it uploads. showRows decides which rows are visible from the account's fields and marks
 * each one uploaded or not. Clicks either start a background task or open the upload screen for a
 * row. Credentials handed back under request code 901 replace the held ones and redraw the rows.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.UploadPosCredentialsActivity.CredentialType;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.PosBankAccount;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;

import java.util.concurrent.Executors;

/**
 * POS application: the settlement account (personal or company, bound in AddPosBankCardActivity)
 * and then the credential images that account needs, each uploaded in
 * UploadPosCredentialsActivity; apply sends the application for audit once all are uploaded.
 */
public class SelectPosCredentialActivity extends BaseActivity implements View.OnClickListener {
    private View accountTypeLayout;
    private View credentialsLayout;
    private TextView bankAccountNameView;

    /**
     * rows, statusViews and types are matched by index, so the three arrays must keep the same
     * length and order; each of showRows, urlOf lookups and onClick relies on index i meaning the
     * same credential in all three.
     */
    private View[] rows;
    private TextView[] statusViews;
    private CredentialType[] types;

    /**
     * Read from the intent in onCreate; its credentials object is later replaced whole by
     * onActivityResult.
     */
    private PosCredentialsInfo credentialsInfo;

    public static void start(Context context, PosCredentialsInfo credentialsInfo) {
        Intent intent = new Intent(context, SelectPosCredentialActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of this screen back to the top,
        // dropping the screens above it, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_credentialsinfo", credentialsInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectposcredential);
        accountTypeLayout = findViewById(R.id.accountTypeLayout);
        credentialsLayout = findViewById(R.id.credentialsLayout);
        bankAccountNameView = (TextView) findViewById(R.id.bankAccountNameView);
        findViewById(R.id.personBankView).setOnClickListener(this);
        findViewById(R.id.companyBankView).setOnClickListener(this);
        findViewById(R.id.applyView).setOnClickListener(this);

        // The index order here fixes the meaning of the row numbers used in showRows: 0 and 1 are
        // the ID card sides, 2 is the corporate bank card, 5 is the account-opening licence and 8
        // is the bank card front.
        rows = new View[]{findViewById(R.id.IdCardFrontLayout), findViewById(R.id.IdCardBackLayout),
                findViewById(R.id.corBankCardFrontLayout), findViewById(R.id.corporateIDCardCopyUrlLayout),
                findViewById(R.id.businessLicenseCopyUrlLayout), findViewById(R.id.bankAccountOpenLicenceUrlLayout),
                findViewById(R.id.bankAccountAuthUrlLayout), findViewById(R.id.idcardcopyLayout),
                findViewById(R.id.bankcardFrontLayout)};
        statusViews = new TextView[]{(TextView) findViewById(R.id.IdCardFrontView), (TextView) findViewById(R.id.IdCardBackView),
                (TextView) findViewById(R.id.corBankCardFrontView), (TextView) findViewById(R.id.corporateIDCardCopyUrlView),
                (TextView) findViewById(R.id.businessLicenseCopyUrlView), (TextView) findViewById(R.id.bankAccountOpenLicenceUrlView),
                (TextView) findViewById(R.id.bankAccountAuthUrlView), (TextView) findViewById(R.id.idcardcopyView),
                (TextView) findViewById(R.id.bankcardFrontView)};
        // Indexes 2 and 8 are both BANKCARDFRONT, so those two rows read the same address in urlOf
        // and always show the same status.
        types = new CredentialType[]{CredentialType.IDCARDFRONT, CredentialType.IDCARDBACK,
                CredentialType.BANKCARDFRONT, CredentialType.CORPORATEIDCARDCOPY,
                CredentialType.BUSINESSLICENSECOPY, CredentialType.BANKACCOUNTOPENLICENCE,
                CredentialType.BANKACCOUNTAUTH, CredentialType.IDCARDCOPY, CredentialType.BANKCARDFRONT};
        for (View row : rows) {
            row.setOnClickListener(this);
        }

        credentialsInfo = (PosCredentialsInfo) getIntent().getSerializableExtra("tag_credentialsinfo");
        // An empty credentials object is put in place here so that urlOf can call its getters
        // without null checks.
        if (credentialsInfo.getCredentials() == null) {
            credentialsInfo.setCredentials(new PosUpCredentialsInfo());
        }

        // No settlement account yet: the user first picks a personal or a company account.
        boolean hasAccount = credentialsInfo.getBankAccountName() != null && !credentialsInfo.getBankAccountName().equals("");
        // The two layouts are mutually exclusive; exactly one of them is visible.
        accountTypeLayout.setVisibility(hasAccount ? View.GONE : View.VISIBLE);
        credentialsLayout.setVisibility(hasAccount ? View.VISIBLE : View.GONE);
        if (hasAccount) {
            bankAccountNameView.setText(credentialsInfo.getBankAccountName());
            showRows();
        }
    }

    /** The rows the account needs, by the rules PosCredentialsFailedActivity shows them with. */
    private void showRows() {
        // Every row is hidden first, so a row shown for an earlier account type does not stay
        // visible after a refresh.
        for (View row : rows) {
            row.setVisibility(View.GONE);
        }
        // Example: type 1, company nature 2, isApplicant 0 and isCorporate 0 fall into the last
        // branch and show rows 0, 1, 5 and 8. With isApplicant 1 the same account shows only rows
        // 5 and 8.
        if (credentialsInfo.getBankAccountType() == 0) {
            rows[5].setVisibility(View.VISIBLE);
        } else if (credentialsInfo.getCompanyNature() == 1) {
            rows[2].setVisibility(View.VISIBLE);
        } else {
            rows[5].setVisibility(View.VISIBLE);
            if (credentialsInfo.getIsApplicant() == 0 && credentialsInfo.getIsCorporate() == 0) {
                rows[0].setVisibility(View.VISIBLE);
                rows[1].setVisibility(View.VISIBLE);
            }
            rows[8].setVisibility(View.VISIBLE);
        }
        // Statuses are set on hidden rows too, so a row that becomes visible later already shows
        // the right text.
        for (int i = 0; i < rows.length; i++) {
            // Both a null address and an empty one count as not uploaded.
            boolean uploaded = urlOf(types[i]) != null && !urlOf(types[i]).equals("");
            statusViews[i].setText(uploaded ? "已上传" : "未上传");
            statusViews[i].setTextColor(getResources().getColor(uploaded ? R.color.txt_black : R.color.txt_low_gray));
        }
    }

    /**
     * Maps a credential type to the field of the held credentials that stores its address.
     */
    private String urlOf(CredentialType type) {
        PosUpCredentialsInfo credentials = credentialsInfo.getCredentials();
        switch (type) {
            case IDCARDFRONT:
                return credentials.getIDCardFrontUrl();
            case IDCARDBACK:
                return credentials.getIDCardBackUrl();
            case CORPORATEIDCARDCOPY:
                return credentials.getCorporateIDCardCopyUrl();
            case BUSINESSLICENSECOPY:
                return credentials.getBusinessLicenseCopyUrl();
            case BANKACCOUNTOPENLICENCE:
                return credentials.getBankAccountOpenLicenceUrl();
            case BANKACCOUNTAUTH:
                return credentials.getBankAccountAuthUrl();
            case IDCARDCOPY:
                return credentials.getIDCardCopyUrl();
            // Only BANKCARDFRONT is expected here; any type without its own case also ends up
            // reading the bank card address.
            default:
                return credentials.getBankCardFrontUrl();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personBankView || v.getId() == R.id.companyBankView) {
            // bankAccountType 1 is a personal account, 0 a company one (as AddPosBankCardActivity saves them).
            new BankAccountTask(this).executeOnExecutor(Executors.newCachedThreadPool(), v.getId() == R.id.companyBankView ? "0" : "1");
            return;
        }
        // A click on any credential row opens the upload screen for that row's type, handing over
        // the current credentials.
        for (int i = 0; i < rows.length; i++) {
            if (v == rows[i]) {
                UploadPosCredentialsActivity.start(this, types[i], credentialsInfo.getCredentials());
                return;
            }
        }
        if (v.getId() == R.id.applyView) {
            // The first needed image not uploaded yet opens its upload screen instead.
            for (int i = 0; i < rows.length; i++) {
                // Rows are checked in array order, so the first visible row with no address, not
                // the top one on screen, is opened. Hidden rows are never required.
                if (rows[i].getVisibility() == View.VISIBLE && (urlOf(types[i]) == null || urlOf(types[i]).equals(""))) {
                    rows[i].performClick();
                    return;
                }
            }
            // Reached only when every visible row already has an address.
            new ApplyTask(this).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload screen hands the whole credentials object back under "tag_credentials". It
        // replaces the held one, and the rows are redrawn from it.
        if (requestCode == 901 && resultCode == RESULT_OK && data.getSerializableExtra("tag_credentials") != null) {
            credentialsInfo.setCredentials((PosUpCredentialsInfo) data.getSerializableExtra("tag_credentials"));
            showRows();
        }
    }

    /** Loads the shop's default account of the type and opens the account form with it. */
    private class BankAccountTask extends LoadingTask<String, BaseEntry<PosBankAccount>> {
        /**
         * Set in doInBackground from the task's parameter, before onSuccess reads it to fill the
         * account form.
         */
        private boolean isCompany;

        public BankAccountTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<PosBankAccount> doInBackground(String... params) {
            // "0" asks for the company account, matching the parameter onClick passes.
            isCompany = params[0].equals("0");
            try {
                return new ApiServiceImpl().getDefaultBankAccount(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<PosBankAccount> result) {
            // Status "1" means success. Any other status shows the server's message, and the user
            // stays on this screen.
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, AddPosBankCardActivity.class);
                intent.putExtra("tag_iscompany", isCompany);
                // The loaded default account goes to the form as "tag_data", together with the
                // company flag.
                intent.putExtra("tag_data", result.getData());
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    private class ApplyTask extends LoadingTask<Void, BaseEntry> {
        public ApplyTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            try {
                // The POS number is joined to "" to turn it into the string the request takes.
                return new ApiServiceImpl().applyPosAudit("" + credentialsInfo.getPOSNumber());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                ApplyPosCredentialSuccessActivity.start(context);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

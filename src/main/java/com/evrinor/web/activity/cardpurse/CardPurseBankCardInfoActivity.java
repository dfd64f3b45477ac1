/*
 * Shows one card purse bank entry, loaded from the server by the id given to openCardDetail. It
 * lets each of its three rows be edited and lets the whole entry be deleted. Each server call is a
 * LoadingTask started on a fresh cached thread pool, and its onSuccess runs the follow-up on
 * screen. The shared field detail is null until the first load succeeds; until then, taps on the
 * rows are ignored and isPersonal answers true. An edit confirmed in the dialog is sent to the
 * server, and only on status "1" is the edited copy shown and kept as detail. A delete asks for
 * confirmation, and the screen closes once the server accepts it.
 */
package com.evrinor.web.activity.cardpurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.cardpurse.EditCardPurseBankInfoDialogFragment;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.api.impl.CardPurseApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeDetail;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * 卡包-银行账户详情：个人账户(11)显示卡号、持卡人、银行，对公账户(12)显示账户、公司名称、开户行；
 * 点一行修改该项，右上角删除
 */
public class CardPurseBankCardInfoActivity extends BaseActivity {

    /**
     * The entry's server id from the "tag_data" extra. The load, update and remove tasks all use
     * it.
     */
    private String id;
    /**
     * Holds the last entry shown. The load task replaces it, and so does every accepted edit.
     */
    private CardCodeDetail detail;
    private TextView cardNoView;
    private TextView merchantNameView;
    private TextView openingBankView;

    public static void openCardDetail(Context context, String id) {
        Intent intent = new Intent(context, CardPurseBankCardInfoActivity.class);
        intent.putExtra("tag_data", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpurse_bankcardinfo);
        id = getIntent().getStringExtra("tag_data");
        cardNoView = (TextView) findViewById(R.id.cardNoView);
        merchantNameView = (TextView) findViewById(R.id.merchantNameView);
        openingBankView = (TextView) findViewById(R.id.openingBankView);
        cardNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same row edits a different field per account type. For example, type 12
                // gives TYPE_ACCOUNT_NO, while type 11, or no detail yet, gives TYPE_CARD_NO.
                edit(isPersonal() ? EditCardPurseBankInfoDialogFragment.TYPE_CARD_NO : EditCardPurseBankInfoDialogFragment.TYPE_ACCOUNT_NO);
            }
        });
        merchantNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit(isPersonal() ? EditCardPurseBankInfoDialogFragment.TYPE_MERCHANT_NAME : EditCardPurseBankInfoDialogFragment.TYPE_COMPANY_NAME);
            }
        });
        openingBankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit(EditCardPurseBankInfoDialogFragment.TYPE_BANK_NAME);
            }
        });
        ((CustomButtonTop) findViewById(R.id.actionbar)).setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageUtil.showMessageDialog(CardPurseBankCardInfoActivity.this, getString(R.string.cardpurse_remove_confirm), "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new RemoveTask(CardPurseBankCardInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }, null);
            }
        });
        // The entry is loaded once, in onCreate. It is not reloaded when the screen resumes; edits
        // update it locally instead.
        new LoadDetailTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private boolean isPersonal() {
        // Any type other than 11 is treated as a company account, not only 12.
        return detail == null || detail.getType() == 11;
    }

    private void edit(int editType) {
        // Guards against taps before the load has finished, because the dialog is built from
        // detail.
        if (detail == null) {
            return;
        }
        EditCardPurseBankInfoDialogFragment fragment = EditCardPurseBankInfoDialogFragment.newInstance(detail, editType);
        fragment.setOnConfirmListener(new EditCardPurseBankInfoDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(CardCodeDetail edited) {
                new UpdateTask(CardPurseBankCardInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), edited);
            }
        });
        fragment.showDialog(getSupportFragmentManager());
    }

    private void showDetail(CardCodeDetail detail) {
        this.detail = detail;
        // Both account types show card number and merchant name through the same getters; only the
        // bank row differs.
        cardNoView.setText(detail.getCardNo());
        merchantNameView.setText(detail.getMerchantName());
        openingBankView.setText(isPersonal() ? detail.getBankName() : detail.getOpeningBank());
    }

    private class LoadDetailTask extends LoadingTask<Void, BaseEntry<CardCodeDetail>> {

        public LoadDetailTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry<CardCodeDetail> doInBackground(Void... params) {
            BankCardApi2 api = new CardPurseApiImpl();
            try {
                return api.getCardDetail(id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<CardCodeDetail> result) {
            // Success requires status "1" and non-null data. Any other answer shows the server's
            // message and leaves the rows as they were.
            if (result.getStatus().equals("1") && result.getData() != null) {
                showDetail(result.getData());
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    private class UpdateTask extends LoadingTask<CardCodeDetail, BaseEntry> {

        /**
         * Kept from doInBackground for onSuccess, because the update's response carries only a
         * status and message, not the entry.
         */
        private CardCodeDetail edited;

        public UpdateTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(CardCodeDetail... params) {
            edited = params[0];
            BankCardApi2 api = new CardPurseApiImpl();
            try {
                // Both bank name and opening bank are sent whatever the account type, together
                // with the bank code.
                return api.updateCard(id, edited.getCardNo(), edited.getMerchantName(), edited.getBankName(), edited.getOpeningBank(), edited.getBankCode());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // Shows the locally edited copy, and detail becomes that copy, without fetching
                // the entry again.
                showDetail(edited);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    private class RemoveTask extends LoadingTask<Void, BaseEntry> {

        public RemoveTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            BankCardApi2 api = new CardPurseApiImpl();
            try {
                return api.removeCard(id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // After a successful delete the screen closes. When the list screen resumes, its
                // onResume reload drops the entry.
                finish();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

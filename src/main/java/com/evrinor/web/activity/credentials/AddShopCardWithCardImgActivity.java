/*
 * Shows a withdrawal card's details inside a shop credential flow and lets the user attach a
 * card-front image, switch to another card or add a new one, and then submit. The card and
 * CredentialInfo arrive in the start intent. fillCardInfo and refreshUploadStatus render them, and
 * onActivityResult updates card, cardImgPath and credentialInfo as child screens return. The "确定"
 * button either opens the upload screen or runs SubmitCardTask. On success, that task hands a card
 * and the template back through finishWithCard, as does a card returned by the add-card screen.
 * QueryCardListTask decides whether the picker popup or the add-card screen comes next.
 */
package com.evrinor.web.activity.credentials;

import com.evrinor.web.api.impl.WithdrawCardApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.withdraw.WithdrawCardListActivity;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.popup.CardPickerPopup;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AddShopCardWithCardImgActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private CardPickerPopup cardSelectDialog;
    private View newCardBtn;
    private ArrayList<WithDrawCard> cardList;

    private TextView accountNameView, accountNoView, bankNameView, cityNameView, branchBankView;
    private WithDrawCard card;
    private TextView uploadStatusView;
    private View uploadLayout;
    private String cardImgPath = null;
    private CredentialInfo credentialInfo;
    private int shopId;

    /**
     * The screen is opened for a result, so the caller receives what finishWithCard sets under
     * nextActivityCode. onCreate reads back the "tag_data" and "tag_data_credentials" keys, and
     * credentialsTemplate must not be null because onCreate calls getShopId on it at once.
     */
    public static void start(Activity context, WithDrawCard card, CredentialInfo credentialsTemplate, int nextActivityCode) {
        Intent intent = new Intent(context, AddShopCardWithCardImgActivity.class);

        intent.putExtra("tag_data", card);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("tag_data_credentials", credentialsTemplate);
        context.startActivityForResult(intent, nextActivityCode);
    }

    /**
     * The card goes under EXTRA_CC and credentialInfo under EXTRA_TEMPLATE, so the caller also
     * receives any audit items removed from the template on this screen.
     */
    private void finishWithCard(WithDrawCard card) {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_CC, card);
        intent.putExtra(Intent.EXTRA_TEMPLATE, this.credentialInfo);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Runs from onCreate and again when request 603 returns a card, so cardImgPath is reset from
     * whichever card is now shown. The click listener reads the card field when tapped, so it
     * always uploads for the current card.
     */
    private void fillCardInfo() {
        accountNameView.setText(card.getAccountName());
        accountNoView.setText(card.getSpaceAccountNo());
        bankNameView.setText(card.getBankName());
        cityNameView.setText(card.getProvince() + " " + card.getCity());
        branchBankView.setText(card.getShortBranch());
        refreshUploadStatus();

        // An empty image string counts as no image. cardImgPath is set to null, so "确定" opens the
        // upload screen instead of submitting.
        if (card.getCardImg() != null && !card.getCardImg().equals(""))
            cardImgPath = card.getCardImg();
        else
            cardImgPath = null;

        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadCredentialsActivity.start(AddShopCardWithCardImgActivity.this, card, UploadCredentialsActivity.CredentialType.BANKCARDFRONT, credentialInfo);
            }
        });
    }

    /**
     * Each later check overwrites the earlier text, giving this priority: "查看" when status is 0 or
     * withdrawCardStatus is 1, then "未通过" when withdrawCardStatus is 2, then "已上传", otherwise
     * "请上传". For example, a card with an image and withdrawCardStatus 2 shows "未通过".
     */
    private void refreshUploadStatus() {
        uploadStatusView.setText("请上传");
        uploadStatusView.setTextColor(getResources().getColor(R.color.txt_low_gray));

        if ((card.getCardImg() != null && !card.getCardImg().equals(""))
                || (credentialInfo.getStatus() == -2 && credentialInfo.getWithdrawCardStatus() == 0)) {
            uploadStatusView.setText("已上传");
            uploadStatusView.setTextColor(getResources().getColor(R.color.txt_black));
        }

        if (credentialInfo.getWithdrawCardStatus() == 2) {
            uploadStatusView.setText("未通过");
            uploadStatusView.setTextColor(getResources().getColor(R.color.txt_red));
        }

        if (credentialInfo.getStatus() == 0
                || credentialInfo.getWithdrawCardStatus() == 1) {
            uploadStatusView.setText("查看");
            uploadStatusView.setTextColor(getResources().getColor(R.color.txt_black));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {//新增到账卡
            card = (WithDrawCard) data.getSerializableExtra(Intent.EXTRA_CC);
            System.out.println("111 AddShopCardImg:" + card.getBankName());
            finishWithCard(card);
        }

        if (requestCode == 901 && resultCode == Activity.RESULT_OK) {//上传到账卡图像
            cardImgPath = data.getStringExtra(Intent.EXTRA_CC);
            credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.withdrawCardStatus);
            card.setCardImg(cardImgPath);

            refreshUploadStatus();
        }

        if (requestCode == 603 && resultCode == Activity.RESULT_OK) {
            card = (WithDrawCard) data.getSerializableExtra(Intent.EXTRA_CC);
            fillCardInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addshopcardwithcardimg);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        newCardBtn = findViewById(R.id.newCardBtn);
        uploadLayout = findViewById(R.id.selBankCardFrontLayout);
        accountNameView = (TextView) findViewById(R.id.idnameView);
        accountNoView = (TextView) findViewById(R.id.bankcardnoView);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        cityNameView = (TextView) findViewById(R.id.cityNameView);
        branchBankView = (TextView) findViewById(R.id.branchBankView);
        uploadStatusView = (TextView) findViewById(R.id.selBankCardFrontStatusTxt);

        card = (WithDrawCard) getIntent().getSerializableExtra("tag_data");
        // credentialInfo must be present: its shop id decides whether the upload row is shown,
        // which shop id the submit uses, and which shop the add-card screen is opened for.
        credentialInfo = (CredentialInfo) getIntent().getSerializableExtra("tag_data_credentials");
        shopId = credentialInfo.getShopId();
        if (shopId != 0) uploadLayout.setVisibility(View.VISIBLE);
        fillCardInfo();

        actionBar.setMenuButtonText("确定");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardImgPath == null)
                    uploadLayout.performClick();
                else {
                    // The nine strings are read by position as cardInfo[0..8] in
                    // SubmitCardTask.doInBackground, and positions 1 and 7 are passed as null.
                    // Reordering them here changes which API parameter receives each value.
                    new SubmitCardTask(AddShopCardWithCardImgActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(),
                                    card.getAccountNo(),
                                    null,
                                    card.getBankName(),
                                    card.getBankCode(),
                                    card.getBranch(),
                                    card.getProvince(),
                                    card.getCity(),
                                    null,
                                    card.getBranchNo());
                }
            }
        });

        cardSelectDialog = new CardPickerPopup(this);
        // Choosing the list opens the selection screen with cardList, which QueryCardListTask
        // fills before showing this popup. Otherwise the add-card screen opens with request 501
        // for this shop. The popup is dismissed in both cases.
        cardSelectDialog.setCardChoiceListener(new CardPickerPopup.CardChoiceListener() {
            @Override
            public void onChoose(Boolean useCardList) {
                if (useCardList)
                    WithdrawCardListActivity.startForSelection(AddShopCardWithCardImgActivity.this, true, cardList);
                else
                    AddBackCardActivity.startWithShop(AddShopCardWithCardImgActivity.this, 501, null, null, shopId);
                cardSelectDialog.dismiss();
            }
        });

        newCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QueryCardListTask(AddShopCardWithCardImgActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        actionBar.setTitle("到账卡");

        // This is the same condition that makes the status read "查看". It hides the confirm button
        // and the new-card button, while the upload row can still be opened.
        if (credentialInfo.getStatus() == 0
                || credentialInfo.getWithdrawCardStatus() == 1) {
            actionBar.setMenuBtnVisible(false);
            newCardBtn.setVisibility(View.GONE);
        }
    }

    /**
     * accountNo and bankName are captured on the background thread so that onSuccess can build the
     * returned card from them.
     */
    private class SubmitCardTask extends LoadingTask<String, BaseEntry<WithDrawCard>> {

        private String bankName, accountNo;

        public SubmitCardTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry<WithDrawCard> doInBackground(String... cardInfo) {
            WithdrawCardApi api = new WithdrawCardApi();
            // A positive shopId from the template wins; for example, a shopId of 0 falls back to
            // the logged-in user's shop id from WebApplication.
            String shopIdStr = (shopId > 0 ? shopId + "" : WebApplication.getInstance().getUserInfo().getShopId() + "");

            try {
                accountNo = cardInfo[0];
                bankName = cardInfo[2];
                // The image path is read from the activity field cardImgPath at this moment, not
                // passed in the parameters.
                return api.addCard(shopIdStr, cardInfo[0], cardInfo[1], cardInfo[2], cardInfo[3],
                        cardInfo[4], cardInfo[5], cardInfo[6], cardInfo[7], cardInfo[8], cardImgPath);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<WithDrawCard> withDrawCardBaseEntry) {
            // Status "1" means success. The card handed back holds only the account number and
            // bank name captured earlier, not the data in the response, and the withdrawCardStatus
            // audit item is removed first. Any other status shows the server message and keeps the
            // screen open.
            if (withDrawCardBaseEntry.getStatus().equals("1")) {
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.withdrawCardStatus);
                WithDrawCard card = new WithDrawCard();
                card.setAccountNo(accountNo);
                card.setBankName(bankName);
                finishWithCard(card);
            } else
                MessageUtil.showShortToast(context, withDrawCardBaseEntry.getMsg());
        }
    }

    //查询银行卡
    private class QueryCardListTask extends LoadingTask<Void, BaseEntry<ArrayList<WithDrawCard>>> {
        public QueryCardListTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry<ArrayList<WithDrawCard>> doInBackground(Void... params) {
            WithdrawCardApi serviceApi = new WithdrawCardApi();
            try {
                return serviceApi.getCardList(0);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<WithDrawCard>> result) {
            // On status "1", a non-empty list is stored for the picker and the popup is shown
            // unless it is already visible. An empty list skips the popup and opens the add-card
            // screen with request 501.
            if (result.getStatus().equals("1")) {
                if (result.getData().size() > 0) {
                    cardList = result.getData();
                    if (!cardSelectDialog.isShowing())
                        cardSelectDialog.show();
                } else {
                    AddBackCardActivity.startWithShop(AddShopCardWithCardImgActivity.this, 501, null, null, shopId);
                }
            } else
                MessageUtil.showLongToast(context, result.getMsg());
        }
    }
}

/*
 * Shows a shop's credential checklist from a CredentialInfo passed in the start intent, styles
 * each item's status text, and routes taps to the upload, bank-card and submit screens. onCreate
 * binds the views, reads the CredentialInfo and calls refreshStatus. onActivityResult swaps in the
 * updated CredentialInfo that child screens return and refreshes again, so credentialInfo is the
 * shared state every handler reads. Submitting walks the items in a fixed order and opens the
 * first incomplete one; only when all are complete does it send an audit request or open the
 * inviter screen. Network calls run in LoadingTask subclasses whose onSuccess either chains to the
 * next task, opens another screen or shows the server message as a toast.
 */
package com.evrinor.web.activity.credentials;

import com.evrinor.web.api.impl.WithdrawCardApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.ApplyAuditCredentialSuccessActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.invite.ChangeInviterActivity;
import com.evrinor.web.activity.withdraw.WithdrawCardListActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.popup.CardPickerPopup;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Implements the click listener itself, so one onClick dispatches by view id for every registered
 * row, the apply button and the delete view.
 */
public class SelectCredentialsActivity extends BaseActivity implements View.OnClickListener{

    private CustomButtonTop actionBar;
    private View statusLayout,businessLicenseLayout,shopNameLayout,deleteView,corporateLayout,corOtherLayout;
    private View corIdCardFrontLayout,corIdCardBackLayout,corPersonAuthLayout,idCardFrontLayout,idCardBackLayout,personPhotoLayout,bankcardLayout,signboardLayout,cashierLayout;
    private ImageView statusImgView;
    private TextView waitingView,titleShopTxtView,errorMsgView,applyDateView;
    private TextView businessLicenseView,corIdCardFrontView,corIdCardBackView,corPersonAuthView;
    private TextView idCardFrontView,idCardBackView,personPhotoView,bankcardInfoView,titleView,shopView;
    private TextView shopNameView,cashierView;
    private TextView signboardView;
    /**
     * The credential record every handler reads. It is set from the start intent in onCreate and
     * replaced by onActivityResult when a child screen returns an updated copy.
     */
    private CredentialInfo credentialInfo;
    private RoundTextView applyView;

    /**
     * Offers a choice between picking an existing card and adding a new one. CardListLoadTask
     * shows it only after cardList has been filled.
     */
    private CardPickerPopup cardPickerPopup;
    /**
     * Cards from the last successful CardListLoadTask, handed to the card-list screen when the
     * popup's custom choice is taken.
     */
    private ArrayList<WithDrawCard> cardList;
    /**
     * Confirmation dialog for the delete view; its positive button starts ResubmitTask.
     */
    private MessageDialog deleteDialog;
    /**
     * Card returned under request code 501. While it is null and the record has no withdraw card,
     * the bank-card row loads the card list instead of the default card.
     */
    private WithDrawCard selectedCard;

    /**
     * Opens this screen with the record under the extra key that onCreate reads back. From an
     * Activity it uses request code 666, so the caller can receive the result set by ResubmitTask;
     * from any other Context no result can come back, so it starts plainly.
     * FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task forward and closes the
     * activities above it.
     */
    public static void start(Context context, CredentialInfo cre) {
        Intent intent = new Intent(context, SelectCredentialsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_credentials",cre);
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent,666);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Marks an item as rejected: empty text in the red color.
     */
    private void showFailedStatus(TextView statusView) {
        statusView.setText("");
        statusView.setTextColor(getResources().getColor(R.color.txt_red));
    }

    /**
     * Empty text in black, used for items that have a file or an accepted status.
     */
    private void showNormalStatus(TextView statusView) {
        statusView.setText("");
        statusView.setTextColor(getResources().getColor(R.color.txt_black));
    }

    /**
     * Gives the same text and color as showNormalStatus. It is used when the overall status is 0,
     * or when it is -1 and the item status is 1.
     */
    private void clearStatus(TextView statusView) {
        statusView.setText("");
        statusView.setTextColor(getResources().getColor(R.color.txt_black));
    }

    /**
     * Recomputes the checklist's styling from credentialInfo and must run after onCreate has found
     * the views. An overall status of 0 clears every item; otherwise each item follows one shared
     * rule. An item whose status is 0 or below and whose file string is null or empty is left
     * exactly as it was, so earlier styling survives a refresh.
     */
    private void refreshStatus() {
        // An isLegalPerson of 1 hides the corporate rows; any other value shows them.
        if(credentialInfo.getIsLegalPerson() == 1) {
            corporateLayout.setVisibility(View.GONE);
        } else {
            corporateLayout.setVisibility(View.VISIBLE);
        }
        //shop name
        shopNameView.setText(credentialInfo.getShopName());
        // The shop-name row becomes clickable only when the overall status is neither 0 nor -1.
        // Otherwise its compound drawables are removed instead.
        if(credentialInfo.getStatus() != 0 && credentialInfo.getStatus() != -1)
            shopNameLayout.setOnClickListener(this);
        else
            shopNameView.setCompoundDrawables(null, null, null, null);
        // An overall status of 0 resets every item row to the plain style, whatever the per-item
        // statuses are.
        if(credentialInfo.getStatus() == 0) {
            clearStatus(businessLicenseView);
            clearStatus(corIdCardFrontView);
            clearStatus(corIdCardBackView);
            clearStatus(signboardView);
            clearStatus(corPersonAuthView);
            clearStatus(idCardFrontView);
            clearStatus(idCardBackView);
            clearStatus(personPhotoView);
            clearStatus(bankcardInfoView);
            clearStatus(cashierView);
            String str = titleView.getText().toString();
            str = str.replace("","");
            titleView.setText(str);
            str = titleShopTxtView.getText().toString();
            str = str.replace("","");
            titleShopTxtView.setText(str);

        } else {
            // business license
            if (credentialInfo.getCompanyLicenseStatus() > 0) {
                if (credentialInfo.getCompanyLicenseStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(businessLicenseView);
                    } else
                        showNormalStatus(businessLicenseView);
                } else {
                    showFailedStatus(businessLicenseView);
                }
            } else if (credentialInfo.getCompanyLicense() != null && !credentialInfo.getCompanyLicense().equals("")) {
                showNormalStatus(businessLicenseView);
            }

            if (credentialInfo.getLegalPersonIdCardFrontStatus() > 0) {
                if (credentialInfo.getLegalPersonIdCardFrontStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(corIdCardFrontView);
                    } else
                        showNormalStatus(corIdCardFrontView);
                }  else {
                    showFailedStatus(corIdCardFrontView);
                }
            } else if (credentialInfo.getLegalPersonIdCardFront() != null && !credentialInfo.getLegalPersonIdCardFront().equals("")) {
                showNormalStatus(corIdCardFrontView);
            }

            if (credentialInfo.getLegalPersonIdCardBackStatus() > 0) {
                if (credentialInfo.getLegalPersonIdCardBackStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(corIdCardBackView);
                    } else
                        showNormalStatus(corIdCardBackView);
                }  else {
                    showFailedStatus(corIdCardBackView);
                }
            } else if (credentialInfo.getLegalPersonIdCardBack() != null && !credentialInfo.getLegalPersonIdCardBack().equals("")) {
                showNormalStatus(corIdCardBackView);
            }

            if (credentialInfo.getAuthorizationStatus() > 0) {
                if (credentialInfo.getAuthorizationStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(corPersonAuthView);
                    } else
                        showNormalStatus(corPersonAuthView);
                }  else {
                    showFailedStatus(corPersonAuthView);
                }
            } else if (credentialInfo.getAuthorization() != null && !credentialInfo.getAuthorization().equals("")) {
                showNormalStatus(corPersonAuthView);
            }

            if (credentialInfo.getIdCardFrontStatus() > 0) {
                if (credentialInfo.getIdCardFrontStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(idCardFrontView);
                    } else
                        showNormalStatus(idCardFrontView);
                }  else {
                    showFailedStatus(idCardFrontView);
                }
            } else if (credentialInfo.getIdCardFront() != null && !credentialInfo.getIdCardFront().equals("")) {
                showNormalStatus(idCardFrontView);
            }

            if (credentialInfo.getIdCardBackStatus() > 0) {
                if (credentialInfo.getIdCardBackStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(idCardBackView);
                    } else
                        showNormalStatus(idCardBackView);
                }  else {
                    showFailedStatus(idCardBackView);
                }
            } else if (credentialInfo.getIdCardBack() != null && !credentialInfo.getIdCardBack().equals("")) {
                showNormalStatus(idCardBackView);
            }

            if (credentialInfo.getPersonIdCardStatus() > 0) {
                if (credentialInfo.getPersonIdCardStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(personPhotoView);
                    } else
                        showNormalStatus(personPhotoView);
                }  else {
                    showFailedStatus(personPhotoView);
                }
            } else if (credentialInfo.getPersonIdCard() != null && !credentialInfo.getPersonIdCard().equals("")) {
                showNormalStatus(personPhotoView);
            }

            // The bank-card row differs in its fallback. With no item status but a stored card
            // string, it is styled plain when the overall status is -1 and otherwise shows the
            // stored card string itself as its text.
            if (credentialInfo.getWithdrawCardStatus() > 0) {
                if (credentialInfo.getWithdrawCardStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(bankcardInfoView);
                    } else
                        showNormalStatus(bankcardInfoView);
                }  else {
                    showFailedStatus(bankcardInfoView);
                }
            } else if (credentialInfo.getWithdrawCard() != null && !credentialInfo.getWithdrawCard().equals("")) {
                if(credentialInfo.getStatus() == -1)
                    showNormalStatus(bankcardInfoView);
                else
                    bankcardInfoView.setText(credentialInfo.getWithdrawCard());
            }

            if (credentialInfo.getShopFaceStatus() > 0) {
                if (credentialInfo.getShopFaceStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(signboardView);
                    } else
                        showNormalStatus(signboardView);
                }  else {
                    showFailedStatus(signboardView);
                }
            } else if (credentialInfo.getShopFace() != null && !credentialInfo.getShopFace().equals("")) {
                showNormalStatus(signboardView);
            }

            if (credentialInfo.getCashierStatus() > 0) {
                if (credentialInfo.getCashierStatus() == 1) {
                    if (credentialInfo.getStatus() == -1) {
                        clearStatus(cashierView);
                    } else
                        showNormalStatus(cashierView);
                }  else {
                    showFailedStatus(cashierView);
                }
            } else if (credentialInfo.getCashier() != null && !credentialInfo.getCashier().equals("")) {
                showNormalStatus(cashierView);
            }
        }
    }

    /**
     * Handles results from child screens. Each branch checks its request code together with
     * RESULT_OK, so cancelled screens change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //获取出款银行卡信息
        if(requestCode == 501 && resultCode == RESULT_OK) {
            // Request code 501 is the one this class passes to the card screens. The chosen card
            // is kept in selectedCard, which later stops both the bank-card row and
            // navigateToMissingCredential from asking for a card again.
            selectedCard = (WithDrawCard) intent.getSerializableExtra("android.intent.extra.CC");
            System.out.println("111 SelectCredential:"+selectedCard.getBankName());
            //获取shop信息
            CredentialInfo cres = (CredentialInfo)intent.getSerializableExtra("android.intent.extra.TEMPLATE");
            // An updated record is optional here; when it is absent the current one is kept.
            if(cres != null){
                credentialInfo = cres;
                refreshStatus();
            }
            // The label is the user's ID name plus the bank name and the last three characters of
            // the account number; for account 6222001234 the suffix is 234, and substring needs at
            // least three characters. The text is written after refreshStatus, so the refresh
            // cannot overwrite it.
            bankcardInfoView.setText(WebApplication.getInstance().getUserInfo().getIDName()+"("+selectedCard.getBankName()+
                    selectedCard.getAccountNo().substring(selectedCard.getAccountNo().length()-3,selectedCard.getAccountNo().length())+")");
            bankcardInfoView.setTextColor(getResources().getColor(R.color.txt_black));
        }
        // Request code 603 returns a card that is passed straight to
        // AddShopCardWithCardImgActivity, whose own result comes back under 501.
        if(requestCode == 603 && resultCode == RESULT_OK) {
            WithDrawCard cc = (WithDrawCard) intent.getSerializableExtra("android.intent.extra.CC");
            AddShopCardWithCardImgActivity.start(SelectCredentialsActivity.this,
                    cc, credentialInfo, 501);
        }
        // These three request codes carry the updated record under the same key that start uses.
        // Each && pair binds before ||, so every code needs RESULT_OK. Unlike the 501 branch, a
        // missing extra sets credentialInfo to null and skips the refresh.
        if(requestCode == 901 && resultCode == RESULT_OK || requestCode == UploadBusinessLicenseActivity.requestCode
                && resultCode == RESULT_OK || requestCode == 401 && resultCode == RESULT_OK) {
            credentialInfo = (CredentialInfo)intent.getSerializableExtra("tag_credentials");
            if(credentialInfo != null){
                refreshStatus();
            }
        }
    }

    /**
     * Checks the common items in a fixed order: business license, ID card front, ID card back,
     * person photo, bank card, shop face, cashier. It opens the upload screen for the first item
     * that is null, empty or has status 2, so at most one screen opens per call. Returns true only
     * when no item qualifies.
     */
    private Boolean navigateToMissingCredential() {
        Boolean canApply = false;
        if(credentialInfo.getCompanyLicense() == null || credentialInfo.getCompanyLicense().equals("") ||
                credentialInfo.getCompanyLicenseStatus() == 2) {
            UploadBusinessLicenseActivity.start(SelectCredentialsActivity.this, credentialInfo.getShopId(),credentialInfo);
        } else if(credentialInfo.getIdCardFront() == null || credentialInfo.getIdCardFront().equals("") ||
                credentialInfo.getIdCardFrontStatus() == 2) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.IDCARDFRONT,credentialInfo);
        } else if(credentialInfo.getIdCardBack() == null || credentialInfo.getIdCardBack().equals("") ||
                credentialInfo.getIdCardBackStatus() == 2) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.IDCARDBACK,credentialInfo);
        } else if (credentialInfo.getPersonIdCard() == null || credentialInfo.getPersonIdCard().equals("") ||
                credentialInfo.getPersonIdCardStatus() == 2) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.PERSONPHOTO,credentialInfo);
        } else if(selectedCard == null && (credentialInfo.getWithdrawCard() == null || credentialInfo.getWithdrawCard().equals("")) && credentialInfo.getStatus() == -2 ||
                credentialInfo.getWithdrawCardStatus() == 2) {
            // Reached either when no card was chosen, the record stores none and the overall
            // status is -2, or when the card status is 2, since && binds tighter than ||. Clicking
            // the row programmatically reuses the card flow in onClick.
            bankcardLayout.performClick();
        } else if(credentialInfo.getShopFace() == null || credentialInfo.getShopFace().equals("") ||
                credentialInfo.getShopFaceStatus() == 2) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.SIGNBOARD,credentialInfo);
        } else if(credentialInfo.getCashier() == null || credentialInfo.getCashier().equals("") ||
                credentialInfo.getCashierStatus() == 2) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.CASHIER,credentialInfo);
        } else {
            canApply = true;
        }
        return canApply;
    }

    /**
     * Fetches the user's cards. CardListLoadTask then shows the picker popup or, if there are no
     * cards, opens the add-card screen.
     */
    private void loadCardList() {
        CardListLoadTask task = new CardListLoadTask(this, R.string.load_default_msg,R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Entry point for both the apply button and the back-press dialog. When isLegalPerson is 0,
     * the three corporate items are checked first, and each one that is missing opens its upload
     * screen and returns. navigateToMissingCredential then covers the remaining items.
     */
    private void submitApply() {
        if(credentialInfo.getIsLegalPerson() == 0) {
            if (credentialInfo.getLegalPersonIdCardFront() == null ||
                    credentialInfo.getLegalPersonIdCardFront().equals("") || credentialInfo.getLegalPersonIdCardFrontStatus() == 2) {
                UploadCredentialsActivity.start(SelectCredentialsActivity.this, UploadCredentialsActivity.CredentialType.CORIDCARDFRONT,credentialInfo);
                return;
            }
            if (credentialInfo.getLegalPersonIdCardBack() == null ||
                    credentialInfo.getLegalPersonIdCardBack().equals("") || credentialInfo.getLegalPersonIdCardBackStatus() == 2) {
                UploadCredentialsActivity.start(SelectCredentialsActivity.this, UploadCredentialsActivity.CredentialType.CORIDCARDBACK, credentialInfo);
                return;
            }
            if (credentialInfo.getAuthorization() == null ||
                    credentialInfo.getAuthorization().equals("") || credentialInfo.getAuthorizationStatus() == 2) {
                UploadCredentialsActivity.start(SelectCredentialsActivity.this, UploadCredentialsActivity.CredentialType.CORPERSONAUTH, credentialInfo);
                return;
            }
        }
        Boolean canApply = navigateToMissingCredential();
        // All items are complete. An overall status of -2 leads to ChangeInviterActivity instead
        // of the audit request; any other status sends the shop id to SubmitAuditTask.
        if(canApply) {
            if(credentialInfo.getStatus() == -2) {
                ChangeInviterActivity.start(this, credentialInfo.getShopId());

            }else{
                SubmitAuditTask task = new SubmitAuditTask(this, R.string.load_default_msg,R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool(),credentialInfo.getShopId());
            }
        }
    }

    /**
     * Offers to submit when the user leaves a nearly complete application. shouldAppl stays true
     * unless isLegalPerson is 0 and a corporate ID side is missing or has status 2 or more.
     */
    @Override
    public void onBackPressed() {
        Boolean idCardsReady = false;
        Boolean shouldAppl = true;
        if(credentialInfo.getIsLegalPerson() == 0) {
            if(credentialInfo.getLegalPersonIdCardFront() != null && !credentialInfo.getLegalPersonIdCardFront().equals("")
                    && credentialInfo.getLegalPersonIdCardFrontStatus() < 2 && credentialInfo.getLegalPersonIdCardBack() != null &&
                    !credentialInfo.getLegalPersonIdCardBack().equals("") && credentialInfo.getLegalPersonIdCardBackStatus() < 2) {
                shouldAppl = true;
            } else {
                shouldAppl = false;
            }
        }
        if(credentialInfo.getIdCardFront() != null && !credentialInfo.getIdCardFront().equals("") && credentialInfo.getIdCardFrontStatus()< 2 && credentialInfo.getIdCardBack()!= null && !credentialInfo.getIdCardBack().equals("")
                && credentialInfo.getIdCardBackStatus()< 2 && credentialInfo.getPersonIdCard()!= null && !credentialInfo.getPersonIdCard().equals("")&&credentialInfo.getPersonIdCardStatus()< 2) {
            idCardsReady = true;
        } else {
            idCardsReady = false;
        }
        // The dialog appears only when shouldAppl holds, when shop face, cashier, both ID sides
        // and person photo each have a file with status below 2, and when the overall status is -2
        // or -1. Otherwise back behaves normally. Example: status -1 with a cashier status of 2
        // skips the dialog.
        if((shouldAppl && credentialInfo.getShopFace() != null && !credentialInfo.getShopFace().equals("") && credentialInfo.getShopFaceStatus() < 2 && credentialInfo.getCashier()!= null && !credentialInfo.getCashier().equals("")&&credentialInfo.getCashierStatus() < 2
                && credentialInfo.getIdCardFront() != null && !credentialInfo.getIdCardFront().equals("") && credentialInfo.getIdCardFrontStatus() < 2 && credentialInfo.getIdCardBack() != null && !credentialInfo.getIdCardBack().equals("")
                && credentialInfo.getIdCardBackStatus() < 2 && credentialInfo.getPersonIdCard() != null && !credentialInfo.getPersonIdCard().equals("") && credentialInfo.getPersonIdCardStatus() < 2) &&
                (credentialInfo.getStatus() == -2 || credentialInfo.getStatus() == -1)) {
            // Submit application
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setData("","","",
                    "",new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // submitApply may open an upload screen or another screen rather than
                            // submit directly.
                            submitApply();
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Declining closes the screen without submitting.
                            finish();
                        }
                    });
            dialog.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes every click this activity registers, by view id. The shop-name check and the delete
     * check are separate ifs outside the else-if chain, so they run independently of it.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.shopNameLayout){
            AddShopActivity.start(SelectCredentialsActivity.this, credentialInfo);
        }
        if(view.getId() == R.id.businessLicenseLayout) {
            UploadBusinessLicenseActivity.start(SelectCredentialsActivity.this, credentialInfo.getShopId(),credentialInfo);
        } else if(view.getId() == R.id.corIdCardFrontLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.CORIDCARDFRONT,credentialInfo);
        } else if(view.getId() == R.id.corIdCardBackLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.CORIDCARDBACK,credentialInfo);
        }else if(view.getId() == R.id.corPersonAuthLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.CORPERSONAUTH,credentialInfo);
        } else if(view.getId() == R.id.idcardfrontLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.IDCARDFRONT,credentialInfo);
        } else if (view.getId() == R.id.idcardbackLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.IDCARDBACK,credentialInfo);
        } else if (view.getId() == R.id.personPhotoLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.PERSONPHOTO,credentialInfo);
        } else if (view.getId() == R.id.bankcardLayout) {
            // The full card list is loaded only when the overall status is neither 0 nor -1 and
            // there is no chosen or stored card. Every other case fetches the default card through
            // CardFetchTask and then BranchLookupTask.
            if(credentialInfo.getStatus() != 0 && credentialInfo.getStatus() != -1) {
                if(selectedCard == null && (credentialInfo.getWithdrawCard() == null || credentialInfo.getWithdrawCard().equals(""))){
                    loadCardList();
                    return;
                }
            }
            // CardFetchTask reads the shop id from credentialInfo, so the default card fetched is
            // the one for this shop.
            CardFetchTask task = new CardFetchTask(this, R.string.load_default_msg,R.string.load_default_failed_msg);
            task.executeOnExecutor(Executors.newCachedThreadPool());
        } else if (view.getId() == R.id.signboardLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.SIGNBOARD,credentialInfo);
        } else if (view.getId() == R.id.shopLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.SHOP,credentialInfo);
        } else if (view.getId() == R.id.cashierLayout) {
            UploadCredentialsActivity.start(SelectCredentialsActivity.this,UploadCredentialsActivity.CredentialType.CASHIER,credentialInfo);
        } else if (view.getId() == R.id.applyView) {
            submitApply();
        }
        // The isShowing check keeps repeated taps from opening the delete dialog twice.
        if (view.getId() == R.id.deleteView) {
            if(!deleteDialog.isShowing()){
                deleteDialog.show();
            }
        }
    }

    /**
     * Finds the views, reads the record from the intent and configures the dialogs before
     * refreshStatus and the header setup, all of which dereference credentialInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_credential);
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        statusLayout = findViewById(R.id.statusLayout);
        statusImgView = (ImageView)findViewById(R.id.statusImgView);
        waitingView = (TextView)findViewById(R.id.waitingView);
        titleView = (TextView)findViewById(R.id.titleView);
        titleShopTxtView = (TextView)findViewById(R.id.titleShopTxtView);
        errorMsgView = (TextView)findViewById(R.id.errorMsgView);
        applyDateView = (TextView)findViewById(R.id.applyDateView);
        deleteView = findViewById(R.id.deleteView);
        shopNameLayout = findViewById(R.id.shopNameLayout);
        businessLicenseLayout = findViewById(R.id.businessLicenseLayout);
        corporateLayout = findViewById(R.id.corporateLayout);
        corOtherLayout = findViewById(R.id.corOtherLayout);

        corIdCardFrontLayout = findViewById(R.id.corIdCardFrontLayout);
        corIdCardBackLayout= findViewById(R.id.corIdCardBackLayout);
        corPersonAuthLayout = findViewById(R.id.corPersonAuthLayout);
        idCardFrontLayout = findViewById(R.id.idcardfrontLayout);
        idCardBackLayout= findViewById(R.id.idcardbackLayout);
        personPhotoLayout = findViewById(R.id.personPhotoLayout);
        bankcardLayout = findViewById(R.id.bankcardLayout);
        signboardLayout= findViewById(R.id.signboardLayout);
        cashierLayout = findViewById(R.id.cashierLayout);
        applyView = (RoundTextView)findViewById(R.id.applyView);

        businessLicenseView = (TextView)findViewById(R.id.businessLicenseView);
        shopNameView = (TextView)findViewById(R.id.shopNameView);

        corIdCardFrontView = (TextView)findViewById(R.id.corIdCardFrontView);
        corIdCardBackView = (TextView)findViewById(R.id.corIdCardBackView);
        corPersonAuthView = (TextView)findViewById(R.id.corPersonAuthView);

        idCardFrontView = (TextView)findViewById(R.id.idcardfrontView);
        idCardBackView = (TextView)findViewById(R.id.idcardbackView);
        personPhotoView = (TextView)findViewById(R.id.personPhotoView);

        bankcardInfoView = (TextView)findViewById(R.id.bankcardInfoView);
        signboardView = (TextView)findViewById(R.id.signboardView);
        shopView = (TextView)findViewById(R.id.shopView);

        cashierView = (TextView)findViewById(R.id.cashierView);

        // The item rows are wired here. The shop-name row is wired separately by refreshStatus
        // because that depends on the overall status.
        businessLicenseLayout.setOnClickListener(this);
        corIdCardFrontLayout.setOnClickListener(this);
        corIdCardBackLayout.setOnClickListener(this);
        corPersonAuthLayout.setOnClickListener(this);
        idCardFrontLayout.setOnClickListener(this);
        idCardBackLayout.setOnClickListener(this);
        personPhotoLayout.setOnClickListener(this);
        bankcardLayout.setOnClickListener(this);
        signboardLayout.setOnClickListener(this);
        cashierLayout.setOnClickListener(this);

        applyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // The record must be in the start intent under this key, since every later step
        // dereferences it.
        credentialInfo = (CredentialInfo)getIntent().getSerializableExtra("tag_credentials");

        cardPickerPopup = new CardPickerPopup(this);
        // The popup reports whether the custom choice was taken. True opens the card list for
        // selection with the loaded cardList; false opens the add-card screen with request code
        // 501 and the shop id.
        cardPickerPopup.setCardChoiceListener(new CardPickerPopup.CardChoiceListener() {
            @Override
            public void onChoose(Boolean isCustom) {
                if(isCustom){
                    WithdrawCardListActivity.startForSelection(SelectCredentialsActivity.this,true, cardList);
                }else {
                    AddBackCardActivity.startWithShop(SelectCredentialsActivity.this,
                            501,null,null,credentialInfo.getShopId());
                }
                cardPickerPopup.dismiss();
            }
        });

        // The title resource is used as a format string for the user's ID name. The highlight
        // assumes the name begins at index 3, so a four-character name colors indices 3 to 7.
        titleView.setText(String.format(titleView.getText().toString(), WebApplication.getInstance().getUserInfo().getIDName()));
        WebApplication.getInstance().highlightText(titleView,3,3+WebApplication.getInstance().getUserInfo().getIDName().length(),R.color.orangecolor);
        // Runs only after every view is found and the title is formatted, since it reads and
        // styles those views.
        refreshStatus();

        deleteDialog = new MessageDialog(this);
        // Confirming starts ResubmitTask, which asks the server to delete the shop.
        deleteDialog.setData("","","", "",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                SelectCredentialsActivity.ResubmitTask task = new SelectCredentialsActivity.ResubmitTask(SelectCredentialsActivity.this, R.string.load_default_msg,R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        // The menu action starts IntroductionTask after the user confirms in a dialog.
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MessageDialog dialog = new MessageDialog(SelectCredentialsActivity.this);
                dialog.setData("", "是否清除上传资料重新开通", "", "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntroductionTask task = new IntroductionTask(SelectCredentialsActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                                task.executeOnExecutor(Executors.newCachedThreadPool());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
        actionBar.setMenuBtnVisible(false);

        // Statuses 0 and -1 show the status header and the last apply date. Status 0 also hides
        // the delete and apply controls, and -1 adds the audit result with a tap-to-open dialog.
        if(credentialInfo.getStatus() == 0 || credentialInfo.getStatus() == -1) {
            statusImgView.setVisibility(View.VISIBLE);
            waitingView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            applyDateView.setVisibility(View.VISIBLE);
            applyDateView.setText(credentialInfo.getLastApplyTime());
            if(credentialInfo.getStatus() == 0) {
                deleteView.setVisibility(View.GONE);
                applyView.setVisibility(View.GONE);
            }

            if(credentialInfo.getStatus() == -1) {
                errorMsgView.setVisibility(View.VISIBLE);
                errorMsgView.setText(credentialInfo.getAuditResult());
                statusImgView.setImageResource(R.drawable.credential_top_failed);
                waitingView.setText("");
                applyView.setText("");
                // The dialog is built once and reused; the isShowing check stops repeated taps
                // from stacking it.
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setData("",credentialInfo.getAuditResult(),"", "",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                },null);
                errorMsgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!dialog.isShowing())
                            dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Deletes the shop on a background thread through AppUserApiImpl. On any exception it prints
     * the stack trace and returns null as the result.
     */
    private class ResubmitTask extends LoadingTask<Void,BaseEntry> {
        public ResubmitTask(Context context,int messageId, int faileId) {
            super(context,messageId,faileId);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            AppUserApi usr = new AppUserApiImpl();
            try {
                return usr.deleteShop(credentialInfo.getShopId()+"");
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry str) {
            // Server status "1" means success. The result is set to RESULT_OK for a caller that
            // used request code 666; then a logged-in user goes to the main tab screen, and
            // otherwise this screen finishes.
            if(str.getStatus().equals("1")) {
                SelectCredentialsActivity.this.setResult(RESULT_OK);
                if(WebApplication.getInstance().isLoggedIn()) {
                    MainTabActivity.start(context);
                } else {
                    SelectCredentialsActivity.this.finish();
                }
            } else {
                // Any other status shows the server's message as a toast and leaves the screen as
                // it is.
                MessageUtil.showShortToast(context,str.getMsg());
            }
        }
    }
    /**
     * Sends the shop id, the first execute argument, as text to applyToAudit. Exceptions yield a
     * null result, as in the other tasks.
     */
    private class SubmitAuditTask extends LoadingTask<Integer,BaseEntry> {
        public SubmitAuditTask(Context context,int messageId, int faileId) {
            super(context,messageId,faileId);
        }

        @Override
        public BaseEntry doInBackground(Integer... shopId) {
            AppUserApi usr = new AppUserApiImpl();
            try {
                return usr.applyToAudit(shopId[0]+"");
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry str) {
            // On success the success screen opens and this one finishes.
            if(str.getStatus().equals("1")) {
                ApplyAuditCredentialSuccessActivity.start(context);
                SelectCredentialsActivity.this.finish();
            } else {
                MessageUtil.showShortToast(context,str.getMsg());
            }
        }
    }

    /**
     * Calls getShareText and checks only the returned status. Success opens
     * IntroductionCredentialActivity for the same shop and closes this screen; exceptions yield a
     * null result.
     */
    private  class IntroductionTask extends LoadingTask<Void,BaseEntry> {
        public IntroductionTask(Context context,int messageId, int faileId) {
            super(context,messageId,faileId);
        }

        @Override
        public BaseEntry doInBackground(Void... aVoid) {
            AppUserApi usr = new AppUserApiImpl();
            try {
                return usr.getShareText();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry str) {
            if(str.getStatus().equals("1")) {
                IntroductionCredentialActivity.start(context,credentialInfo.getShopId());
                SelectCredentialsActivity.this.finish();
            } else {
                MessageUtil.showShortToast(context,str.getMsg());
            }
        }
    }

    /**
     * First step of the default-card flow: gets the shop's default card and, on success, hands it
     * to BranchLookupTask.
     */
    private class CardFetchTask extends LoadingTask<Void,BaseEntry<WithDrawCard>> {
        public CardFetchTask(Context context, int messageId, int failedId) {
            super(context, messageId, failedId);
        }

        @Override
        public BaseEntry<WithDrawCard> doInBackground(Void... voids) {
            WithdrawCardApi api = new WithdrawCardApi();
            try {
                return api.getDefaultCard(credentialInfo.getShopId()+"");
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<WithDrawCard> voids) {
            // Status "1" chains to BranchLookupTask with the returned card; anything else shows
            // the server message.
            if(voids.getStatus().equals("1")) {
                BranchLookupTask task = new BranchLookupTask(context, R.string.load_default_msg,R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool(),voids.getData());
            } else {
                MessageUtil.showShortToast(context,voids.getMsg());
            }
        }
    }

    /**
     * Second step of the default-card flow: looks up the branch name for the card's branch number.
     * The card is kept in a field during doInBackground so that onSuccess can annotate it.
     */
    private class BranchLookupTask extends LoadingTask<WithDrawCard,BaseEntry<String>> {
        WithDrawCard card;

        public BranchLookupTask(Context context, int messageId, int failedId) {
            super(context, messageId, failedId);
        }

        @Override
        public BaseEntry<String> doInBackground(WithDrawCard... c) {
            ApiService api = new ApiServiceImpl();
            card = c[0];
            try {
                return api.getBranchName(c[0].getBranchNo());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> voids) {
            if(voids.getStatus().equals("1")) {
                // The card gets the short branch name and the upload-image flag before it is
                // passed to the card screen under request code 501, whose result onActivityResult
                // reads.
                card.setShortBranch(voids.getData());
                card.setUpCardImg(true);
                AddShopCardWithCardImgActivity.start((Activity) context,
                        card, credentialInfo, 501);
            } else {
                MessageUtil.showShortToast(context,voids.getMsg());
            }
        }
    }

    /**
     * Loads the user's card list, passing 0 to getCardList, to decide between the picker popup and
     * the add-card screen.
     */
    private class CardListLoadTask extends LoadingTask<Void,BaseEntry<ArrayList<WithDrawCard>>> {
        public CardListLoadTask(Context context, int messageId, int failedId) {
            super(context, messageId, failedId);
        }

        @Override
        public BaseEntry<ArrayList<WithDrawCard>> doInBackground(Void... voids) {
            WithdrawCardApi api = new WithdrawCardApi();
            try {
                return api.getCardList(0);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<WithDrawCard>> voids) {
            if(voids.getStatus().equals("1")) {
                // A non-empty list is stored in cardList before the popup shows, because the
                // popup's custom choice passes it on. An empty list skips the popup and opens the
                // add-card screen with request code 501.
                if(voids.getData().size() > 0) {
                    cardList = voids.getData();
                    if(!cardPickerPopup.isShowing())
                        cardPickerPopup.show();
                } else {
                    AddBackCardActivity.startWithShop(SelectCredentialsActivity.this,
                            501,null,null,credentialInfo.getShopId());
                }
            } else {
                MessageUtil.showShortToast(context,voids.getMsg());
            }
        }
    }
}

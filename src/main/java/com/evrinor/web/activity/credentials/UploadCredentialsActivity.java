/*
 * Fills in the hooks of the base credential upload screen for one photo of a shop or of a
 * withdrawal card. readExtras sets card, credentialInfo and credentialType, which every other hook
 * reads, so it must run first. For a bank card front, apply hands credentialInfo straight back to
 * the caller. For every other type, apply calls the base submitCredentials: submit sends a request
 * holding only the shop id, the legal-person flag and the newly uploaded URL. onSubmitted then
 * copies that URL into the full credentials and returns them.
 */
package com.evrinor.web.activity.credentials;

import android.app.Activity;
import android.content.Intent;

import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.WithDrawCard;

/**
 * Uploads one credential photo of a shop. A shop credential is submitted to the server and the
 * caller gets RESULT_OK under request code 901 with the credentials ("tag_credentials"); the
 * front photo of a withdrawal card is only handed back, its address in Intent.EXTRA_CC. The screen
 * itself (picking, uploading, showing the photo) is the bank card account's.
 */
public class UploadCredentialsActivity extends com.evrinor.web.activity.UploadCredentialsActivity {
    /**
     * Only set when started through the four-argument start. savedUrl reads it just for a bank
     * card front.
     */
    private WithDrawCard card;
    private CredentialInfo credentialInfo;
    private CredentialType credentialType;

    /**
     * The default branch of hint looks up these names in the base class's enum, so every name
     * reaching it must exist there. CASHIER and CORPERSONAUTH are answered before that lookup.
     */
    public enum CredentialType {
        IDCARDFRONT, IDCARDBACK, PERSONPHOTO, SIGNBOARD, CASHIER, CORIDCARDFRONT, CORIDCARDBACK, CORPERSONAUTH, SHOP, BANKCARDFRONT
    }

    public static void start(Activity context, CredentialType type, CredentialInfo item) {
        // Passes no card, so savedUrl returns null for a bank card front started this way.
        start(context, null, type, item);
    }

    public static void start(Activity context, WithDrawCard card, CredentialType type, CredentialInfo item) {
        Intent intent = new Intent(context, UploadCredentialsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", card);
        intent.putExtra("tag_credentialtype", type);
        intent.putExtra("tag_credentials", item);
        // The caller receives the result under request code 901.
        context.startActivityForResult(intent, 901);
    }

    @Override
    protected void readExtras() {
        card = (WithDrawCard) getIntent().getSerializableExtra("tag_data");
        credentialInfo = (CredentialInfo) getIntent().getSerializableExtra("tag_credentials");
        credentialType = (CredentialType) getIntent().getSerializableExtra("tag_credentialtype");
        // A missing credential set becomes an empty one, so the getters in savedUrl and the
        // setters in setUrl always have an object.
        if (credentialInfo == null) {
            credentialInfo = new CredentialInfo();
        }
    }

    @Override
    protected String hint() {
        switch (credentialType) {
            case CASHIER:
                return "上传收银台照片";
            case CORPERSONAUTH:
                return "上传法人授权书照片";
            default:
                // the other photos are named as the bank card account's of the same name
                return hintOf(com.evrinor.web.activity.UploadCredentialsActivity.CredentialType.valueOf(credentialType.name()));
        }
    }

    @Override
    protected String savedUrl() {
        switch (credentialType) {
            case IDCARDFRONT:
                return credentialInfo.getIdCardFront();
            case IDCARDBACK:
                return credentialInfo.getIdCardBack();
            case PERSONPHOTO:
                return credentialInfo.getPersonIdCard();
            case SIGNBOARD:
                return credentialInfo.getShopFace();
            case CASHIER:
                return credentialInfo.getCashier();
            case CORIDCARDFRONT:
                return credentialInfo.getLegalPersonIdCardFront();
            case CORIDCARDBACK:
                return credentialInfo.getLegalPersonIdCardBack();
            case CORPERSONAUTH:
                return credentialInfo.getAuthorization();
            case SHOP:
                return credentialInfo.getShopRoom();
            default:
                // Reached only by BANKCARDFRONT, the single constant not listed above. Its address
                // comes from the card, not from the credentials.
                return card == null ? null : card.getCardImg();
        }
    }

    /** Puts the address into the credentials (and the submitted set) and drops the item's earlier rejection. */
    private void setUrl(CredentialInfo info, CredentialType type, String url) {
        // info may be the fresh submit object or the activity's own credentials. Either way, the
        // rejection is dropped from this.credentialInfo. BANKCARDFRONT changes nothing here.
        switch (type) {
            case IDCARDFRONT:
                info.setIdCardFront(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.idCardFront);
                break;
            case IDCARDBACK:
                info.setIdCardBack(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.idCardBack);
                break;
            case PERSONPHOTO:
                info.setPersonIdCard(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.personIdCard);
                break;
            case SIGNBOARD:
                info.setShopFace(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.shopFace);
                break;
            case CASHIER:
                info.setCashier(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.Cashier);
                break;
            case CORIDCARDFRONT:
                info.setLegalPersonIdCardFront(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.legalPersonIdCardFront);
                break;
            case CORIDCARDBACK:
                info.setLegalPersonIdCardBack(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.legalPersonIdCardBack);
                break;
            case CORPERSONAUTH:
                info.setAuthorization(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.authorization);
                break;
            case SHOP:
                info.setShopRoom(url);
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.shopRoom);
                break;
            default:
                break;
        }
    }

    /** The photo is put into the credentials once the server has taken it. */
    @Override
    protected void keepUploaded() {
    }

    @Override
    protected int pickRequestCode() {
        // A bank card front is picked with request code 6; all shop photos use 101.
        return credentialType == CredentialType.BANKCARDFRONT ? 6 : 101;
    }

    @Override
    protected void apply() {
        // A bank card front never reaches submit. Its credentials go back unchanged, because
        // keepUploaded does nothing.
        if (credentialType == CredentialType.BANKCARDFRONT) {
            returnResult(credentialInfo);
        } else {
            submitCredentials();
        }
    }

    /** Submits the one photo of the shop's credentials. */
    @Override
    protected BaseEntry submit() throws Exception {
        // A new object is built so that only this one photo, with the shop id and legal-person
        // flag, goes to the server, not the whole credential set.
        CredentialInfo submitInfo = new CredentialInfo();
        submitInfo.setShopId(credentialInfo.getShopId());
        submitInfo.setIsLegalPerson(credentialInfo.getIsLegalPerson());
        setUrl(submitInfo, credentialType, uploadedUrl);
        AppUserApi appUserApi = new AppUserApiImpl();
        return appUserApi.submitCredentials(submitInfo);
    }

    @Override
    protected void onSubmitted() {
        // The URL enters the full credentials only here, after the server has accepted it. setUrl
        // already dropped the item's rejection when submit ran.
        setUrl(credentialInfo, credentialType, uploadedUrl);
        returnResult(credentialInfo);
    }
}

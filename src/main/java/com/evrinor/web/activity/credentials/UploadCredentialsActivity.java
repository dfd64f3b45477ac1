package com.evrinor.web.activity.credentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.lib.util.ImageUploader;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.BitmapUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.SelImageActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.WithDrawCard;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Uploads one credential photo of a shop. A shop credential is submitted to the server and the
 * caller gets RESULT_OK under request code 901 with the credentials ("tag_credentials"); the
 * front photo of a withdrawal card is only handed back, its address in Intent.EXTRA_CC.
 */
public class UploadCredentialsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView reUploadView;
    private TextView uploadView;

    private WithDrawCard card;
    private CredentialInfo credentialInfo;
    private CredentialType credentialType;
    private String uploadedUrl;

    public enum CredentialType {
        IDCARDFRONT, IDCARDBACK, PERSONPHOTO, SIGNBOARD, CASHIER, CORIDCARDFRONT, CORIDCARDBACK, CORPERSONAUTH, SHOP, BANKCARDFRONT
    }

    public static void start(Activity context, CredentialType type, CredentialInfo item) {
        start(context, null, type, item);
    }

    public static void start(Activity context, WithDrawCard card, CredentialType type, CredentialInfo item) {
        Intent intent = new Intent(context, UploadCredentialsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", card);
        intent.putExtra("tag_credentialtype", type);
        intent.putExtra("tag_credentials", item);
        context.startActivityForResult(intent, 901);
    }

    private String hintOf(CredentialType type) {
        switch (type) {
            case IDCARDFRONT:
                return "上传身份证正面照片";
            case IDCARDBACK:
                return "上传身份证反面照片";
            case PERSONPHOTO:
                return "上传手持身份证照片";
            case SIGNBOARD:
                return "上传门头照片";
            case CASHIER:
                return "上传收银台照片";
            case CORIDCARDFRONT:
                return "上传法人身份证正面照片";
            case CORIDCARDBACK:
                return "上传法人身份证反面照片";
            case CORPERSONAUTH:
                return "上传法人授权书照片";
            case SHOP:
                return "上传店内照片";
            default:
                return "请上传银行卡正面照片";
        }
    }

    private String urlOf(CredentialType type) {
        switch (type) {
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
                return card == null ? null : card.getCardImg();
        }
    }

    /** Puts the address into the credentials (and the submitted set) and drops the item's earlier rejection. */
    private void setUrl(CredentialInfo info, CredentialType type, String url) {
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

    private void uploadImage(final String filePath) {
        ArrayList<UpImage> images = new ArrayList<>();
        UpImage image = new UpImage();
        image.setFilePath(filePath);
        images.add(image);
        ImageUploader task = new ImageUploader(this, images, 2000, 2000, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(ArrayList<String> upUrls) {
                if (upUrls.size() == 1) {
                    uploadedUrl = upUrls.get(0) + "?imageMogr2/size-limit/500k";
                    imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePath, 800, 400, false));
                    showUploaded();
                }
            }

            @Override
            public void onUploadFailed() {
            }
        });
        task.upload();
    }

    /** The picker's request code; 6 makes it show the bank card sample, 101 the default one. */
    private int pickRequestCode() {
        return credentialType == CredentialType.BANKCARDFRONT ? 6 : 101;
    }

    private void showUploaded() {
        uploadView.setVisibility(View.GONE);
        reUploadView.setVisibility(View.VISIBLE);
    }

    private void returnResult() {
        Intent intent = getIntent();
        intent.putExtra("tag_credentials", credentialInfo);
        intent.putExtra(Intent.EXTRA_CC, uploadedUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode() && resultCode == RESULT_OK) {
            ArrayList<String> filePaths = data.getStringArrayListExtra("select_result");
            if (filePaths != null && filePaths.size() == 1) {
                uploadImage(filePaths.get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upReView || v.getId() == R.id.upView) {
            SelImageActivity.start(this, pickRequestCode());
        }
        if (v.getId() == R.id.applyView) {
            // Nothing uploaded yet: the picker opens instead.
            if (reUploadView.getVisibility() == View.GONE) {
                uploadView.performClick();
                return;
            }
            if (credentialType == CredentialType.BANKCARDFRONT) {
                returnResult();
            } else {
                new SubmitCredentialsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadcredentials);

        imageView = (ImageView) findViewById(R.id.imageView);
        TextView titleView = (TextView) findViewById(R.id.topTitleView);
        reUploadView = (TextView) findViewById(R.id.upReView);
        uploadView = (TextView) findViewById(R.id.upView);
        findViewById(R.id.applyView).setOnClickListener(this);
        uploadView.setOnClickListener(this);
        reUploadView.setOnClickListener(this);

        card = (WithDrawCard) getIntent().getSerializableExtra("tag_data");
        credentialInfo = (CredentialInfo) getIntent().getSerializableExtra("tag_credentials");
        credentialType = (CredentialType) getIntent().getSerializableExtra("tag_credentialtype");
        if (credentialInfo == null) {
            credentialInfo = new CredentialInfo();
        }

        String hint = hintOf(credentialType);
        titleView.setText(hint);
        uploadView.setText(hint);

        String url = urlOf(credentialType);
        if (url != null && !url.equals("")) {
            uploadedUrl = url;
            Picasso.get().load(url).into(imageView);
            showUploaded();
        }
    }

    /** Submits the one photo of the shop's credentials; exceptions give a null result. */
    private class SubmitCredentialsTask extends LoadingTask<Void, BaseEntry> {

        public SubmitCredentialsTask(Context context, int titleId, int messageId) {
            super(context, titleId, messageId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            CredentialInfo submitInfo = new CredentialInfo();
            submitInfo.setShopId(credentialInfo.getShopId());
            submitInfo.setIsLegalPerson(credentialInfo.getIsLegalPerson());
            setUrl(submitInfo, credentialType, uploadedUrl);
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.submitCredentials(submitInfo);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                setUrl(credentialInfo, credentialType, uploadedUrl);
                returnResult();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

/*
 * The screen takes its card, credentials and credential type from the intent, then fills its title
 * and button and shows any photo saved before. The upload and re-upload buttons open the picker
 * under pickRequestCode(). One picked file goes to ImageUploader, and its returned address is
 * stored through keepUploaded and shown. apply then either submits the credentials in a background
 * task, returning them once the server accepts, or returns them at once. uploadedUrl and the
 * visibility of reUploadView together record whether a photo is there, and onClick relies on that.
 */
package com.evrinor.web.activity;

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
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.UpImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Uploads one credential photo of a bank card's account. The photo's address is put into the
 * CredentialsInfo; for a card the server knows (it has a bank id) the credentials are saved there
 * too. The caller gets RESULT_OK under request code 901 with the credentials ("tag_credentials")
 * and the photo's address (Intent.EXTRA_CC). A subclass shows other credentials through the hooks
 * (readExtras, hint, savedUrl, keepUploaded, pickRequestCode, apply, submit, onSubmitted).
 */
public class UploadCredentialsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView reUploadView;
    private TextView uploadView;

    private BankCardInfo bankCardInfo;
    private CredentialsInfo credentialsInfo;
    private CredentialType credentialType;
    /**
     * Set from the saved address in onCreate or by a successful upload. It is sent back as
     * EXTRA_CC and is protected so a subclass's keepUploaded can read it.
     */
    protected String uploadedUrl;

    public enum CredentialType {
        /**
         * hintOf, savedUrl and setUrl each switch on this type with CORIDCARDBACK as the default
         * case, so a new value without its own cases would be treated as the corporate ID card
         * back.
         */
        IDCARDFRONT, IDCARDBACK, PERSONPHOTO, BANKCARDFRONT, SIGNBOARD, SHOP, CORIDCARDFRONT, CORIDCARDBACK
    }

    public static void open(Activity context, BankCardInfo bankCardInfo, CredentialType type, CredentialsInfo item) {
        Intent intent = new Intent(context, UploadCredentialsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", bankCardInfo);
        intent.putExtra("tag_credentialtype", type);
        intent.putExtra("tag_credentials", item);
        // The caller's onActivityResult receives this screen's answer under request code 901.
        context.startActivityForResult(intent, 901);
    }

    /** Reads the card, the credentials and the photo's type the screen was opened with. */
    protected void readExtras() {
        bankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("tag_data");
        credentialsInfo = (CredentialsInfo) getIntent().getSerializableExtra("tag_credentials");
        credentialType = (CredentialType) getIntent().getSerializableExtra("tag_credentialtype");
        // An empty credentials object stands in when none came, so savedUrl and setUrl can use it
        // without null checks.
        if (credentialsInfo == null) {
            credentialsInfo = new CredentialsInfo();
        }
    }

    /** The title and button text: what photo to upload. */
    protected String hint() {
        return hintOf(credentialType);
    }

    /**
     * Static so a subclass can build its hint from the same texts.
     */
    protected static String hintOf(CredentialType type) {
        switch (type) {
            case IDCARDFRONT:
                return "上传身份证正面照片";
            case IDCARDBACK:
                return "上传身份证反面照片";
            case PERSONPHOTO:
                return "上传手持身份证照片";
            case BANKCARDFRONT:
                return "请上传银行卡正面照片";
            case SIGNBOARD:
                return "上传门头照片";
            case SHOP:
                return "上传店内照片";
            case CORIDCARDFRONT:
                return "上传法人身份证正面照片";
            default:
                return "上传法人身份证反面照片";
        }
    }

    /** The address of the photo uploaded before, if any. */
    protected String savedUrl() {
        switch (credentialType) {
            case IDCARDFRONT:
                return credentialsInfo.getIdcardfronturl();
            case IDCARDBACK:
                return credentialsInfo.getIdcardbackurl();
            case PERSONPHOTO:
                return credentialsInfo.getPersonphotourl();
            case BANKCARDFRONT:
                return credentialsInfo.getBankcardfronturl();
            case SIGNBOARD:
                return credentialsInfo.getSignboardurl();
            case SHOP:
                return credentialsInfo.getShopurl();
            case CORIDCARDFRONT:
                return credentialsInfo.getCorporateidcardfronturl();
            default:
                return credentialsInfo.getCorporateidcardbackurl();
        }
    }

    private void setUrl(CredentialType type, String url) {
        switch (type) {
            case IDCARDFRONT:
                credentialsInfo.setIdcardfronturl(url);
                break;
            case IDCARDBACK:
                credentialsInfo.setIdcardbackurl(url);
                break;
            case PERSONPHOTO:
                credentialsInfo.setPersonphotourl(url);
                break;
            case BANKCARDFRONT:
                credentialsInfo.setBankcardfronturl(url);
                break;
            case SIGNBOARD:
                credentialsInfo.setSignboardurl(url);
                break;
            case SHOP:
                credentialsInfo.setShopurl(url);
                break;
            case CORIDCARDFRONT:
                credentialsInfo.setCorporateidcardfronturl(url);
                break;
            default:
                credentialsInfo.setCorporateidcardbackurl(url);
                break;
        }
    }

    private void uploadImage(final String filePath) {
        ArrayList<UpImage> images = new ArrayList<>();
        UpImage image = new UpImage();
        image.setFilePath(filePath);
        images.add(image);
        // One file path in a one-element list. The callback runs once the upload finishes.
        ImageUploader task = new ImageUploader(this, images, 2000, 2000, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(ArrayList<String> upUrls) {
                // Only a single returned address is used. Any other count, or a failed upload,
                // leaves the screen unchanged with its upload button still shown.
                if (upUrls.size() == 1) {
                    // The stored and returned address carries this suffix after the uploaded
                    // address.
                    uploadedUrl = upUrls.get(0) + "?imageMogr2/size-limit/500k";
                    // The address goes into the credentials before the screen is updated, so apply
                    // always sends the new photo's address.
                    keepUploaded();
                    // The preview is decoded from the local file rather than loaded again from the
                    // uploaded address.
                    imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePath, 800, 400, false));
                    // Showing the re-upload button is the marker onClick checks to tell that a
                    // photo is there.
                    showUploaded();
                }
            }

            @Override
            public void onUploadFailed() {
            }
        });
        task.upload();
    }

    /** Puts the uploaded photo's address into the credentials. */
    protected void keepUploaded() {
        setUrl(credentialType, uploadedUrl);
    }

    /** The picker's request code; 6 makes it show the bank card sample, 101 the default one. */
    protected int pickRequestCode() {
        return credentialType == CredentialType.BANKCARDFRONT ? 6 : 101;
    }

    private void showUploaded() {
        uploadView.setVisibility(View.GONE);
        reUploadView.setVisibility(View.VISIBLE);
    }

    /** Hands the credentials and the photo's address back to the caller. */
    protected void returnResult(Serializable credentials) {
        // The launching intent is reused, so its original extras go back to the caller too, and
        // "tag_credentials" is replaced with the current credentials.
        Intent intent = getIntent();
        intent.putExtra("tag_credentials", credentials);
        intent.putExtra(Intent.EXTRA_CC, uploadedUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pickRequestCode() is compared again here, so a subclass that changes the code also
        // changes which picker result is accepted.
        if (requestCode == pickRequestCode() && resultCode == RESULT_OK) {
            ArrayList<String> filePaths = data.getStringArrayListExtra("select_result");
            // Only exactly one picked path starts an upload. An empty list or several paths are
            // ignored.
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
            apply();
        }
    }

    /** Confirms the uploaded photo: saved with the card the server knows, else only handed back. */
    protected void apply() {
        // A bank id means the server already knows the card, so the credentials are saved there
        // before they are returned.
        if (bankCardInfo != null && bankCardInfo.getBankid() != null) {
            submitCredentials();
        } else {
            returnResult(credentialsInfo);
        }
    }

    /** Sends the credentials to the server (submit) behind a loading dialog; onSubmitted once taken. */
    protected void submitCredentials() {
        // Each call creates a new cached pool to run the task on.
        new SubmitCredentialsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /** Saves the credentials of the card on the server. */
    protected BaseEntry submit() throws Exception {
        ApiService se = new ApiServiceImpl();
        // Runs on the task's background thread. Any exception thrown here becomes a null result in
        // SubmitCredentialsTask.
        return se.uploadCredentials(bankCardInfo.getBankid(), credentialsInfo);
    }

    /** The server took the credentials. */
    protected void onSubmitted() {
        returnResult(credentialsInfo);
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

        // readExtras must come before hint and savedUrl, because both read the fields it sets, and
        // a subclass's overrides read the fields it reads.
        readExtras();
        String hint = hint();
        titleView.setText(hint);
        uploadView.setText(hint);

        String url = savedUrl();
        // With a saved address, the preview is loaded from it and uploadedUrl is set in advance,
        // so apply can go ahead without a new upload.
        if (url != null && !url.equals("")) {
            uploadedUrl = url;
            Picasso.get().load(url).into(imageView);
            showUploaded();
        }
    }

    /**
     * Runs submit; exceptions give a null result.
     */
    private class SubmitCredentialsTask extends LoadingTask<Void, BaseEntry> {

        public SubmitCredentialsTask(Context context, int titleId, int messageId) {
            super(context, titleId, messageId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            try {
                return submit();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Status "1" means the server took the credentials. Any other status shows the
            // server's message, and the screen stays open for another try.
            if (result.getStatus().equals("1")) {
                onSubmitted();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

/*
 * Lets the user upload a single credential image for a POS application and then submit all
 * credentials. start() passes a CredentialType and a PosUpCredentialsInfo. onCreate shows the hint
 * for that type and, if the matching URL is already set, shows the stored image. Upload taps open
 * SelImageActivity with the type's index as the request code. onActivityResult hands the single
 * picked file to ImageUploader, whose callback writes the returned URL into the matching field of
 * the shared credentialsInfo. The apply button sends that whole object through
 * SubmitCredentialsTask and returns it to the caller.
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
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.UpImage;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class UploadPosCredentialsActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView imageView;
    private TextView titleView;
    private TextView reUploadView;
    private TextView uploadView;
    private View applyView;

    private PosUpCredentialsInfo credentialsInfo;
    private CredentialType credentialType;

    /**
     * Each index is used as the picker's request code and is matched in uploadImage to choose the
     * field to fill, so each value must stay distinct.
     */
    public enum CredentialType
    {
        //营业执照复印件=15
        BUSINESSLICENSECOPY(15),
        CORPORATEIDCARDCOPY(13),//法人身份证复印件=13
        IDCARDCOPY(14),//申请人身份证复印件=14
        BANKACCOUNTOPENLICENCE(16),//开户许可证=16
        BANKACCOUNTAUTH(17),//结算账户授权书=17
        BANKCARDFRONT(6),//银行卡.
        IDCARDFRONT(1),//身份证正面.
        IDCARDBACK(2);//身份证反面.

        private int index;

        CredentialType(int idx)
        {
            index = idx;
        }

        public int getIndex()
        {
            return index;
        }
    }

    /**
     * Launches for result with request code 901. On a successful submit the caller gets the
     * updated PosUpCredentialsInfo back under "tag_credentials". Both extras travel as
     * Serializable and are read back with getSerializableExtra in onCreate.
     */
    public static void start(Activity context, CredentialType type, PosUpCredentialsInfo item)
    {
        Intent intent = new Intent(context, UploadPosCredentialsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_credentialtype", type);
        intent.putExtra("tag_credentials", item);
        context.startActivityForResult(intent, 901);
    }

    /**
     * Independent checks pick the text for the type, and the same text goes to both the title and
     * the upload button. A type with no match would set an empty string, but each of the eight
     * types has a branch.
     */
    private void showHint(CredentialType type)
    {
        String hint = "";
        if (type.equals(CredentialType.IDCARDFRONT))
        {
            hint = "上传身份证正面照片";
        }

        if (type.equals(CredentialType.IDCARDBACK))
        {
            hint = "上传身份证反面照片";
        }

        //法人身份证复印件=13
        if (type.equals(CredentialType.CORPORATEIDCARDCOPY))
        {
            hint = "上传法人身份证正反面复印件照片\n(需加盖企业公章)";
        }

        //营业执照复印件=15
        if (type.equals(CredentialType.BUSINESSLICENSECOPY))
        {
            hint = "请上传营业执照复印件照片\n(需加盖企业公章)";
        }

        //申请人身份证复印件=14
        if (type.equals(CredentialType.IDCARDCOPY))
        {
            hint = "请上传申请人的身份证复印件照片\n(需加盖企业公章)";
        }

        //开户许可证=16
        if (type.equals(CredentialType.BANKACCOUNTOPENLICENCE))
        {
            hint = "请上传开户许可证照片";
        }

        //结算账户授权书=17
        if (type.equals(CredentialType.BANKACCOUNTAUTH))
        {
            hint = "请上传结算账户授权委托书照片\n(需加盖企业公章)";
        }

        //银行卡.
        if (type.equals(CredentialType.BANKCARDFRONT))
        {
            hint = "请上传银行卡正面照片";
        }

        titleView.setText(hint);
        uploadView.setText(hint);
    }

    /**
     * Only the first path is uploaded. index is the request code from onActivityResult, which
     * equals credentialType.getIndex() as set in onClick.
     */
    private void uploadImage(final ArrayList<String> filePaths, final int index)
    {
        ArrayList<UpImage> images = new ArrayList<>();
        UpImage image = new UpImage();
        image.setFilePath(filePaths.get(0));

        images.add(image);

        // The two 2000 arguments are passed to ImageUploader unchanged. The callback runs when
        // that upload finishes.
        ImageUploader task = new ImageUploader(this, images, 2000, 2000, new ImageUploader.UploadCallback()
        {
            @Override
            public void onUploadSuccess(ArrayList<String> upUrls)
            {
                // The method acts only when exactly one URL comes back. Any other count, or a
                // failure (onUploadFailed is empty), leaves the fields and the buttons unchanged.
                if (upUrls.size() == 1)
                {
                    System.out.println("onSuccessed upUrl:" + upUrls.get(0));

                    // The field is chosen by comparing against each type's index. For example,
                    // request code 6 equals BANKCARDFRONT's index, so the URL with the fixed query
                    // suffix goes to setBankCardFrontUrl. The preview is decoded from the local
                    // file with 800 and 400 as arguments.
                    if (index == CredentialType.BANKCARDFRONT.getIndex())
                    {
                        credentialsInfo.setBankCardFrontUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    if (index == CredentialType.BANKACCOUNTAUTH.getIndex())
                    {
                        credentialsInfo.setBankAccountAuthUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    if (index == CredentialType.BANKACCOUNTOPENLICENCE.getIndex())
                    {
                        credentialsInfo.setBankAccountOpenLicenceUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    if (index == CredentialType.BUSINESSLICENSECOPY.getIndex())
                    {
                        credentialsInfo.setBusinessLicenseCopyUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    if (index == CredentialType.CORPORATEIDCARDCOPY.getIndex())
                    {
                        credentialsInfo.setCorporateIDCardCopyUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    if (index == CredentialType.IDCARDCOPY.getIndex())
                    {
                        credentialsInfo.setIDCardCopyUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    if (index == CredentialType.IDCARDFRONT.getIndex())
                    {
                        credentialsInfo.setIDCardFrontUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    if (index == CredentialType.IDCARDBACK.getIndex())
                    {
                        credentialsInfo.setIDCardBackUrl(upUrls.get(0) + "?imageMogr2/size-limit/500k");
                        imageView.setImageBitmap(BitmapUtil.decodeBitmap(filePaths.get(0), 800, 400, false));
                    }

                    // After a successful upload, the upload button is replaced by re-upload, which
                    // lets the apply button submit.
                    showUploaded(index);
                }
            }

            @Override
            public void onUploadFailed()
            {

            }
        });

        task.upload();
    }

    /**
     * The index parameter is not read. The visibility of reUploadView is the flag that the apply
     * handler checks to know whether an image exists.
     */
    private void showUploaded(int index)
    {
        uploadView.setVisibility(View.GONE);
        reUploadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is forwarded as the index, and only a result with exactly one path in
        // "select_result" starts an upload.
        if (resultCode == RESULT_OK)
        {
            ArrayList<String> filePaths = data.getStringArrayListExtra("select_result");
            if (filePaths != null && filePaths.size() == 1)
            {
                uploadImage(filePaths, requestCode);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The upload and re-upload buttons both open the picker, with this screen's type index as
        // the request code.
        if (v.getId() == R.id.upReView || v.getId() == R.id.upView)
        {
            SelImageActivity.start(this, credentialType.getIndex());
        }

        Boolean doApply = false;

        if (v.getId() == R.id.applyView)
        {
            // Nothing has been uploaded yet, so the tap acts as a tap on the upload button, which
            // opens the picker, and the method returns without submitting.
            if (reUploadView.getVisibility() == View.GONE)
            {
                uploadView.performClick();
                return;
            }

            doApply = true;
        }

        if (doApply)
        {
            //执行申请任务
            SubmitCredentialsTask task = new SubmitCredentialsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
            task.executeTask(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadposcredentials);

        imageView = (ImageView) findViewById(R.id.imageView);
        titleView = (TextView) findViewById(R.id.topTitleView);
        reUploadView = (TextView) findViewById(R.id.upReView);
        uploadView = (TextView) findViewById(R.id.upView);
        applyView = findViewById(R.id.applyView);

        applyView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        reUploadView.setOnClickListener(this);

        // Both values come from start(). A missing credentials object is replaced with an empty
        // one below, so later setters and getters have an object to use.
        credentialsInfo = (PosUpCredentialsInfo) getIntent().getSerializableExtra("tag_credentials");
        credentialType = (CredentialType) getIntent().getSerializableExtra("tag_credentialtype");

        showHint(credentialType);

        if (credentialsInfo == null)
        {
            credentialsInfo = new PosUpCredentialsInfo();
        }

        //营业执照复印件=15
        if (credentialType.equals(CredentialType.BUSINESSLICENSECOPY) && credentialsInfo.getBusinessLicenseCopyUrl() != null && !credentialsInfo.getBusinessLicenseCopyUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getBusinessLicenseCopyUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }

        //法人身份证复印件=13
        if (credentialType.equals(CredentialType.CORPORATEIDCARDCOPY) && credentialsInfo.getCorporateIDCardCopyUrl() != null && !credentialsInfo.getCorporateIDCardCopyUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getCorporateIDCardCopyUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }

        //申请人身份证复印件=14
        if (credentialType.equals(CredentialType.IDCARDCOPY) && credentialsInfo.getIDCardCopyUrl() != null && !credentialsInfo.getIDCardCopyUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getIDCardCopyUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }

        //开户许可证=16
        if (credentialType.equals(CredentialType.BANKACCOUNTOPENLICENCE) && credentialsInfo.getBankAccountOpenLicenceUrl() != null && !credentialsInfo.getBankAccountOpenLicenceUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getBankAccountOpenLicenceUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }

        //结算账户授权书=17
        if (credentialType.equals(CredentialType.BANKACCOUNTAUTH) && credentialsInfo.getBankAccountAuthUrl() != null && !credentialsInfo.getBankAccountAuthUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getBankAccountAuthUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }

        //银行卡.
        if (credentialType.equals(CredentialType.BANKCARDFRONT) && credentialsInfo.getBankCardFrontUrl() != null && !credentialsInfo.getBankCardFrontUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getBankCardFrontUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }

        //身份证正面.
        if (credentialType.equals(CredentialType.IDCARDFRONT) && credentialsInfo.getIDCardFrontUrl() != null && !credentialsInfo.getIDCardFrontUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getIDCardFrontUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }

        //身份证反面.
        if (credentialType.equals(CredentialType.IDCARDBACK) && credentialsInfo.getIDCardBackUrl() != null && !credentialsInfo.getIDCardBackUrl().equals(""))
        {
            Picasso.get().load(credentialsInfo.getIDCardBackUrl()).into(imageView);
            showUploaded(credentialType.getIndex());
        }
    }

    /**
     * Sends the whole credentialsInfo, including URLs set by earlier uploads, and on success hands
     * it back to the caller.
     */
    private class SubmitCredentialsTask extends LoadingTask<Void, BaseEntry>
    {
        public SubmitCredentialsTask(Context context, int titleId, int messageId)
        {
            super(context, titleId, messageId);
        }

        @Override
        public BaseEntry doInBackground(Void... params)
        {
            // Stays null when the request throws.
            BaseEntry result = null;

            ApiService se = new ApiServiceImpl();
            try
            {
                result = se.updatePosCredentials(credentialsInfo);
            }
            catch (ExError exError)
            {
                exError.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onSuccess(BaseEntry result)
        {
            onSubmitResult(result);
        }

        protected void onSubmitResult(BaseEntry result)
        {
            // Status "1" puts the updated credentials on this activity's launch intent and
            // finishes with RESULT_OK, so the caller's onActivityResult for request 901 receives
            // them. Any other status shows the server message as a toast and keeps the screen
            // open.
            if (result.getStatus().equals("1"))
            {
                Intent intent = getIntent();
                intent.putExtra("tag_credentials", credentialsInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else
            {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

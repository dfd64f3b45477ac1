/*
 * Lets the user attach a business-license photo and say whether they are the company's legal
 * person, then submits both as a credential update for a shop. onCreate reads an optional
 * CredentialInfo and a shop id from the intent. With a stored record it shows the stored license
 * and choice, and for some status values it switches to a read-only layout; without one it starts
 * a new record for the shop id. A picked image comes back through onActivityResult, and
 * uploadLicense stores its URL in licenseUrl. The next button builds submitInfo, asks for
 * confirmation and runs UploadLicenseTask, whose result either reloads credentials or returns the
 * record to the caller.
 */
package com.evrinor.web.activity.credentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.BitmapUtil;
import com.evrinor.web.R;
import cn.com.talrolor.lib.util.ImageUploader;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.SelImageActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.business.task.MyCredentialTask;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

public class UploadBusinessLicenseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Current legal-person choice. The two choice views flip it, and it is written to the record
     * as 1 or 0 only when the next button is pressed.
     */
    Boolean isLegalPerson = true;
    ImageView isCorporateImage;
    ImageView notCorporateImage;
    TextView upLicenseText;
    TextView upReLicenseText;
    ImageView businessLicenseImage;
    View notCorporateView;
    View isCorporateView ;
    View selCorporateLayout,onlyReadLayout;
    TextView name1Text,name2Text,seeNameText,seeCorporateText;
    RoundTextView nextButton;
    /**
     * URL of a license uploaded in this session, with a size-limit query suffix added. It stays
     * null until an upload succeeds, and onClick may fill it from the stored license.
     */
    private String licenseUrl;
    /**
     * Working record: either the one from the intent or a new one holding only the shop id. It is
     * updated in place and handed back to the caller on success.
     */
    CredentialInfo credentialInfo;
    /**
     * Built again on each next-button press with only the fields being submitted;
     * UploadLicenseTask reads it on the background thread.
     */
    CredentialInfo submitInfo;
    /**
     * Request code used when start is called from an Activity, so the caller can match the
     * returned record in its own onActivityResult.
     */
    public static int requestCode=301;
    CustomButtonTop actionBar;
    /**
     * Opens the screen with an optional existing record and the shop id. From an Activity it uses
     * startActivityForResult so the updated record can come back; from any other Context it starts
     * plainly and no result is delivered.
     */
    public static void start(Context context,int shopId,CredentialInfo info) {
        Intent intent = new Intent(context, UploadBusinessLicenseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_credentials",info);
        intent.putExtra("tag_shopid",shopId);
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
        else {
            context.startActivity(intent);
        }
    }

    /**
     * Submits submitInfo in the background under the LoadingTask progress UI. doInBackground runs
     * submit, and onSuccess passes the response to handleResult.
     */
    private class UploadLicenseTask extends LoadingTask {

        public UploadLicenseTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        /**
         * Returns the server response, or null when the API call throws; both exception kinds are
         * only printed.
         */
        public BaseEntry submit(Void... parames) {
            AppUserApi appUserApi=new AppUserApiImpl();
            try{
                return appUserApi.submitCredentials(submitInfo);
            }catch (ExError e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] parames) {
            return submit((Void[]) parames);
        }

        /**
         * Status "1" counts as success: the company-license audit item is removed from the local
         * record. If the screen was opened without a record, credentials are reloaded for the
         * intent's shop id through MyCredentialTask. Otherwise the updated record goes back to the
         * caller with RESULT_OK and the screen closes. Any other status shows the server's
         * message.
         */
        public void handleResult(BaseEntry result) {
            if(result.getStatus().equals("1")){
                credentialInfo.removeAuditDetailItem(CredentialInfo.AuditDetailItem.companyLicense);
                if(UploadBusinessLicenseActivity.this.getIntent().getSerializableExtra("tag_credentials")==null) {
                    new MyCredentialTask(UploadBusinessLicenseActivity.this, true).load(UploadBusinessLicenseActivity.this.getIntent().getIntExtra("tag_shopid", 0));
                }
                else{
                    Intent intent=new Intent();
                    intent.putExtra("tag_credentials", credentialInfo);
                    UploadBusinessLicenseActivity.this.setResult(RESULT_OK,intent);
                    UploadBusinessLicenseActivity.this.finish();
                }
            }
            else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }
    }

    /**
     * Uploads only the first path in filelist through ImageUploader. type is the request code
     * forwarded from onActivityResult. On success with exactly one returned URL and type 0, it
     * saves the URL, previews the local file and swaps the upload link for the re-upload link. A
     * failed upload or any other type leaves the state as it was.
     */
    private void uploadLicense(final ArrayList<String> filelist, final int type){
        final ArrayList<UpImage> upImages=new ArrayList<UpImage>();
        UpImage item=new UpImage();
        item.setFilePath(filelist.get(0));
        upImages.add(item);
        ImageUploader task=new ImageUploader(this, upImages, 2000, 2000, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadFailed() {
            }

            @Override
            public void onUploadSuccess(ArrayList<String> upUrl) {
                if(upUrl.size()==1){
                    System.out.println("onSuccessed upUrl:"+upUrl.get(0));
                    if(type==0){
                        // The suffix becomes part of the URL that is saved, put into the record
                        // and submitted.
                        licenseUrl = upUrl.get(0)+"?imageMogr2/size-limit/500k";
                        // The preview is decoded from the local file rather than loaded from the
                        // uploaded URL.
                        businessLicenseImage.setImageBitmap(BitmapUtil.decodeBitmap(filelist.get(0),800,400,false));
                        upLicenseText.setVisibility(View.GONE);
                        upReLicenseText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        task.upload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a single selected path is accepted. The request code is passed on as the upload
        // type, so only code 0 changes the license.
        if(resultCode==Activity.RESULT_OK){
            ArrayList<String> filelist=data.getStringArrayListExtra("select_result");
            if(filelist!=null && filelist.size()==1) {
                uploadLicense(filelist, requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both the first-upload and re-upload links open the image picker with argument 0;
        // uploadLicense only acts on type 0.
        if(view.getId()== R.id.upBusinessLicenseView || view.getId()== R.id.upReBusinessLicenseView){
            SelImageActivity.start(this, 0);
        }
        // Builds submitInfo from the shop id and the legal-person flag. The license URL is taken
        // in this order: a new upload, then the stored license. If neither exists, the picker
        // opens and nothing is submitted.
        if(view.getId()== R.id.nextView){
            submitInfo=new CredentialInfo();
            submitInfo.setShopId(credentialInfo.getShopId());
            credentialInfo.setIsLegalPerson(isLegalPerson ? 1 : 0);
            submitInfo.setIsLegalPerson(credentialInfo.getIsLegalPerson());
            // fall back to the existing license only when nothing new was uploaded
            if((licenseUrl==null || licenseUrl.equals(""))
                    && credentialInfo.getCompanyLicense()!=null && !credentialInfo.getCompanyLicense().equals("")){
                licenseUrl=credentialInfo.getCompanyLicense();
            }
            // At this point licenseUrl can be empty only when the record has no license either, so
            // the inner check always holds and the user is sent to pick an image.
            if(licenseUrl==null || licenseUrl.equals("")){
                if(credentialInfo.getCompanyLicense()==null || credentialInfo.getCompanyLicense().equals("")) {
                    SelImageActivity.start(this, 0);
                    return;
                }
            }
            else{
                credentialInfo.setCompanyLicense(licenseUrl);
                submitInfo.setCompanyLicense(licenseUrl);
            }
            // Both marks being INVISIBLE means no choice was tapped, so a toast is shown instead
            // of the confirmation dialog.
            if(notCorporateImage.getVisibility()==View.INVISIBLE && isCorporateImage.getVisibility()==View.INVISIBLE){
                MessageUtil.showShortToast(this,"");
            }
            else {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setData("", "" +
                                WebApplication.getInstance().getUserInfo().getIDName() +
                                (isLegalPerson ? "" : "") + "企业法人吗？",
                        "", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // A new cached thread pool for each submission keeps the network
                                // call off the main thread.
                                UploadLicenseTask task = new UploadLicenseTask(UploadBusinessLicenseActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                                task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadbusinesslicense);
        actionBar=(CustomButtonTop)findViewById(R.id.actionbar);
        notCorporateView=findViewById(R.id.notCorporateView);
        isCorporateView =findViewById(R.id.isCorporateView);
        onlyReadLayout=findViewById(R.id.onlyReadLayout);
        selCorporateLayout=findViewById(R.id.selCorporateLayout);
        name1Text=(TextView)findViewById(R.id.nameView1);
        name2Text=(TextView)findViewById(R.id.nameView2);
        seeNameText=(TextView)findViewById(R.id.seeNameView);
        seeCorporateText=(TextView)findViewById(R.id.seeCorporateTextView);
        isCorporateImage=(ImageView)findViewById(R.id.isCorporateImgView);
        notCorporateImage=(ImageView)findViewById(R.id.notCorporateImgView);
        businessLicenseImage=(ImageView)findViewById(R.id.businessLiscenseView);
        upLicenseText=(TextView)findViewById(R.id.upBusinessLicenseView);
        upReLicenseText=(TextView)findViewById(R.id.upReBusinessLicenseView);
        nextButton=(RoundTextView)findViewById(R.id.nextView);
        upLicenseText.setOnClickListener(this);
        upReLicenseText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // This is null when the screen is opened without a record. The else branch at the end of
        // onCreate replaces it before any click can read it.
        credentialInfo =(CredentialInfo)getIntent().getSerializableExtra("tag_credentials");
        name1Text.setText(WebApplication.getInstance().getUserInfo().getIDName());
        name2Text.setText(WebApplication.getInstance().getUserInfo().getIDName());
        // The two choice views act as a radio pair: each sets isLegalPerson and shows only its own
        // mark.
        isCorporateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLegalPerson = true;
                isCorporateImage.setVisibility(View.VISIBLE);
                notCorporateImage.setVisibility(View.INVISIBLE);
            }
        });
        notCorporateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLegalPerson = false;
                notCorporateImage.setVisibility(View.VISIBLE);
                isCorporateImage.setVisibility(View.INVISIBLE);
            }
        });
        // Opens GalleryUI on the stored license URL, and only when the record has one. A license
        // uploaded in this session stays in licenseUrl until the next button copies it into the
        // record, so it is not shown here before that.
        businessLicenseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(credentialInfo.getCompanyLicense()!=null && !credentialInfo.getCompanyLicense().equals("")){
                    ArrayList<Image> imageList=new ArrayList<Image>();
                    imageList.add(new Image("","",0,credentialInfo.getCompanyLicense()));
                    GalleryUI.start(UploadBusinessLicenseActivity.this,imageList,0);
                }
            }
        });

        IntentFilter intentToFilter = new IntentFilter();
        intentToFilter.addAction("action_to_credentials");
        // With a stored record, the marks and the preview show the stored values. This branch
        // hides the unused mark with GONE, while the click handlers use INVISIBLE.
        if(credentialInfo !=null){
            nextButton.setText("");
            if(credentialInfo.getIsLegalPerson()==1){
                isCorporateImage.setVisibility(View.VISIBLE);
                notCorporateImage.setVisibility(View.GONE);
            }
            else{
                notCorporateImage.setVisibility(View.VISIBLE);
                isCorporateImage.setVisibility(View.GONE);
            }
            if(credentialInfo.getCompanyLicense()!=null && !credentialInfo.getCompanyLicense().equals("")) {
                Picasso.get().load(credentialInfo.getCompanyLicense()).into(businessLicenseImage);
                upLicenseText.setVisibility(View.GONE);
                upReLicenseText.setVisibility(View.VISIBLE);
            }
            // Status 0, or status -1 with the license status at 1, switches to a read-only view.
            // Edit controls are hidden or disabled, and the summary layout shows the name and the
            // choice.
            if(credentialInfo.getStatus()==0
                    || (credentialInfo.getStatus()==-1 && credentialInfo.getCompanyLicenseStatus()==1 )){
                actionBar.setTitle("");
                upReLicenseText.setVisibility(View.INVISIBLE);
                upLicenseText.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                isCorporateView.setEnabled(false);
                notCorporateView.setEnabled(false);
                seeNameText.setText(WebApplication.getInstance().getUserInfo().getIDName());
                seeCorporateText.setText(credentialInfo.getIsLegalPerson()==1?"":"不是企业法人");
                selCorporateLayout.setVisibility(View.GONE);
                onlyReadLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            // Without a record, a new one carries only the shop id, which defaults to 0 when the
            // extra is missing.
            credentialInfo =new CredentialInfo();
            credentialInfo.setShopId(getIntent().getIntExtra("tag_shopid",0));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

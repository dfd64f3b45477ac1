/*
 * Shows a merchant's shop profile (logo, name, phone, address, description, credential status) and
 * sends taps on each row to an editor, with most rows gated on the current user's boss flag. Entry
 * is through openShopInfo, which fetches the shop on a background task and starts this activity
 * with the result as the "tag_data" extra. onCreate reads that extra into shopInfo, and
 * bindShopInfo fills the views from it. On every resume after the first, ShopInfoRefreshTask
 * fetches the same shop id again and rebinds in place, so changes made in child screens show on
 * return. shopInfo and userDetail are the state that the click handlers and the binder share.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.appinfo.AppInfoLauncher;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.util.concurrent.Executors;

/**
 * 商家资料
 */
public class UserCenterBusinessBaseInfoActivity extends BaseActivity {
    private ImageView logoView;
    private ImageView intoIcon;
    private TextView shopNameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView descriptionView;
    private TextView credentialView;

    private View intoLayout;
    private View shopNameLayout;
    private View mobileLayout;
    private View addressLayout;
    private View descriptionLayout;
    private View credentialLayout;


    /**
     * Current shop record. It is set from the launch extra in onCreate and replaced by each
     * successful refresh, and every click handler and bindShopInfo read it.
     */
    private CredentialUserShopInfo shopInfo;
    /**
     * Logged-in user, taken from WebApplication once in onCreate. An isBoss value of 0 blocks most
     * edit rows and strips the row drawables in bindShopInfo.
     */
    private UserDetailInfo userDetail;
    Boolean firstResume = true;//第一次 onResume 不需要重新加载数据，之后返回本页面时重新加载

    /**
     * Static entry point. The task loads the shop for shopId, shows loading and failure messages
     * by resource id and can be cancelled, and it starts this activity only on status "1". Each
     * call builds a new cached thread pool to run on.
     */
    public static void openShopInfo(final Context context, final String shopId) {
        new ShopInfoLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true)
                .executeOnExecutor(Executors.newCachedThreadPool(), shopId);
    }

    /**
     * Fetches one shop by id in the background. A subclass overrides openShopInfoDetail to change
     * what is done with a successful result.
     */
    private static class ShopInfoLoadTask extends LoadingTask<String, BaseEntry<CredentialUserShopInfo>> {

        public ShopInfoLoadTask(Context context, int loadingMsgId, int loadFailMsgId, boolean isCancelable) {
            super(context, loadingMsgId, loadFailMsgId, isCancelable);
        }


        @Override
        public BaseEntry<CredentialUserShopInfo> doInBackground(String... param) {
            return fetchShopInfo(param);
        }

        /**
         * Only param[0] is used as the shop id. Any exception is printed and becomes a null
         * result.
         */
        protected BaseEntry<CredentialUserShopInfo> fetchShopInfo(String... param) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getCredentialShop(param[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<CredentialUserShopInfo> data) {
            openShopInfoDetail(data);
        }

        protected void openShopInfoDetail(BaseEntry<CredentialUserShopInfo> data) {
            // Status "1" marks a successful response; any other status leaves the user on the
            // current screen. The shop record travels as a serializable extra, and CLEAR_TOP
            // removes any activities stacked above an existing instance of this screen.
            if (data.getStatus().equals("1")) {
                Intent intent = new Intent(context, UserCenterBusinessBaseInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", data.getData());
                context.startActivity(intent);
            }
        }
    }

    /**
     * A non-static inner class, so it can write the activity's shopInfo. It can never be
     * cancelled, and it rebinds the current screen instead of opening a new one.
     */
    private class ShopInfoRefreshTask extends ShopInfoLoadTask
    {

        public ShopInfoRefreshTask(Context context, int loadingMsgId, int loadFailMsgId) {
            super(context, loadingMsgId, loadFailMsgId, false);
        }

        @Override
        protected void openShopInfoDetail(BaseEntry<CredentialUserShopInfo> data) {
            if (data.getStatus().equals("1")) {
                shopInfo = data.getData();
                bindShopInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume is skipped because onCreate has just bound the launch data. Later
        // resumes fetch again using the current shop id turned into text.
        if(!firstResume)
        {
            new ShopInfoRefreshTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), shopInfo.getShopId()+"");
        }
        firstResume = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessbaseinfo);


        intoLayout = findViewById(R.id.intoLayout);
        shopNameLayout = findViewById(R.id.shopNameLayout);
        mobileLayout = findViewById(R.id.mobileLayout);
        addressLayout = findViewById(R.id.addressLayout);
        descriptionLayout = findViewById(R.id.descriptionLayout);
        credentialLayout = findViewById(R.id.credentialLayout);

        logoView = (ImageView) findViewById(R.id.logoView);
        intoIcon = (ImageView) findViewById(R.id.intoView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        mobileView = (TextView) findViewById(R.id.mobileView);
        addressView = (TextView) findViewById(R.id.addressView);
        descriptionView = (TextView) findViewById(R.id.descriptionView);
        credentialView = (TextView) findViewById(R.id.credentialView);
        // This extra is the CredentialUserShopInfo that ShopInfoLoadTask puts in the intent.
        shopInfo = (CredentialUserShopInfo) this.getIntent().getSerializableExtra("tag_data");
        userDetail = WebApplication.getInstance().getUserInfo();

        bindShopInfo();
        shopNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userDetail.getIsBoss() != 0){
                    // Only a boss can edit the shop name, and only when credentials are approved
                    // (status 1) or the merchant type is 1. The third argument is false for
                    // merchant type 1 and true otherwise.
                    if (shopInfo.getCredentialsStatus() == 1 || shopInfo.getMerchantType() == 1) {
                        EditShopNameActivity.start(UserCenterBusinessBaseInfoActivity.this, shopInfo,shopInfo.getMerchantType()==1?false:true);


                    }
                }
            }
        });

        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userDetail.getIsBoss() != 0){
                EditCompanyMobileActivity.start(UserCenterBusinessBaseInfoActivity.this, shopInfo);
                }

            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userDetail.getIsBoss() != 0){
                ShareHelper share = new ShareHelper(UserCenterBusinessBaseInfoActivity.this);
                Token token = AppPreferences.getToken(WebApplication.getInstance());
                // Address editing happens in a mini program. Its path carries the stored token,
                // the token's shop id and the current user's sid as query parameters.
                share.openMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/address/main?token=" + token.getToken() +
                        "&shopId=" + token.getShopId() + "&sid=" + WebApplication.getInstance().getUserInfo().getSId());
                }
            }
        });

        intoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (userDetail.getIsBoss() != 0)
                EditCompanyLogoActivity.start(UserCenterBusinessBaseInfoActivity.this, shopInfo);
            }
        });


        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Unlike the other rows, description editing is not gated on the boss flag.
                    EditDescriptionActivity.start(UserCenterBusinessBaseInfoActivity.this, shopInfo);
            }
        });
        credentialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (userDetail.getIsBoss() != 0){
                    // For a boss, status 1 opens the credential detail screen; any other status
                    // starts AppInfoLauncher for this shop id.
                    if(shopInfo.getCredentialsStatus() == 1) {//1表示资质已审核通过
                        ShopUserDetailActivity.openDetail(UserCenterBusinessBaseInfoActivity.this,shopInfo);
                    }else {
                        AppInfoLauncher appInfoLauncher = new AppInfoLauncher(UserCenterBusinessBaseInfoActivity.this);
                        appInfoLauncher.loadAppInfo(shopInfo.getShopId());
                    }
                }
            }
        });
    }

    private void showCredentialStatus() {
        // Maps credentialsStatus to a label and a colour: -1 is red, 1 and 0 are black, and -2 is
        // red. Black is set first for every value other than -1, so -2 must override it
        // afterwards. Any other value keeps black and leaves the earlier text in place.
        if (shopInfo.getCredentialsStatus() == -1) {
            credentialView.setText("未通过");
            credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(R.color.txt_red));
        } else {
            credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(R.color.txt_black));
            if (shopInfo.getCredentialsStatus() == 1) {
                credentialView.setText("已认证");
            }
            if (shopInfo.getCredentialsStatus() == 0) {
                credentialView.setText("审核中");
            }
            if (shopInfo.getCredentialsStatus() == -2) {
                credentialView.setText("待完善");
                credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(R.color.txt_red));
            }
        }
    }

    private void bindShopInfo() {
        Picasso.get().load(shopInfo.getLogo()).into(logoView);
        showCredentialStatus();
        // A pending new name (non-null, non-empty auditedName) is shown with a review suffix
        // instead of the current name. For example, auditedName "A" is shown as "A(审核中)".
        if (shopInfo.getAuditedName() != null && !shopInfo.getAuditedName().equals("")) {
            shopNameView.setText(shopInfo.getAuditedName() + "(审核中)");
        } else {
            shopNameView.setText(shopInfo.getShopName());
        }

        mobileView.setText(shopInfo.getPhone());
        addressView.setText(shopInfo.getAddress());
        descriptionView.setText(shopInfo.getDescription());


        // This applies only when the merchant type is not 1. A non-boss loses the into icon and
        // the drawables of all text rows. A boss loses only the shop-name drawable while
        // credentials are 0, -1 or -2, which matches the click rule that lets only status 1 edit
        // the name.
        if (shopInfo.getMerchantType() != 1 ){
            if (userDetail.getIsBoss() == 0){
                intoIcon.setVisibility(View.GONE);
                shopNameView.setCompoundDrawables(null,null,null,null);
                mobileView.setCompoundDrawables(null,null,null,null);
                addressView.setCompoundDrawables(null,null,null,null);
                descriptionView.setCompoundDrawables(null,null,null,null);
                credentialView.setCompoundDrawables(null,null,null,null);
            }else {
                if (shopInfo.getCredentialsStatus() == 0)
                    shopNameView.setCompoundDrawables(null,null,null,null);
                if (shopInfo.getCredentialsStatus() == -1)
                    shopNameView.setCompoundDrawables(null,null,null,null);
                if (shopInfo.getCredentialsStatus() == -2)
                    shopNameView.setCompoundDrawables(null,null,null,null);
            }
        }
    }
}

/*
 * Shows one shop's logo, name, phone and address, and opens an edit screen for a tapped field when
 * the user is the shop's boss. A static start call fetches the shop by id through LoadShopInfoTask
 * and only then launches this activity with the shop data and the caller's CenterShopInfo as
 * extras. onCreate reads and binds both. Each resume after the first fetches the shop again by its
 * id with RefreshShopInfoTask, so changes made in the child screens appear on return.
 * centerShopInfo comes only from the intent, while shopInfo is replaced on each refresh.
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
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;

import java.util.concurrent.Executors;

public class UserCenterBaseInfoActivity extends BaseActivity {
    //Views
    private View intoLayout, shopNameLayout, mobileLayout, addressLayout, descriptionLayout;
    private ImageView logoView, intoView;
    private TextView shopNameView, mobileView, addressView, descriptionView;

    //dataSource
    private CredentialUserShopInfo shopInfo;
    private CenterShopInfo centerShopInfo;

    /**
     * Package-private flag that stays true only until the first onResume, which skips the refresh
     * because onCreate has already bound the intent data.
     */
    Boolean firstLoad = true;

    public static void start(Context context, String shopId, CenterShopInfo centerShopInfo) {
        LoadShopInfoTask task = new LoadShopInfoTask(context, R.string.load_default_msg,
                R.string.load_default_failed_msg, true, centerShopInfo);
        // The shop id is the task's only parameter and is read back as params[0].
        task.executeOnExecutor(Executors.newCachedThreadPool(), shopId);
    }

    /**
     * A static nested class, so it can run before any instance of this activity exists; it carries
     * centerInfo only to put it into the launch intent.
     */
    private static class LoadShopInfoTask extends LoadingTask<String, BaseEntry<CredentialUserShopInfo>> {
        CenterShopInfo centerInfo;

        public LoadShopInfoTask(Context context, int loadingMsg, int failedMsg, boolean showLoading, CenterShopInfo centerInfo) {
            super(context, loadingMsg, failedMsg, showLoading);
            this.centerInfo = centerInfo;
        }

        @Override
        public BaseEntry<CredentialUserShopInfo> doInBackground(String... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.getCredentialShop(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<CredentialUserShopInfo> result) {
            // On any status other than "1", the activity is not opened.
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, UserCenterBaseInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                intent.putExtra("tag_data_centershopinfo", centerInfo);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Passes null for centerInfo and shows no loading dialog; its onSuccess never builds an
     * intent, so that null never reaches an extra.
     */
    private class RefreshShopInfoTask extends LoadShopInfoTask {
        public RefreshShopInfoTask(Context context, int loadingMsg, int failedMsg) {
            super(context, loadingMsg, failedMsg, false, null);
        }

        @Override
        public void onSuccess(BaseEntry<CredentialUserShopInfo> result) {
            if (result.getStatus().equals("1")) {
                shopInfo = result.getData();
                //显示详情
                bindShopInfo();
            }
        }
    }


    private void bindShopInfo() {
        Picasso.get().load(shopInfo.getLogo()).into(logoView);
        // A non-empty audited name such as "A" is shown as "A(审核中)" in place of the current shop
        // name.
        if (shopInfo.getAuditedName() != null && !shopInfo.getAuditedName().equals("")) {
            shopNameView.setText(shopInfo.getAuditedName() + "(审核中)");
        } else {
            shopNameView.setText(shopInfo.getShopName());
        }
        mobileView.setText(shopInfo.getPhone());
        addressView.setText(shopInfo.getAddress());
        // Merchant type 1 leaves the views and their drawables as the layout set them.
        if (shopInfo.getMerchantType() == 1) {

        } else {
            // isBoss 0 hides the into arrow and removes the compound drawables of all four text
            // views; the click handlers in onCreate also do nothing for this case.
            if (centerShopInfo.getIsBoss() == 0) {
                intoView.setVisibility(View.GONE);
                shopNameView.setCompoundDrawables(null, null, null, null);
                mobileView.setCompoundDrawables(null, null, null, null);
                addressView.setCompoundDrawables(null, null, null, null);
                descriptionView.setCompoundDrawables(null, null, null, null);
            } else {
                // For a boss, credential statuses 0, -1 and -2 clear only the shop-name drawable;
                // status 1 keeps it, matching the shop-name click rule.
                if (shopInfo.getCredentialsStatus() == 0) {
                    shopNameView.setCompoundDrawables(null, null, null, null);
                }
                if (shopInfo.getCredentialsStatus() == -1) {
                    shopNameView.setCompoundDrawables(null, null, null, null);
                }
                if (shopInfo.getCredentialsStatus() == -2) {
                    shopNameView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseinfo);

        intoLayout = findViewById(R.id.intoLayout);
        shopNameLayout = findViewById(R.id.shopNameLayout);
        mobileLayout = findViewById(R.id.mobileLayout);
        addressLayout = findViewById(R.id.addressLayout);
        descriptionLayout = findViewById(R.id.descriptionLayout);


        logoView = (ImageView) findViewById(R.id.logoView);
        intoView = (ImageView) findViewById(R.id.intoView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        mobileView = (TextView) findViewById(R.id.mobileView);
        addressView = (TextView) findViewById(R.id.addressView);
        descriptionView = (TextView) findViewById(R.id.descriptionView);


        shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");
        // Both extras must be present: bindShopInfo and the click handlers use them without a null
        // check.
        centerShopInfo = (CenterShopInfo) getIntent().getSerializableExtra("tag_data_centershopinfo");

        bindShopInfo();

        shopNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (centerShopInfo.getIsBoss() != 0) {
                    // Example: a boss with merchant type 2 and status -1 gets no reaction; with
                    // status 1 the editor opens with true, and merchant type 1 opens it with false
                    // whatever the status.
                    if (shopInfo.getCredentialsStatus() == 1 || (shopInfo.getMerchantType() == 1)) {
                        EditShopNameActivity.start(UserCenterBaseInfoActivity.this, shopInfo, shopInfo.getMerchantType() == 1 ? false : true);
                    }
                }
            }
        });
        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditCompanyMobileActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditCompanyAddRessActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }
            }
        });

        intoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditCompanyLogoActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }
            }
        });
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditDescriptionActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstLoad) {
            // Appending "" turns the shop id into the String the task expects; each refresh also
            // gets a new cached thread pool.
            new RefreshShopInfoTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                    .executeOnExecutor(Executors.newCachedThreadPool(), shopInfo.getShopId() + "");
        }
        firstLoad = false;
    }
}

/*
 * Serves as the business hub screen with four tappable rows: shop, employee, credential and
 * setting. The shop row opens the receipt card list for the signed-in user's shop. The employee
 * and setting rows check the user's boss flag, opening the real screen for a boss and a waiting
 * screen otherwise. The credential row depends on permissions that a background task fetches when
 * the screen is created, so it stays inert until that task stores a usable permissionInfo.
 */
package com.evrinor.web.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.cashaccount.ReceiptManagerActivity;
import com.evrinor.web.activity.receiptcard.ReceiptCardListActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.activity.user.EmployeeListActivity;
import com.evrinor.web.api.PermissionApi;
import com.evrinor.web.api.impl.PermissionApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;

import java.util.concurrent.Executors;

public class BusinessMngActivity extends BaseActivity {
    /**
     * Stays null until applyPermission accepts a response, and is only ever set to data whose shop
     * permission is non-null, which the credential picker relies on.
     */
    private ModelPermissionInfo permissionInfo;
    private View shopLayout;
    private View employeeLayout;
    private View credentialLayout;
    private View settingLayout;

    /**
     * CLEAR_TOP reuses an existing instance on the
     * back stack instead of stacking a second one.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, BusinessMngActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_business_mng);
        this.shopLayout = this.findViewById(R.id.shopLayout);
        this.employeeLayout = this.findViewById(R.id.employeeLayout);
        this.credentialLayout = this.findViewById(R.id.credentialLayout);
        this.settingLayout = this.findViewById(R.id.settingLayout);

        this.shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shop id from the application's current user at tap time rather than
                // caching it, so it reflects whoever is signed in when the row is pressed.
                ReceiptCardListActivity.start(BusinessMngActivity.this, WebApplication.getInstance().getUserInfo().getShopId());
            }
        });
        this.employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero boss flag counts as a boss here; only exactly 0 is routed to the
                // waiting screen with the section title.
                if (WebApplication.getInstance().getUserInfo().getIsBoss() != 0) {
                    EmployeeListActivity.start((Context) BusinessMngActivity.this);
                } else {
                    DevWaitingActivity.startWithTitle(BusinessMngActivity.this, true, "员工管理");
                }
            }
        });

        this.credentialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before the permission load finishes, or after it failed or was
                // rejected, are silently ignored because permissionInfo is still null.
                if (permissionInfo != null) {
                    SelCrednetialActivity.start(BusinessMngActivity.this, permissionInfo);
                }
            }
        });
        this.settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebApplication.getInstance().getUserInfo().getIsBoss() != 0) {
                    ReceiptManagerActivity.start((Context) BusinessMngActivity.this);
                } else {
                    // Inside this branch getIsBoss() is 0, so the conditional evaluates to true
                    // and that is the flag the waiting screen receives.
                    DevWaitingActivity.startWithTitle(BusinessMngActivity.this, WebApplication.getInstance().getUserInfo().getIsBoss() == 1 ? false : true, "设置");
                }
            }
        });
        // Starts the permission load on a freshly created cached thread pool, so each onCreate,
        // for example after a rotation, fires its own request.
        new LoadPermissionTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadPermissionTask extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return requestPermission((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            applyPermission((BaseEntry) result);
        }

        public LoadPermissionTask(Context context, int msg, int cancelMsg) {
            super(context, msg, cancelMsg, false);
        }

        /**
         * Any exception from the API is printed and swallowed, and the method then returns null
         * instead of a response.
         */
        public BaseEntry<ModelPermissionInfo> requestPermission(Void... voids) {
            PermissionApi permissionApi = new PermissionApiImpl();
            try {
                return permissionApi.getModelPermission();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void applyPermission(BaseEntry<ModelPermissionInfo> modelPermissionInfoBaseEntry) {
            // The checks run from outer to inner: status "1", then non-null data, then non-null
            // shop permission, so nothing downstream has to null-check getShopPermission().
            if (modelPermissionInfoBaseEntry.getStatus().equals("1")) {
                if (modelPermissionInfoBaseEntry.getData() == null) {
                    return;
                }
                if (modelPermissionInfoBaseEntry.getData().getShopPermission() == null) {
                    return;
                }
                // Stored before the module check, so the credential click works even when both
                // statuses are 0, although in that case the row is never made visible here.
                permissionInfo = modelPermissionInfoBaseEntry.getData();

                // The credential entry is shown only when at least one module is enabled
                if (modelPermissionInfoBaseEntry.getData().getShopPermission().getCollectionModuleStatus() == 0 &&
                        modelPermissionInfoBaseEntry.getData().getShopPermission().getPriceModuleStatus() == 0) {
                } else {
                    credentialLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

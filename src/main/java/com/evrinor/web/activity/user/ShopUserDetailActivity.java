/*
 * Shows a company's registration details. The data can arrive in two ways. openDetail passes an
 * already loaded CredentialUserShopInfo straight to the screen. openByCode and openByCodeAndType
 * first run a background task that looks the shop up by its code. Both paths place the object
 * under the "tag_data" extra, which onCreate reads to fill nine text views.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;

import java.util.concurrent.Executors;

public class ShopUserDetailActivity extends BaseActivity {
    private TextView companyNameView;
    private TextView legalRepresentativeView;
    private TextView operateStatusView;
    private TextView licenseDateView;
    private TextView orgCodeView;
    private TextView capitalView;
    private TextView companyAreaView;
    private TextView companyAddressView;
    private TextView businessScopeView;
    CredentialUserShopInfo shopInfo;

    /**
     * Passes alternative=false, so the task uses AppUserApi.getShopByCode and ignores the type
     * value of 0.
     */
    public static void openByCode(Context context, String uscc){
        ShopUserDetailTask task= new ShopUserDetailTask(context, R.string.load_default_msg,R.string.load_default_failed_msg, false,0);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{uscc});
    }
    /**
     * Passes alternative=true, so the lookup goes through AssistInCredentialApiImpl.getShop with
     * the given type as its second argument.
     */
    public static void openByCodeAndType(Context context, String uscc, int type){
        ShopUserDetailTask task= new ShopUserDetailTask(context, R.string.load_default_msg,R.string.load_default_failed_msg, true , type);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{uscc});
    }

    /**
     * Skips the network lookup when the caller already holds the shop data.
     */
    public static void openDetail(Context context, CredentialUserShopInfo shopInfo ){
        Intent it = new Intent(context, ShopUserDetailActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("tag_data",shopInfo);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopinfo_details);

        companyNameView= (TextView)findViewById(R.id.companyNameView);
        legalRepresentativeView= (TextView)findViewById(R.id.legalRepresentativeView);
        operateStatusView= (TextView)findViewById(R.id.operateStatusView);
        licenseDateView= (TextView)findViewById(R.id.licenseDateView);
        orgCodeView= (TextView)findViewById(R.id.orgCodeView);
        capitalView= (TextView)findViewById(R.id.capitalView);
        companyAreaView= (TextView)findViewById(R.id.companyAreaView);
        companyAddressView= (TextView)findViewById(R.id.companyAddressView);
        businessScopeView= (TextView)findViewById(R.id.businessScopeView);

        // Every launch path above sets this extra. Starting the activity without it leaves
        // shopInfo null, and the setText calls below would throw.
        shopInfo= (CredentialUserShopInfo)getIntent().getSerializableExtra("tag_data");
        companyNameView.setText(shopInfo.getCompanyName());
        legalRepresentativeView.setText(shopInfo.getLegalRepresentative());
        operateStatusView.setText(shopInfo.getOperateStatus());
        licenseDateView.setText(shopInfo.getLicenseDate());
        orgCodeView.setText(shopInfo.getOrgCode());
        capitalView.setText(shopInfo.getCapital());
        companyAreaView.setText(shopInfo.getCompanyArea());
        companyAddressView.setText(shopInfo.getCompanyAddress());
        businessScopeView.setText(shopInfo.getBusinessScope());
    }

    private static class ShopUserDetailTask extends LoadingTask<String, BaseEntry<CredentialUserShopInfo>> {
        /**
         * Starts as true but is always overwritten by the constructor argument. Passing a null
         * Boolean would throw when the value is unboxed in doInBackground.
         */
        Boolean useAltApi=true;
        int altType=0;
        public ShopUserDetailTask(Context context, int loadingMsgId, int errorMsgId, Boolean alternative,int type) {
            super(context, loadingMsgId, errorMsgId);
            useAltApi=alternative;
            altType=type;
        }

        @Override
        public BaseEntry<CredentialUserShopInfo> doInBackground(String... params)  {
            AppUserApi api=new AppUserApiImpl();
            try {
                // The uscc code is the single entry in params. For example, openByCodeAndType(ctx,
                // code, 2) calls getShop(code, 2). Any exception is printed and turns the result
                // into null.
                return useAltApi?new AssistInCredentialApiImpl().getShop(params[0],altType):api.getShopByCode(params[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<CredentialUserShopInfo> response){
            // A response whose status is not "1" is ignored without any message. Only a success
            // opens the detail screen, carrying getData() as "tag_data".
            if(response.getStatus().equals("1")){
                Intent it = new Intent(context, ShopUserDetailActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("tag_data",response.getData());
                context.startActivity(it);
            }
        }
    }
}

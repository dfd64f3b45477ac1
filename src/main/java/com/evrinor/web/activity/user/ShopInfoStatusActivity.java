/*
 * Shows the certification status of one shop. The static launch method runs a loading task that
 * fetches the shop's credential data by id on a background thread. On success it opens this screen
 * with that data under the "tag_credentialuserdata" extra. onCreate then reads the extra to fill
 * in the logo, the shop name and the status label.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;

import java.util.concurrent.Executors;

public class ShopInfoStatusActivity extends BaseActivity {

    private ImageView logoView;
    private TextView shopNameView;
    private TextView statusView;

    private CredentialUserShopInfo shopInfo;

    /**
     * Callers use this method instead of starting the activity directly, so the screen opens only
     * after the fetch succeeds.
     */
    public static void launch(Context context, String shopId){
        ShopInfoStatusTask task= new ShopInfoStatusTask(context, R.string.load_default_msg,
                R.string.load_default_failed_msg,shopId);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfostatus);
        logoView= (ImageView)findViewById(R.id.logoView);
        shopNameView= (TextView)findViewById(R.id.shopNameView);
        statusView= (TextView)findViewById(R.id.statusView);

        // The activity expects the task's onSuccess to have put this extra; if the extra is
        // missing, the next line throws on null.
        shopInfo= (CredentialUserShopInfo)getIntent().getSerializableExtra("tag_credentialuserdata");
        Picasso.get().load(shopInfo.getLogo()).into(logoView);
        shopNameView.setText(shopInfo.getShopName());
        // This is the shop's own integer status, not the response status string. A value of 1
        // picks the second label, and every other value, including 0, picks the first.
        if(shopInfo.getStatus()!=1){
            statusView.setText("未认证");
        }else{
            statusView.setText("等待管理员通过");
        }
    }

    private static class ShopInfoStatusTask extends LoadingTask<Void, BaseEntry<CredentialUserShopInfo>> {
        private String shopId;
        public ShopInfoStatusTask(Context context, int loadingMsgId, int errorMsgId,String shopId) {
            super(context, loadingMsgId, errorMsgId);
            this.shopId=shopId;
        }

        @Override
        public BaseEntry<CredentialUserShopInfo> doInBackground(Void... params)  {
            // The result stays null when the call throws or when the response status is anything
            // other than "1".
            BaseEntry<CredentialUserShopInfo> result = null;
            AppUserApi api = new AppUserApiImpl();
            try {
                boolean isShopCode=false;
                BaseEntry<CredentialUserShopInfo> shopInfoRes;
                // The code takes the getShopByCode branch only when isShopCode is true. Here it is
                // false, so the request always goes through getCredentialShop with the given
                // shopId.
                if (isShopCode) {
                    shopInfoRes = api.getShopByCode(null);
                } else {
                    shopInfoRes = api.getCredentialShop(shopId);
                }
                if(shopInfoRes.getStatus().equals("1")){
                    result=shopInfoRes;
                }
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<CredentialUserShopInfo> response){
            // The status is checked again here. Only a "1" response opens the screen, and
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance that is already in the back
            // stack.
            if(response.getStatus().equals("1")){
                Intent it = new Intent(context, ShopInfoStatusActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("tag_credentialuserdata",response.getData());
                context.startActivity(it);
            }
        }

    }
}

/*
 * Lets the user pick between shop accounts or add a new one. Every onResume reloads the account
 * center. A non-empty shop list is shown and stored on WebApplication; an empty list flips the
 * ViewFlipper to its second child. A local "closeactivity" broadcast finishes the screen, and the
 * receiver is removed in onDestroy. Custom fade animations are applied on open in onCreate and on
 * close in finish.
 */
package com.evrinor.web.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.LoginAccountAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class SwitchShopAccountActivity extends BaseActivity{

    private ListView listView;
    private ViewFlipper viewFlipper;
    private LoginAccountAdapter shopAdapter;
    private CustomButtonTop actionBar;
    private View addShopLayout;
    BroadcastReceiver closeReceiver;

    public static void start(Context context){

        Intent it = new Intent(context, SwitchShopAccountActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchshopaccount);
        // setSlidable comes from BaseActivity; here it is turned off for this screen.
        setSlidable(false);
        actionBar= (CustomButtonTop)findViewById(R.id.actionbar);
        addShopLayout=findViewById(R.id.addShopLayout);
        viewFlipper= (ViewFlipper)findViewById(R.id.viewFlipper);

        this.listView=(ListView)this.findViewById(R.id.list_view);
        shopAdapter=new LoginAccountAdapter(this);
        listView.setAdapter(shopAdapter);

        actionBar.setTopButtonText("取消");
        actionBar.hideBottomLine();
        addShopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebApplication handles the add-shop flow. When the user comes back, onResume
                // reloads the list, so a newly added shop appears.
                WebApplication.getInstance().openAddShop(SwitchShopAccountActivity.this);
            }
        });
        // This is called right after the content is set, so the alpha_in enter animation replaces
        // the default transition.
        overridePendingTransition(R.anim.alpha_in, 0);
        registerCloseReceiver();
    }

    private void registerCloseReceiver () {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.closeactivity");
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               SwitchShopAccountActivity.this.finish();
            }
        };
        // The receiver stays registered with LocalBroadcastManager until the screen is destroyed.
        manager.registerReceiver(closeReceiver, filter);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        // closeReceiver is still null if onCreate never reached registerCloseReceiver, so the null
        // check avoids unregistering a receiver that was never registered.
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("SwitchShopAccountActivity onResume!");
        LoadAccountTask task=new LoadAccountTask(this,R.string.load_default_msg,R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
    private class LoadAccountTask extends LoadingTask<Void, BaseEntry<AccountCenterInfo>> {
        public LoadAccountTask(Context context, int loadingMsgId, int errorMsgId) {
            // Passing false as the last argument makes this load non-cancelable, the same flag
            // that RefreshStaffTask passes.
            super(context, loadingMsgId, errorMsgId,false);
        }

        @Override
        public BaseEntry<AccountCenterInfo> doInBackground(Void... args)  {
            AppUserApi api=new AppUserApiImpl();
            BaseEntry<AccountCenterInfo> result=null;
            try {

                result=api.getAccountCenter();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<AccountCenterInfo>response){
            if(response.getStatus().equals("1")) {
                // With one or more shops, the list child is shown and the list is handed to both
                // WebApplication.setLoginList and the adapter. With zero shops, child 1 is shown
                // and the stored login list is left as it was.
                if (response.getData().getShops().size() > 0) {
                    viewFlipper.setDisplayedChild(0);
                    WebApplication.getInstance().setLoginList(response.getData().getShops());
                    shopAdapter.setItems(response.getData().getShops());
                } else {
                    viewFlipper.setDisplayedChild(1);
                }
            }else{
                // A status other than "1" shows only a short toast with the server message and
                // leaves the flipper on whichever child it showed before.
                MessageUtil.showShortToast(context,response.getMsg());
            }
        }
    }
}

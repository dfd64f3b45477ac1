/*
 * Renders a merchant's shop page: onCreate binds the header, menu and bottom-button views and
 * their clicks, and each onResume relabels them from the cached merchant type and reloads the
 * first page of products into a grid. Three inner tasks run their network calls on a worker thread
 * and update views or open screens in onSuccess. ProductListTask chooses the grid's column count
 * from the number of products. CredentialStatusTask routes to a dialog or another screen by
 * credentials status, and RechargeStatusTask either opens the share dialog or moves on to
 * purchasing, depending on the integer it is executed with. The bottom button's text, set in
 * onResume, is read again later by RechargeStatusTask to pick its destination.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.talrolor.common.adapter.ProductGridAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrinor.dh.dialog.BankCardTask;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.coupon.MineCouponListActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.dialog.CredentialDialog;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.user.RechargeStatusInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ShareDialog2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ShopStoreActivity extends BaseActivity {

    /**
     * Holds the last non-empty list received by ProductListTask; an empty response does not
     * overwrite it.
     */
    private List<ProductInfo> productList;

    /**
     * Rebuilt each time the share branch of RechargeStatusTask runs, replacing any earlier
     * instance.
     */
    private ShareDialog2 shareDialog;
    /**
     * Rebuilt from the returned bank card info on every successful credential lookup, whether or
     * not it ends up shown.
     */
    private CredentialDialog credentialDialog;

    private View addProductButton;
    private GridView productGrid;
    private CustomButtonTop actionBar;
    private RoundedImageView mainImageView;
    private View noneProductLayout;
    private View noneLayout;
    private View menuLayout;
    private View bankcardView;
    private View moneyView;
    private View batchView;
    private TextView nameView,merchantView,infoView,goLevelView,couponsView,moreView;
    private RoundTextView bottomView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the back stack to the front and
     * finishes the activities above it, instead of stacking a second copy.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShopStoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopstore);
        System.out.println("ShopStore onCreate!");

        noneProductLayout = findViewById(R.id.none_product_layout);
        menuLayout=findViewById(R.id.menuLayout);
        moneyView = findViewById(R.id.moneyView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        productGrid = (GridView) findViewById(R.id.gv_product_list);
        mainImageView = (RoundedImageView) findViewById(R.id.mainImageView);
        addProductButton = findViewById(R.id.btn_add_product);
        bankcardView = findViewById(R.id.bankcardView);

        DensityUtil.init(ShopStoreActivity.this);

        noneLayout = findViewById(R.id.none_layout);
        nameView = (TextView) findViewById(R.id.nameView);
        merchantView = (TextView)findViewById(R.id.merchantView);
        infoView = (TextView) findViewById(R.id.infoView);
        goLevelView = (TextView) findViewById(R.id.goLevelView);
        couponsView = (TextView) findViewById(R.id.couponsView);
        moreView = (TextView) findViewById(R.id.moreView);
        batchView = findViewById(R.id.batchView);
        bottomView = (RoundTextView) findViewById(R.id.bottomView);

        // The menu button is labelled "Share"; it and the bottom button both run a
        // RechargeStatusTask, and the integer passed at execution (1 here) becomes rechargeType
        // and selects the share branch.
        actionBar.setMenuButtonText("分享");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeStatusTask rechargeStatusTask = new RechargeStatusTask(
                        ShopStoreActivity.this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                rechargeStatusTask.executeTaskOnExecutor(Executors
                        .newCachedThreadPool(), 1);
           }
        });

        moneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoneyComingActivity.start(ShopStoreActivity.this);
            }
        });

        goLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Executed with no arguments because the credential task takes none; the bank card
                // data it needs comes from BankCardTask's own background work.
                new CredentialStatusTask(
                        ShopStoreActivity.this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg).executeTaskOnExecutor(Executors
                        .newCachedThreadPool());
            }
        });

        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakeMoneyListActivity.start(ShopStoreActivity.this, 0);
            }
        });

        bankcardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultWithdrawCardActivity.start(ShopStoreActivity.this,false);
            }
        });

        couponsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineCouponListActivity.open(ShopStoreActivity.this);
            }
        });
        batchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductItemListActivity.start(ShopStoreActivity.this);
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreActivity.start(ShopStoreActivity.this);
            }
        });

        // 添加商品点击事件
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProductActivity.start(ShopStoreActivity.this);
            }
        });

        // 点击底部采购按钮
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing 2 sends RechargeStatusTask down its purchase branch, which then chooses
                // between purchasing and product management from this button's current text.
                RechargeStatusTask rechargeStatusTask = new RechargeStatusTask(
                        ShopStoreActivity.this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                rechargeStatusTask.executeTaskOnExecutor(Executors
                        .newCachedThreadPool(), 2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels and menu are only set when cached user details exist; otherwise the views
        // keep their layout defaults, and the product list task's merchant-type check treats the
        // shop as a small merchant.
        if(WebApplication.getInstance() != null && WebApplication.getInstance().getUserInfo() != null){
            UserDetailInfo info = WebApplication.getInstance().getUserInfo();
            // Whenever user details are cached, goLevelView is hidden for both merchant types.
            goLevelView.setVisibility(View.GONE);
            // Type 2 is shown as a certified merchant with the menu row hidden and a "Product
            // management" button; any other type is a small merchant with the menu shown and a
            // "Purchase" button. RechargeStatusTask compares this button text, so changing these
            // strings changes where the button leads.
            if(info.getMerchantType()==2){
                menuLayout.setVisibility(View.GONE);
                merchantView.setText("认证商户");
                nameView.setText(info.getShopName());
                bottomView.setText("商品管理");
            }else{
                menuLayout.setVisibility(View.VISIBLE);
                merchantView.setText("小微商户");
                nameView.setText(info.getShopName());
                bottomView.setText("采购");
            }
        }
        // The product list is reloaded on every resume, so returning from screens such as
        // AddProductActivity refreshes the grid; the check skips the request while the activity is
        // going away. isDestroyed needs API level 17.
        if (!isFinishing() && !isDestroyed()) {
            System.out.println("ShopStore onCreate!");
            // Only the first page, with status 1, is requested here.
            GetProductListParams params = new GetProductListParams();
            params.setStatus(1);
            params.setPageIndex(1);
            // The final false is the cancelable flag passed on to LoadingTask.
            ProductListTask productListTask = new ProductListTask(this,
                    R.string.load_default_msg,
                    R.string.load_default_failed_msg,false);
            productListTask.executeTask(params);
        }
    }

    /**
     * 获取商品列表的异步
     */
    private class ProductListTask extends LoadingTask<GetProductListParams, BaseEntry<List<ProductInfo>>> {

        public ProductListTask(Context context, int loadingMsg, int failedMsg, boolean cancelable) {
            super(context, loadingMsg, failedMsg, cancelable);
        }

        /**
         * Any ExError or other exception is printed and null is returned, which onSuccess ignores,
         * leaving the grid unchanged.
         */
        @Override
        public BaseEntry<List<ProductInfo>> doInBackground(GetProductListParams... params) {
            BaseEntry<List<ProductInfo>> productListEntry = null;
            ApiService apiService = new ApiServiceImpl();
            try {
                productListEntry = apiService.getProductList(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return productListEntry;
        }

        @Override
        public void onSuccess(BaseEntry<List<ProductInfo>> result) {
            // Only status "1" changes the views; a null result or any other status leaves them as
            // they were.
            if (result != null && result.getStatus().equals("1")) {
                // 如果列表没有商品显示没商品的界面，有商品显示列表
                if (result != null && result.getData().size() == 0) {
                    // 根据商户类型进行界面展示
                    if(WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getMerchantType() == 2){
                        noneProductLayout.setVisibility(View.VISIBLE);
                        productGrid.setVisibility(View.GONE);
                    }else{
                        productGrid.setAdapter(new ProductGridAdapter(result.getData(), context, 3));
                        noneProductLayout.setVisibility(View.GONE);
                        productGrid.setVisibility(View.VISIBLE);
                    }
                } else {
                    productList = result.getData();
                    // Below HONEYCOMB_MR2 (API 13) only the adapter's column argument is set and
                    // setNumColumns is not called, so the grid keeps the column count from its
                    // layout.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        productGrid.setAdapter(new ProductGridAdapter(result.getData(), context, 3));
                    } else {
                        //根据商品的个数设置列数
                        if(result.getData().size() == 1){
                            productGrid.setAdapter(new ProductGridAdapter(result.getData(), context, 1));
                            productGrid.setNumColumns(1);
                        }else if(result.getData().size() == 2 || result.getData().size() == 4){
                            productGrid.setAdapter(new ProductGridAdapter(result.getData(), context, 2));
                            productGrid.setNumColumns(2);
                        }else{
                            productGrid.setAdapter(new ProductGridAdapter(result.getData(), context, 3));
                            productGrid.setNumColumns(3);
                        }
                    }
                    noneProductLayout.setVisibility(View.GONE);
                    productGrid.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 开通介绍填写凭证的验证
     */

    private class CredentialStatusTask extends BankCardTask {

        /**
         * Set only when the channel call returns status "1"; otherwise it stays null and that null
         * is what ModuleOpenActivity receives.
         */
        private ArrayList<MerchantChannels> merchantChannels;

        public CredentialStatusTask(Context context, int loadingMsg, int failedMsg) {
            this(context, loadingMsg, failedMsg, false);
        }

        public CredentialStatusTask(Context context, int loadingMsg, int failedMsg, boolean cancelable) {
            this(context, loadingMsg, failedMsg, cancelable, false);
        }

        /**
         * Both shorter constructors end here with the flags defaulting to false; the superclass
         * receives loadingMsg, failedMsg and firstLoading.
         */
        public CredentialStatusTask(Context context, int loadingMsg, int failedMsg, boolean cancelable, boolean firstLoading) {
            super(context, loadingMsg, failedMsg, firstLoading);
        }

        @Override
        public BaseEntry<BankCardInfo> doInBackground(Void... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                // 通道开通情况
                BaseEntry<ArrayList<MerchantChannels>> merchantChannelsBaseEntry = apiService.getMerchantChannels();
                if (merchantChannelsBaseEntry.getStatus().equals("1")) {
                    merchantChannels = merchantChannelsBaseEntry.getData();
                }

            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.doInBackground(params);
        }

        @Override
        public void onSuccess(BaseEntry<BankCardInfo> result) {
            handleCredentialStatus(result);

        }

        /**
         * Acts only on status "1". A credentials status of -2 or -1 shows the credential dialog, 0
         * opens ApplyAuditCredentialSuccessActivity, and 1 opens ModuleOpenActivity with the card
         * info and channel list; any other value does nothing.
         */
        public void handleCredentialStatus(BaseEntry<BankCardInfo> bankCardInfoBaseEntry) {
            if (bankCardInfoBaseEntry != null && bankCardInfoBaseEntry.getStatus().equals("1")) {
                BankCardInfo bankCardInfo = bankCardInfoBaseEntry.getData();
                credentialDialog = new CredentialDialog(
                        ShopStoreActivity.this,
                        bankCardInfo);
                if (bankCardInfo.getBusinessCredentialsStatus() == -2) {
                    credentialDialog.show();
                } else if (bankCardInfo.getBusinessCredentialsStatus() == -1) {
                    credentialDialog.show();
                } else if (bankCardInfo.getBusinessCredentialsStatus() == 0) {
                    ApplyAuditCredentialSuccessActivity.start(ShopStoreActivity.this);
                } else if (bankCardInfo.getBusinessCredentialsStatus() == 1) {
                    ModuleOpenActivity.start(ShopStoreActivity.this, null, bankCardInfo, merchantChannels);
                }
            }
        }

    }

    /**
     * 获取用户账户充值状态，是否可以充值
     */
    private class RechargeStatusTask extends LoadingTask<Integer, BaseEntry<RechargeStatusInfo>> {

        /**
         * Written from the first execute argument on the worker thread and read in onSuccess; any
         * value other than 1 takes the purchase branch.
         */
        private int rechargeType;   //充值状态 1 分享 2 采购

        public RechargeStatusTask(Context context, int loadingMsg, int failedMsg) {
            super(context, loadingMsg, failedMsg);
        }

        @Override
        public BaseEntry<RechargeStatusInfo> doInBackground(Integer... params) {
            // Exactly one argument is expected, since params[0] is read unconditionally.
            rechargeType = params[0];
            BaseEntry<RechargeStatusInfo> rechargeStatusInfoBaseEntry = null;
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                rechargeStatusInfoBaseEntry = appUserApi.getRechargeStatus();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null after any exception, and handleRechargeStatus ignores null.
            return rechargeStatusInfoBaseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<RechargeStatusInfo> result) {
            handleRechargeStatus(result);
        }

        public void handleRechargeStatus(BaseEntry<RechargeStatusInfo> result) {
            // Both branches need a status "1" response, so sharing also depends on this call
            // succeeding even though the share branch never reads the recharge status value.
            if (result != null && result.getStatus().equals("1")) {
                if(rechargeType == 1){
                    try {
                        //分享
                        String name = WebApplication.getInstance().getUserInfo().getShopName();
                        String imgUrl = WebApplication.getInstance().getUserInfo().getAvatar();
                        String content = "我推荐的都是精品哦";
                        // The shared link is productsUrl from the recharge status response, and
                        // the last argument names the share targets as a pipe-separated list.
                        shareDialog = new ShareDialog2(ShopStoreActivity.this,
                                URLDecoder.decode(name,"utf-8"),
                                imgUrl,
                                URLDecoder.decode(content,"utf-8"),
                                result.getData().getProductsUrl(),
                                "wxappmessage|qq|timeline|alipay");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    shareDialog.show();
                }else{
                    // Recharge status 1 permits buying. The destination then depends on the bottom
                    // button's label from onResume: "Purchase" opens BuyProductsActivity, while
                    // any other text, such as "Product management" for type 2 or the layout
                    // default when no user is cached, opens ProductItemListActivity.
                    if (result.getData().getRechargeStatus() == 1) {
                        // 账户可以购买商品
                        if(bottomView.getText().toString().equals("采购")){
                            BuyProductsActivity.start(ShopStoreActivity.this);
                        }else{
                            ProductItemListActivity.start(ShopStoreActivity.this);
                        }
                    } else {
                        // 账户不能购买商品,提示联系客服
                        MessageUtil.showShortToast(context, "您没有采购权限，如有疑问请联系客服");
                    }
                }
            }
        }
    }
}

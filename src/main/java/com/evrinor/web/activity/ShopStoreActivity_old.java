/*
 * Shows the merchant's shop screen. A sliding panel holds a QR code card that can be saved or
 * shared. Text entries open shop info, rate settings, the withdrawal card, the product batch list
 * and an upgrade check. onCreate binds views, fills the name and merchant label from the
 * application's current user, starts a background task that turns the avatar and products URL into
 * a QR bitmap, and wires the click handlers. The panel listener keeps panelIconRes in step with
 * the panel state. The upgrade entry runs BankCardStatusTask, which fetches merchant channels
 * before the parent task's own work and then routes by credential status.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.DensityUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BankCardTask;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.dialog.CredentialDialog;
import com.evrinor.web.util.QrCodeUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.widget.ScreenShopQrCodeView;
import com.evrinor.web.widget.ShareDialog4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ShopStoreActivity_old extends BaseActivity {

    private View dragView;
    private View saveButton;
    private View shareButton;
    private View share2Button;
    private ImageView qrCodeImage;
    private ScreenShopQrCodeView qrCodeView;
    private RoundedImageView mainImageView;
    private SlidingUpPanelLayout slidingLayout;
    private View noneLayout;
    private TextView nameTextView;
    private TextView merchantTextView;
    private TextView goLevelTextView;
    private TextView infoTextView;
    private TextView priceTextView;
    private TextView bankcardTextView;
    private View batchView;
    private ImageView panelIconView;
    /**
     * Remembers which drawable the panel icon shows, so the slide listener swaps and animates the
     * icon only when it really changes; it starts as panelqrcode to match the panel being expanded
     * in onCreate.
     */
    int panelIconRes = R.drawable.panelqrcode;
    private CredentialDialog credentialDialog;
    /**
     * Loads the current user's avatar synchronously through Picasso off the main thread, then
     * encodes the user's products URL as a QR image with that avatar; the string argument given to
     * execute is not read.
     */
    private class QrCodeBitmapTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bm = null;
            try {
                Bitmap avatar = Picasso.get().load(WebApplication.getInstance().getUser().getAvatar()).get();
                bm = QrCodeUtil.createQrCode(WebApplication.getInstance().getUser().getProductsUrl(), avatar);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result, from a failed download or from createQrCode, is replaced by the
            // portrait drawable so the image view still receives an image.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portrait);
            }
            qrCodeImage.setImageBitmap(bitmap);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopstore_old);
        System.out.println("ShopStore onCreate!");
        dragView = findViewById(R.id.dragView);
        // Setting even an empty listener makes the drag view clickable, so it consumes taps itself
        // instead of letting them reach views behind it.
        dragView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mainImageView = (RoundedImageView) findViewById(R.id.mainImageView);
        saveButton = findViewById(R.id.saveBtn);
        shareButton = findViewById(R.id.shareView);
        share2Button = findViewById(R.id.share2View);
        qrCodeImage = (ImageView) findViewById(R.id.qrCodeView);
        qrCodeView = (ScreenShopQrCodeView) findViewById(R.id.screenShopQrCodeView);
        // Read once for the initial setup; the click handlers below fetch the user again from
        // WebApplication each time they run.
        User user = WebApplication.getInstance().getUser();

        DensityUtil.init(this);
        qrCodeView.setQrCodeString(user.getProductsUrl(), WebApplication.getInstance().getUser().getAvatar());
        qrCodeView.setUserInfo(WebApplication.getInstance().getUser());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodeView.saveImage();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopName = WebApplication.getInstance().getUser().getShopName();
                // The configured productlisturl template has its {sid} and {userid} placeholders
                // replaced with the current user's values; String.replace leaves the text
                // unchanged where a placeholder is absent.
                String shareUrl = (String) WebApplication.getInstance().getUrlConfig().get("productlisturl");
                shareUrl = shareUrl.replace("{sid}", WebApplication.getInstance().getUser().getSId());
                shareUrl = shareUrl.replace("{userid}", WebApplication.getInstance().getUser().getUserId());
                new ShareDialog4(ShopStoreActivity_old.this, shopName, "我推荐的都是精品哦", shareUrl).showShare();
            }
        });
        share2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing the panel makes the state listener switch the icon to arrowtop.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Assigned after the share2Button listener is built, which works because that listener
        // reads slidingLayout only when clicked.
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setShadowHeight(0);
        // Starting expanded matches the initial panelqrcode icon, keeping panelIconRes and the
        // real panel state consistent.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slidingLayout.setCoveredFadeColor(getResources().getColor(R.color.transparent));
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Rule kept here: EXPANDED shows panelqrcode and COLLAPSED shows arrowtop. Other
                // states such as DRAGGING leave the icon alone, and the panelIconRes check
                // prevents replaying the fade when the icon is already right.
                if (previousState != newState) {
                    if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        if (panelIconRes == R.drawable.arrowtop) {
                            panelIconRes = R.drawable.panelqrcode;
                            panelIconView.setImageResource(panelIconRes);
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ShopStoreActivity_old.this, R.anim.alpha_in);
                            panelIconView.startAnimation(hyperspaceJumpAnimation);
                        }
                    }
                    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                        if (panelIconRes == R.drawable.panelqrcode) {
                            panelIconRes = R.drawable.arrowtop;
                            panelIconView.setImageResource(panelIconRes);
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ShopStoreActivity_old.this, R.anim.alpha_in);
                            panelIconView.startAnimation(hyperspaceJumpAnimation);
                        }
                    }
                }
            }
        });
        noneLayout = findViewById(R.id.none_layout);
        nameTextView = (TextView) findViewById(R.id.nameView);
        merchantTextView = (TextView) findViewById(R.id.merchantView);
        goLevelTextView = (TextView) findViewById(R.id.goLevelView);
        infoTextView = (TextView) findViewById(R.id.infoView);
        priceTextView = (TextView) findViewById(R.id.priceView);
        bankcardTextView = (TextView) findViewById(R.id.bankcardView);
        batchView = findViewById(R.id.batchView);
        panelIconView = (ImageView) findViewById(R.id.codeView);
        // Shows the initial icon before any panel state change arrives.
        panelIconView.setImageResource(panelIconRes);
        if (WebApplication.getInstance() != null && WebApplication.getInstance().getUser() != null) {
            // An empty or null shop name falls back to the user name, so the header is never left
            // blank by a missing shop name.
            if (user.getShopName() == null || user.getShopName().equals("")) {
                nameTextView.setText(user.getUserName());
            } else {
                nameTextView.setText(user.getShopName());
            }
            // Merchant type "2" gets the certified label and hides the upgrade entry; any other
            // value gets the micro-merchant label and shows the upgrade entry.
            if (user.getMerchantType().equals("2")) {
                merchantTextView.setText("认证商户");
                goLevelTextView.setVisibility(View.GONE);
            } else {
                merchantTextView.setText("小微商户");
                goLevelTextView.setVisibility(View.VISIBLE);
            }
            // Each run gets its own cached thread pool, so the QR build does not wait behind other
            // AsyncTasks.
            new QrCodeBitmapTask().executeOnExecutor(Executors.newCachedThreadPool(), WebApplication.getInstance().getUser().getAvatar());
        }
        goLevelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two string ids are the loading and failure messages handed to the
                // BankCardTask base.
                new BankCardStatusTask(ShopStoreActivity_old.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        panelIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a COLLAPSED panel is expanded; any other state, including ANCHORED or
                // DRAGGING, is collapsed.
                if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        infoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only users whose isBoss flag is 1 may open shop info; everyone else gets a toast
                // saying only administrators can manage the merchant.
                if (WebApplication.getInstance().getUser().getIsBoss() == 1) {
                    WebApplication.getInstance().openPage(ShopStoreActivity_old.this, "", "shopinfo");
                } else {
                    MessageUtil.showShortToast(ShopStoreActivity_old.this, "只有管理员才能进行商户管理");
                }
            }
        });
        priceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page path is resolved by the application's formatUrl before it is loaded in
                // a web view.
                String url = WebApplication.getInstance().formatUrl("{domain}/GetRateSet.html");
                WebViewActivity.start(ShopStoreActivity_old.this, "", url);
            }
        });
        bankcardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultWithdrawCardActivity.start(ShopStoreActivity_old.this, false);
            }
        });
        batchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductItemListActivity.start(ShopStoreActivity_old.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("ShopStore onCreate!");
    }

    /**
     * Runs the bank card status request of BankCardTask, first loading the merchant channel list
     * that the module-open page needs.
     */
    private class BankCardStatusTask extends BankCardTask {

        /**
         * Stays null unless the channel request succeeds with status "1".
         */
        private ArrayList<MerchantChannels> merchantChannels;

        /**
         * The shorter constructors default both flags to false and end in the five-argument one,
         * which passes only its last flag on to BankCardTask.
         */
        public BankCardStatusTask(Context context, int _message_id, int _failedmessage_id) {
            this(context, _message_id, _failedmessage_id, false);
        }

        public BankCardStatusTask(Context context, int _message_id, int _failedmessage_id, boolean _setContentView) {
            this(context, _message_id, _failedmessage_id, _setContentView, false);
        }

        public BankCardStatusTask(Context context, int _message_id, int _failedmessage_id, boolean _cancelable, boolean _cancelabletouchOutside) {
            super(context, _message_id, _failedmessage_id, _cancelabletouchOutside);
        }

        @Override
        public BaseEntry<BankCardInfo> doInBackground(Void... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                BaseEntry<ArrayList<MerchantChannels>> result = apiService.getMerchantChannels();
                if(result.getStatus().equals("1")){
                    merchantChannels = result.getData();
                }
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.doInBackground(params);
        }

        @Override
        public void onSuccess(BaseEntry<BankCardInfo> bankCardInfoBaseEntry) {
            // All routing lives in handleBusinessStatus, so onSuccess only passes the result on.
            handleBusinessStatus(bankCardInfoBaseEntry);
        }

        protected void handleBusinessStatus(BaseEntry<BankCardInfo> result) {
            // Status "1" means success; a null result or any other status shows nothing.
            if (result != null && result.getStatus().equals("1")) {
                BankCardInfo bankCardInfo = result.getData();
                // A new dialog replaces the stored one on every successful lookup, even for
                // statuses that never show it.
                credentialDialog = new CredentialDialog(ShopStoreActivity_old.this, bankCardInfo);
                // Credential statuses -2 and -1 both show the prompt. Status 0 opens the
                // audit-submitted page. Status 1 opens the module-open page with the channels
                // loaded earlier, which may still be null. Any other status does nothing.
                if (bankCardInfo.getBusinessCredentialsStatus() == -2) {
                    credentialDialog.showPrompt();
                } else if (bankCardInfo.getBusinessCredentialsStatus() == -1) {
                    credentialDialog.showPrompt();
                } else if (bankCardInfo.getBusinessCredentialsStatus() == 0) {
                    ApplyAuditCredentialSuccessActivity.start(ShopStoreActivity_old.this);
                } else if (bankCardInfo.getBusinessCredentialsStatus() == 1) {
                    ModuleOpenActivity.start(ShopStoreActivity_old.this, null, bankCardInfo, merchantChannels);
                }
            }
        }
    }
}

/*
 * Shows a friend's payment QR code as an image and lets the user save it, share it, regenerate it,
 * or toggle who pays the fee. The static start methods run PreparePayCodeTask off the UI thread to
 * fetch the QR limit status and a card, then pass them to this activity as intent extras. onCreate
 * reads those extras and picks one of two screenshot views by limitStatusInfo.getStatus() (0 or
 * not). The inner tasks change the shared fields currentCard and the poundageSwitch selection and
 * re-render the chosen view. In transparent mode the rendered bitmap is passed to shareBitmapToWx
 * and the activity finishes without showing its controls.
 */
package com.evrinor.web.activity.receiptcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ReceiptCardApi;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.UserCheckCard;
import com.evrinor.web.model.ResponseModel.receiptcard.QrcodeLimitStatusInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.BitmapShareView;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.RefreshPopup;
import com.evrinor.web.widget.ScreenReceiptCardView;
import com.evrinor.web.widget.ScreenShotPayCodeView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FriendPayCodeActivity extends Activity {

    private CustomButtonTop actionBar;
    private View rootLayout;
    private View menuLayout;
    private ImageView payCodeImageView;
    private View saveButton;
    private View sendButton;
    private View commissionSchemeLayout;
    private View poundageSwitch;

    private RefreshPopup menuPopup;

    /**
     * Logged-in user's details from WebApplication; onCreate finishes the activity if this is
     * null, so later code relies on it being set.
     */
    private UserDetailInfo userDetailInfo;

    /**
     * Filled only when the limit status is 0; SwitchCommissionTask walks this list to choose the
     * new currentCard.
     */
    private ArrayList<UserCheckCard> defaultCards;
    /**
     * Card whose QR URL is rendered; replaced after a fee switch (SwitchCommissionTask) or a
     * regeneration (LoadFriendCardsTask).
     */
    private UserCheckCard currentCard;

    private FriendItem friendItem;

    /**
     * Its getStatus() picks the mode: 0 uses screenReceiptCardView and SwitchCommissionTask, any
     * other value uses screenShotPayCodeView with FetchCommissionTask and UpdateCommissionTask.
     */
    private QrcodeLimitStatusInfo limitStatusInfo;
    private ScreenReceiptCardView screenReceiptCardView;

    private ScreenShotPayCodeView screenShotPayCodeView;

    private ShareHelper screenshotSaver;
    /**
     * Read from the "tag_trasparent_mode" extra; when true the bitmap callbacks share the image
     * and finish instead of showing it.
     */
    private Boolean transparentMode = false;

    /**
     * Opens the normal, visible screen.
     */
    public static void start(Context context, FriendItem friendItem) {
        start(context, friendItem, false);
    }

    /**
     * The activity is launched only from the task's onSuccess, so if the fetch fails no screen
     * opens and a message dialog is shown instead; the false argument reaches
     * fetchUserCheckCardsByState as its second argument.
     */
    public static void start(Context context, FriendItem friendItem, Boolean isTranspantMode) {
        new PreparePayCodeTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, friendItem, isTranspantMode)
            .executeOnExecutor(Executors.newCachedThreadPool(), false);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_friendpaycode);

        rootLayout = findViewById(R.id.rootLayout);
        menuLayout = findViewById(R.id.menuLayout);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        payCodeImageView = (ImageView) findViewById(R.id.imageView);
        saveButton = findViewById(R.id.saveBtn);
        sendButton = findViewById(R.id.sendView);
        commissionSchemeLayout = findViewById(R.id.commissionSchemeLayout);
        poundageSwitch = findViewById(R.id.poundageSwitchbtn);

        screenShotPayCodeView = (ScreenShotPayCodeView) findViewById(R.id.screenshotPayCodeView);
        screenReceiptCardView = (ScreenReceiptCardView) findViewById(R.id.screenshotReceiptCardView);

        // These extra keys must match the ones put in PreparePayCodeTask.openActivity; a mismatch
        // yields nulls and an early finish below.
        defaultCards = (ArrayList<UserCheckCard>) getIntent().getSerializableExtra("tag_default_cardsinfo");
        currentCard = (UserCheckCard) getIntent().getSerializableExtra("tag_cardinfo");
        friendItem = (FriendItem) getIntent().getSerializableExtra("tag_friendinfo");

        limitStatusInfo = (QrcodeLimitStatusInfo) getIntent().getSerializableExtra("tag_limitinfo");

        transparentMode = getIntent().getBooleanExtra("tag_trasparent_mode", false);
        // Transparent mode hides all visible parts; the screenshot views still render, and their
        // bitmap callback does the sharing.
        if (transparentMode) {
            rootLayout.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            menuLayout.setVisibility(View.GONE);
            payCodeImageView.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            commissionSchemeLayout.setVisibility(View.GONE);
        } else {
            // The three-dots button opens menuPopup; both exist only outside transparent mode, so
            // menuPopup is null there.
            actionBar.setmImageBtn1Visiable(true);
            actionBar.setmImageBtn1SrcCompat(R.drawable.receipt_dotdotdot);
            actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopup.show();
                }
            });

            menuPopup = new RefreshPopup(FriendPayCodeActivity.this, new RefreshPopup.RefreshListener() {
                @Override
                public void onRefresh() {
                    // Regeneration invalidates the customer's old code, so the dialog asks for
                    // confirmation before calling regenerateQrCode(true).
                    final MessageDialog dialog = new MessageDialog(FriendPayCodeActivity.this);
                    dialog.setData("提示", "重新生成码牌,该客户原收款码将失效，是否继续？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            regenerateQrCode(true);
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        this.screenshotSaver = new ShareHelper(this);

        this.userDetailInfo = WebApplication.getInstance().getUserInfo();
        // Checked before any use of currentCard, friendItem or userDetailInfo in the mode setup
        // and listeners below.
        if (currentCard == null || friendItem == null || userDetailInfo == null) {
            this.finish();
            return;
        }

        if (limitStatusInfo.getStatus() == 0) {
            // Switch selected means commission type is not 1; e.g. type 2 gives selected, type 1
            // gives not selected.
            poundageSwitch.setSelected(currentCard.getCommissionType() != 1);
            // Rendering is asynchronous; the listener set next receives the finished bitmap.
            screenReceiptCardView.setQrCodeString(currentCard.getQrCodeUrl(), "", currentCard.getShopName());
            screenReceiptCardView.setOnListener(new ScreenReceiptCardView.OnBitmapReadyListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (transparentMode) {
                        // The second argument 1 is passed through unchanged; finishing right after
                        // sharing is what makes the transparent screen short-lived.
                        screenshotSaver.shareBitmapToWx(screenReceiptCardView.getScreenShotBitmap(), 1);
                        FriendPayCodeActivity.this.finish();
                    } else {
                        payCodeImageView.setImageBitmap(screenReceiptCardView.getScreenShotBitmap());
                    }
                }
            });
        } else {
            // This mode shows the user's shop and ID name together with the friend's shop name on
            // the code.
            screenShotPayCodeView.setQrCodeString(currentCard.getQrCodeUrl(), userDetailInfo.getShopName(), userDetailInfo.getIDName(), friendItem.getShopName());
            screenShotPayCodeView.setOnListener(new ScreenShotPayCodeView.OnPayCodeBitmapListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (transparentMode) {
                        screenshotSaver.shareBitmapToWx(screenShotPayCodeView.getScreenShotBitmap(), 1);
                        FriendPayCodeActivity.this.finish();
                    } else {
                        payCodeImageView.setImageBitmap(screenShotPayCodeView.getScreenShotBitmap());
                    }
                }
            });
            // The switch state in this mode comes from the server for currentCard's guid, not from
            // the card object.
            new FetchCommissionTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled for 2000 ms so rapid taps do not save the screenshot several times.
                saveButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setEnabled(true);
                    }
                }, 2000);

                if (limitStatusInfo.getStatus() == 0) {
                    screenReceiptCardView.saveScreenshot();
                } else {
                    screenShotPayCodeView.saveScreenshot();
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whichever view matches the current mode, the same choice onCreate made.
                Bitmap bitmap = (limitStatusInfo.getStatus() == 0 ? screenReceiptCardView.getScreenShotBitmap() : screenShotPayCodeView.getScreenShotBitmap());
                new BitmapShareView(FriendPayCodeActivity.this, bitmap, true).show();
            }
        });

        poundageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is not flipped here; it changes only after the server reply, and
                // isSwitchOn only picks the dialog text (turn on or turn off).
                boolean isSwitchOn = !poundageSwitch.isSelected();
                String msgText = isSwitchOn?"是否开启付款方承担手续费":"是否关闭付款方承担手续费";
                MessageUtil.showMessageDialog(FriendPayCodeActivity.this, msgText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(FriendPayCodeActivity.this.limitStatusInfo.getStatus() == 0){
                            // The type sent is read before any change: selected sends 1,
                            // unselected sends 2. E.g. selected (type 2) sends 1, and on success
                            // setSelected(1 != 1) clears it.
                            new SwitchCommissionTask(FriendPayCodeActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), poundageSwitch.isSelected()?1:2);
                        } else {
                            new UpdateCommissionTask(FriendPayCodeActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), poundageSwitch.isSelected() ? 1 : 2);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
    }


    /**
     * Reloads the friend's cards with regenerate passed as fetchUserCheckCardsByState's second
     * argument; does nothing when friendItem is null.
     */
    public void regenerateQrCode(Boolean regenerate) {
        if(friendItem != null){
            new LoadFriendCardsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), regenerate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static because it runs before any instance of this activity exists; it keeps its results in
     * its own fields until openActivity copies them into the intent.
     */
    private static class PreparePayCodeTask extends LoadingTask<Boolean,BaseEntry> {
        FriendItem friendItem;

        ArrayList<UserCheckCard> cards;
        UserCheckCard defaultCard;
        QrcodeLimitStatusInfo limitStatus;
        Boolean transparentMode = false;

        public PreparePayCodeTask(Context context, int msg1, int msg2, FriendItem friendItem, Boolean transparentMode) {
            super(context, msg1, msg2, true);
            this.friendItem = friendItem;
            this.transparentMode = transparentMode;
        }

        @Override
        public BaseEntry doInBackground(Boolean... params) {
            return prepare(params);
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            openActivity(baseEntry);
        }

        /**
         * Limit status 0 loads the user's own cards and takes the first with isDefault 1;
         * otherwise it loads the friend's cards by state and takes the first with commission type
         * 1.
         */
        public BaseEntry prepare(Boolean... params){
            com.evrinor.web.api.ReceiptCardApi ra = new ReceiptCardApi();
            try {
                BaseEntry<QrcodeLimitStatusInfo> limitStatusEntry = ra.fetchQrcodeLimitStatus();
                // Status "1" is the success marker throughout these tasks.
                if (limitStatusEntry.getStatus().equals("1")){
                    limitStatus = limitStatusEntry.getData();
                    if (limitStatus.getStatus() == 0) {
                        BaseEntry<ArrayList<UserCheckCard>> cardsEntry = ra.fetchUserCheckCards();
                        if (cardsEntry.getStatus().equals("1") && cardsEntry.getData().size() > 0) {
                            cards = cardsEntry.getData();
                            for (UserCheckCard card : cardsEntry.getData()) {
                                if (card.getIsDefault() == 1) {
                                    defaultCard = card;
                                    break;
                                }
                            }
                        }
                        // Returns the limit entry even if the card fetch failed, so openActivity
                        // still starts the activity; if no default card was found, defaultCard
                        // stays null and onCreate finishes.
                        return limitStatusEntry;
                    } else {
                        BaseEntry<ArrayList<UserCheckCard>> cardsEntry = ra.fetchUserCheckCardsByState(friendItem.getFriendId(), params[0]);
                        if (cardsEntry.getStatus().equals("1") && cardsEntry.getData() != null && cardsEntry.getData().size() > 0) {
                            for (UserCheckCard card : cardsEntry.getData()) {
                                if (card.getCommissionType() == 1) {
                                    defaultCard = card;
                                    break;
                                }
                            }
                        }
                        // In this branch cards is never set, so the "tag_default_cardsinfo" extra
                        // is null.
                        return cardsEntry;
                    }
                }
                // A failed limit status is copied into a new entry so openActivity can show its
                // message.
                BaseEntry result = new BaseEntry();
                result.setStatus(limitStatusEntry.getStatus());
                result.setMsg(limitStatusEntry.getMsg());
                return result;
            } catch (ExError exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Reached only after an exception.
            return null;
        }

        /**
         * Passes all fetched state as extras; FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance
         * on the back stack instead of stacking a new one.
         */
        public void openActivity(BaseEntry entry) {
            if(entry.getStatus().equals("1")){
                Intent activityIntent = new Intent(context, FriendPayCodeActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityIntent.putExtra("tag_friendinfo", friendItem);
                activityIntent.putExtra("tag_default_cardsinfo", cards);
                activityIntent.putExtra("tag_cardinfo", defaultCard);
                activityIntent.putExtra("tag_limitinfo", limitStatus);
                activityIntent.putExtra("tag_trasparent_mode", transparentMode);
                context.startActivity(activityIntent);
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }

    /**
     * Used only when the limit status is 0: tells the server the chosen commission type, then
     * picks the matching local card.
     */
    private class SwitchCommissionTask extends LoadingTask<Integer, BaseEntry> {
        private int commissionType =0;
        public SwitchCommissionTask(Context context, int msg1, int msg2) {
            super(context, msg1, msg2);
        }

        @Override
        public BaseEntry doInBackground(Integer... params) {
            return switchCommission(params);
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            applyCommissionResult(baseEntry);
        }

        public BaseEntry switchCommission(Integer... params) {
            com.evrinor.web.api.ReceiptCardApi ra = new ReceiptCardApi();
            try {
                // Stored so the UI-thread step can match cards by the same type.
                commissionType = params[0];
                BaseEntry entry = ra.deleteReceiptCard(commissionType);
                return entry;
            } catch (ExError exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Each card with the matching type gets isDefault 1 and all others 0; if several match,
         * the last becomes currentCard. E.g. type 1 selects the card with commission type 1 and
         * clears the switch.
         */
        public void applyCommissionResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                for(UserCheckCard card : defaultCards){
                    if(card.getCommissionType() == commissionType){
                        currentCard = card;
                        card.setIsDefault(1);
                    } else {
                        card.setIsDefault(0);
                    }
                }
                // Re-rendering fires the bitmap listener again, which refreshes payCodeImageView.
                screenReceiptCardView.setQrCodeString(currentCard.getQrCodeUrl(), "", currentCard.getShopName());
                poundageSwitch.setSelected(commissionType != 1);
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }


    /**
     * Reads the current commission type for currentCard from the server to set the switch in the
     * non-zero limit mode.
     */
    private class FetchCommissionTask extends LoadingTask<Void, BaseEntry<Integer>> {
        public FetchCommissionTask(Context context, int msg1, int msg2) {
            super(context, msg1, msg2, false);
        }

        @Override
        public BaseEntry<Integer> doInBackground(Void ... params) {
            return fetchCommissionType(params);
        }

        @Override
        public void onSuccess(BaseEntry<Integer> baseEntry) {
            onFetchResult(baseEntry);
        }

        public BaseEntry<Integer> fetchCommissionType(Void... params) {
            com.evrinor.web.api.ReceiptCardApi ra = new ReceiptCardApi();
            try {
                // Uses the guid of currentCard at the time the task runs, so after regeneration it
                // queries the new card.
                BaseEntry<Integer> entry = ra.fetchReceiptCardCount(currentCard.getGuid());
                return entry;
            } catch (ExError exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        public void onFetchResult(BaseEntry<Integer> entry) {
            if(entry.getStatus().equals("1")){
                // The data is the commission type: 1 clears the switch, any other value selects
                // it.
                poundageSwitch.setSelected(entry.getData() != 1);
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }

    /**
     * Non-zero limit mode: updates the commission type of currentCard itself rather than switching
     * to another card.
     */
    private class UpdateCommissionTask extends LoadingTask<Integer, BaseEntry> {
        private int commissionType =0;
        public UpdateCommissionTask(Context context, int msg1, int msg2) {
            super(context, msg1, msg2);
        }

        @Override
        public BaseEntry doInBackground(Integer... params) {
            return updateCommission(params);
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            onUpdateResult(baseEntry);
        }

        public BaseEntry updateCommission(Integer... params) {
            com.evrinor.web.api.ReceiptCardApi ra = new ReceiptCardApi();
            try {
                commissionType = params[0];
                // currentCard keeps the same card; only the server status and the switch change.
                BaseEntry entry = ra.updateReceiptCardStatus(currentCard.getGuid(), commissionType);
                return entry;
            } catch (ExError exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        public void onUpdateResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                poundageSwitch.setSelected(commissionType != 1);
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }


    /**
     * Reloads the friend's cards, regenerated when the flag is true, and shows the one with
     * commission type 1.
     */
    private class LoadFriendCardsTask extends LoadingTask<Boolean, BaseEntry<ArrayList<UserCheckCard>>> {
        public LoadFriendCardsTask(Context context, int msg1, int msg2) {
            super(context, msg1, msg2, true);
        }

        @Override
        public BaseEntry<ArrayList<UserCheckCard>> doInBackground(Boolean ... params) {
            return fetchCards(params);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<UserCheckCard>> baseEntry) {
            onCardsLoaded(baseEntry);
        }

        public BaseEntry<ArrayList<UserCheckCard>> fetchCards(Boolean... params) {
            com.evrinor.web.api.ReceiptCardApi ra = new ReceiptCardApi();
            try {
                BaseEntry<ArrayList<UserCheckCard>> entry = ra.fetchUserCheckCardsByState(friendItem.getFriendId(), params[0]);
                return entry;
            } catch (ExError exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Every card with commission type 1 becomes currentCard in turn, re-renders the view and
         * starts its own FetchCommissionTask, so two such cards trigger two fetches.
         */
        public void onCardsLoaded(BaseEntry<ArrayList<UserCheckCard>> entry) {
            if (entry.getStatus().equals("1")) {
                if(entry.getData() != null){
                    for(UserCheckCard card : entry.getData()){
                        if(card.getCommissionType() == 1){
                            currentCard = card;

                            screenShotPayCodeView.setQrCodeString(card.getQrCodeUrl(), userDetailInfo.getShopName(), userDetailInfo.getIDName(), friendItem.getShopName());
                            screenShotPayCodeView.setQrCodeString(currentCard.getQrCodeUrl(), userDetailInfo.getShopName(), userDetailInfo.getIDName(), friendItem.getShopName());

                            // context is the task's context, this activity, so the fetch's dialogs
                            // appear on this screen.
                            new FetchCommissionTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    }
                }
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }
}

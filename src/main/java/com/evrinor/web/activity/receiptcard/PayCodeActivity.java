/*
 * Shows a receipt QR code for one of the user's receipt cards and lets the user save, share,
 * regenerate it or switch its commission type. The static start method first fetches the card list
 * in a LoadCardsTask and launches the activity only when the server status is "1", passing the
 * list as an intent extra. onCreate picks the card flagged as default, and updateViews then flips
 * the ViewFlipper and starts QrCodeTask to draw the code in the background. SwitchCommissionTask
 * and RefreshCardTask both rewrite the shared cardList and defaultCard fields, then call
 * updateViews again, so the screen always follows whichever card is currently in defaultCard.
 */
package com.evrinor.web.activity.receiptcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.DensityUtil;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.cardpurse.CardPurseListActivity;
import com.evrinor.web.activity.push.PushSettingActivity;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UserCheckCard;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.util.QrCodeUtil;
import com.evrinor.web.widget.BitmapShareView;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.RefreshPopup;
import com.evrinor.web.widget.ScreenReceiptCardView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 员工收款码
 */
public class PayCodeActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private View cardListLayout;
    private TextView shopNameView;
    private ImageView qrCodeView;
    private TextView saveButton;
    private ImageView closeButton;
    private RoundTextView sendView;
    private ViewFlipper viewFlipper;
    private View commissionLayout;
    private View commissionPayerLayout;
    private TextView commissionPayerView;
    private View selFriendLayout;
    private View menuView;
    private TextView friendNameView;
    private TextView limitDaysView;
    private View poundageSwitch;

    /**
     * Receives the same QR URL and shop name as the visible code, so the saved screenshot and the
     * shared bitmap show the current card.
     */
    ScreenReceiptCardView screenView;

    private UserDetailInfo userInfo;
    private RefreshPopup refreshPopup;
    /**
     * Filled from the intent extra in onCreate and replaced by RefreshCardTask;
     * SwitchCommissionTask only searches it and never refetches it.
     */
    private ArrayList<UserCheckCard> cardList;
    /**
     * The card on screen; while it is null, updateViews shows ViewFlipper child 0 instead of the
     * code.
     */
    private UserCheckCard defaultCard;

    /**
     * Callers do not open the activity directly: the card list is loaded first, and an error
     * message is shown instead of the screen if the server status is not "1".
     */
    public static void start(Context context) {
        new LoadCardsTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void updateViews() {
        if (defaultCard != null) {
            viewFlipper.setDisplayedChild(1);
            commissionPayerView.setText(defaultCard.getTitle());
            poundageSwitch.setSelected(defaultCard.getCommissionType() == 1? false : true);
            updateQrCode();
        } else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    private void updateQrCode() {
        if (defaultCard != null) {
            // The second argument is passed empty here; the URL and shop name keep the screenshot
            // view in step with the on-screen code.
            screenView.setQrCodeString(defaultCard.getQrCodeUrl(), "", defaultCard.getShopName());
            // Creating the QR bitmap is kept off the main thread, and a new cached pool is made
            // for each call.
            new QrCodeTask().executeOnExecutor(Executors.newCachedThreadPool(), defaultCard.getQrCodeUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置布局内容
        setContentView(R.layout.activity_paycode);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        cardListLayout = findViewById(R.id.receiptcardListLayout);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);
        saveButton = (TextView) findViewById(R.id.saveBtn);
        closeButton = (ImageView) findViewById(R.id.closeBtn);
        sendView = (RoundTextView) findViewById(R.id.sendView);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        commissionLayout = findViewById(R.id.commissionLayout);
        selFriendLayout = findViewById(R.id.selFriendView);
        menuView = findViewById(R.id.menuView);
        friendNameView = (TextView) findViewById(R.id.friendNameView);
        commissionPayerView = (TextView) findViewById(R.id.commissionPayerView);
        limitDaysView = (TextView) findViewById(R.id.limitDaysView);
        screenView = (ScreenReceiptCardView) findViewById(R.id.screenshotReceiptCardView);
        commissionPayerLayout = findViewById(R.id.commissionPayerLayout);
        poundageSwitch = findViewById(R.id.poundageSwitchbtn);
        // The activity depends on start() having put this extra under the same key, because the
        // loop below iterates the list without a null check.
        cardList = (ArrayList<UserCheckCard>) getIntent().getSerializableExtra("tag_default_receiptcards");

        // Regenerating invalidates the old code, so the refresh is only sent after the user
        // confirms in the dialog; cancel only dismisses it.
        refreshPopup = new RefreshPopup(this, new RefreshPopup.RefreshListener() {
            @Override
            public void onRefresh() {
                final MessageDialog dialog = new MessageDialog(PayCodeActivity.this);
                dialog.setData("提示", "重新生成员工收款码,旧员工收款码将失效，是否继续？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new RefreshCardTask(PayCodeActivity.this,R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.receipt_dotdotdot);
        actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushSettingActivity.start(PayCodeActivity.this);
            }
        });


        // The first card with isDefault equal to 1 becomes defaultCard; if no card has the flag,
        // defaultCard stays null and the placeholder child is shown.
        for (UserCheckCard card : cardList) {
            if (card.getIsDefault() == 1) {
                defaultCard = card;
                break;
            }
        }

        updateViews();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCodeActivity.this.finish();
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPopup.show();
            }
        });

        // With no cached user info, the shop name header keeps its layout text.
        userInfo = WebApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            shopNameView.setText(userInfo.getShopName() + " | " + userInfo.getIDName());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                // Disabling the button for 2000 ms keeps repeated taps from saving several
                // screenshots in a row.
                saveButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        saveButton.setEnabled(true);
                    }
                }, 2000);
                screenView.saveScreenshot();
            }
        });

        cardListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPurseListActivity.start(PayCodeActivity.this);
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What gets shared is the bitmap of the screenshot view, not the image shown in
                // qrCodeView.
                Bitmap screenShotBitmap=screenView.getScreenShotBitmap();
                new BitmapShareView(PayCodeActivity.this,screenShotBitmap,true).show();
            }
        });

        poundageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite type: a selected switch (current type not 1) sends 1, an
                // unselected one sends 2.
                new SwitchCommissionTask(PayCodeActivity.this,R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), poundageSwitch.isSelected()? 1: 2);
            }
        });

        // Prepares DensityUtil, whose dip2px QrCodeTask uses to size the center icon.
        DensityUtil.init(this);
    }

    /**
     * 重新加载收款卡列表
     */
    private class RefreshCardTask extends LoadingTask<Void, BaseEntry<ArrayList<UserCheckCard>>> {

        public RefreshCardTask(Context context, int msg, int failedMsg) {
            super(context, msg, failedMsg, false);
        }

        @Override
        public BaseEntry<ArrayList<UserCheckCard>> doInBackground(Void... voids) {
            ReceiptCardApi cardApi = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                return cardApi.fetchUserCheckCardsByStateAndKeyword("", true,poundageSwitch.isSelected()? "2": "1");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<UserCheckCard>> baseEntry) {
            // Status "1" means success; any other status only shows the server message, and the
            // card state is left as it was.
            if (baseEntry.getStatus().equals("1")) {
                cardList=baseEntry.getData();

                // After a refresh the card whose title equals the previous default's title becomes
                // the default, and every other card is cleared to 0. If no title matches,
                // defaultCard keeps pointing at the old object.
                for (UserCheckCard card : cardList) {
                    if (card.getTitle().equals(defaultCard.getTitle())) {
                        defaultCard = card;
                        card.setIsDefault(1);
                    } else {
                        card.setIsDefault(0);
                    }
                }

                updateViews();
            } else {
                MessageUtil.showMessageDialog(
                        this.context, baseEntry.getMsg());
            }
        }
    }

    private class SwitchCommissionTask extends LoadingTask<Integer, BaseEntry> {
        /**
         * Set in doInBackground so that onSuccess knows which type was requested; it stays 0 if
         * the call throws before assignment.
         */
        private int commissionType = 0;

        public SwitchCommissionTask(Context context, int msg, int failedMsg) {
            super(context, msg, failedMsg);
        }

        @Override
        public BaseEntry doInBackground(Integer... integers) {
            ReceiptCardApi cardApi = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                commissionType = integers[0];
                // Sends the requested commission type to the server; only the returned status
                // decides whether the local cards change.
                return cardApi.deleteReceiptCard(commissionType);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                // The local list is updated without a refetch. Each card whose type matches
                // becomes default, and since the loop never breaks, the last match wins when
                // several cards share a type.
                for (UserCheckCard card : cardList) {
                    if (card.getCommissionType() == commissionType) {
                        defaultCard = card;
                        card.setIsDefault(1);
                    } else {
                        card.setIsDefault(0);
                    }
                }

                updateViews();
                // If no card matched, defaultCard and updateViews keep the old state, so the
                // switch is set here from the requested type. For example, a request for 2 selects
                // the switch.
                poundageSwitch.setSelected(commissionType  == 1 ? false : true);
            } else {
                MessageUtil.showMessageDialog(
                        this.context, baseEntry.getMsg());
            }
        }
    }

    private class QrCodeTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // The center icon is decoded, then rounded with a border using 25dp and 30dp converted
            // to pixels, before it is laid over the code.
            Bitmap centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paycode_center_icon);
            centerBitmap = PosterUtils.roundedBitmapWithBorder(centerBitmap, DensityUtil.dip2px(25), DensityUtil.dip2px(30));
            // The code is rendered at size 800 from the card's QR URL with the rounded icon in the
            // middle.
            return QrCodeUtil.createQrCode(params[0], 800, centerBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The placeholder is replaced only once the bitmap is ready, so child 1 is shown again
            // even if updateViews already switched to it.
            qrCodeView.setImageBitmap(bitmap);
            viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Static because it runs before any PayCodeActivity exists; it works only through the caller's
     * context.
     */
    private static class LoadCardsTask extends LoadingTask<Void, BaseEntry> {
        ArrayList<UserCheckCard> cards;

        public LoadCardsTask(Context context, int msg, int failedMsg) {
            super(context, msg, failedMsg);
            // Replaces the default loading view of the base task with this layout.
            this.layoutRes = R.layout.loading_layout;
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            ReceiptCardApi cardApi = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                BaseEntry<ArrayList<UserCheckCard>> baseEntry = cardApi.fetchUserCheckCards();
                if (baseEntry.getStatus().equals("1")) {
                    // cards is filled only for status "1", which is the only case in which
                    // onSuccess starts the activity with it.
                    cards = baseEntry.getData();
                }
                return baseEntry;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                Intent intent = new Intent(context, PayCodeActivity.class);
                // With CLEAR_TOP, activities above an existing PayCodeActivity in the task are
                // cleared rather than a second copy being stacked on them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_default_receiptcards", cards);
                context.startActivity(intent);
            } else {
                MessageUtil.showMessageDialog(
                        this.context, baseEntry.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

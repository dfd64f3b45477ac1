/*
 * Shows one shop invitation that was reached from a scanned QR code and lets the user ask to join
 * or withdraw. openFromQrCode runs InviteLoadTask, which looks up the shop (by the code's shop
 * sid, or by account id when there is none), requests the invite and starts this activity with
 * both results as extras. The invite status decides how the action button looks and whether it
 * works; JoinShopTask and QuitShopTask are inner tasks so their results can change or close this
 * screen. While it exists the screen is registered on the default EventBus, and any UserDetailInfo
 * event submits the join again.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.credentials.UnAuthenticateShopActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.InviteStaffInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopInfoActivity extends BaseActivity {

    private RoundedImageView logoView;
    private TextView shopNameView;
    private TextView userNameView;
    private TextView cancelView;
    private RoundTextView actionButton;
    /**
     * Read only by the shop-name click: status 1 opens the shop detail by sid, any other status
     * opens the unauthenticated-shop screen.
     */
    private CredentialUserShopInfo credentialShop;
    private InviteStaffInfo inviteInfo;

    public static void openFromQrCode(Context context, QrCodeInfo qrCodeInfo) {
        // The account id passed is null, so when the QR code has no shop sid both
        // getCredentialShop and inviteStaff receive null for it.
        new InviteLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, null).executeOnExecutor(Executors.newCachedThreadPool(), qrCodeInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shopinfo);

        logoView = (RoundedImageView) findViewById(R.id.logoView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        userNameView = (TextView) findViewById(R.id.userNameView);
        cancelView = (TextView) findViewById(R.id.cancelView);
        actionButton = (RoundTextView) findViewById(R.id.btnView);

        // Both extras are set by InviteLoadTask.onSuccess; inviteInfo is used right away below.
        inviteInfo = (InviteStaffInfo) getIntent().getSerializableExtra("tag_data");
        credentialShop = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_credentialuserdata");
        logoView.setImageBitmap(PosterUtils.createShortLetterAvatar(inviteInfo.getShopLogoName()));
        shopNameView.setText(inviteInfo.getShopName() + " >");
        userNameView.setText("邀请人 " + inviteInfo.getUserName());

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QuitShopTask(ShopInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), inviteInfo.getShopId() + "");
            }
        });
        // Status -2 or -1 makes the button usable; any other status greys it out and disables it.
        // For example, status 0 leaves showPendingReview's label on a disabled button with the
        // cancel view visible, and status 1 shows the joined label.
        if(inviteInfo.getStatus() == -2 || inviteInfo.getStatus() == - 1) {
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An IDStatus of 0 sends the user to the ID card introduction screen with
                    // request code 11 instead of joining; a join can later be submitted through
                    // onDateSelEvent, which reacts to any posted UserDetailInfo.
                    if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                        Introduct_IdCardActivity.start(ShopInfoActivity.this, 11);

                    } else {
                        // The button text doubles as the pending flag, because showPendingReview sets it
                        // after a successful join. Changing that label breaks this check.
                        if(!actionButton.getText().toString().equals("等待审核")) {
                            submitJoin();
                        }
                    }
                }
            });
        } else {
            actionButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.txt_gray));
            actionButton.getDelegate().setStrokeColor(getResources().getColor(R.color.txt_gray));

            if(inviteInfo.getStatus() == 0) {
                showPendingReview();
            }
            if(inviteInfo.getStatus() == 1) {
                actionButton.setText("已加入");
            }

            actionButton.setEnabled(false);
        }




        // Clicking the shop name routes on the credential shop's status, not on the invite's.
        shopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(credentialShop.getStatus() == 1) {
                    ShopUserDetailActivity.openByCode(ShopInfoActivity.this, inviteInfo.getShopSid());
                } else {
                    UnAuthenticateShopActivity.start(ShopInfoActivity.this, credentialShop.getShopName(), false);
                }
            }
        });

        // Registered after the views are set up so an event can run submitJoin; it is unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Also reveals the cancel view, whose click runs QuitShopTask for this shop.
     */
    private void showPendingReview() {
        actionButton.setText("等待审核");
        actionButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.txt_gray));
        actionButton.getDelegate().setStrokeWidth(0);

        cancelView.setVisibility(View.VISIBLE);
    }

    private void submitJoin() {
        new ShopInfoActivity.JoinShopTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), inviteInfo.getShopId() + "");
    }

    /**
     * Runs on the main thread for any UserDetailInfo posted to the default bus while this screen
     * is registered; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(UserDetailInfo apply) {
        submitJoin();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the shop and the invite on a worker thread, then opens ShopInfoActivity with both; it
     * is static because it runs before that screen exists.
     */
    private static class InviteLoadTask extends LoadingTask<QrCodeInfo, BaseEntry<InviteStaffInfo>> {
        private CredentialUserShopInfo credentialInfo;
        private String accountId;

        public InviteLoadTask(Context context, int title, int message,String accountId) {
            super(context, title, message);
            this.accountId = accountId;
        }

        @Override
        public BaseEntry<InviteStaffInfo> doInBackground(QrCodeInfo... param) {
            QrCodeInfo qrCodeInfo = null;
            // A null parameter array or QR info leaves shopId and shopCode null, so the lookup
            // falls back to getCredentialShop with accountId.
            if (param != null) {
                qrCodeInfo = param[0];
            }
            AppUserApi api = new AppUserApiImpl();
            String shopId = null;
            String shopCode = null;
            if (qrCodeInfo != null) {
                // The QR code's account id is the value later sent to inviteStaff as shop id.
                shopId=qrCodeInfo.getAccountId()+"";
                shopCode=qrCodeInfo.getShopSid();
            }
            try {
                BaseEntry<CredentialUserShopInfo> baseEntry;
                if(shopCode != null) {
                    baseEntry = api.getShopByCode(shopCode);
                }else {
                    baseEntry = api.getCredentialShop(this.accountId);
                }

                // The shop info is kept on the task for onSuccess, and only then is the invite
                // requested; a status other than "1" or an exception gives a null result.
                if(baseEntry.getStatus().equals("1")) {
                   this.credentialInfo = baseEntry.getData();
                    return api.inviteStaff(accountId, shopCode, shopId);
                }
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        public void onSuccess(BaseEntry<InviteStaffInfo> inviteInfoRes) {
            if (inviteInfoRes.getStatus().equals("1")) {
                Intent intent = new Intent(this.context, ShopInfoActivity.class);
                // If a ShopInfoActivity is already in the task, the screens above it are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", inviteInfoRes.getData());
                intent.putExtra("tag_credentialuserdata", this.credentialInfo);

                this.context.startActivity(intent);
            }
        }
    }

    /**
     * Non-static, so it can call showPendingReview on this screen when the join succeeds.
     */
    private class JoinShopTask extends LoadingTask<String, BaseEntry> {
        public JoinShopTask(Context context, int title, int message) {
            super(context, title, message);
        }

        @Override
        public BaseEntry doInBackground(String... shopId) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // The join request is verifyCode with the shop id string given to execute.
                return api.verifyCode(shopId[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }


        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // On status "1" the button switches to the pending state; otherwise the server message
            // appears in a dialog.
            if (baseEntry.getStatus().equals("1")) {
                showPendingReview();
            } else {
                MessageUtil.showMessageDialog(this.context, baseEntry.getMsg());
            }
        }
    }

    /**
     * An inner class as well, so a success can finish this screen.
     */
    private class QuitShopTask extends LoadingTask<String, BaseEntry> {
        public QuitShopTask(Context context, int title, int message) {
            super(context, title, message);
        }

        @Override
        public BaseEntry doInBackground(String... shopId) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // Withdrawing calls queryRecord with the shop id string.
                return api.queryRecord(shopId[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }


        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // On status "1" this screen is closed; otherwise the server message is shown as a
            // toast.
            if (baseEntry.getStatus().equals("1")) {
                ShopInfoActivity.this.finish();
            } else {
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }
    }

}

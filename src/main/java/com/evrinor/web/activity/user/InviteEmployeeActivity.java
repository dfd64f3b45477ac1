/*
 * Shows a shop's invite QR code so an employee can be invited, either by sharing it or by saving a
 * screenshot. The static open method fetches the shop's QR info on a QrCodeLoadTask before this
 * activity exists. When the server status is "1", it starts the activity with that info under
 * "tag_data" and the requesting shop info under "tag_credentialshopinfo". Otherwise it shows the
 * server's message as a toast. onCreate reads both extras and fills the shop name, a letter avatar
 * and a QR bitmap of the share URL. It then wires the share button to ShareHelper and the save
 * button to the screenshot view.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.ShopQrCodeInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.widget.QrCodeShareView;
import com.evrinor.web.widget.ScreenInviteEmployeeCodeView;

import java.util.concurrent.Executors;

/**
 * 邀请员工
 */
public class InviteEmployeeActivity extends BaseActivity {


    /**
     * Views bound in onCreate from activity_inviteemployee; they stay null until then.
     */
    private View shareView;
    private TextView shopNameView;
    private ImageView qrCodeView;
    private ImageView avatarView;
    private ScreenInviteEmployeeCodeView screenView;
    private View saveView;

    /**
     * Use this instead of starting the activity directly, because onCreate needs the
     * ShopQrCodeInfo extra that QrCodeLoadTask fetches first. Each call creates a new cached
     * thread pool for its single task.
     */
    public static void open(Context context, CredentialUserShopInfo credentialUserShopInfo) {
        new QrCodeLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new CredentialUserShopInfo[]{credentialUserShopInfo});
    }

    private String pendingText = "";

    private QrCodeShareView shareDialog;
    private ShareHelper shareHelper;
    private CredentialUserShopInfo shareInfo;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_inviteemployee);
        shareView = findViewById(R.id.shareView);
        saveView = findViewById(R.id.saveBtn);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);
        avatarView = (ImageView) findViewById(R.id.avatarView);
        screenView = (ScreenInviteEmployeeCodeView) findViewById(R.id.screenView);

        // Precondition: the intent must carry "tag_data", as onQrCodeResult sets it; shopQrCode is
        // dereferenced below with no null check.
        final ShopQrCodeInfo shopQrCode = (ShopQrCodeInfo) getIntent().getSerializableExtra(
                "tag_data");
        shareInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_credentialshopinfo");
        shopNameView.setText(shopQrCode.getShopName());
        avatarView.setImageBitmap(PosterUtils.createShortLetterAvatar(shopQrCode.getShopName()));
        shareHelper = new ShareHelper(this);
        // The QR image encodes the share URL, the same URL that is sent when sharing.
        qrCodeView.setImageBitmap(WebApplication.createQrCodeBitmap(shopQrCode.getShareUrl()));

        shareDialog = new QrCodeShareView(this, shopQrCode);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the letter avatar from the shop name as the share image and sends the
                // share title, URL and content through ShareHelper; the remaining arguments are
                // fixed values.
                shareHelper.sendWxMessage(PosterUtils.createShortLetterAvatar(shopQrCode.getShopName()), 150, false, shopQrCode.getShareTitle(), shopQrCode.getShareUrl(), null, null, shopQrCode.getShareContent(), 0);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button for 2000 ms before saving so repeated taps do not start
                // several saves; the Handler is created on the UI thread, so the re-enable runs
                // there.
                saveView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        saveView.setEnabled(true);
                    }
                }, 2000);
                screenView.saveScreenshot();
            }
        });
        // Gives screenView the same ShopQrCodeInfo that fills this layout; the save button above
        // calls its saveScreenshot.
        screenView.setQrCodeString( shopQrCode);
    }

    /**
     * Static, so it holds no activity instance; it runs before InviteEmployeeActivity exists and
     * starts it only when the fetch succeeds.
     */
    private static class QrCodeLoadTask extends LoadingTask {

        /**
         * Set in fetchQrCode from the first argument and forwarded by onQrCodeResult as the
         * "tag_credentialshopinfo" extra.
         */
        CredentialUserShopInfo shopInfo;

        public QrCodeLoadTask(Context context, int loadingMessage, int errorMessage) {
            super(context, loadingMessage, errorMessage);
        }

        @Override
        public Object doInBackground(Object[] paramsObjects) {
            return this.fetchQrCode((CredentialUserShopInfo[]) paramsObjects);
        }

        @Override
        public void onSuccess(Object object) {
            BaseEntry<ShopQrCodeInfo> baseEntry = (BaseEntry<ShopQrCodeInfo>) object;
            this.onQrCodeResult(baseEntry);
        }

        /**
         * Only the first element is used; the shop id is turned into a string by concatenation,
         * e.g. 42 becomes "42". Any exception, ExError included, is printed and the method returns
         * null.
         */
        public BaseEntry<ShopQrCodeInfo> fetchQrCode(CredentialUserShopInfo... credentialUserShopInfos) {
            AppUserApi appUserApi = new AppUserApiImpl();
            BaseEntry<ShopQrCodeInfo> baseEntry = null;
            try {
                this.shopInfo = credentialUserShopInfos[0];
                String shopId = this.shopInfo.getShopId() + "";
                baseEntry = appUserApi.getShopQrCode(shopId);
            } catch (ExError authError) {
                authError.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return baseEntry;
        }

        public void onQrCodeResult(BaseEntry<ShopQrCodeInfo> baseEntry) {
            // Status "1" marks success; on success both extras go into the intent that is started
            // on the task's context.
            if (baseEntry.getStatus().equals("1")) {
                Intent intent = new Intent(this.context, InviteEmployeeActivity.class);
                intent.putExtra("tag_data", baseEntry.getData());
                intent.putExtra("tag_credentialshopinfo", this.shopInfo);
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }
}

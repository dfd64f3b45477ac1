/*
 * Builds and shares price-list poster images for a shop and, optionally, for one category. The
 * static start methods run ShareInfoLoadTask, which fetches the latest snapshot time and two image
 * URLs from getMPCode, then opens the screen with them as intent extras. onCreate starts
 * ImageLoadTask, which downloads both images and composes the category and shop posters into
 * categoryBitmap and shopBitmap. The two tab layouts switch the preview between those posters
 * through switchTab. The selected tab decides which poster is saved and which mini-program page is
 * shared.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.DateUtil;

import com.flyco.roundview.RoundLinearLayout;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.PriceSnapshotApi;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricesnapshot.LatestVersion;
import com.evrinor.web.util.ImageSizeAdjuster;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.widget.ScreenPriceProductShareImageView;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;

public class PriceProductListShareActivity extends BaseActivity {

    private View topMenuLayout;
    private View sendView;
    private View saveButton;
    private View productCheckView;
    private View categoryCheckView;
    private RoundLinearLayout productCheckLayout;
    private RoundLinearLayout categoryCheckLayout;
    private TextView productCheckTextView;
    private TextView categoryCheckTextView;
    private ImageView previewImage;
    private ScreenPriceProductShareImageView shareImageView;

    /**
     * categoryBitmap is set on the background thread in ImageLoadTask, and shopBitmap on the UI
     * thread once the shop image loads; either stays null if its download fails.
     */
    private Bitmap categoryBitmap;
    private Bitmap shopBitmap;
    /**
     * Snapshot time text for the posters; null when the version call failed.
     */
    private String lastTime;
    /**
     * Opens the share flow for the whole shop, with no category.
     */
    public static void start(Context context) {
        startWithCategory(context, null, null);
    }

    public static void startWithCategory(Context context, String categoryGUID, String categoryName) {
        ShareInfoLoadTask mAuthTask = new ShareInfoLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        // A category GUID of "-1" is sent as "other"; null passes through unchanged, which later
        // hides the tab bar.
        mAuthTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{categoryGUID != null && categoryGUID.equals("-1") ? "other" : categoryGUID, categoryName});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_priceproductlist_shareinfo);

        topMenuLayout = findViewById(R.id.topMenuLayout);
        sendView = findViewById(R.id.sendView);
        saveButton = findViewById(R.id.saveBtn);
        productCheckView = findViewById(R.id.productCheckView);
        categoryCheckView = findViewById(R.id.categoryCheckView);
        productCheckLayout = (RoundLinearLayout)findViewById(R.id.productCheckLayout);
        categoryCheckLayout = (RoundLinearLayout)findViewById(R.id.categoryCheckLayout);
        categoryCheckTextView = (TextView)findViewById(R.id.categoryCheckTextView);
        productCheckTextView = (TextView)findViewById(R.id.productCheckTextView);
        shareImageView = (ScreenPriceProductShareImageView)findViewById(R.id.screenPriceProductShareImageView);
        previewImage = (ImageView)findViewById(R.id.imageView);
        lastTime = getIntent().getStringExtra("tag_category_lasttime");

        // Without a category GUID there is no category tab to choose, so the tab bar is hidden.
        if (TextUtils.isEmpty(getIntent().getStringExtra("tag_category_guid"))) {
            topMenuLayout.setVisibility(View.GONE);
        }

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper shareHelper = new ShareHelper(PriceProductListShareActivity.this);

                // The category tab shares a page path that also carries the category GUID;
                // otherwise the shop-level path with only the sid is used. Both share the bitmap
                // rendered by shareImageView, not the preview poster.
                if (categoryCheckView.isSelected()) {
                    String path = "pages/index/main?sid=" + WebApplication.getInstance().getUserInfo().getSId() +
                            "&cateGuid=" + getIntent().getStringExtra("tag_category_guid");
                    shareHelper.shareWxMiniProgramBitmap(shareImageView.getScreenShotBitmap(),
                            "来自\"" + WebApplication.getInstance().getUserInfo().getShopName() + "\"的\"" + getIntent().getStringExtra("tag_category_name") + "\"报价单",
                            "",
                            path,
                            false);
                } else {
                    String path = "pages/default/main?sid=" + WebApplication.getInstance().getUserInfo().getSId();
                    shareHelper.shareWxMiniProgramBitmap(shareImageView.getScreenShotBitmap(),
                            "来自\"" + WebApplication.getInstance().getUserInfo().getShopName() + "\"的报价单",
                            "",
                            path,
                            false);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for 2000 ms to absorb repeated taps; the Handler is
                // created on the UI thread, so re-enabling runs there.
                saveButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setEnabled(true);
                    }
                }, 2000);
                // Saves the shop poster unless the category tab is selected; a null poster makes
                // SaveBitmapTask report failure.
                Bitmap bitmap = shopBitmap;
                if (categoryCheckView.isSelected()) {
                    bitmap = categoryBitmap;
                }

                SaveBitmapTask task = new SaveBitmapTask();
                task.executeOnExecutor(Executors.newCachedThreadPool(), bitmap);
            }
        });

        productCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already selected is ignored.
                if (!productCheckView.isSelected()) {
                    switchTab(false);
                }
            }
        });

        categoryCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!categoryCheckView.isSelected()) {
                    switchTab(true);
                }
            }
        });

        // Sizes the preview from a 1.61 aspect value before any poster is shown.
        ImageSizeAdjuster.setImageAspectSize(this, previewImage, 1.61f);

        // Starts with no category name, matching the product tab.
        shareImageView.setParams(null, null, lastTime);

        ImageLoadTask loadTask = new ImageLoadTask();
        // Argument order matters: index 0 is the shop image URL and index 1 the category QR URL,
        // as ImageLoadTask reads them.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), getIntent().getStringExtra("tag_data"),
                getIntent().getStringExtra("tag_category_qrcode"));
    }

    private void switchTab(Boolean bCategory) {
        // The category tab is shown only when its poster exists. A request for it while
        // categoryBitmap is null falls back to the product tab, so the category view is never
        // selected without a poster.
        if (!bCategory || categoryBitmap == null) {
            productCheckLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.maincolor));
            productCheckView.setSelected(true);
            categoryCheckLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.white));
            categoryCheckView.setSelected(false);

            productCheckTextView.setTextColor(getResources().getColor(R.color.white));
            categoryCheckTextView.setTextColor(getResources().getColor(R.color.txt_black));

            previewImage.setImageBitmap(shopBitmap);
            shareImageView.setParams(null, null, lastTime);

            return;
        }

        categoryCheckLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.maincolor));
        categoryCheckView.setSelected(true);
        productCheckLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.white));
        productCheckView.setSelected(false);

        productCheckTextView.setTextColor(getResources().getColor(R.color.txt_black));
        categoryCheckTextView.setTextColor(getResources().getColor(R.color.white));

        previewImage.setImageBitmap(categoryBitmap);

        // Only this branch passes the category name, so shareImageView renders the category title.
        shareImageView.setParams(getIntent().getStringExtra("tag_category_name"), null, lastTime);
    }

    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            // Each save gets a random UUID file name, so earlier images are never overwritten. A
            // missing bitmap, or a file that could not be written, is reported as a failure.
            if (bitmaps[0] == null) {
                return false;
            }
            return new ImageSaveUtil(PriceProductListShareActivity.this).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", bitmaps[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                MessageUtil.showShortToast(PriceProductListShareActivity.this, "保存成功");
            } else {
                MessageUtil.showShortToast(PriceProductListShareActivity.this, "保存失败");
            }

        }
    }

    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // The QR image is loaded and the category poster composed first. An IOException
                // there skips the shop image too, leaving bitmap null so no preview is set.
                Bitmap qrcode = Picasso.get().load(params[1]).get();
                categoryBitmap = PosterUtils.createPriceCardWithQr(PriceProductListShareActivity.this, getIntent().getStringExtra("tag_category_name"), WebApplication.getInstance().getUserInfo().getShopName(), lastTime, qrcode);

                bitmap = Picasso.get().load(params[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // The shop poster is composed here on the UI thread from the downloaded image.
                shopBitmap = PosterUtils.createPriceCard(PriceProductListShareActivity.this, WebApplication.getInstance().getUserInfo().getShopName(), lastTime, bitmap);
                previewImage.setImageBitmap(shopBitmap);
            }
        }
    }

    /**
     * Static so it can run from start before the screen exists; its fields carry results from
     * loadShareInfo to launchActivity.
     */
    private static class ShareInfoLoadTask extends LoadingTask {
        String categoryGuid;
        String categoryName;
        String lastTime;
        String qrcodeUrl;

        public ShareInfoLoadTask(Context context, int stringLoadMsg, int stringFailedMsg) {
            super(context, stringLoadMsg, stringFailedMsg);
        }

        public BaseEntry<String> loadShareInfo(String... params) {
            PriceProductApi productApi = new com.evrinor.web.api.impl.PriceProductApi();
            PriceSnapshotApi snapshotApi = new com.evrinor.web.api.impl.PriceSnapshotApi();
            try {
                categoryGuid = params[0];
                categoryName = params[1];
                // The shop id is sent as a string; a failed call leaves lastTime null without
                // stopping the load.
                BaseEntry<LatestVersion> versionRes = snapshotApi.fetchLatestVersionForChannel("" + WebApplication.getInstance().getUserInfo().getShopId(), false);
                if (versionRes.getStatus().equals("1")) {
                    // An empty snapshot time yields "00-00 00:00", which the replace below trims
                    // to "00-00 " with a trailing space.
                    lastTime = !TextUtils.isEmpty(versionRes.getData().getSnapshotTime())
                            ? DateUtil.formatDate(DateUtil.parseDate(versionRes.getData().getSnapshotTime(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm")
                            : "00-00 00:00";
                    // a time of day of midnight is not shown
                    lastTime = lastTime.replace("00:00", "");
                }
                // first the category QR code, then the product list image
                BaseEntry<String> responseData = productApi.getMPCode("3", categoryGuid, categoryName);
                // If the category code call fails, its response is returned as is and no screen
                // opens. On success the second call's response replaces it, and that response's
                // data becomes tag_data.
                if (responseData.getStatus().equals("1")) {
                    qrcodeUrl = responseData.getData();
                    responseData = productApi.getMPCode("6", null, null);
                }
                return responseData;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception returns null.
            return null;
        }

        public void launchActivity(BaseEntry<String> data) {
            // Only a "1" status opens the screen.
            if (data.getStatus().equals("1")) {
                Intent intent = new Intent(context, PriceProductListShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", data.getData());
                // Slashes in the category name gain spaces, so "A/B" becomes "A / B".
                intent.putExtra("tag_category_name", categoryName != null ? categoryName.replace("/", " / ") : null);
                intent.putExtra("tag_category_guid", categoryGuid);
                intent.putExtra("tag_category_lasttime", lastTime);
                intent.putExtra("tag_category_qrcode", qrcodeUrl);
                context.startActivity(intent);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadShareInfo((String[]) params);
        }

        @Override
        public void onSuccess(Object object) {
            launchActivity((BaseEntry<String>) object);
        }
    }
}

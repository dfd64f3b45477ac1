/*
 * Builds a shareable price poster for one product and lets the user share or save it. The static
 * shareProduct entry point runs ProductDetailLoader, which in the background reads the shop's
 * latest snapshot time and fetches the product detail, then opens this activity with both as
 * intent extras. onCreate reads those extras, wires the send and save buttons, and starts
 * ShareInfoLoader, which downloads a code image and composes the poster into shareBitmap on
 * success. Saving runs ShareImageSaver on that bitmap, so it has no effect until the poster
 * exists. Sending shares a screenshot of screenShareImageView rather than shareBitmap.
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

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.util.ImageSaveUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.PriceProductApi;
import com.evrinor.web.api.impl.PriceSnapshotApi;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.pricesnapshot.LatestVersion;
import com.evrinor.web.util.ImageSizeAdjuster;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.widget.ScreenPriceProductShareImageView;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executors;

public class PriceProductShareActivity extends BaseActivity {
    private ImageView shareImageView;
    private View sendBtn;
    private View saveBtn;

    /**
     * Product detail from the "tag_data" extra; onCreate and both button handlers dereference it,
     * so the extra must be present.
     */
    private ProductDetailInfo productDetail;

    private ScreenPriceProductShareImageView screenShareImageView;

    /**
     * Formatted snapshot time from the "tag_category_lasttime" extra; null when the loader's
     * version lookup did not return status "1".
     */
    private String lastTime;

    public static void shareProduct(Context context, ProductInfo product) {
        ProductDetailLoader loader = new ProductDetailLoader(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        // Each call creates a new cached thread pool for this single task.
        loader.executeOnExecutor(Executors.newCachedThreadPool(), new ProductInfo[]{product});
    }

    private static class ProductDetailLoader extends LoadingTask {
        /**
         * Written in doInBackground and read in openShareActivity; stays null unless the
         * latest-version call returns status "1".
         */
        String snapshotTimeText;

        @Override
        public Object doInBackground(Object[] params) {
            return loadProductDetail((ProductInfo[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            openShareActivity((BaseEntry) result);
        }

        public ProductDetailLoader(Context context, int msgResId, int failedMsgResId) {
            super(context, msgResId, failedMsgResId);
        }

        public BaseEntry<ProductDetailInfo> loadProductDetail(ProductInfo... params) {
            com.evrinor.web.api.PriceProductApi api = new PriceProductApi();
            com.evrinor.web.api.PriceSnapshotApi snapshotApi = new PriceSnapshotApi();
            try {
                // The shop id is turned into a string by concatenation before querying the latest
                // version for that channel.
                BaseEntry<LatestVersion> latestVersion = snapshotApi.fetchLatestVersionForChannel(WebApplication.getInstance().getUserInfo().getShopId() + "", false);

                if (latestVersion.getStatus().equals("1")) {
                    LatestVersion l_version = latestVersion.getData();

                    // Snapshot time shown as "MM-dd HH:mm", with any "00:00" removed
                    String time = l_version.getSnapshotTime();
                    if(!TextUtils.isEmpty(l_version.getSnapshotTime())){
                        // The source text must match "yyyy-MM-dd HH:mm" so it can be reformatted
                        // as "MM-dd HH:mm".
                        Date dt2 = DateUtil.parseDate(l_version.getSnapshotTime(), "yyyy-MM-dd HH:mm");
                        time = DateUtil.formatDate(dt2, "MM-dd HH:mm");
                    }else{
                        time = "00-00 00:00";
                    }
                    // Drops a midnight time: a snapshot at 00:00 becomes "MM-dd " with a trailing
                    // space, and an empty snapshot time becomes "00-00 ".
                    time = time.replace("00:00", "");

                    snapshotTimeText = time;
                }
                // The product detail is fetched even when the version lookup failed; only the time
                // text is skipped then.
                return api.fetchProductDetail(params[0].getGuid());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reached only after an exception was caught and printed.
            return null;
        }

        public void openShareActivity(BaseEntry<ProductDetailInfo> entry) {
            if (entry.getStatus().equals("1")) {
                Intent intent = new Intent(context, PriceProductShareActivity.class);
                // If this activity is already in the task, the activities above it are cleared and
                // that instance is reused.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Read back with getSerializableExtra in onCreate, so ProductDetailInfo must be
                // Serializable.
                intent.putExtra("tag_data", entry.getData());
                intent.putExtra("tag_category_lasttime", snapshotTimeText);
                context.startActivity(intent);
            } else {
                // A non-"1" status shows the server message instead of opening the screen.
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }

    /**
     * Composed poster; null until ShareInfoLoader succeeds, and savePoster checks for that.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priceproduct_shareinfo);

        sendBtn = findViewById(R.id.sendView);
        saveBtn = findViewById(R.id.saveBtn);
        shareImageView = (ImageView) findViewById(R.id.imageView);
        screenShareImageView = (ScreenPriceProductShareImageView) findViewById(R.id.screenPriceProductShareImageView);

        lastTime =  getIntent().getStringExtra("tag_category_lasttime");
        productDetail = (ProductDetailInfo)getIntent().getSerializableExtra("tag_data");

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper helper = new ShareHelper(PriceProductShareActivity.this);
                String path = "pages/default/main?sid="
                        + WebApplication.getInstance().getUserInfo().getSId()
                        + "&pid="
                        + productDetail.getId();
                // Title quotes both the shop name and the product name inside escaped double
                // quotes.
                String title = "来自\"" + WebApplication.getInstance().getUserInfo().getShopName() + "\"的\"" +productDetail.getName() +  "\"报价";
                // The screenshot is taken at click time, so it reflects whatever
                // screenShareImageView shows then.
                Bitmap screenShareBitmap = screenShareImageView.getScreenShotBitmap();
                helper.shareWxMiniProgramBitmap(screenShareBitmap, title, "", path, false);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("saveBtn!!!!!");
                // Disabling the button for 2000 ms keeps rapid taps from starting several saves;
                // the Handler re-enables it on the main thread.
                saveBtn.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveBtn.setEnabled(true);
                    }
                }, 2000);
                savePoster();
            }
        });

        saveBtn.setEnabled(true);

        // The screen view gets the product name and the snapshot time, with null as its first
        // argument.
        screenShareImageView.setParams(null, productDetail.getName(), lastTime);

        ImageSizeAdjuster.setImageAspectSize(this, shareImageView, 1.61f);

        loadShareInfo();
    }

    /**
     * Saves the current poster bitmap to the image directory, once it has been built.
     */
    public void savePoster() {
        if(shareBitmap != null) {
            ShareImageSaver saver = new ShareImageSaver();
            saver.executeOnExecutor(Executors.newCachedThreadPool(), shareBitmap);
        }
    }

    private void loadShareInfo() {
        ShareInfoLoader loader = new ShareInfoLoader(PriceProductShareActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        loader.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class ShareInfoLoader extends LoadingTask {

        /**
         * Set on the background thread and used by showShareImage, which runs after doInBackground
         * returns.
         */
        private Bitmap shareImage;

        @Override
        public Object doInBackground(Object[] params) {
            return fetchShareInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            showShareImage((BaseEntry) result);
        }

        public ShareInfoLoader(Context context, int msgResId, int failedMsgResId) {
            super(context, msgResId, failedMsgResId, false);
        }

        public BaseEntry<String> fetchShareInfo(Void... voids) {
            com.evrinor.web.api.PriceProductApi api = new PriceProductApi();
            try {
                // The returned data is treated as an image URL when the status is "1".
                BaseEntry<String> entry = api.getMPCode("8", productDetail.getId() + "", productDetail.getName());
                if (entry.getStatus().equals("1")){
                    // Picasso's get() downloads synchronously, which is acceptable here only
                    // because this runs in doInBackground; its IOException falls into the generic
                    // catch.
                    shareImage = Picasso.get().load(entry.getData()).get();
                }
                // The entry is returned even when its status is not "1", and showShareImage then
                // does nothing.
                return entry;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        public void showShareImage(BaseEntry<String> entry) {
            if (entry.getStatus().equals("1")) {
                // Uses the first category's name, so productDetail must have at least one
                // category.
                shareBitmap = PosterUtils.createPriceCard(
                        PriceProductShareActivity.this,
                        WebApplication.getInstance().getUserInfo().getShopName(),
                        productDetail.getCategorys().get(0).getName(),
                        productDetail.getName(),
                        lastTime,
                        shareImage
                );
                shareImageView.setImageBitmap(shareBitmap);
            }
        }
    }

    private class ShareImageSaver extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // A random UUID file name keeps each save from overwriting earlier ones, and a
            // non-null return from saveBitmapToFile counts as success.
            return new ImageSaveUtil(PriceProductShareActivity.this).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed save shows no message.
            if (result) {
                MessageUtil.showShortToast(PriceProductShareActivity.this, "保存成功");
            }
        }
    }
}

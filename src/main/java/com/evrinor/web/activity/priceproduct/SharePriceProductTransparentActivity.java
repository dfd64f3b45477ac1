/*
 * Builds a share image for a product, a category or the whole shop, hands it to ShareHelper as a
 * mini program share, and then closes. shareProductById fetches the product detail with
 * ProductFetchTask and then calls start, which passes the category and product as extras. onCreate
 * fills ScreenPriceProductShareImageView with a category title and product name and waits for the
 * first layout pass so the view has a size. It then picks a share path: the product cover
 * downloaded by ProductShareImageTask, or the view's screenshot for a category or the whole shop.
 * Every path reads the shop id and name from WebApplication's shop info.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.widget.ScreenPriceProductShareImageView;

import java.io.IOException;
import java.util.concurrent.Executors;

public class SharePriceProductTransparentActivity extends BaseActivity {

    private ScreenPriceProductShareImageView shareImageView;

    private ShareHelper shareHelper;

    public static void shareProductById(final Context context, String productId) {
        new ProductFetchTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), productId);
    }

    public static void start(final Context context) {
        // With both extras null, onCreate falls through to the whole-shop share.
        start(context, null, null);
    }

    public static void start(final Context context, CategoryInfo categoryInfo, ProductDetailInfo productDetailInfo) {
        Intent intent = new Intent(context, SharePriceProductTransparentActivity.class);
        // NEW_TASK|CLEAR_TASK launches into a fresh task, clearing whatever that task held.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tag_category", categoryInfo);
        intent.putExtra("tag_product", productDetailInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setThemeStyle(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priceproduct_share_transparent);
        this.shareImageView = (ScreenPriceProductShareImageView) findViewById(R.id.screenPriceProductShareImageView);

        this.shareHelper = new ShareHelper(this);

        final CategoryInfo category = (CategoryInfo) getIntent().getSerializableExtra("tag_category");
        final ProductDetailInfo product = (ProductDetailInfo) getIntent().getSerializableExtra("tag_product");

        // The product's first category wins over the category extra. For example, category
        // "Phones" with a product whose first secondCategory is "Cases" gives the title "Cases".
        String category_title = category != null ? category.getName() : "";

        if (product != null && product.getCategorys() != null && product.getCategorys().size() > 0) {
            category_title = product.getCategorys().get(0).getSecondCategory();
        }

        shareImageView.setParams(category_title, product != null ? product.getName() : "", null);
        // 等待view的大小被初始化
        shareImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once; otherwise every later layout pass
                // would start another share.
                shareImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Priority order: a product with a name, then a category with a name, then the
                // whole shop.
                if (product != null && !TextUtils.isEmpty(product.getName())) {
                    new ProductShareImageTask().executeOnExecutor(Executors.newCachedThreadPool(), product);
                } else if (category != null && !TextUtils.isEmpty(category.getName())) { // 如果是按分类分享的
                    // The page path carries the shop sid and the category guid, so the shared page
                    // opens on that category.
                    String pagePath = "pages/index/main?sid=" + WebApplication.getInstance().getShopInfo().getSId() + "&cateGuid=" + category.getGuid();
                    shareHelper.shareWxMiniProgramBitmap(shareImageView.getScreenShotBitmap(), "来自【" + WebApplication.getInstance().getShopInfo().getShopName() + "】的\"" + category.getName() + "\"报价单", "", pagePath, false);
                    // The category and shop paths share the view's screenshot synchronously, so
                    // they finish at once; the product path finishes in ProductShareImageTask.
                    finish();
                } else { // 如果是所在的分类都没有， 那就全部分享
                    shareHelper.shareWxMiniProgramBitmap(shareImageView.getScreenShotBitmap(), "来自【" + WebApplication.getInstance().getShopInfo().getShopName() + "】的报价单", "", "pages/default/main?sid=" + WebApplication.getInstance().getShopInfo().getSId(), false);
                    finish();
                }

            }
        });
    }

    /**
     * Static, so it holds no activity reference; its context comes from LoadingTask.
     */
    private static class ProductFetchTask extends LoadingTask<String, BaseEntry<ProductDetailInfo>> {

        public ProductFetchTask(Context context, int messageResId, int errorResId) {
            super(context, messageResId, errorResId);
        }

        @Override
        public BaseEntry<ProductDetailInfo> doInBackground(String... params) {
            PriceProductApi service = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return service.fetchProductDetail(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ProductDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                // The category is null here, so the product branch in onCreate is taken.
                SharePriceProductTransparentActivity.start(context, null, result.getData());
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * 商品分享图片获取
     */
    private class ProductShareImageTask extends AsyncTask<ProductDetailInfo, Void, Bitmap> {

        /**
         * Saved in the background step so onPostExecute can build the title and path from it.
         */
        private ProductDetailInfo product;

        @Override
        protected Bitmap doInBackground(ProductDetailInfo... params) {
            try {
                product = params[0];
                // Picasso's get() loads synchronously, so it must run off the main thread. An
                // IOException yields null, and then no share happens and the activity stays open.
                return Picasso.get().load(product.getCover()).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                // pid selects the product on the shop's default page.
                String pagePath = "pages/default/main?sid=" + WebApplication.getInstance().getShopInfo().getSId() + "&pid=" + product.getId();
                String secondCategory = product.getCategorys() != null && product.getCategorys().size() > 0
                        ? product.getCategorys().get(0).getSecondCategory() : null;
                // With shop "A", second category "Cases" and product "X", the quoted part is
                // "Cases/X"; with an empty second category it is just "X".
                String title = "来自【" + WebApplication.getInstance().getShopInfo().getShopName() + "】的\"" + (!TextUtils.isEmpty(secondCategory) ? secondCategory + "/" + product.getName() : product.getName()) + "\"报价单";
                // When the cover equals this fixed address, the rendered view's screenshot is
                // shared with false as the last argument. Any other cover shares the downloaded
                // bitmap with true.
                shareHelper.shareWxMiniProgramBitmap(product.getCover().equals("http://cdn.example:6612/StaticFilesFolder/temp_content//MP/pronoimg640.png") ? shareImageView.getScreenShotBitmap() : result
                        , title, "", pagePath, product.getCover().equals("http://cdn.example:6612/StaticFilesFolder/temp_content//MP/pronoimg640.png") ? false : true);
                finish();
            }
        }
    }
}

/*
 * Shows one shop's details and lets the user collect it, start a purchase or open a map. start
 * runs ShopDetailTask, which fetches the shop by id and, on status "1", opens this activity with
 * the BusinessShopInfo in "tag_data". onCreate fills the logo, texts, star rating and image banner
 * from that object and wires the buttons, each of which launches its own LoadingTask on a new
 * cached thread pool. The shared shopInfo object is the state those tasks read and update.
 * CollectTask writes its isCollect flag and updateCollectionIcon redraws from it, while
 * BuyCheckTask reads it to open the buy screen or report the use time.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.map.AmapActivity;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.api.impl.BusinessCategoryApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class BusinessShopDetailActivity extends BaseActivity {
    private ImageView logoView;
    private ImageView collectionView;
    private TextView serviceScoreView;
    private TextView mccView;
    private TextView shopNameView;
    private ConvenientBanner banner;
    private TextView descView;
    private RoundTextView buyButton;
    private AppCompatRatingBar ratingBar;
    private CustomButtonTop actionBar;
    private View mapLayout;
    private BusinessShopInfo shopInfo;

    /**
     * Banner page holder: createView makes one rounded, center-cropped image view, and UpdateUI
     * loads that page's URL into it with Picasso. UpdateUI therefore depends on createView having
     * run first on the same holder.
     */
    public class ImageHolder implements Holder<String> {
        private RoundedImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new RoundedImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The corner radius is 5 dp, converted to pixels by DensityUtil.
            imageView.setCornerRadius(DensityUtil.dip2px(5.0F));
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Picasso.get().load(data).into(imageView);
        }
    }

    /**
     * Shop details are loaded before the activity exists, and the screen opens only when the
     * response status is "1".
     */
    public static void start(Context context, int shopId) {
        ShopDetailTask detailTask = new ShopDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        detailTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{shopId});
    }

    private static class ShopDetailTask extends LoadingTask {

        public ShopDetailTask(Context context, int messageResId, int failedMessageResId) {
            super(context, messageResId, failedMessageResId);
        }

        /**
         * Returns the detail response for the id in params[0], or null after printing the stack
         * trace when the API call throws.
         */
        public BaseEntry<BusinessShopInfo> fetchShop(Integer... params) {
            BusinessCategoryApi api = new BusinessCategoryApiImpl();
            try {
                return api.getShopDetail(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchShop((Integer[]) params);
        }

        public void openDetail(BaseEntry<BusinessShopInfo> entry) {
            if (entry.getStatus().equals("1")) {
                Intent intent = new Intent(context, BusinessShopDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The whole BusinessShopInfo travels as a serializable extra and becomes shopInfo
                // in onCreate.
                intent.putExtra("tag_data", entry.getData());
                context.startActivity(intent);
            }
        }

        @Override
        public void onSuccess(Object data) {
            openDetail((BaseEntry<BusinessShopInfo>) data);
        }
    }

    /**
     * The view's selected state mirrors isCollect, where 1 means collected. This lets the click
     * handler read the current state from the view instead of from shopInfo.
     */
    private void updateCollectionIcon() {
        if (shopInfo.getIsCollect() == 1) {
            collectionView.setImageResource(R.drawable.collection);
            collectionView.setSelected(true);
        } else {
            collectionView.setImageResource(R.drawable.uncollection);
            collectionView.setSelected(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessshopdetailinfo);

        buyButton = (RoundTextView) findViewById(R.id.buyBtn);
        mapLayout = findViewById(R.id.mapLayout);
        logoView = (ImageView) findViewById(R.id.logoView);
        collectionView = (ImageView) findViewById(R.id.collectionView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        serviceScoreView = (TextView) findViewById(R.id.serviceScoreView);
        mccView = (TextView) findViewById(R.id.mccView);
        descView = (TextView) findViewById(R.id.descView);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.rb);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        // Every later step reads shopInfo, so the activity expects to be opened through start with
        // this extra set.
        shopInfo = (BusinessShopInfo) getIntent().getSerializableExtra("tag_data");
        actionBar.setMenuButtonText("如何入驻");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens an in-app web page keyed "be_join" through the application
                // instance.
                WebApplication.getInstance().openWebPage(BusinessShopDetailActivity.this, "", "be_join");
            }
        });

        Picasso.get().load(shopInfo.getShopImg()).into(logoView);
        mccView.setText(shopInfo.getMCCCode());
        serviceScoreView.setText("服务评价：" + shopInfo.getServiceScore());
        shopNameView.setText(shopInfo.getBusinessName());
        descView.setText(shopInfo.getDesc());

        ratingBar.setIsIndicator(true);
        // Popularity is divided by 20 to get the star value, e.g. a popularity of 90 gives a
        // rating of 4.5. The bar was made indicator-only above, so the user cannot change it.
        float score = shopInfo.getPopularity() / 20.0f;
        ratingBar.setRating(score);
        // Runs before banner.setPages below, whose ImageHolder views call DensityUtil.dip2px.
        DensityUtil.init(this);

        updateCollectionIcon();

        // Any value other than 1 greys out and disables the button and puts the shop's use time in
        // its label. A disabled view does not deliver clicks, so BuyCheckTask is then never
        // started.
        if (shopInfo.getIsCanBuy() != 1) {
            buyButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.txt_low_gray));
            buyButton.setText("买单(营业时间(" + shopInfo.getUseTime() + ")");
            buyButton.setEnabled(false);
        }

        collectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectTask collectTask = new CollectTask(BusinessShopDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                // Requests the inverse of the icon's current selected state. For example, a
                // collected shop (selected) sends false, which doCollect turns into 0.
                collectTask.executeOnExecutor(Executors.newCachedThreadPool(), new Boolean[]{!collectionView.isSelected()});
            }
        });

        banner.setPages(new CBViewHolderCreator<ImageHolder>() {
            @Override
            public ImageHolder createHolder() {
                return new ImageHolder();
            }
        }, shopInfo.getDetailImgList()).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {

            }
        });

        // Pages advance automatically every 3000 ms until onStop stops them.
        banner.startTurning(3000L);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyCheckTask buyCheckTask = new BuyCheckTask(BusinessShopDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                buyCheckTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmapActivity.start(BusinessShopDetailActivity.this);
            }
        });
    }

    /**
     * An inner class rather than a static one, because onCheckResult reads the enclosing
     * activity's shopInfo.
     */
    private class BuyCheckTask extends LoadingTask {

        public BuyCheckTask(Context context, int messageResId, int failedMessageResId) {
            super(context, messageResId, failedMessageResId);
        }

        public BaseEntry<Boolean> checkBusiness(Void... params) {
            BusinessCategoryApi api = new BusinessCategoryApiImpl();
            try {
                return api.checkCanBuy();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        public Object doInBackground(Object[] params) {
            return checkBusiness((Void[]) params);
        }

        /**
         * Only the response status decides the outcome. A status of "1" opens the buy screen with
         * this shop, and any other status shows the shop's use time in a toast. The Boolean data
         * is not read.
         */
        public void onCheckResult(BaseEntry<Boolean> entry) {
            if (entry.getStatus().equals("1")) {
                BuyBusinessShopActivity.start(context, shopInfo);
            } else {
                MessageUtil.showShortToast(context, "商户营业时间为" + shopInfo.getUseTime());
            }
        }

        @Override
        public void onSuccess(Object data) {
            onCheckResult((BaseEntry<Boolean>) data);
        }
    }

    private class CollectTask extends LoadingTask {
        /**
         * Keeps the requested state from the background step, so onCollectResult applies the same
         * state once the server accepts it.
         */
        private Boolean collected = false;

        public CollectTask(Context context, int messageResId, int failedMessageResId) {
            super(context, messageResId, failedMessageResId);
        }

        public BaseEntry doCollect(Boolean... params) {
            BusinessCategoryApi api = new BusinessCategoryApiImpl();
            try {
                collected = params[0];
                // Sends the shop id, its business category, and 1 to collect or 0 to remove.
                return api.collectShop(shopInfo.getId(), shopInfo.getBusinessCategory(), collected == true ? 1 : 0);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return doCollect((Boolean[]) params);
        }

        public void onCollectResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                // shopInfo changes only after a status of "1". A refused request leaves both the
                // flag and the icon as they were and shows the server message instead.
                if (collected) {
                    shopInfo.setIsCollect(1);
                } else {
                    shopInfo.setIsCollect(0);
                }

                updateCollectionIcon();
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }

        @Override
        public void onSuccess(Object data) {
            onCollectResult((BaseEntry) data);
        }
    }

    /**
     * Pairs with the startTurning call in onCreate.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // 停止翻页
        banner.stopTurning();
    }
}

/*
 * Shows one product's detail screen. It takes the product from the launching intent, sets up the
 * views and the role-dependent controls, then fetches the product again in the background and
 * binds the result: price, shelf icon, banner and image list. The owner controls can edit, delete
 * after a confirm dialog, or toggle the shelf status, which reloads the product. Buyers get a buy
 * button. Two scroll views are linked: touches on the bottom one are forwarded to the details one,
 * and details scrolling moves the bottom one. The fields productInfo and lastScrollY are shared
 * between listeners, the background tasks and a delayed auto-scroll.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.talrolor.base.adapter.CoverImageAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ObservableScrollView;
import com.evrinor.web.widget.ProductDeleter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductDetailsActivity extends BaseActivity {
    /**
     * Kept as a field so anonymous listeners and the inner task classes can pass the activity as
     * their context.
     */
    private Activity activity = this;
    private CoverImageAdapter coverAdapter;
    /**
     * Starts as the intent's copy and is replaced by LoadProductTask on success; every listener
     * and task reads whichever object is current.
     */
    private ProductInfo productInfo;
    private ConvenientBanner bannerView;
    private TextView titleText, amountText, contentText, floatPrice, floatContent;
    private NoScrollListview coverListView;
    private ObservableScrollView detailsScroll, bottomScroll;
    private View editLayout, shelvesLayout, deleteLayout, buyLayout, shareLayout, menuLayout;
    private ImageView shelvesImage;
    private CustomButtonTop titleBar;
    /**
     * onCreate reads this from the "tag_type" extra, with 1 as the fallback.
     */
    private int tagType = 1;//1:买家身份   2：卖家身份
    private String deleteMessage;
    private boolean isReady = false;
    private boolean isLoaded = false;

    /**
     * @param context
     * @param productInfo 产品对象
     * @param tagType     身份标记
     */
    public static void start(Context context, ProductInfo productInfo, int tagType) {
        // Passes empty tips, so deleteMessage becomes "" and the delete confirm dialog shows an
        // empty message.
        start(context, productInfo, tagType, "");
    }

    /**
     * @param context
     * @param productInfo 产品对象
     * @param tagType     身份标记
     * @param tips        提示
     */
    public static void start(Context context, ProductInfo productInfo, int tagType, String tips) {
        // These extra keys must match the ones read back in onCreate and initView; the product is
        // read back with getSerializableExtra.
        Intent intent = new Intent();
        intent.putExtra("productInfo", productInfo);
        intent.putExtra("tag_type", tagType);
        intent.putExtra("tag_delmsg", tips);
        intent.setClass(context, ProductDetailsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // The product must be present, because initView and the load task call methods on it right
        // away; the intent copy is used until the server replies.
        productInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");
        tagType = getIntent().getIntExtra("tag_type", 1);
        initView();
        // Runs after initView so the views exist when bindData runs in onSuccess; the passed guid
        // is not read, since doInBackground uses the field.
        new LoadProductTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(productInfo.getProGuid());
    }

    /**
     * True when the content height is no more than the viewport height plus the scroll offset:
     * content 2000, view 800, scrollY 1200 gives 2000 <= 2000, so true. The scroll view needs a
     * child at index 0.
     */
    private boolean isAtBottom(ScrollView scrollView) {
        System.out.println("" + scrollView.getChildAt(0).getHeight() + "|" + scrollView.getHeight() + "|" + scrollView.getScrollY());
        System.out.println("" + (scrollView.getChildAt(0).getHeight() <= (scrollView.getHeight() + scrollView.getScrollY())));
        return scrollView.getChildAt(0).getHeight() <= (scrollView.getHeight() + scrollView.getScrollY());
    }

    private void initView() {
        Log.i("deleteProduct", "initView: " + productInfo.toString());
        titleText = (TextView) findViewById(R.id.tv_product_title);
        amountText = (TextView) findViewById(R.id.tv_amount);
        floatPrice = (TextView) findViewById(R.id.floatProdPrice);
        floatContent = (TextView) findViewById(R.id.floatProdContxt);
        contentText = (TextView) findViewById(R.id.tv_product_content);
        coverListView = (NoScrollListview) findViewById(R.id.lv_cover_img);
        bannerView = (ConvenientBanner) findViewById(R.id.cb_top_banner);
        detailsScroll = (ObservableScrollView) findViewById(R.id.sv_details);
        bottomScroll = (ObservableScrollView) findViewById(R.id.bottomScrollView);
        editLayout = findViewById(R.id.edit_layout);
        shelvesLayout = findViewById(R.id.shelves_layout);
        deleteLayout = findViewById(R.id.delete_layout);
        menuLayout = findViewById(R.id.menu_layout);
        buyLayout = findViewById(R.id.buy_layout);
        shareLayout = findViewById(R.id.share_layout);
        shelvesImage = (ImageView) findViewById(R.id.img_shelves);
        titleBar = (CustomButtonTop) findViewById(R.id.title_bar);
        // Null if the activity was started without the "tag_delmsg" extra.
        deleteMessage = getIntent().getStringExtra("tag_delmsg");
        // The user's shop id is turned into a string with "" so it can be compared to the
        // product's shop id; both branches show image button 1, and non-owners get the share icon.
        if (("" + WebApplication.getInstance().getUserInfo().getShopId()).equals(productInfo.getShopId())) {
            menuLayout.setVisibility(View.VISIBLE);
            titleBar.setmImageBtn1Visiable(true);
        } else {
            menuLayout.setVisibility(View.GONE);
            titleBar.setmImageBtn1Visiable(true);
            titleBar.setmImageBtn1SrcCompat(R.drawable.pro_share);
        }
        // Either way, the title bar button opens a ProductDeleter for the current product.
        titleBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductDeleter(activity, productInfo).show();

            }
        });

        // This overrides the menu visibility set by the ownership check, so the final menu state
        // depends on tagType alone.
        if (tagType == 1) {//买家
            menuLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.GONE);
        }
        // Runs after the tagType branch, so merchant type 2 hides buying even for buyers.
        if (WebApplication.getInstance().getUserInfo().getMerchantType() == 2) {//商户类型为2时隐藏购买按钮
            buyLayout.setVisibility(View.GONE);
        }
        // Listeners are set here, so the image check inside setListeners sees the intent's
        // product, not the reloaded one.
        setListeners();
    }


    /**
     * Banner page holder: createView builds one ImageView per holder, and UpdateUI loads the URL
     * into it and applies 20 dp side margins, centred.
     */
    public class ImageHolderView implements Holder<String> {
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            System.out.println("LocalImageHolderView createView :");
            bannerImage = new ImageView(context);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return bannerImage;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide is bound to the activity, so loads follow the activity's lifecycle.
            Glide.with(activity).load(data).into(bannerImage);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DensityUtil.dip2px(20.0F);
            lp.rightMargin = DensityUtil.dip2px(20.0F);
            lp.gravity = Gravity.CENTER;
            bannerImage.setLayoutParams(lp);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private void bindData() {
        // Always prints two decimals and at least one integer digit: 12.5 gives "12.50" and 0.5
        // gives "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        // A price of zero shows as empty text in both price views.
        amountText.setText(productInfo.getPrice() == 0 ? "" : df.format(productInfo.getPrice()));
        floatPrice.setText(productInfo.getPrice() == 0 ? "" : df.format(productInfo.getPrice()));
        floatContent.setText(productInfo.getProName());
        DensityUtil.init(this);
        int pixSize = DensityUtil.dip2px(12.0F);
        // Shrinks the last two characters, the decimals, to 12 dp: "12.50" has length 5, so the
        // span 3..5 covers "50".
        if (!amountText.getText().equals("")) {
            WebApplication.getInstance().setTextSizeSpan(amountText, df.format(productInfo.getPrice()).length() - 2, df.format(productInfo.getPrice()).length(), pixSize, false);
            WebApplication.getInstance().setTextSizeSpan(floatPrice, df.format(productInfo.getPrice()).length() - 2, df.format(productInfo.getPrice()).length(), pixSize, false);
        }
        // Status "-1" shows the pro_up icon and anything else shows pro_down; the shelves click
        // sends "1" for any status other than "1".
        if (productInfo.getStatus().equals("-1"))
            shelvesImage.setImageDrawable(getResources().getDrawable(R.drawable.pro_up));
        else
            shelvesImage.setImageDrawable(getResources().getDrawable(R.drawable.pro_down));
        if (productInfo.getContent() == null || productInfo.getContent().equals("")) {
            contentText.setVisibility(View.GONE);
        }
        titleText.setText(productInfo.getProName());
        // One holder is created per page, and the pages come from the cover image URLs.
        bannerView.setPages(new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new ImageHolderView();
                        }
                    }, productInfo.getCoverImgs());
        bannerView.setClipChildren(false);
        // Turns off swiping between banner pages.
        bannerView.getViewPager().setCanScroll(false);
        // A null list is replaced with an empty one so addAll below can run.
        if (productInfo.getImgList() == null) {
            productInfo.setImgList(new ArrayList<String>());
        }
        if (productInfo.getCoverImgs() != null) {
            // Cover images are put in front of the detail images in place, so the list shows
            // covers first.
            productInfo.getImgList().addAll(0, productInfo.getCoverImgs());
        }
        coverAdapter = new CoverImageAdapter(productInfo.getImgList(), activity);
        coverListView.setAdapter(coverAdapter);
        // Only the bottom panel is auto-scrolled, after a delay, once layout has had time to
        // measure the new content.
        scrollToBottomDelayed(bottomScroll);
    }

    private void setListeners() {
        // Every touch on the bottom panel is handed to the details scroll and consumed, so the
        // bottom panel moves only through the sync listener below.
        bottomScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detailsScroll.dispatchTouchEvent(event);
                return true;
            }
        });
        bottomScroll.requestDisallowInterceptTouchEvent(true);//阻止父控件拦截滑动事件
        // The scroll sync is only set for a product with pictures; the buttons below get their
        // listeners either way.
        boolean hasImages = (productInfo.getCoverImgs() != null && productInfo.getCoverImgs().size() > 0)
                || (productInfo.getImgList() != null && productInfo.getImgList().size() > 0);
        // Keeps the bottom panel moving opposite to the details scroll. Down moves push it up by
        // the same delta; otherwise it snaps to the top when the details view is at its end,
        // shifts down by the delta, or jumps to its end near the top.
        if (hasImages) detailsScroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView OservableScrollView, int x, int y, int oldx, int oldy) {
                System.out.println("" + x + "" + y + "|oldy:" + oldy);
                // Once the previous offset reaches 600 px, syncing stops and lastScrollY is no
                // longer updated.
                if (oldy >= 600) {
                    return;
                }
                lastScrollY = y;
                // With oldy 100 and y 130, the bottom panel moves to its current scrollY minus 30.
                if (y > oldy && y>0 && oldy>0) {//向下滑动
                    bottomScroll.smoothScrollTo(0, bottomScroll.getScrollY() - (y - oldy));
                } else {//向上滑动
                    // This branch also takes equal offsets and any change where y or oldy is 0.
                    if (isAtBottom(detailsScroll)) {
                        System.out.println("isCanPullUp!!");
                        bottomScroll.fullScroll(ScrollView.FOCUS_UP);
                    } else {
                        if(y>0 && oldy>0){
                            bottomScroll.smoothScrollTo(0, bottomScroll.getScrollY() +(oldy-y));
                        }else{
                            // When y or oldy is 0, the bottom panel snaps to its end instead of
                            // moving by a delta.
                            bottomScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                }

            }
        });

        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyProductsActivity.start(ProductDetailsActivity.this);
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits the product as it came in the intent, not the reloaded productInfo.
                AddProductActivity.start(activity, (ProductInfo) (getIntent().getSerializableExtra("productInfo")));

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same ProductDeleter as the title bar button.
                new ProductDeleter(activity, productInfo).show();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除产品
                // The first listener starts the deletion and leaves the dialog open; the second
                // only dismisses it.
                final MessageDialog dialog = new MessageDialog(activity);
                dialog.setButtons("", deleteMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DeleteProductTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask();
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

        shelvesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//上下架产品
                // Status "1" sends "-1"; any other status sends "1".
                if (productInfo.getStatus().equals("1")) {//下架
                    new ChangeShelfStatusTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, "-1").executeTask();
                } else {//上架
                    new ChangeShelfStatusTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, "1").executeTask();
                }
            }
        });


    }

    /**
     * Calls deleteProduct for the current guid in the background, printing any exception and
     * returning null; onSuccess shows the server message and closes the screen only on status "1".
     */
    private class DeleteProductTask extends LoadingTask<Void, BaseEntry> {

        public DeleteProductTask(Context context, int loadMsgId, int failedMsgId) {
            super(context, loadMsgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            ApiService api = new ApiServiceImpl();
            try {
                return api.deleteProduct(productInfo.getProGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            MessageUtil.showShortToast(activity, baseEntry.getMsg());
            if (baseEntry.getStatus().equals("1")) {
                activity.finish();
            }
        }
    }

    /**
     * Runs without a loading dialog; a status "1" reply replaces productInfo and rebinds the
     * views, and any other status shows the server message.
     */
    private class LoadProductTask extends LoadingTask<String, BaseEntry<ProductInfo>> {

        public LoadProductTask(Context context, int loadMsgId, int failedMsgId) {
            super(context, loadMsgId, failedMsgId);
            setShowDialog(false);
        }

        @Override
        public BaseEntry<ProductInfo> doInBackground(String... params) {
            ApiService api = new ApiServiceImpl();
            try {
                // The task parameters are ignored; the guid comes from the current productInfo.
                return api.getProductDetail(productInfo.getProGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ProductInfo> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                // Assigned before bindData because bindData reads the field rather than a
                // parameter.
                productInfo = baseEntry.getData();
                bindData();
            } else {
                MessageUtil.showShortToast(activity, baseEntry.getMsg());
            }
        }
    }

    /**
     * Sends the target shelf status, "-1" or "1" from the shelves click, for the current product;
     * on success it reloads the product.
     */
    private class ChangeShelfStatusTask extends LoadingTask<Void, BaseEntry> {
        private String shelfStatus;

        public ChangeShelfStatusTask(Context context, int loadMsgId, int failedMsgId, String shelfStatus) {
            super(context, loadMsgId, failedMsgId);
            this.shelfStatus = shelfStatus;
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            ApiService api = new ApiServiceImpl();
            try {
                return api.updateProductStatus(productInfo.getProGuid(), shelfStatus);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                if (shelfStatus.equals("-1")) {
                    MessageUtil.showShortToast(activity, "");
                } else {
                    MessageUtil.showShortToast(activity, "");
                }
                // The reload refreshes productInfo.getStatus(), so the next click toggles the
                // other way and the icon matches.
                new LoadProductTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(productInfo.getProGuid());
            } else {
                MessageUtil.showShortToast(activity, baseEntry.getMsg());
            }
        }
    }

    /**
     * Last details scroll offset recorded by the sync listener; it stays 0 until the user scrolls.
     */
    int lastScrollY;

    /**
     * Posts to a Handler on the calling thread's looper. After 700 ms it scrolls to the end only
     * if the details content is long and the user has not scrolled past 500 px.
     */
    public void scrollToBottomDelayed(final ScrollView scrollView) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isDetailsLong() && lastScrollY < 500) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }, 700);
    }

    /**
     * True when the content is more than 500 px taller than the viewport: a 1000 px view with 1600
     * px content gives true, and 1400 gives false. On false it also removes the scroll sync
     * listener; with no child it returns false and leaves the listener alone.
     */
    public boolean isDetailsLong() {
        boolean flag = false;
        View contentView = detailsScroll.getChildAt(0);
        if (contentView != null) {
            int offset = contentView.getHeight();
            System.out.println("svDetails.getHeight():" + detailsScroll.getHeight() + "|" + offset);
            if (detailsScroll.getHeight() + 500 < offset) {
                flag = true;
            }
            if (!flag) {
                detailsScroll.setScrollViewListener(null);
            }
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

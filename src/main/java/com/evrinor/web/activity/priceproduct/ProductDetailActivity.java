/*
 * Shows one price product fetched from the server and lets the user edit it, delete it, switch its
 * shelf state, open a price menu or share it. The static loadProductDetail runs LoadDetailTask off
 * the main thread, and that task opens this screen through launch, passing the fetched
 * ProductDetailInfo as a serialized extra. onCreate reads that object into detailInfo and fills
 * every view from it. detailInfo is the shared state: the delete and shelf tasks read its id and
 * state, and the shelf task writes the new state back before refreshShelvesState redraws the
 * button. The screen registers with EventBus in onCreate and unregisters in onDestroy, so a
 * NoExistEvent can close it while it is alive.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.PriceAdapter;
import cn.com.a.a.a.pricelist.PriceTagAdapter2;
import cn.com.a.a.a.pricelist.ProductContentAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.tmall.ultraviewpager.UltraViewPager;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.util.spec.SpecTextHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.TagValue;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ProductMenuPopup;
import com.evrinor.web.widget.priceproduct.ScreenPriceProductView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailActivity extends BaseActivity {
    private UltraViewPager ultraViewPager;
    private View editLayout;
    private View deleteLayout;
    private View shelvesLayout;
    private View priceLayout;
    private View shareLayout;
    private View undercarriageView;
    private TextView shelvesTxt;
    private ImageView imgShelves;
    private TextView moneyLabelView;
    private TextView productNameView;
    private TextView priceMinView;
    private TextView priceMaxView;
    private TextView priceSplitView;
    private TextView categorysTextView;
    private TextView tagsTextView;
    private TextView describeView;
    private NoScrollListview priceListView;
    private NoScrollListview productContentListView;
    private View noneLayout;
    private PriceAdapter priceAdapter;
    private ProductContentAdapter contentAdapter;
    /**
     * Filled in onCreate from the "tag_data" extra and read by every click handler and task; only
     * ShelvesToggleTask changes it, by flipping its state after the server accepts.
     */
    private ProductDetailInfo detailInfo;
    private RecyclerView recyclerView;
    private PriceTagAdapter2 tagAdapter;

    /**
     * Each call creates a new cached thread pool for its single task, so separate calls don't
     * queue behind one another. The given info only supplies the guid; the screen opens with the
     * server's detail, not with this object.
     */
    public static void loadProductDetail(Context context, ProductInfo info) {
        LoadDetailTask t = new LoadDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        t.executeOnExecutor(Executors.newCachedThreadPool(), new ProductInfo[]{info});
    }

    /**
     * Static because no ProductDetailActivity exists yet when it runs; it reaches the UI only
     * through the context handed to LoadingTask.
     */
    private static class LoadDetailTask extends LoadingTask<ProductInfo, BaseEntry<ProductDetailInfo>> {
        public LoadDetailTask(Context context, int messsgeStringId, int errorStringId) {
            super(context, messsgeStringId, errorStringId);
        }

        @Override
        public BaseEntry<ProductDetailInfo> doInBackground(ProductInfo... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                BaseEntry<ProductDetailInfo> result = api.fetchProductDetail(params[0].getGuid());
                return result;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Both error paths return null, which LoadingTask turns into its failure toast instead
            // of calling onSuccess.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ProductDetailInfo> result) {
            onDetailResult(result);
        }

        /**
         * Status "1" means success, and the payload goes straight to launch; any other status
         * shows the server's msg in a dialog and opens nothing.
         */
        public void onDetailResult(BaseEntry<ProductDetailInfo> data) {
            if (data.getStatus().equals("1")) {
                ProductDetailInfo detail = data.getData();
                ProductDetailActivity.launch(context, detail);
            } else {
                MessageUtil.showMessageDialog(context, data.getMsg());
            }
        }
    }

    /**
     * Inner class, so doInBackground can read detailInfo and a successful result can finish the
     * enclosing screen. The numeric id is sent as a string by appending "".
     */
    private class DeleteProductTask extends LoadingTask<Void, BaseEntry> {
        public DeleteProductTask(Context context, int messsgeStringId, int errorStringId) {
            super(context, messsgeStringId, errorStringId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                BaseEntry result = api.deletePriceProduct(detailInfo.getId() + "");
                return result;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            onDeleteResult(result);
        }

        /**
         * On status "1" the screen closes; otherwise the server message is shown and the screen
         * stays open, so the user can try again.
         */
        public void onDeleteResult(BaseEntry data) {
            if (data.getStatus().equals("1")) {
                ProductDetailActivity.this.finish();
            } else {
                MessageUtil.showMessageDialog(context, data.getMsg());
            }
        }
    }

    /**
     * Requests the opposite state: a current state of 1 sends 2, and any other value sends 1 (2 →
     * 1, 0 → 1). onToggleResult applies the same rule locally, so the local state only changes
     * once the server has accepted the change.
     */
    private class ShelvesToggleTask extends LoadingTask<Void, BaseEntry> {
        public ShelvesToggleTask(Context context, int messsgeStringId, int errorStringId) {
            super(context, messsgeStringId, errorStringId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                BaseEntry result = api.updateProductStatus(detailInfo.getId() + "", detailInfo.getState() == 1 ? 2 : 1);
                return result;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            onToggleResult(result);
        }

        /**
         * Flips detailInfo's state with the same 1↔2 rule that was used in the request, then
         * redraws the shelf button; on failure both the state and the button stay as they were.
         */
        public void onToggleResult(BaseEntry data) {
            if (data.getStatus().equals("1")) {
                detailInfo.setState(detailInfo.getState() == 1 ? 2 : 1);
                refreshShelvesState();
            } else {
                MessageUtil.showMessageDialog(context, data.getMsg());
            }
        }
    }

    /**
     * "tag_data" is the key onCreate reads back, so the two must stay in step. With
     * FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, it and every screen above
     * it are replaced rather than a second detail screen being stacked on top.
     */
    public static void launch(Context context, ProductDetailInfo detailInfo) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("tag_data", detailInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priceproduct_details);
        ultraViewPager = (UltraViewPager) findViewById(R.id.ultra_viewpager);
        noneLayout = findViewById(R.id.noneLayout);
        editLayout = findViewById(R.id.edit_layout);
        deleteLayout = findViewById(R.id.delete_layout);
        shelvesLayout = findViewById(R.id.shelves_layout);
        priceLayout = findViewById(R.id.price_layout);
        shareLayout = findViewById(R.id.share_layout);
        undercarriageView = findViewById(R.id.undercarriageView);

        moneyLabelView = (TextView) findViewById(R.id.moneyLabelView);
        productNameView = (TextView) findViewById(R.id.productNameView);
        priceMinView = (TextView) findViewById(R.id.priceMinView);
        priceMaxView = (TextView) findViewById(R.id.priceMaxView);
        priceSplitView = (TextView) findViewById(R.id.priceSplitView);
        categorysTextView = (TextView) findViewById(R.id.categorysTextView);
        tagsTextView = (TextView) findViewById(R.id.tagsTextView);
        describeView = (TextView) findViewById(R.id.describeView);
        shelvesTxt = (TextView) findViewById(R.id.shelves_txt);
        imgShelves = (ImageView) findViewById(R.id.img_shelves);

        priceListView = (NoScrollListview) findViewById(R.id.priceListView);
        productContentListView = (NoScrollListview) findViewById(R.id.productContentListView);
        recyclerView = (RecyclerView) findViewById(R.id.recycelerview);

        // Every later step dereferences detailInfo, so this screen must be started with a
        // "tag_data" extra, as launch provides.
        detailInfo = (ProductDetailInfo) getIntent().getSerializableExtra("tag_data");

        categorysTextView.setVisibility(View.VISIBLE);
        SpecTextHelper.setSpecText(ProductDetailActivity.this, detailInfo.getCategorys(), categorysTextView);

        // Each tag becomes "#text ", so tags "a" and "b" give "#a #b " with a trailing space. The
        // view is only made visible when there is at least one tag; otherwise it keeps its layout
        // default.
        if (detailInfo.getTags() != null && detailInfo.getTags().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (TagValue t : detailInfo.getTags()) {
                sb.append("#" + t.getText() + " ");
            }
            tagsTextView.setText(sb.toString());
            tagsTextView.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty covers both null and "", so either case hides the description entirely
        // instead of leaving a blank line.
        if (!TextUtils.isEmpty(detailInfo.getDescribe())) {
            describeView.setText(detailInfo.getDescribe());
        } else {
            describeView.setVisibility(View.GONE);
        }

        priceAdapter = new PriceAdapter(this);
        priceAdapter.setItems(detailInfo.getPrices());
        priceListView.setDividerHeight(1);
        priceListView.setAdapter(priceAdapter);

        // Tag chips appear only when there is exactly one price entry and that entry has tags;
        // with zero prices or with two or more, recyclerView gets no adapter.
        if (detailInfo.getPrices() != null && detailInfo.getPrices().size() == 1) {
            if (detailInfo.getPrices().get(0) != null) {
                if (detailInfo.getPrices().get(0).getTagsList() != null && detailInfo.getPrices().get(0).getTagsList().size() > 0) {
                    RecyclerLayoutHelper.setupFlexLayout(this, recyclerView);
                    tagAdapter = new PriceTagAdapter2(this, null);
                    tagAdapter.setTags(detailInfo.getPrices().get(0).getTagsList());
                    recyclerView.setAdapter(tagAdapter);
                }
            }
        }
        // the empty hint also shows for a single type-1 item without content
        if (detailInfo.getProductContentList() == null || detailInfo.getProductContentList().size() == 0) {
            noneLayout.setVisibility(View.VISIBLE);
        } else {
            // Two or more items always hide the hint, even if their text is empty; only the
            // single-item case looks at the type and content.
            if (detailInfo.getProductContentList().size() != 1 || detailInfo.getProductContentList().get(0).getType() != 1 || !TextUtils.isEmpty(detailInfo.getProductContentList().get(0).getContent())) {
                noneLayout.setVisibility(View.GONE);
            } else {
                noneLayout.setVisibility(View.VISIBLE);
            }
        }
        contentAdapter = new ProductContentAdapter(this);
        contentAdapter.setItems(detailInfo.getProductContentList());
        productContentListView.setDividerHeight(0);
        productContentListView.setAdapter(contentAdapter);

        productNameView.setText(detailInfo.getName());
        ScreenPriceProductView.setPriceRange(detailInfo.getMinPrice(), detailInfo.getMaxPrice(), priceMinView, priceSplitView, priceMaxView);

        // Both calls depend on detailInfo having been assigned above; refreshShelvesState sets the
        // first shelf label and icon from the loaded state.
        initPreviewPager();
        refreshShelvesState();

        WebApplication.getInstance().getSetting("productdetail").replace("{pGuid}", detailInfo.getGuid());

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen loads the product again by its guid instead of receiving this
                // detailInfo.
                EditPriceProductActivity.loadProduct(ProductDetailActivity.this, detailInfo.getGuid());
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting happens only after the user confirms in a MessageDialog; the second
                // listener just closes the dialog.
                final MessageDialog dialog = new MessageDialog(ProductDetailActivity.this);
                dialog.setButtons("提示", "确定删除？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed before the task starts, and each confirmed
                        // delete uses a new cached thread pool.
                        DeleteProductTask task = new DeleteProductTask(ProductDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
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
            public void onClick(View v) {
                final MessageDialog dialog = new MessageDialog(ProductDetailActivity.this);
                // The prompt follows the current state: state 2 asks "确认下架吗？" and any other state
                // asks "确认上架吗？", matching the label set by refreshShelvesState.
                dialog.setButtons("提示", "确认" + (detailInfo.getState() == 2 ? "下架" : "上架") + "吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ShelvesToggleTask task = new ShelvesToggleTask(ProductDetailActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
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

        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click from the current detailInfo, so it reflects
                // any state change made by the shelf toggle.
                ProductMenuPopup menuPopup = new ProductMenuPopup(ProductDetailActivity.this, detailInfo, false, getSupportFragmentManager());
                if (!menuPopup.isShowing()) {
                    menuPopup.showPopup();
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceProductShareActivity.shareProduct(ProductDetailActivity.this, detailInfo);
            }
        });
        // Paired with the unregister in onDestroy; without that, a finished screen would stay
        // registered and keep receiving NoExistEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Guarantees at least one page: a null or empty preview list is replaced by a single entry
     * taken from the "unimg" setting, so the pager and its indicator never start empty.
     */
    private void initPreviewPager() {
        ArrayList<String> previewList = detailInfo.getPreviewList();
        if (previewList == null) {
            previewList = new ArrayList<String>();
        }
        if (previewList.size() == 0) {
            previewList.add(WebApplication.getInstance().getSetting("unimg"));
        }
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(false, previewList);
        ultraViewPager.setAdapter(adapter);
        ultraViewPager.initIndicator();

        // Converts 10 dp to pixels for the indicator's bottom margin; at a density of 2.0 this is
        // 20 px. The radius below uses the same conversion for 3 dp.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // indicator style
        ultraViewPager.getIndicator().setMargin(0, 0, 0, margin)
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getResources().getColor(R.color.maincolor))
                .setNormalColor(getResources().getColor(R.color.colorcdcdcd))
                .setRadius(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics())));

        // Reads the display width in pixels, using getSize on API 13 and above and the older
        // getWidth call below that.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth(); // deprecated
        }

        // The minimum height equals the screen width, and with item ratio and ratio both 1.0 the
        // pager is square: a 1080 px wide screen gives a pager at least 1080 px tall.
        ultraViewPager.setMinimumHeight(width);
        ultraViewPager.setItemRatio(1.0d);
        ultraViewPager.setRatio(1.0f);
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ultraViewPager.getIndicator().build();
        // Pages loop endlessly and advance automatically every 2000 ms.
        ultraViewPager.setInfiniteLoop(true);
        ultraViewPager.setAutoScroll(2000);
    }

    /**
     * State 2 shows the "下架" label with the download icon and hides undercarriageView; any other
     * state shows "上架" with the upload icon and shows undercarriageView. It runs from onCreate and
     * after each successful toggle.
     */
    private void refreshShelvesState() {
        if (detailInfo.getState() == 2) {
            undercarriageView.setVisibility(View.GONE);
            shelvesTxt.setText("下架");
            imgShelves.setImageResource(R.drawable.cq_download);
        } else {
            undercarriageView.setVisibility(View.VISIBLE);
            shelvesTxt.setText("上架");
            imgShelves.setImageResource(R.drawable.cq_upload);
        }
    }

    /**
     * Delivered on the main thread because it builds and shows a dialog. The confirm button
     * finishes the screen, and no second button listener is given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoExistEvent(NoExistEvent event) {
        System.out.println("onNoExistEvent");
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setButtons("提示", "商品不存在", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        dialog.show();
    }

    /**
     * Each page object is the inflated layout itself: instantiateItem returns it, isViewFromObject
     * compares by identity, and destroyItem removes that same layout from the container.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        private boolean loop;
        private ArrayList<String> previewUrls;

        public PreviewPagerAdapter(boolean loop, ArrayList<String> previewUrls) {
            this.loop = loop;
            this.previewUrls = previewUrls;
        }

        @Override
        public int getCount() {
            return previewUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand, which is why
            // destroyItem has to remove it again.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_productdetail_preview, null);

            ImageView imageView = layout.findViewById(R.id.mainImageView);
            // Picasso is only asked to load a non-empty URL; an empty one leaves the image at its
            // layout default.
            if (!TextUtils.isEmpty(previewUrls.get(position))) {
                Picasso.get().load(previewUrls.get(position)).into(imageView);
            }
            container.addView(layout);

            // 点击事件
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

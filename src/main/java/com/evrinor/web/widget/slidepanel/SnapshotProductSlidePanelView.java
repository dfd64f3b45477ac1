/*
 * Shows one product snapshot inside a sliding-up panel: cover image, name, category, price range,
 * SKU tags, a content list and a foldable parameter list. initView inflates the layout, wires
 * adapters and click handlers, and keeps a sticky header following the scroll. setInfo fills every
 * part from one SnapshotProductDetailInfo and stores the product and parameter lists that the
 * cover click and the fold toggle later read. The close views collapse the panel only after
 * setSlidingUpPanelLayout has supplied one.
 */
package com.evrinor.web.widget.slidepanel;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.PriceTagAdapter2;
import cn.com.a.a.a.pricelist.ProductContentAdapter;
import cn.com.a.a.a.pricelist.ProductContentAdapter2;
import cn.com.common.lib.adapter.snapshot.SnapshotPriceAdapter;
import com.evrinor.web.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.NumberFormatUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.model.ResponseModel.priceproduct.ContentInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotPriceInPriceInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotPriceInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotProductDetailInfo;
import com.evrinor.web.widget.ObservableScrollView;
import com.evrinor.web.widget.listview.NoCacheListView;

import java.util.ArrayList;

public class SnapshotProductSlidePanelView extends LinearLayout implements View.OnClickListener {

    private ObservableScrollView scrollView;
    private View stickyLayout;
    private View placeholder;
    private ImageView coverView;

    private View noneLayout;
    private TextView productNameView;
    private TextView categoryNameView;
    private TextView describeView;
    private TextView moneyScopeView;

    private NoCacheListView priceListView;
    private NoCacheListView productContentListView;
    private NoCacheListView parametersListView;

    private View parametersTopLabelView;
    private View parametersBottomLabelView;

    private View openCloseLayout;
    private TextView openCloseView;
    private ImageView openCloseIconView;

    private View closeDownView;
    private View closeView;

    private SnapshotPriceAdapter priceAdapter;
    private ProductContentAdapter productContentAdapter;
    private ProductContentAdapter2 parametersAdapter;

    private SnapshotProductDetailInfo productDetail;

    private RecyclerView tagRecyclerView;
    private PriceTagAdapter2 skuTagAdapter;

    private SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * fullParameters is the product's own list. limitedParameters holds at most 8 rows, counting
     * each section title and each item as one row.
     */
    private ArrayList<ContentInfo> fullParameters;
    private ArrayList<ContentInfo> limitedParameters;

    public SnapshotProductSlidePanelView(Context context) {
        super(context);

        initView(context);
    }

    public SnapshotProductSlidePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SnapshotProductSlidePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.widget_snapshotproduct_slidingview, this);
        scrollView = (ObservableScrollView) findViewById(R.id.panelScrollView);
        stickyLayout = findViewById(R.id.stickyLayout);
        placeholder = findViewById(R.id.placeholder);
        coverView = (ImageView) findViewById(R.id.coverView);

        // Runs after every layout pass, so the placeholder keeps the sticky layout's height and
        // the sticky position is recomputed when sizes change.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = placeholder.getLayoutParams();
                // Set only when the height changed: setting it again asks for another layout,
                // which calls this listener again without end.
                if (params.height != stickyLayout.getHeight()) {
                    params.height = stickyLayout.getHeight();
                    placeholder.setLayoutParams(params);
                }
                // With the placeholder at top 600 and height 200, a scrollY of 500 gives 360, so
                // the sticky view stays at 600. A scrollY of 800 gives 660, so it moves down with
                // the scroll.
                stickyLayout.setTranslationY(Math.max(placeholder.getTop(),scrollView.getScrollY() - (int)(placeholder.getHeight() * 0.7)));
            }
        });

        scrollView.setCallbacks(new ObservableScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int scrollY) {
                System.out.println("onScrollChanged scrollY：" + scrollY);
                // Same formula as the layout listener, so scrolling and relayout put the sticky
                // view in the same place.
                stickyLayout.setTranslationY(Math.max(placeholder.getTop(), scrollY - (int)(placeholder.getHeight() * 0.7)));
            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onTouchDown() {

            }
        });

        noneLayout = findViewById(R.id.noneLayout);
        productNameView = (TextView) findViewById(R.id.productNameView);
        categoryNameView = (TextView) findViewById(R.id.categoryNameView);
        describeView = (TextView) findViewById(R.id.describeView);
        moneyScopeView = (TextView) findViewById(R.id.moneyScopeView);

        priceListView = (NoCacheListView) findViewById(R.id.priceListView);
        productContentListView = (NoCacheListView) findViewById(R.id.productContentListView);
        parametersListView = (NoCacheListView) findViewById(R.id.parametersListView);
        tagRecyclerView = (RecyclerView) findViewById(R.id.recycelerview);

        parametersTopLabelView = findViewById(R.id.parametersTopLabelView);
        parametersBottomLabelView = findViewById(R.id.parametersBottomLabelView);

        closeDownView = findViewById(R.id.closeDownView);
        closeView = findViewById(R.id.closeView);

        openCloseLayout = findViewById(R.id.openCloseLayout);
        openCloseView = (TextView) findViewById(R.id.openCloseView);
        openCloseIconView = (ImageView) findViewById(R.id.openCloseIconView);

        closeDownView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        priceAdapter = new SnapshotPriceAdapter(getContext());
        priceListView.setAdapter2(priceAdapter);

        parametersAdapter = new ProductContentAdapter2(getContext());
        parametersListView.setAdapter2(parametersAdapter);

        productContentAdapter = new ProductContentAdapter(getContext());
        productContentListView.setAdapter2(productContentAdapter);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE) ;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Display width in pixels, used as the cover's minimum height.
        int width = 0;
        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            width = point.x;
        }else {
            width = wm.getDefaultDisplay().getWidth();
        }
        coverView.setMinimumHeight(width);
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setInfo has stored a product.
                if(productDetail != null) {
                    WebApplication.getInstance().showImagePreview(getContext(), productDetail.getCover());
                }
            }
        });
        openCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the only fold state, and setInfo resets it to the folded
                // label. Unfolding shows fullParameters; folding goes back to limitedParameters.
                if(openCloseView.getText().toString().equals("展开")) {
                    openCloseView.setText("缩起");
                    openCloseIconView.setSelected(true);
                    parametersAdapter.setItems(fullParameters);
                } else {
                    openCloseView.setText("展开");
                    openCloseIconView.setSelected(false);
                    parametersAdapter.setItems(limitedParameters);
                    // Delayed by 50 ms so the scroll target is read after the shorter list has had
                    // a chance to lay out again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, parametersListView.getBottom());
                        }
                    }, 50);
                }
            }
        });
    }

    public void setInfo(SnapshotProductDetailInfo productInfo){
        this.productDetail = productInfo;
        // Posted, so the scroll happens after the views below are refilled.
        scrollToTop();
        openCloseView.setText("展开");
        openCloseIconView.setSelected(false);
        productNameView.setText(productInfo.getName());
        // -1 marks "no price seen yet". Prices 80 and 120 give min 80 and max 120, so the text is
        // "¥ " plus formatted 80, then "-" plus formatted 120. A single price 80 shows only the
        // first part.
        double min = -1;
        double max = -1;
        priceAdapter.setList(productInfo.getPrices());
        if(productInfo.getPrices() != null && productInfo.getPrices().size() > 0) {
            for (SnapshotPriceInfo dto : productInfo.getPrices()) {
                if(dto.getPrices() != null && dto.getPrices().size() > 0) {
                    for (SnapshotPriceInPriceInfo child : dto.getPrices()) {
                        if(min == -1 || child.getPrice() < min){
                            min = child.getPrice();
                        }
                        if(child.getPrice() > max){
                            max = child.getPrice();
                        }
                    }
                }
            }
            StringBuilder sbPrice = new StringBuilder();
            // A lowest price of 0 replaces the ¥ amount with the inquiry label; a higher max is
            // still appended after it.
            if(min == 0){
                sbPrice.append("询价");
            }else {
                sbPrice.append("¥ " + NumberFormatUtil.formatDecimal(min));
            }
            if(max > 0 && max != min){
                sbPrice.append("-" + NumberFormatUtil.formatDecimal(max));
            }
            moneyScopeView.setText(sbPrice);
            // Restyles the first character, the ¥ sign, which the text starts with whenever min is
            // above zero.
            if(min > 0) {
                WebApplication.getInstance().setTextSizeSpan(moneyScopeView, 0, 1, 12, true);
            }
        }else{
            // With no price groups at all, only the inquiry label is shown.
            moneyScopeView.setText("询价");
        }

        if(productInfo.getParametersList() != null && productInfo.getParametersList() != null && productInfo.getParametersList().size() > 0) {
            fullParameters = productInfo.getParametersList();
            limitedParameters = new ArrayList<>();
            // Rows taken so far; reaching 8 stops the loop in both truncating branches.
            int count = 0;
            for (ContentInfo dto : fullParameters) {
                int temp = 0;

                if (!TextUtils.isEmpty(dto.getSection())) {
                    temp = 1;

                    // A titled section arriving when 7 rows are used adds its title alone, with no
                    // items, and ends the list.
                    if (count + temp == 8) {
                        ContentInfo tempDto = new ContentInfo();
                        tempDto.setSection(dto.getSection());
                        count = 8;
                        limitedParameters.add(tempDto);
                        break;
                    }
                }

                // A section that fits is added as the same object. Count 2 with a titled section
                // of 3 items gives 6.
                if ((count + temp + dto.getItems().size()) <= 8) {
                    limitedParameters.add(dto);
                    count = count + temp + dto.getItems().size();
                } else {
                    ArrayList tempChildren = new ArrayList();
                    // Caps the items taken from the section that overflows, then stops; the
                    // cap is the rows left after the running count and this section's title.
                    for (int i = 0; i < (8 - count - temp) && i < dto.getItems().size(); i++) {
                        tempChildren.add(dto.getItems().get(i));
                    }
                    ContentInfo tempDto = new ContentInfo();
                    tempDto.setSection(dto.getSection());
                    tempDto.setItems(tempChildren);
                    count = 8;
                    limitedParameters.add(tempDto);
                    break;
                }
            }
            // When count stays below 8, no section was cut and the limited list already equals the
            // full one. Reaching exactly 8 also shows the toggle.
            if (count < 8) {
                openCloseLayout.setVisibility(View.GONE);
            } else {
                openCloseLayout.setVisibility(View.VISIBLE);
            }
            parametersTopLabelView.setVisibility(View.VISIBLE);
            parametersBottomLabelView.setVisibility(View.VISIBLE);
            parametersAdapter.setItems(limitedParameters);
        }else{
            parametersTopLabelView.setVisibility(View.GONE);
            parametersBottomLabelView.setVisibility(View.GONE);
            openCloseLayout.setVisibility(View.GONE);
            // Cleared with an empty list so the previous product's parameters do not remain.
            parametersAdapter.setItems(new ArrayList<ContentInfo>());
        }

        // The content list is passed as given, with no null check.
        productContentAdapter.setItems(productInfo.getProductContentList());

        if (!TextUtils.isEmpty(productInfo.getDescribe())) {
            describeView.setText(productInfo.getDescribe());
            describeView.setVisibility(VISIBLE);
        }else{
            // The description view is hidden here and shown again when a later product has a
            // description.
            describeView.setVisibility(GONE);
        }

        // The empty placeholder shows when the content list is null or empty, or holds a single
        // type-1 entry whose content is empty.
        if(productInfo.getProductContentList() != null && productInfo.getProductContentList().size() != 0
                && !(productInfo.getProductContentList().size() == 1 && productInfo.getProductContentList().get(0).getType() == 1
                && TextUtils.isEmpty(productInfo.getProductContentList().get(0).getContent()))){
            noneLayout.setVisibility(GONE);
        } else {
            noneLayout.setVisibility(VISIBLE);
        }

        // One fixed cover address is loaded as it stands; any other address gets a suffix appended
        // before loading.
        Picasso.get().load(productInfo.getCover().equals("http://cdn.example:6612/StaticFilesFolder/temp_content//MP/pronoimg640.png") ? productInfo.getCover() : productInfo.getCover() + "_hs3w640").into(coverView);
        categoryNameView.setText(productInfo.getCategory());

        // Tags show only when there is exactly one price group and it has tags; a new adapter is
        // built on each call.
        if (productInfo.getPrices() != null && productInfo.getPrices().size() == 1 && productInfo.getPrices().get(0) != null
                && productInfo.getPrices().get(0).getSkuTagsList() != null && productInfo.getPrices().get(0).getSkuTagsList().size() > 0 ){
            RecyclerLayoutHelper.setupFlexLayout(getContext(), tagRecyclerView);
            skuTagAdapter = new PriceTagAdapter2(getContext(),null);
            skuTagAdapter.setTags(productInfo.getPrices().get(0).getSkuTagsList());
            tagRecyclerView.setAdapter(skuTagAdapter);
            tagRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tagRecyclerView.setVisibility(View.GONE);
        }
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingUpPanelLayout;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingUpPanelLayout) {
        this.slidingUpPanelLayout = slidingUpPanelLayout;
    }

    @Override
    public void onClick(View v) {
        // Both close views do the same thing: reset the scroll, then collapse the panel.
        if ((v.getId() == R.id.closeDownView) || v.getId() == R.id.closeView) {
            if (slidingUpPanelLayout != null) {
                scrollToTop();
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    private void scrollToTop(){
        // Posted to the scroll view's queue, so it runs after pending layout rather than during
        // the caller.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
            }
        });

    }

}

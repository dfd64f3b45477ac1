/*
 * A price-product list for one category. It shows the category name and the price type and filters
 * its recycler list by both guids. Header taps become `EventBus` events: price-type selection and
 * category search. Share opens the share screen, and close hides the panel. Hiding with `GONE` by
 * any means also clears the stored current category. `setCategory` must be called before share
 * does anything, and `setCategoryWithLoading` needs a non-null category.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.priceproduct.SharePriceProductTransparentActivity;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.inputview.ShowPriceTypeEvent;
import com.evrinor.web.model.event.priceproduct.SelPriceProductCategoryEvent;
import com.evrinor.web.widget.inputview.recyclerview.ProductSkuMergeRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class PriceProductView extends LinearLayout {

    private View priceLayout;
    private View searchPriceProductView;
    private View closeView;
    private TextView categoryNameView;
    private TextView priceTypeView;
    private View shareView;
    private ProductSkuMergeRecyclerView priceProductListView;
    /**
     * The category currently shown; it stays null until `setCategory` runs, and search and share
     * read it.
     */
    CategoryInfo categoryInfo;
    private FloatDeleteView floatDeleteView;
    /**
     * Loaded from storage on each `setCategoryWithLoading` call, and falls back to the "all types"
     * item when none is stored.
     */
    PriceTypeInfo priceType;
    public PriceProductView(Context context) {
        super(context);

        initView(context);
    }

    public PriceProductView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public PriceProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.evrinor.web.R.layout.inputview_priceproductlistview, this);

        priceLayout = findViewById(com.evrinor.web.R.id.priceLayout);
        searchPriceProductView = findViewById(com.evrinor.web.R.id.searchPriceProductView);
        closeView = findViewById(com.evrinor.web.R.id.closeView);
        categoryNameView = (TextView) findViewById(com.evrinor.web.R.id.categoryNameView);
        priceTypeView = (TextView) findViewById(com.evrinor.web.R.id.priceTypeView);
        shareView = findViewById(com.evrinor.web.R.id.shareView);
        priceProductListView = (ProductSkuMergeRecyclerView) findViewById(com.evrinor.web.R.id.priceProductListView);
        floatDeleteView = (FloatDeleteView) findViewById(com.evrinor.web.R.id.floatDeleteView);
        priceProductListView.setListPaddingBottomDp(60);
        //报价单选择价格类
        priceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the event; whatever subscribes shows the price-type choice.
                EventBus.getDefault().post(new ShowPriceTypeEvent());
            }
        });
        //搜索
        searchPriceProductView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current category, which may still be null, for the search screen,
                // then posts it in a selection event.
                ActivityUtils.setSearchCategory(getContext(), categoryInfo);
                SelPriceProductCategoryEvent event = new SelPriceProductCategoryEvent();
                event.setCategoryInfo(categoryInfo);
                EventBus.getDefault().post(event);
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(categoryInfo!=null){
                    SharePriceProductTransparentActivity.start(getContext(),categoryInfo,null);
                }

            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden `setVisibility`, so closing also clears the stored
                // category.
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Whenever the panel is set to `GONE`, here or from outside, the stored current category is
     * cleared. `INVISIBLE` leaves it in place.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == GONE) {
            //清除
            ActivityUtils.setCurrentCategory(getContext(), (CategoryInfo) null);
        }
    }

    public void setCategory(CategoryInfo category) {

    setCategoryWithLoading(category,true);

    }
    /**
     * `category` must be non-null, since its name and guid are read directly. With no stored price
     * type, the "all types" item is used, so the filter always gets a price-type guid. `showLogo`
     * only controls the list's loading indicator.
     */
    public void setCategoryWithLoading(final CategoryInfo category,Boolean showLogo) {
        categoryInfo = category;
        priceType = ActivityUtils.getPriceType(getContext());
        categoryNameView.setText(categoryInfo.getName());
        if(priceType==null)
            priceType = PriceTypeInfo.initAllTypeItem();
        priceTypeView.setText(priceType.getName());
        priceProductListView.setLoadingShowLogo(showLogo);

        priceProductListView.filterByCategory(category.getGuid(), priceType.getGuid());

    }

    /**
     * Forwards the keyboard service to the float delete view, which needs it to act on the input.
     */
    public void setInputService(InputMethodService service) {
        floatDeleteView.setInputService(service);
    }

    public void setFloatDeleteViewVisibility(int visibility) {
        floatDeleteView.setVisibility(visibility);
    }
}

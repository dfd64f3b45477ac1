/*
 * Shows a read-only search bar with category and price type labels above a product list, and runs
 * product searches for an input method. searchProducts records the keyword and category, saves the
 * keyword, updates the labels and asks the list to search. setPriceType repeats that search with
 * the stored keyword and category and a new price type guid. Tapping the price type area posts a
 * ShowPriceTypeEvent so another component can offer a choice, while the search bar, cancel and
 * clean views run listeners the owner supplies. The sliding panel is only stored here for the
 * owner to read back.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.inputview.ShowPriceTypeEvent;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewPriceProductSearchListView;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索商品页面
 */
public class SearchPriceProductView extends LinearLayout {
    private SlidingUpPanelLayout slidingPanel;
    private View searchLayout;
    private TextView categoryText;
    private TextView priceTypeText;
    private TextView editText;
    private View cancelSearchView;
    private InputViewPriceProductSearchListView priceProductListView;
    private CategoryInfo categoryInfo;
    /**
     * Last non-null price type given to setPriceType, which is then sent with the event when the
     * price type area is tapped.
     */
    private PriceTypeInfo priceTypeInfo;

    /**
     * Together with categoryInfo, holds the last search so that setPriceType can rerun it with
     * another price type guid.
     */
    private String keyword;
    private View priceTypeLayout;

    public SearchPriceProductView(Context context) {
        super(context);
        initView(context);
    }

    public SearchPriceProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchPriceProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private FloatDeleteView floatDeleteView;
    private View cleanView;

    private void initView(Context context) {
        inflate(context, R.layout.inputview_search_priceproductlistview, this);
        searchLayout = findViewById(R.id.searchLayout);
        categoryText = (TextView) findViewById(R.id.categoryView);
        priceTypeText = (TextView) findViewById(R.id.priceTypeView);
        editText = (TextView) findViewById(R.id.editView);
        cancelSearchView = findViewById(R.id.cancelSearchView);
        priceProductListView = (InputViewPriceProductSearchListView) findViewById(R.id.searchPriceProductListView);
        floatDeleteView = (FloatDeleteView) findViewById(R.id.floatDeleteView);
        priceTypeLayout = findViewById(R.id.priceTypeLayout);
        cleanView = findViewById(R.id.cleanView);

        priceProductListView.setListPaddingBottomDp(60);

        // The event carries the current price type, which stays null until setPriceType has
        // received one, and asks the receiver not to show its record item.
        priceTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPriceTypeEvent event = new ShowPriceTypeEvent();
                event.setShowRecordItem(false);
                event.setPriceTypeInfo(priceTypeInfo);
                EventBus.getDefault().post(event);
            }
        });
    }

    public void setOnEditLayoutClickListner(OnClickListener listener) {
        searchLayout.setOnClickListener(listener);
    }

    public void setOnCancelSearchClickListner(OnClickListener listener) {
        cancelSearchView.setOnClickListener(listener);
    }

    public void setCleanClickListener(OnClickListener listener) {
        cleanView.setOnClickListener(listener);
    }

    /**
     * Runs whatever listener was set through setOnEditLayoutClickListner, as if the search bar had
     * been tapped.
     */
    public void triggerSearchClick() {
        searchLayout.performClick();
    }


    public void setSearchText(String text) {
        editText.setText(text);
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingPanel;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingPanel) {
        this.slidingPanel = slidingPanel;
    }

    /**
     * 输入法下的搜索：更新搜索关键字并刷新商品列表
     */
    public void searchProducts(final String keyword, CategoryInfo categoryInfo, String priceTypeGuid) {
        // When the preference read by readPreference is non-empty, the search bar is hidden while
        // the search runs. The load listener set below makes it visible again once the list
        // reports loaded data.
        if (!TextUtils.isEmpty(ActivityUtils.readPreference(getContext()))) {
            searchLayout.setVisibility(GONE);
        }
        this.keyword = keyword;
        this.categoryInfo = categoryInfo;

        // A leaf category (no children) that has a parent name gets a parent prefix: parent
        // "Drinks" and name "Tea" give "Drinks | Tea". A category with children shows only its
        // name. With a null category the label keeps its previous text.
        String categoryName = "";
        if (categoryInfo != null) {
            if ((categoryInfo.getChildrens() == null || categoryInfo.getChildrens().size() == 0) && !TextUtils.isEmpty(categoryInfo.getParentName())) {
                categoryName = categoryInfo.getParentName() + " | ";
            }
            categoryName = categoryName + categoryInfo.getName();
            categoryText.setText(categoryName);
        }

        ActivityUtils.saveSearchKeyword(getContext(), keyword);
        setSearchText(keyword);

        priceProductListView.setOnListener(new InputViewPriceProductSearchListView.OnDataLoadListener() {
            @Override
            public void onDataLoad() {
                searchLayout.setVisibility(VISIBLE);
            }
        });
        // A null category is searched with an empty category guid.
        priceProductListView.search(keyword, categoryInfo != null ? categoryInfo.getGuid() : "", priceTypeGuid);
    }

    public void setPriceType(PriceTypeInfo priceTypeInfo) {
        // A null price type is ignored, so nothing is stored, shown or searched.
        if (priceTypeInfo != null) {
            this.priceTypeInfo = priceTypeInfo;

            priceTypeText.setText(priceTypeInfo.getName());
            // Before any searchProducts call the stored keyword and category are both null, so
            // this search then runs with a null keyword and an empty category guid.
            searchProducts(this.keyword, this.categoryInfo, priceTypeInfo.getGuid());
        }
    }

    public void setInputService(InputMethodService inputService) {
        floatDeleteView.setInputService(inputService);
    }

    public void setFloatDeleteViewVisibility(int visibility) {
        floatDeleteView.setVisibility(visibility);
    }
}

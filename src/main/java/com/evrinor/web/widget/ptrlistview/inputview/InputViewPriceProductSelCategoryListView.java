/*
 * Shows the price-product category list and restores its saved scroll position. requestData waits
 * briefly, reads a count into categoryCount and then fetches the categories. onDataLoaded uses
 * that count to decide between showing the result as is and appending an extra entry. Scroll
 * changes are persisted through ActivityUtils for the next load.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.common.adapter.price.CategoryAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

import java.util.ArrayList;

public class InputViewPriceProductSelCategoryListView extends InputViewBaseListView<CategoryInfo> {
    public InputViewPriceProductSelCategoryListView(Context context) {
        super(context);
    }

    public InputViewPriceProductSelCategoryListView(Context context,
                                               AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewPriceProductSelCategoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // No dividers, and 60 dp of bottom padding on the list.
        listView.setDividerHeight(0);
        setListPaddingBottomDp(60);
    }

    @Override
    protected void onScrollPositionChanged(int pos, int off) {
        super.onScrollPositionChanged(pos, off);
        // Stored after the base handling so that onDataLoaded can restore it on the next load.
        ActivityUtils.saveCategoryScrollPosition(getContext(),pos,off);
    }

    @Override
    protected ListBaseAdapter<CategoryInfo> getAdapter() {
        return new CategoryAdapter(getContext());
    }

    /**
     * Only a successful count request sets this; after a failed one it keeps its previous value,
     * starting from 0.
     */
    int categoryCount = 0;
    ModelPermissionInfo permissionInfo = null;

    @Override
    protected BaseEntry<ArrayList<CategoryInfo>> requestData() {
        new ApiInitializerImpl();
        PriceProductApi priceInterface = new com.evrinor.web.api.impl.PriceProductApi();
        try {
            // The half-second pause delays both requests on every load.
            Thread.sleep(500);

            BaseEntry<Integer> countEntry = priceInterface.getCount();
            if (countEntry.getStatus().equals("1")) {
                categoryCount = countEntry.getData();
            }
            BaseEntry<ArrayList<CategoryInfo>> result = priceInterface.fetchCategories();
            return result;

        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showNotOpenTip(){
        // Puts a fixed notice in the empty view, shows the flipper's second child and hides
        // nullDataClickView.
        emptyView.setText("暂未开通报价功能");
        viewFlipper.setDisplayedChild(1);
        nullDataClickView.setVisibility(GONE);
    }

    @Override
    protected void onDataLoaded(BaseEntry<ArrayList<CategoryInfo>> result) {
        if (result.getStatus().equals("1")) {
            // The extra entry is skipped only when the list is empty and the count is 0. An empty
            // list with a count of 5 still shows the extra item with guid "-1", appended last.
            if(result.getData().size() == 0 && categoryCount == 0) {
                setDefaultDatas(result.getData());
            }else {
                CategoryInfo unGroupItem = new CategoryInfo();
                unGroupItem.setName("未分类");
                unGroupItem.setGuid("-1");
                result.getData().add(unGroupItem);
                setDefaultDatas(result.getData());
                // Scroll is restored only when showLoading is set in the base class.
                if(showLoading){
                    listView.setSelectionFromTop(ActivityUtils.getCategoryScrollPosition(getContext()),ActivityUtils.getCategoryScrollOffset(getContext()));
                }
            }
        } else {
            // A non-"1" status shows the message as a toast and leaves the list data unchanged.
            MessageUtil.showShortToast(getContext(), result.getMsg());
        }
    }
}

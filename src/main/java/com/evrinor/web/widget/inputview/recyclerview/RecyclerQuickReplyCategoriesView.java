/*
 * Shows a horizontal row of quick-reply categories with a default entry always placed first.
 * fetchData loads the category list. onLoadResult puts the default entry at the front and marks
 * the remembered selection as checked, then passes the list to the base class. When loading fails,
 * showLoadError leaves a list holding only the default entry. Which entry ends up checked depends
 * on selectedCategory: the default entry when it is null, otherwise the loaded item with the same
 * guid.
 */
package com.evrinor.web.widget.inputview.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.com.talrolor.lib.adapter.quickreply.QuickReplyCategoryAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;

import java.util.ArrayList;

public class RecyclerQuickReplyCategoriesView extends InputViewBaseRecyclerView<CategoryInfo, QuickReplyCategoryAdapter.CategoryViewHolder> {
    /**
     * When set, its guid is matched against the loaded items to mark one as checked. When null,
     * the default entry is checked instead.
     */
    private CategoryInfo selectedCategory;

    public RecyclerQuickReplyCategoriesView(Context context) {
        super(context);
    }

    public RecyclerQuickReplyCategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerQuickReplyCategoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Works only because getAdapter always builds a QuickReplyCategoryAdapter, which this cast
     * relies on.
     */
    public void setOnSelectListner(QuickReplyCategoryAdapter.OnSelectListener listner){
        ((QuickReplyCategoryAdapter)adapter).setOnSelectListener(listner);
    }
    public ArrayList<CategoryInfo> getDatas() {
        return adapter.getDatas();
    }

    public int getDataSize() {
        return adapter.getItemCount();
    }

    @Override
    protected QuickReplyCategoryAdapter getAdapter() {
        return new QuickReplyCategoryAdapter(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected BaseEntry<ArrayList<CategoryInfo>> fetchData() {
        // A new API object is made on each load. Any thrown error is printed and null is returned
        // instead of a result.
        QuickReplySortApi quickReplySortApi = new QuickReplySortApiImpl();
        try {
            return quickReplySortApi.getCategoryList();
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onLoadResult(BaseEntry<ArrayList<CategoryInfo>> result) {
        // Only a status of "1" gets the default entry and the checked marks. Any other status goes
        // straight to the base handler unchanged.
        if(result.getStatus().equals("1")){
            if(result.getData() == null){
                // A missing data list is replaced by an empty one so the default entry can still
                // be inserted.
                result.setData(new ArrayList<CategoryInfo>());
            }
            // The default goes to index 0, so two loaded categories become three items with the
            // default first.
            result.getData().add(0, createDefaultCategory());
            if(result.getData().size() > 0 && selectedCategory != null){
                // Stops at the first guid match, so this loop marks at most one item as checked.
                for (CategoryInfo info : result.getData()) {
                    if(info.getGuid().equals(selectedCategory.getGuid())) {
                        info.setChecked(true);
                        break;
                    }
                }
            }
            setDefaultDatas(result.getData());
        }
        // Runs after the list has been adjusted, so the base class sees the default entry and the
        // checked marks.
        super.onLoadResult(result);
    }

    @Override
    protected void executeLoad(boolean isRefresh) {
        super.executeLoad(isRefresh);
        // Switches the flipper to its first child after the base load has been started.
        viewFlipper.setDisplayedChild(0);
    }

    @Override
    protected void showLoadError() {
        // Replaces the base error handling without calling it. The row falls back to the default
        // entry alone, checked when nothing is selected.
        ArrayList<CategoryInfo> categoryInfos = new ArrayList<>();
        categoryInfos.add(createDefaultCategory());
        setDefaultDatas(categoryInfos);
    }

    /**
     * The default entry is checked only when there is no selection. Otherwise checking is left to
     * the guid match in onLoadResult.
     */
    private CategoryInfo createDefaultCategory(){
        CategoryInfo defaultCategory = new CategoryInfo();
        defaultCategory.setGuid("");
        if(selectedCategory == null) {
            defaultCategory.setChecked(true);
        }
        return defaultCategory;
    }
}

/*
 * Shows quick-reply categories in a horizontal strip and loads them with the base class's task.
 * After a status "1" load, onLoadResult checks the first category, or the one matching
 * selectedGuid when the new list matches the cached one. It then calls the adapter's select
 * listener, caches the list and binds it. executeLoad switches back to the list child straight
 * after starting the load, so the current rows stay visible while loading.
 */
package com.evrinor.web.widget.inputview.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.talrolor.lib.adapter.quickreply.QuickReplyCategoryAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;

import java.util.ArrayList;

public class RecyclerQuickReplyCategoriesMngView extends InputViewBaseRecyclerView<CategoryInfo, QuickReplyCategoryAdapter.CategoryViewHolder> {
    /**
     * Holds the list from the last successful non-empty load, which the next load is compared with
     * position by position.
     */
    ArrayList<CategoryInfo> cachedCategories;
    String selectedGuid;

    public void setOnSelectListner(QuickReplyCategoryAdapter.OnSelectListener onSelectListner) {
        ((QuickReplyCategoryAdapter) this.adapter).setOnSelectListener(onSelectListner);
    }

    public ArrayList<CategoryInfo> getDatas(){
        return adapter.getDatas();
    }

    public int getDataSize(){
        // Returns the adapter's item count rather than the size of a stored list.
        return adapter.getItemCount();
    }

    @Override
    protected QuickReplyCategoryAdapter getAdapter() {
        return new QuickReplyCategoryAdapter(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Horizontal and not reversed, so categories run from left to right.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    public RecyclerQuickReplyCategoriesMngView(Context context) {
        super(context);
    }

    public RecyclerQuickReplyCategoriesMngView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerQuickReplyCategoriesMngView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseEntry<ArrayList<CategoryInfo>> fetchData() {
        QuickReplySortApi api = new QuickReplySortApiImpl();
        BaseEntry<ArrayList<CategoryInfo>> result = null;
        try {
            // Any exception from the API leaves result null.
            result = api.getCategoryList();
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onLoadResult(BaseEntry<ArrayList<CategoryInfo>> result) {

        if (result.getStatus().equals("1")) {
            int selIndex = 0;
            if (result.getData() != null && result.getData().size() > 0) {
                // Index 0 is the default selection whenever no earlier choice is restored.
                result.getData().get(selIndex).setChecked(true);
                // restore the previous selection only when the categories are unchanged
                if(!TextUtils.isEmpty(selectedGuid) && cachedCategories.size()>0){
                    boolean isNew = true;
                    // An index beyond the cached list, or a guid or name mismatch, marks the list
                    // as changed. For example, cached [a,b,c] against new [a,b] still counts as
                    // unchanged, but new [a,b,c,d] against cached [a,b,c] does not.
                    for(int i=0; i< result.getData().size(); i++){
                        if(i >= cachedCategories.size()
                                || !(result.getData().get(i).getGuid().equals(cachedCategories.get(i).getGuid())
                                && result.getData().get(i).getName().equals(cachedCategories.get(i).getName()))){
                            isNew =false;
                            break;
                        }
                    }
                    if(isNew){
                        for(int i=0; i<result.getData().size(); i++){
                            if(result.getData().get(i).getGuid().equals(selectedGuid)){
                                // Index 0 is unchecked only when a match is found; if selectedGuid
                                // is absent, the first category stays selected.
                                result.getData().get(0).setChecked(false);
                                result.getData().get(i).setChecked(true);
                                selIndex = i;
                                break;
                            }
                        }
                    }
                }
                // The listener gets the selected category before the list is bound.
                if(((QuickReplyCategoryAdapter) adapter).getOnSelectListener()!=null){
                    ((QuickReplyCategoryAdapter) adapter).getOnSelectListener().onSelect(result.getData().get(selIndex), selIndex);
                }
                cachedCategories = result.getData();
            }
            // Rebinds the list so the checked flags set here are shown; a null or empty list gives
            // the empty state.
            this.setDefaultDatas(result.getData());
        }
        // The base hook does nothing, so calling it last only keeps the chain intact.
        super.onLoadResult(result);
    }

    @Override
    protected void executeLoad(boolean isRefresh) {
        super.executeLoad(isRefresh);
        // Overrides the loading child that the base may have shown, so the previous rows remain
        // visible until the result arrives.
        this.viewFlipper.setDisplayedChild(0);
    }

}

/*
 * A vertical list of CategoryInfo items drawn by a QuickReplyCategoriesSortAdapter, with the
 * categories loaded from QuickReplySortApi.getCategoryList. When a result has status "1", its data
 * is stored with setDefaultDatas before the base result handling runs. After the base load step,
 * every load shows child 0 of viewFlipper. setMode and setOnListener go to the adapter, and
 * setCategories replaces its items directly.
 */
package com.evrinor.web.widget.quickreply;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.com.talrolor.base.ui.quickreply.QuickReplyCategoriesSortAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;
import com.evrinor.web.widget.inputview.recyclerview.InputViewBaseRecyclerView;

import java.util.ArrayList;

public class RecyclerQuickReplyCategoriesSortView extends InputViewBaseRecyclerView<CategoryInfo, QuickReplyCategoriesSortAdapter.ItemViewHolder> {

    public RecyclerQuickReplyCategoriesSortView(Context context) {
        super(context);
    }

    public RecyclerQuickReplyCategoriesSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerQuickReplyCategoriesSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * notifyDataSetChanged makes the rows already on screen bind again, so they show the new mode.
     */
    public void setMode(int mode) {
        ((QuickReplyCategoriesSortAdapter) adapter).setMode(mode);
        ((QuickReplyCategoriesSortAdapter) adapter).notifyDataSetChanged();
    }

    public void setCategories(ArrayList<CategoryInfo> categories) {
        adapter.setDatas(categories);
    }

    /**
     * This public override only calls the base reload.
     */
    @Override
    public void reload() {
        super.reload();
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);
        ((QuickReplyCategoriesSortAdapter) adapter).setParentView(this);
    }

    public void setOnListener(QuickReplyCategoriesSortAdapter.CategoryActionListener listener) {
        ((QuickReplyCategoriesSortAdapter) adapter).setCategoryActionListener(listener);
    }


    public ArrayList<CategoryInfo> getDatas() {
        return adapter.getDatas();
    }

    public int getDataSize() {
        // The count comes from the adapter's getItemCount, not from the size of the data list.
        return adapter.getItemCount();
    }

    @Override
    protected QuickReplyCategoriesSortAdapter getAdapter() {
        return new QuickReplyCategoriesSortAdapter(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseEntry<ArrayList<CategoryInfo>> fetchData() {
        QuickReplySortApi api = new QuickReplySortApiImpl();
        try {
            return api.getCategoryList();
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures are printed, and null is returned.
        return null;
    }

    @Override
    protected void onLoadResult(BaseEntry<ArrayList<CategoryInfo>> result) {
        // setDefaultDatas gets the data only when the status is "1". With any other status that
        // step is skipped, while super.onLoadResult runs in every case.
        if (result.getStatus().equals("1")) {
            setDefaultDatas(result.getData());
        }
        super.onLoadResult(result);
    }

    @Override
    protected void executeLoad(boolean isFirstLoad) {
        super.executeLoad(isFirstLoad);
        // Child 0 of viewFlipper is shown after every base load step, whether or not it is the
        // first load.
        viewFlipper.setDisplayedChild(0);
    }
}

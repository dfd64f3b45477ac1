/*
 * Shows a shop's top-level categories as a single horizontally scrolling row, built on the
 * pull-to-refresh recycler base class. This subclass supplies the adapter, a horizontal
 * LinearLayoutManager and the data request, and turns off both pulling to refresh and loading
 * more, so the list is a single page of categories. The shop comes from setSubscribeShopInfo,
 * which must be called before requestData runs because the request reads its shop id.
 */
package com.evrinor.web.widget.priceshare;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.talrolor.core.adapter.priceshare.CategoryRootAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.widget.recyclerview.BasePtrRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * @Description: 顶级分类
 */
public class RootCategoryMenuWidget extends BasePtrRecyclerView<CategoryInfo> {
    private SubscribeShopInfo shopInfo;

    public void setSubscribeShopInfo(SubscribeShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public RootCategoryMenuWidget(Context context) {
        super(context);
    }

    public RootCategoryMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootCategoryMenuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        // Horizontal scroll bars stay enabled, but with a bar size of 0 neither direction draws a
        // bar with any width.
        recyclerView.setScrollBarSize(0);// 隐藏滚动条
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(true);
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false refuses every pull, so the header never starts a refresh.
        return false;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return new CategoryRootAdapter(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected BaseEntry<ArrayList<CategoryInfo>> requestData() {
        PriceShareApi categoryApi = new CategoryApiImpl();
        try {
            // If no shop info was set, the NullPointerException is caught below like any other
            // failure; every failure is printed and turned into a null result.
            return categoryApi.getCategories(shopInfo.getShopId());
        } catch (ExError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

/*
 * Specializes the customer product category menu for a subscribed shop: it supplies the share
 * parent and child adapters, its own layout, and a category request scoped to one shop. The shop
 * is held in shopInfo, which setSubscribeShopInfo must fill before loadCategoryData runs, because
 * that method reads its shop id.
 */
package com.evrinor.web.widget.priceshare;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.a.a.a.pricelist.ChildMenuAdapter;
import cn.com.a.a.a.pricelist.ParentMenuAdapter;
import cn.com.talrolor.core.adapter.priceshare.ShareChildCategoryAdapter;
import cn.com.talrolor.core.adapter.priceshare.ShareParentCategoryAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.widget.SelectPriceCustomerProductMenuView;

import java.util.ArrayList;

/**
 * Description:订阅店铺的类目菜单
 */
public class SelectPriceShareCategoryMenuView extends SelectPriceCustomerProductMenuView {
    public SubscribeShopInfo getSubscribeShopInfo() {
        return shopInfo;
    }

    public void setSubscribeShopInfo(SubscribeShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * Read by loadCategoryData and returned unchanged by getSubscribeShopInfo.
     */
    private SubscribeShopInfo shopInfo;

    public SelectPriceShareCategoryMenuView(Context context) {
        super(context);
    }

    public SelectPriceShareCategoryMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ParentMenuAdapter getParentAdapter() {
        return new ShareParentCategoryAdapter(getContext());
    }

    @Override
    protected ChildMenuAdapter getChildAdapter() {
        return new ShareChildCategoryAdapter(getContext());
    }

    @Override
    protected BaseEntry<ArrayList<CategoryInfo>> loadCategoryData() {
        PriceShareApi categoryApi = new CategoryApiImpl();
        try {
            // Any exception, including the one a missing shopInfo causes, is printed and turned
            // into a null result instead of propagating.
            return categoryApi.getCategories(shopInfo.getShopId());
        } catch (ExError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Layout resource id for this variant of the menu.
        return R.layout.widget_pricesharecategorymenu;
    }
}

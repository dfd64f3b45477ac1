package cn.com.talrolor.base.adapter;

import android.content.Context;

import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;

import java.util.ArrayList;

import cn.com.ui.adapter.CenterShopInfoAdapter;

/**
 * The account centre's shop list: the shop rows of CenterShopInfoAdapter, filled through setData.
 */
public class ShopListAdapter extends CenterShopInfoAdapter {

    public ShopListAdapter(Context context) {
        super(context);
    }

    /**
     * This only adds a typed entry point. The shop rows themselves are drawn by
     * CenterShopInfoAdapter.
     */
    public void setData(ArrayList<CenterShopInfo> shops) {
        setItems(shops);
    }
}

package cn.com.talrolor.core.adapter.priceshare;

import android.content.Context;

import cn.com.a.a.a.pricelist.ParentMenuAdapter;

/**
 * The parent category column of a subscribed shop's category menu.
 */
public class ShareParentCategoryAdapter extends ParentMenuAdapter {

    /**
     * Uses ParentMenuAdapter as it is, adding nothing.
     */
    public ShareParentCategoryAdapter(Context context) {
        super(context);
    }
}

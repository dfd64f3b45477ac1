package cn.com.talrolor.core.adapter.priceshare;

import android.content.Context;

import cn.com.a.a.a.pricelist.ChildMenuAdapter;

/**
 * The child category column of a subscribed shop's category menu.
 */
public class ShareChildCategoryAdapter extends ChildMenuAdapter {

    /**
     * Uses ChildMenuAdapter as it is, adding nothing.
     */
    public ShareChildCategoryAdapter(Context context) {
        super(context);
    }
}

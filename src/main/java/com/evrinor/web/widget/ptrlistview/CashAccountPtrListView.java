/*
 * Shows the list of cash-withdrawal accounts through CashAccountAdapter. Both pull directions are
 * disabled and loadData is empty, so this view never fetches anything itself.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.ui.adapter.cashaccount.CashAccountAdapter;

import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.model.base.ListPageParams;

/**
 * 提现账号 - 列表
 * 
 */
public class CashAccountPtrListView extends CustomeBasePtrListView<CashAccountInfo>
{
    public CashAccountPtrListView(Context context)
    {
        super(context);
    }

    public CashAccountPtrListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CashAccountPtrListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListBaseAdapter<CashAccountInfo> getAdapter()
    {
        return new CashAccountAdapter(getContext());
    }

    @Override
    protected Boolean canPullDown()
    {
        return false;
    }

    @Override
    protected Boolean canPullUp()
    {
        return false;
    }

    /**
     * Left empty, so the base class's load hook does not fetch anything for this list.
     */
    @Override
    protected void loadData(ListPageParams pageParams, boolean showSubmitDialog)
    {

    }

}

/*
 * A list screen for account types built on BaseListActivity. It sets the top bar title, provides a
 * CashAccountTypeAdapter, turns off refresh and load-more, and its loadData override has an empty
 * body.
 */
package com.evrinor.web.activity.cashaccount;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.ui.adapter.cashaccount.CashAccountTypeAdapter;

import com.evrinor.web.activity.base.BaseListActivity;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountTypeInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.CustomButtonTop;

public class CashAccountTypeActivity extends BaseListActivity<CashAccountTypeInfo> {
    @Override
    protected void setupTopBar(CustomButtonTop topBar) {
        // The base class may pass a null bar, and then the title is not set.
        if (topBar != null)
            topBar.setTitle("添加账户");
    }

    @Override
    protected ListBaseAdapter<CashAccountTypeInfo> createAdapter() {
        return new CashAccountTypeAdapter(this);
    }

    @Override
    protected Boolean canRefresh() {
        return false;
    }

    @Override
    protected Boolean canLoadMore() {
        return false;
    }

    @Override
    protected void loadData(ListPageParams listPageParams, boolean b) {


    }
}

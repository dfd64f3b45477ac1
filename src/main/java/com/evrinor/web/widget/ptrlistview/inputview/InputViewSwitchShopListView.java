/*
 * Lists the current account's shops for switching, built from the account-center response rather
 * than a list endpoint. requestData reshapes that response into a list entry holding only shops
 * whose status is 1. Each load then scrolls back to the first row.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.core.adapter.inputview.SwitchShopAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;

import java.util.ArrayList;

public class InputViewSwitchShopListView extends InputViewBaseListView<CenterShopInfo> {
	public InputViewSwitchShopListView(Context context) {
		super(context);
	}

	public InputViewSwitchShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputViewSwitchShopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);
	}

	@Override
	protected ListBaseAdapter<CenterShopInfo> getAdapter() {
		return new SwitchShopAdapter(getContext());
	}

	@Override
	protected BaseEntry<ArrayList<CenterShopInfo>> requestData() {
		AppUserApi api = new AppUserApiImpl();
		try {
			BaseEntry<AccountCenterInfo> entry = api.getAccountCenter();
			BaseEntry<ArrayList<CenterShopInfo>> result = new BaseEntry<ArrayList<CenterShopInfo>>();
			result.setStatus(entry.getStatus());
			result.setMsg(entry.getMsg());
			if (entry.getStatus().equals("1")) {
				ArrayList<CenterShopInfo> list = null;
				list = new ArrayList<CenterShopInfo>();
				// With no shops, or none with status 1, the result still carries an empty list
				// rather than no data.
				if (entry.getData().getShops().size() > 0) {
					for (CenterShopInfo shop : entry.getData().getShops()) {
						if (shop.getStatus() == 1) {
							list.add(shop);
						}
					}
				}
				result.setData(list);
			}
			return result;
		} catch (ExError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onDataLoaded(BaseEntry<ArrayList<CenterShopInfo>> entry) {		
		// Selection is reset after the base class handles the entry, so each load shows the top
		// row.
		super.onDataLoaded(entry);
		listView.setSelection(0);
	
	}
}

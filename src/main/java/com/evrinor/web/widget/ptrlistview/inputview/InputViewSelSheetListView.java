/*
 * Shows a pickable list of sheets from the online-file sheet query, optionally filtered by a
 * keyword set through search. When more than one sheet comes back, each load prepends a default
 * workbook sheet. It then pre-checks either the sheet matching the one given to
 * setDefaultSheetItem or the first row. A check made in the adapter is passed to the listener and
 * kept for getCheckInfo.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.core.adapter.inputview.SheetItemAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

import java.util.ArrayList;

public class InputViewSelSheetListView extends InputViewBaseListView<SheetItemInfo> {

	public InputViewSelSheetListView(Context context) {
		super(context);
	}

	public InputViewSelSheetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputViewSelSheetListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private InputViewSelSheetListView.OnSheetSelectListener listener;
	
	public InputViewSelSheetListView.OnSheetSelectListener getOnListenter() {
		return listener;
	}

	public void setOnListenter(InputViewSelSheetListView.OnSheetSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initView(AttributeSet attrs) {
		// The adapter cast relies on getAdapter returning a SheetItemAdapter. The listener is told
		// before checkedSheet changes, so getCheckInfo only reflects checks made through the
		// adapter, never the row pre-checked in onDataLoaded.
		super.initView(attrs);
		listView.setDividerHeight(1);
		((SheetItemAdapter) adapter).setOnItemCheckListener(new SheetItemAdapter.OnItemCheckListener() {
			@Override
			public void onItemChecked(SheetItemInfo data) {
				if (listener != null) {
					listener.onSheetSelected(data);
				}
				checkedSheet = data;
			}
		});
	}

	
	private SheetItemInfo defaultSheet;
	public void setDefaultSheetItem(SheetItemInfo defaultSku) {
		this.defaultSheet = defaultSku;
	}
	
	private SheetItemInfo checkedSheet;
	public SheetItemInfo getCheckInfo() {
		return checkedSheet;
	}

	String keyword;
	/**
	 * keyword stays null until the first call, so loads before that pass null to getSheetList.
	 */
	public void search(String keyword) {
		this.keyword = keyword;
		super.retry();
	}

	@Override
	protected ListBaseAdapter<SheetItemInfo> getAdapter() {
		return new SheetItemAdapter(getContext());
	}

	@Override
	protected BaseEntry<ArrayList<SheetItemInfo>> requestData() {
		OnlineFileApi api = new OnlineFileApiImpl();
		try {
			return api.getSheetList(keyword);
		} catch (ExError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDataLoaded(BaseEntry<ArrayList<SheetItemInfo>> entry) {
		if (entry.getStatus().equals("1")) {
			if (entry.getData().size() > 1) {
				addDefaultSheet(entry.getData());			
			}
			// Example: ids 5, 7 and 9 come back and the default id is 7. The default workbook
			// sheet is prepended, the loop passes it and 5, checks 7 and scrolls to index 2. With
			// no match, index ends equal to the list size. A default id of -1 checks row 0
			// instead, and a single returned sheet gets no prepended entry.
			if (entry.getData().size() > 0 && defaultSheet != null) {
				int index = 0;
				if (defaultSheet != null && defaultSheet.getSheetId() != -1) {
					for (SheetItemInfo sheet : entry.getData()) {
						if (sheet.getSheetId() == defaultSheet.getSheetId()) {
							sheet.setChecked(true);
							break;
						}
						index++;
					}
					listView.setSelection(index);	
				} else {
					entry.getData().get(0).setChecked(true);					 
				}
			} 		   
		}
		super.onDataLoaded(entry);
	}
	
	/**
	 * The prepended entry is checked only when no default sheet was set; otherwise onDataLoaded
	 * decides what is checked.
	 */
	private void addDefaultSheet(ArrayList<SheetItemInfo> datas) {
		SheetItemInfo sheetItem = SheetItemInfo.getDefaultXlsSheetInfo();
		if (defaultSheet == null) {
			sheetItem.setChecked(true);
		}
		datas.add(0, sheetItem);
	}
	
	public interface OnSheetSelectListener {
		public void onSheetSelected(SheetItemInfo sheet);
	}
}

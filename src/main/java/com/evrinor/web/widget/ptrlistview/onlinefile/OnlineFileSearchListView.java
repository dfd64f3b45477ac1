/*
 * Searches inside an online file for a keyword and lists the matching sheets through an
 * OnlineFileSheetAdapter, to which most public setters and getters here forward. search stores the
 * file key, mode and trimmed keyword, then calls retry. requestData keeps the first search result
 * in searchResult and hands its sheets on as the list data. An empty keyword skips the request and
 * clears the list instead. The listener hears about each finished load and about the reselect
 * button shown when a load is cancelled.
 */
package com.evrinor.web.widget.ptrlistview.onlinefile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.core.adapter.inputview.OnlineFileSheetAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.rmondjone.locktableview.LockTableView;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileSearchResultInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetInfo;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewBaseNotScrollListWithScrollerView;

import java.util.ArrayList;

public class OnlineFileSearchListView extends InputViewBaseNotScrollListWithScrollerView<SheetInfo> {
	public OnlineFileSearchListView(Context context) {
		super(context);
	}

	public OnlineFileSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnlineFileSearchListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private OnlineFileSearchListView.OnFileSearchListener listener;
	
	public OnlineFileSearchListView.OnFileSearchListener getOnListener() {
		return listener;
	}

	public void setOnListener(OnlineFileSearchListView.OnFileSearchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);
	}
	
	/**
	 * Sums the per-sheet match counts of the last kept result, e.g. sheets with counts 3 and 4
	 * give 7; before any result it returns 0.
	 */
	public int getSearchAllItemCount() {
		int totalCount = 0;
		if (searchResult != null && searchResult.getSheets() != null) {
			for (SheetInfo data : searchResult.getSheets()) {
				totalCount += data.getCount();
			}
		}
		return totalCount;
	}
	
	String keyword = "";
	String fileKey = "";
	int searchMode;
	FileSearchResultInfo searchResult;
	/**
	 * The stored fields are left untouched on an empty keyword. A keyword of only spaces is not
	 * empty to TextUtils.isEmpty, so it is searched as an empty string after trimming.
	 */
	public void search(String fileKey, int searchMode, String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			viewFlipper.setDisplayedChild(0);
			adapter.setItems(new ArrayList<>());
		} else {
			this.fileKey = fileKey;
			this.searchMode = searchMode;
			this.keyword = keyword.trim();
			retry();
		}
	}
	
	/**
	 * Each adapter cast in the methods below depends on getAdapter creating an
	 * OnlineFileSheetAdapter.
	 */
	public void setOnFileListenter(OnlineFileSheetAdapter.OnFileListener listener) {
		((OnlineFileSheetAdapter)adapter).setOnFileListener(listener);
	}
	
	public void setLockFirstColumn(Boolean lockFirstColumn) {
		((OnlineFileSheetAdapter)adapter).setLockFirstColumn(lockFirstColumn);
	}
	
	public void setLockFirstRow(Boolean lockFirstRow) {
		((OnlineFileSheetAdapter)adapter).setLockFirstRow(lockFirstRow);
	}
	
	public void setMode(int mode) {
		((OnlineFileSheetAdapter)adapter).setMode(mode);
	}
	
	public ArrayList<ArrayList<String>> getCheckList() {
		return ((OnlineFileSheetAdapter)adapter).getCheckList();
	}

	public SheetInfo getCheckSheetInfo() {
		return ((OnlineFileSheetAdapter)adapter).getCheckSheetInfo();
	}
	
	public LockTableView getCheckLockTableView() {
		return ((OnlineFileSheetAdapter)adapter).getCheckLockTableView();
	}
	
	@Override
	protected String getEmptyStr() {
		// The empty-result text embeds the current trimmed keyword.
		return "没有找到\"" + keyword + "\"相关文件";
	}

	/**
	 * With this left empty, the list gets the adapter only in setDefaultDatas, through
	 * setAdapter2, once a search result is held.
	 */
	@Override
	public void bindAdapter() {
	}

	@Override
	protected ListBaseAdapter<SheetInfo> getAdapter() {
		return new OnlineFileSheetAdapter(getContext());
	}

	@Override
	protected BaseEntry<ArrayList<SheetInfo>> requestData() {
		OnlineFileApi api = new OnlineFileApiImpl();
		try {
			BaseEntry<ArrayList<FileSearchResultInfo>> result = api.searchFiles(fileKey, searchMode, keyword);
			BaseEntry<ArrayList<SheetInfo>> entry = new BaseEntry<ArrayList<SheetInfo>>();
			entry.setStatus(result.getStatus());
			entry.setMsg(result.getMsg());
			// searchResult is replaced only when the response holds at least one result. Otherwise
			// the entry carries status and message with no data, and the previous searchResult
			// stays.
			if (result.getStatus().equals("1")) {
				if (result.getData().size() > 0) {
					searchResult = result.getData().get(0);
					entry.setData(searchResult.getSheets());					
				}
			} 
			return entry;
		} catch (ExError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDataLoaded(BaseEntry<ArrayList<SheetInfo>> entry) {
		// The listener is notified after the base class has handled the entry, whatever its
		// status.
		super.onDataLoaded(entry);
		if (listener != null) {
			listener.onDataLoaded();
		}

		if (entry.getStatus().equals("1")) {
		}
	}
	
	@Override
	protected void onLoadCancelled() {
		super.onLoadCancelled();
		viewFlipper.setDisplayedChild(1);
		emptyView.setText("该文件不存在");
		nullDataClickView.setVisibility(View.VISIBLE);
		nullDataClickView.setText("重新选择");
		nullDataClickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReselect();
				}
			}
		});
	}
	
	@Override
	public void setDefaultDatas(ArrayList<SheetInfo> datas) {
		// Rebinds the adapter only after a search has produced a result, then lets the base class
		// apply the rows.
		if (searchResult != null) {
			int totalCount = 0;
			for (SheetInfo data : searchResult.getSheets()) {
				totalCount += data.getCount();
			}
			listView.setAdapter2(adapter);
		}
		super.setDefaultDatas(datas);
	}

	public interface OnFileSearchListener {
		public void onReselect();
		public void onDataLoaded();
	}
}

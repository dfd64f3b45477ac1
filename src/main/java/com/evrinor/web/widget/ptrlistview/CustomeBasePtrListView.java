/*
 * A LinearLayout base for paged lists: it inflates a layout holding a ViewFlipper, a ListView and
 * two pull-to-refresh frames, and subclasses supply the adapter, the loading call and the pull
 * rules. Every constructor runs initView. initView starts paging at page 1 with size 20 and wires
 * the main frame so that pull-down resets the page to 1 and pull-up adds one, each then calling
 * loadData. It binds the adapter last. pageParams is shared state: the handlers change it and
 * loadData implementations read it. Subclasses report results through setDefaultDatas, which
 * either shows the empty view or hands the list to the adapter.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.base.ListPageParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.util.ArrayList;

public abstract class CustomeBasePtrListView<T> extends LinearLayout {
	protected ListView   listView;
	protected PtrClassicFrameLayout ptrLayout;
	protected ArrayList<T> datas;
	/**
	 * Page cursor shared by both frames' handlers and by the subclasses' load tasks.
	 */
	protected ListPageParams pageParams;
	protected PtrClassicFrameLayout noneRefreshPtrLayout;
	protected ListBaseAdapter<T> adapter;
	protected ViewFlipper viewFlipper;
	protected RoundTextView nullDataView;
	/**
	 * Each constructor ends in initView, so the views and adapter exist once construction returns;
	 * the context-only form passes null attributes.
	 */
	public CustomeBasePtrListView(Context context, AttributeSet attrs, int defStyleAttr,
								  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}

	public CustomeBasePtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	public CustomeBasePtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public CustomeBasePtrListView(Context context) {
		super(context);
		initView(null);
	}
	private void initPageParams(){
		pageParams = new ListPageParams();
		pageParams.setPageIndex(1);
		pageParams.setPageSize(20);
	}
	/**
	 * Called from initView inside the constructor, before subclass field initializers run, so
	 * implementations must not depend on subclass fields.
	 */
	protected abstract ListBaseAdapter<T> getAdapter();
	/**
	 * Both pull handlers set pageParams for the wanted page before calling this, always with
	 * isShowLoading false.
	 */
	protected abstract void loadData(ListPageParams pageParams,boolean isShowLoading);
	protected abstract Boolean canPullDown();
	protected abstract Boolean canPullUp();
	/**
	 * On null or empty data the adapter keeps whatever items it already had; only the flipper
	 * switches to the empty view.
	 */
	public void setDefaultDatas(ArrayList<T> data){
		datas = data;
		// child 0 shows the list, child 1 the empty view
		if (data==null || data.size()==0){
			viewFlipper.setDisplayedChild(1);
		}else{
			adapter.setItems(datas);
			viewFlipper.setDisplayedChild(0);
		}
	}
	/**
	 * Read once in initView during construction; a subclass returning true turns on the second
	 * frame, and the answer must not rely on its own fields.
	 */
	public Boolean getShowNoneRefresh(){
		return false;
	}
	/**
	 * The refresh is posted 150 ms later instead of started at once, with a 100 ms minimum loading
	 * time; the main frame's onRefresh then resets to page 1 and calls loadData.
	 */
	public void autoRefresh(){
		ptrLayout.setLoadingMinTime(100);
		ptrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrLayout.autoRefresh(true);
			}
		}, 150);
	}
	/**
	 * The layout must contain viewFlipper, listView and ptr_layout, which are dereferenced here or
	 * in later calls; ptr_layout2 may be absent.
	 */
	protected int getLayoutId(){
		return R.layout.custom_ptrlistview;
	}
	protected void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
		initPageParams();
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		listView = (ListView)findViewById(R.id.listView);
		ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
		noneRefreshPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout2);
		nullDataView = (RoundTextView) findViewById(R.id.nullDataClickView);
		ptrLayout.setResistance(1.7f);
		ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrLayout.setDurationToClose(200);
		ptrLayout.setDurationToCloseHeader(500);
		ptrLayout.setPtrHandler(new PtrLoadMoreHandler() {
			@Override
			public void onLoadMore(PtrFrameLayout frame) {
				// Pull-up moves to the next page before loading, for example from page 1 to page
				// 2.
				pageParams.setPageIndex(pageParams.getPageIndex()+1);
				loadData(pageParams,false);
			}

			@Override
			public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {

				// A false canPullUp vetoes load-more; otherwise the library's default check
				// decides.
				if (!canPullUp()){
					return false;
				}else{
					return super.checkCanLoadMore(frame, content, header);
				}
			}

			@Override
			public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header){
				if (!canPullDown()){
					return false;
				}else{
					return super.checkCanRefresh(frame, content, header);
				}
			}

			@Override
			public void onRefresh(PtrFrameLayout frame) {
				// Refresh restarts at page 1, which the subclasses' tasks treat as replacing the
				// list rather than appending to it.
				pageParams.setPageIndex(1);
				loadData(pageParams,false);
			}
		});
		// The second layout only refreshes, as long as canPullUp() allows; its load-more check
		// always returns false. When it is not wanted it is disabled, and a layout without it is allowed.
		if (getShowNoneRefresh()){
			if(noneRefreshPtrLayout!=null){
				noneRefreshPtrLayout.setEnabled(true);
				noneRefreshPtrLayout.setResistance(1.7f);
				noneRefreshPtrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
				noneRefreshPtrLayout.setDurationToClose(200);
				noneRefreshPtrLayout.setDurationToCloseHeader(500);
				noneRefreshPtrLayout.setPtrHandler(new PtrLoadMoreHandler() {
					@Override
					public void onLoadMore(PtrFrameLayout frame) {
						pageParams.setPageIndex(pageParams.getPageIndex()+1);
						loadData(pageParams,false);
					}
					@Override
					public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
						return false;
					}

					@Override
					public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header){
						if (!canPullUp()){
							return false;
						}else{
							return super.checkCanRefresh(frame, content, header);
						}
					}

					@Override
					public void onRefresh(PtrFrameLayout frame){
						pageParams.setPageIndex(1);
						loadData(pageParams,false);
					}
				});
			}
		}else{
			if(noneRefreshPtrLayout!=null)
				noneRefreshPtrLayout.setEnabled(false);
		}
		// The adapter is created only after the views exist, and bindAdapter is an overridable
		// hook, so a subclass can bind later.
		adapter = getAdapter();

		bindAdapter();
	}
	public void bindAdapter(){
		listView.setAdapter(adapter);
	}
}

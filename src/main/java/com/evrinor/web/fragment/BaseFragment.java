/*
 * Gives subclasses a cached root view and a hook that loads data once, tied to user visibility.
 * setUserVisibleHint forwards to onVisible or onInvisible. onCreateView builds the view through
 * createView only on its first call, then runs initViews, initData and onVisible in that order.
 * onVisible calls loadData at most once, and only after the view exists and the visible hint is
 * set; each later onVisible calls onResumeVisible instead.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	private View rootView;
	private boolean viewCreated;

	protected String tag = BaseFragment.class.getSimpleName();
	protected boolean dataLoaded;
	public boolean visible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.i(tag, "setUserVisibleHint:" + isVisibleToUser + "|" + getClass().toString());
		if (isVisibleToUser) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Because rootView is kept on the instance, a second onCreateView returns the old view
		// without rerunning the init steps.
		if (rootView == null) {
			Log.i(tag, "onCreateView:!");

			rootView = createView(inflater, container, savedInstanceState);
			// This flag must be set before onVisible below runs, or the load guard would still see
			// no view and skip loadData.
			viewCreated = true;

			initViews(rootView);
			initData();
			onVisible();
		}
		return rootView;
	}

	protected void onVisible() {
		Log.i(tag, "onVisible:!");
		visible = true;

		// This check comes before the load step, so the call that first loads data does not also
		// trigger onResumeVisible.
		if (dataLoaded) {
			onResumeVisible();
		}

		//由于setUserVisibleHint首先是在onCreateView之前调用的，所以第一次需要延时调用数据加载，这样会在viewCreated为true的时候调用加载数据的方法
		if (!dataLoaded && viewCreated && getUserVisibleHint()) {
			dataLoaded = true;
			loadData();
		}
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume:!");
		super.onResume();
	}

	protected void onInvisible() {
		visible = false;
	}

	protected void onResumeVisible() {

	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initViews(View rootView);

	protected abstract void initData();

	protected abstract void loadData();

}

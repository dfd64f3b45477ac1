/*
 * Loads one list of T in the background through requestData and shows it in a NoCacheListView
 * bound with setAdapter2. A ViewFlipper switches between the list (child 0), an empty or error
 * text (child 1) and a loading page (child 2), and every load first switches to the loading page.
 * retry is the only public method that starts a load, and the retry button calls it. A result with
 * status "1" replaces all items, while other statuses show the empty text and a toast.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.listview.NoCacheListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public abstract class InputViewBaseNotScrollListWithScrollerView<T> extends LinearLayout {

    protected ArrayList<T> datas;
    protected ListBaseAdapter<T> adapter;
    protected NoCacheListView listView;
    protected TextView emptyView;
    protected RoundTextView nullDataClickView;
    protected ViewFlipper viewFlipper;
    private ShimmerFrameLayout shimmerView;

    /**
     * Every constructor runs initView, so getLayoutId and getAdapter are called during
     * construction, before subclass field initializers run; overrides must not depend on subclass
     * fields.
     */
    public InputViewBaseNotScrollListWithScrollerView(Context context) {
        super(context);
        initView(null);
    }

    public InputViewBaseNotScrollListWithScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public InputViewBaseNotScrollListWithScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public InputViewBaseNotScrollListWithScrollerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Replaces all items on every call; a null or empty list shows the empty text with the retry
     * button hidden.
     */
    public void setDefaultDatas(ArrayList<T> dataList) {
        this.datas = dataList;
        if (dataList != null && dataList.size() != 0) {
            adapter.setItems(dataList);
            viewFlipper.setDisplayedChild(0);
        } else {
            emptyView.setText(getEmptyStr());
            viewFlipper.setDisplayedChild(1);
            nullDataClickView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses child 1, like the empty text, but shows the retry button.
     */
    protected void showError() {
        emptyView.setText("数据获取异常，请重试");
        viewFlipper.setDisplayedChild(1);
        nullDataClickView.setVisibility(View.VISIBLE);
    }


    protected int getLayoutId() {
        return R.layout.inputview_base_notscroll_listwithscrollview;
    }

    protected void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // Each lookup is cast and used without a null check, so the layout from getLayoutId must
        // contain all these ids.
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (NoCacheListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.emptyView);
        nullDataClickView = (RoundTextView) findViewById(R.id.nullDataClickView);
        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmerView.setDuration(1500);
        shimmerView.setRepeatMode(ValueAnimator.RESTART);
        shimmerView.setDropoff(0.4f);
        shimmerView.setBaseAlpha(0.4f);
        shimmerView.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerView.setAutoStart(true);
        adapter = getAdapter();
        nullDataClickView.setText("重试");
        nullDataClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        bindAdapter();
    }


    protected String getEmptyStr() {
        return "暂无数据";
    }


    public void bindAdapter() {
        // Binds through setAdapter2 on NoCacheListView, not setAdapter.
        listView.setAdapter2(adapter);
    }

    public void retry() {
        loadData(false);
    }

    protected void onDataLoaded(BaseEntry<ArrayList<T>> result) {

    }

    ;

    protected void onLoadCancelled() {

    }

    private void loadData(boolean isAnyc) {
        // Always switches to the loading page first; each call then starts a new task on a newly
        // created cached thread pool, and no earlier task is cancelled.
        viewFlipper.setDisplayedChild(2);
        NotScrollLoadTask loadTask = new NotScrollLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, isAnyc);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class NotScrollLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<T>>> {

        public NotScrollLoadTask(Context context, int progressMessageId, int errorMessageId, boolean isAnyc) {
            super(context, progressMessageId, errorMessageId, isAnyc);
        }

        ;

        public BaseEntry<ArrayList<T>> doInBackground(Void... params) {
            return requestData();
        }

        public void onSuccess(BaseEntry<ArrayList<T>> result) {
            // Status "1" means success. Any other status empties the list and toasts the server
            // message; onDataLoaded runs in both cases.
            if (result.getStatus().equals("1")) {
                setDefaultDatas(result.getData());
            } else {
                setDefaultDatas(null);
                MessageUtil.showShortToast(context, result.getMsg());
            }
            onDataLoaded(result);
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<T>> result) {
            super.onPostExecute(result);
        }

        ;

        @Override
        public void onCancelled() {
            // Passes cancellation to the onLoadCancelled hook; no view is changed here.
            super.onCancelled();
            onLoadCancelled();
        }

        @Override
        public void onNoResult() {
            super.onNoResult();
            // With no result, shows the error page so the user can retry.
            showError();
        }
    }

    /**
     * Subclass fetch, whose BaseEntry status and data drive onSuccess.
     */
    protected abstract BaseEntry<ArrayList<T>> requestData();

    protected abstract ListBaseAdapter<T> getAdapter();

}

/*
 * Loads a single list of T in the background through the subclass's requestData and shows it in a
 * ListView with the subclass's adapter. A ViewFlipper switches between the list (child 0), an
 * empty or error text with a retry button (child 1) and a loading page (child 2). The showLoading
 * flag decides whether a load first switches to the loading page: retry and loadData set it, and
 * refresh clears it. Each result replaces all items, with no paging. Scroll position is only
 * passed to onScrollPositionChanged once scrolling settles.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public abstract class InputViewBaseListView<T> extends LinearLayout {

    protected ArrayList<T> datas;
    protected ListBaseAdapter<T> adapter;
    protected ListView listView;
    /**
     * Read by the private loadData, and set just before each load by the public entry points.
     */
    protected Boolean showLoading = true;
    protected TextView emptyView;
    protected RoundTextView nullDataClickView;
    protected ViewFlipper viewFlipper;
    private ShimmerFrameLayout shimmerView;

    /**
     * Every constructor runs initView, so getLayoutId and getAdapter are called during
     * construction, before subclass field initializers run; overrides must not depend on subclass
     * fields.
     */
    public InputViewBaseListView(Context context) {
        super(context);
        initView(null);
    }

    public InputViewBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public InputViewBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public InputViewBaseListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Converts the dp value with DensityUtil.dip2px for the bottom padding and sets the other
     * three sides to 0.
     */
    public void setListPaddingBottomDp(int listPaddingBottomDp) {
        listView.setPadding(0, 0, 0, DensityUtil.dip2px(listPaddingBottomDp));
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
        return R.layout.inputview_baselistview;
    }

    protected void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // Each lookup is cast and used without a null check, so the layout from getLayoutId must
        // contain all these ids.
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (ListView) findViewById(R.id.listView);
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

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // After scrolling settles, passes the first visible position and the top
                    // offset of the first child (0 with no children) to the hook.
                    int scrollPos = listView.getFirstVisiblePosition();
                    View item = listView.getChildAt(0);
                    int scrollTopPos = item != null ? item.getTop() : 0;
                    System.out.println("listview Scroll scrollPos:" + scrollPos + "|" + scrollTopPos);
                    onScrollPositionChanged(scrollPos, scrollTopPos);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        bindAdapter();
    }

    protected void onScrollPositionChanged(int scrollPos, int scrollTopPos) {

    }


    protected String getEmptyStr() {
        return "暂无数据";
    }


    public void bindAdapter() {
        listView.setAdapter(adapter);
    }

    public void retry() {
        showLoading = true;
        loadData(false);
    }

    /** Loads with the loading page shown. */
    public void loadData() {
        showLoading = true;
        loadData(false);
    }

    /** Back to the first row, then loads with the loading page shown. */
    public void loadWithScrollToTop() {
        listView.setSelection(0);
        loadData();
    }

    /** Empties the list (its empty text shows). */
    public void clearData() {
        setDefaultDatas(new ArrayList<T>());
    }

    /**
     * Reloads without switching to the loading page, so the current list stays until the result
     * arrives.
     */
    public void refresh() {
        showLoading = false;
        loadData(false);
    }

    protected void onDataLoaded(BaseEntry<ArrayList<T>> result) {

    }

    ;

    protected void onLoadCancelled() {

    }

    ;

    /**
     * Each call starts a new task on a newly created cached thread pool; no earlier task is
     * cancelled first. Every public entry point passes false as the task's last argument.
     */
    private void loadData(boolean isAnyc) {
        if (showLoading) {
            viewFlipper.setDisplayedChild(2);
        }
        ListLoadTask loadTask = new ListLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, isAnyc);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class ListLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<T>>> {

        public ListLoadTask(Context context, int progressMessageId, int errorMessageId, boolean isAnyc) {
            super(context, progressMessageId, errorMessageId, isAnyc);
        }

        ;

        public BaseEntry<ArrayList<T>> doInBackground(Void... params) {
            return requestData();
        }

        /**
         * Status "1" means success. Any other status empties the list and toasts the server
         * message; onDataLoaded runs in both cases.
         */
        public void onSuccess(BaseEntry<ArrayList<T>> result) {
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
        public void onNoResult() {
            // With no result, shows the error page so the user can retry.
            super.onNoResult();
            showError();
        }

        @Override
        public void onCancelled() {
            // Passes cancellation to the onLoadCancelled hook; no view is changed here.
            super.onCancelled();
            onLoadCancelled();
        }
    }

    /**
     * Subclass fetch, whose BaseEntry status and data drive onSuccess.
     */
    protected abstract BaseEntry<ArrayList<T>> requestData();

    protected abstract ListBaseAdapter<T> getAdapter();

}

/*
 * Shows a paged grid of T items loaded in the background. Each page comes from the subclass's
 * requestData and is shown through the subclass's adapter. A ViewFlipper switches between the grid
 * (child 0), an empty or error text with an optional retry button (child 1) and a loading page
 * (child 2). The page index in pageParams is shared by the scroll listener, the load methods and
 * the task callbacks: refresh and reloadSilently reset it to 1, an idle scroll at the bottom
 * advances it, and an empty later page rolls it back and sets noMoreData. Each result flows
 * through setDefaultDatas, then onDataLoaded, then the optional OnLoadDataListener.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public abstract class InputViewBaseGridView<T> extends LinearLayout {

    /**
     * Page index and size for requests, starting at page 1 with size 10; setDefaultDatas and
     * onPostExecute read the index to choose between replacing, appending and end-of-data
     * handling.
     */
    protected ListPageParams pageParams;
    /**
     * Holds only the list passed to the latest setDefaultDatas call, which is the latest page, not
     * the accumulated items in the adapter.
     */
    protected ArrayList<T> datas;
    protected ListBaseAdapter<T> adapter;
    protected TextView emptyView;
    protected GridView gridView;
    protected View loadMoreView;
    protected View notMoreView;
    protected RoundTextView nullDataClickView;
    protected ViewFlipper viewFlipper;
    /**
     * Most recent load task, kept so executeLoad can cancel it and the scroll listener can check
     * whether it is still running.
     */
    InputViewBaseGridView<T>.GridLoadTask loadTask;
    /**
     * When true, a first-page load switches to the loading page; reloadData sets it false so the
     * current content stays visible while loading.
     */
    protected Boolean refresh = true;
    /**
     * Set by onPostExecute when a page after the first came back empty; while set, notMoreView
     * shows whenever the grid sits at its scrolled bottom.
     */
    protected Boolean noMoreData = false;
    private ShimmerFrameLayout shimmerView;
    private OnLoadDataListener onLoadDataListener;

    public OnLoadDataListener getOnLoadDataListenter() {
        return onLoadDataListener;
    }

    public void setOnLoadDataListenter(OnLoadDataListener onLoadDataListener) {
        this.onLoadDataListener = onLoadDataListener;
    }

    /**
     * Every constructor runs initView, so getLayoutId and getAdapter are called during
     * construction, before subclass field initializers run; overrides must not depend on subclass
     * fields.
     */
    public InputViewBaseGridView(Context context) {
        super(context);
        initView(null);
    }

    public InputViewBaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public InputViewBaseGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public InputViewBaseGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Page 1 replaces the adapter items, and later pages are appended to the adapter's own list,
     * so after pages 1 to 3 the grid shows all three. An empty or null list changes the view only
     * on page 1, where the empty text shows with the retry button hidden; for later pages
     * onPostExecute handles the end of data.
     */
    public void setDefaultDatas(ArrayList<T> dataList) {
        this.datas = dataList;
        System.out.println("materialRecordPos pageParams.getPageIndex():" + pageParams.getPageIndex());
        if (dataList != null && dataList.size() != 0) {
            if (pageParams.getPageIndex() == 1) {
                adapter.setItems(dataList);
            } else {
                adapter.getItems().addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            viewFlipper.setDisplayedChild(0);
        } else {
            if (pageParams.getPageIndex() == 1) {
                emptyView.setText(getEmptyStr());
                viewFlipper.setDisplayedChild(1);
                nullDataClickView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same child as the empty text, but with the retry button visible.
     */
    private void showErrorState() {
        emptyView.setText("数据获取异常，请重试");
        viewFlipper.setDisplayedChild(1);
        nullDataClickView.setVisibility(View.VISIBLE);
    }

    protected int getLayoutId() {
        return R.layout.inputview_basegridview;
    }

    private void initPageParams() {
        pageParams = new ListPageParams();
        pageParams.setPageIndex(1);
        pageParams.setPageSize(10);
    }

    protected void initView(AttributeSet attrs) {
        // Inflates into this view, so the lookups below search the inflated children; any layout
        // returned by getLayoutId must contain all these ids, since each result is cast and used
        // without a null check.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initPageParams();
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = (TextView) findViewById(R.id.emptyView);
        nullDataClickView = (RoundTextView) findViewById(R.id.nullDataClickView);
        loadMoreView = findViewById(R.id.loadMoreView);
        notMoreView = findViewById(R.id.notMoreView);
        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmerView.setDuration(1500);
        shimmerView.setRepeatMode(ValueAnimator.RESTART);
        shimmerView.setDropoff(0.4f);
        shimmerView.setBaseAlpha(0.4f);
        shimmerView.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerView.setAutoStart(true);
        // Comes from the subclass and is attached at the end of initView by bindAdapter.
        adapter = getAdapter();
        nullDataClickView.setText("重试");
        nullDataClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from page 1 with the loading page shown.
                refresh();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // First-visible position last recorded while at the bottom; a smaller value in
            // onScroll means the user scrolled back up.
            int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    showLoadMoreIfAtBottom(view);
                    // Idle at the bottom with no indicator shown: request the next page
                    if (notMoreView.getVisibility() == View.GONE && loadMoreView.getVisibility() == View.GONE) {
                        // Needs the grid scrolled away from the top and its last item visible.
                        // Example: 25 items at page index 2, first visible 18, last visible 24
                        // equals count 25 minus 1, so the index becomes 3 and a load starts. A
                        // grid whose items all fit with position 0 visible never requests more.
                        if (gridView.getFirstVisiblePosition() != 0 &&
                                view.getLastVisiblePosition() == view.getCount() - 1) {
                            System.out.println("load more !!!!");
                            // The indicator shows only when a previous task exists and is not
                            // running, but the index still advances and executeLoad still runs,
                            // cancelling any running task.
                            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                                loadMoreView.setVisibility(View.VISIBLE);
                            }
                            pageParams.setPageIndex(pageParams.getPageIndex() + 1);
                            executeLoad(false);
                        }
                    }
                    // Reports the first visible position and its child's top offset (0 with no
                    // children) after every settle, whether or not a page was requested.
                    int scrollPos = gridView.getFirstVisiblePosition();
                    View item = gridView.getChildAt(0);
                    int scrollTopPos = item != null ? item.getTop() : 0;
                    System.out.println("gridview Scroll scrollPos:" + scrollPos + "|" + scrollTopPos);
                    onScrollPositionChanged(scrollPos, scrollTopPos);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                System.out.println("onScroll firstVisibleItem:" + firstVisibleItem);
                // Moving down with the last item visible records the position and may show the end
                // marker; any other scroll, including scrolling back up, hides notMoreView, which
                // lets the idle check above request again.
                if (firstVisibleItem >= lastFirstVisibleItem &&
                        gridView.getFirstVisiblePosition() != 0 &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    lastFirstVisibleItem = firstVisibleItem;
                    showLoadMoreIfAtBottom(view);
                } else {
                    notMoreView.setVisibility(View.GONE);
                }
            }

            // Shows the end marker only after noMoreData was set, and only at the scrolled bottom.
            public void showLoadMoreIfAtBottom(AbsListView view) {
                if (noMoreData && gridView.getFirstVisiblePosition() != 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    notMoreView.setVisibility(View.VISIBLE);
                }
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
        gridView.setAdapter(adapter);
    }


    /**
     * Resets to page 1 with the loading page shown.
     */
    public void refresh() {
        refreshData(true);
    }

    /**
     * Same reset to page 1, but the current content stays visible while loading.
     */
    public void reloadSilently() {
        reloadData(true);
    }

    protected void onDataLoaded(BaseEntry<ArrayList<T>> result) {
    }

    protected void refreshData(boolean isAnim) {
        refresh = true;
        pageParams.setPageIndex(1);
        System.out.println("load  !!!!");
        executeLoad(isAnim);
    }

    protected void reloadData(boolean isAnim) {
        refresh = false;
        pageParams.setPageIndex(1);
        System.out.println("load  !!!!");
        executeLoad(isAnim);
    }


    /**
     * Only a first-page refresh switches to the loading page; paging and silent reloads leave the
     * content in place. The previous task is asked to cancel before the new one replaces it in
     * loadTask, and each call runs on a newly created cached thread pool.
     */
    protected void executeLoad(boolean isAnim) {
        if (pageParams.getPageIndex() == 1 && refresh) {
            viewFlipper.setDisplayedChild(2);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new GridLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, isAnim);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    private class GridLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<T>>> {
        public GridLoadTask(Context context, int progressMessageId, int errorMessageId, boolean isAnyc) {
            super(context, progressMessageId, errorMessageId, isAnyc);
        }

        public BaseEntry<ArrayList<T>> doInBackground(Void... params) {
            return requestData();
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<T>> result) {

            // Status "1" counts as success. Any other status is handled as no data, which on page
            // 1 shows the empty text, and the server message is toasted.
            if (result.getStatus().equals("1")) {
                setDefaultDatas(result.getData());
            } else {
                setDefaultDatas(null);
                MessageUtil.showShortToast(context, result.getMsg());
            }
            // The hook and the listener run on both branches, after the views are updated.
            onDataLoaded(result);
            if (onLoadDataListener != null) {
                onLoadDataListener.onLoadFinished();
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<T>> result) {
            super.onPostExecute(result);
            // The load-more indicator is hidden once any load ends.
            loadMoreView.setVisibility(View.GONE);
            // An empty page past the first means the end of the data. The index is rolled back so
            // the next scroll asks for the same page again. A missing result or missing data is
            // treated as an empty page.
            if (pageParams.getPageIndex() > 1
                    && (result == null || result.getData() == null || result.getData().size() == 0)) {
                pageParams.setPageIndex(pageParams.getPageIndex() - 1);
                // Example: page 3 comes back empty, so the index returns to 2 and the end marker
                // shows; with notMoreView visible, the idle check sends no new request until an
                // upward scroll hides it.
                noMoreData = true;
                notMoreView.setVisibility(View.VISIBLE);
            } else {
                // A non-empty page, or any first-page result, clears the end state.
                noMoreData = false;
                notMoreView.setVisibility(View.GONE);
            }
        }


        @Override
        public void onNoResult() {
            // Tells the listener the load ended without a result, then shows the error page with
            // its retry button.
            super.onNoResult();
            if (onLoadDataListener != null) {
                onLoadDataListener.onLoadCancelled();
            }
            showErrorState();
        }
    }

    /**
     * Subclass fetch, whose BaseEntry status and data drive onSuccess; subclasses can read
     * pageParams here to pick the page.
     */
    protected abstract BaseEntry<ArrayList<T>> requestData();

    protected abstract ListBaseAdapter<T> getAdapter();

    /**
     * Lets a host learn whether a load finished with a result or ended with none.
     */
    public interface OnLoadDataListener {
        void onLoadFinished();

        void onLoadCancelled();
    }
}

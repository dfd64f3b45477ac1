/*
 * A LinearLayout base that inflates a ViewFlipper holding a RecyclerView, a message view with a
 * retry button and a shimmer view, then fills the list from a load that runs off the main thread.
 * Subclasses supply the adapter, the layout manager and a blocking fetchData. reload and startLoad
 * start a LoadTask: its doInBackground calls fetchData, and onSuccess passes the entry to
 * setDefaultDatas and then to the onLoadResult hook. The flipper's children are picked by index: 0
 * for the list, 1 for the empty or error message, and 2 while loading when loadingShowLogo is set.
 */
package com.evrinor.web.widget.inputview.recyclerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import cn.com.talrolor.ui.touch.DragStartListener;
import com.evrinor.web.R;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * T is the row type and K the adapter's holder type; implementing DragStartListener lets row code
 * start a drag through onStartDrag.
 */
public abstract class InputViewBaseRecyclerView<T, K extends RecyclerView.ViewHolder> extends LinearLayout implements DragStartListener {
    protected ViewFlipper                viewFlipper;
    protected RecyclerView               recyclerView;
    protected TextView                   emptyView;
    protected RoundTextView              nullDataClickView;
    protected BaseRecyclerAdapter<T, K>  adapter;
    protected ArrayList<T>               datas;
    private   ShimmerFrameLayout         shimmerView;
    private   ItemTouchHelper            itemTouchHelper;
    /**
     * When true, executeLoad switches the flipper to child 2 for the duration of the load.
     */
    protected Boolean                    loadingShowLogo = true;

    public void setListPaddingBottomDp(int dp) {
        // Converts dp to px and sets left, top and right padding to 0.
        recyclerView.setPadding(0, 0, 0, DensityUtil.dip2px(dp));
    }

    public void setDefaultDatas(ArrayList<T> datas) {
        this.datas = datas;
        // A null or empty list shows child 1 with getEmptyStr and hides the retry button, so a
        // successful empty load offers no retry.
        if (datas == null || datas.size() == 0) {
            emptyView.setText(getEmptyStr());
            viewFlipper.setDisplayedChild(1);
            nullDataClickView.setVisibility(View.GONE);
        } else {
            adapter.setDatas(datas);
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Uses the same child as the empty state, but keeps the retry button visible so the user can
     * call reload.
     */
    protected void showLoadError() {
        emptyView.setText("数据获取异常，请重试");
        viewFlipper.setDisplayedChild(1);
        nullDataClickView.setVisibility(View.VISIBLE);
    }

    protected int getLayoutId() {
        return R.layout.inputview_baserecyclerview;
    }

    /**
     * Runs from the superclass constructor, so a subclass override executes before that subclass's
     * own field initializers.
     */
    protected void initViews(AttributeSet attrs) {
        int layoutId = this.getLayoutId();
        LayoutInflater.from(this.getContext()).inflate(layoutId, this);
        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        emptyView = (TextView) this.findViewById(R.id.emptyView);
        nullDataClickView = (RoundTextView) this.findViewById(R.id.nullDataClickView);
        shimmerView = (ShimmerFrameLayout) this.findViewById(R.id.shimmer_view_container);
        // The shimmer sweep lasts 1500 ms, restarts each cycle and starts by itself.
        shimmerView.setDuration(1500);
        shimmerView.setRepeatMode(ObjectAnimator.RESTART);
        shimmerView.setDropoff(0.4f);
        shimmerView.setBaseAlpha(0.4f);
        shimmerView.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerView.setAutoStart(true);
        // The adapter must exist before bindAdapter runs and before setDragEnabled builds an
        // ItemTouchCallback around it.
        adapter = this.getAdapter();

        recyclerView.setLayoutManager(this.createLayoutManager());
        nullDataClickView.setText("重试");
        nullDataClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        bindAdapter();
    }

    /**
     * Each true call attaches a new helper; false only clears the field, which turns onStartDrag
     * into a no-op.
     */
    public void setDragEnabled(boolean isCan) {
        if (isCan) {
            ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            itemTouchHelper = null;
        }
    }

    protected String getEmptyStr() {
        return "暂无数据";
    }

    public InputViewBaseRecyclerView(Context context) {
        super(context);
        this.initViews(null);
    }

    public InputViewBaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(attrs);
    }

    public InputViewBaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(attrs);
    }

    public InputViewBaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews(attrs);
    }

    public void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }

    public void reload() {
        // A retry or filter reload always counts as a non-refresh load.
        startLoad(false);
    }

    /**
     * Runs after onSuccess has applied the data, for status "1" and for other statuses alike; it
     * does nothing by default.
     */
    protected void onLoadResult(BaseEntry<ArrayList<T>> result) {

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    protected abstract BaseRecyclerAdapter getAdapter();

    /**
     * Called on a background thread by LoadTask.doInBackground, so it may block but must not touch
     * views.
     */
    protected abstract BaseEntry<ArrayList<T>> fetchData();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected void startLoad(boolean isRefresh) {
        this.executeLoad(isRefresh);
    }

    public void setLoadingShowLogo(Boolean loadingShowLogo) {
        this.loadingShowLogo = loadingShowLogo;
    }

    protected void executeLoad(boolean isRefresh) {
        if (loadingShowLogo) viewFlipper.setDisplayedChild(2);
        // Every load builds a new cached thread pool and passes the refresh flag and the message
        // resources to LoadingTask.
        new LoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, isRefresh).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadTask extends LoadingTask<Void, BaseEntry<ArrayList<T>>> {
        public LoadTask(Context context, int backgroundMessageId, int errorMessageId, boolean mIsRefresh) {
            super(context, backgroundMessageId, errorMessageId, mIsRefresh);
        }

        @Override
        public BaseEntry<ArrayList<T>> doInBackground(Void... params) {
            return fetchData();
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<T>> result) {
            // The status is compared as the string "1"; any other value clears the list to the
            // empty state and toasts the server message.
            if (result.getStatus().equals("1")) {
                setDefaultDatas(result.getData());
            } else {
                setDefaultDatas(null);
                MessageUtil.showShortToast(context, result.getMsg());
            }
            onLoadResult(result);
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<T>> entry) {
            super.onPostExecute(entry);
        }

        @Override
        public void onNoResult() {
            super.onNoResult();
            // Puts up the error state with its retry button after the base task has handled the
            // missing result.
            showLoadError();
        }

    }

}

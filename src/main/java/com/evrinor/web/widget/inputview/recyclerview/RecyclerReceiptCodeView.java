/*
 * Shows receipt-scene image quick replies in a horizontal row and keeps the scroll position across
 * reloads. Each time scrolling comes to rest, the scroll listener added in initViews computes the
 * first fully visible position and its pixel offset. It stores them through ActivityUtils. After a
 * successful, non-empty load, onLoadResult reads those values back and scrolls to them. The saved
 * position and offset are therefore the state shared between the scroll listener and the load
 * callback.
 */
package com.evrinor.web.widget.inputview.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.com.talrolor.common.adapter.quickreply.ReceiptCodeAdapter;
import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.util.ArrayList;

public class RecyclerReceiptCodeView extends InputViewBaseRecyclerView<QuickReplyInfo, ReceiptCodeAdapter.ViewHolder> {

    public RecyclerReceiptCodeView(Context context) {
        super(context);
    }

    public RecyclerReceiptCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerReceiptCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height lives in the adapter. These accessors only forward to it and depend on getAdapter
     * returning a ReceiptCodeAdapter.
     */
    public int getContainerHeight(){
        return ((ReceiptCodeAdapter)adapter).getContainerHeight();
    }

    public void setContainerHeight(int height){
        ((ReceiptCodeAdapter)adapter).setContainerHeight(height);
    }
    public void setOnSelectListner(ReceiptCodeAdapter.OnSelectListener listner){
        ((ReceiptCodeAdapter)adapter).setOnSelectListener(listner);
    }
    public ArrayList<QuickReplyInfo> getDatas() {
        return adapter.getDatas();
    }

    public int getDataSize() {
        return adapter.getItemCount();
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return new ReceiptCodeAdapter(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * 返回第一个完全可见的位置和第一个完全可见子项的起始偏移
     */
    private int[] getFirstVisiblePosition(LinearLayoutManager layoutManager){
        int[] position = new int[2];
        // Entry 0 is the adapter position reported by the layout manager. Entry 1 is worked out
        // separately by the child scan below.
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        position[0] = first;
        OrientationHelper helper = OrientationHelper.createOrientationHelper(layoutManager,
                OrientationHelper.HORIZONTAL);
        int itemCount = adapter.getDatas().size();
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        // The step is +1 whenever there are items. With zero items, i starts at 0 and the loop
        // condition fails at once, so the offset stays 0.
        int diff = itemCount > 0 ? 1 : -1;
        // Walks attached children by index. The bound is the data count, not the number of
        // children currently attached.
        for (int i = 0; i != itemCount; i = i + diff) {
            View childAt = recyclerView.getChildAt(i);
            try {
                int w1 = helper.getDecoratedStart(childAt);
                int w2 = helper.getDecoratedEnd(childAt);
                // The outer test checks that the child overlaps the padded area, the inner test
                // that it lies wholly inside. With start 0 and end 1000, a child at -50..150 is
                // skipped and one at 150..350 gives offset 150.
                if(w1 < end && w2 > start){
                    if(w1 >= start && w2 <= end){
                        position[1] = w1;
                        break;
                    }
                }
            } catch (Exception e) {
                // If a lookup throws, for example once the index passes the attached children and
                // no child comes back, both entries reset to 0. The scan then continues.
                position[0] = 0;
                position[1] = 0;
            }
        }
        return position;
    }
    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);
        /*滑动结束保存滑动的状态*/
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saves only when scrolling stops, so a fling writes the position once rather than
                // on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int[] first = getFirstVisiblePosition((LinearLayoutManager) recyclerView.getLayoutManager());
                    ActivityUtils.savePosition(getContext(), first[0], first[1]);
                    System.out.println("recyclerView pos:" + first[0] + "|" + first[1]);
                }


            }
        });
    }

    @Override
    protected BaseEntry<ArrayList<QuickReplyInfo>> fetchData() {
        QuickReplySortApi quickReplySortApi = new QuickReplySortApiImpl();
        try {
            // Requests image-type quick replies for the receipt scene. Errors are printed and null
            // is returned.
            return quickReplySortApi.getQuickReplyList(QuickReplyInfo.SCENE_RECEIPT, QuickReplyInfo.TYPE_IMAGE);
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onLoadResult(BaseEntry<ArrayList<QuickReplyInfo>> result) {
        // Base handling runs before the restore scroll below.
        super.onLoadResult(result);
        if(result.getStatus().equals("1")){
            if(result.getData().size() > 0){
                //跳到保存的位置
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Restores the position and offset saved when scrolling last stopped. Nothing is
                // restored for an empty list or a status other than "1".
                layoutManager.scrollToPositionWithOffset(ActivityUtils.getSavedPosition(getContext()), ActivityUtils.getSavedOffset(getContext()));
            }
        }
    }

}

/*
 * Lists quick replies for a scene and type, with a footer view under them. loadPage stores scene
 * and type and starts a load through the base class, and requestData reads them back for the API
 * call. setDefaultDatas fills the adapter and attaches the footer. Scroll positions are saved on
 * each change and restored after a successful load.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.common.adapter.quickreply.QuickReplyAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.util.ArrayList;

public class InputViewQuickReplyListView extends InputViewBaseListView<QuickReplyInfo>{
    public InputViewQuickReplyListView(Context context) {
        super(context);
    }

    public InputViewQuickReplyListView(Context context,
                                                    AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewQuickReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View bottomView;

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        listView.setDividerHeight(1);
        // Inflated without attaching it; setDefaultDatas adds it as the list footer.
        bottomView = LayoutInflater.from(getContext()).inflate(R.layout.listbottom_quickreply_manage, listView, false);
        setListPaddingBottomDp(60);
    }

    /**
     * Works only after initView has created bottomView.
     */
    public void setBottomClickListener(View.OnClickListener listener){
        bottomView.setOnClickListener(listener);
    }

    @Override
    protected void onScrollPositionChanged(int pos, int off) {
        super.onScrollPositionChanged(pos, off);
        ActivityUtils.saveQuickReplyScrollPosition(getContext(),pos,off);
    }

    public int getDataSize(){
        // Counts adapter items only, so the footer is not included.
        return adapter.getCount();
    }

    /**
     * Both stay 0 until loadPage sets them.
     */
    private int scene;
    private int type;

    /**
     * more=true goes through retry() and false through refresh(); both end in requestData using
     * the stored scene and type.
     */
    public void loadPage(int scene, int type, Boolean more){
        this.scene = scene;
        this.type = type;
        if(more){
            super.retry();
        }else {
            super.refresh();
        }
    }

    @Override
    protected ListBaseAdapter<QuickReplyInfo> getAdapter() {
        return new QuickReplyAdapter(getContext());
    }

    @Override
    protected BaseEntry<ArrayList<QuickReplyInfo>> requestData() {
        QuickReplySortApi api = new QuickReplySortApiImpl();
        try {
            BaseEntry<ArrayList<QuickReplyInfo>> result = api.getQuickReplyList(scene, type);
            return result;
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDataLoaded(BaseEntry<ArrayList<QuickReplyInfo>> result) {
        super.onDataLoaded(result);
        if (result.getStatus().equals("1")) {
            // Restored only when showLoading is set in the base class.
            if(showLoading){
                listView.setSelectionFromTop(ActivityUtils.getQuickReplyScrollPosition(getContext()),ActivityUtils.getQuickReplyScrollOffset(getContext()));
            }
        }
    }

    @Override
    public void setDefaultDatas(ArrayList<QuickReplyInfo> data){
        // The footer count check keeps repeated loads from adding the footer more than once.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(bottomView);
        }
        adapter.setItems(data);
        // Switches to the list child even when the data is empty.
        viewFlipper.setDisplayedChild(0);
    }
}

/*
 * Quick-reply list variant that always loads receipt-scene text replies, whatever scene and type
 * loadPage stored, and keeps its own saved scroll position in ActivityUtils.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.util.ArrayList;

public class InputViewQuickReplyBankCardListView extends InputViewQuickReplyListView {
    public InputViewQuickReplyBankCardListView(Context context) {
        super(context);
    }

    public InputViewQuickReplyBankCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewQuickReplyBankCardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollPositionChanged(int pos, int off) {
        super.onScrollPositionChanged(pos, off);
        // The parent's override also runs, so each scroll change stores both the quick-reply and
        // the bank-card position.
        ActivityUtils.saveBankCardScrollPosition(getContext(),pos,off);
    }

    @Override
    protected BaseEntry<ArrayList<QuickReplyInfo>> requestData() {
        QuickReplySortApi api = new QuickReplySortApiImpl();
        try {
            // Fixed scene and type take the place of the fields the parent's requestData reads.
            BaseEntry<ArrayList<QuickReplyInfo>> result = api.getQuickReplyList(QuickReplyInfo.SCENE_RECEIPT,QuickReplyInfo.TYPE_TXT);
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
        if(result.getStatus().equals("1")) {
            // Applied after the parent's restore, so the bank-card position wins on every
            // successful load, whether or not showLoading is set.
            listView.setSelectionFromTop(ActivityUtils.getBankCardScrollPosition(getContext()),ActivityUtils.getBankCardScrollOffset(getContext()));
        }
    }
}

/*
 * Wraps a receipt-card pull-to-refresh list as a tab. newInstance stores the shop id in the
 * fragment arguments, and initViews hands it to the list. loadData and onResumeVisible both reset
 * the list's page parameters, so the cards are fetched again whenever the tab is shown.
 * getReceiptCards exposes what the list currently holds.
 */
package com.evrinor.web.activity.receiptcard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.widget.ptrlistview.ReceiptCardPtrListView;

import java.util.ArrayList;

/**
 * Tab version of ReceiptCardListActivity: the receipt cards of the shop passed as "tag_data",
 * reloaded each time the tab comes back into view.
 */
public class ReceiptCardListFragment extends BaseFragment {

    private ReceiptCardPtrListView ptrListView;

    /**
     * The id goes into the arguments bundle, which Android keeps when it re-creates the fragment,
     * so it is not lost.
     */
    public static ReceiptCardListFragment newInstance(int shopId) {
        ReceiptCardListFragment fragment = new ReceiptCardListFragment();
        Bundle args = new Bundle();
        args.putInt("tag_data", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Valid only after initViews has set ptrListView; called before the view exists, it throws
     * NullPointerException.
     */
    public ArrayList<ReceiptCardInfo> getReceiptCards() {
        return ptrListView.getData();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receiptcardlist, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        ptrListView = (ReceiptCardPtrListView) rootView.findViewById(R.id.ptrlistview);
        // A missing argument falls back to shop id 0.
        ptrListView.setShopId(getArguments().getInt("tag_data", 0));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        ptrListView.initPageParams();
    }

    @Override
    protected void onResumeVisible() {
        ptrListView.initPageParams();
    }
}

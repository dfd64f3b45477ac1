/*
 * Lists debt payment flows: the first page arrives as a serialized list in the "tag_data" extra,
 * and later pages are fetched by pull-to-refresh and load-more through FlowsLoadTask. One
 * GetFlowsListParameter holds the page index shared by both gestures and the result handler.
 * Refresh resets that index to 1 and load-more bumps it by one before each request. The
 * ViewFlipper shows child 0 for the list, child 1 when the intent brought no flows, and child 2
 * when a fetched first page is empty. FlowsFetchTask holds only the network call, so a subclass
 * adds onSuccess.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.PaymentFlowAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.GetFlowsListParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 欠账流水界面
 */
public class NullahFlowsActivity extends BaseActivity {
    private ViewFlipper viewFlipper;
    private ListView flowsListView;
    private PaymentFlowAdapter flowsAdapter;
    /**
     * Paging state: pageIndex starts at 1 with 20 rows per page and is changed only by the refresh
     * and load-more callbacks.
     */
    private GetFlowsListParameter listParameter;

    private PtrClassicFrameLayout ptrLayout;

    ArrayList<PaymentFlowListItem> flows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nullahflows);

        listParameter = new GetFlowsListParameter();
        listParameter.setPageIndex(1);
        listParameter.setPageSize(20);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        flowsListView = (ListView) findViewById(R.id.flowsListView);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);

        // Pull tuning: refresh triggers once the drag reaches 1.2 times the header height, and the
        // close animations take 200 and 500 ms.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrLoadMoreHandler() {

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The page advances before the request, e.g. 1 becomes 2, so the handler sees an
                // index above 1 and appends.
                listParameter.setPageIndex(listParameter.getPageIndex()+1);
                loadFlows(false);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                listParameter.setPageIndex(1);
                loadFlows(true);
            }

        });

        // A missing or empty list shows child 1 and builds no adapter; otherwise the adapter is
        // filled from the intent list.
        flows = (ArrayList<PaymentFlowListItem>) getIntent().getSerializableExtra("tag_data");
        if(flows == null || flows.size() == 0){
            viewFlipper.setDisplayedChild(1);
        }else {
            viewFlipper.setDisplayedChild(0);
            flowsAdapter = new PaymentFlowAdapter(this);
            flowsAdapter.setItems(flows);
            flowsListView.setAdapter(flowsAdapter);
        }
    }

    private void loadFlows(boolean isRefresh) {
        // isRefresh becomes the task's show argument: true for refresh, false for load-more.
        new FlowsLoadTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, isRefresh).execute(listParameter);
    }

    private class FlowsLoadTask extends FlowsFetchTask {

        public FlowsLoadTask(Context context, int message, int cancalMessage, boolean show) {
            super(context, message, cancalMessage, show);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PaymentFlowListItem>> result) {
            handleFlowsResult(result);
        }

        public void handleFlowsResult(BaseEntry<ArrayList<PaymentFlowListItem>> result) {
            // The refresh header is closed whatever the status.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            // With status "1", an empty page past page 1 toasts that there is no more, while an
            // empty first page shows child 2. Rows are appended for pages above 1 and replace the
            // list on page 1, e.g. a refresh returning 20 rows discards everything loaded before.
            if (result.getStatus().equals("1")) {
                if (result.getData().size() == 0) {
                    if (listParameter.getPageIndex() > 1)
                        MessageUtil.showShortToast(context, "没有更多了");
                    else
                        viewFlipper.setDisplayedChild(2);
                } else {
                    if (listParameter.getPageIndex() > 1) {
                        flowsAdapter.getItems().addAll(result.getData());
                    } else {
                        flowsAdapter.setItems(result.getData());
                    }
                    flowsAdapter.notifyDataSetChanged();
                    viewFlipper.setDisplayedChild(0);
                }
            } else {
                // Other statuses toast the server's message and leave the list unchanged.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Runs the request in the background using only params[0]; any exception is printed and null
     * returned. Subclasses supply onSuccess.
     */
    public static abstract class FlowsFetchTask extends
            LoadingTask<GetFlowsListParameter, BaseEntry<ArrayList<PaymentFlowListItem>>> {

        public FlowsFetchTask(Context context, int message, int cancalMessage, boolean show) {
            super(context, message, cancalMessage, show);
        }

        @Override
        public BaseEntry<ArrayList<PaymentFlowListItem>> doInBackground(GetFlowsListParameter... params) {
            WebApi api = new HttpApiClient();
            try {
                return api.getPaymentsFlowList(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

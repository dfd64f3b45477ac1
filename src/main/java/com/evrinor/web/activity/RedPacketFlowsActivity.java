/*
 * Lists red packet flow records page by page, with pull to refresh and load more. The static start
 * method fetches page 1 before the activity exists and opens it only when that page's status is
 * "1", passing the totals and the page as intent extras, so onCreate shows them without another
 * request. Later requests go through FlowsPageLoader, which reads the shared requestParam whose
 * page index the pull callbacks set just before each load. Both loaders extend FlowsLoaderBase,
 * which performs the background call and leaves onSuccess to each subclass. The flipper shows
 * child 0 when there are rows, child 1 when the intent page is empty and child 2 when a page-1
 * reload returns nothing.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.RedPacketFlowsAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.RedPacketApi;
import com.evrinor.web.api.impl.RedPacketApiImpl;
import com.evrinor.web.model.RequestParameter.GetFlowsListParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.redpacket.RedPacketFlows;
import com.evrinor.web.model.ResponseModel.redpacket.StatInfo;
import com.evrinor.web.util.MessageUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.util.ArrayList;

public class RedPacketFlowsActivity extends BaseActivity {

    private TextView totalView;
    private TextView balanceView;

    private ViewFlipper viewFlipper;
    private ListView flowsListView;
    private RedPacketFlowsAdapter flowsAdapter;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Only the first page taken from the intent; later pages are stored in the adapter's own item
     * list.
     */
    ArrayList<RedPacketFlows> flowsList;
    /**
     * Shared paging state: the size stays 20, and the pull handlers change the index before every
     * load.
     */
    private GetFlowsListParameter requestParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacketflows);

        requestParam = new GetFlowsListParameter();
        requestParam.setPageIndex(1);
        requestParam.setPageSize(20);

        this.totalView = (TextView) findViewById(R.id.totalView);
        this.balanceView = (TextView) findViewById(R.id.balanceView);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        this.flowsListView = (ListView) findViewById(R.id.flowsListView);

        this.ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        this.ptrLayout.setResistance(1.7f);
        this.ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        this.ptrLayout.setDurationToClose(200);
        this.ptrLayout.setDurationToCloseHeader(500);
        this.ptrLayout.setPtrHandler(new PtrLoadMoreHandler() {
            // load the next page
            @Override
            public void onLoadMore(PtrFrameLayout refreshView) {
                // The index advances before the request, so page 2 follows page 1; onSuccess reads
                // this new index to choose between append and replace.
                requestParam.setPageIndex(requestParam.getPageIndex() + 1);
                loadFlows(false);
            }

            // reload from the first page
            @Override
            public void onRefresh(PtrFrameLayout refreshView) {
                requestParam.setPageIndex(1);
                loadFlows(true);
            }
        });

        // The totals are optional; without this extra both text views keep their layout text.
        StatInfo statInfo = (StatInfo) getIntent().getSerializableExtra("tag_statdata");
        if (statInfo != null) {
            totalView.setText(statInfo.getTotal());
            balanceView.setText(statInfo.getBalance());
        }

        // A null or empty first page selects flipper child 1 and builds no adapter; otherwise the
        // adapter is created from it and child 0 is shown.
        flowsList = (ArrayList<RedPacketFlows>) getIntent().getSerializableExtra("tag_data");
        if (flowsList == null || flowsList.size() == 0) {
            this.viewFlipper.setDisplayedChild(1);
        } else {
            this.viewFlipper.setDisplayedChild(0);
            flowsAdapter = new RedPacketFlowsAdapter(this);
            flowsAdapter.setItems(flowsList);
            flowsListView.setAdapter(flowsAdapter);
        }
    }

    /** Loads the first page of flows, then opens the screen with it and the totals. */
    public static void start(final Context context, final StatInfo statInfo) {
        // A separate parameter object is needed because no activity exists yet; its page size of
        // 20 matches the one set in onCreate, so paging continues from this page.
        GetFlowsListParameter firstPage = new GetFlowsListParameter();
        firstPage.setPageIndex(1);
        firstPage.setPageSize(20);
        new FlowsLoaderBase(context, R.string.load_default_msg, R.string.load_default_failed_msg, true) {
            @Override
            public void onSuccess(BaseEntry<ArrayList<RedPacketFlows>> flows) {
                if (flows.getStatus().equals("1")) {
                    Intent intent = new Intent(context, RedPacketFlowsActivity.class);
                    intent.putExtra("tag_statdata", statInfo);
                    // The page goes in as a serializable extra and is read back in onCreate under
                    // the same key.
                    intent.putExtra("tag_data", flows.getData());
                    context.startActivity(intent);
                } else {
                    // For any status other than "1" the activity is not opened and the response
                    // message is shown as a toast.
                    MessageUtil.showShortToast(context, flows.getMsg());
                }
            }
        }.execute(firstPage);
    }

    /**
     * Sends requestParam as last set by the pull handlers, so callers must set the page index
     * first.
     */
    private void loadFlows(boolean isRefresh) {
        new FlowsPageLoader(this, R.string.load_default_msg, R.string.load_default_failed_msg, isRefresh).execute(requestParam);
    }

    // 分页
    private class FlowsPageLoader extends FlowsLoaderBase {

        public FlowsPageLoader(Context context, int message, int cancelMessageRid, boolean isRefresh) {
            super(context, message, cancelMessageRid, isRefresh);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<RedPacketFlows>> flows) {
            // The refresh header is closed whatever the status.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            if (flows.getStatus().equals("1")) {

                // An empty page after page 1 only shows a toast and keeps the current rows; an
                // empty page 1 switches to flipper child 2.
                if (flows.getData().size() == 0) {
                    if (requestParam.getPageIndex() > 1) {
                        MessageUtil.showShortToast(flowsListView.getContext(), "没有更多了");
                    } else {
                        viewFlipper.setDisplayedChild(2);
                    }
                } else {
                    // Later pages are appended, so page 2 adds its rows after page 1's 20; page 1
                    // replaces every item in the adapter.
                    if (requestParam.getPageIndex() > 1) {
                        flowsAdapter.getItems().addAll(flows.getData());
                    } else {
                        flowsAdapter.setItems(flows.getData());
                    }
                    flowsAdapter.notifyDataSetChanged();
                    viewFlipper.setDisplayedChild(0);
                }
            } else {
                MessageUtil.showShortToast(flowsListView.getContext(), flows.getMsg());
            }
        }
    }

    /**
     * Static and public so that start can subclass it without an activity instance.
     */
    public static abstract class FlowsLoaderBase
            extends LoadingTask<GetFlowsListParameter, BaseEntry<ArrayList<RedPacketFlows>>> {

        public FlowsLoaderBase(Context context, int message, int cancelMessageRid, boolean isRefresh) {
            super(context, message, cancelMessageRid, isRefresh);
        }

        @Override
        public BaseEntry<ArrayList<RedPacketFlows>> doInBackground(GetFlowsListParameter... params) {
            BaseEntry<ArrayList<RedPacketFlows>> baseEntry = null;
            RedPacketApi redPacketApi = new RedPacketApiImpl();
            try {
                // Only the page index and size are sent; exceptions are printed and swallowed, so
                // null is returned when the call throws.
                baseEntry = redPacketApi.getRedPacketFlows(params[0].getPageIndex(), params[0].getPageSize());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return baseEntry;
        }
    }


}

/*
 * Shows a product price list filtered by category, tags, price type and price range. It is a
 * LinearLayout that manages its own views instead of using the shared pull-to-refresh base.
 * initView inflates the layout, wires two pull-to-refresh frames that both reload on a pull, and
 * creates the adapter. loadWithFilter stores a page index and a filter event, and every load,
 * whether from a filter or a pull, runs a PriceProductLoadTask with those stored values. The task
 * fetches in the background, switches a ViewFlipper between the list and an empty view, notifies
 * the PriceProductListener, and closes the refresh headers shortly after it finishes.
 */
package com.evrinor.web.widget.ptrlistview.priceproduct;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.a.pricelist.ProductMainAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.impl.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.EmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PriceProductPtrListView extends LinearLayout{

    ListView listView;

    /**
     * Created in initView, so setFragmentManager can be called any time after construction.
     */
    ProductMainAdapter adapter;
    /**
     * Both frames get the same settings and handler, and finishRefresh completes both of them
     * together.
     */
    PtrClassicFrameLayout ptrLayout,ptrLayout2;

    ViewFlipper flipper;
    EmptyView emptyView;
    /**
     * Set by loadWithFilter; while it is null, each filter argument of the fetch becomes an empty
     * string.
     */
    PriceProductSelDateEvent selDateEvent;
    /**
     * Page to request, sent as a string; it starts at 1 and changes only through loadWithFilter.
     */
    int pageIndex = 1;

    PriceProductListener listener;


    /**
     * Called after every response with status "1", whether or not it held any products.
     */
    public interface  PriceProductListener{
        void onLoaded();
    }
    public PriceProductListener getListener() {
        return listener;
    }

    public void setListener(PriceProductListener listener) {
        this.listener = listener;
    }

    public PriceProductPtrListView(Context context) {
        super(context);
        // No attributes exist on this path, so null is passed; initView does not read them in any
        // case.
        initView(null);
    }

    public PriceProductPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PriceProductPtrListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.adapter.setFragmentManager(fragmentManager);
    }

    protected void initView(AttributeSet attrs) {
        LayoutInflater.from(this.getContext()).inflate(R.layout.widget_priceproductlistview, this);
        listView = (ListView)this.findViewById(R.id.listView);
        flipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
        emptyView = (EmptyView)this.findViewById(R.id.emptyView);
        ptrLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_layout);
        // The pull distance is divided by 1.7, and a refresh fires once the header is pulled to
        // 1.2 times its height. The frame closes in 200 ms and the header in 500 ms, and a
        // horizontal drag does not start a pull.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrLoadMoreHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                // Returning false here stops this handler from ever loading more by itself.
                return false;
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout ptrLayout, View content, View header) {
                // Uses the base handler's rule for when a pull may start a refresh.
                return super.checkCanRefresh(ptrLayout, content, header);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // A pull reloads with the current pageIndex and selDateEvent, so the last filter
                // stays in effect.
                startLoad(false);
            }
        });

        ptrLayout2 = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_layout2);
        ptrLayout2.setResistance(1.7f);
        ptrLayout2.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout2.setDurationToClose(200);
        ptrLayout2.setDurationToCloseHeader(500);
        ptrLayout2.disableWhenHorizontalMove(true);
        // Same handler as the first frame: a pull reloads, and load-more stays off.
        ptrLayout2.setPtrHandler(new in.srain.cube.views.ptr.PtrLoadMoreHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout ptrLayout, View content, View header) {
                return super.checkCanRefresh(ptrLayout, content, header);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                startLoad(false);
            }
        });

        adapter = new ProductMainAdapter(getContext());
        adapter.setListView(listView);
        com.talrelor.library.ScreenUtils.init(getContext());
        listView.setDividerHeight(0);
        // The scroll listener only logs positions and has no effect on loading.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("PriceProductPtrListView", "listView.getScrollY():" + listView.getScrollY());

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("PriceProductPtrListView","firstVisibleItem=["+firstVisibleItem+"]" +
                                "visibleItemCount=["+visibleItemCount+
                                "totalItemCount=["+totalItemCount+"]");
            }
        });
    }

    /**
     * Stores the page and the filter before loading, because the background fetch reads these
     * fields. For example, loadWithFilter(1, null) requests page "1" with every filter empty.
     */
    public void loadWithFilter(int pageIndex,PriceProductSelDateEvent event){
        this.pageIndex = pageIndex;
        this.selDateEvent = event;

        startLoad(false);
    }


    private void startLoad(boolean canProgress) {
        PriceProductLoadTask task = new PriceProductLoadTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, canProgress);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class PriceProductLoadTask extends LoadingTask {


        @Override
        public Object doInBackground(Object[] p) {
            return fetchProducts((Void[]) p);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry<ArrayList<ProductInfo>>) result);
        }

        @Override
        public void onPostExecute(Object result) {
            finishRefresh((BaseEntry<ArrayList<ProductInfo>>) result);
        }

        public PriceProductLoadTask(Context context, int msgId, int failedMsgId, boolean canProgress) {
            super(context, msgId, failedMsgId, canProgress);
        }

        public BaseEntry<ArrayList<ProductInfo>> fetchProducts(Void... params) {
            com.evrinor.web.api.PriceProductApi impl = new PriceProductApi();
            try {
                // A pageIndex of 2 is sent as "2". The third argument is always empty, and with no
                // filter event every other filter is empty too. Returns null when the call throws.
                return impl.fetchProducts(pageIndex+"",
                        selDateEvent != null ? selDateEvent.getCategoryGuid() : "" ,
                        "", selDateEvent != null ? selDateEvent.getTags() : "" ,selDateEvent != null ? selDateEvent.getPriceType() : "" , selDateEvent != null ? selDateEvent.getMaxPrice() : "",selDateEvent != null ? selDateEvent.getMinPrice() : "");
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry<ArrayList<ProductInfo>> result) {
            if (result.getStatus().equals("1")) {
                // The listener fires before the data check, so it is called even when the result
                // is empty.
                if(listener!=null) listener.onLoaded();
                // A non-empty list shows flipper child 0, re-binds the adapter and sets the items.
                // Null or empty data shows child 1 and leaves the previous items in the adapter.
                if (result.getData() != null && result.getData().size() != 0) {
                    flipper.setDisplayedChild(0);
                    listView.setAdapter(adapter);
                    adapter.setItems(result.getData());
                }else{
                    flipper.setDisplayedChild(1);

                }
            }else{
                // On a status other than "1" the flipper stays as it was and the returned message
                // is shown as a toast.
                MessageUtil.showShortToast(context,result.getMsg());
            }

        }

        public void finishRefresh(BaseEntry<ArrayList<ProductInfo>> result) {
            // refreshComplete for both frames is posted 100 ms later. new Handler() binds to the
            // calling thread's looper, so that thread must have one.
            if (ptrLayout.isRefreshing() || ptrLayout2.isRefreshing() ) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                        ptrLayout2.refreshComplete();
                    }
                }, 100L);
            }
            // The base post-execute runs at once, before the delayed header close.
            super.onPostExecute(result);
        }
    }
}

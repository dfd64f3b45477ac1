/*
 * Shows a paged list of AcInfo items in a pull-to-refresh list, starting from the list passed in
 * the intent. A pull-down reloads page 1, and a load-more gesture asks for the next page; each
 * starts an AcListTask with the shared listParam. The task fetches through HttpApiClient in the
 * background. showAcList then merges the page into acList, notifies the adapter and switches the
 * ViewFlipper between the list (child 0) and the empty view (child 1). The loadingMore flag, set
 * by the gesture handler, tells showAcList whether to replace or append.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.R;
import cn.com.ui.adapter.AcInfoAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.RequestParameter.GetAcListParameter;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.MessageUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AcActivity extends BaseActivity {

    private PtrClassicFrameLayout refreshLayout;

    private ListView listView;

    private AcInfoAdapter adapter;

    private ViewFlipper viewFlipper;

    /**
     * Request state shared by the gesture handler and every task: category 3 and 20 items per page
     * stay fixed, and only the page index moves.
     */
    private GetAcListParameter listParam;

    private ArrayList<AcInfo> acList;

    /**
     * True after a load-more gesture and false after a refresh. showAcList reads it to choose
     * between appending and clearing, and between the "no more" toast and the empty view.
     */
    private boolean loadingMore=false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each call builds a new cached thread pool to run the task, with listParam as its single
     * parameter.
     */
    private void loadAcList(){
        new AcListTask(this,R.string.load_default_msg,
                R.string.load_default_failed_msg, false).executeOnExecutor(Executors.newCachedThreadPool(),listParam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac);

        listParam=new GetAcListParameter();
        listParam.setCategory(3);
        listParam.setPageIndex(1);
        listParam.setPageSize(20);

        // The first page comes with the intent; if absent acList starts as an empty list.
        acList=(ArrayList<AcInfo>)getIntent().getSerializableExtra("tag_data");
        if(acList==null)
            acList=new ArrayList<AcInfo>();

        adapter=new AcInfoAdapter(AcActivity.this);
        adapter.setItems(acList);

        listView=(ListView) findViewById(R.id.listView);
        refreshLayout=(PtrClassicFrameLayout)findViewById(R.id.ptr_layout);
        viewFlipper=(ViewFlipper)findViewById(R.id.viewFlipper);

        listView.setAdapter(adapter);

        // acList was made non-null just above, so only emptiness decides here. An empty start
        // shows child 1, the same child showAcList picks for an empty first page.
        if(acList==null||acList.size()==0)
        {
            viewFlipper.setDisplayedChild(1);
        }

        refreshLayout.setLastUpdateTimeRelateObject(this);

        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);

        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrLoadMoreHandler() {

            // pull to refresh: reload the first page
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                listParam.setPageIndex(1);
                loadingMore=false;
                loadAcList();
            }

            // pull up: load the next page
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // After page 1 the first load-more asks for page 2, which is items 21 to 40 at 20
                // per page.
                listParam.setPageIndex(listParam.getPageIndex()+1);
                loadAcList();
                loadingMore=true;
            }
        });
    }

    private class AcListTask extends LoadingTask<GetAcListParameter, BaseEntry<ArrayList<AcInfo>>> {
        @Override
        public BaseEntry<ArrayList<AcInfo>> doInBackground(GetAcListParameter... params) {
            return fetchAcList(params);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<AcInfo>> result) {
            showAcList(result);
        }

        /**
         * setCancelable(false) runs after super, so the task is not cancelable whatever the last
         * argument says.
         */
        public AcListTask(Context context, int loadingMsg, int faildMsg, boolean cancelable) {
            super(context, loadingMsg, faildMsg, cancelable);
            setCancelable(false);
        }
        /**
         * The three numbers are sent as strings built with + "". Any exception is printed and
         * turns into a null result.
         */
        public BaseEntry<ArrayList<AcInfo>> fetchAcList(GetAcListParameter... params){

            WebApi api=new HttpApiClient();
            try {
                return api.getAcList(params[0].getCategory()+"",params[0].getPageIndex()+"",params[0].getPageSize()+"");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Ends the refresh indicator first, then acts only on status "1". An empty page toasts "no
         * more" during load-more or shows the empty view; a non-empty page shows the list.
         * Example: with 20 items shown, a load-more returning 5 leaves acList at 25, while a
         * refresh returning 20 replaces all of them.
         */
        public void showAcList( BaseEntry<ArrayList<AcInfo>>  result){
            if(refreshLayout.isRefreshing())
                refreshLayout.refreshComplete();

            // Any other status shows the failure toast and leaves acList and the view unchanged.
            if(!result.getStatus().equals("1"))
                MessageUtil.showShortToast(context,context.getString(R.string.load_default_failed_msg));

            if(result.getStatus().equals("1"))
            {
                if(result.getData()==null||result.getData().size()==0){
                    if(loadingMore){
                        MessageUtil.showShortToast(context,"没有更多了");
                    }else {
                        viewFlipper.setDisplayedChild(1);
                    }
                }else {
                    viewFlipper.setDisplayedChild(0);
                }

                // A refresh replaces every earlier page; a load-more keeps them and appends.
                if(!loadingMore)
                    acList.clear();

                if(result.getData()!=null)
                    acList.addAll(result.getData());
                adapter.notifyDataSetChanged();

            }
        }
    }
}

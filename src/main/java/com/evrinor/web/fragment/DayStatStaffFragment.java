/*
 * Shows one day's statistics per staff member, fetched from the API and listed through
 * MonthStatAdapter. setData stores merchant, branch and date, and once the view exists it also
 * starts a StaffStatLoader. onCreateView starts a loader itself after building the list, so data
 * is fetched on view creation and again on each later setData. The loader's showStats switches
 * between the empty view and the list depending on whether any groups came back.
 */
package com.evrinor.web.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ui.adapter.MonthStatAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi2;
import com.evrinor.web.api.impl.TradeFlowApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatTotalInfo;

import java.util.concurrent.Executors;

@SuppressLint("ValidFragment")
public class DayStatStaffFragment extends Fragment {
    private ListView listView;
    public String merchantId;
    public String branchId;
    public String statDate;
    private View emptyView;

    private MonthStatAdapter adapter;
    private StatTotalInfo totalInfo;
    /**
     * Set at the end of onCreateView. Before that, setData only stores values, because the adapter
     * and views do not exist yet.
     */
    private Boolean ready = false;

    public static DayStatStaffFragment newInstance() {
        return new DayStatStaffFragment();
    }

    public void setData(String merchantId,String branchId,String statDate,StatTotalInfo totalInfo) {
        this.merchantId = merchantId;
        this.branchId = branchId;
        this.statDate = statDate;
        this.totalInfo = totalInfo;
        if(ready) {
            // The fourth string "2" is passed unchanged to fetchDayStats as its second parameter.
            new StaffStatLoader(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{merchantId,branchId,statDate,"2"});
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localyView = inflater.inflate(R.layout.fragment_daystat_staff, null);

        emptyView = localyView.findViewById(R.id.emptyView);
        listView = (ListView) localyView.findViewById(R.id.listView);

        adapter = new MonthStatAdapter(getActivity());

        // The stat key uses the same "-"-joined form as the fetch key. It is taken from the fields
        // at view creation, and a later setData does not update it.
        adapter.setStatKey(merchantId+"-"+branchId+"-"+statDate);
        listView.setAdapter(adapter);

        ready = true;

        new StaffStatLoader(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{merchantId,branchId,statDate,"2"});

        return localyView;
    }

    /**
     * requestStats copies args into this class's own merchantId, branchId and statDate, which hide
     * the fragment's fields of the same names inside this class.
     */
    private class StaffStatLoader extends LoadingTask {
        protected String merchantId;
        protected String branchId;
        protected String statDate;

        @Override
        public Object doInBackground(Object[] params) {
            return this.requestStats((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            this.showStats((BaseEntry<DayStatInfo>)result);
        }

        public StaffStatLoader(Context context, int msgResId, int failedMsgResId) {
            super(context, msgResId, failedMsgResId,false);
        }

        /**
         * Expects merchant, branch, date and a fourth value that is forwarded as is. Any exception
         * is printed and the method returns null.
         */
        public BaseEntry<DayStatInfo> requestStats(String... args) {
            TradeFlowApi2 api = new TradeFlowApi();

            try {

                merchantId = args[0];
                branchId = args[1];
                statDate = args[2];

                return api.fetchDayStats(merchantId+"-"+branchId+"-"+statDate,args[3]);

            } catch(ExError exError) {
                exError.printStackTrace();
            } catch(Exception exception) {
                exception.printStackTrace();
            }

            return null;
        }

        public void showStats(BaseEntry<DayStatInfo> requestStatsResult) {
            // Only status "1" updates the UI. An empty group list shows emptyView and leaves the
            // adapter's previous items in place; otherwise the items are replaced.
            if(requestStatsResult.getStatus().equals("1")) {
                    if(requestStatsResult.getData().getGroups().size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setItems(requestStatsResult.getData().getGroups());
                    }

            }
        }
    }

}

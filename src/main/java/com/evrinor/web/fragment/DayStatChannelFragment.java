/*
 * Shows one day's statistics grouped by payment channel in a nested list, where each group row
 * expands into per-scene detail rows fetched on demand. setData stores the query keys and the
 * group data; once onCreateView has run, it also rebinds the adapter and toggles the empty view.
 * onCreateView reads dayStatInfo's groups directly, so setData must be called first. Expanding a
 * row starts a ChannelStatLoader whose result fills that row's inner list, and tapping a detail
 * row opens TradeFlowsActivity for that channel and scene.
 */
package com.evrinor.web.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.stat.TradeFlowsActivity;
import com.evrinor.web.api.TradeFlowApi2;
import com.evrinor.web.api.impl.TradeFlowApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.ChannelStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatTotalInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

@SuppressLint("ValidFragment")
public class DayStatChannelFragment extends Fragment {
    public DayStatInfo dayStatInfo;
    private NestFullListView listView;
    /**
     * merchantId, branchId and statDate are joined with "-" into the key sent to the API, e.g.
     * "m1", "b1" and "d" give "m1-b1-d".
     */
    public String merchantId;
    public String branchId;
    public String statDate;
    private View emptyView;

    private NestFullListViewAdapter<DayStatDetailInfo> adapter;
    private StatTotalInfo totalInfo;
    /**
     * Becomes true only at the end of onCreateView. setData checks it because before then adapter,
     * emptyView and listView are still null.
     */
    private Boolean ready = false;

    public static DayStatChannelFragment newInstance() {
        return new DayStatChannelFragment();
    }

    public void setData(DayStatInfo dayStatInfo,String merchantId,String branchId,String statDate,StatTotalInfo totalInfo) {
        this.dayStatInfo = dayStatInfo;
        this.merchantId = merchantId;
        this.branchId = branchId;
        this.statDate = statDate;
        this.totalInfo = totalInfo;
        if(ready) {
            if (dayStatInfo != null) {
                adapter.setDatas(dayStatInfo.getGroups());
                // getGroups() is dereferenced here, so it must not be null. An empty list shows
                // emptyView and hides the list.
                boolean empty = dayStatInfo.getGroups().size() == 0;
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                listView.setVisibility(empty ? View.GONE : View.VISIBLE);
                // The rows are cleared and then rebuilt from the data just set on the adapter.
                listView.clearRows();
                listView.updateUI();
            }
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
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        View localyView = inflater.inflate(R.layout.fragment_daystat_channel, null);
        listView = (NestFullListView) localyView.findViewById(R.id.listView);
        emptyView = localyView.findViewById(R.id.emptyView);

        // Only the empty case is set here; otherwise the list and the empty view keep the
        // visibility given in the layout.
        if(dayStatInfo.getGroups().size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        adapter = new NestFullListViewAdapter<DayStatDetailInfo>(R.layout.listview_item_daystatchannel,dayStatInfo.getGroups()) {
            @Override
            public void onBind(int position, final DayStatDetailInfo item, final NestFullViewHolder holder) {
                System.out.println("pos:"+position);

                holder.getView(R.id.mainLayout);

                final View detailLayoutView = holder.getView(R.id.detailLayout);

                View activityView = holder.getView(R.id.activityView);

                final ImageView openView = holder.getView(R.id.openView);
                NestFullListView detailListView = holder.getView(R.id.listView);
                TextView groupNameView = holder.getView(R.id.groupNameView);
                TextView billCountView = holder.getView(R.id.billCountView);
                TextView totalAmountView = holder.getView(R.id.totalAmountView);
                TextView commissionView = holder.getView(R.id.commissionView);
                TextView getAmountView = holder.getView(R.id.getAmountView);
                TextView personBankView = holder.getView(R.id.personBankView);
                TextView arriveTypeView = holder.getView(R.id.arriveTypeView);
                ImageView iconView = holder.getView(R.id.iconView);

                View openLayoutView = holder.getView(R.id.openLayoutView);

                // Only the group ids "10", "20", "30" and "40" pick an icon; any other id keeps
                // whatever image the view already shows.
                if(item.getGroupId().equals("10")){
                    iconView.setImageResource(R.drawable.stat_weiali_pay);
                }

                if(item.getGroupId().equals("20")){
                    iconView.setImageResource(R.drawable.stat_yinpay);
                }

                if(item.getGroupId().equals("30")){
                    iconView.setImageResource(R.drawable.stat_pos_pay);
                }

                if(item.getGroupId().equals("40")){
                    iconView.setImageResource(R.drawable.yun80);
                }


                groupNameView.setText(item.getGroupName());
                billCountView.setText("" + item.getBillCount());
                // Amounts arrive as strings, are parsed with Float.valueOf and are shown with two
                // decimals, e.g. "12.5" becomes "12.50". A non-numeric string throws
                // NumberFormatException.
                totalAmountView.setText(String.format("%.2f",Float.valueOf(item.getTotalAmount())));

                commissionView.setText(String.format("%.2f",Float.valueOf(item.getCommission())));
                getAmountView.setText(String.format("%.2f",Float.valueOf(item.getGetAmount())));
                // The account line is the name followed by the bank and rate in parentheses, e.g.
                // "A", "B" and "0.6" give "A(B  费率0.6)".
                personBankView.setText(item.getStarAccountName()+"("+item.getBankName()+"  费率"+item.getCommissionRate()+")");
                arriveTypeView.setText(item.getArriveType());
                // 1：显示，其他：不显示
                if(item.getActivity().equals("1")){
                    activityView.setVisibility(View.VISIBLE);
                } else {
                    activityView.setVisibility(View.GONE);
                }

                // The detail panel's visibility serves as the expanded state. When the panel is
                // hidden, a loader fetches details and showStats opens it with an up arrow. When
                // it is shown, it is collapsed here with a down arrow and no request is made.
                openLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(detailLayoutView.getVisibility() == View.GONE){
                            // The first argument is the "-"-joined key. The group id and group
                            // name follow as the second and third strings, which requestStats
                            // reads by index.
                            new ChannelStatLoader(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg,holder)
                                    .executeOnExecutor(Executors.newCachedThreadPool(), new String[] {merchantId+"-"+branchId+"-"+statDate,item.getGroupId(),item.getGroupName()});
                        } else {
                            openView.setImageResource(R.drawable.stat_arrow_down);
                            detailLayoutView.setVisibility(View.GONE);
                        }
                    }
                });


            }
        };

        listView.setAdapter(adapter);

        ready = true;

        return localyView;
    }


    /**
     * Fetches one group's per-scene statistics through the executor it is started on, then renders
     * them into the row held by holder. doInBackground runs requestStats with the three strings,
     * and onSuccess passes the result to showStats. groupId and groupName are saved in
     * requestStats so that clicks on detail rows can pass them on.
     */
    class ChannelStatLoader extends LoadingTask {
        private NestFullViewHolder holder;
        private String groupId;
        private String groupName;

        @Override
        public Object doInBackground(Object[] params) {
            return this.requestStats((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            this.showStats((BaseEntry<ArrayList<ChannelStatInfo>>)result);
        }

        public ChannelStatLoader(Context context, int msgResId, int failedMsgResId,NestFullViewHolder holder) {
            super(context, msgResId, failedMsgResId);
            this.holder = holder;
        }

        /**
         * Expects args as key, group id and group name. Any exception, ExError or otherwise, is
         * printed and the method returns null.
         */
        public BaseEntry<ArrayList<ChannelStatInfo>> requestStats(String... args) {
            TradeFlowApi2 api = new TradeFlowApi();

            try {

                groupId = args[1];
                groupName = args[2];

                return api.fetchChannelStats(args[0],groupId);

            } catch(ExError exError) {
                exError.printStackTrace();
            } catch(Exception exception) {
                exception.printStackTrace();
            }

            return null;
        }

        /**
         * The UI changes only on status "1" with at least one detail row; otherwise the row stays
         * collapsed. Views are looked up through the holder given to the constructor, so the
         * result fills the row whose holder was passed in.
         */
        public void showStats(BaseEntry<ArrayList<ChannelStatInfo>> requestStatsResult) {
            if(requestStatsResult.getStatus().equals("1")) {
                if(requestStatsResult.getData().size() > 0){
                    final View detailLayoutView = holder.getView(R.id.detailLayout);
                    final ImageView openView = holder.getView(R.id.openView);
                    openView.setImageResource(R.drawable.stat_arrow_up);
                    NestFullListView detailListView = holder.getView(R.id.listView);

                    detailLayoutView.setVisibility(View.VISIBLE);

                    detailListView.setAdapter(new NestFullListViewAdapter<ChannelStatInfo>(R.layout.listview_item_statchanneldetail,requestStatsResult.getData()) {
                        @Override
                        public void onBind(int position, final ChannelStatInfo item, NestFullViewHolder holder) {
                            final ImageView iconView = holder.getView(R.id.iconView);
                            final View lineView = holder.getView(R.id.lineView);
                            // The divider is hidden only on the last row, e.g. with 3 rows,
                            // position 2 hides it.
                            if(position == getDatas().size() -1 ){
                                lineView.setVisibility(View.GONE);
                            } else {
                                lineView.setVisibility(View.VISIBLE);
                            }
                            // Scene numbers map to icons in sets: 401, 101 and 201 share one icon,
                            // 102 and 202 share another, and 301 and 302 have one each. Any other
                            // number leaves the icon unchanged.
                            if(item.getSceneNo() == 401 || item.getSceneNo() == 101|| item.getSceneNo() == 201){
                                iconView.setImageResource(R.drawable.stat_saleorder);
                            }
                            if(item.getSceneNo() == 102|| item.getSceneNo() == 202){
                                iconView.setImageResource(R.drawable.stat_salecard);
                            }
                            if(item.getSceneNo() == 301){
                                iconView.setImageResource(R.drawable.stat_od_code);
                            }
                            if(item.getSceneNo() == 302){
                                iconView.setImageResource(R.drawable.stat_bank_c);
                            }


                            holder.setText(R.id.sceneView,item.getScene());
                            holder.setText(R.id.billCountView,item.getBillCount()+"笔");
                            holder.setText(R.id.totalAmountView,String.format("%.2f",Float.valueOf(item.getTotalAmount())));

                            holder.setOnClickListener(R.id.itemLayout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Passes the same "-"-joined key, the group saved in
                                    // requestStats and the tapped scene item; the remaining
                                    // arguments are null.
                                    TradeFlowsActivity.launchWithChannel(getActivity(),merchantId+"-"+branchId+"-"+statDate,groupId,groupName,item.getScene(),null,null,item,null);
                                }
                            });
                        }
                    });



                }
            }
        }
    }
}

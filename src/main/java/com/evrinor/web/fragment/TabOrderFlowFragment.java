package com.evrinor.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.flow.FlowCountActivity;
import com.evrinor.web.activity.friends.Activity_SearchFriend;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.model.event.SearchSellerEvent;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.ptrlistview.FlowWithStatPtrListView;
import com.evrinor.web.widget.ptrlistview.SellerOrderPtrListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment with two tabs: position 0 shows the seller order list with its menu, position 1 shows
 * the flow list with its count entry. It also listens to socket data and red dot updates to mark
 * new trade flow.
 */
public class TabOrderFlowFragment extends BaseFragment implements SocketClient.ConnectionListener {

    private CommonTabLayout tabLayout;
    private Boolean initialized = false;

    FlowWithStatPtrListView flowListView;
    SellerOrderPtrListView sellerListView;
    View selectView;
    View redDotView;
    View orderMenuView;
    View friendView;
    View countView;

    /**
     * Filled in createView and handed to the tab layout only in refreshData, so tab titles appear
     * once refreshData has run.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final String[] tabTitles = {"账单", "流水"};

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderflow_list, container, false);
        this.tabLayout = (CommonTabLayout) view.findViewById(R.id.tl_5);
        this.selectView = view.findViewById(R.id.selView);
        this.redDotView = view.findViewById(R.id.view_red_dot);
        this.orderMenuView = view.findViewById(R.id.orderMenuLayout);
        this.friendView = view.findViewById(R.id.friendView);
        this.countView = view.findViewById(R.id.countView);
        this.flowListView = (FlowWithStatPtrListView) view.findViewById(R.id.flow_ptrlistview);
        this.sellerListView = (SellerOrderPtrListView) view.findViewById(R.id.seller_ptrlistview);
        // One entry per title, so the tab count always equals tabTitles.length; index 1 is the
        // flow tab that the red dot code below addresses by number.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], R.drawable.dialog_loading_img, R.drawable.dialog_loading_img));
        }

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int pos) {
                // Every position other than 1 falls to the order view, so a third title added to
                // tabTitles would also show the order list.
                if (pos == 1) {
                    flowListView.setVisibility(View.VISIBLE);
                    sellerListView.setVisibility(View.GONE);
                    countView.setVisibility(View.VISIBLE);
                    orderMenuView.setVisibility(View.GONE);
                    // Selecting the flow tab counts as reading it, which clears its dot.
                    markTradeFlowRead();
                } else {
                    flowListView.setVisibility(View.GONE);
                    sellerListView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.GONE);
                    orderMenuView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int pos) {
                // Reselecting the flow tab clears its dot again, in case new flow arrived while it
                // was already shown.
                if (pos == 1) {
                    markTradeFlowRead();
                }
            }
        });


        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainTabActivity) {
                    ((MainTabActivity) getActivity()).loadEmployees();
                }
            }
        });

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowCountActivity.start(getActivity());
            }
        });

        friendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_SearchFriend.start(getActivity(), true, true);
            }
        });
        // Registration here pairs with the unregistration in onDestroyView; both must stay in step
        // or events reach a destroyed view.
        EventBus.getDefault().register(this);
        SocketClient.getInstance().addListener(this);

        // The listener is added every time the view is created and is never removed in this class.
        RedDotManager.getInstance().addListener(new RedDotManager.RedDotListener() {

            @Override
            public void onLoaded(UserRedDotInfo result) {

                // A positive trade flow count shows a dot on tab 1; zero or a negative count hides
                // it.
                if (result.getTradeFlow() > 0) {
                    tabLayout.showDot(1);
                } else {
                    tabLayout.hideMsg(1);
                }
            }

            @Override
            public void onFailed(BaseEntry result) {
            }
        });
        return view;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData() {

    }

    /**
     * Resets paging on both lists, so either tab reloads from its first page.
     */
    @Override
    protected void loadData() {
        tabLayout.setTabData(tabEntities);
        this.sellerListView.initPageParams();
        this.flowListView.reset();
    }


    /**
     * Asks the manager to handle the TradeFlow red type and hides the tab 1 dot right away,
     * without waiting for a reply.
     */
    public void markTradeFlowRead() {
        RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.TradeFlow);
        tabLayout.hideMsg(1);
    }

    /**
     * Delivered on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(FlowSelDateEvent event) {
        this.flowListView.setFilter(event.getBeginDate(), event.getEndDate(), event.getType());
    }

    /**
     * Same method name as the date handler; EventBus tells them apart by parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(SearchSellerEvent event) {
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).closeDrawer();
        }
        System.out.println("event.getPersonMode():" + event.getPersonMode());
        // Person mode events only close the drawer and leave the order list unfiltered.
        if (!event.getPersonMode()) {
            // The filter dot is hidden only when every criterion is unset: null ids and status,
            // hasViewLog at -1 or lower, and blank or null times. Any one set value shows it.
            if (event.getPayFriendIds() == null && event.getUserIds() == null && event.getStatus() == null && event.getHasViewLog() <= -1 && (event.getStartTime() == null || event.getStartTime().equals("")) && (event.getEndTime() == null || event.getEndTime().equals(""))) {
                redDotView.setVisibility(View.GONE);
            } else {
                redDotView.setVisibility(View.VISIBLE);
            }
            // The fourth argument is always 0 here.
            this.sellerListView.filterOrders(event.getUserIds(), event.getStatus(), event.getPayFriendIds(), 0, event.getStartTime(), event.getEndTime(), event.getHasViewLog());
        }
    }

    @Override
    public void onDataReceived(DataInfo data) {
        // Only socket messages of type 9 trigger a red dot refresh; null and other types are
        // ignored.
        if (data != null && data.getType() == DataInfo.TYPE_BILLFLOW) {
            RedDotManager.getInstance().refresh();
        }
    }

    @Override
    public void applyStatusBarForSdk() {

    }

    @Override
    public void onDestroyView() {
        // Listeners are removed after the superclass call, matching the registrations made in
        // createView.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        SocketClient.getInstance().removeListener(this);
    }
}

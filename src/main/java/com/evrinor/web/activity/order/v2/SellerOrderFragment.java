/*
 * Fragment that holds the seller order list and the controls around it. It is used in the main tab
 * screen, and, with "extra_show" set to true, in a standalone screen that also shows a back
 * button. It registers with EventBus when its view is built and unregisters when the view is
 * destroyed, so its subscriptions last as long as the view. A SearchSellerEvent filters the list
 * and turns on a red dot that marks an active filter, while both refresh events make the list
 * refresh itself. The list's paging parameters are reset on the first load and every time the
 * fragment becomes visible again.
 */
package com.evrinor.web.activity.order.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.flow.TabFlowActivity;
import com.evrinor.web.activity.friends.Activity_MainTabFriend;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.event.RefreshSellerOrderDetailEvent;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.model.event.SearchSellerEvent;
import com.evrinor.web.widget.floating.AttachButton;
import com.evrinor.web.widget.ptrlistview.SellerOrderPtrListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellerOrderFragment extends BaseFragment {
    private Boolean personMode = false;

    SellerOrderPtrListView listView;
    View emptyView;
    View selectView;
    View redDotView;
    View friendView;
    View addView;
    View backView;
    AttachButton floatButton;
    AttachButton toTopButton;
    /**
     * Default instance for the tab screen, with the back button hidden.
     */
    public static SellerOrderFragment newInstance() {
        return newInstance(false);
    }

    public static SellerOrderFragment newInstance(Boolean personMode) {
        SellerOrderFragment fragment = new SellerOrderFragment();
        Bundle bundle = new Bundle();
        // Stored in the fragment arguments so it survives fragment re-creation. createView reads
        // it to decide whether the back view is visible.
        bundle.putBoolean("extra_show", personMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sellerorder_list, container, false);
        backView = rootView.findViewById(R.id.backView);
        selectView = rootView.findViewById(R.id.selView);
        emptyView = rootView.findViewById(R.id.nullahView);
        redDotView = rootView.findViewById(R.id.view_red_dot);
        listView = (SellerOrderPtrListView) rootView.findViewById(R.id.ptrlistview);
        friendView = rootView.findViewById(R.id.friendView);
        floatButton = (AttachButton) rootView.findViewById(R.id.floatbutton);
        toTopButton = (AttachButton) rootView.findViewById(R.id.toTopButton);
        addView = rootView.findViewById(R.id.addView);
        backView.setVisibility(getArguments().getBoolean("extra_show")?View.VISIBLE:View.GONE);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only MainTabActivity can load employees. In any other host, tapping the filter
                // control does nothing.
                if (getActivity() instanceof MainTabActivity) {
                    ((MainTabActivity) getActivity()).loadEmployees();
                }
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabFlowActivity.start(getActivity());
            }
        });

        friendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_MainTabFriend.start(getActivity());
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().handleAddClick(getActivity());
            }
        });

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button jumps the list to item position 10, and the to-top button
                // below jumps it to the first row.
                listView.setSelection(10);
            }
        });

        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
        // Registering here pairs with the unregister in onDestroyView. EventBus throws if the same
        // subscriber is registered twice, so the two calls must stay matched.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // Both the first load and each return to visibility reset the list's paging parameters.
        listView.initPageParams();
    }

    @Override
    protected void onResumeVisible() {
        listView.initPageParams();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(SearchSellerEvent jsonObject) {
        // The MainTabActivity drawer closes for every search event, even one this list then
        // ignores.
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).closeDrawer();
        }
        System.out.println("event.getPersonMode():" + jsonObject.getPersonMode());
        // Events with person mode set do not change this list; for those, only the drawer closes.
        if (!jsonObject.getPersonMode()) {
            // The red dot hides only when no filter is set: no pay friends, users or status, a
            // view-log flag of -1 or below, and both times null or empty. For example, a start
            // time alone makes the dot show.
            if (jsonObject.getPayFriendIds() == null && jsonObject.getUserIds() == null && jsonObject.getStatus() == null && jsonObject.getHasViewLog() <= -1
                    && (jsonObject.getStartTime() == null || jsonObject.getStartTime().equals(""))
                    && (jsonObject.getEndTime() == null || jsonObject.getEndTime().equals(""))) {
                redDotView.setVisibility(View.GONE);
            } else {
                redDotView.setVisibility(View.VISIBLE);
            }
            listView.filterOrders(jsonObject.getUserIds(), jsonObject.getStatus(), jsonObject.getPayFriendIds(), 0, jsonObject.getStartTime(),
                    jsonObject.getEndTime(), jsonObject.getHasViewLog());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateRefreshEvent(RefreshSellerOrderListEvent event) {
        // List-refresh and detail-refresh events both lead to the same autoRefresh call.
        listView.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshSellerOrderDetailEvent event) {
        listView.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

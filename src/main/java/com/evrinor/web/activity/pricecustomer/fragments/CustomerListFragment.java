/*
 * Shows the price-customer list and keeps it current. The list widget reloads on every resume, and
 * again whenever the red-dot counts report a positive price-customer apply count. A socket message
 * of the tab-bar type asks RedDotManager to reload those counts, and this fragment observes the
 * result through redDotCallback. Both listeners are added in createView and removed in
 * onDestroyView, so the two must stay paired. The action bar's first button opens the customer
 * group list.
 */
package com.evrinor.web.activity.pricecustomer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.pricecustomer.CustomerGroupListActivity;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.searchview.CustomerListWidget;

/**
 *价格客户列表
 */
public class CustomerListFragment extends BaseFragment implements SocketClient.ConnectionListener {
    private CustomButtonTop actionBar;
    private CustomerListWidget customerListWidget;

    public static CustomerListFragment newInstance() {
        CustomerListFragment fragment = new CustomerListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment returns to the foreground, so changes made on other
        // screens show up here.
        customerListWidget.refreshCustomers();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_customer_newlist, container, false);
        actionBar = view.findViewById(R.id.actionbar);
        customerListWidget = view.findViewById(R.id.customerPtrListView);

        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.receipt_dotdotdot);
        actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerGroupListActivity.start(CustomerListFragment.this.getActivity());
            }
        });
        // Kept in a field so that onDestroyView can remove this exact instance from RedDotManager.
        redDotCallback =
                new RedDotManager.RedDotListener() {
                    @Override
                    public void onLoaded(UserRedDotInfo info) {
                        // Reloads only when the apply count is above zero; a count of 0 leaves the
                        // current list untouched.
                        if (info.getPriceCustomerApply() > 0) {
                            customerListWidget.refreshCustomers();
                        }
                    }

                    // Failures are ignored and the list keeps whatever it already shows.
                    @Override
                    public void onFailed(BaseEntry entry) {

                    }
                };

        // Each view creation adds one registration to each manager, and onDestroyView removes them
        // again.
        RedDotManager.getInstance().addListener(redDotCallback);
        SocketClient.getInstance().addListener(this);
        return view;
    }

    @Override
    protected void initViews(View view) {


    }


    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void applyStatusBarForSdk() {
    }

    private RedDotManager.RedDotListener redDotCallback;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing both listeners stops callbacks from reaching widgets that belong to a destroyed
        // view.
        SocketClient.getInstance().removeListener(this);
        RedDotManager.getInstance().removeListener(redDotCallback);
    }

    @Override
    public void onDataReceived(DataInfo data) {
        // Null messages are dropped.
        if (data == null) {
            return;
        }

        // Only tab-bar pushes trigger a count reload; all other message types are ignored here.
        if (data.getType() == DataInfo.TYPE_TABBAR) {
            RedDotManager.getInstance().refresh();
        }
    }
}

/*
 * Shows an order list and keeps the application's cached user detail current. bindViews finds the
 * views, then refreshView configures the list from accountType and may start UserDetailLoadTask,
 * which setUserVisibleHint can also start once on first visibility. On a status of "1" the task
 * stores the fetched detail in WebApplication and calls initPageParams on the list. accountType is
 * read while the view is bound, so it must be set before onCreateView runs.
 */
package com.evrinor.web.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.flow.TabFlowActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.ptrlistview.OrderCombPtrListView;

public class TabOrderFragment extends Fragment {

    private TextView balanceView;
    private TextView amountTypeView;
    private OrderCombPtrListView listView;
    private View nullahView;
    private View topLayout;

    /**
     * Read by refreshView: 1 starts a user-detail load, 2 can reveal nullahView, and any other
     * value does neither.
     */
    public int accountType = 1;

    private Boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_order, container, false);
        bindViews(view);
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // load the user detail only once, on first visibility
        if (isVisibleToUser) {
            if (!loaded) {
                // loaded is set only when a cached user exists, so with no user yet the check is
                // retried on the next visible transition.
                if (WebApplication.getInstance().getUserInfo() != null) {
                    new UserDetailLoadTask().execute(new Void[0]);
                    loaded = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume!!");
    }

    private void bindViews(View view) {
        this.balanceView = (TextView) view.findViewById(R.id.balanceView);
        this.amountTypeView = (TextView) view.findViewById(R.id.amountTypeView);
        this.listView = (OrderCombPtrListView) view.findViewById(R.id.ptrlistview);
        this.nullahView = view.findViewById(R.id.nullahView);
        this.topLayout = view.findViewById(R.id.topLayout);
        refreshView();
        bindListeners();
    }

    private void refreshView() {
        listView.setIsTx(accountType);
        listView.setTopView(topLayout);
        UserDetailInfo userDetail = WebApplication.getInstance().getUserInfo();
        // nullahView, whose click opens TabFlowActivity, is shown only when both accountType and
        // the cached merchant type are 2; accountType 2 with merchant type 1, or with no cached
        // user, hides it.
        if (accountType == 2 && userDetail != null && userDetail.getMerchantType() == 2) {
            nullahView.setVisibility(View.VISIBLE);
        }else {
            nullahView.setVisibility(View.GONE);
        }
        // This load runs on every view creation with accountType 1, separately from the once-only
        // load in setUserVisibleHint.
        if (accountType == 1) {
            new UserDetailLoadTask().execute(new Void[0]);
        }
    }

    private void bindListeners() {

        nullahView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabFlowActivity.start(getActivity());
            }
        });

    }

    private class UserDetailLoadTask extends AsyncTask<Void, Void, BaseEntry<UserDetailInfo>> {

        @Override
        protected BaseEntry<UserDetailInfo> doInBackground(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.getUserDetail();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both failure branches fall through to null, which onPostExecute treats as nothing to
            // apply.
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<UserDetailInfo> result) {
            super.onPostExecute(result);
            // A null result or any status other than "1" leaves the cached user and the list
            // untouched.
            if (result != null && result.getStatus().equals("1")) {
                WebApplication.getInstance().setUserInfo(result.getData());
                listView.initPageParams();
            }
        }
    }
}

/*
 * Settings menu fragment: createView inflates the settings layout and gives each of its six rows a
 * click handler that opens a screen. Every row click reads getActivity() at click time. The
 * price-type and customer-group rows first check the logged-in user's isBoss flag from
 * WebApplication. When the flag is 0 they open DevWaitingActivity titled with the section's name
 * instead of the real screen. The BaseFragment hooks and onResume add nothing, so the rows are
 * only wired once per created view.
 */
package com.evrinor.web.activity.priceproduct.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.invitelink.InviteLinkListActivity;
import com.evrinor.web.activity.pricecustomer.CustomerGroupListActivity;
import com.evrinor.web.activity.priceproduct.NoticeInfoActivity;
import com.evrinor.web.activity.priceproduct.PermissionSettingActivity;
import com.evrinor.web.activity.pricetype.PriceTypeListActivity;
import com.evrinor.web.activity.shop.SelEditShopInfoActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.widget.CustomButtonTop;

public class SettingFragment extends BaseFragment {
    private CustomButtonTop actionBar;
    private View noticeLayout;
    private View userLayout;
    private View settingLayout;
    private View groupLayout;
    private View moneyMngLayout;
    private View inviteLinkLayout;

    public SettingFragment() {
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    /**
     * Empty on purpose: the view lookups and listeners are all set in createView.
     */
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_priceproduct_setting, container, false);
        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        noticeLayout = view.findViewById(R.id.noticeLayout);
        userLayout = view.findViewById(R.id.userLayout);
        // The layout id here is moneymngLayout in lower case, unlike the camel-case field name, so
        // rename both together.
        moneyMngLayout = view.findViewById(R.id.moneymngLayout);
        groupLayout = view.findViewById(R.id.groupLayout);
        inviteLinkLayout = view.findViewById(R.id.inviteLinkLayout);
        settingLayout = view.findViewById(R.id.settingLayout);


        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeInfoActivity.start(getActivity());

            }
        });
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelEditShopInfoActivity.start(getActivity());

            }
        });
        moneyMngLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBoss 0 sends the user to the placeholder screen with the title "价格类型管理". Any
                // other value, such as 1, opens the price-type list.
                if (WebApplication.getInstance().getUserInfo().getIsBoss() == 0) {
                    DevWaitingActivity.startWithTitle(getActivity(), true, "价格类型管理");
                } else {
                    PriceTypeListActivity.start(getActivity());
                }

            }
        });
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the price-type row: isBoss 0 opens the placeholder titled "客户组管理",
                // and any other value opens the customer-group list.
                if (WebApplication.getInstance().getUserInfo().getIsBoss() == 0)
                    DevWaitingActivity.startWithTitle(getActivity(), true, "客户组管理");
                else
                    CustomerGroupListActivity.start(getActivity());
            }
        });
        inviteLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row has no isBoss check, so every user reaches the invite-link list.
                InviteLinkListActivity.start(getActivity());

            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row also opens its screen for every user, with no isBoss check.
                PermissionSettingActivity.start(getActivity());

            }
        });
        return view;
    }


}

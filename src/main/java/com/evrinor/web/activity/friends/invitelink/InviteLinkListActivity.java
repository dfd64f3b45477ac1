/*
 * Lists invite links under four status-filter tabs, with a menu button that opens AddLinkActivity.
 * Selecting a tab maps its position to a status code stored in currentFilter. The list view
 * reloads with that code both on tab selection and in every onResume, so coming back from another
 * screen refreshes the current filter.
 */
package com.evrinor.web.activity.friends.invitelink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrinor.web.R;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.friendinvitelink.InviteLinkPtrListView;

import java.util.ArrayList;

public class InviteLinkListActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private InviteLinkPtrListView listView;
    private RecyclerView recyclerView;
    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> tabEntries = new ArrayList<>();
    /**
     * Starts at -2, the first tab's code, so the first onResume loads every status.
     */
    private int currentFilter = -2;
    /**
     * The order of these titles fixes the tab positions that onTabSelect maps to status codes.
     */
    private final String[] tabTitles = {"全部", "已激活", "未激活", "已失效"};

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteLinkListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitelink_list);

        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        listView = (InviteLinkPtrListView) this.findViewById(R.id.ptrlistview);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycelerview);
        tabLayout = (CommonTabLayout) this.findViewById(R.id.tl);

        actionBar.setMenuButtonText("创建");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLinkActivity.start(InviteLinkListActivity.this);
            }
        });

        for (int i = 0; i < tabTitles.length; i++) {
            // Every tab uses the same drawable for both its selected and its unselected icon.
            tabEntries.add(new TabEntity(tabTitles[i], R.drawable.dialog_loading_img, R.drawable.dialog_loading_img));
        }

        tabLayout.setTabData(tabEntries);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Status filter per tab: -2 all, 1 activated, 0 not activated, -1 expired
                if (position == 0) {
                    // Positions outside 0 to 3 leave currentFilter unchanged, so the list would
                    // reload with the previous code.
                    currentFilter = -2;
                }
                if (position == 1) {
                    currentFilter = 1;
                }
                if (position == 2) {
                    currentFilter = 0;
                }
                if (position == 3) {
                    currentFilter = -1;
                }

                listView.reloadByType(currentFilter);
            }

            // Tapping the tab that is already selected does nothing and triggers no reload.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so this call does the first load as well as the
        // refresh when returning to this screen.
        listView.reloadByType(currentFilter);
    }
}

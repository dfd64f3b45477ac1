/*
 * Shows the customer-group list and leads to the screens for adding and sorting groups. onCreate
 * sets a listener on the pull-to-refresh list view, and that listener stores each loaded group
 * list in the groups field. The sort button later passes the stored list to the sort screen.
 * onResume calls initPageParams on the list each time the screen comes to the front, including
 * after the user returns from the add or sort screen.
 */
package com.evrinor.web.activity.pricecustomer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.pricecustomer.CustomerGroupPtrListView;

import java.util.ArrayList;

public class CustomerGroupListActivity extends BaseActivity {

    private CustomButtonTop topBar;
    private CustomerGroupPtrListView listView;
    /**
     * Holds the last list delivered through onGroupsLoaded. It is null until the first load, and
     * the sort button passes whatever it holds at the moment of the tap.
     */
    private ArrayList<GroupInfo> groups;

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerGroupListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the activities
        // above it are finished instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customergroup_list);

        this.topBar = (CustomButtonTop) findViewById(R.id.actionbar);
        this.listView = (CustomerGroupPtrListView) findViewById(R.id.ptrlistview);

        this.listView.setListner(new CustomerGroupPtrListView.GroupSelectionListener() {
            @Override
            public void onGroupsLoaded(ArrayList<GroupInfo> groups) {
                CustomerGroupListActivity.this.groups = groups;
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onGroupSelected(GroupInfo group) {
            }
        });
        // The top-bar buttons are set up only when the layout provides the bar: button 1 opens
        // group creation and button 2 opens sorting.
        if (topBar != null) {
            topBar.setmImageBtn1Visiable(true);
            topBar.setmImageBtn2Visiable(true);
            this.topBar.setmImageBtn1SrcCompat(R.drawable.orderflow_add_icon);
            this.topBar.setmImageBtn2SrcCompat(R.drawable.nav_sort);
            topBar.getmImageBtn2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomerGroupSortListActivity.start(CustomerGroupListActivity.this, groups);
                }
            });
            topBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomerGroupInfoActivity.start((Context) CustomerGroupListActivity.this);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first fill of the list goes through this
        // call too.
        this.listView.initPageParams();
    }
}

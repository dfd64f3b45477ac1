/*
 * Shows the orders of one person, whose id arrives as the "tag_data" extra, with a filter drawer
 * at the end edge. onCreate filters the list by that id right away. Tapping the select view loads
 * the shop's employees with LoadEmployeesTask; on success it fills SelOrderWidget and opens the
 * drawer. A SearchSellerEvent then filters the list again, still using the person id from the
 * intent, and is saved in searchEvent so the widget shows those choices the next time it opens.
 * The widget is reset each time the drawer closes.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.model.event.SearchSellerEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelOrderWidget;
import com.evrinor.web.widget.ptrlistview.SellerOrderPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.evrinor.web.R;

public class SellerPersonOrderActivity extends BaseActivity {

    private CustomButtonTop actionBar;

    private DrawerLayout drawerLayout;

    private SellerOrderPtrListView listView;
    private View selectView;
    private View redDotView;
    private SelOrderWidget orderWidget;

    /**
     * Holds the last filter applied. It stays null until the first SearchSellerEvent, and until
     * then the widget gets no filter before the drawer opens.
     */
    SearchSellerEvent searchEvent;
    private Boolean initialFlag = false;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, SellerPersonOrderActivity.class);
        intent.putExtra("tag_data", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerpersonorder_list);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        listView = (SellerOrderPtrListView) findViewById(R.id.ptrlistview);
        selectView = findViewById(R.id.selView);
        redDotView = findViewById(R.id.view_red_dot);
        orderWidget = (SelOrderWidget) findViewById(R.id.selOrderWidgetView);
        orderWidget.setPersonMode(true);

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEmployees();
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Since the widget is cleared here, handleEmployees applies searchEvent to it
                // again before the drawer reopens.
                orderWidget.reset();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        // The first filter uses only the person id in the third slot. All other fields are null
        // and the view-log flag is -1, which the red-dot check treats as unset.
        listView.filterOrders(null, null, getIntent().getStringExtra("tag_data"), 0, null, null, -1);

        EventBus.getDefault().register(this);
    }

    // Closes the filter drawer at the end edge
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    public void loadEmployees() {
        // Each tap creates a new cached thread pool for a single task with no parameters.
        new LoadEmployeesTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(SearchSellerEvent jsonObject) {
        // Same rule as in SellerOrderFragment: the dot hides only when every filter field in the
        // event is unset or empty.
        if (jsonObject.getPayFriendIds() == null &&  jsonObject.getUserIds() == null && jsonObject.getStatus() == null && jsonObject.getHasViewLog() <= -1
                && (jsonObject.getStartTime() == null || jsonObject.getStartTime().equals(""))
                && (jsonObject.getEndTime() == null || jsonObject.getEndTime().equals(""))) {
            redDotView.setVisibility(View.GONE);
        } else {
            redDotView.setVisibility(View.VISIBLE);
        }
        closeDrawer();
        // Saved before the list is filtered, so that the next drawer open shows these same
        // choices.
        searchEvent = jsonObject;
        // Users, status, times and view-log flag come from the event. The person id always comes
        // from the intent, and the event's pay friend ids are not used.
        listView.filterOrders(jsonObject.getUserIds(), jsonObject.getStatus(), getIntent().getStringExtra("tag_data"), 0, jsonObject.getStartTime(),
                jsonObject.getEndTime(), jsonObject.getHasViewLog());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateRefreshEvent(RefreshSellerOrderListEvent event) {
        listView.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Declared as a non-static inner class so it can reach this activity's searchEvent,
     * orderWidget and drawerLayout.
     */
    private class LoadEmployeesTask extends LoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            return requestEmployees((Void[])params);
        }

        @Override
        public void onSuccess(Object obj) {
            handleEmployees((BaseEntry<ArrayList<EmployeeInfo>>)obj);
        }

        public LoadEmployeesTask(Context context, int messageStringId, int failedStringId, Boolean cancelable) {
            super(context, messageStringId, failedStringId, cancelable);
        }

        public BaseEntry<ArrayList<EmployeeInfo>> requestEmployees(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // The shop id comes from WebApplication's user info and is turned into a string by
                // concatenation. Exceptions are printed, and the method then returns null.
                return api.searchEmployees(WebApplication.getInstance().getUserInfo().getShopId() + "");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleEmployees(BaseEntry<ArrayList<EmployeeInfo>> entry) {
            // On status "1" the drawer opens only after the widget has the saved filter (if any)
            // and the employee list. Any other status shows the server's message, and the drawer
            // stays closed.
            if (entry.getStatus().equals("1")) {
                if (searchEvent != null) {
                    orderWidget.setSearchEvent(searchEvent);
                }
                orderWidget.setEmployeeDatas(entry.getData());
                drawerLayout.openDrawer(Gravity.END);
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }
}

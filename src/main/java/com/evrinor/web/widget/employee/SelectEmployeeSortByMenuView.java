/*
 * Shows a height-constrained list of employees in a LinearLayout and lets the user pick one. init
 * inflates the layout and attaches an EmployeeAdapter, and both constructors call it before
 * anything else. setListener forwards the selection callback to that adapter, so it only works
 * after init. On first use, getDatas fetches the logged-in user's shop employees in a background
 * task and caches them. Later calls reuse the cache: they clear the checked employee and scroll
 * back to the top.
 */
package com.evrinor.web.widget.employee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.talrolor.ui.adapter.employee.EmployeeAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.widget.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelectEmployeeSortByMenuView extends LinearLayout {
    private Context context;
    private ConstraintHeightListView listView;
    private EmployeeAdapter menuAdapter;
    private View selectLayout;
    /**
     * Holds the last non-empty list that was loaded. While it is null or empty, every getDatas
     * call fetches from the network again.
     */
    private ArrayList<EmployeeInfo> employees;

    public SelectEmployeeSortByMenuView(Context context) {
        super(context);
        init(context);
    }

    public SelectEmployeeSortByMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Relies on menuAdapter, which init creates.
     */
    public void setListener(EmployeeAdapter.SelectListener listener) {
        this.menuAdapter.setSelectListener(listener);
    }

    public void init(Context context) {
        // Kept so the load task can be built with this context.
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_selemployeesortbymenu, this);

        listView = (ConstraintHeightListView)findViewById(R.id.list_view);
        selectLayout = findViewById(R.id.selLayout);
        menuAdapter = new EmployeeAdapter(getContext());
        listView.setAdapter(menuAdapter);
    }

    /**
     * A missing or empty cache triggers a network load. Otherwise the existing list is reset
     * instead of fetched again.
     */
    public void getDatas() {
        if (employees == null || employees.size() == 0) {
            EmployeeLoadTask task = new EmployeeLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
            // Each load runs on a newly created cached thread pool.
            task.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            // Clears the check flag on the previously selected model object, so reopening the menu
            // starts with nothing selected.
            if (menuAdapter.getSelectedEmployee() != null)
                menuAdapter.getSelectedEmployee().setChecked(false);

            // Posted so the scroll to the first row runs after the list has processed pending
            // layout.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });

        }
    }

    /**
     * Fetches the employees for the current user's shop. Any exception is printed and turned into
     * a null result.
     */
    private class EmployeeLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<EmployeeInfo>>> {
        public EmployeeLoadTask(final Context context, final int loadMessage, final int errorMessage) {
            super(context, loadMessage, errorMessage, false);
        }

        @Override
        public BaseEntry<ArrayList<EmployeeInfo>> doInBackground(Void... params) {
            AppUserApi employeeApi = new AppUserApiImpl();
            try {
                // The numeric shop id is turned into a String by concatenating it with "".
                return employeeApi.searchEmployees(WebApplication.getInstance().getUserInfo().getShopId()+"");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(final BaseEntry<ArrayList<EmployeeInfo>> result) {
            // The cache and the adapter items are replaced only when the status is "1" and at
            // least one employee came back. Otherwise the cache stays empty and the next getDatas
            // call tries again.
            if (result.getStatus().equals("1") && result.getData().size() > 0) {
                employees = result.getData();

                menuAdapter.setItems(result.getData());
            }
        }
    }
}

/*
 * Builds a filter drawer for searching orders: four selectable grids (type, state, read flag,
 * employee), a date range picked through a popup, and reset and search buttons. Choosing a type
 * resets every filter, then shows or hides the other sections through updateLayoutVisibility.
 * Search checks the dates, joins each grid's checked ids with commas into a SearchFriendOrderEvent
 * and posts it on the default EventBus. setSearchEvent stores an earlier event, and
 * setEmployeeDatas builds the employee lists and then puts that event's choices back into the
 * grids and date fields; reset and search both loop over employeeItems, which only
 * setEmployeeDatas fills.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ui.adapter.SelOrderGridAdapter;
import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;
import com.evrinor.web.model.event.SearchFriendOrderEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SelFriendOrderWidget extends RelativeLayout {

    private DateTimePopup dateDialog;
    private NoScrollGridview typeGridView, stateGridView, hasViewGridView, employeeGridView;
    private SelOrderGridAdapter typeAdapter, stateAdapter, hasViewAdapter, employeeAdapter;
    private View hasViewStateLayout, stateLayout, openCloseLayout, employeeLayout, selDateLayout, resetButton, searchButton, clearDateView;
    private TextView openCloseView, beginDateView, endDateView;
    private ImageView openCloseIconView;
    /**
     * collapsedEmployees holds the first three entries of employeeItems, the same objects, so a
     * check made in either list shows in both; it stays empty when there are three employees or
     * fewer.
     */
    private ArrayList<SelOrderGridInfo> employeeItems, collapsedEmployees, typeItems, stateItems, hasViewItems;
    /**
     * Read only by setEmployeeDatas, to restore an earlier search into the controls.
     */
    SearchFriendOrderEvent searchEvent;

    public SelFriendOrderWidget(Context context) {
        super(context);
        initView(context);
    }

    public SelFriendOrderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelFriendOrderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the layout is inflated and all listeners are wired before
     * any public method runs; the type grid is the only grid given a select listener here.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.drawerlayout_searchfriendorder, this);

        resetButton = findViewById(R.id.btn_reset);
        searchButton = findViewById(R.id.btn_search);
        hasViewStateLayout = findViewById(R.id.hasview_state_layout);
        stateLayout = findViewById(R.id.state_layout);
        openCloseLayout = findViewById(R.id.openclose_layout);
        employeeLayout = findViewById(R.id.employee_layout);
        selDateLayout = findViewById(R.id.seldatelayout);
        typeGridView = (NoScrollGridview) findViewById(R.id.gv_type);
        stateGridView = (NoScrollGridview) findViewById(R.id.gv_state);
        hasViewGridView = (NoScrollGridview) findViewById(R.id.gv_hasview);
        employeeGridView = (NoScrollGridview) findViewById(R.id.gv_employee);
        openCloseView = (TextView) findViewById(R.id.openclose_view);
        beginDateView = (TextView) findViewById(R.id.beginDateView);
        endDateView = (TextView) findViewById(R.id.endDateView);
        openCloseIconView = (ImageView) findViewById(R.id.openCloseIconView);
        clearDateView = findViewById(R.id.clearView);

        typeAdapter = new SelOrderGridAdapter(context);
        stateAdapter = new SelOrderGridAdapter(context);
        hasViewAdapter = new SelOrderGridAdapter(context);
        employeeAdapter = new SelOrderGridAdapter(context);

        // These ids are the values sent in the event, and other code depends on their order:
        // updateLayoutVisibility treats id "2" specially, and setEmployeeDatas maps fromType "2"
        // to index 0 and "1" to index 1.
        SelOrderGridInfo typeItem1 = new SelOrderGridInfo();
        typeItem1.setItemName("员工收款");
        typeItem1.setItemId("2");
        SelOrderGridInfo typeItem2 = new SelOrderGridInfo();
        typeItem2.setItemName("账单收款");
        typeItem2.setItemId("1");

        typeItems = new ArrayList<SelOrderGridInfo>();
        typeItems.add(typeItem1);
        typeItems.add(typeItem2);

        typeAdapter.setItems(typeItems);

        typeAdapter.setSelectListener(new SelOrderGridAdapter.SelectListener() {
            @Override
            public void onSelected(SelOrderGridInfo info) {
                // selecting a type clears all filters, then restores this item's checked state
                Boolean isChecked = info.isChecked();
                // The reset click unchecks every item, this one included, so its state is read
                // first and written back afterwards; reset also hides every section, which is why
                // updateLayoutVisibility runs again last.
                resetButton.performClick();
                info.setChecked(isChecked);
                typeAdapter.notifyDataSetChanged();
                updateLayoutVisibility(info);
            }
        });

        typeGridView.setAdapter(typeAdapter);
        typeGridView.setShowLine(false);

        // setEmployeeDatas restores status "0", "4" and "1" to indexes 0, 1 and 2, so this order
        // must match it.
        SelOrderGridInfo stateItem1 = new SelOrderGridInfo();
        stateItem1.setItemName("未付款");
        stateItem1.setItemId("0");

        SelOrderGridInfo stateItem2 = new SelOrderGridInfo();
        stateItem2.setItemName("部分付款");
        stateItem2.setItemId("4");

        SelOrderGridInfo stateItem3 = new SelOrderGridInfo();
        stateItem3.setItemName("已完成");
        stateItem3.setItemId("1");

        stateItems = new ArrayList<SelOrderGridInfo>();
        stateItems.add(stateItem1);
        stateItems.add(stateItem2);
        stateItems.add(stateItem3);

        stateAdapter.setItems(stateItems);
        stateGridView.setAdapter(stateAdapter);
        stateGridView.setShowLine(false);


        // Index 0 carries id "1" and index 1 carries id "0", matching the hasViewLog checks in
        // setEmployeeDatas.
        SelOrderGridInfo hasViewItem1 = new SelOrderGridInfo();
        hasViewItem1.setItemName("已读");
        hasViewItem1.setItemId("1");

        SelOrderGridInfo hasViewItem2 = new SelOrderGridInfo();
        hasViewItem2.setItemName("未读");
        hasViewItem2.setItemId("0");

        hasViewItems = new ArrayList<SelOrderGridInfo>();
        hasViewItems.add(hasViewItem1);
        hasViewItems.add(hasViewItem2);

        hasViewAdapter.setItems(hasViewItems);
        hasViewGridView.setAdapter(hasViewAdapter);
        hasViewGridView.setShowLine(false);


        // The employee grid has no items until setEmployeeDatas supplies them.
        employeeGridView.setAdapter(employeeAdapter);
        employeeGridView.setShowLine(false);

        // Both date fields share one popup; each field's click installs a new select listener, so
        // a chosen date goes to the field that was clicked last.
        dateDialog = new DateTimePopup(context);

        clearDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beginDateView.setText("");
                endDateView.setText("");
            }
        });

        beginDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dateDialog.setDatesWithRange("2019", "5", true, true, false, false);
                dateDialog.show();

                dateDialog.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int minCount, int hour) {
                        // Month and day are padded to two digits, e.g. year 2020, month 3, day 7
                        // gives "2020-03-07", the yyyy-MM-dd text that search later passes to
                        // DateUtil.parseDate.
                        beginDateView.setText(year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));
                    }

                });
            }
        });

        endDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dateDialog.setDatesWithRange("2019", "5", true, true, false, false);
                dateDialog.show();

                dateDialog.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int minCount, int hour) {
                        endDateView.setText(year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));
                    }
                });
            }
        });

        openCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the label shows the text that setExpanded(false) writes, this click expands
                // the list; any other label collapses it.
                setExpanded(Boolean.valueOf(openCloseView.getText().toString().equals("展开")));
            }
        });

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset hides the four optional sections, unchecks the items in all four lists and
                // refreshes their grids, clears both dates, and sets the toggle label and icon
                // back to their collapsed state.
                employeeLayout.setVisibility(GONE);
                selDateLayout.setVisibility(GONE);
                stateLayout.setVisibility(GONE);
                hasViewStateLayout.setVisibility((GONE));

                for (SelOrderGridInfo item : typeItems) {
                    item.setChecked(false);
                }
                for (SelOrderGridInfo item : stateItems) {
                    item.setChecked(false);
                }
                for (SelOrderGridInfo item : hasViewItems) {
                    item.setChecked(false);
                }
                for (SelOrderGridInfo item : employeeItems) {
                    item.setChecked(false);
                }

                typeAdapter.notifyDataSetChanged();
                stateAdapter.notifyDataSetChanged();
                hasViewAdapter.notifyDataSetChanged();
                employeeAdapter.notifyDataSetChanged();

                beginDateView.setText("");
                endDateView.setText("");

                openCloseView.setText("展开");
                openCloseIconView.setSelected(false);
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendOrderEvent event = new SearchFriendOrderEvent();

                // Dates are optional, but once either field has text both are required, and the
                // end may not come before the begin; equal dates pass because only a negative
                // compareTo is rejected. On any failure a dialog appears and no event is posted;
                // e.g. begin "2021-05-03" with end "2021-05-01" is refused.
                if(!beginDateView.getText().equals("") || !endDateView.getText().toString().equals("")) {
                    if (beginDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(getContext(), "请选择开始时间");
                        return;
                    } else if (endDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(getContext(), "请选择结束时间");
                        return;
                    } else if(DateUtil.parseDate(endDateView.getText().toString()).compareTo(DateUtil.parseDate(beginDateView.getText().toString())) < 0){
                        MessageUtil.showMessageDialog(getContext(), "结束时间不能小于开始时间");
                        return;
                    } else {
                        // The times are widened to whole days, so "2021-05-01" to "2021-05-02" is
                        // sent as "2021-05-01 00:00:00" through "2021-05-02 23:59:59".
                        event.setStartTime(beginDateView.getText().toString() + " 00:00:00");
                        event.setEndTime(endDateView.getText().toString() + " 23:59:59");
                    }
                }

                // If both read items are checked, the later one in the list sets the value last
                // and wins.
                for (SelOrderGridInfo item : hasViewItems) {
                    if(item.isChecked()) {
                        event.setHasViewLog(Integer.valueOf(item.getItemId()));
                    }
                }

                // Each checked id gets a leading comma, and substring(1) strips the first one:
                // checked "2" and "1" give ",2,1", which becomes "2,1". When nothing is checked
                // the setter is not called and the event keeps its own default.
                String temp = "";
                for (SelOrderGridInfo item: typeItems){
                    if(item.isChecked())
                    {
                        temp += "," + item.getItemId();
                    }
                }
                if(!temp.equals("")) event.setFromType(temp.substring(1));

                temp = "";
                for (SelOrderGridInfo item: stateItems){
                    if(item.isChecked())
                    {
                        temp += "," + item.getItemId();
                    }
                }
                if(!temp.equals("")) event.setStatus(temp.substring(1));

                temp = "";
                for (SelOrderGridInfo item: employeeItems){
                    if(item.isChecked())
                    {
                        temp += "," + item.getItemId();
                    }
                }
                if(!temp.equals("")) event.setUserIds(temp.substring(1));

                // Only the event object leaves this widget; anything that reacts to the search
                // must be subscribed on the default bus.
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Swaps the employee grid between the full list and the first-three list and sets the label
     * text and the icon's selected state to match; checks survive the swap because both lists
     * share the same item objects.
     */
    private void setExpanded(Boolean isOpen){
        if(isOpen) {
            openCloseView.setText("缩起");
            openCloseIconView.setSelected(true);
            employeeAdapter.setItems(employeeItems);
        } else {
            openCloseView.setText("展开");
            openCloseIconView.setSelected(false);
            employeeAdapter.setItems(collapsedEmployees);
        }
    }


    /**
     * callOnClick runs the reset listener directly, without the click sound or accessibility event
     * that performClick triggers.
     */
    public void reset(){
        resetButton.callOnClick();
    }

    /**
     * A null item changes nothing, which happens when setEmployeeDatas finds no type to restore.
     * An unchecked item hides all four sections. A checked item always shows the date section;
     * type "2" hides the state and read sections, and any other type shows them.
     */
    public void updateLayoutVisibility(SelOrderGridInfo typeItem) {

        if(typeItem == null)
            return;

        if (!typeItem.isChecked()) {

            stateLayout.setVisibility(GONE);
            hasViewStateLayout.setVisibility((GONE));
            employeeLayout.setVisibility(GONE);
            selDateLayout.setVisibility(GONE);
        } else {
            if (typeItem.getItemId().equals("2")) {
                stateLayout.setVisibility(GONE);
                hasViewStateLayout.setVisibility((GONE));
            } else {
                stateLayout.setVisibility(VISIBLE);
                hasViewStateLayout.setVisibility(VISIBLE);
            }

            // The employee section appears only for a user whose getIsBoss is non-zero, so
            // WebApplication must already hold user info when a checked type arrives.
            if (WebApplication.getInstance().getUserInfo().getIsBoss() == 0) {
                employeeLayout.setVisibility(GONE);
            } else {
                employeeLayout.setVisibility(VISIBLE);
            }

            selDateLayout.setVisibility(VISIBLE);
        }
    }

    public void setSearchEvent(SearchFriendOrderEvent event) {
        searchEvent = event;
    }

    /**
     * Both employee lists are rebuilt on every call, so checks made on earlier employee items are
     * lost; each item id is the user id written as a string.
     */
    public void setEmployeeDatas(ArrayList<EmployeeInfo> employeeInfos) {

        collapsedEmployees = new ArrayList<SelOrderGridInfo>();
        employeeItems = new ArrayList<SelOrderGridInfo>();

        int currIndex = 0;
        for (EmployeeInfo employeeInfo : employeeInfos) {
            SelOrderGridInfo employee = new SelOrderGridInfo();
            employee.setItemName(employeeInfo.getName());
            employee.setItemId("" + employeeInfo.getUserId());
            employeeItems.add(employee);

            // An employee is checked only when the stored userIds equals its id exactly, so a
            // joined value such as "3,5" matches no one; currIndex records the matching employee's
            // position for the expand decision below.
            if (searchEvent != null
                    && (searchEvent.getUserIds() != null && searchEvent.getUserIds().equals("" + employeeInfo.getUserId()))) {
                currIndex = employeeInfos.indexOf(employeeInfo);
                employee.setChecked(true);
            }
        }

        // With more than three employees the grid starts out showing three, with the toggle
        // visible; e.g. five employees show indexes 0 to 2, while three employees show all of them
        // and hide the toggle.
        if (employeeItems.size() > 3) {
                collapsedEmployees.add(employeeItems.get(0));
                collapsedEmployees.add(employeeItems.get(1));
                collapsedEmployees.add(employeeItems.get(2));

                employeeAdapter.setItems(collapsedEmployees);

                openCloseView.setVisibility(VISIBLE);
                openCloseIconView.setVisibility(VISIBLE);
            } else {
                employeeAdapter.setItems(employeeItems);

                openCloseView.setVisibility(GONE);
                openCloseIconView.setVisibility(GONE);
            }

        if (searchEvent != null) {
            if (searchEvent.getUserIds() != null && employeeItems.size() > 3) {
                // The list is expanded only when the restored employee would be hidden otherwise:
                // index 4 expands it, index 1 keeps it collapsed, and no match leaves currIndex at
                // 0, which collapses it.
                setExpanded(Boolean.valueOf(currIndex > 2));
            }
            // Only an exact "2" or "1" is restored; a joined value such as "2,1" checks nothing
            // and passes null, so section visibility stays as it was.
            if (searchEvent.getFromType() != null) {
                SelOrderGridInfo typeItem = null;
                if (searchEvent.getFromType().equals("2")) {
                    typeItem = typeItems.get(0);
                    typeItems.get(0).setChecked(true);
                }
                if (searchEvent.getFromType().equals("1")) {
                    typeItem = typeItems.get(1);
                    typeItems.get(1).setChecked(true);
                }

                typeAdapter.notifyDataSetChanged();
                updateLayoutVisibility(typeItem);
            }

            // As with type, only a single exact status id is restored; a joined value checks no
            // state item.
            if (searchEvent.getStatus() != null) {
                if (searchEvent.getStatus().equals("0")) {
                    stateItems.get(0).setChecked(true);
                }
                if(searchEvent.getStatus().equals("4")){
                    stateItems.get(1).setChecked(true);
                }
                if (searchEvent.getStatus().equals("1")) {
                    stateItems.get(2).setChecked(true);
                }
                stateAdapter.notifyDataSetChanged();
            }

            // Values other than 1 or 0 check no read item, but the grid is refreshed either way.
            if (searchEvent.getHasViewLog() == 1) {
                hasViewItems.get(0).setChecked(true);
            }
            if (searchEvent.getHasViewLog() == 0) {
                hasViewItems.get(1).setChecked(true);
            }

            hasViewAdapter.notifyDataSetChanged();

            // Both dates are restored only when the start time is non-empty, and the end time is
            // parsed as well; DateUtil reformats them to yyyy-MM-dd, dropping the times that
            // search appends.
            if (searchEvent.getStartTime() != null && !searchEvent.getStartTime().equals("")) {
                beginDateView.setText(DateUtil.formatDate(DateUtil.parseDate(searchEvent.getStartTime()), "yyyy-MM-dd"));
                endDateView.setText(DateUtil.formatDate(DateUtil.parseDate(searchEvent.getEndTime()), "yyyy-MM-dd"));
            }
        }
    }



}

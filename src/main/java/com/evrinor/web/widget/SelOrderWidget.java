/*
 * Builds a filter drawer for orders from fixed payment-status and read-state grids, an employee
 * grid filled later, a date range picked through one shared DateTimePopup, and an optional chosen
 * friend. Checked flags live on the SelOrderGridInfo items the adapters display, so the reset and
 * search handlers read and clear those same objects. Search checks the dates, joins the checked
 * ids into comma lists and posts a SearchSellerEvent on the default EventBus. setSearchEvent must
 * come before setEmployeeDatas for a previous search to be restored, and setEmployeeDatas must run
 * before reset or search, whose loops read the employee list.
 */
package com.evrinor.web.widget;

import com.evrinor.web.util.DateUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ui.adapter.SelOrderGridAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.CommonUtils;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.Activity_SearchFriend;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;
import com.evrinor.web.model.event.SearchSellerEvent;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelOrderWidget extends RelativeLayout {

    /**
     * 重置按钮
     */
    private View resetView;
    /**
     * 搜索按钮
     */
    private View searchView;

    /**
     * 用户选择View
     */
    private View selUsersLayout;
    /**
     * 选择好友
     */
    private View selUserView;
    /**
     * 展开或者缩起
     */
    private View openCloseLayout;
    /**
     * 清除时间区间
     */
    private View clearView;
    /**
     * 员工ViewLayout
     */
    private View employeeLayout;
    /**
     * 选择的好友View
     */
    private RoundTextView selFriendView;

    /**
     * 支付状态
     */
    private NoScrollGridview stateGrid;
    /**
     * 是否查看
     */
    private NoScrollGridview hasViewGrid;
    /**
     * 员工
     */
    private NoScrollGridview employeeGrid;

    /**
     * 支付状态Adpater
     */
    private SelOrderGridAdapter stateAdapter;
    /**
     * 是否查看Adpater
     */
    private SelOrderGridAdapter hasViewAdapter;
    /**
     * 员工Adpater
     */
    private SelOrderGridAdapter employeeAdapter;
    /**
     * 展开或者缩起
     */
    private TextView openCloseView;

    /**
     * 展开或者缩起
     */
    private ImageView openCloseIconView;

    /**
     * 开始时间
     */
    private TextView beginDateView;
    /**
     * 结束时间
     */
    private TextView endDateView;

    /**
     * 支付状态数据
     */
    private ArrayList<SelOrderGridInfo> statusItems;
    /**
     * 是否查看数据
     */
    private ArrayList<SelOrderGridInfo> hasViewItems;
    /**
     * 员工数据(折叠)
     */
    private ArrayList<SelOrderGridInfo> collapsedEmployees;

    /**
     * 员工数据
     */
    private ArrayList<SelOrderGridInfo> employees;

    /**
     * One popup serves both date fields; each field's click handler installs its own listener
     * before the user picks, so the field clicked last receives the chosen date.
     */
    private DateTimePopup datePicker;

    /**
     * 选择的用户
     */
    FriendItem selectedFriend;

    /**
     * Previous search passed in through setSearchEvent; only setEmployeeDatas reads it, to
     * re-check items and refill the dates, while the search handler always builds a new event.
     */
    SearchSellerEvent searchEvent;

    /**
     * Copied into every posted event; setPersonMode also hides the user-selection area when it is
     * true.
     */
    Boolean personMode = false;

    /**
     * Each constructor inflates and wires the layout through initView, so the widget works whether
     * it is created in code or from XML.
     */
    public SelOrderWidget(Context context) {
        super(context);
        initView(context);
    }

    public SelOrderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelOrderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, looks up the children, fills the two fixed grids and
     * attaches every click handler; the employee grid stays empty until setEmployeeDatas is
     * called.
     */
    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.drawerlayout_searchorder, this);

        resetView = this.findViewById(R.id.btn_reset);
        searchView = this.findViewById(R.id.btn_search);
        selUsersLayout = findViewById(R.id.selusers_layout);
        selUserView = findViewById(R.id.selUserView);
        openCloseLayout = findViewById(R.id.openclose_layout);
        employeeLayout = findViewById(R.id.employee_layout);

        stateGrid = (NoScrollGridview) findViewById(R.id.gv_state);
        hasViewGrid = (NoScrollGridview) findViewById(R.id.gv_hasview);
        employeeGrid = (NoScrollGridview) findViewById(R.id.gv_employee);
        openCloseView = (TextView)findViewById(R.id.openclose_view);
        beginDateView = (TextView)findViewById(R.id.beginDateView);
        endDateView = (TextView)findViewById(R.id.endDateView);
        selFriendView = (RoundTextView) findViewById(R.id.selFriendView);
        openCloseIconView = (ImageView) findViewById(R.id.openCloseIconView);

        clearView = findViewById(R.id.clearView);

        stateAdapter = new SelOrderGridAdapter(context);
        hasViewAdapter = new SelOrderGridAdapter(context);
        employeeAdapter = new SelOrderGridAdapter(context);

        // Employee filtering is shown only to users whose IsBoss flag is non-zero, but the
        // employee list is still built and read by search either way.
        if(WebApplication.getInstance().getUserInfo().getIsBoss() == 0) {
            employeeLayout.setVisibility(View.GONE);
        } else {
            employeeLayout.setVisibility(View.VISIBLE);
        }

        ArrayList<FriendItem> friends = new ArrayList<FriendItem>();

        FriendItem frirndItem1 = new FriendItem();

        friends.add(frirndItem1);

        // These ids are the values sent in the status filter; the order here (0, 4, 1) is the
        // order setEmployeeDatas relies on when it re-checks statusItems by index 0, 1 and 2.
        SelOrderGridInfo selOrderGridInfo1 = new SelOrderGridInfo();
        selOrderGridInfo1.setItemName("未付款");
        selOrderGridInfo1.setItemId("0");

        SelOrderGridInfo selOrderGridInfo = new SelOrderGridInfo();
        selOrderGridInfo.setItemName("部分付款");
        selOrderGridInfo.setItemId("4");

        SelOrderGridInfo selOrderGridInfo2 = new SelOrderGridInfo();
        selOrderGridInfo2.setItemName("已完成");
        selOrderGridInfo2.setItemId("1");

        statusItems = new ArrayList<SelOrderGridInfo>();

        statusItems.add(selOrderGridInfo1);
        statusItems.add(selOrderGridInfo);
        statusItems.add(selOrderGridInfo2);

        stateAdapter.setItems(statusItems);
        stateGrid.setAdapter(stateAdapter);
        stateGrid.setShowLine(false);

        // Read-state ids are 1 at index 0 and 0 at index 1, matching how setEmployeeDatas maps
        // getHasViewLog back to these positions.
        SelOrderGridInfo selHasView1 = new SelOrderGridInfo();
        selHasView1.setItemName("已读");
        selHasView1.setItemId("1");

        SelOrderGridInfo selHasView2 = new SelOrderGridInfo();
        selHasView2.setItemName("未读");
        selHasView2.setItemId("0");

        hasViewItems = new ArrayList<SelOrderGridInfo>();
        hasViewItems.add(selHasView1);
        hasViewItems.add(selHasView2);
        hasViewAdapter.setItems(hasViewItems);
        hasViewGrid.setAdapter(hasViewAdapter);
        hasViewGrid.setShowLine(false);

        employeeGrid.setAdapter(employeeAdapter);
        employeeGrid.setShowLine(false);

        datePicker = new DateTimePopup(context);

        // Clears only the date range; the other selections are left untouched.
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beginDateView.setText("");
                endDateView.setText("");
            }
        });

        beginDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            datePicker.setDatesWithRange("2019","5",true,true,false,false);
            datePicker.show();
            datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                @Override
                public void onDateSelected(int day, int month, int year, int hour, int minute) {
                    // Pads month and day to two digits, e.g. year 2019, month 5, day 3 gives
                    // "2019-05-03", the form the search handler parses and extends with a time.
                    beginDateView.setText(year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day));
                }
            });
            }
        });

        endDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.setDatesWithRange("2019","5",true,true,false,false);
                datePicker.show();
                datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year, int hour, int minute) {
                        // Same formatting as the begin date, written to the end field.
                        endDateView.setText(year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day));
                    }
                });
            }
        });

        selUserView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the friend search screen; the chosen friend reaches this widget only
                // through showFriend.
                Activity_SearchFriend.start(context,false);
            }
        });

        selFriendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the shown friend removes it: the field is nulled and the view hidden,
                // and search needs both to be set before it sends a friend id.
                selectedFriend = null;
                selFriendView.setVisibility(View.GONE);
            }
        });

        openCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text holds the toggle state: "展开" means the grid is collapsed, so the
                // click expands to the full list. Both lists hold the same item objects, so checks
                // survive switching.
                if(openCloseView.getText().toString().equals("展开")) {
                    openCloseView.setText("缩起");
                    openCloseIconView.setSelected(true);
                    employeeAdapter.setItems(employees);
                } else {
                    openCloseView.setText("展开");
                    openCloseIconView.setSelected(false);
                    employeeAdapter.setItems(collapsedEmployees);
                }
            }
        });

        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the items in place, so the objects shared with the adapters and with
                // the collapsed list are all cleared; notifyDataSetChanged then redraws the three
                // grids.
                for(SelOrderGridInfo selOrderGridInfo : statusItems) {
                    selOrderGridInfo.setChecked(false);
                }
                for(SelOrderGridInfo selOrderGridInfo : hasViewItems) {
                    selOrderGridInfo.setChecked(false);
                }
                for(SelOrderGridInfo selOrderGridInfo : employees) {
                    selOrderGridInfo.setChecked(false);
                }
                stateAdapter.notifyDataSetChanged();
                hasViewAdapter.notifyDataSetChanged();
                employeeAdapter.notifyDataSetChanged();
                beginDateView.setText("");
                endDateView.setText("");
                // Resets the toggle label and icon to the collapsed look; the employee adapter
                // keeps whichever list it was showing.
                openCloseView.setText("展开");
                openCloseIconView.setSelected(false);
                // Only the friend view is hidden; selectedFriend stays set, but search ignores it
                // while the view is hidden.
                selFriendView.setVisibility(View.GONE);
            }
        });

        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchSellerEvent item = new SearchSellerEvent();

                // Dates are optional, but if either field has text both must be filled and the end
                // must not be before the begin; each failure shows a message and posts nothing.
                if(!beginDateView.getText().equals("") || !endDateView.getText().toString().equals("")) {
                    if (beginDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(getContext(), "请选择开始时间");
                        return;
                    } else if (endDateView.getText().toString().equals("")) {
                        MessageUtil.showMessageDialog(getContext(), "请选择结束时间");
                        return;
                    } else {
                        if (DateUtil.parseDate(endDateView.getText().toString()).compareTo(DateUtil.parseDate(beginDateView.getText().toString())) < 0) {
                            MessageUtil.showMessageDialog(getContext(), "结束时间不能小于开始时间");
                            return;
                        } else {
                            // Begin gets the start of its day and end the last second of its day,
                            // so a one-day range such as 2019-05-03 to 2019-05-03 covers that
                            // whole day.
                            item.setStartTime(beginDateView.getText().toString() + " 00:00:00");
                            item.setEndTime(endDateView.getText().toString() + " 23:59:59");
                        }
                    }
                }

                // If several read-state items are checked, the last checked one in list order
                // wins; with none checked, no value is set.
                for(SelOrderGridInfo selOrderGridInfo : hasViewItems) {
                    if(selOrderGridInfo.isChecked()) {
                        item.setHasViewLog(Integer.valueOf(selOrderGridInfo.getItemId()));
                    }
                }

                // Each checked id is prefixed with a comma and the leading comma is cut off:
                // checking 未付款 and 已完成 gives ",0,1" and then "0,1". With nothing checked, status
                // stays unset.
                String status = "";
                for(SelOrderGridInfo selOrderGridInfo : statusItems) {
                    if(selOrderGridInfo.isChecked()) {
                        status+=","+selOrderGridInfo.getItemId();
                    }
                }
                if(!status.equals("")) {
                    item.setStatus(status.substring(1));
                }

                // Same comma joining for employee ids, read from the full list so that checks made
                // while collapsed are included.
                String employeeIds = "";
                for(SelOrderGridInfo selOrderGridInfo : employees) {
                    if(selOrderGridInfo.isChecked()) {
                        employeeIds+=","+selOrderGridInfo.getItemId();
                    }
                }

                if(!employeeIds.equals("")) {
                    item.setUserIds(employeeIds.substring(1));
                }

                String payFriendIds = "";

                // A friend id is sent only when a friend is set and its view is still shown.
                if(selectedFriend != null && selFriendView.getVisibility() == VISIBLE) {
                    payFriendIds = selectedFriend.getFriendId();
                }

                if(!payFriendIds.equals("")) {
                    item.setPayFriendIds(payFriendIds);
                }

                item.setPersonMode(personMode);

                // Posted on the default EventBus; whichever subscriber handles SearchSellerEvent
                // runs the query.
                EventBus.getDefault().post(item);
            }
        });


    }





    /**
     * Runs the reset button's handler, so it has the same effect as a tap, including the read of
     * the employee list.
     */
    public void reset() {
        resetView.callOnClick();
    }

    /**
     * When true, the user-selection area is hidden; the flag is also sent with each search.
     */
    public void setPersonMode(Boolean personMode) {
        this.personMode = personMode;
        if(personMode) {
            selUsersLayout.setVisibility(View.GONE);
        }
        else {
            selUsersLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSearchEvent(SearchSellerEvent event) {
        searchEvent = event;
    }

    /**
     * Rebuilds both employee lists from scratch, each entry a new SelOrderGridInfo whose id is the
     * user id as a string. An employee is pre-checked only when the stored userIds string equals
     * that single id, so a stored value such as "12,15" checks none.
     */
    public void setEmployeeDatas(ArrayList<EmployeeInfo> employeeInfos) {
        collapsedEmployees = new ArrayList<SelOrderGridInfo>();
        employees = new ArrayList<SelOrderGridInfo>();
        for (EmployeeInfo employeeInfo : employeeInfos) {
            SelOrderGridInfo selOrderGridInfo = new SelOrderGridInfo();
            selOrderGridInfo.setItemName(employeeInfo.getName());
            selOrderGridInfo.setItemId(employeeInfo.getUserId()+"");
            employees.add(selOrderGridInfo);
            if(searchEvent != null && searchEvent.getUserIds()!=null && searchEvent.getUserIds().equals(employeeInfo.getUserId() + ""))
                selOrderGridInfo.setChecked(true);
        }

        // With more than three employees the grid starts collapsed to the first three and the
        // toggle is shown; with three or fewer the full list is shown and the toggle hidden. E.g.
        // five employees show indexes 0 to 2 until expanded.
        if(employees.size() > 3) {
            collapsedEmployees.add(employees.get(0));
            collapsedEmployees.add(employees.get(1));
            collapsedEmployees.add(employees.get(2));
            employeeAdapter.setItems(collapsedEmployees);
            openCloseView.setVisibility(View.VISIBLE);
            openCloseIconView.setVisibility(VISIBLE);
        } else {
            employeeAdapter.setItems(employees);
            openCloseView.setVisibility(View.GONE);
            openCloseIconView.setVisibility(GONE);
        }

        // Restores the rest of a stored search into the fixed grids; status is matched by exact
        // string, so only a single id re-checks its item at the fixed positions set in initView.
        if(searchEvent != null) {
            if(searchEvent.getStatus()!=null) {
                if(searchEvent.getStatus().equals("0")) {
                    statusItems.get(0).setChecked(true);
                }
                if(searchEvent.getStatus().equals("4")) {
                    statusItems.get(1).setChecked(true);
                }
                if(searchEvent.getStatus().equals("1")) {
                    statusItems.get(2).setChecked(true);
                }
                stateAdapter.notifyDataSetChanged();
            }
            // hasViewLog 1 re-checks 已读 at index 0 and 0 re-checks 未读 at index 1; any other value
            // checks neither.
            if(searchEvent.getHasViewLog()==1) {
                hasViewItems.get(0).setChecked(true);
            }
            if(searchEvent.getHasViewLog()==0) {
                hasViewItems.get(1).setChecked(true);
            }
            hasViewAdapter.notifyDataSetChanged();

            // The friend is shown again only if it was already set on this widget and its id
            // equals the stored payFriendIds.
            if(selectedFriend!=null && searchEvent.getPayFriendIds()!=null && searchEvent.getPayFriendIds().equals(selectedFriend.getFriendId())) {
                showFriend(selectedFriend);
            }

            // Stored times carry a time part; parsing and formatting to yyyy-MM-dd gives the date
            // form the fields use. The end time is read whenever a start time is present.
            if(searchEvent.getStartTime()!=null && !searchEvent.getStartTime().equals("")) {
                beginDateView.setText(DateUtil.formatDate(DateUtil.parseDate(searchEvent.getStartTime()), "yyyy-MM-dd"));
                endDateView.setText(DateUtil.formatDate(DateUtil.parseDate(searchEvent.getEndTime()), "yyyy-MM-dd"));
            }
        }
    }

    /**
     * Stores a friend picked elsewhere and shows its shop name; a null item clears the field but
     * leaves the view's visibility as it was.
     */
    public void showFriend(FriendItem item) {
        System.out.println("onAddDateEvent!:"+item);
        selectedFriend = item;
        if(selectedFriend!=null) {
            selFriendView.setText(selectedFriend.getShopName());
            selFriendView.setVisibility(View.VISIBLE);
        }
    }

}

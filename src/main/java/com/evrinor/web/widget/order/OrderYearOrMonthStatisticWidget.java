/*
 * Shows order statistics for a year or month period, split by three tabs whose position becomes
 * the sort type "0", "1" or "2" sent with each request. Every load goes through loadStatistic,
 * which stores the date, sort type and shop or employee id in fields, sets the adapter's month
 * mode and starts a background fetch whose result fills the list, the empty view and the sort-by
 * bar. Tab switches, refresh and picks from the two drop-down menus all reuse those stored fields.
 * Clicking the sort-by text opens the shop menu or the employee menu, depending on the stored sort
 * type.
 */
package com.evrinor.web.widget.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.meldeto.order.YearMonthStatisticAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.dralavo.ui.ReceiptCardAdapter;
import cn.com.talrolor.ui.adapter.employee.EmployeeAdapter;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.NumberFormatUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.YearAndMonthStatisticInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.employee.SelectEmployeeSortByMenuView;
import com.evrinor.web.widget.popwindow.DropDownPopupWindow;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class OrderYearOrMonthStatisticWidget extends LinearLayout {
    /**
     * Both menus are built once in init, and each is the content of the matching popup below; the
     * popups drop down under sortbyLayout.
     */
    SelectReceiptCardSortByMenuView receiptCardMenu;
    SelectEmployeeSortByMenuView employeeMenu;
    DropDownPopupWindow receiptCardPopup;
    DropDownPopupWindow employeePopup;

    private CommonTabLayout tabLayout;
    private ScrollView scrollView;
    private View listViewLayout;
    private View sortbyLayout;
    private TextView sortbyView;
    private TextView sortbyTypeCountView;
    private OrderTopTotalStatisticWidget topTotalStatisticView;
    private Context context;
    private ViewFlipper viewFlipper;
    private NoScrollListview listView;
    private YearMonthStatisticAdapter adapter;

    /**
     * The item last picked in a popup; null means the whole sort type is shown, which onSuccess
     * turns into the default label, and tab switches reset these to null.
     */
    private ReceiptCardInfo selectedReceiptCard;
    private EmployeeInfo selectedEmployee;
    /**
     * Filled by the shop menu's onSelected callback; while null, a click on the sort-by text
     * fetches the list before any popup can open.
     */
    private ArrayList<ReceiptCardInfo> receiptCards;

    /**
     * Arguments of the last loadStatistic call, reused by refresh and by tab selection, so a new
     * date keeps the current tab and filter.
     */
    private String date;
    private String sortType;
    private String receiptCardId;
    private String employeeId;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * The tab index doubles as the sort type string: index 1 is sent as "1", and the click handler
     * and onSuccess test for "1" and "2".
     */
    private final String[] tabTitles   = {"全部", "门店", "员工"};

    public OrderYearOrMonthStatisticWidget(Context context)
    {
        super(context);

        init(context);
    }

    public OrderYearOrMonthStatisticWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public OrderYearOrMonthStatisticWidget(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Called by every constructor; finds the child views, builds the tabs, adapter, menus and
     * popups, and wires their listeners.
     */
    public void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_order_year_month_statistics, this);

        sortbyLayout = findViewById(R.id.sortbyLayout);
        sortbyView = (TextView)findViewById(R.id.sortbyView);
        sortbyTypeCountView = (TextView)findViewById(R.id.sortbyTypeCountView);
        listViewLayout = findViewById(R.id.listViewLayout);
        topTotalStatisticView = (OrderTopTotalStatisticWidget)findViewById(R.id.topTotalStatisticView);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        listView = (NoScrollListview)findViewById(R.id.listView);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);

        for (int i = 0; i < tabTitles.length; i++) {
            // Both the selected and unselected icon use the same drawable.
            tabEntities.add(new TabEntity(tabTitles[i], R.drawable.dialog_loading_img, R.drawable.dialog_loading_img));
        }
        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the filter that belongs to the new tab survives: switching to tab 1 keeps a
                // chosen shop but drops the employee, and switching to tab 0 drops both.
                if(position!=1)
                {
                    selectedReceiptCard=null;
                    receiptCardId=null;
                }
                if(position!=2)
                {
                    selectedEmployee=null;
                    employeeId=null;
                }
                // The position is turned into the sort type, so picking tab 2 sends "2" with the
                // stored date.
                loadStatistic(date,position+"",receiptCardId,employeeId);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        adapter = new YearMonthStatisticAdapter(context);
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);

        this.context = context;

        receiptCardMenu = new SelectReceiptCardSortByMenuView(getContext());
        receiptCardMenu.setListener(new ReceiptCardAdapter.OnCardSelectedListener() {
            @Override
            public void onCardSelected(ReceiptCardInfo card) {
                // Only a checked card triggers a load, and the employee id is passed as null so
                // the two filters never go out together.
                if (card.isChecked()) {
                    selectedReceiptCard = card;
                    sortbyView.setText(selectedReceiptCard.getTitle());
                    receiptCardPopup.dismiss();
                    loadStatistic(date,sortType,selectedReceiptCard.getId(),null);
                }
            }
        });
        receiptCardMenu.setDateListener(new SelectReceiptCardSortByMenuView.DateListener() {
            @Override
            public void onSelected(ArrayList<ReceiptCardInfo> items) {
                // Runs after the menu's fetch succeeds; caching the list lets later clicks open
                // the popup without fetching again.
                receiptCards = items;
                showReceiptCardMenu();
            }

            @Override
            public void onCleared() {

            }
        });
        employeeMenu = new SelectEmployeeSortByMenuView(getContext());
        employeeMenu.setListener(new EmployeeAdapter.SelectListener() {
            @Override
            public void onSelected(EmployeeInfo item) {
                // Like the shop pick, this passes null as the shop id, and the numeric user id is
                // turned into a string.
                if (item.isChecked()) {
                    selectedEmployee = item;
                    sortbyView.setText(selectedEmployee.getName());
                    employeePopup.dismiss();
                    loadStatistic(date,sortType,null,selectedEmployee.getUserId()+"");
                }
            }
        });

        // Full width and content height; a focusable popup with a background lets a tap outside it
        // close it.
        receiptCardPopup = new DropDownPopupWindow(receiptCardMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        receiptCardPopup.setFocusable(true);
        receiptCardPopup.setBackgroundDrawable(new BitmapDrawable());

        employeePopup = new DropDownPopupWindow(employeeMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        employeePopup.setFocusable(true);
        employeePopup.setBackgroundDrawable(new BitmapDrawable());

        sortbyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shop mode: fetch the shop list on first use; the fetch result arrives through
                // onSelected, which opens the popup.
                if(sortType!=null&&sortType.equals("1")) {
                    if (receiptCards == null) {
                        receiptCardMenu.getDatas();
                    } else {
                        showReceiptCardMenu();
                    }
                }
                if(sortType!=null&&sortType.equals("2")) {
                    // The employee list is fetched only while no employee is chosen, and the popup
                    // is shown at once in either case.
                    if (selectedEmployee == null) {
                        employeeMenu.getDatas();
                    }
                    employeePopup.setPopupWidth(LayoutParams.MATCH_PARENT);
                    // ARGB colour: alpha 0xa0 (160 of 255) over black, a half-dark mask behind the
                    // popup.
                    employeePopup.setMaskColor(Color.parseColor("#a0000000"));
                    employeePopup.applyMask();
                    employeePopup.fitBelow(sortbyLayout);
                    employeePopup.showAsDropDown(sortbyLayout);
                }
            }
        });
    }

    /**
     * Opens the shop popup only when the cached list has at least one entry; with a null or empty
     * list it shows a short toast instead.
     */
    private void showReceiptCardMenu() {
        if (receiptCards != null && receiptCards.size() > 0) {
            receiptCardPopup.setPopupWidth(LayoutParams.MATCH_PARENT);
            receiptCardPopup.setMaskColor(Color.parseColor("#a0000000"));
            receiptCardPopup.applyMask();
            receiptCardPopup.fitBelow(sortbyLayout);
            receiptCardPopup.showAsDropDown(sortbyLayout);
        } else {
            MessageUtil.showShortToast(getContext(), "无门店");
        }
    }

    /**
     * Reloads for a new date with the stored sort type and ids, and also reloads the top total
     * view.
     */
    public void refresh(String date)
    {
        refreshStatistic(date, sortType, receiptCardId, employeeId);
    }

    /**
     * Unlike loadStatistic, this also reloads the top total view for the same date.
     */
    public void refreshStatistic(String dateStr, String sortType, String receiptCardId, String employeeId)
    {
        this.topTotalStatisticView.loadStatistic(dateStr);
        loadStatistic(dateStr,sortType,receiptCardId,employeeId);
    }

    /**
     * Overwrites the stored query with these arguments before fetching, so later refreshes and tab
     * switches repeat this query.
     */
    public void loadStatistic(String dateStr, String sortType, String receiptCardId, String employeeId)
    {
        this.date = dateStr;
        this.sortType = sortType;
        this.receiptCardId = receiptCardId;
        this.employeeId = employeeId;

        // A date containing "-" turns month mode off, and doInBackground then calls the year
        // endpoint; without "-" month mode is on and the monthly endpoint is used.
        if (dateStr.contains("-"))
        {
            adapter.setMonthMode(false);
        }
        else
        {
            adapter.setMonthMode(true);
        }

        // Each call creates a new task on a new cached thread pool; the parameter order date, sort
        // type, shop id, employee id matches params[0] to params[3] below.
        new FetchStatisticTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), dateStr, sortType, receiptCardId, employeeId);
    }

    private class FetchStatisticTask extends LoadingTask<String, BaseEntry<YearAndMonthStatisticInfo>>
    {
        public FetchStatisticTask(Context context, int loadingMsgId, int errorMsgId)
        {
            super(context, loadingMsgId, errorMsgId, true);
        }

        @Override
        public BaseEntry<YearAndMonthStatisticInfo> doInBackground(String... params)
        {
            BaseEntry<YearAndMonthStatisticInfo> returnEntry = null;

            OrderApi2 orderApi = new OrderApiImpl2();

            try
            {
                // Same test as in loadStatistic, so the adapter's mode and the endpoint called
                // always agree.
                if (params[0].contains("-"))
                {
                    returnEntry = orderApi.fetchYearStatistic(params[0], params[1], params[2], params[3]);
                }
                else
                {
                    returnEntry = orderApi.fetchMonthlyStatistic(params[0], params[1], params[2], params[3]);
                }
            }
            catch (ExError exError)
            {
                // Errors are only printed; the task then returns null.
                exError.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return returnEntry;
        }

        @Override
        public void onSuccess(BaseEntry<YearAndMonthStatisticInfo> result)
        {
            // Status "1" marks success; any other status shows the server message in a dialog.
            if (result.getStatus().equals("1"))
            {
                adapter.setItems(result.getData().getItems());

                listViewLayout.setVisibility(View.VISIBLE);

                // Child 0 of the flipper holds the list and child 1 the empty view; a null or
                // empty item list shows the empty view.
                if (result.getData().getItems() != null && result.getData().getItems().size() > 0)
                {
                    viewFlipper.setDisplayedChild(0);
                }
                else
                {
                    viewFlipper.setDisplayedChild(1);
                }

                // The sort-by bar appears only for tabs 1 and 2; tab 0 or a null sort type hides
                // it.
                if(sortType!=null&&!sortType.equals("0")){
                    sortbyLayout.setVisibility(VISIBLE);
                    if(sortType.equals("1")&&selectedReceiptCard==null){
                    sortbyView.setText("全部门店");
                    }
                    if(sortType.equals("2")&&selectedEmployee==null){
                    sortbyView.setText("全部员工");
                    }
                    // The total arrives as a string and is parsed with Float.valueOf, so "12.5"
                    // becomes 12.5f before formatting.
                    sortbyTypeCountView.setText("合计:"+NumberFormatUtil.formatWithDefaults(Float.valueOf(result.getData().getTotalAmount())));
                }else{
                    sortbyLayout.setVisibility(GONE);
                }
            }
            else
            {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

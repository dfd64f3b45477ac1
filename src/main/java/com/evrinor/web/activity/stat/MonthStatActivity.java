/*
 * Shows a month's bill count, total amount and per-day list, with or without a staff id that
 * narrows the query. launch and launchWithStaff do not open the screen directly: they run
 * MonthStatDetailLaunchTask, which fetches the month and opens the activity on a "1" status,
 * passing the request and the result as intent extras. Once the screen is open, picking a date
 * runs MonthStatLoadTask, which refreshes the list and totals in place. Both tasks extend
 * MonthStatQueryTask, which keeps the request's year, month and staff on the task for use after
 * the fetch.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ui.adapter.DateStatAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.TradeFlowApi2;
import com.evrinor.web.api.impl.TradeFlowApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.StatInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimePopup;

import java.util.concurrent.Executors;

public class MonthStatActivity extends BaseActivity
{

    private View selDateLayout;
    private CustomButtonTop actionBar;
    private ListView listView;
    private TextView yearText, monthText, billCountText, totalAmountText;
    private String year, month;
    private DateTimePopup datePicker;
    private DateStatAdapter adapter;
    private StatInfo statInfo;
    private String staffId, staffName;

    /**
     * Delegates with a null staff id and name, so the opened screen keeps its default title and
     * menu button.
     */
    public static void launch(Context activity, String year, String month)
    {
        MonthStatActivity.launchWithStaff(activity, year, month, null, null);
    }

    public static void launchWithStaff(Context activity, String year, String month, String staffId, String staffName)
    {
        MonthStatDetailLaunchTask task = new MonthStatDetailLaunchTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg);
        // Arguments are in the order MonthStatQueryTask reads them: year, staff id, staff name,
        // month.
        task.executeOnExecutor(Executors.newCachedThreadPool(), year, staffId, staffName, month);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_month);

        selDateLayout = findViewById(R.id.selDateLayout);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listView);

        yearText = (TextView) findViewById(R.id.yearTextView);
        monthText = (TextView) findViewById(R.id.monthTextView);
        billCountText = (TextView) findViewById(R.id.billCountView);
        totalAmountText = (TextView) findViewById(R.id.totalAmountView);

        datePicker = new DateTimePopup(this);
        datePicker.setDatesByYear("2017", true);
        datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener()
        {
            @Override
            public void onDateSelected(int day, int month, int year, int hour, int minute)
            {
                // Fields, labels and the adapter's year and month switch to the picked month
                // before the request; rows and totals change only when MonthStatLoadTask gets a
                // "1" status, so a failed load leaves the old rows under the new labels.
                MonthStatActivity.this.year = "" + year;
                MonthStatActivity.this.month = "" + month;
                MonthStatActivity.this.yearText.setText(year + "\u5e74");
                MonthStatActivity.this.monthText.setText(month + "\u6708");
                MonthStatActivity.this.adapter.setYearMonth("" + year, "" + month);
                MonthStatLoadTask loadTask = new MonthStatLoadTask(MonthStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), "" + year, MonthStatActivity.this.staffId, MonthStatActivity.this.staffName, "" + month);
            }
        });

        this.year = super.getIntent().getStringExtra("tag_year");
        this.month = super.getIntent().getStringExtra("tag_month");
        this.staffId = super.getIntent().getStringExtra("tag_staffid");
        this.staffName = super.getIntent().getStringExtra("tag_staffname");
        // onCreate dereferences this extra without a null check, so the screen depends on
        // MonthStatDetailLaunchTask having stored the fetched data here.
        this.statInfo = (StatInfo) super.getIntent().getSerializableExtra("tag_data");

        // A non-empty staff id switches the action bar to the staff name and hides its menu
        // button; launch passes null, so this step is skipped.
        if (staffId != null && !staffId.equals(""))
        {
            actionBar.setTitle(this.staffName);
            actionBar.setMenuBtnVisible(false);
        }

        this.adapter = new DateStatAdapter(this);
        this.adapter.setItems(statInfo.getDays());
        this.adapter.setYearMonth(year, month);
        // The adapter receives the items together with the year, month and staff owner, and
        // onDateSelected keeps its year and month in step.
        this.adapter.setOwner(staffId, staffName);
        listView.setAdapter(this.adapter);

        yearText.setText(this.year + "\u5e74");
        monthText.setText(this.month + "\u6708");

        billCountText.setText(statInfo.getTotal().getBillCount());
        totalAmountText.setText(String.format("%.2f", Float.valueOf(statInfo.getTotal().getTotalAmount())));

        selDateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datePicker.showPicker();
            }
        });
    }

    private abstract static class MonthStatQueryTask extends LoadingTask<String, BaseEntry<StatInfo>>
    {
        protected String year, month, staffId, staffName;

        public MonthStatQueryTask(Context context, int showMsg, int hideMsg)
        {
            super(context, showMsg, hideMsg);
        }

        // params: year, staff id, staff name, month
        @Override
        public BaseEntry<StatInfo> doInBackground(String... params)
        {
            TradeFlowApi2 api = new TradeFlowApi();
            try
            {
                // The indices follow the caller's order, so month comes from the last slot; the
                // fields are set before the call, so they hold the request even if the fetch
                // throws.
                this.year = params[0];
                this.month = params[3];
                this.staffId = params[1];
                this.staffName = params[2];
                return api.fetchStatInfoByShop(this.year, this.month, this.staffId);
            } catch (ExError e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Exceptions are only printed, after which null is handed back to LoadingTask.
            return null;
        }
    }

    /**
     * Inner class so that handleLoaded can reach the enclosing activity's adapter and total views.
     */
    private class MonthStatLoadTask extends MonthStatQueryTask
    {
        public MonthStatLoadTask(Context context, int showMsg, int hideMsg)
        {
            super(context, showMsg, hideMsg);
        }

        public void handleLoaded(BaseEntry<StatInfo> response)
        {
            if (response.getStatus().equals("1"))
            {
                // The list, bill count and total amount are all refreshed for the new month.
                adapter.setItems(response.getData().getDays());
                billCountText.setText(response.getData().getTotal().getBillCount());
                totalAmountText.setText(String.format("%.2f", Float.valueOf(response.getData().getTotal().getTotalAmount())));
            }
        }

        @Override
        public void onSuccess(BaseEntry<StatInfo> response)
        {
            handleLoaded(response);
        }
    }

    /**
     * Static so that it can run from any Context before a MonthStatActivity exists.
     */
    protected static class MonthStatDetailLaunchTask extends MonthStatQueryTask
    {
        public MonthStatDetailLaunchTask(Context context, int showMsg, int hideMsg)
        {
            super(context, showMsg, hideMsg);
        }

        public void startMonthActivity(BaseEntry<StatInfo> response)
        {
            Intent intent = new Intent(this.context, MonthStatActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance of this screen
            // in the task are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // These keys match the ones onCreate reads; the year, month and staff values are the
            // fields that doInBackground stored for this request.
            intent.putExtra("tag_year", this.year);
            intent.putExtra("tag_month", this.month);
            intent.putExtra("tag_staffid", this.staffId);
            intent.putExtra("tag_staffname", this.staffName);
            // onSuccess only opens the screen when the response status is "1".
            intent.putExtra("tag_data", response.getData());
            context.startActivity(intent);
        }

        @Override
        public void onSuccess(BaseEntry<StatInfo> response)
        {
            // Any other status opens nothing.
            if (response.getStatus().equals("1"))
            {
                startMonthActivity(response);
            }
        }
    }
}

/*
 * Shows a year's trade-flow statistics as either a month-by-month list or a per-staff ranking,
 * with the year's bill count and total amount above the list. Callers use the static starters: a
 * static loader fetches a StatInfo off the main thread and, on success, opens this activity with
 * the year, the data and the mode (tag_type) as extras. onCreate reads those extras to configure
 * the StatDetailListAdapter. Picking another year from the popup reloads in place through the
 * non-static loaders, which write straight into the adapter and the total views.
 */
package com.evrinor.web.activity.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ui.adapter.StatDetailListAdapter;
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
import com.evrinor.web.widget.DateTimePopup.DateSelectListener;

import java.util.concurrent.Executors;

public class YearStatActivity extends BaseActivity {
	private TextView yearTextView;
	private CustomButtonTop actionBar;
	private ListView listView;
	private TextView billCountView;
	private TextView totalAmountView;
	/**
	 * Year and optional staff filter from the launching intent; year is overwritten by the picker,
	 * and staffId and staffName are reused for month-mode reloads.
	 */
	private String year;
	private String staffId;
	private String staffName;
	private View yearLayout;
	private DateTimePopup yearPicker;
	
	/**
	 * Read from tag_data and used only inside onCreate to fill the first screen; reloads replace
	 * the adapter items instead.
	 */
	private StatInfo statInfo; 
	
	//月份流水,员工流水排名
	private int type = 1; //1:按月  2:按员工
	
	private StatDetailListAdapter adapter;
	
	/**
	 * Month view for all staff: the null staff id also makes openStaffStat add
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public static void start(Context context, String year) {
		YearStatActivity.startStaffStat(context, year, null, null);
	}
	
	// 按员工
	public static void startStaffList(Context context, String year) {
		// Fetches the whole year's statistics, then opens a new screen in staff mode (tag_type 2).
		YearDetailLoader loder = new YearDetailLoader(context, R.string.load_default_msg, R.string.load_default_failed_msg);
		loder.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{year});
	}
	
	// 按月份
	public static void startStaffStat(Context context, String year, String staffid, String staffname) {
		// Fetches by year and staff id, then opens a month-mode screen (tag_type 1) that carries
		// the staff id and name.
		StaffDetailLoader loder = new StaffDetailLoader(context, R.string.load_default_msg, R.string.load_default_failed_msg);
		loder.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{year, staffid, staffname});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_stat_year);
		
		yearLayout = findViewById(R.id.yearLayout);
		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		
		listView = (ListView) findViewById(R.id.listView);
		yearTextView = (TextView) findViewById(R.id.yearTextView);
		billCountView = (TextView) findViewById(R.id.billCountView);
		totalAmountView = (TextView) findViewById(R.id.totalAmountView);
		
		yearPicker = new DateTimePopup(YearStatActivity.this);
		yearPicker.setDatesByYear("2017", false);
		yearPicker.setOnDateSelectListener(new DateSelectListener() {
			@Override
			public void onDateSelected(int id, int num, int year, int month, int day) {
				// The picker hands back an int, so 2019 becomes "2019" here and "2019年" on the
				// label.
				YearStatActivity.this.year = year + "";
				yearTextView.setText(year + "年");
				
				
				// Reloading keeps the current mode: month mode refetches by range with the current
				// staff filter, if any, staff mode refetches the full year statistics.
				if(type == 1) {
					MonthStatLoader loader = new MonthStatLoader(YearStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
					loader.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{YearStatActivity.this.year, YearStatActivity.this.staffId, YearStatActivity.this.staffName});
				} else {
					StaffStatLoader loader = new StaffStatLoader(YearStatActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
					loader.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{YearStatActivity.this.year});
				}
			}
		});
		
		// These extras are written by openYearStat or openStaffStat; openYearStat sets no staff
		// extras, so staffId is null in staff mode, and tag_type falls back to 1 (month mode) when
		// absent.
		year = getIntent().getStringExtra("tag_year");
		staffId = getIntent().getStringExtra("tag_staffid");
		staffName = getIntent().getStringExtra("tag_staffname");
		type = getIntent().getIntExtra("tag_type", 1);
		statInfo = (StatInfo) getIntent().getSerializableExtra("tag_data");
		
		adapter = new StatDetailListAdapter(this);
		adapter.setYear(year);
		
		// A non-empty staff id means the month list belongs to one employee, so the title shows
		// that name and the adapter is given the owner.
		if (staffId != null && (!staffId.equals(""))) {
			actionBar.setTitle(staffName);
			adapter.setStatType(2);
			adapter.setOwner(staffId, staffName);
			actionBar.setMenuBtnVisible(false);
		}
		
		// statInfo is used without a check here and below, so the launching intent must carry
		// tag_data.
		if (type == 1) {
			adapter.setItems(statInfo.getMonths());
		} else {
			actionBar.setTitle("员工流水");
			actionBar.setMenuBtnVisible(false);
			adapter.setStatType(1);
			adapter.setItems(statInfo.getStaffs());
		}
		
		listView.setAdapter(adapter);
		
		yearTextView.setText(year + "年");
		billCountView.setText(statInfo.getTotal().getBillCount());
		// The amount is shown with two decimals, so an amount of 1234.5 shows as 1234.50.
		totalAmountView.setText(String.format("%.2f", Float.valueOf(statInfo.getTotal().getTotalAmount())));
		
		yearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yearPicker.showPicker();
			}
		});
	}

	/**
	 * Shared background step for whole-year loads: it keeps the requested year in a field for the
	 * success handler and returns null on any exception.
	 */
	private abstract static class YearLoader extends LoadingTask<String, BaseEntry<StatInfo>> {
		protected String year;

		public YearLoader(Context ctx, int dlgtitle, int dlgmsg) {
			super(ctx, dlgtitle, dlgmsg);
		}
		
		@Override
		public BaseEntry<StatInfo> doInBackground(String... params) {
			TradeFlowApi2 api = new TradeFlowApi();
			try {
				year = (params[0]);
				return api.fetchStatInfo(year);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Static, so it has no activity instance to update; it opens a new YearStatActivity through
	 * the task's context instead.
	 */
	protected static class YearDetailLoader extends YearLoader {

		@Override
		public void onSuccess(BaseEntry<StatInfo> obj) {
			openYearStat(obj);
		}

		public YearDetailLoader(Context ctx, int dlgtitle, int dlgmsg) {
			super(ctx, dlgtitle, dlgmsg);
		}

		// 打开另一层
		public void openYearStat(BaseEntry<StatInfo> result) {
			// context comes from LoadingTask; result must be non-null here.
			Intent intent = new Intent(context, YearStatActivity.class);
			intent.putExtra("tag_year", year);
			intent.putExtra("tag_data", result.getData());
			intent.putExtra("tag_type", 2);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Takes year, staff id and staff name; only year and staff id reach the API, the name is just
	 * kept for the success handler, and the staff id may be null for all staff.
	 */
	private abstract static class StaffLoader extends LoadingTask<String, BaseEntry<StatInfo>> {
		protected String year;
		protected String staffId;
		protected String staffName;

		public StaffLoader(Context ctx, int dlgtitle, int dlgmsg) {
			super(ctx, dlgtitle, dlgmsg);
		}
		
		@Override
		public BaseEntry<StatInfo> doInBackground(String... params) {
			TradeFlowApi2 api = new TradeFlowApi();
			try {
				year = (params[0]);
				staffId = (params[1]);
				staffName = params[2];
				return api.fetchStatInfoByRange(year, staffId);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	protected static class StaffDetailLoader extends StaffLoader {

		@Override
		public void onSuccess(BaseEntry<StatInfo> obj) {
			openStaffStat(obj);
		}

		public StaffDetailLoader(Context ctx, int dlgtitle, int dlgmsg) {
			super(ctx, dlgtitle, dlgmsg);
		}

		// 打开另一层
		public void openStaffStat(BaseEntry<StatInfo> result) {
			Intent intent = new Intent(context, YearStatActivity.class);
			
			//从已经打开的地址再进入时，不重复打开
			if (staffId == null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
			// Staff extras are passed even when null, so the new screen's staffId check decides
			// whether it is a single-employee view.
			intent.putExtra("tag_year", year);
			intent.putExtra("tag_staffid", staffId);
			intent.putExtra("tag_staffname", staffName);
			intent.putExtra("tag_data", result.getData());
			intent.putExtra("tag_type", 1);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Inner (non-static) so it can reach this activity's adapter and views; the picker uses it in
	 * staff mode.
	 */
	private class StaffStatLoader extends YearLoader {

		@Override
		public void onSuccess(BaseEntry<StatInfo> obj) {
			applyStaffs(obj);
		}

		public StaffStatLoader(Context ctx, int dlgtitle, int dlgmsg) {
			super(ctx, dlgtitle, dlgmsg);
		}

		public void applyStaffs(BaseEntry<StatInfo> result) {
			// Any status other than "1" leaves the list and totals as they were.
			if (!result.getStatus().equals("1")) return;
			adapter.setItems(result.getData().getStaffs());
			billCountView.setText(result.getData().getTotal().getBillCount());
			totalAmountView.setText(String.format("%.2f", Float.valueOf(result.getData().getTotal().getTotalAmount())));
		}
	}
	
	/**
	 * Picker reload in month mode; staff id and name come from the activity fields, so a
	 * single-employee screen stays filtered.
	 */
	private class MonthStatLoader extends StaffLoader {

		@Override
		public void onSuccess(BaseEntry<StatInfo> obj) {
			applyMonths(obj);
		}

		public MonthStatLoader(Context ctx, int dlgtitle, int dlgmsg) {
			super(ctx, dlgtitle, dlgmsg);
		}

		public void applyMonths(BaseEntry<StatInfo> result) {
			if (!result.getStatus().equals("1")) return;
			// Keeps the adapter's year in step with the newly picked year before the month rows
			// are replaced.
			adapter.setYear(year);
			adapter.setItems(result.getData().getMonths());
			billCountView.setText(result.getData().getTotal().getBillCount());
			totalAmountView.setText(String.format("%.2f", Float.valueOf(result.getData().getTotal().getTotalAmount())));
		}
	}
}

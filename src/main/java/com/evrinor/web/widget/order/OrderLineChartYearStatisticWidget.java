/*
 * Shows one year's order amounts as a line chart of months plus a list. Construction inflates the
 * layout and sets up a display-only chart whose x labels are month numbers and whose hidden y axes
 * start at zero. loadStatistics, or setYear which delegates to it, records the year, puts the
 * adapter in month mode and starts YearStatisticTask with the year as its only parameter. The task
 * fetches the monthly statistic, and showYearStatistic gives the items to the list adapter and
 * plots them in reverse order, flipping to the other child view when there are none.
 */
package com.evrinor.web.widget.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.com.meldeto.order.YearMonthStatisticAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.YearAndMonthStatisticInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class OrderLineChartYearStatisticWidget extends LinearLayout{

	private Context context;
	private String  year;
	private ViewFlipper viewFlipper;
	private YearMonthStatisticAdapter adapter;
	private NoScrollListview listView;
	private LineChart chart;
	private View listContainer;

	public OrderLineChartYearStatisticWidget(Context context) {
        super(context);
        initView(context);
    }

    public OrderLineChartYearStatisticWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderLineChartYearStatisticWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating into this layout lets the findViewById calls below
     * search the new children, and the stored context is later used by the loading task and the
     * message dialog.
     */
    public void initView(Context context)
    {

		LayoutInflater.from(context).inflate(R.layout.layout_order_linechart_year_statistics, this);
    	listContainer = findViewById(R.id.listViewLayout);
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		listView = (NoScrollListview)findViewById(R.id.listView);
		chart = (LineChart)findViewById(R.id.chart);
		chart.getDescription().setEnabled(false);
		chart.setDrawGridBackground(false);
		chart.getLegend().setEnabled(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);

		// Each x value is cut to its integer and followed by the month character, so 3.0 shows as
		// 3月; showYearStatistic places points only at whole numbers.
		xAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float v) {
				return (int)v + "月";
			}
		});

		// Both y axes are hidden but keep a minimum of zero, so the line's vertical range starts
		// at 0 rather than at the smallest amount.
		YAxis axisLeft = chart.getAxisLeft();
		axisLeft.setLabelCount(5, false);
		axisLeft.setEnabled(false);
		axisLeft.setAxisMinimum(0f);

		YAxis axisRight = chart.getAxisRight();
		axisRight.setLabelCount(5, false);
		axisRight.setDrawGridLines(false);
		axisRight.setEnabled(false);
		axisRight.setAxisMinimum(0f);

		// With touch and scaling off, the chart cannot be zoomed or dragged.
		chart.setScaleEnabled(false);
		chart.setTouchEnabled(false);

		adapter = new YearMonthStatisticAdapter(context);
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);

		this.context = context;
    }

    public void setYear(String year)
    {
    	loadStatistics(year);
    }

    public void loadStatistics(String year)
    {
    	this.year = year;
    	// Month mode is set before the task starts, so the adapter is already configured when
    	// showYearStatistic hands it the items.
    	adapter.setMonthMode(true);
    	new YearStatisticTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), new String[]{year});
    }

	private class YearStatisticTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			// The cast holds because loadStatistics passes a String[] holding only the year.
			return fetchYearStatistic((String[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			showYearStatistic((BaseEntry) result);
		}

		public YearStatisticTask(Context context, int messageId, int failId) {
			super(context, messageId, failId, true);
		}

		public
		 BaseEntry<YearAndMonthStatisticInfo> fetchYearStatistic(String... strings) {

			BaseEntry<YearAndMonthStatisticInfo> baseEntry = null;
			OrderApi2 orderApi = new OrderApiImpl2();

			try {
				// Only the year is given; the other three arguments are null. Any exception is
				// printed and swallowed, and the method then returns null.
				baseEntry = orderApi.fetchMonthlyStatistic(strings[0],null,null,null);
			} catch (ExError ExError) {
				ExError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return baseEntry;
		}

		public void showYearStatistic(BaseEntry<YearAndMonthStatisticInfo> result) {

			// Status "1" is the success case; any other status shows the returned message in a
			// dialog and leaves the list and chart as they were.
			if (result.getStatus().equals("1")) {

				adapter.setItems(result.getData().getItems());
				// The list container is made visible even when the item list is empty.
				listContainer.setVisibility(View.VISIBLE);

				if(result.getData().getItems() != null && result.getData().getItems().size() > 0)
				{
					ArrayList<Entry> entries = new ArrayList<Entry>();

					// Plot the items in reverse order, numbering the points from 1
					for (int i = 0, j = 1, size = result.getData().getItems().size(); i < size; i++)
					{
						// Index (size - 1) - i walks the items from last to first while j counts
						// up from 1: with three items, item 2 lands at x=1, item 1 at x=2 and item
						// 0 at x=3. Each amount is converted with Float.valueOf.
						entries.add(new Entry(j++, Float.valueOf(result.getData().getItems().get((size - 1)  - i).getAmount())));
					}

					LineDataSet lineDataSet = new LineDataSet(entries, "ddd");
					lineDataSet.setLineWidth(1.5f);
					lineDataSet.setCircleRadius(2.5f);
					lineDataSet.setColors(new int[]{getResources().getColor(R.color.txt_gray)});
					lineDataSet.setCircleColor(getResources().getColor(R.color.txt_black));
					lineDataSet.setDrawValues(false);

					ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
					dataSets.add(lineDataSet);

					LineData lineData = new LineData(dataSets);
					// Forcing the label count to the number of points gives one label per point;
					// with 12 items the axis runs from 1 to 12 and gets twelve evenly spaced
					// labels, 1月 through 12月.
					chart.getXAxis().setLabelCount(result.getData().getItems().size(), true);
					chart.setData(lineData);
					chart.animateY(1000);
					// Child 0 is shown when there are points; child 1 is shown when the item list
					// is null or empty.
					viewFlipper.setDisplayedChild(0);
				}
				else
					viewFlipper.setDisplayedChild(1);
			} else
				MessageUtil.showMessageDialog(context, result.getMsg());

		}

	}
}

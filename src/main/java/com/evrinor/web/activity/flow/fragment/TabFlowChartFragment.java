/*
 * Fetches monthly trade-flow totals for a begin date, end date and in/out type passed as fragment
 * arguments, and draws them as a read-only bar chart. newInstance stores the three strings;
 * onCreateView sets up the chart, hides it and starts MonthStatTask with them. When the response
 * status is "1" and holds at least one month, showChart builds one ChartEntry per month at x
 * positions 0, 1, 2 and so on, and passes them to setChartData. It then sets the axes and an
 * x-axis formatter that maps each position back to its month label, and reveals the chart with an
 * animation.
 */
package com.evrinor.web.activity.flow.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.MonthStat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class TabFlowChartFragment extends Fragment {

    protected Typeface typeface;
    private BarChart barChart;

    public TabFlowChartFragment() {
    }

    /**
     * Use this instead of the empty constructor, because onCreateView reads these three argument
     * keys back and passes them to the task.
     */
    public static TabFlowChartFragment newInstance(String beginDate, String endDate, String outinType){
        TabFlowChartFragment fr = new TabFlowChartFragment();
        Bundle args = new Bundle();
        args.putString("tag_begindata", beginDate);
        args.putString("tag_enddata",endDate);
        args.putString("tag_outintype",outinType);
        fr.setArguments(args);
        return fr;
    }



    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_barchart, container, false);


        // This typeface is applied to the value labels drawn above each bar in setChartData.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        barChart = (BarChart)rootView.findViewById(R.id.chart1);
        barChart.getDescription().setEnabled(false);

        // Touch, drag, scale, pinch and highlight are all turned off, so the chart cannot be moved
        // or tapped.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setTouchEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setHighlightFullBarEnabled(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);


        Legend l = barChart.getLegend();
        l.setEnabled(false);

        // The chart stays hidden until showChart has at least one month to draw. showChart is the
        // only place that makes it visible.
        barChart.setVisibility(View.GONE);
        // The arguments are passed in the order begin, end, type, which matches params[0..2] in
        // doInBackground.
        new MonthStatTask(getActivity(),R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), getArguments().getString("tag_begindata") , getArguments().getString("tag_enddata"), getArguments().getString("tag_outintype"));

        return rootView;
    }

    /**
     * Turns each entry into a BarEntry at (index, value), all in one colour. If the chart already
     * has a data set, only its values are swapped and the chart is notified. Otherwise it builds
     * new BarData with currency labels and a bar width of 0.6 x units, which leaves a 0.4 gap
     * between bars spaced one unit apart.
     */
    private void setChartData(List<ChartEntry> entries) {

        ArrayList<BarEntry> yVals = new ArrayList<>();
        List<Integer> colors=new ArrayList<Integer>();

        int color=WebApplication.getInstance().getResources().getColor(R.color.listitem_color);
        for (int j=0;j<entries.size();j++) {
            ChartEntry chartEntry=entries.get(j);
            yVals.add(new BarEntry(chartEntry.index, chartEntry.value));
            colors.add(color);
        }

        // On this reuse path the colours, formatter and width set the first time are kept.
        if (barChart.getData() != null &&
            barChart.getData().getDataSetCount() > 0) {
            com.github.mikephil.charting.data.BarDataSet set1 = barChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals);
                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();
        } else {
            com.github.mikephil.charting.data.BarDataSet set1;

            set1 = new com.github.mikephil.charting.data.BarDataSet(yVals, "Values");
            set1.setColors(colors);

            com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(set1);
            data.setValueTextSize(10f);
            data.setValueTypeface(typeface);
            data.setValueFormatter(new CurrencyValueFormatter());
            data.setBarWidth(0.6f);

            barChart.setData(data);
            barChart.invalidate();
        }
    }

    /**
     * Formats bar labels with a yuan sign, at least one integer digit, exactly two decimals and no
     * grouping. For example, 1234.5 becomes "￥1234.50" and 0.456 becomes "￥0.46".
     */
    private  class CurrencyValueFormatter extends ValueFormatter {

        private final DecimalFormat formatter = new DecimalFormat("#####0.00");

        CurrencyValueFormatter() {
        }

        @Override
        public String getFormattedValue(float value) {
            return "￥" + formatter.format(value);
        }
    }


    /**
     * One bar: its x position, its height and the month label shown under it.
     */
    private class ChartEntry{
        final String label;
        final float value;
        final float index;

        ChartEntry(float index, float value, String label){
            this.label = label;
            this.value = value;
            this.index = index;
        }
    }
    /**
     * Runs the month-statistics request off the UI thread. params are the begin date, end date and
     * in/out type.
     */
    private class MonthStatTask extends LoadingTask<String, BaseEntry<ArrayList<MonthStat>>> {
        public MonthStatTask(Context context, int loadingMsgId, int emptyMsgId) {
            super(context, loadingMsgId, emptyMsgId, false);
        }

        /**
         * Prints any exception and returns null in place of a response.
         */
        @Override
        public BaseEntry<ArrayList<MonthStat>> doInBackground(String... params) {

            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                return api.getLastMonthsStat(params[0],params[1],params[2]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<MonthStat>> result) {
            showChart(result);
        }


        public void showChart(BaseEntry<ArrayList<MonthStat>> result) {
            // Any status other than "1" leaves the chart hidden.
            if(result.getStatus().equals("1")){
                ArrayList<MonthStat> monthStats = result.getData();
                final List<ChartEntry> entries = new ArrayList<>();

                if(monthStats != null && monthStats.size() > 0){
                    // max starts at 100, so the y-axis top is never below 150. For example, values
                    // 40 and 80 keep max at 100 and the top at 150, while a value of 300 gives a
                    // top of 450. Either way there is headroom above the tallest bar for its
                    // label.
                    float max = 100f, xindex = 0f;
                    for(MonthStat ms : monthStats) {
                        if(ms.getValue() > max){
                            max = ms.getValue();
                        }
                        System.out.println("chart:" + DateUtil.formatDate(DateUtil.parseDate(ms.getKey(), "yyyy-MM"), "MM月"));
                        // Each key is parsed as "yyyy-MM" and relabelled as a two-digit month
                        // followed by 月. The x position advances by 1 per month in list order.
                        entries.add(new ChartEntry(xindex,ms.getValue(),DateUtil.formatDate(DateUtil.parseDate(ms.getKey(),"yyyy-MM"),"MM月")));
                        xindex++;
                    }
                    setChartData(entries);
                    XAxis xAxis = barChart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);

                    YAxis leftAxis = barChart.getAxisLeft();
                    leftAxis.setDrawLabels(false);
                    leftAxis.setDrawAxisLine(false);
                    leftAxis.setDrawGridLines(false);
                    leftAxis.setDrawZeroLine(true);
                    leftAxis.setZeroLineColor(Color.GRAY);
                    leftAxis.setZeroLineWidth(0.7f);
                    leftAxis.setAxisMinimum(0f);
                    leftAxis.setAxisMaximum(max * 1.5f);

                    xAxis.setValueFormatter(new ValueFormatter() {

                        @Override
                        public String getFormattedValue(float value) {
                            // -1 gives an empty label. Any other value is truncated and clamped
                            // into 0..size-1, so positions past either end show the nearest label.
                            // For example, with 3 entries, 3.0 maps to index 2 and -0.5 maps to 0.
                            if (value == -1) return "";

                            value = Math.min(Math.max((int) value, 0), entries.size() -1);
                            return entries.get((int)value).label;
                        }
                    });


                    barChart.setVisibility(View.VISIBLE);
                    barChart.animateY(1000);
                }
            }
        }
    }
}

/*
 * Shows flow statistics per group for one month, headed by a total row, above a two-page ViewPager
 * of TabFlowChartFragment charts. The chart pages are switched by arrow buttons or by swiping.
 * setupTabs must run after initView: it builds the two chart pages from middleDate and toDate,
 * opens the second one and calls reloadFromDate. reloadFromDate sets startDate, passes a one-month
 * range to the FlowTypeAdapter and requests a refresh. StatLoadTask then fetches the stats from
 * startDate to one month later in the background, and handleStats adds the total row on the
 * replace path. The arrow images are switched to match the selected page.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.com.ui.adapter.FlowTypeAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.flow.fragment.TabFlowChartFragment;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowStat;
import com.evrinor.web.model.base.ListPageParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

public class FlowOutInPtrListView extends CustomeBasePtrListView<FlowStat> {

    protected boolean autoLoad = true;
    private ViewPager viewPager;
    private ImageView leftArrow , rightArrow;
    /**
     * startDate drives the stats request. flowType also picks the total row's label and is passed
     * to the charts and the adapter.
     */
    private String startDate, endDate, secondDate,flowType;
    /**
     * Chart pages served by TabPagerAdapter; the list is created in initView and filled in
     * setupTabs.
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FlowOutInPtrListView(Context context) {
        super(context);
    }

    public FlowOutInPtrListView(Context context,
                                AttributeSet attrs, int defStyle, int styleId) {
        super(context, attrs, defStyle, styleId);
    }

    public FlowOutInPtrListView(Context context,
                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowOutInPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_ptrflowinout;
    }

    /**
     * Left page selected: swaps both arrows to the drawables for that state. selectRightTab does
     * the mirror image.
     */
    private void selectLeftTab() {
        this.leftArrow.setImageResource(R.drawable.turnleft_non);
        this.rightArrow.setImageResource(R.drawable.turnright);
    }

    private void selectRightTab() {
        this.rightArrow.setImageResource(R.drawable.turnright_non);
        this.leftArrow.setImageResource(R.drawable.turnleft);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
        this.viewPager = (ViewPager)this.findViewById(R.id.viewPager);
        this.leftArrow = (ImageView)this.findViewById(R.id.leftPageView);
        this.rightArrow = (ImageView)this.findViewById(R.id.rightPageView);
        this.fragments = new ArrayList<Fragment>();

        // An arrow click sets the images and scrolls the pager with animation; left means page 0,
        // right means page 1.
        this.leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowOutInPtrListView.this.selectLeftTab();
                FlowOutInPtrListView.this.viewPager.setCurrentItem(0, true);
            }
        });
        this.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowOutInPtrListView.this.selectRightTab();
                FlowOutInPtrListView.this.viewPager.setCurrentItem(1, true);
            }
        });

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes keep the arrows in step: page 0 uses the left state and any other page
                // uses the right state.
                if (i == 0) {
                    FlowOutInPtrListView.this.selectLeftTab();
                } else {
                    FlowOutInPtrListView.this.selectRightTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A limit of 5 is more than the two pages, so both chart fragments stay alive while off
        // screen.
        this.viewPager.setOffscreenPageLimit(5);
        // Stops horizontal drags, such as pager swipes, from being taken as pull gestures.
        this.ptrLayout.disableWhenHorizontalMove(true);
    }

    /**
     * Switches the chart page without animation; if the page changes, the page listener still
     * updates the arrows.
     */
    public void setCurrentTab(int index) {
        this.viewPager.setCurrentItem(index, false);
    }

    @Override
    protected ListBaseAdapter<FlowStat> getAdapter() {
        return new FlowTypeAdapter(this.getContext());
    }

    /**
     * Calendar adds one month to fromDate. A start on day 15 ends on day 15 of the next month, and
     * day 31 is clamped to the last day of a shorter next month.
     */
    public void reloadFromDate(String fromDate) {
        this.startDate = fromDate;
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTime(DateUtil.parseDate(fromDate));
        lastDate.add(Calendar.MONTH , 1);
        ((FlowTypeAdapter)this.adapter).setQueryParams(fromDate,
                DateUtil.formatDate(lastDate.getTime(),"yyyy-MM-dd"), this.flowType);
        // requestStats rebuilds the same one-month range from startDate, so the adapter and the
        // stats request cover the same period.
        this.autoRefresh();
    }
    /**
     * Needs initView to have created the fragments list. The split point is middleDate plus six
     * months: the first chart covers middleDate up to that point, and the second covers that point
     * to toDate.
     */
    public void setupTabs(String fromDate, String middleDate, String toDate,
                          String flowType, FragmentManager fragmentManager) {
        this.listView.setDividerHeight(0);
        this.pageParams.setPageIndex(1);
        this.endDate = middleDate;
        this.secondDate = toDate;
        this.flowType = flowType;
        this.fragmentManager = fragmentManager;
        Calendar firstDate = Calendar.getInstance();
        firstDate.setTime(DateUtil.parseDate(middleDate));
        firstDate.add(Calendar.MONTH , 6);
        this.fragments.add(TabFlowChartFragment.newInstance(middleDate,
                DateUtil.formatDate(firstDate.getTime(),"yyyy-MM-dd"), flowType));
        this.fragments.add(TabFlowChartFragment.newInstance(
                DateUtil.formatDate(firstDate.getTime(),"yyyy-MM-dd"), toDate, flowType));
        this.viewPager.setAdapter(new TabPagerAdapter(fragmentManager));
        // Opens on the second chart page.
        this.viewPager.setCurrentItem(1);
        this.reloadFromDate(fromDate);
    }
    @Override
    protected Boolean canPullDown() {
        return false;
    }

    @Override
    protected Boolean canPullUp() {
        return this.autoLoad;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean isSamePageNo) {
        loadData(isSamePageNo);
    }

    /**
     * Each call creates a new task on a new cached pool, so loads are not serialized.
     */
    private void loadData(boolean isSamePageNo){
        StatLoadTask task = new StatLoadTask(this.getContext(),
                R.string.load_default_msg,R.string.load_default_failed_msg,isSamePageNo);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class StatLoadTask extends LoadingTask {

        public StatLoadTask(Context context,int messageId,int failedMessageId,boolean isSamePage){
            super(context,messageId,failedMessageId,isSamePage);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestStats((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            finishLoad((BaseEntry) result);
        }

        public void handleResult(Object result) {
            handleStats((BaseEntry) result);
        }

        /**
         * The range runs from startDate to one month later, formatted yyyy-MM-dd. Any exception is
         * printed and null is returned.
         */
        public BaseEntry<ArrayList<FlowStat>> requestStats(Void... params) {
            TradeFlowApi loginApi = new TradeFlowApiImpl();
            try {
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(DateUtil.parseDate(FlowOutInPtrListView.this.startDate));
                endDate.add(Calendar.MONTH , 1);
                return loginApi.getFlowsStat(FlowOutInPtrListView.this.startDate,
                        DateUtil.formatDate(endDate.getTime(),"yyyy-MM-dd"),
                            FlowOutInPtrListView.this.flowType);
            } catch(ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleStats(BaseEntry<ArrayList<FlowStat>> entry) {
            // Status "1" means success; otherwise the server message is shown as a short toast.
            if (entry.getStatus().equals("1")) {
                if (FlowOutInPtrListView.this.adapter.getItems() != null
                        && FlowOutInPtrListView.this.adapter.getItems().size() != 0
                        && FlowOutInPtrListView.this.pageParams.getPageIndex() != 1) {
                    FlowOutInPtrListView.this.adapter.getItems().addAll(entry.getData());
                    FlowOutInPtrListView.this.adapter.notifyDataSetChanged();
                } else {
                    // Replace path: the counts and amounts are summed into a total row placed at
                    // index 0. Example: stats of 3 bills worth 10.5 and 2 bills worth 4.5 give a
                    // total row of 5 bills worth 15.0. The amount is summed as a float.
                    float totalAmount = 0;
                    int totalCount = 0;
                    for(FlowStat flowStat : entry.getData()) {
                        totalCount += flowStat.getBillCount();
                        totalAmount += flowStat.getTotalAmount();
                    }
                    FlowStat flowStat = new FlowStat();
                    flowStat.setBillCount(totalCount);
                    flowStat.setTotalAmount(totalAmount);
                    // flowType "1" gets the first label and any other value gets the second;
                    // flowType must be non-null at this point.
                    if(FlowOutInPtrListView.this.flowType.equals("1")) {
                        flowStat.setGroupName("总收入");
                    }
                    else {
                        flowStat.setGroupName("总支出");
                    }
                    entry.getData().add(0, flowStat);
                    FlowOutInPtrListView.this.setDefaultDatas(entry.getData());
                }
            }else {
                MessageUtil.showShortToast(this.context,entry.getMsg());
            }
        }

        public void finishLoad(BaseEntry<ArrayList<FlowStat>> baseEntry) {
            if (FlowOutInPtrListView.this.ptrLayout.isRefreshing()){
                FlowOutInPtrListView.this.ptrLayout.refreshComplete();
            }
            handleResult(baseEntry);
        }
    }

    /**
     * Serves the fragments list in order with empty page titles; getCount follows the list's
     * current size.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return FlowOutInPtrListView.this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int i) {
            return FlowOutInPtrListView.this.fragments.get(i);
        }

    }
}

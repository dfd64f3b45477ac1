/*
 * Builds a top-anchored filter panel for dividend records: a grid of menu options loaded in the
 * background from DividendApi, plus begin and end date fields filled from a DateTimePopup. Search
 * checks the dates, posts a DividendSelDateEvent on the EventBus with the dates and the checked
 * option, then hides the panel. Hiding slides the date area out and, once the animation ends,
 * clears the fields and every check and sets the view GONE. restoreSelection writes back the dates
 * saved at the last search and re-checks the last selected option before sliding back in. The
 * option grid stays empty until the background load succeeds, so item lookups before that find
 * nothing.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ui.adapter.SelOrderGridAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendMenuInfo;
import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;
import com.evrinor.web.model.event.DividendSelDateEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

public class SelectTopDividendDateView extends LinearLayout{
    private Context context;

    private View resetView;
    private View searchView;

    private TextView beginDateView;
    private TextView endDateView;
    private View dateLayout;

    private DateTimePopup datePicker;
    private NoScrollGridview gridView;
    private SelOrderGridAdapter optionAdapter;

    /**
     * Option picked at the last search or by setDefaultItem; it survives hide so restoreSelection
     * can re-check the matching item, and only reset clears it.
     */
    private SelOrderGridInfo selectedInfo;
    /**
     * Dates captured at the last search; hide empties the text fields, so these are what
     * restoreSelection writes back, and both stay null until the first search.
     */
    private String savedBeginDate;
    private String savedEndDate;
    /**
     * Set when the out-animation starts and cleared when it ends, so hide calls made during the
     * slide don't start a second animation.
     */
    private boolean isHiding = false;

    public SelectTopDividendDateView(Context context) {
        super(context);
        initViews(context);
    }

    public SelectTopDividendDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Checks every item whose id equals the given one and records it as selected, without
     * unchecking other items; before the menu has loaded the grid has no items, so only the
     * refresh happens.
     */
    public void setDefaultItem(String id){
        if(optionAdapter.getItems()!=null&&optionAdapter.getItems().size()>0){
            for (SelOrderGridInfo info:optionAdapter.getItems()){
                if (info.getItemId().equals(id)){
                    info.setChecked(true);
                    selectedInfo = info;
                }
            }
        }
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the last item with a matching id, or null when none matches or the menu hasn't
     * loaded.
     */
    public SelOrderGridInfo findItemById(String id){
        SelOrderGridInfo findedInfo = null;
        if(optionAdapter.getItems()!=null&&optionAdapter.getItems().size()>0){
            for (SelOrderGridInfo info:optionAdapter.getItems()){
                if (info.getItemId().equals(id)){
                    findedInfo = info;
                }
            }
        }
        return findedInfo;
    }

    public Animation getInAnimation(){
        return AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
    }

    public Animation getOutAnimation(){
        return AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
    }

    /**
     * Inflates the layout, wires the date fields and buttons, and starts the menu load; both
     * constructors call it, so the adapter and context exist before any public method runs.
     */
    public void initViews(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_seldividenddate_top, this);
        optionAdapter = new SelOrderGridAdapter(this.getContext());

        datePicker = new DateTimePopup(context);

        dateLayout = findViewById(R.id.dateLayout);

        beginDateView = (TextView) findViewById(R.id.beginDateView);
        endDateView = (TextView) findViewById(R.id.endDateView);

        resetView = (TextView) findViewById(R.id.resetView);
        searchView = (TextView) findViewById(R.id.searchView);

        gridView = (NoScrollGridview)findViewById(R.id.gv_view);
        gridView.setShowLine(false);

        DividendMenuLoader menuLoader = new DividendMenuLoader(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg);
        // The menu arrives later through onSuccess, so the adapter set below is empty until then.
        menuLoader.executeOnExecutor(Executors.newCachedThreadPool());

        gridView.setAdapter(optionAdapter);

        // Captured once here, so the year handed to the picker is the one at build time, not at
        // each click.
        final Calendar calendar = Calendar.getInstance();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the panel that no child consumes closes it.
                hide();
            }
        });
        beginDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the year before the current one as a string; the listener is replaced on
                // every click, so only the field that opened the picker gets the chosen date.
                datePicker.setDatesWithTime((calendar.get(Calendar.YEAR)-1)+"",true,true,false,false);
                datePicker.show();
                datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int Day, int Month, int Year, int Hour, int Minute) {
                        // Zero-pads month and day to two digits, so Month 3 and Day 12 become "03"
                        // and "12", joined with the year by hyphens; DateUtil.parseDate reads this
                        // text at search.
                        beginDateView.setText(Year+"-"+(Month<10?("0"+Month):Month)+"-"+(Day<10?("0"+Day):Day));
                    }
                });
            }
        });
        endDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.setDatesWithTime((calendar.get(Calendar.YEAR)-1)+"",true,true,false,false);
                datePicker.show();
                datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
                    @Override
                    public void onDateSelected(int Day, int Month, int Year, int Hour, int Minute) {
                        // Same format as the begin field, so both parse alike when compared at
                        // search.
                        endDateView.setText(Year+"-"+(Month<10?("0"+Month):Month)+"-"+(Day<10?("0"+Day):Day));
                    }
                });
            }
        });
        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(optionAdapter.getItems()!=null&&optionAdapter.getItems().size()>0){
                    for (SelOrderGridInfo info:optionAdapter.getItems()){
                        info.setChecked(false);
                    }
                    optionAdapter.notifyDataSetChanged();
                }
                // Reset clears only the on-screen state and selectedInfo; savedBeginDate and
                // savedEndDate keep the last searched values until the next search.
                beginDateView.setText("");
                endDateView.setText("");
                selectedInfo = null;

            }
        });
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates are optional as a pair: both empty goes straight to submit, but once
                // either is filled both must be set and the end must not precede the begin, and
                // each failure shows a message and leaves the panel open.
                if(!beginDateView.getText().equals("")||!endDateView.getText().toString().equals("")){
                    if(beginDateView.getText().toString().equals("")){
                        MessageUtil.showMessageDialog(getContext(),"请选择开始时间");
                        return;
                    }else if(endDateView.getText().toString().equals("")){
                        MessageUtil.showMessageDialog(getContext(),"请选择结束时间");
                        return;
                    }else if(DateUtil.parseDate(endDateView.getText().toString()).compareTo(DateUtil.parseDate(beginDateView.getText().toString()))<0){
                        MessageUtil.showMessageDialog(getContext(),"结束时间不能小于开始时间");
                        return;
                    }
                }
                submitSelection();
            }
        });
    }

    private void submitSelection(){
        // Saved before hide, which empties the fields when the out-animation ends.
        savedBeginDate = beginDateView.getText().toString();
        savedEndDate = endDateView.getText().toString();

        DividendSelDateEvent event  = new DividendSelDateEvent();
        event.setBeginDate(beginDateView.getText().toString());
        event.setEndDate(endDateView.getText().toString());
        // The last checked item in grid order wins, and its id must be a numeric string or
        // Integer.valueOf throws; a checked item with id "2" gives action type 2 with that item
        // attached, while with nothing checked id stays 0 and the event carries neither, though
        // selectedInfo keeps its earlier value.
        int id = 0;
        if(optionAdapter.getItems()!=null&&optionAdapter.getItems().size()>0){
            for (SelOrderGridInfo info:optionAdapter.getItems()){
                if (info.isChecked()){
                    id = Integer.valueOf(info.getItemId());
                    selectedInfo = info;
                }
            }
        }
        if(id>0){
            event.setActionType(id);
            event.setInfo(selectedInfo);
        }
        EventBus.getDefault().post(event);
        // Comes after the event is built because hiding clears the fields it reads.
        hide();
    }

    /**
     * Reopens the panel with the last searched dates and option, matching grid items to
     * selectedInfo by id rather than by reference.
     */
    public void restoreSelection(){
        beginDateView.setText(savedBeginDate);
        endDateView.setText(savedEndDate);
        optionAdapter.setSelected(selectedInfo);
        if(selectedInfo!=null){
            if(optionAdapter.getItems()!=null&&optionAdapter.getItems().size()>0){
                for (SelOrderGridInfo info:optionAdapter.getItems()){
                    if(info.getItemId().equals(selectedInfo.getItemId())){
                        info.setChecked(true);
                    }
                }
                optionAdapter.notifyDataSetChanged();
            }
        }
        setVisibility(View.VISIBLE);
        // Only the date area animates; the view itself becomes visible at once.
        dateLayout.startAnimation(getInAnimation());
    }

    public void hide(){
        if(!isHiding){
            Animation outAnimation = getOutAnimation();
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isHiding = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clean-up waits for the animation to end so the fields don't empty while
                    // still sliding out.
                    isHiding = false;
                    beginDateView.setText("");
                    endDateView.setText("");
                    if(optionAdapter.getItems()!=null&&optionAdapter.getItems().size()>0){
                        for (SelOrderGridInfo info:optionAdapter.getItems()){
                            info.setChecked(false);
                        }
                    }
                    optionAdapter.notifyDataSetChanged();
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dateLayout.startAnimation(outAnimation);
        }
    }

    /**
     * 加载分红筛选的菜单信息
     */
    private class DividendMenuLoader extends LoadingTask<Void, BaseEntry<ArrayList<DividendMenuInfo>>>{

        public DividendMenuLoader(Context context, int waitingMsg, int errorMsg) {
            super(context, waitingMsg, errorMsg,false);
        }

        @Override
        public BaseEntry<ArrayList<DividendMenuInfo>> doInBackground(Void... params) {
            DividendApi orderApi = new DividendApiImpl();
            BaseEntry<ArrayList<DividendMenuInfo>> baseInfo = null;
            try {
                // Any failure is printed and the task yields null.
                return orderApi.getDividendMenus();
            } catch (ExError ex) {
                ex.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return baseInfo;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<DividendMenuInfo>> baseInfo) {
            // A status of "1" counts as success: each entry's key becomes the item id and its
            // value the label, and an empty data list leaves the grid unchanged; any other status
            // shows the message from the response.
            if(baseInfo.getStatus().equals("1")){
                if (baseInfo.getData().size()>0){
                    ArrayList<SelOrderGridInfo> orderGridInfos = new ArrayList<SelOrderGridInfo>();
                    for (DividendMenuInfo menuInfo:baseInfo.getData()){
                        SelOrderGridInfo selOrderGridInfo = new SelOrderGridInfo();
                        selOrderGridInfo.setItemId(menuInfo.getKey());
                        selOrderGridInfo.setItemName(menuInfo.getValue());
                        orderGridInfos.add(selOrderGridInfo);
                    }
                    optionAdapter.setItems(orderGridInfos);
                }
            }else{
                MessageUtil.showMessageDialog(context, baseInfo.getMsg());
            }
        }
    }
}

/*
 * Shows the shop's dividend records in a pull-to-refresh list filtered by action type and date
 * range. The launcher can preselect an action type, and onCreate seeds both the date view's
 * default item and the first list query from it. Later, each DividendSelDateEvent on the default
 * EventBus re-queries the list, while ShowSelFlowDateEvent makes the date view restore its
 * selection. The activity listens on the bus from the end of onCreate until onDestroy. The menu
 * button opens DividendStatActivity.
 */
package com.evrinor.web.activity.dividend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.event.DividendSelDateEvent;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelectTopDividendDateView;
import com.evrinor.web.widget.ptrlistview.DividendPtrListView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分成记录
 */
public class DividendListActivity extends BaseActivity {

    public static void start(Context context){
        // Action type 0 means no preselected type.
        startWithActionType(context, 0);
    }

    public static void startWithActionType(Context context, int actionType){
        Intent intent = new Intent(context, DividendListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_actiontype", actionType);
        context.startActivity(intent);
    }

    private CustomButtonTop actionBar;
    private SelectTopDividendDateView dateView;
    DividendPtrListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividendlist);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        dateView = (SelectTopDividendDateView) findViewById(R.id.selTopDateView);
        listView = (DividendPtrListView) findViewById(R.id.ptrlistview);

        int intActionType = getIntent().getIntExtra("tag_actiontype", 0);
        // Only positive types set a default item. With 0 the date view keeps its own default,
        // though findItemById is still called with "0" below.
        if(intActionType > 0){
            dateView.setDefaultItem("" + intActionType);
        }

        // The shop id comes from the current user as a string, and the begin and end dates start
        // as null.
        listView.setQuery("" + WebApplication.getInstance().getUserInfo().getShopId(), intActionType, null, null, dateView.findItemById("" + intActionType));

        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("统计");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DividendStatActivity.start(DividendListActivity.this);
            }
        });
        // Registration comes after listView is assigned, so the handlers below never run before
        // the views exist.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(DividendSelDateEvent event){
        // Runs on the main thread because it drives the list view. Each event replaces the whole
        // query: type, begin and end dates, and the selected item.
        listView.setQuery("" + WebApplication.getInstance().getUserInfo().getShopId(), event.getActionType(), event.getBeginDate(), event.getEndDate(), event.getInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSelEvent(ShowSelFlowDateEvent event){
        dateView.restoreSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

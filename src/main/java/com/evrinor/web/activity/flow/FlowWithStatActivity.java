/*
 * Shows flow statistics that can be filtered by date and by merchant. start() first runs
 * MchListTask, which loads the merchant list and launches the activity only when the status is
 * "1", passing the list as an extra; any other status shows a toast. onCreate builds a drop-down
 * merchant menu opened from the title when there is more than one merchant. Date filters
 * (FlowSelDateEvent) and merchant choices (SelMchEvent) arrive over EventBus. The last date filter
 * is kept so that changing the merchant keeps the same dates. The export button either opens the
 * waiting page or runs ExportLogTask, which picks between the export status and export screens.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.CommonUtils;
import com.evrinor.web.util.MessageUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.api.BalanceApi;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.MerchantApiImpl;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.merchant.MchInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.LastestExportLog;
import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.model.event.mch.SelMchEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.mch.SelectMchMenuView;
import com.evrinor.web.widget.popwindow.DropDownPopupWindow;
import com.evrinor.web.widget.ptrlistview.FlowWithStatPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowWithStatActivity extends BaseActivity {
    CustomButtonTop actionBar;
    FlowWithStatPtrListView listView;
    SelectMchMenuView mchMenuView;
    DropDownPopupWindow mchMenuPopup;
    /**
     * Last date filter received; null until the first FlowSelDateEvent. onSelMchEvent reads it.
     */
    FlowSelDateEvent dateEvent;

    // Loads the merchant list first and opens the activity with it
    public static void start(Context context) {
        // The activity itself is started from MchListTask.onSuccess, and only when the fetch
        // succeeds.
        MchListTask task = new MchListTask(context,
                R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowlist_stat);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (FlowWithStatPtrListView) findViewById(R.id.ptrlistview);
        listView.reset();
        mchMenuView = new SelectMchMenuView(FlowWithStatActivity.this);
        mchMenuPopup = new DropDownPopupWindow(mchMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a non-null background, so a touch outside the popup or the back key
        // dismisses it.
        mchMenuPopup.setFocusable(true);
        mchMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        // The merchant list put into the intent by MchListTask.onSuccess.
        ArrayList<MchInfo> mchList = (ArrayList<MchInfo>)getIntent().getSerializableExtra("tag_data");

        actionBar.setMenuButtonText("导出");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here only isBoss == 0 is sent to the waiting page; any other value runs the
                // export check.
                if(WebApplication.getInstance().getUserInfo().getIsBoss() == 0) {
                    DevWaitingActivity.start(FlowWithStatActivity.this, true);
                } else {
                    ExportLogTask task = new ExportLogTask(FlowWithStatActivity.this,
                            R.string.load_default_msg, R.string.load_default_failed_msg);
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

        // The title opens the merchant drop-down only when there are two or more merchants;
        // otherwise it is plain and not clickable.
        if(mchList.size() > 1) {
            actionBar.setTitle("流水(全部) ▼");
            actionBar.setTitleClickListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mchMenuPopup.setContentBackground(-1);
                    // Semi-transparent black mask behind the drop-down.
                    mchMenuPopup.setMaskColor(Color.parseColor("#a0000000"));
                    mchMenuPopup.applyMask();
                    // Sizes the popup to sit under the action bar before it is shown there.
                    mchMenuPopup.fitBelow(actionBar);
                    mchMenuPopup.showAsDropDown(actionBar);
                }
            });
        } else {
            actionBar.setTitle("流水");
        }

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(FlowSelDateEvent event) {
        // Kept so that a later merchant change can reapply the same dates and type.
        dateEvent = event;

        listView.setFilter(event.getBeginDate(), event.getEndDate(), event.getType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelMchEvent(SelMchEvent event)  {
        System.out.println("sendSelEvent MchInfo on ThreadMode.MAIN!!");
        // Closes the drop-down before applying the choice.
        mchMenuPopup.dismiss();

        // A card number equal to the same literal used in the initial title restores that title;
        // any other number is shown in the title.
        if(event.getMchInfo().getCardNo().equals("全部")) {
            actionBar.setTitle("流水(全部) ▼");
        } else {
            actionBar.setTitle("流水(尾号" + event.getMchInfo().getCardNo() + ") ▼");
        }

        // With a stored date filter, the merchant id is added to the dates and type; without one,
        // only the merchant id is filtered. The id is passed as a string.
        if(dateEvent != null) {
            listView.setFilter(dateEvent.getBeginDate(), dateEvent.getEndDate(), dateEvent.getType(), ""+event.getMchInfo().getId());
        } else {
            listView.setFilter(""+event.getMchInfo().getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Static because it runs before any instance of the activity exists; it works only through the
     * caller's context.
     */
    private static class MchListTask extends LoadingTask<Void, BaseEntry<ArrayList<MchInfo>>> {

        public MchListTask(Context context, int loadMsg, int cancelMsg) {
            super(context, loadMsg, cancelMsg, true);
        }

        @Override
        public BaseEntry<ArrayList<MchInfo>> doInBackground(Void... voids) {
            BalanceApi api = new MerchantApiImpl();
            BaseEntry<ArrayList<MchInfo>> response = null;

            try {
                response = api.getMchs();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<MchInfo>> response) {
            if (response.getStatus().equals("1")) {
                Intent intent = new Intent(context, FlowWithStatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Read back in onCreate with getSerializableExtra and cast to ArrayList<MchInfo>.
                intent.putExtra("tag_data", response.getData());
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, response.getMsg());
            }
        }
    }

    /**
     * Fetches the latest export log, then opens the status page for a recent export or the export
     * screen otherwise. Nothing happens when the status is not "1".
     */
    private class ExportLogTask extends LoadingTask<Void, BaseEntry<LastestExportLog>> {

        public ExportLogTask(Context context, int loadMsg, int cancelMsg) {
            super(context, loadMsg, cancelMsg);
        }

        @Override
        public BaseEntry<LastestExportLog> doInBackground(Void... voids) {
            TradeFlowApi api = new TradeFlowApiImpl();
            BaseEntry<LastestExportLog> response = null;

            try {
                response = api.getLatestExportLog();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onSuccess(BaseEntry<LastestExportLog> response) {
            if (response.getStatus().equals("1")) {
                // An export from the last 30 minutes shows its status page
                if(response.getData().getExportTime() != null &&
                        CommonUtils.getSecondsSince(response.getData().getExportTime(), "yyyy-MM-dd HH:mm:ss") < 30*60) {
                    ExportFlowStatusActivity.start(context, response.getData());
                } else {
                    ExportFlowsActivity.start(FlowWithStatActivity.this, response.getData());
                }
            }
        }
    }
}

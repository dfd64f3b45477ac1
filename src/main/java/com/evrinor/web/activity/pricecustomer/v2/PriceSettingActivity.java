/*
 * Opens the price-setting screen only after its data has loaded. start runs a background task that
 * fetches the price group list and then the detail of the first group. On success, launch passes
 * that detail to the activity in an intent extra. onCreate reads it back and hands it to the list
 * view. A failed status shows its message as a toast, and an exception ends the load with no
 * feedback.
 */
package com.evrinor.web.activity.pricecustomer.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.MessageUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.pricecustomer.PriceTypePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 价格设置
 */
public class PriceSettingActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private PriceTypePtrListView priceTypeListView;
    private GroupDetailInfo groupDetailInfo;

    /**
     * Returns at once, and each call creates a new cached thread pool. The screen opens later, and
     * only if the load succeeds.
     */
    public static void start(Context context) {
        //交给线程池去处理
        new LoadGroupDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private static void launch(Context context, GroupDetailInfo groupDetailInfo) {
        Intent i = new Intent(context, PriceSettingActivity.class);
        // If this activity is already in the task, the activities above it are finished rather
        // than stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The key must match the one read in onCreate, and the detail travels as a Serializable.
        i.putExtra("tag_data", groupDetailInfo);

        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pricesetting);

        this.actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        this.priceTypeListView = (PriceTypePtrListView) findViewById(R.id.ptrlistview);

        groupDetailInfo = (GroupDetailInfo) this.getIntent().getSerializableExtra("tag_data");
        priceTypeListView.showGroupDetail(groupDetailInfo);
    }

    /**
     * 加载第一个价格分组的详情,成功后打开价格设置页
     */
    private static class LoadGroupDetailTask extends LoadingTask<Void, BaseEntry<GroupDetailInfo>> {

        public LoadGroupDetailTask(Context context, int nRetryMsgID, int nCancelMsgID) {
            super(context, nRetryMsgID, nCancelMsgID);
        }

        @Override
        public BaseEntry<GroupDetailInfo> doInBackground(Void... params) {
            PriceCustomerApi priceCustomerApi = new PriceCustomerApiImpl();
            try {
                BaseEntry<ArrayList<GroupInfo>> priceGroupList = priceCustomerApi.fetchGroupList();
                // Only index 0 is used. A status "1" with an empty list falls to the else branch,
                // which copies status "1" with no data, so onSuccess toasts the message.
                if (priceGroupList.getStatus().equals("1") && priceGroupList.getData().size() > 0) {
                    return priceCustomerApi.fetchGroupDetail(priceGroupList.getData().get(0).getGroupGUID());
                } else {
                    BaseEntry<GroupDetailInfo> baseEntry = new BaseEntry<>();
                    baseEntry.setStatus(priceGroupList.getStatus());
                    baseEntry.setMsg(priceGroupList.getMsg());
                    return baseEntry;
                }
            } catch (ExError e) {
                // Both catch blocks only log, so control reaches the null return below.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<GroupDetailInfo> result) {
            // A null result comes only from a caught exception, so the load ends silently here.
            if (result == null) {
                return;
            }
            // Status "1" with a group detail is the only success; any other status, including one
            // copied from the failed group-list call, or a "1" without a detail, shows its message
            // as a toast instead of opening the page.
            if (result.getStatus().equals("1") && result.getData() != null) {
                launch(context, result.getData());
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

}

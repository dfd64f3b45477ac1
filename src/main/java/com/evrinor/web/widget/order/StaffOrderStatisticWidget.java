/*
 * Shows order statistics per staff member as a list, flipping to an empty view when the server
 * returns no rows. refresh starts a background task that calls the staff statistics endpoint with
 * both arguments null. On status "1" a non-empty result is shown in the list and an empty one
 * shows the empty view; any other status shows the server message in a dialog.
 */
package com.evrinor.web.widget.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.com.meldeto.order.StaffStatisticAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.StaffStatisticInfo;
import com.evrinor.web.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class StaffOrderStatisticWidget extends LinearLayout
{
    private Context context;
    private ViewFlipper viewFlipper;
    private NoScrollListview listView;
    private StaffStatisticAdapter adapter;

    public StaffOrderStatisticWidget(Context context)
    {
        super(context);

        init(context);
    }

    public StaffOrderStatisticWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public StaffOrderStatisticWidget(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Called by every constructor; inflates the layout and attaches the adapter to the list.
     */
    public void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_staff_order_statistics, this);

        listView = (NoScrollListview)findViewById(R.id.listView);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);

        adapter = new StaffStatisticAdapter(context);
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);

        this.context = context;
    }

    public void refresh()
    {
        loadData();
    }

    private void loadData()
    {
        // Each refresh creates a new task on a new cached thread pool, so repeated calls can run
        // side by side.
        new FetchStaffStatisticTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class FetchStaffStatisticTask extends LoadingTask<String, BaseEntry<ArrayList<StaffStatisticInfo>>>
    {
        public FetchStaffStatisticTask(Context context, int loadingMsgId, int errorMsgId)
        {
            super(context, loadingMsgId, errorMsgId, true);
        }

        @Override
        public BaseEntry<ArrayList<StaffStatisticInfo>> doInBackground(String... params)
        {
            BaseEntry<ArrayList<StaffStatisticInfo>> returnEntry = null;

            OrderApi2 orderApi = new OrderApiImpl2();

            try
            {
                // Both filter arguments are null, and the task's params are not used.
                returnEntry = orderApi.fetchStaffStatistics(null, null);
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
        public void onSuccess(BaseEntry<ArrayList<StaffStatisticInfo>> result)
        {
            if (result.getStatus().equals("1"))
            {
                // Child 0 of the flipper is the list and child 1 the empty view; a null or empty
                // result shows the empty view and leaves the adapter's earlier items unchanged.
                if (result.getData() != null && result.getData().size() > 0)
                {
                    viewFlipper.setDisplayedChild(0);

                    adapter.setItems(result.getData());
                }
                else
                {
                    viewFlipper.setDisplayedChild(1);
                }
            }
            else
            {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

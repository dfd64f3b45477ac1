/*
 * Presents two fixed snapshot time modes and saves the chosen one to the server before reporting
 * it. init builds the list with status 0 and status 1 entries. A tap that leaves an item checked
 * starts UpdateSnapShotModeTask with that item's status, and the registered listener receives the
 * mode only when the server answers with status "1". setDefaultType checks the entry for a
 * starting mode, and getModeName maps an index back to its label.
 */
package com.evrinor.web.widget.priceproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.rallazo.pricecustomer.StatusListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceSnapshotApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.StatusInfo;
import com.evrinor.web.widget.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelectSnapShotModeView extends LinearLayout {
    private Context context;

    private StatusListAdapter adapter;
    private ConstraintHeightListView listView;
    private View selectLayout;

    private OnSnapShotModeSelectedListener listener;
    private ArrayList<StatusInfo> modes;

    public SelectSnapShotModeView(Context context) {
        super(context);
        init(context);
    }

    public SelectSnapShotModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_selfriendsortbymenu, this);
        listView = findViewById(R.id.list_view);
        selectLayout = findViewById(R.id.selLayout);

        adapter = new StatusListAdapter(getContext());
        adapter.setOnStatusSelectedListener(new StatusListAdapter.OnStatusSelectedListener() {
            @Override
            public void onStatusSelected(StatusInfo item) {
                // Unchecked items are ignored, so no request is sent for them.
                if (!item.isChecked()) {
                    return;
                }

                UpdateSnapShotModeTask task = new UpdateSnapShotModeTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool(), item.getStatus());
            }
        });

        // List position equals status value: index 0 holds mode 0 and index 1 holds mode 1.
        // setDefaultType and getModeName both depend on that order.
        modes = new ArrayList<>();
        StatusInfo status1 = new StatusInfo();
        status1.setName("实际更新时间");
        status1.setStatus(0);
        modes.add(status1);

        StatusInfo status2 = new StatusInfo();
        status2.setName("自动设为今天");
        status2.setStatus(1);
        modes.add(status2);

        adapter.setItems(modes);
        listView.setAdapter(adapter);
    }

    /**
     * 0 checks the first entry; any other value, such as 1 or 5, checks the second. The other
     * entry is not unchecked here.
     */
    public void setDefaultType(int defaultMode) {
        if (defaultMode == 0) {
            modes.get(0).setChecked(true);
        } else {
            modes.get(1).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    public OnSnapShotModeSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnSnapShotModeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * index must be 0 or 1; any other value makes the list throw IndexOutOfBoundsException.
     */
    public String getModeName(int index) {
        return modes.get(index).getName();
    }

    private class UpdateSnapShotModeTask extends LoadingTask<Integer, BaseEntry> {
        /**
         * Set in doInBackground, so onSuccess reports the same value that was sent to the server.
         */
        private int mode = 0;

        public UpdateSnapShotModeTask(Context context, int loadingStr, int failedStr) {
            super(context, loadingStr, failedStr);
        }

        @Override
        public BaseEntry doInBackground(Integer... params) {
            BaseEntry ret = null;
            PriceSnapshotApi api = new com.evrinor.web.api.impl.PriceSnapshotApi();
            try {
                // params[0] is the tapped item's status, passed in through executeOnExecutor.
                mode = params[0];
                ret = api.setLatestTimeMode(mode);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public void onSuccess(BaseEntry ret) {
            // With no listener set, a successful save is not reported anywhere.
            if (ret.getStatus().equals("1")) {
                if (listener != null) {
                    listener.onModeSelected(mode);
                }
            }
        }
    }

    public interface OnSnapShotModeSelectedListener {
        void onModeSelected(int mode);
    }
}

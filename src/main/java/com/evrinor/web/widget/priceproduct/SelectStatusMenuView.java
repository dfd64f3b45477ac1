/*
 * Shows a fixed three-entry product status filter. It broadcasts the picked StatusInfo object
 * itself on the EventBus, so subscribers receive the item with its name and status code.
 */
package com.evrinor.web.widget.priceproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.rallazo.pricecustomer.StatusListAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.pricecustomer.StatusInfo;
import com.evrinor.web.widget.ConstraintHeightListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectStatusMenuView extends LinearLayout {
    private Context context;

    private StatusListAdapter adapter;
    private ConstraintHeightListView listView;
    private View selectLayout;

    public SelectStatusMenuView(Context context) {
        super(context);
        init(context);
    }

    public SelectStatusMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_selmchmenu, this);
        listView = findViewById(R.id.list_view);
        selectLayout = findViewById(R.id.selLayout);

        adapter = new StatusListAdapter(getContext());
        // Posts only when the tapped item reports itself checked.
        adapter.setOnStatusSelectedListener(new StatusListAdapter.OnStatusSelectedListener() {
            @Override
            public void onStatusSelected(StatusInfo statusInfo) {
                if (statusInfo.isChecked()) {
                    postStatusEvent(statusInfo);
                }
            }
        });

        // The first entry uses status 0 and starts checked, the second uses 2 and the third uses
        // 1, so list position does not equal status. For example, tapping the second row posts a
        // StatusInfo whose status is 2.
        ArrayList<StatusInfo> types = new ArrayList<>();

        StatusInfo item0 = new StatusInfo();
        item0.setName("全部商品");
        item0.setStatus(0);
        item0.setChecked(true);
        types.add(item0);

        StatusInfo item1 = new StatusInfo();
        item1.setName("上架商品");
        item1.setStatus(2);
        types.add(item1);

        StatusInfo item2 = new StatusInfo();
        item2.setName("下架商品");
        item2.setStatus(1);
        types.add(item2);

        adapter.setItems(types);
        listView.setAdapter(adapter);
    }

    /**
     * The posted event type is StatusInfo itself, so a subscriber must take a StatusInfo parameter
     * to receive it.
     */
    private void postStatusEvent(StatusInfo info) {
        EventBus.getDefault().post(info);
        System.out.println("sendSelEvent MchInfo!!");
    }
}

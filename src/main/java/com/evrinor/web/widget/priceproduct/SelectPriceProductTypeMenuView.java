/*
 * Lists the price types from the server and reports a chosen type over the EventBus. init inflates
 * the layout, wires the adapter and immediately starts a background load. On success, the type
 * that AppPreferences.getPriceTypeInfo returns is matched in the list, checked and made the
 * adapter's selection. A tap that leaves an item checked posts a PriceProductTypeSelEvent carrying
 * the adapter's selected PriceTypeInfo.
 */
package com.evrinor.web.widget.priceproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.a.a.a.pricelist.PriceTypeMenuAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.PriceProductTypeSelEvent;
import com.evrinor.web.widget.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SelectPriceProductTypeMenuView extends LinearLayout {
    private Context context;

    private PriceTypeMenuAdapter typeAdapter;
    private ConstraintHeightListView listView;
    private View selectLayout;

    private ArrayList<PriceTypeInfo> types;

    public SelectPriceProductTypeMenuView(Context context) {
        super(context);
        init(context);
    }

    public SelectPriceProductTypeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Reuses the category menu layout, so this view relies on the same list_view and selLayout
        // ids.
        LayoutInflater.from(context).inflate(R.layout.widget_selpriceproductcategorys, this);
        listView = findViewById(R.id.list_view);
        typeAdapter = new PriceTypeMenuAdapter(getContext());
        typeAdapter.setListener(new PriceTypeMenuAdapter.PriceTypeMenuListener() {
            @Override
            public void onPriceTypeSelected(PriceTypeInfo priceTypeInfo) {
                if(priceTypeInfo.isChecked()){
                    postSelectedEvent();
                }
            }
        });
        listView.setDividerHeight(1);
        listView.setAdapter(typeAdapter);

        selectLayout = findViewById(R.id.selLayout);
        getTypeTask();
    }

    /**
     * Sends the adapter's selection rather than the tapped item. Right after a load, that is the
     * entry chosen in onSuccess.
     */
    private void postSelectedEvent() {
        PriceProductTypeSelEvent priceProductTypeSelEvent = new PriceProductTypeSelEvent();
        priceProductTypeSelEvent.setPriceTypeInfo(typeAdapter.getSelected());
        EventBus.getDefault().post(priceProductTypeSelEvent);
    }

    private void getTypeTask() {
        LoadTypesTask task = new LoadTypesTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadTypesTask extends LoadingTask<Void, BaseEntry<ArrayList<PriceTypeInfo>>> {
        public LoadTypesTask(Context context, int loadingStr, int failedStr) {
            super(context, loadingStr, failedStr, false);
        }

        @Override
        public BaseEntry<ArrayList<PriceTypeInfo>> doInBackground(Void... params) {
            BaseEntry<ArrayList<PriceTypeInfo>> ret = null;
            PriceTypeApi api = new com.evrinor.web.api.impl.PriceTypeApi();
            try {
                ret = api.fetchPriceTypeList();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PriceTypeInfo>> ret) {
            // Any other status, or an empty list, leaves types and the adapter unchanged.
            if (ret.getStatus().equals("1")) {
                if (ret.getData().size() > 0){
                    types = ret.getData();
                    // The first type is passed to AppPreferences.getPriceTypeInfo along with the
                    // context, and p starts as whatever that call returns.
                    PriceTypeInfo p = AppPreferences.getPriceTypeInfo(context, types.get(0));

                    //根据已保存的价格类型默认选中项
                    for(PriceTypeInfo priceTypeInfo : ret.getData()){
                        // Matching is by guid, and a match replaces p with the list's own entry,
                        // so the adapter selects an object it holds. For example, if p has guid g2
                        // and the list is g1, g2, g3, only g2 is checked and becomes p. With no
                        // match, p keeps the returned value and nothing is checked.
                        if(priceTypeInfo.getGuid().equals(p.getGuid())){
                            priceTypeInfo.setChecked(true);
                            p = priceTypeInfo;
                        }
                    }

                    typeAdapter.setItems(types);
                    typeAdapter.setSelected(p);
                }
            }
        }
    }
}

/*
 * Shows the SKUs of one product in a picker list that appears only once a fetch succeeds. loadSkus
 * starts the first fetch. After that, each SaveRemoveSkuEvent posted on the EventBus triggers a
 * fresh fetch, so every such event refreshes the list. Fetches run in a background task, and its
 * onSuccess puts SKUs that have a number ahead of those without one before handing them to the
 * adapter.
 */
package com.evrinor.web.widget.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import cn.com.a.a.a.pricelist.SkuRemoveAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.event.priceproduct.SaveRemoveSkuEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the SKUs of one product. It registers on the EventBus when built and unregisters in dismiss(),
 * so it must always be dismissed through dismiss() or it stays subscribed.
 */
public class SaveRemoveSkuPickerView extends com.bigkoo.pickerview.view.BasePickerView {
    private SkuRemoveAdapter adapter;
    private ConstraintHeightListView listView;

    private String productGuid;
    private String filterGuid;

    /**
     * productGuid picks which SKUs are fetched, while filterGuid only goes to the adapter as its
     * source. The adapter also gets this picker as its listener.
     */
    public SaveRemoveSkuPickerView(Context content, String productGuid, String filterGuid) {
        super(content);
        LayoutInflater.from(content).inflate(R.layout.selsaveremoveskusview, contentContainer);
        listView = (ConstraintHeightListView) findViewById(R.id.listView);

        this.productGuid = productGuid;
        this.filterGuid = filterGuid;

        adapter = new SkuRemoveAdapter(content);
        adapter.setListener(this);
        adapter.setSource(filterGuid);

        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the task can be started here. This reload passes false as
     * the last LoadingTask flag and uses the inherited context, whereas loadSkus passes true and
     * the given activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveEvent(SaveRemoveSkuEvent event) {
        LoadSkusTask task = new LoadSkusTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, false);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Callers need not call show, because the task's onSuccess shows the picker. A non-success
     * status shows the server message instead.
     */
    public synchronized void loadSkus(Activity activity) {
        LoadSkusTask task = new LoadSkusTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, true);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadSkusTask extends LoadingTask<Void, BaseEntry<ArrayList<SkuInfo>>> {
        public LoadSkusTask(Context c, int loadingStr, int failedStr, boolean isEdit) {
            super(c, loadingStr, failedStr, isEdit);

        }

        @Override
        public BaseEntry<ArrayList<SkuInfo>> doInBackground(Void... params) {
            BaseEntry<ArrayList<SkuInfo>> ret = null;
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                ret = api.fetchSkus(productGuid, true);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<SkuInfo>> ret) {
            // Only a status of "1" fills the list and shows the picker. Any other status shows the
            // response message as a short toast.
            if (ret.getStatus().equals("1")) {
                if (ret.getData().size() > 0) {
                    ArrayList<SkuInfo> skuInfos = new ArrayList<>();

                    ArrayList<SkuInfo> unNamedList = new ArrayList<>();

                    // The two-list split keeps order within each group. For example, SKUs numbered
                    // X1, (empty), X2 come out as X1, X2, (empty).
                    for (SkuInfo skuInfo : ret.getData()) {
                        if (TextUtils.isEmpty(skuInfo.getSkuNo())) {
                            unNamedList.add(skuInfo);
                        } else {
                            skuInfos.add(skuInfo);
                        }
                    }

                    if (unNamedList.size() > 0) {
                        skuInfos.addAll(unNamedList);
                    }

                    adapter.setItems(skuInfos);
                }

                // Shown even when the data list is empty. In that case setItems is skipped and the
                // adapter keeps whatever items it already had.
                SaveRemoveSkuPickerView.this.show();
            } else {
                MessageUtil.showShortToast(context, ret.getMsg());
            }
        }
    }
}

/*
 * Shows one price product for editing: the header fields come from the ProductDetailInfo passed in
 * the intent, while the price list and the category text are fetched in the background.
 * LoadSkuTask flattens the price entries of each SKU into the PriceProductAdapter, and
 * LoadExtInfoTask fills the category line. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy. Events from dialogs and pickers remove or redraw list entries, rebuild
 * the tag chips, reload the SKUs or close the screen. onCreate needs a non-null product, and the
 * tag controls only apply when the product has exactly one price.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.PriceProductAdapter;
import cn.com.a.a.a.pricelist.PriceTagAdapter2;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.SelectPriceProductTagsDialogFragment;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ExtInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.event.DelPriceJsonEvent;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.model.event.priceproduct.SaveRemoveSkuEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.util.spec.SpecTextHelper;
import com.evrinor.web.widget.priceproduct.SaveRemoveSkuPickerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPriceproductPriceActivity extends BaseActivity {

    private TextView productNameView;
    private TextView undercarriageView;
    private TextView categoryNameView;
    private TextView describeView;
    private ListView priceListView;
    private PriceProductAdapter adapter;
    private RecyclerView tagsRecycler;
    /**
     * Created anew by each showTags call, so it stays null when the chips are never shown.
     */
    private PriceTagAdapter2 tagsAdapter;
    /**
     * Read from the intent extra in onCreate; every handler and both tasks read it, and its guid
     * keys both fetches.
     */
    private ProductDetailInfo productDetail;
    private View addTagView;
    private TextView checkLabelView;
    private ImageView showEmptyCheckBoxView;

    /**
     * The product goes into the "tag_data" extra, which onCreate reads back with
     * getSerializableExtra, so the key must match and the object must be Serializable for the cast
     * there to work.
     */
    public static void start(Context context, ProductDetailInfo productDetail) {
        Intent intent = new Intent(context, EditPriceproductPriceActivity.class);
        // If this activity is already in the task, the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", productDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_priceproduct_price);
        // Precondition: the extra must be present, because the following lines dereference
        // productDetail without a check.
        productDetail = (ProductDetailInfo) getIntent().getSerializableExtra("tag_data");
        addTagView = findViewById(R.id.addTagView);
        productNameView = (TextView) findViewById(R.id.productNameView);
        undercarriageView = (TextView)findViewById(R.id.undercarriageView);
        categoryNameView = (TextView) findViewById(R.id.categorysNameView);
        checkLabelView = (TextView) findViewById(R.id.checkLabelView);
        describeView = (TextView) findViewById(R.id.describeView);
        priceListView = (ListView) findViewById(R.id.listView);
        showEmptyCheckBoxView = (ImageView) findViewById(R.id.showEmptyCheckBoxView);
        tagsRecycler = (RecyclerView) findViewById(R.id.recycelerview);
        // Inflated with the list as parent only to get list layout params (attachToRoot false);
        // addFooterView attaches it below the price rows, and its click opens the SKU picker.
        View view = LayoutInflater.from(this).inflate(R.layout.listbottom_editpriceproduct_price, priceListView, false);
        adapter = new PriceProductAdapter(this);
        adapter.setFragmentManager(getSupportFragmentManager());
        // A divider height of 0 hides the ListView's own separators between price rows.
        priceListView.setDividerHeight(0);
        priceListView.setAdapter(adapter);
        priceListView.addFooterView(view);
        productNameView.setText(productDetail.getName());
        if (!TextUtils.isEmpty(productDetail.getDescribe())) {
            describeView.setText(productDetail.getDescribe());
        } else {
            describeView.setVisibility(View.GONE);
        }
        // Chips appear only for a single price with at least one tag; for example, two prices, or
        // one price with an empty tag list, leave the recycler without an adapter.
        if (productDetail.getPrices() != null && productDetail.getPrices().size() == 1 && productDetail.getPrices().get(0) != null && productDetail.getPrices().get(0).getTagsList() != null && productDetail.getPrices().get(0).getTagsList().size() > 0) {
            showTags();
        }

        // The add-tag button also requires exactly one price, and that price's text must be empty;
        // any other price count hides it.
        if (productDetail.getPrices() != null && productDetail.getPrices().size() == 1 && TextUtils.isEmpty(productDetail.getPrices().get(0).getText())) {
            addTagView.setVisibility(View.VISIBLE);
        } else {
            addTagView.setVisibility(View.GONE);
        }

        refreshUndercarriage();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the product guid and the numeric id as a string; a
                // SaveRemoveSkuEvent, handled below, reloads the list.
                new SaveRemoveSkuPickerView(EditPriceproductPriceActivity.this, productDetail.getGuid(), productDetail.getId() + "").loadSkus(EditPriceproductPriceActivity.this);
            }
        });

        addTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog works on the first price only; a PriceInfo event received by
                // onUpdateEvent then rebuilds the chips from that price.
                SelectPriceProductTagsDialogFragment.newInstance(productDetail.getPrices().get(0)).showDialog(getSupportFragmentManager());
            }
        });
        // Registered before the first load, so events posted while the tasks run are delivered;
        // onDestroy must unregister to release this activity.
        EventBus.getDefault().register(this);
        loadSkuData();
        // Each task runs on its own new cached thread pool, so the SKU fetch and the ext-info
        // fetch can run at the same time.
        new LoadExtInfoTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool());
    }

    private void showTags() {
        // Builds the chip list from the first price's tags with a fresh adapter on each call, so
        // repeated calls replace the chips instead of appending to them.
        RecyclerLayoutHelper.setupFlexLayout(this, tagsRecycler);
        tagsAdapter = new PriceTagAdapter2(this, null);
        tagsAdapter.setTags(productDetail.getPrices().get(0).getTagsList());
        tagsRecycler.setAdapter(tagsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoExistEvent(NoExistEvent event) {
        System.out.println("onNoExistEvent");
        // Any NoExistEvent closes the screen.
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelPriceJsonEvent(DelPriceJsonEvent event) {
        System.out.println("onDelPriceJsonEvent:" + event.getInfo());
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            // The removal matches the event's entry by equals; the emptiness check only skips the
            // remove, and the adapter is notified either way.
            adapter.getItems().remove(event.getInfo());
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(PriceJsonInfo priceInfo) {
        System.out.println("onUpdateEvent:" + priceInfo.getPrice());
        // The event object is not stored; the list is only redrawn from the items the adapter
        // already holds.
        adapter.notifyDataSetChanged();

    }

    /**
     * Sent after tags change: this assumes the first price and its tag list are non-null, and the
     * tag chips are rebuilt from them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(PriceInfo priceInfo) {
        System.out.println("onUpdateEvent PriceInfo:" + productDetail.getPrices().get(0).getTags() + "|" + productDetail.getPrices().get(0).getTagsList().size());
        // This also creates the chip list when onCreate skipped it.
        showTags();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveRemoveEvent(SaveRemoveSkuEvent event) {
        // Re-fetches every SKU instead of editing the list locally.
        loadSkuData();
    }

    private void loadSkuData() {
        // Each call starts a new task on a new thread pool; if calls overlap, each one ends in
        // adapter.setItems, and the last to finish sets the list.
        new LoadSkuTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool());
    }

    private void refreshUndercarriage() {
        // Only state 2 hides the view; every other state value shows it.
        if (productDetail.getState() == 2) {
            undercarriageView.setVisibility(View.GONE);
        } else {
            undercarriageView.setVisibility(View.VISIBLE);
        }
    }

    private class LoadSkuTask extends LoadingTask<Void, BaseEntry<ArrayList<SkuInfo>>> {

        public LoadSkuTask(Context context, int msgRes, int failedMsgRes) {
            super(context, msgRes, failedMsgRes, false);
        }

        @Override
        public BaseEntry<ArrayList<SkuInfo>> doInBackground(Void... params) {
            // A new concrete API instance is made for each run; the second argument to fetchSkus
            // is always false here.
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return api.fetchSkus(productDetail.getGuid(), false);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception exError) {
                exError.printStackTrace();
            }
            // Both catch branches only print the stack trace, so any failure ends in a null
            // result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<SkuInfo>> data) {
            // Only status "1" fills the list; any other status shows the server message in a
            // dialog and keeps the current items.
            if (data.getStatus().equals("1")) {
                // Flatten the price entries of every SKU into one list, copying the SKU fields onto each entry
                ArrayList<PriceJsonInfo> skus = new ArrayList<>();
                for (SkuInfo priceJson : data.getData()) {
                    // SKUs with a null or empty price list add no rows.
                    if (priceJson.getPriceJsonObj() == null || priceJson.getPriceJsonObj().size()<=0)
                        continue;
                    for (PriceJsonInfo tmp : priceJson.getPriceJsonObj()) {
                        // showName is the SKU text, or "" when that text is null or empty, so
                        // every entry gets a non-null name.
                        if (priceJson.getText()!=null&&!priceJson.getText().equals("")){
                            tmp.setShowName(priceJson.getText());
                        }else{
                            tmp.setShowName("");
                        }
                        // The SKU's number, parent guid, properties, tags and state are copied
                        // onto each of its entries; for example, SKU A with 2 entries and SKU B
                        // with 1 give 3 rows, and both A rows carry A's fields.
                        tmp.setSkuNo(priceJson.getSkuNo());
                        tmp.setPGuid(priceJson.getPGuid());
                        tmp.setProperties(priceJson.getProperties());
                        tmp.setTags(priceJson.getTags());
                        tmp.setState(priceJson.getState());
                        skus.add(tmp);
                    }
                }
                System.out.println("mergePriceJsonInfo:" + skus.size());
                // Replaces the adapter's items with the flattened list.
                adapter.setItems(skus);
            } else {
                MessageUtil.showMessageDialog(context,data.getMsg());
            }
        }
    }
    private class LoadExtInfoTask extends LoadingTask<Void, BaseEntry<ExtInfo>> {

        public LoadExtInfoTask(Context context, int msgRes, int failedMsgRes) {
            super(context, msgRes, failedMsgRes, false);
        }

        @Override
        public BaseEntry<ExtInfo> doInBackground(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // Fetches the extra info by product guid; as in LoadSkuTask, a failure is printed
                // and yields null.
                return api.fetchProductExtInfo(productDetail.getGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception exError) {
                exError.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ExtInfo> data) {
            // On status "1" the categories are written as text into categoryNameView; any other
            // status is ignored without a message.
            if (data.getStatus().equals("1")) {
                SpecTextHelper.setSpecText(context, data.getData().getCategorys(),categoryNameView);
            }
        }
    }
}

/*
 * Edits the prices of a single SKU and saves them. launch passes a SkuInfo and a product id as
 * extras, and onCreate copies each PriceJsonInfo into an editable PriceJsonParams row shown by
 * PriceParamsAdapter2. Tapping a row opens EditPriceDialogFragment for that item and redraws the
 * list when the dialog closes. The confirm button requires at least one non-zero price;
 * SavePriceProductTask then sends those prices with the SKU's own fields, and on success posts
 * SaveRemoveSkuEvent and closes the screen.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.PriceParamsAdapter2;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.EditPriceDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.priceproduct.PriceJsonParams;
import com.evrinor.web.model.RequestParameter.priceproduct.SaveSkuInfoParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.event.priceproduct.SaveRemoveSkuEvent;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SavePriceProductPriceActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private ListView priceListView;
    private PriceParamsAdapter2 priceAdapter;
    private TextView topTextView;
    private SkuInfo skuInfo;
    private String productId;

    /**
     * "tag_data" and "tag_pid" must match the keys that onCreate reads back.
     */
    public static void launch(Context context, SkuInfo skuInfo, String productId){
        Intent intent = new Intent(context,SavePriceProductPriceActivity.class);
        intent.putExtra("tag_data",skuInfo);
        intent.putExtra("tag_pid",productId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_priceproduct_price);
        setSlidable(false);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        priceListView = (ListView) findViewById(R.id.listView);
        topTextView = (TextView) findViewById(R.id.topTextView);

        skuInfo = (SkuInfo) getIntent().getSerializableExtra("tag_data");
        productId = getIntent().getStringExtra("tag_pid");

        this.priceAdapter = new PriceParamsAdapter2(this);
        topTextView.setText(skuInfo.getText());
        // Each row gets the price type id as a string (by appending ""), the type name, the price
        // converted with Float.valueOf, and the tag. A null or empty priceJsonObj leaves the list
        // empty, so the adapter shows no rows.
        ArrayList<PriceJsonParams> pList = new ArrayList<>();
        if (skuInfo.getPriceJsonObj() != null && skuInfo.getPriceJsonObj().size() > 0) {
            for (PriceJsonInfo p : skuInfo.getPriceJsonObj()) {
                PriceJsonParams pp = new PriceJsonParams();
                pp.setId(p.getPriceTypeId() + "");
                pp.setName(p.getPriceTypeName());
                pp.setPrice(Float.valueOf(p.getPrice()));
                pp.setTag(p.getPriceTag());
                pList.add(pp);
            }
        }
        priceAdapter.setItems(pList);

        priceListView.setDividerHeight(0);
        priceListView.setAdapter(priceAdapter);

        actionBar.setTopButtonText("取消");
        actionBar.setMenuButtonText("确定");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the save: if every price is zero, a message is shown and no request is
                // sent.
                if (priceAdapter.getNonZeroParams().size() == 0) {
                    MessageUtil.showMessageDialog(SavePriceProductPriceActivity.this, "规格恢复至少需要1个价格");
                    return;
                }
                // Each confirmed save runs on a new cached thread pool.
                SavePriceProductTask t1 = new SavePriceProductTask(SavePriceProductPriceActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                t1.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
            }
        });
        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PriceJsonParams item = (PriceJsonParams) priceAdapter.getItem(position);
                if (item != null) {
                    EditPriceDialogFragment f = EditPriceDialogFragment.newInstanceWithParams(item);
                    // The callback only redraws the rows from the adapter's current items when the
                    // dialog closes; the item list itself is never replaced.
                    f.setDismissCallback(new EditPriceDialogFragment.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            System.out.println("onDissDialog!!");
                            priceAdapter.notifyDataSetChanged();
                        }
                    });
                    f.displayOn(getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * Inner class, so it can read priceAdapter, skuInfo and productId from the enclosing screen
     * and call its finish.
     */
    private class SavePriceProductTask extends LoadingTask<Void, BaseEntry> {
        public SavePriceProductTask(Context context, int messsgeStringId, int errorStringId) {
            super(context, messsgeStringId, errorStringId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                SaveSkuInfoParams p = new SaveSkuInfoParams();
                // Only the non-zero prices are sent; the SKU number, properties and text are
                // copied unchanged from the SkuInfo that came with the launch.
                p.setPriceJson(priceAdapter.getNonZeroParams());
                p.setSkuNo(skuInfo.getSkuNo());
                p.setProperties(skuInfo.getProperties());
                p.setText(skuInfo.getText());
                BaseEntry response = api.saveSkuInfo(productId, p);

                return response;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            onSaveResult(result);
        }

        /**
         * On status "1" it posts SaveRemoveSkuEvent before finishing, so subscribers hear about
         * the save; any other status shows the server message and keeps the screen open for
         * another try.
         */
        public void onSaveResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                EventBus.getDefault().post(new SaveRemoveSkuEvent());
                finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

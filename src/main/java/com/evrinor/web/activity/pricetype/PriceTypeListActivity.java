/*
 * Price type list screen. Callers go through start, which fetches the list first with
 * OpenPriceTypeListTask and launches the activity only when the fetch returns status "1", passing
 * the data as the "tag_data" extra. onCreate loads that data into the adapter and picks the list
 * or the empty view. onResume refetches with LoadPriceTypeListTask every time the screen becomes
 * visible, which also covers returning from the add, edit and sort screens. Both task types share
 * the fetch in BasePriceTypeListTask and differ only in what onSuccess does with the result.
 */
package com.evrinor.web.activity.pricetype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import cn.com.dorlavio.ui.PriceTypeAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.cardpurse.CardPurseQrCodeScanInfoActivity;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PriceTypeListActivity extends BaseActivity {

    protected CustomButtonTop topBar;
    RecyclerView recyclerView;
    PriceTypeAdapter adapter;
    private ViewFlipper viewFlipper;

    public static void start(Context context) {
        // No activity exists yet at this point; it is started later from
        // OpenPriceTypeListTask.onSuccess with the fetched list.
        new OpenPriceTypeListTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the first display is followed by a second
        // fetch that replaces the adapter data.
        new LoadPriceTypeListTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

    }

    /**
     * 生成TopBar
     */
    protected void setupTopBar(CustomButtonTop customButtonTop) {
        if (customButtonTop == null) return;
        // Button 1 adds and button 2 sorts, as wired below.
        customButtonTop.setmImageBtn1Visiable(true);
        customButtonTop.setmImageBtn2Visiable(true);
        customButtonTop.setmImageBtn1SrcCompat(R.drawable.orderflow_add_icon);
        customButtonTop.setmImageBtn2SrcCompat(R.drawable.nav_sort);
        customButtonTop.getmImageBtn2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort screen gets the adapter's current list, cast because its start method
                // takes an ArrayList.
                PriceTypeSortListActivity.start(PriceTypeListActivity.this, (ArrayList<PriceTypeInfo>) adapter.getPriceTypes());
            }
        });
        customButtonTop.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null tells the edit screen to work in add mode.
                EditPriceTypeInfoActivity.start(PriceTypeListActivity.this, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pricetypelist);
        topBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
        recyclerView = (RecyclerView) findViewById(R.id.lv_recycelerview);

        adapter = new PriceTypeAdapter(this, null);
        // Uses the list passed in by OpenPriceTypeListTask; the last setMode call leaves the
        // adapter in mode 1, while the sort screen uses mode 2.
        adapter.setPriceTypes((ArrayList<PriceTypeInfo>) getIntent().getSerializableExtra("tag_data"));
        adapter.setMode(2);
        adapter.setMode(1);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);

        // Called after the adapter has data so the initial child matches it.
        refreshEmptyView();

        setupTopBar(topBar);
    }

    /**
     * Child 0 shows the list and child 1 the empty view: a null list or one of size 0 selects 1,
     * while 3 entries select 0.
     */
    private void refreshEmptyView() {
        if (adapter.getPriceTypes() != null && adapter.getPriceTypes().size() > 0) {
            viewFlipper.setDisplayedChild(0);
        } else {
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK reads the "capture" string extra and hands it to
        // CardPurseQrCodeScanInfoActivity.analyze; other codes or results are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String qrContent = data.getStringExtra("capture");
                System.out.println("qrContent:" + qrContent);
                CardPurseQrCodeScanInfoActivity.analyze(this, qrContent);
            }
        }
    }

    /**
     * Static so the static OpenPriceTypeListTask can extend it; the last constructor flag is
     * passed through to LoadingTask, false for the reload task and true for the open task. When
     * either exception is caught the fetch returns null.
     */
    private abstract static class BasePriceTypeListTask extends LoadingTask<Void, BaseEntry<ArrayList<PriceTypeInfo>>> {

        public BasePriceTypeListTask(Context context, int messageId, int messageFailed, boolean isOpen) {
            super(context, messageId, messageFailed, isOpen);
        }

        @Override
        public BaseEntry<ArrayList<PriceTypeInfo>> doInBackground(Void... voids) {
            PriceTypeApi priceTypeApi = new com.evrinor.web.api.impl.PriceTypeApi();
            try {
                return priceTypeApi.fetchPriceTypeList();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Inner, non-static class because onSuccess updates this activity's adapter and empty view.
     */
    private class LoadPriceTypeListTask extends BasePriceTypeListTask {

        public LoadPriceTypeListTask(Context context, int messageId, int messageFailed) {
            super(context, messageId, messageFailed, false);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PriceTypeInfo>> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                adapter.setPriceTypes(baseEntry.getData());
                refreshEmptyView();
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * Static because it runs before any PriceTypeListActivity exists and only uses the context
     * held by LoadingTask.
     */
    private static class OpenPriceTypeListTask extends BasePriceTypeListTask {

        public OpenPriceTypeListTask(Context context, int messageId, int messageFailed) {
            super(context, messageId, messageFailed, true);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PriceTypeInfo>> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                Intent intent = new Intent(context, PriceTypeListActivity.class);
                // This extra is the list onCreate reads back with getSerializableExtra.
                intent.putExtra("tag_data", baseEntry.getData());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }

}

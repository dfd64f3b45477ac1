/*
 * Screen for reordering price types by drag and saving the new order. The list arrives in the
 * "tag_data" extra and is shown in the adapter in mode 2. An ItemTouchHelper built on
 * ItemTouchCallback over the adapter handles the drag, and the adapter receives this activity as
 * its DragStartListener so onStartDrag can hand a row to the helper. Confirming runs
 * SavePriceTypeSortTask, which maps each id to its current position and sends the map with
 * sortPriceTypes. On status "1" it shows a toast and finishes; other statuses show the server
 * message in a dialog.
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
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ViewFlipper;

import cn.com.dorlavio.ui.PriceTypeAdapter;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class PriceTypeSortListActivity extends BaseActivity implements DragStartListener {
    private String tag = getClass().getSimpleName();
    /**
     * Reference to this activity, used for the success toast.
     */
    private Activity activity = this;

    RecyclerView recyclerView;

    private ViewFlipper viewFlipper;
    /**
     * Created in initViews and used by onStartDrag, so a drag can only start after initViews has
     * run.
     */
    private ItemTouchHelper itemTouchHelper;
    private CustomButtonTop topBar;
    private PriceTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pricetype_sort_list);
        setSlidable(false);
        this.initViews();
    }

    /**
     * The list travels as a Serializable extra under "tag_data", the key initViews reads.
     */
    public static void start(Context context, ArrayList<PriceTypeInfo> priceTypeInfos) {
        Intent intent = new Intent();
        intent.setClass(context, PriceTypeSortListActivity.class);
        intent.putExtra("tag_data", priceTypeInfos);
        context.startActivity(intent);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_recycelerview);
        topBar = (CustomButtonTop) findViewById(R.id.title_bar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        adapter = new PriceTypeAdapter(this, this);
        adapter.setPriceTypes((ArrayList<PriceTypeInfo>) getIntent().getSerializableExtra("tag_data"));
        adapter.setMode(2);
        // Only the empty case switches the flipper; otherwise it keeps its first child, the list.
        if (adapter.getItemCount() == 0) {
            viewFlipper.setDisplayedChild(1);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);

        // The callback is given the adapter directly, and attaching the helper lets it track
        // touches on the recycler view's rows.
        ItemTouchCallback callback =
                new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        initTopBar();
        initListeners();
    }

    private void initTopBar() {
        topBar.setTopButtonText("取消");
    }

    protected void initListeners() {
        topBar.setMenuBtnVisible(true);
        topBar.setMenuButtonText("确定");
        topBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SavePriceTypeSortTask(PriceTypeSortListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Guard first, since getChildAt(0) has no child to return when the list is empty.
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    return;
                }
                int top = recyclerView.getChildAt(0).getTop();

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Logs the event only; returning false means this view takes no further drag
                // events for that operation.
                System.out.println("event:" + event.toString());
                return false;
            }
        });
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed.
                System.out.println("onLongClick:" + v.toString());
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the helper's drag for the given row.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    private class SavePriceTypeSortTask extends LoadingTask<Void, BaseEntry> {

        public SavePriceTypeSortTask(Context context, int messageId, int messageFailed) {
            super(context, messageId, messageFailed);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            PriceTypeApi priceTypeApi = new com.evrinor.web.api.impl.PriceTypeApi();
            // Keys are price type ids and values their zero-based positions in adapter order, e.g.
            // ids [5, 9, 2] give {5=0, 9=1, 2=2}; a repeated id keeps only its last position.
            HashMap<Integer, Integer> sortMap = new HashMap<>();
            int i = 0;
            for (PriceTypeInfo priceTypeInfo : adapter.getPriceTypes()) {
                sortMap.put(priceTypeInfo.getId(), i);

                i++;
            }
            try {
                return priceTypeApi.sortPriceTypes(sortMap);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                showSuccessAndFinish();
            } else {
                // The screen stays open on failure so the order can be saved again.
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * Toast first, then finish closes the screen.
     */
    private void showSuccessAndFinish() {
        MessageUtil.showShortToast(activity, "操作成功");
        finish();
    }

}

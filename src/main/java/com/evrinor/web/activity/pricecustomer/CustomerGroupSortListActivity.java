/*
 * Lets the user reorder customer groups by dragging and saves the new order on the server. start
 * puts the group list into the intent under "tag_data". initViews reads that list into a
 * DraggableGroupAdapter, binds the adapter to a RecyclerView and attaches an ItemTouchHelper whose
 * callback wraps the same adapter. onStartDrag hands a row's view holder to that helper to begin a
 * drag. The confirm menu button runs SortSaveTask, which sends the adapter's group GUIDs in their
 * current order to updateGroupSortNo and closes the screen when the status is "1".
 */
package com.evrinor.web.activity.pricecustomer;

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

import cn.com.rallazo.pricecustomer.DraggableGroupAdapter;
import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CustomerGroupSortListActivity extends BaseActivity implements DragStartListener {

    private String tagName = this.getClass().getSimpleName();
    private Activity activity = this;
    private DraggableGroupAdapter adapter;
    RecyclerView recyclerView;
    private CustomButtonTop topBar;
    private ItemTouchHelper touchHelper;
    private ViewFlipper viewFlipper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customergroup_sort_list);
        setSlidable(false);
        initViews();
    }

    public static void start(Context context, ArrayList<GroupInfo> groups) {

        Intent i = new Intent();
        i.setClass(context, CustomerGroupSortListActivity.class);
        // The list goes in as a Serializable extra, so the GroupInfo elements must be serializable
        // for the intent to be written.
        i.putExtra("tag_data", groups);
        context.startActivity(i);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_recycelerview);
        this.topBar = (CustomButtonTop) findViewById(R.id.title_bar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        adapter = new DraggableGroupAdapter(this, this);

        // Reads back the list that start stored under the same key. The cast is unchecked.
        adapter.setGroups((ArrayList<GroupInfo>) getIntent().getSerializableExtra("tag_data"));
        adapter.setMode(2);
        // When there are no groups, the flipper shows its child at index 1 instead of the list.
        if (adapter.getItemCount() == 0) {
            viewFlipper.setDisplayedChild(1);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);


        // ItemTouchCallback receives the adapter, so drag gestures act on the same adapter whose
        // getGroups order requestSave later reads.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        setTopTitle();
        initListeners();
    }

    private void setTopTitle() {
        topBar.setTopButtonText("取消");
    }

    protected void initListeners() {
        this.topBar.setMenuBtnVisible(true);
        this.topBar.setMenuButtonText("确定");
        this.topBar.setMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates a new task that runs on a newly created cached thread pool. The
                // task gets no arguments because it reads the order straight from the adapter.
                SortSaveTask task = new SortSaveTask(CustomerGroupSortListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == null || recyclerView.getChildCount() == 0) return;
                int scrollY = recyclerView.getChildAt(0).getTop();

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Returning false from onDrag tells the framework that this view wants no more events for
        // the current drag. Reordering is done by the ItemTouchHelper, not here.
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                System.out.println("event:" + event.toString());
                return false;
            }
        });

        // Returning false leaves the long click unconsumed, so it still reaches other handlers.
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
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

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts the drag through the helper attached in initViews, so touchHelper must be set
        // before any row calls this.
        touchHelper.startDrag(viewHolder);
    }

    private void onSaveSuccess() {
        // No result is set before finish. The list screen sees the new order only through its own
        // onResume call to initPageParams.
        MessageUtil.showShortToast(this.activity, "操作成功");
        finish();
    }


    private class SortSaveTask extends LoadingTask {
        public SortSaveTask(Context context,
                            int loadingMessageId, int loadingFailedMessageId) {
            super(context, loadingMessageId, loadingFailedMessageId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestSave((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }

        public BaseEntry requestSave(Void... params) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            // Collect the group GUIDs in the adapter's current order
            ArrayList<String> datas = new ArrayList<String>();
            for (GroupInfo ndi : adapter.getGroups()) {
                datas.add(ndi.getGroupGUID());
            }

            // ExError and any other exception are printed and turned into a null return.
            try {
                return api.updateGroupSortNo(datas);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void handleResult(BaseEntry entry) {
            // Success means the status string equals "1". Any other status shows the server
            // message in a dialog and leaves the screen open so the user can save again.
            if (entry.getStatus().equals("1")) {
                onSaveSuccess();
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }
    }
}

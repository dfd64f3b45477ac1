/*
 * Shows a list of cash accounts handed in through the launching intent, lets the user reorder it
 * by dragging, and saves the new order to the server. An ItemTouchHelper built around the adapter
 * is attached to the RecyclerView. The adapter is given this activity as its DragStartListener, so
 * a drag it reports goes back through onStartDrag to that helper. Pressing the save view runs
 * SaveSortTask, which reads the adapter's current item order, sends the account ids as one
 * comma-separated string and finishes the screen when the server reports status "1".
 */
package com.evrinor.web.activity.cashaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.DragEvent;
import android.view.View;

import cn.com.talrolor.ui.adapter.cashaccount.CashAccountSortAdapter;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Implements DragStartListener so the adapter can hand a touched row back to this activity, which
 * passes it to itemTouchHelper.
 */
public class CashAccountSortListActivity extends BaseActivity implements DragStartListener {
    private String tag = getClass().getSimpleName();
    private Activity activity = this;
    private CustomButtonTop titleBar;
    private CashAccountSortAdapter adapter;
    RecyclerView listView;
    private View saveView;
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashaccount_sort_list);
        setSlidable(false);
        initViews();
    }

    /**
     * Callers should open the screen through this method, because initViews reads the list back
     * from the same "tag_data" extra with getSerializableExtra and casts it to ArrayList.
     */
    public static void start(Context context, ArrayList<CashAccountInfo> OrderInfoList) {
        Intent intent = new Intent();
        intent.setClass(context, CashAccountSortListActivity.class);
        intent.putExtra("tag_data", OrderInfoList);
        context.startActivity(intent);
    }

    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.lv_recycelerview);
        titleBar = (CustomButtonTop) findViewById(R.id.title_bar);
        saveView = findViewById(R.id.saveSortView);

        adapter = new CashAccountSortAdapter(this, this);
        // The list from the intent becomes the adapter's items, and SaveSortTask later reads the
        // order of these same items to build the save request.
        adapter.setItems((ArrayList<CashAccountInfo>) getIntent().getSerializableExtra("tag_data"));
        adapter.setMode(2);

        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));

        // ItemTouchCallback receives the adapter, so the dragging that itemTouchHelper handles
        // works on the same adapter that holds the order to be saved.
        ItemTouchHelper.Callback callback =
                new ItemTouchCallback(adapter);
        // onStartDrag uses this field, so it has to be set before the adapter can report a drag.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(listView);

        initTitleBar();
        initListeners();
    }

    private void initTitleBar() {
        titleBar.setTopButtonText("取消");
    }

    protected void initListeners() {
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a new SaveSortTask on a newly created cached thread pool, and
                // LoadingTask gets the loading and failure message resources.
                new SaveSortTask(activity
                        , R.string.load_default_msg
                        , R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Returns early when there is no view or no visible child, because getChildAt(0)
                // would then return null.
                if (recyclerView == null || recyclerView.getChildCount() == 0)
                    return;
                recyclerView.getChildAt(0).getTop();


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        listView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                System.out.println("event:" + event.toString());
                return false;
            }
        });
        listView.setOnLongClickListener(new View.OnLongClickListener() {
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

    /**
     * Runs the order update in the background and handles the server reply once LoadingTask
     * reports success.
     */
    private class SaveSortTask extends LoadingTask<Void, BaseEntry> {
        public SaveSortTask(Context context, int loadMsg, int errorMsg) {
            super(context, loadMsg, errorMsg);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            return requestSaveSort(params);
        }

        /**
         * Joins the ids with a leading comma and then drops the first character. For items with
         * ids 7, 3 and 9, the loop builds ",7,3,9" and substring(1) sends "7,3,9". A thrown
         * ExError or other exception is printed and the method returns null.
         */
        public BaseEntry requestSaveSort(Void... params) {
            CashAccountApi api = new CashAccountApiImpl();
            BaseEntry result = null;
            // comma-separated account ids in the current list order
            String saveListStr = "";
            for (CashAccountInfo item : adapter.getItems()) {
                saveListStr += "," + item.getAccountId();
            }
            try {
                result = api.updateOrder(saveListStr.substring(1));
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            onSaveResult(result);
        }

        /**
         * Status "1" counts as success and closes the screen; any other status keeps the user on
         * the list and shows the server's message in a dialog.
         */
        public void onSaveResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                finishWithSuccess();
            } else {
                MessageUtil.showMessageDialog(saveView.getContext(), result.getMsg());
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    private void finishWithSuccess() {
        MessageUtil.showShortToast(activity, "操作成功");
        finish();
    }
}

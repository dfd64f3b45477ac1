/*
 * Lets the user reorder a list of cards by dragging and then save the new order. start passes the
 * list in the "tag_data" extra; initViews gives it to a CardPurseAdapter in mode 2 and attaches an
 * ItemTouchHelper built from ItemTouchCallback over that adapter. The activity implements
 * DragStartListener and is passed to the adapter's constructor; onStartDrag hands a row's holder
 * to the helper to begin a drag. The confirm menu button runs SaveSortOrderTask, which sends each
 * item's current position to the server and, on status "1", shows a toast and closes the screen.
 */
package com.evrinor.web.activity.cardpurse;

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

import cn.com.talrolor.ui.adapter.cardpurse.CardPurseAdapter;
import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.api.impl.CardPurseApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeListItem;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class CardPurseSortListActivity extends BaseActivity implements DragStartListener   {
    private String         className    = this.getClass().getSimpleName();
    private CustomButtonTop titleBar;
    private ViewFlipper viewFlipper;
    /**
     * Used as the toast context in finishWithSuccess.
     */
    private Activity       activity     = this;
    private CardPurseAdapter adapter;


    RecyclerView      recyclerView;
    private ItemTouchHelper itemTouchHelper;

    //startActivity
    public static void start(final Context context, ArrayList<CardCodeListItem> list) {
        final Intent intent = new Intent();
        intent.setClass(context, CardPurseSortListActivity.class);
        intent.putExtra("tag_data", list);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpurse_sort_list);
        setSlidable(false);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_recycelerview);
        titleBar = (CustomButtonTop) findViewById(R.id.title_bar);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);

        adapter = new CardPurseAdapter(this, this);
        adapter.setItems((ArrayList<CardCodeListItem>) getIntent().getSerializableExtra("tag_data"));
        adapter.setMode(2);

        // An empty list switches the flipper to its second child instead of showing the list.
        if (adapter.getItemCount() == 0) {
            viewFlipper.setDisplayedChild(1);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable( ContextCompat.getDrawable(this,R.drawable.custom_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
        // Attaching gives this RecyclerView the drag behaviour of ItemTouchCallback. The same
        // helper starts drags in onStartDrag.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setupTitleBar();
        initListeners();
    }

    private void setupTitleBar() {
        titleBar.setTopButtonText("取消");
    }

    protected void initListeners() {
        titleBar.setMenuBtnVisible(true);
        titleBar.setMenuButtonText("确定");
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SaveSortOrderTask saveSortOrderTask = new SaveSortOrderTask(CardPurseSortListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                saveSortOrderTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == null || recyclerView.getChildCount() == 0) return;
                recyclerView.getChildAt(0).getTop();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The drag and long-click listeners only print and return false, so neither consumes its
        // event. ItemTouchHelper works from touch events, not DragEvent.
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                System.out.println("event:" + dragEvent.toString());
                return false;
            }
        });
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                System.out.println("onLongClick:" + view.toString());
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
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Inner class, so it can read the adapter's items and close the activity through
     * finishWithSuccess.
     */
    private class SaveSortOrderTask extends LoadingTask {

        public SaveSortOrderTask(Context context, int loadingMessageId, int loadingFailedMessageId) {
            super(context, loadingMessageId, loadingFailedMessageId);
        }

        @Override
        public Object doInBackground(Object[] obj) {
            return requestSaveSort((Void[]) obj);
        }

        @Override
        public void onSuccess(Object result) {
            onSaveResult((BaseEntry) result);
        }

        public BaseEntry requestSaveSort(Void... params) {
            BankCardApi2 api = new CardPurseApiImpl();

            // Maps each item id to its index in the adapter's current order, as a string. For
            // items A, B, C dragged into the order B, A, C, the map is B to "0", A to "1", C to
            // "2". Because the map is keyed by id, a repeated id keeps only its last index.
            HashMap sort = new HashMap<>();

            int pos = 0;
            for (CardCodeListItem i : adapter.getItems()) {
                sort.put(i.getId(), "" + pos);
                pos++;
            }

            // Errors are printed and give a null result.
            try {
                return api.sortCards(sort);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void onSaveResult(BaseEntry result) {
            // Status "1" shows a short toast and closes; any other status shows the server message
            // in a dialog and keeps the screen open.
            if (result.getStatus().equals("1")) {
                finishWithSuccess();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private void finishWithSuccess() {
        MessageUtil.showShortToast(activity, "操作成功");
        finish();
    }
}

/*
 * Lets the user reorder a customer group's price types by dragging them, then save the new order.
 * Loading happens before the activity exists. The static start runs a background task that fetches
 * the group's price types, and on status "1" it opens this activity with the group and the list as
 * intent extras. initViews puts that list into the adapter and attaches an ItemTouchHelper built
 * on the same adapter, and the adapter reports drag-handle touches back through onStartDrag. The
 * title-bar menu button runs a second task that sends the adapter's current list for the group and
 * closes the screen on success.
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.dorlavio.ui.PriceTypeSettingAdapter;
import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PriceTypeWithGroupSortListActivity extends BaseActivity implements DragStartListener{
    RecyclerView recyclerView;

    private String tag = getClass().getSimpleName();
    private Activity activity = this;

    private PriceTypeSettingAdapter adapter;
    private ViewFlipper viewFlipper;
    /**
     * Filled from the "tag_groupinfo_data" extra in initViews; SaveSortTask reads its GUID, so it
     * must be set before the menu button can be pressed.
     */
    private GroupDetailInfo groupInfo;
    private TextView groupNameView;

    /**
     * Created in initViews; onStartDrag uses it, so drags only work once initViews has run.
     */
    private ItemTouchHelper touchHelper;
    private CustomButtonTop titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pricetypesetting_sort_list);
        this.setSlidable(false);
        initViews();
    }


    /**
     * Does not open the screen directly. It runs LoadPriceTypesTask on a new cached thread pool
     * with the group as the only argument, and the activity is started only if the fetch returns
     * status "1".
     */
    public static void start(Context context , GroupDetailInfo groupDetailInfo) {
        new LoadPriceTypesTask(context,R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), groupDetailInfo);
    }

    private void initViews(){
        recyclerView = (RecyclerView)findViewById(R.id.lv_recycelerview);
        titleBar = (CustomButtonTop)findViewById(R.id.title_bar);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        groupNameView = (TextView)findViewById(R.id.groupNameView);
        // These extra keys must match the ones LoadPriceTypesTask.onSuccess writes; the activity
        // has to be launched with this extra, because the next line reads the group name from it.
        groupInfo = (GroupDetailInfo)( getIntent().getSerializableExtra("tag_groupinfo_data"));
        groupNameView.setText(String.format("客户组:%s",groupInfo.getGroupName()));

        adapter = new PriceTypeSettingAdapter(this,this);
        adapter.setPriceTypes((ArrayList)getIntent().getSerializableExtra("tag_list_data"));
        // An empty list switches the flipper to its second child instead of the list.
        if(adapter.getItemCount() == 0) {
            viewFlipper.setDisplayedChild(1);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL);

        divider.setDrawable(
                ContextCompat.getDrawable(this, R.drawable.custom_divider)
        );
        recyclerView.addItemDecoration(divider);

        // The callback is built on the same adapter whose getPriceTypes list SaveSortTask later
        // sends, so the saved order is whatever order the adapter holds when the user confirms.
        ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        setCancelButtonText();
        initListeners();
    }

    private void setCancelButtonText() {
        // Sets the top button text through the title bar; this must run after titleBar is found in
        // initViews.
        titleBar.setTopButtonText("\u53d6\u6d88");
    }

    protected void initListeners() {
        titleBar.setMenuBtnVisible(true);
        titleBar.setMenuButtonText("\u786e\u5b9a");

        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task gets no arguments, because it reads groupInfo and adapter from this
                // activity instance.
                new SaveSortTask(PriceTypeWithGroupSortListActivity.this,R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    recyclerView.getChildAt(0).getTop();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                System.out.println("event:"+event.toString());
                return false;
            }
        });

        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                System.out.println("onLongClick:"+v.toString());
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

    // Called by the adapter when an item's drag handle is touched.
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the touched row to the ItemTouchHelper so that a drag starts from the handle
        // rather than from a long press.
        touchHelper.startDrag(viewHolder);
    }


    /**
     * Shows a short toast, then finishes so the user returns to the previous screen.
     */
    private void onSaveSuccess() {
        MessageUtil.showShortToast(activity,"操作成功");
        finish();
    }

    /**
     * Static because start runs it before any instance of the activity exists; the context it gets
     * is the caller's.
     */
    private static class LoadPriceTypesTask extends LoadingTask<GroupDetailInfo, BaseEntry<ArrayList<PriceTypeInfo>>> {

        /**
         * Set in doInBackground so that onSuccess can put the same group into the intent.
         */
        GroupDetailInfo groupDetail;
        public LoadPriceTypesTask(Context context, int progressResId, int failedResId) {
            super(context, progressResId, failedResId);
        }

        @Override
        public BaseEntry<ArrayList<PriceTypeInfo>> doInBackground(GroupDetailInfo... groups) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            try {
                // Only the first argument is used; start always passes exactly one group.
                groupDetail = groups[0];
                return api.fetchPriceTypes(groups[0].getGroupGUID());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception prints its stack trace and yields null instead of a result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PriceTypeInfo>> result) {

            // Only status "1" opens the sorting screen; any other status shows the server's msg in
            // a dialog on the caller's context.
            if(result.getStatus().equals("1")) {
                Intent intent = new Intent();
                intent.setClass(context, PriceTypeWithGroupSortListActivity.class);
                intent.putExtra("tag_groupinfo_data",groupDetail);
                intent.putExtra("tag_list_data",result.getData());

                context.startActivity(intent);
            }
            else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }


    /**
     * An inner, non-static class, so it can read the enclosing activity's groupInfo and adapter.
     */
    private class SaveSortTask extends LoadingTask<Void, BaseEntry> {

        public SaveSortTask(Context context, int progressResId, int failedResId) {
            super(context, progressResId, failedResId);
        }

        @Override
        public BaseEntry doInBackground(Void... users) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            try {
                // Sends the group GUID with the adapter's list in its current, possibly dragged,
                // order.
                return api.savePriceTypes(groupInfo.getGroupGUID(),(ArrayList)adapter.getPriceTypes());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {

            if(result.getStatus().equals("1")) {
                // Status "1" calls the outer onSaveSuccess, which shows a toast and finishes;
                // other statuses leave the screen open with a dialog.
                PriceTypeWithGroupSortListActivity.this.onSaveSuccess();
            }
            else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

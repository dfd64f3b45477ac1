/*
 * Lists the user's offline collection accounts and offers to add new ones. start fetches the list
 * through OpenAccountListTask and opens this activity, with the list under "tag_data", only when
 * the server reports success. onCreate shows that passed list. Every onResume runs
 * RefreshAccountListTask to fetch the list again, so returning from an add or edit screen shows
 * current data. Both tasks share the fetch in BaseAccountListTask and differ only in what they do
 * with the response.
 */
package com.evrinor.web.activity.cashaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CashAccountTypeDialog;
import com.evrinor.web.widget.CustomButtonTop;
import cn.com.talrolor.ui.adapter.cashaccount.CashAccountSortAdapter;
import com.evrinor.web.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CashAccountListActivity extends BaseActivity {
    private ViewFlipper viewFlipper;
    private RoundTextView emptyAddButton;
    protected CustomButtonTop actionBar;

    CashAccountSortAdapter adapter;

    RecyclerView listView;

    /**
     * Created at the start of onCreate, before setupTopBar installs the listener that shows it.
     */
    private CashAccountTypeDialog addAccountPopup;


    /**
     * The list is fetched before the activity exists. On a failed status only a toast appears and
     * nothing opens.
     */
    public static void start(final Context context) {
        final LoadingTask loadingTask = new OpenAccountListTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        loadingTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    /**
     * onResume also follows the first onCreate, so the list passed through the intent is soon
     * replaced by a fresh fetch. The same refetch happens each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new RefreshAccountListTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    protected void setupTopBar(CustomButtonTop top) {
        if (top != null) {
            top.setTitle("线下收款账号");
            top.setMenuBtnVisible(true);
            top.setMenuButtonText("添加");
            top.setMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the add dialog only when it is not already visible.
                    if (!addAccountPopup.isShowing()) {
                        addAccountPopup.showDialog();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashaccountlist);
        addAccountPopup = new CashAccountTypeDialog(this);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        emptyAddButton = (RoundTextView) findViewById(R.id.nullDataClickView);
        listView = (RecyclerView) findViewById(R.id.lv_recycelerview);


        adapter = new CashAccountSortAdapter(this, null);
        // Initial items come from "tag_data"; they may be null, which refreshEmptyView treats as empty.
        adapter.setItems((ArrayList<CashAccountInfo>) getIntent().getSerializableExtra(
                "tag_data"));
        adapter.setMode(2);
        adapter.setMode(1);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));

        emptyAddButton.setText("添加");
        emptyAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the action bar menu button, so both add entries share the listener
                // that setupTopBar installs later in onCreate, before any click can arrive.
                actionBar.getMenuButton().performClick();
            }
        });
        emptyAddButton.setVisibility(View.VISIBLE);
        refreshEmptyView();
        setupTopBar(actionBar);
    }

    private void refreshEmptyView() {
        // Child 0 is the list and child 1 is the empty state. A null item list and an empty one
        // both select child 1.
        if (adapter.getItems() != null
                && adapter.getItems().size() > 0) {
            viewFlipper.setDisplayedChild(0);
        } else {
            viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Holds the shared background fetch, and each subclass decides in onSuccess what to do with
     * the response. The cancelable flag is passed to LoadingTask unchanged.
     */
    private static abstract class BaseAccountListTask extends LoadingTask<Void, BaseEntry<ArrayList<CashAccountInfo>>> {
        public BaseAccountListTask(Context context, int msgId, int errorMsgId, boolean cancelable) {
            super(context, msgId, errorMsgId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<CashAccountInfo>> doInBackground(Void... params) {
            CashAccountApi impl = new CashAccountApiImpl();

            BaseEntry<ArrayList<CashAccountInfo>> listBaseEntry = null;
            try {
                // Exceptions are printed and swallowed, so the result is null in that case.
                listBaseEntry = impl.getAccountList();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listBaseEntry;
        }
    }

    /**
     * Non-static so it can reach this activity's adapter and empty view. It is built as not
     * cancelable.
     */
    private class RefreshAccountListTask extends BaseAccountListTask {
        public RefreshAccountListTask(Context context, int msgId, int errorMsgId) {
            super(context, msgId, errorMsgId, false);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<CashAccountInfo>> arrayListBaseEntry) {
            refreshList(arrayListBaseEntry);
        }

        public void refreshList(BaseEntry<ArrayList<CashAccountInfo>> result) {
            // On status "1" the adapter's items are replaced and the empty view is re-evaluated.
            // Otherwise the old items stay and the server message is shown as a toast.
            if (result.getStatus().equals("1")) {
                adapter.setItems(result.getData());
                refreshEmptyView();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Static because it runs before the activity exists and only opens it. It is built as
     * cancelable.
     */
    private static class OpenAccountListTask extends BaseAccountListTask {
        public OpenAccountListTask(Context context, int msgId, int errorMsgId) {
            super(context, msgId, errorMsgId, true);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<CashAccountInfo>> arrayListBaseEntry) {
            openList(arrayListBaseEntry);
        }

        public void openList(BaseEntry<ArrayList<CashAccountInfo>> result) {
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, CashAccountListActivity.class);
                intent.putExtra("tag_data", result.getData());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

/*
 * Lets the user pick a bank from a list and returns the choice to the caller. start does not open
 * the screen itself; it runs LoadBankListTask, which fetches the bank list. On success the task
 * starts this activity for a result, with the list under "tag_data" and the preselected bank under
 * "tag_defaultbank". Tapping a row sends the chosen CashAccountBankInfo back as
 * Intent.EXTRA_TEMPLATE with RESULT_OK.
 */
package com.evrinor.web.activity.cashaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.base.BaseListActivity;
import com.evrinor.web.api.CashAccountApi;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.ui.adapter.cashaccount.BankListAdapter;
import com.evrinor.web.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CashAccountBankActivity extends BaseListActivity<CashAccountBankInfo> {

    /**
     * Request code the task passes to startActivityForResult; callers compare against it to
     * recognise the bank choice.
     */
    public static int requestCode = 999;

    /**
     * The context must be an Activity, because the task casts it in order to start this screen for
     * a result.
     */
    public static void start(Context context, final String defaultBank) {
        final LoadingTask loadingTask = new LoadBankListTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        loadingTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{defaultBank});

    }


    @Override
    protected void setupTopBar(CustomButtonTop top) {
        if (top != null) {
            top.setTitle("选择开户银行");
        }
    }

    /**
     * Nothing is fetched here, since the list is loaded before this screen opens. Refresh and
     * load-more are both turned off below.
     */
    @Override
    protected void loadData(ListPageParams params, boolean clearOld) {

    }

    @Override
    protected Boolean canRefresh() {
        return false;
    }

    @Override
    protected Boolean canLoadMore() {
        return false;
    }

    @Override
    protected ListBaseAdapter<CashAccountBankInfo> createAdapter() {
        // The bank name that was passed to start, handed to BankListAdapter. It is null if start
        // was given null.
        String defaultBank = getIntent().getStringExtra("tag_defaultbank");
        BankListAdapter bankListAdapter = new BankListAdapter(this, defaultBank);
        return bankListAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the inherited listView and adapter, which is why it is set only after
        // super.onCreate has run.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CashAccountBankInfo selectItem = (CashAccountBankInfo) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEMPLATE,selectItem);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Static because it runs before any instance of this activity exists; it only holds the
     * caller's context.
     */
    private static class LoadBankListTask extends LoadingTask<String, BaseEntry<ArrayList<CashAccountBankInfo>>> {
        private String selectedBank = null;

        public LoadBankListTask(Context context, int msgId, int errorMsgId) {
            super(context, msgId, errorMsgId);
        }

        @Override
        public BaseEntry<ArrayList<CashAccountBankInfo>> doInBackground(String... params) {
            // Saved here so onSuccess can put the default bank into the intent it builds.
            selectedBank = params[0];
            CashAccountApi impl = new CashAccountApiImpl();
            BaseEntry<ArrayList<CashAccountBankInfo>> listBaseEntry = null;
            try {
                // Exceptions are printed and swallowed, so the result is null in that case.
                listBaseEntry = impl.getBankInfo();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listBaseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<CashAccountBankInfo>> result) {
            // Status "1" opens the picker. Any other status shows the server message as a toast,
            // and no screen opens.
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, CashAccountBankActivity.class);
                intent.putExtra("tag_data", result.getData());
                intent.putExtra("tag_defaultbank", selectedBank);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, CashAccountBankActivity.requestCode);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

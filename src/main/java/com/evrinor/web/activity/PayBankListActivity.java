/*
 * Lists the user's payment bank cards and lets them open a card's detail screen or add a new card.
 * Each time the screen resumes, loadBankList runs LoadBankCardsTask in the background. The task's
 * pre- and post-execute steps switch the shared ViewFlipper between its loading, failed, list and
 * empty pages, and fill PayBankCardAdapter when the load succeeds. The UserDetailInfo given to
 * start is read in onCreate and passed unchanged to the add-card screen.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.talrolor.core.adapter.PayBankCardAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PayBankListActivity extends BaseActivity {
    CustomButtonTop actionBar;
    ViewFlipper flipper;
    Button reloadButton;
    ListView listView;
    View addBankButton;

    PayBankCardAdapter adapter;
    UserDetailInfo userInfo;

    /**
     * Packs userInfo under "tag_data", the key onCreate reads back. FLAG_ACTIVITY_CLEAR_TOP clears
     * the activities above an existing instance in the back stack instead of stacking a second
     * copy.
     */
    public static void start(Context context, UserDetailInfo userInfo) {
        Intent intent = new Intent(context, PayBankListActivity.class);
        intent.putExtra("tag_data", userInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // Flipper children: 0 loading, 1 failed, 2 card list, 3 empty
    private class LoadBankCardsTask extends AsyncTask<Void, Void, BaseEntry<ArrayList<PayBankCardInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flipper.setDisplayedChild(0);
        }

        @Override
        protected BaseEntry<ArrayList<PayBankCardInfo>> doInBackground(Void... params) {
            // Requests the list with the fixed arguments 0, 1 and 100. Any ExError or other
            // exception is logged and becomes a null result, which onPostExecute shows as the
            // failed page.
            BankCardApi api = new WithdrawCardApi();
            try {
                return api.getPayBankCardList(0, 1, 100);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<ArrayList<PayBankCardInfo>> payBankCardInfoEntry) {
            super.onPostExecute(payBankCardInfoEntry);
            if (payBankCardInfoEntry == null) {
                flipper.setDisplayedChild(1);
                return;
            }
            // Status "1" is the only success value. A success with a null or empty list shows the
            // empty page; any other status shows the server's message and the failed page.
            if (payBankCardInfoEntry.getStatus().equals("1")) {
                if (payBankCardInfoEntry.getData() == null || payBankCardInfoEntry.getData().size() == 0) {
                    flipper.setDisplayedChild(3);
                } else {
                    adapter.setData(payBankCardInfoEntry.getData());
                    flipper.setDisplayedChild(2);
                }
            } else {
                MessageUtil.showShortToast(PayBankListActivity.this, payBankCardInfoEntry.getMsg());
                flipper.setDisplayedChild(1);
            }
        }
    }

    private void loadBankList() {
        LoadBankCardsTask task = new LoadBankCardsTask();
        // Each call builds a new task on a new cached pool, so a reload tapped during a load
        // starts a second request, and the last one to finish decides the page shown.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybanklist);

        userInfo = (UserDetailInfo) getIntent().getSerializableExtra("tag_data");

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        flipper = (ViewFlipper) findViewById(R.id.viewflipper);
        listView = (ListView) findViewById(R.id.list_view);
        reloadButton = (Button) findViewById(R.id.reloadbtn);
        addBankButton = findViewById(R.id.addPayBankBtn);

        adapter = new PayBankCardAdapter(this);
        listView.setAdapter(adapter);

        // Reload reruns the same load that onResume triggers.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankList();
            }
        });

        // The action bar menu and the add button both open the add-card screen with the same
        // userInfo.
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPayBankCardActivity.start(PayBankListActivity.this, userInfo);
            }
        });

        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPayBankCardActivity.start(PayBankListActivity.this, userInfo);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's data, which holds the list set by the last
                // successful load.
                PayBankCardInfo bankCardInfo = (PayBankCardInfo) adapter.getItem(i);
                PayBankCardDetailActivity.start(PayBankListActivity.this, bankCardInfo);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the screen comes back
        // to the foreground, for example after returning from the add-card screen.
        loadBankList();
    }
}

/*
 * Lists the withdrawal channels passed in the intent and shows the sum of their cash balances.
 * onCreate draws the first list and registers with WithdrawChannelManager. Each onResume asks the
 * manager to refresh, and onLoaded redraws through the same showChannels path. The registration
 * lasts until onDestroy.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ui.adapter.WithdrawChannelAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.service.WithdrawChannelManager;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;

public class TakeMoneySelActivity extends BaseActivity implements WithdrawChannelManager.WithdrawChannelListener {
    private CustomButtonTop actionBar;

    private TextView totalMoneyView;
    private TextView changeCardView;
    private ListView listView;
    private WithdrawChannelAdapter adapter;

    private Activity activity = this;// 获取当前activity的实例

    /**
     * The channel list goes in as a Serializable extra under "tag_data", the key onCreate reads
     * back.
     */
    public static void start(Context context, ArrayList<WithdrawChannelInfo> channels) {
        Intent intent = new Intent(context, TakeMoneySelActivity.class);
        intent.putExtra("tag_data", channels);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takemoneysel);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        totalMoneyView = (TextView) findViewById(R.id.totalMoneyView);
        listView = (ListView) findViewById(R.id.list_view);
        changeCardView = (TextView) findViewById(R.id.tv_changecard);
        adapter = new WithdrawChannelAdapter(this);
        showChannels((ArrayList<WithdrawChannelInfo>) getIntent().getSerializableExtra("tag_data"));
        listView.setAdapter(adapter);
        actionBar.setMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WebApplication.getInstance().openWebPage(TakeMoneySelActivity.this, "", "statistics_withdrawdetail");
            }

        });
        // The listener is registered here and removed in onDestroy.
        WithdrawChannelManager.getInstance().addListener(this);

        changeCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultWithdrawCardActivity.start(activity, true);
            }
        });
    }

    /**
     * A null list finishes the page. Cash balances are summed as longs and shown divided by 100
     * with two decimals: 1234 and 500 sum to 1734, shown as "17.34". An empty list shows "0.00".
     */
    private void showChannels(ArrayList<WithdrawChannelInfo> items) {
        System.out.println("initAllWithdrawChannelUI init!");
        if (items == null) {
            finish();
            return;
        }
        Long time = 0l;
        for (final WithdrawChannelInfo item : items) {
            time = time + item.getCashBalance();
        }
        adapter.setItems(items);
        totalMoneyView.setText(String.format("%.2f", (time / (float) 100)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this page asks the manager for fresh channels, and the results arrive in
        // onLoaded.
        WithdrawChannelManager.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        WithdrawChannelManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    /**
     * Each list from the manager replaces the adapter items and the total; a null list here also
     * finishes the page.
     */
    @Override
    public void onLoaded(ArrayList<WithdrawChannelInfo> objects) {
        showChannels(objects);
    }

    /**
     * Failures are ignored, so the last list shown stays on screen.
     */
    @Override
    public void onFailed(BaseEntry errorMessage) {

    }
}

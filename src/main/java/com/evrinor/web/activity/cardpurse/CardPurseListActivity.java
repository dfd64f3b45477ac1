/*
 * Lists the saved receipt codes and bank accounts from the server and switches to an empty view
 * when there are none. The list is reloaded in onResume, so it refreshes on first show and after
 * returning from adding, sorting or the detail screen. The action bar menu and the empty view both
 * open the type dialog for adding. A scanned receipt code comes back through onActivityResult and
 * is passed on for analysis. The sort screen receives whatever list was last loaded.
 */
package com.evrinor.web.activity.cardpurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.talrolor.ui.adapter.cardpurse.CardPurseAdapter;
import cn.com.talrolor.ui.touch.DragStartListener;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.api.impl.CardPurseApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeListItem;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CardPurseTypeDialog;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 卡包：列出保存的收款码和银行账户，可添加、排序；每次回到页面重新加载
 */
public class CardPurseListActivity extends BaseActivity implements DragStartListener {

    private ViewFlipper viewFlipper;
    private CardPurseAdapter adapter;
    /**
     * Starts empty so the adapter and the sort button have a list before the first load. Each
     * successful load replaces it with a new list object.
     */
    private ArrayList<CardCodeListItem> items = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CardPurseListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpurse_list);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lv_recycelerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardPurseAdapter(this, this);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CardPurseTypeDialog(CardPurseListActivity.this).show();
            }
        };
        ((CustomButtonTop) findViewById(R.id.actionbar)).setMenuClickListener(addListener);
        findViewById(R.id.nullDataClickView).setOnClickListener(addListener);
        findViewById(R.id.sortView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first load finishes, the list handed over is still the initial empty
                // one.
                CardPurseSortListActivity.start(CardPurseListActivity.this, items);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate as well, so this single call covers both the first load and
        // each return to the screen.
        new LoadCardsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /** The add dialog's receipt code scan (request code 1) returns the code under "capture"; it is analysed before it is added. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or a cancelled scan, are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CardPurseQrCodeScanInfoActivity.analyze(this, data.getStringExtra("capture"));
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    }

    private class LoadCardsTask extends LoadingTask<Void, BaseEntry<ArrayList<CardCodeListItem>>> {

        public LoadCardsTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry<ArrayList<CardCodeListItem>> doInBackground(Void... params) {
            BankCardApi2 api = new CardPurseApiImpl();
            try {
                // Asks for page 1 with 100 per page, so at most the first 100 entries are listed.
                return api.getCards(1, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<CardCodeListItem>> result) {
            if (result.getStatus().equals("1")) {
                // A successful answer with no data counts as an empty list. The adapter is handed
                // the new list because items now refers to a different object.
                items = result.getData() == null ? new ArrayList<CardCodeListItem>() : result.getData();
                adapter.setItems(items);
                // Child 1 is shown when the list is empty, child 0 otherwise.
                viewFlipper.setDisplayedChild(items.isEmpty() ? 1 : 0);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

/*
 * Drop-down content that lists the current user's receipt cards, used by the statistics widget to
 * pick a shop. getDatas fetches the list from the server when nothing is cached; otherwise it
 * unchecks the current card and scrolls back to the top. A fetch result goes to the DateListener
 * first, and only a non-empty list is cached and given to the adapter. Card picks reach the caller
 * through the adapter's selection listener set with setListener.
 */
package com.evrinor.web.widget.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.dralavo.ui.ReceiptCardAdapter;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.widget.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelectReceiptCardSortByMenuView extends LinearLayout {
    private Context context;
    private ConstraintHeightListView listView;
    private View selLayout;
    private ReceiptCardAdapter adapter;
    private DateListener dateListener;
    /**
     * Cache of the last non-empty fetch; while null or empty, getDatas fetches again.
     */
    private ArrayList<ReceiptCardInfo> receiptCards;

    public SelectReceiptCardSortByMenuView(Context context) {
        super(context);
        init(context);
    }

    public SelectReceiptCardSortByMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Forwards the listener to the adapter, so it needs the adapter created in init, which every
     * constructor runs.
     */
    public void setListener(ReceiptCardAdapter.OnCardSelectedListener listener) {
        adapter.setSelectionListener(listener);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_selreceiptcardsortbymenu, this);

        listView = (ConstraintHeightListView) findViewById(R.id.list_view);
        selLayout = findViewById(R.id.selLayout);

        adapter = new ReceiptCardAdapter(getContext());
        listView.setAdapter(adapter);
    }

    public DateListener getDateListener() {
        return dateListener;
    }

    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
    }
    public void getDatas() {
        // A cached list is reused; an empty result was never cached, so it triggers a new fetch on
        // the next call.
        if (receiptCards == null || receiptCards.size() == 0) {
            new FetchReceiptCardsTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            if(adapter.getSelectedCard()!=null){
                // Unchecks the last pick so the reopened menu starts with no card checked.
                adapter.getSelectedCard().setChecked(false);
            }
            // Posted so the scroll runs after the list view has finished its current layout pass.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }
    private class FetchReceiptCardsTask extends LoadingTask<Void, BaseEntry<ArrayList<ReceiptCardInfo>>> {
        public FetchReceiptCardsTask(Context context, int loadingMsgId, int errorMsgId) {
            super(context, loadingMsgId, errorMsgId, false);
        }

        @Override
        public BaseEntry<ArrayList<ReceiptCardInfo>> doInBackground(Void... params) {
            BaseEntry<ArrayList<ReceiptCardInfo>> returnEntry = null;

            ReceiptCardApi receiptCardApi = new com.evrinor.web.api.impl.ReceiptCardApi();

            try {
                // The shop id of the logged-in user is turned into a string for the request.
                returnEntry = receiptCardApi.fetchReceiptCards(WebApplication.getInstance().getUserInfo().getShopId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return returnEntry;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ReceiptCardInfo>> result) {
            if (result.getStatus().equals("1")) {

                // The listener hears of every successful fetch, even an empty one, before the list
                // is cached and given to the adapter.
                if (dateListener != null) {
                    dateListener.onSelected(result.getData());
                }

                if (result.getData().size() > 0) {
                    receiptCards = result.getData();
                    adapter.setItems(result.getData());

                }
            } else {
                // On a failed status the listener is told to clear, then the server message is
                // shown.
                if (dateListener != null) {
                    dateListener.onCleared();
                }

                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
    /**
     * Callbacks for the outcome of a fetch: onSelected with the fetched list, onCleared when the
     * server reports failure.
     */
    public interface DateListener {
        public void onSelected(ArrayList<ReceiptCardInfo> items);
        public void onCleared();
    }
}

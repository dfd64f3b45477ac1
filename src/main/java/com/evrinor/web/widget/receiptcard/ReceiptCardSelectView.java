/*
 * Lets the user pick a receipt card for the current shop from a bottom picker list. The static
 * show() only starts a ShopListTask that fetches the cards in the background; the view is built
 * and shown once that task succeeds. If the list is empty, a message dialog is shown instead, and
 * any other status shows a toast. While open, the view listens on EventBus and closes when any
 * ReceiptCardInfo event is posted or cancel is tapped.
 */
package com.evrinor.web.widget.receiptcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.ReceiptCardShopAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择收款卡视图控件
 */
public class ReceiptCardSelectView extends com.bigkoo.pickerview.view.BasePickerView {

    private ListView listView;
    private Button cancelButton;
    private ReceiptCardShopAdapter receiptCardAdapter;
    /**
     * Kept from the constructor. It is separate from the base view's own context.
     */
    private Context context;

    /**
     * accounts is handed to the adapter as given. The caller in this file never passes an empty
     * list.
     */
    public ReceiptCardSelectView(final Context context, ArrayList<ReceiptCardInfo> accounts) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.selreceiptshopview, contentContainer);
        listView = (ListView) findViewById(R.id.listView);
        cancelButton = (Button) findViewById(R.id.cancelBtn);

        // The adapter is filled before being attached to the list.
        receiptCardAdapter = new ReceiptCardShopAdapter(context);
        receiptCardAdapter.setItems(accounts);
        listView.setAdapter(receiptCardAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Registered here and unregistered in dismiss(), so every dismissal path (cancel, selection)
        // releases the subscription.
        EventBus.getDefault().register(this);
    }

    /**
     * 选择账号后隐藏该视图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelReceiptCardInfo(ReceiptCardInfo account) {
        // Any ReceiptCardInfo posted on the default bus closes the view, whichever code posted it.
        dismiss();
    }

    /**
     * Overridden so the EventBus unregister always follows dismissal; callers must go through dismiss()
     * to avoid leaking the subscription.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters after the base dismissal, on every path that goes through this method.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示选择收款卡视图
     */
    public static void show(final Context context) {
        // Returns immediately. No view exists until the background fetch succeeds.
        new ShopListTask(context, R.string.load_default_msg,
            R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool());

    }

    /**
     * 获取门店信息
     */
    private static class ShopListTask extends LoadingTask<Void, BaseEntry<ArrayList<ReceiptCardInfo>>> {

        /**
         * Static, so it holds no reference to a view; it creates the view itself on success.
         */
        public ShopListTask(Context context, int loadingMessage, int loadingFailed, boolean enableCancel) {
            super(context, loadingMessage, loadingFailed, enableCancel);
        }

        @Override
        public BaseEntry<ArrayList<ReceiptCardInfo>> doInBackground(Void... params) {
            ReceiptCardApi shopApi = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                // The numeric shop id is turned into a String by concatenation; any exception is
                // printed and gives a null result.
                return shopApi.fetchReceiptCards(WebApplication.getInstance().getUserInfo().getShopId()+"");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<ReceiptCardInfo>> result) {
            // Only status "1" opens the picker. A null or empty data list shows a dialog instead,
            // and any other status shows the server message as a short toast.
            if(result.getStatus().equals("1")) {
                if (result.getData() == null || result.getData().size() == 0) {
                    MessageUtil.showMessageDialog(context, "暂无门店，请先创建门店");
                    return;
                }
                ReceiptCardSelectView view = new ReceiptCardSelectView(context, result.getData());
                view.show();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

/*
 * Shows a bottom menu for one store product, built on the picker library's base view, and closes
 * the menu before acting on a tap. Editing opens the product editor, and the shelf entry flips the
 * product's status on the server through a loading task. Sharing opens the product's share popup.
 * Delete only asks for confirmation and leaves the deletion to the listener.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.AddProductActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

/**
 * The menu of one product of the small store, from the bottom: edit, put on or off the shelf,
 * share, delete (asked first with the given message).
 */
public class ProductActionDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Activity activity;
    private ProductInfo productInfo;
    private String deleteMessage;
    private ProductActionListener listener;

    public interface ProductActionListener {
        /** Delete was confirmed. */
        void onDelete(ProductInfo item);

        /** The product changed here (put on or off the shelf). */
        void onChanged(ProductInfo item);
    }

    public ProductActionDialog(Activity activity, ProductInfo productInfo, String deleteMessage) {
        super(activity);
        this.activity = activity;
        this.productInfo = productInfo;
        this.deleteMessage = deleteMessage;
        // After inflating, the shelf label is chosen from the current status. Status "1" counts as
        // on the shelf and offers 下架; any other status offers 上架.
        LayoutInflater.from(activity).inflate(R.layout.dialog_product_action, contentContainer);
        ((TextView) findViewById(R.id.shelfView)).setText("1".equals(productInfo.getStatus()) ? "下架" : "上架");
        findViewById(R.id.editView).setOnClickListener(this);
        findViewById(R.id.shelfView).setOnClickListener(this);
        findViewById(R.id.shareView).setOnClickListener(this);
        findViewById(R.id.deleteView).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    public void setProductActionListener(ProductActionListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.editView) {
            AddProductActivity.start(activity, productInfo);
        } else if (view.getId() == R.id.shelfView) {
            // Sends the status to switch to: "1" becomes "-1", and anything else becomes "1".
            new ShelfTask(activity).executeOnExecutor(Executors.newCachedThreadPool(), "1".equals(productInfo.getStatus()) ? "-1" : "1");
        } else if (view.getId() == R.id.shareView) {
            // ProductDeleter.show opens the share popup for this product; nothing is deleted here.
            new ProductDeleter(activity, productInfo).show();
        } else if (view.getId() == R.id.deleteView) {
            final MessageDialog confirm = new MessageDialog(activity);
            confirm.setButtons("提示", deleteMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                    // The delete call itself is left to the listener; the cancel button only
                    // closes the confirmation.
                    if (listener != null) listener.onDelete(productInfo);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                }
            });
            confirm.show();
        }
    }

    private class ShelfTask extends LoadingTask<String, BaseEntry> {

        public ShelfTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            ApiService api = new ApiServiceImpl();
            try {
                // params[0] is the target status passed to executeOnExecutor. Exceptions are
                // printed and turn into a null result.
                return api.updateProductStatus(productInfo.getProGuid(), params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // The server's message is shown whatever the status. The listener hears only on "1",
            // and it gets the same productInfo object, whose status field is not changed here.
            MessageUtil.showShortToast(activity, result.getMsg());
            if (result.getStatus().equals("1") && listener != null) listener.onChanged(productInfo);
        }
    }
}

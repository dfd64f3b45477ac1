/*
 * Wraps one product for two actions. Deleting runs a loading task off the main thread, and showing
 * opens a link share popup limited to WeChat friends and Moments. The reload after a delete
 * depends on the activity rebuilding its screens.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

/**
 * One product of the small store: delete() deletes it (/Product/Delete) and shows the screen
 * again from the server; show() offers its link for sharing.
 */
public class ProductDeleter {
    private Activity activity;
    private ProductInfo productInfo;

    public ProductDeleter(Activity activity, ProductInfo productInfo) {
        this.activity = activity;
        this.productInfo = productInfo;
    }

    public void delete() {
        new DeleteTask(activity).executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void show() {
        // A null content is replaced by an empty string before it reaches the share popup.
        new ShareDialog4(activity, productInfo.getProName(), productInfo.getContent() == null ? "" : productInfo.getContent(),
                productInfo.getProductUrl()).showDialog();
    }

    private class DeleteTask extends LoadingTask<Void, BaseEntry> {

        public DeleteTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            ApiService api = new ApiServiceImpl();
            try {
                // Exceptions are printed, and the task returns null instead of a response.
                return api.deleteProduct(productInfo.getProGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // The server's message is shown for every status; only "1" triggers the reload below.
            MessageUtil.showShortToast(activity, result.getMsg());
            if (result.getStatus().equals("1")) {
                // the list screens load their products when they start
                activity.recreate();
            }
        }
    }
}

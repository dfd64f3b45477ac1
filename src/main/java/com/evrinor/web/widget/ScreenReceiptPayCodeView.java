/*
 * A scrollable payment-order poster showing the order number, amount, shop, payer name, a note and
 * a server-provided QR code, which can be saved as a JPEG. setOrderInfo maps a Receipt onto
 * setParam. setParam fills the text, shrinks the amount's decimals, and starts ReceiptQrLoadTask.
 * That task asks PriceProductApi for an image URL, downloads it with Picasso, shows it and
 * notifies onListener. The fetched bitmap is kept in the task's qrBitmap field between the
 * background step and onResult. saveScreenshot captures the content synchronously and writes it in
 * ReceiptSaveTask.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.ImageSaveUtil;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.util.MessageUtil;

import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 功能描述:收款订单二维码海报 <br/>
 */
public class ScreenReceiptPayCodeView extends ScrollView {

    public interface OnReceiptBitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    OnReceiptBitmapListener onListener;

    public OnReceiptBitmapListener getOnListener() {
        return onListener;
    }

    public void setOnListener(OnReceiptBitmapListener onListener) {
        this.onListener = onListener;
    }

    ImageView qrCodeView;

    TextView orderNoView;
    TextView shopNameView;
    TextView orderMoneyView;
    TextView friendNameView;
    TextView contentView;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenReceiptPayCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public ScreenReceiptPayCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ScreenReceiptPayCodeView(Context context) {
        super(context);
        initViews(null);
    }

    public void setOrderInfo(Receipt orderInfo) {
        // getOrderId fills the displayed order number, and getOrderGuid becomes the id sent to the
        // QR request. The shop name comes from the logged-in user in WebApplication, while the
        // friend name comes from the payer's shop name.
        setParam(orderInfo.getOrderinfo().getOrderId(), orderInfo.getOrderinfo().getAmount(), orderInfo.getOrderinfo().getOrderGuid(), WebApplication.getInstance().getUserInfo().getShopName(), orderInfo.getPayFriendInfo().getShopName(), orderInfo.getContent());
    }

    public void setParam(String OrderNo, float money, String orderId, String shopName, String orderName, String content) {
        orderNoView.setText(OrderNo);
        // The amount always gets two decimals, for example 12.5 becomes "12.50". The span below
        // depends on this.
        orderMoneyView.setText(String.format("%.2f", money));
        friendNameView.setText(orderName);
        // A null or empty note leaves contentView with whatever text the layout gave it.
        if (content != null && !content.equals("")) {
            contentView.setText(content);
        }

        // Set after the other fields but before the span. Only orderMoneyView's text is used for
        // the span.
        shopNameView.setText(shopName);

        // 金额最后两位小数使用较小字号
        WebApplication.getInstance().setTextSizeSpan(orderMoneyView,
                orderMoneyView.getText().toString().length() - 2,
                orderMoneyView.getText().toString().length(),
                DensityUtil.dip2px(12.0F), false);


        // The two string resources are the loading-dialog message and the failure message. Only
        // the order id is passed to the task.
        new ReceiptQrLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{orderId});

    }

    private class ReceiptQrLoadTask extends LoadingTask {

        private Bitmap qrBitmap;

        @Override
        public Object doInBackground(Object[] params) {
            return requestQrCode((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onResult((BaseEntry<String>) result);
        }

        public ReceiptQrLoadTask(Context context, int dialogMsg, int errMsg) {
            super(context, dialogMsg, errMsg, false);
        }

        /**
         * The result counts as a success only when its status is "1", and only then is the image
         * URL in its data downloaded. Picasso's get() is a blocking load, so this must stay in the
         * background step. Any exception, including one from the download after a good status, is
         * printed and turns the result into null.
         */
        public BaseEntry<String> requestQrCode(String... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                BaseEntry<String> result = api.getMPCode("2", "" + params[0], "");

                if (result.getStatus().equals("1")) {

                    qrBitmap = Picasso.get().load(result.getData()).get();
                }
                return result;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onResult(BaseEntry<String> result) {
            // qrBitmap was set in requestQrCode under the same status check, so on success it is
            // the downloaded image.
            if (result.getStatus().equals("1")) {
                qrCodeView.setImageBitmap(qrBitmap);

                if (onListener != null) {
                    onListener.onBitmapReady(qrBitmap);
                }
            }
        }
    }


    public void saveScreenshot() {
        // The bitmap is taken at call time, on the calling thread. Only the file write is
        // deferred.
        new ReceiptSaveTask().execute(new Bitmap[]{getScreenShotBitmap()});
    }

    private class ReceiptSaveTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // The file gets a random UUID name with a .jpg extension, and the save counts as
            // successful when a non-null path comes back.
            return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]) != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                MessageUtil.showShortToast(getContext(), "保存成功");
            }
        }
    }

    /**
     * Same capture as the other posters: view width times the summed child heights. It needs a
     * laid-out view, because createBitmap throws on a zero size.
     */
    public Bitmap getScreenShotBitmap() {
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < getChildCount(); i++) {
            h += getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(getWidth(), h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private void initViews(final AttributeSet attrs) {
        inflate(getContext(), R.layout.activity_receipt_paycode, this);

        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);

        orderNoView = (TextView) findViewById(R.id.orderNoView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        orderMoneyView = (TextView) findViewById(R.id.orderMoneyView);
        friendNameView = (TextView) findViewById(R.id.friendNameView);
        contentView = (TextView) findViewById(R.id.contentView);

        // DensityUtil is initialised here, during construction, ahead of the dip2px call in
        // setParam.
        DensityUtil.init(getContext());
    }
}

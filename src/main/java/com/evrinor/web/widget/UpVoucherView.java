/*
 * Compound view for attaching payment vouchers to an offline-payment order. It combines an image
 * grid of up to three images with a list of reference vouchers loaded from the server. Selecting
 * or deselecting a reference image adds or removes a grid entry with the same server URL, and
 * deleting a grid image clears the matching reference selection. setInfo loads the references, the
 * getters join the chosen URLs into comma-separated strings, and submitVouchers sends the grid
 * URLs for the order id it is given.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ui.adapter.UpImageAdapter;
import cn.com.ui.adapter.VoucherAdapter;
import cn.com.ui.adapter.VoucherAdapter2;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.OfflinePayApi;
import com.evrinor.web.api.impl.OfflinePayApiImpl;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import com.evrinor.web.model.ResponseModel.offlinepay.VoucherImageInfo;
import com.evrinor.web.model.event.RefreshVouncherEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 描述：线下支付上传凭证
 */
public class UpVoucherView extends LinearLayout{
    private static final String TAG = UpVoucherView.class.getSimpleName();
    private Context context;
    UpImageRecyclerView imageRecycler;
    NoScrollListview listView;
    VoucherAdapter referenceAdapter;
    View voucherLayout;

    /**
     * Holds the last list passed to setDatas. It is null until then, and initView configures the
     * grid with that null.
     */
    private ArrayList<UpImage> images = null;

    /**
     * Read by the background load task, so setInfo assigns it before starting the task.
     */
    String infoId;
    /**
     * Set by submitVouchers and read by the submit task on its background thread.
     */
    String orderId = null;

    public UpVoucherView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public UpVoucherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    /**
     * 设置参考凭证数据
     */
    public void setInfo(String infoId) {
        this.infoId = infoId;
        // Runs a non-cancelable load on a new cached thread pool. Each call starts another
        // request.
        new LoadVoucherTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, false)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    public void setDatas(ArrayList<UpImage> images) {
        this.images = images;
        setupImageRecycler(images);
    }

    /**
     * Called from initView and again by setDatas, each time reapplying the same settings:
     * read-only items, at most three images in three columns, and the add button enabled with the
     * weidel drawable.
     */
    private void setupImageRecycler(ArrayList<UpImage> images){
        imageRecycler
                .setEditable(false)
                .setMaxImageCount(3)
                .setColumnCount(3)
                .setAddButtonEnabledAt(true, R.drawable.weidel)
                .setImages(images)
                .setItemListener(new UpImageAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(UpImage item, int position) {
                        // stop at the first reference image that matches the deleted one
                        outer:
                        for (OrderVoucherInfo o: referenceAdapter.getItems()) {
                            for (VoucherImageInfo u: o.getImages()) {
                                // Matches on server URL, so grid images without one never match a
                                // reference.
                                if (item.getServerUrl() != null && item.getServerUrl().equals(u.getUrl())) {
                                    Log.i(TAG, "onDeleted equals:"+u.getUrl());
                                    u.setSelected(false);
                                    // Refreshes the list so the cleared selection shows.
                                    referenceAdapter.notifyDataSetChanged();
                                    break outer;
                                }
                            }
                        }
                    }
                });
    }

    private void initView(AttributeSet attrs){

        LayoutInflater.from(getContext()).inflate(R.layout.widget_upvoucher, this);
        voucherLayout = findViewById(R.id.lineVouncherLayout);
        imageRecycler = (UpImageRecyclerView)findViewById(R.id.upImageView);
        listView = (NoScrollListview) findViewById(R.id.listView);
        setupImageRecycler(images);

        referenceAdapter = new VoucherAdapter(context);
        referenceAdapter.setTimeOnly(true);
        referenceAdapter.setCallback(new VoucherAdapter2.OnItemSelectListener() {
            @Override
            public void onItemSelected(VoucherImageInfo voucherImageInfo) {
                UpImage tempImage = null;
                // Finds the grid image carrying this reference's URL. If several match, the last
                // one wins.
                for (UpImage u: imageRecycler.getImages()) {
                    if (u.getServerUrl() != null && u.getServerUrl().equals(voucherImageInfo.getUrl())) {
                        tempImage = u;
                    }
                }
                if (!voucherImageInfo.getSelected()) {
                    // On deselect, the matching grid image is removed; when none matched, null is
                    // passed to remove. setImages is called again so the grid redraws.
                    imageRecycler.getImages().remove(tempImage);
                    imageRecycler.setImages((ArrayList<UpImage>)imageRecycler.getImages());
                } else {
                    // A full grid, where size equals the maximum (3 as configured), rejects the
                    // selection. The selection is undone, the list is refreshed and a message
                    // dialog is shown. For example, with three images already present, a fourth
                    // selection is reverted.
                    if (imageRecycler.getImages().size() == imageRecycler.getMaxImageCount()) {
                        voucherImageInfo.setSelected(false);
                        referenceAdapter.notifyDataSetChanged();
                        MessageUtil.showMessageDialog(getContext(), "商品数量已经达到上限");
                    } else if (tempImage == null) {
                        UpImage image = new UpImage();
                        image.setProgress(100);
                        image.setServerUrl(voucherImageInfo.getUrl());
                        imageRecycler.getImages().add(image);
                        imageRecycler.setImages((ArrayList<UpImage>)imageRecycler.getImages());
                    }
                }
            }
        });
        listView.setAdapter(referenceAdapter);
    }

    private class LoadVoucherTask extends LoadingTask<Void, BaseEntry<ArrayList<OrderVoucherInfo>>> {

        public LoadVoucherTask(Context context, int loadingMessageId, int errorMessageId, boolean cancelable) {
            super(context, loadingMessageId, errorMessageId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<OrderVoucherInfo>> doInBackground(Void... params) {
            return requestVouchers(params);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<OrderVoucherInfo>> baseEntry) {
            handleVouchers(baseEntry);
        }

        private BaseEntry<ArrayList<OrderVoucherInfo>> requestVouchers(Void[] params) {
            OfflinePayApi offlinePayApi = new OfflinePayApiImpl();
            try {
                return offlinePayApi.getUserVouchers(infoId);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void handleVouchers(BaseEntry<ArrayList<OrderVoucherInfo>> baseEntry) {
            // Status "1" means success. The reference section becomes visible only when at least
            // one voucher came back, but the adapter gets the list either way. Errors appear as a
            // short toast.
            if (baseEntry.getStatus().equals("1")) {
                if (baseEntry.getData().size() > 0) voucherLayout.setVisibility(VISIBLE);
                referenceAdapter.setItems(baseEntry.getData());
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * 设置上传图片的url列表
     */
    public void setImageUrls(ArrayList<String> urls) {
        imageRecycler.setImageUrls(urls);
    }


    /**
     * 是否都上传完成
     */
    public boolean isAllUploaded() {
        return imageRecycler.isUploadFinished();
    }

    /**
     * 获取requestCode
     */
    public int getActivityResultRequstCode() {
        return imageRecycler.getActivityResultRequstCode();
    }

    /**
     * 获取拼接url
     */
    public String getAllUrls(){
        // Grid URLs come first, then selected reference URLs, joined by a comma only when both are
        // non-empty. For example, "a,b" and "c" give "a,b,c", "" and "c" give "c", and "a" and ""
        // give "a".
        String us = getUrls();
        String rfs = getReferenceUrls();
        if (!rfs.equals("")) {
            if (!us.equals("")) rfs = us + "," + rfs;
        } else {
            rfs = us;
        }
        return rfs;
    }
    /**
     * 获取拼接url
     */
    public String getUrls(){
        String urls = "";
        // Every image with a server URL is collected; images without one are skipped.
        if (imageRecycler.getImages().size() > 0){
            for (UpImage item : imageRecycler.getImages()) {
                // Each kept URL is prefixed with a comma, building e.g. ",u1,u2". The leading
                // comma is cut after the loop.
                urls += item.getServerUrl() != null ? ","+item.getServerUrl() : "";
            }
        }
        if (!urls.equals("")){
            urls = urls.substring(1);
        }
        return urls;
    }

    /**
     * 获取参考未上传的URL拼接
     */
    public String getReferenceUrls() {
        String urls = "";
        if (referenceAdapter.getItems() != null && referenceAdapter.getItems().size() > 0) {
            for (OrderVoucherInfo o: referenceAdapter.getItems()) {
                for (VoucherImageInfo u: o.getImages()) {
                    // Only selected reference images count. It uses the same leading-comma scheme
                    // as getUrls, trimmed once the loops end.
                    urls += u.getSelected() ? ","+u.getUrl() : "";
                }
            }
            if (!urls.equals("")){
                urls = urls.substring(1);
            }
        }
        return urls;
    }

    public void submitVouchers(String id) {
        orderId = id;
        // Nothing is sent when getUrls is empty. The task receives an empty first parameter and
        // the grid URLs as the second.
        if (!getUrls().equals(""))
        new SubmitVoucherTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true)
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{"", getUrls()});
    }

    private class SubmitVoucherTask extends LoadingTask<String, BaseEntry> {

        public SubmitVoucherTask(Context context, int loadingMessageId, int errorMessageId, boolean cancelable) {
            super(context, loadingMessageId, errorMessageId, cancelable);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            return requestSubmit(params);
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            handleSubmitResult(baseEntry);
        }

        private BaseEntry requestSubmit(String[] params) {
            new OrderApiImpl2();
            try {
                // Saves the voucher for orderId with params[0] (empty from submitVouchers) and
                // params[1], the comma-separated URLs. A thrown exception is logged and yields
                // null.
                return  new OfflinePayApiImpl().saveVoucher(orderId, params[0], params[1]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void handleSubmitResult(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                // On success inside an Activity, it posts a RefreshVouncherEvent to subscribers
                // and closes the host Activity. In any other context, success has no visible
                // effect.
                if (UpVoucherView.this.context instanceof Activity) {
                    EventBus.getDefault().post(new RefreshVouncherEvent());
                    ((Activity)UpVoucherView.this.context).finish();
                }
            } else {
                MessageUtil.showMessageDialog(context, baseEntry.getMsg());
            }
        }
    }
}

/*
 * Shows a shop's latest update time and its notice text in one inflated layout. Callers hand over
 * a SubscribeShopInfo through loadShopInfo, which stores it and starts two independent background
 * tasks: one fetches the update time by shop id, the other fetches the notice by the shop's SId.
 * Each task runs its network call in doInBackground and writes its own TextView in onSuccess, so
 * the two results may arrive in either order. A response with status "1" updates the view; any
 * other status shows the server message as a short toast.
 */
package com.evrinor.web.widget.priceshare;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.NoticeApi;
import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.api.impl.NoticeApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;

import java.util.concurrent.Executors;

/**
 * Description:客户端公告、最新更新时间
 */
public class NoticeTimeView extends LinearLayout {
    private TextView updateTimeView;
    private TextView noticeView;
    /**
     * Set by loadShopInfo and read by both tasks when their background work runs, not when they
     * are started.
     */
    private SubscribeShopInfo shopInfo;
    Context context;

    public NoticeTimeView(Context context) {
        super(context);
        initView(context);
    }

    public NoticeTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoticeTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void loadShopInfo(SubscribeShopInfo shopInfo) {
        // A null shopInfo is ignored, leaving the previous values and views untouched.
        if (shopInfo != null) {
            this.shopInfo = shopInfo;
            // Each task gets its own new cached thread pool, so the two requests run in parallel
            // rather than queueing behind each other.
            new UpdateTimeLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            new NoticeLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }


    /**
     * 初始化布局和控件
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;

        // Inflates with this view as the parent, so the two TextViews below are found among its
        // own children.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_priceshare_notice_withtime, this);
        updateTimeView = (TextView) findViewById(R.id.latesUpdateTimeView);
        noticeView = (TextView) findViewById(R.id.noticeView);
    }

    /**
     * 获取最新更新时间
     */
    private class UpdateTimeLoadTask extends LoadingTask<Void, BaseEntry<String>> {

        public UpdateTimeLoadTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        /**
         * Returns null when the API call throws, after printing the stack trace; no separate error
         * value reaches the caller.
         */
        public BaseEntry<String> fetchUpdateTime(Void... params) {
            PriceShareApi productInfoApi = new CategoryApiImpl();
            try {
                return productInfoApi.getLatestUpdateTime(shopInfo.getShopId());
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showUpdateTime(BaseEntry<String> model) {
            if (model.getStatus().equals("1")) {
                // The raw data string goes through DateUtil.formatRelativeTime with the pattern
                // "MM-dd HH:mm" and is shown after the "更新: " label.
                updateTimeView.setText(String.format("更新: %s", DateUtil.formatRelativeTime(model.getData(), "MM-dd HH:mm")));

            } else {
                MessageUtil.showShortToast(context, model.getMsg());
            }
        }

        @Override
        public BaseEntry<String> doInBackground(Void[] params) {
            return fetchUpdateTime(params);
        }

        @Override
        public void onSuccess(BaseEntry<String> baseModel) {
            showUpdateTime(baseModel);
        }
    }

    /**
     * 获取公告
     */
    private class NoticeLoadTask extends LoadingTask<Void, BaseEntry<NoticeInfo>> {

        public NoticeLoadTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId, false);
        }

        /**
         * Queries by shopInfo.getSId(), while the update-time task uses getShopId(); any exception
         * is printed and yields null.
         */
        public BaseEntry<NoticeInfo> fetchNotice(Void... params) {
            NoticeApi noticeApi = new NoticeApiImpl();
            try {
                return noticeApi.getNotice(shopInfo.getSId());
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showNotice(BaseEntry<NoticeInfo> model) {
            if (model.getStatus().equals("1")) {
                // A missing data object or empty content leaves whatever text the notice view
                // already had.
                if (model.getData() != null && !TextUtils.isEmpty(model.getData().getContent())) {
                    noticeView.setText(model.getData().getContent());
                }
            } else {
                MessageUtil.showShortToast(context, model.getMsg());
            }
        }

        @Override
        public BaseEntry<NoticeInfo> doInBackground(Void[] params) {
            return fetchNotice(params);
        }

        @Override
        public void onSuccess(BaseEntry<NoticeInfo> baseModel) {
            showNotice(baseModel);
        }
    }
}

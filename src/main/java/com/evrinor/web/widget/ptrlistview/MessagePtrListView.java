/*
 * Shows a paged, pull-to-refresh list of push messages of one type, with an optional
 * customer-service entry that carries an unread-count badge. initView inflates a header row and
 * finds a service row and two badges. After a one-second delay it asks the customer-service SDK
 * for unread messages and shows the count on both badges. Clicking either entry clears both badges
 * and opens the help service. setupWithType must be called before anything loads, because
 * bindAdapter is empty; it stores the type, adds either the header or hides the service row,
 * attaches the adapter and fetches the first page through MessageLoadTask.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.ui.adapter.MessageListAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PushApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class MessagePtrListView extends CustomeBasePtrListView<MessageInfo> {
    public MessagePtrListView(Context context) {
        super(context);
    }

    public MessagePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagePtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MessagePtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<MessageInfo> getAdapter() {
        return new MessageListAdapter(getContext());
    }

    @Override
    protected int getLayoutId() {
        // initView looks up service2Layout and redDot2View in this view, so the layout must
        // contain both.
        return R.layout.custom_message_ptrlistview;
    }

    /**
     * Inflated in initView and added to the list only by setupWithType when isService is true.
     */
    private View headerView;
    private View serviceLayout;
    /**
     * Badge inside the header row.
     */
    private TextView badgeView;
    /**
     * Badge inside the in-layout service row. It is kept in step with badgeView.
     */
    private TextView badgeView2;


    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);


        // Inflated with listView as parent but not attached, so setupWithType can add it later as
        // a list header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.listheader_service, listView, false);

        serviceLayout = findViewById(R.id.service2Layout);
        badgeView2 = (TextView) findViewById(R.id.redDot2View);
        badgeView = (TextView) headerView.findViewById(R.id.redDotView);


        // 延迟查询未读客服消息数并显示在角标上
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks the customer-service SDK for unread messages. A list of 3 shows "3" on both
                // badges, and an empty list hides both. onFailure leaves the badges as they are.
                com.meiqia.core.MQManager.getInstance(getContext()).getUnreadMessages(new OnGetMessageListCallback() {
                    @Override
                    public void onFailure(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<MQMessage> list) {
                        System.out.println("meiqia list size:" + list.size());

                        if (list.size() > 0) {
                            badgeView.setVisibility(VISIBLE);
                            badgeView.setText("" + list.size());
                            badgeView2.setVisibility(VISIBLE);
                            badgeView2.setText("" + list.size());
                        } else {
                            badgeView.setVisibility(GONE);
                            badgeView2.setVisibility(GONE);
                        }
                    }
                });
            }
        }, 1000);

        // Clears both badges before opening the help service, since the user is about to read the
        // messages.
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                badgeView.setVisibility(GONE);
                badgeView2.setVisibility(GONE);
                WebApplication.getInstance().openHelpService(getContext());
            }
        });

        // Same action as the header click, for the service row that is kept when the header is not
        // used.
        serviceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                badgeView.setVisibility(GONE);
                badgeView2.setVisibility(GONE);
                WebApplication.getInstance().openHelpService(getContext());
            }
        });
    }

    @Override
    public void bindAdapter() {
        //这里不绑定
    }

    /**
     * Stored by setupWithType and sent again on every pull-driven load.
     */
    private int messageType;

    /**
     * 加载不同消息的时候调用
     *
     * @param messageType 消息类型
     */
    public void setupWithType(int messageType, boolean isService) {
        // With isService true, the header row is added and the service row stays visible. With
        // false, the service row is hidden and no header is added.
        this.messageType = messageType;

        if (isService)
            listView.addHeaderView(headerView);
        else
            serviceLayout.setVisibility(GONE);
        // The header is added before setAdapter, which older ListView versions require.
        listView.setAdapter(adapter);
        loadPage(false, messageType);
    }

    @Override
    public Boolean getShowNoneRefresh() {
        return true;
    }

    @Override
    protected Boolean canPullDown() {
        return true;
    }

    @Override
    protected Boolean canPullUp() {
        return true;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean retain) {
        // The pageParams argument is not used here; the task reads the inherited pageParams field
        // and the stored messageType.
        loadPage(retain, messageType);
    }

    private void loadPage(boolean retain, int type) {
        // Each load makes a new task and a new cached thread pool. type arrives in doInBackground
        // as params[0].
        new MessageLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, retain).executeOnExecutor(Executors.newCachedThreadPool(), type);
    }

    private class MessageLoadTask extends LoadingTask<Integer, BaseEntry<ArrayList<MessageInfo>>> {
        public MessageLoadTask(Context context, int loadingMsg, int cancelMsg, boolean isSilence) {
            super(context, loadingMsg, cancelMsg, isSilence);
        }

        @Override
        public BaseEntry<ArrayList<MessageInfo>> doInBackground(Integer... params) {
            // Fully qualified because the interface imported here has the same simple name.
            PushApi api = new com.evrinor.web.api.impl.PushApi();
            BaseEntry<ArrayList<MessageInfo>> result = null;
            try {
                // Requests the current page of push messages for the type in params[0].
                result = api.fetchPushMessages(pageParams.getPageIndex(), pageParams.getPageSize(), params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                // Failures are printed and null is returned.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<MessageInfo>> result) {


            // Status "1" marks success. Otherwise the server message is toasted.
            if (result.getStatus().equals("1")) {


                // Page 1, or an empty adapter, goes through setDefaultDatas. Later pages are
                // appended and the adapter is told to redraw.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1)
                    setDefaultDatas(result.getData());
                else {
                    adapter.getItems().addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }

            } else
                MessageUtil.showShortToast(context, result.getMsg());
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<MessageInfo>> result) {
            // Both pull layouts are completed together when either one is refreshing.
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}

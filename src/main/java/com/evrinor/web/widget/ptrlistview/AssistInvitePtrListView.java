/*
 * Shows the assist-credit invite list, with a clickable header, two red-dot badges for the
 * new-invitee count and a link to a web page. setupHeaderAndLoad has to run after initView,
 * because it attaches headerView and the adapter and then starts the first load with a dialog.
 * Each load runs AssistInviteLoadTask on a background thread. The task fetches the new-invitee
 * count and then the page named by the shared pageParams field. onSuccess then updates both
 * badges, posts an AssistHelpWebEvent when the page has rows, and replaces or appends the
 * adapter's items.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ui.adapter.AssistAccountAdapter;
import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R.id;
import com.evrinor.web.R.layout;
import com.evrinor.web.R.string;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.assistcredential.AssistInviteeListActivity;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.model.event.AssistHelpWebEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 助力信用 - 邀请列表 - 下拉刷新+加载更多的列表
 * 
 */
public class AssistInvitePtrListView extends CustomeBasePtrListView<Account>
{
    /**
     * Inflated against listView without attaching, so it only appears once setupHeaderAndLoad adds
     * it as a list header.
     */
    private View headerView;
    private View gotoWebView;

    private View btnView;
    private View service2Layout;

    /**
     * Both badges show the same count: redDotView sits inside headerView, and redDot2View sits in
     * this view's own layout.
     */
    private TextView redDotView;
    private TextView redDot2View;

    /**
     * The same name opens the web page from gotoWebView and is carried by the AssistHelpWebEvent
     * posted in onSuccess.
     */
    private String urlName = "HelpRZ";

    // 是否允许上滑加载下一页
    protected boolean loadMoreEnabled = true;

    public AssistInvitePtrListView(Context context)
    {
        super(context);
    }

    public AssistInvitePtrListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AssistInvitePtrListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AssistInvitePtrListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListBaseAdapter<Account> getAdapter()
    {
        return new AssistAccountAdapter(getContext());
    }

    @Override
    protected int getLayoutId()
    {
        return layout.custom_assistinvite_ptrlistview;
    }

    @Override
    protected void initView(AttributeSet attrs)
    {
        super.initView(attrs);

        headerView = LayoutInflater.from(getContext()).inflate(layout.listheader_assistinvite, listView, false);

        btnView = findViewById(id.btnView);
        gotoWebView = findViewById(id.gotoWebView);
        service2Layout = findViewById(id.service2Layout);

        redDot2View = (TextView)findViewById(id.redDot2View);
        // Looked up on headerView rather than on this view, because the header is not in this
        // view's hierarchy when initView runs.
        redDotView = (TextView)headerView.findViewById(id.redDotView);

        gotoWebView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WebApplication.getInstance().openWebPage(getContext(), "", urlName);
            }
        });

        // Tapping the header or service2Layout opens the same invitee list screen.
        headerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openInviteeList();
            }
        });

        service2Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openInviteeList();
            }
        });

    }

    private void openInviteeList()
    {
        AssistInviteeListActivity.start(getContext());
    }

    /**
     * Goes back to page 1 and reloads without a dialog; loadData ignores the params it is given,
     * so the reset must happen on the field first.
     */
    public void initPageParams()
    {
        this.pageParams.setPageIndex(1);
        loadData(this.pageParams, false);
    }

    /**
     * Left empty; this view sets its adapter in setupHeaderAndLoad, after the header is added.
     */
    @Override
    public void bindAdapter()
    {

    }

    public void setupHeaderAndLoad()
    {
        // The header is added before setAdapter, which older ListView releases require for header
        // views.
        this.listView.setDividerHeight(0);

        //设置页码为1
        this.pageParams.setPageIndex(1);
        this.listView.addHeaderView(headerView);
        this.listView.setAdapter(adapter);

        //加载数据
        this.loadInviteData(true);
    }

    /**
     * Needs initView to have run first, otherwise btnView is still null.
     */
    public void setBtnViewClickListner(OnClickListener onClickListener)
    {
        this.btnView.setOnClickListener(onClickListener);
    }

    @Override
    protected Boolean canPullDown()
    {
        return false;
    }

    @Override
    protected Boolean canPullUp()
    {
        // Reads loadMoreEnabled, which starts true and is not changed anywhere in this class.
        return loadMoreEnabled;
    }

    @Override
    protected void loadData(ListPageParams pageParams, boolean showSubmitDialog)
    {

        // The pageParams argument is unused; the task reads the pageParams field when it runs.
        this.loadInviteData(showSubmitDialog);
    }

    /**
     * 加载下一页
     */
    private void loadInviteData(boolean showSubmitDialog)
    {
        AssistInviteLoadTask task = new AssistInviteLoadTask(this.getContext(),
            string.load_default_msg,
            string.load_default_failed_msg,
            showSubmitDialog);

        // Each load creates a new cached thread pool to run the task.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 加载邀请列表的任务
     */
    private class AssistInviteLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<Account>>> {
        /**
         * Stays 0 when the count call returns a status other than "1", which hides both badges in
         * onSuccess.
         */
        int inviteCount = 0;

        public AssistInviteLoadTask(Context context, int loadRes, int errorRes, boolean showDialog)
        {
            super(context, loadRes, errorRes, showDialog);
        }

        @Override
        public BaseEntry<ArrayList<Account>> doInBackground(Void... params)
        {
            BaseEntry<ArrayList<Account>> results = null;

            AssistInCredentialApi aiApi = new AssistInCredentialApiImpl();

            try
            {
                //获取新增邀请数量
                BaseEntry<Integer> counts = aiApi.getNewInviteeCount();

                if (counts.getStatus().equals("1"))
                {
                    inviteCount = counts.getData();
                }

                // Page index and size are read on the background thread at run time, so a change
                // to pageParams made before this point affects which page is fetched.
                results = aiApi.getInviteList(pageParams.getPageIndex(), pageParams.getPageSize());
            }
            catch (ExError e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<Account>> results)
        {
            // Only status "1" updates the list and badges; any other status shows the server's
            // message as a short toast.
            if (results.getStatus().equals("1"))
            {
                //显示邀请数量

                if(inviteCount > 0)
                {
                    redDot2View.setVisibility(VISIBLE);
                    redDotView.setVisibility(VISIBLE);
                    redDotView.setText("" + inviteCount);
                    redDot2View.setText("" + inviteCount);
                }
                else {
                    redDot2View.setVisibility(GONE);
                    redDotView.setVisibility(GONE);
                }

                if(results.getData().size() > 0)
                {
                    AssistHelpWebEvent event = new AssistHelpWebEvent();
                    event.setUrlName(urlName);

                    EventBus.getDefault().post(event);
                }

                // On page 1, or when the adapter has no items yet, the list is replaced; on page 2
                // with 10 items already shown, the new rows are appended after them.
                if (adapter.getItems() == null || adapter.getItems().size() == 0 || pageParams.getPageIndex() == 1)
                {
                    //新加载的数据
                    setDefaultDatas(results.getData());
                }
                else
                {
                    adapter.getItems().addAll(results.getData());

                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                MessageUtil.showShortToast(this.context, results.getMsg());
            }
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<Account>> result)
        {
            //停止刷新或加载
            if (ptrLayout.isRefreshing() || noneRefreshPtrLayout.isRefreshing())
            {
                ptrLayout.refreshComplete();
                noneRefreshPtrLayout.refreshComplete();
            }

            super.onPostExecute(result);
        }
    }

}

/*
 * Lists friend request logs with pull-to-refresh and load-more paging. The static start method
 * fetches page 1 through OpenLogsTask and opens the activity only on success, passing the list in
 * "tag_data". onCreate shows that list without a new request. From then on the shared parameter
 * object holds the current page: refresh and resume reset it to 1, load-more increments it, and
 * PageLoadTask replaces or appends the adapter's items, stepping the page back when the server
 * reports failure.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.FriendLogAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.RequestParameter.GetFriendLogParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.util.MessageUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class Activity_FriendLogs extends BaseActivity {

    private ListView listView;
    private FriendLogAdapter adapter;
    private ViewFlipper viewFlipper;

    /**
     * Lets onResume tell the resume that follows onCreate apart from later returns to the screen.
     */
    private Boolean firstResume = true;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Paging state shared by every load. PageLoadTask reads pageIndex after the request to decide
     * between replacing and appending.
     */
    private GetFriendLogParameter parameter;

    ArrayList<FriendLogInfo> logs;

    /**
     * Fetches before opening so the screen starts with data. The page size of 20 matches the one
     * set in onCreate.
     */
    public static void start(Context context) {
        GetFriendLogParameter parameter = new GetFriendLogParameter();
        parameter.setPageIndex(1);
        parameter.setPageSize(20);

        new OpenLogsTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool(), parameter);
    }

    /**
     * The first resume is skipped because onCreate already shows the page passed in the intent;
     * later resumes reset to page 1 and reload, replacing the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.firstResume == false) {
            this.parameter.setPageIndex(1);
            this.loadLogs(false);
        }
        else this.firstResume = false;
    }

    private void loadLogs(boolean shallowLoading) {
        // shallowLoading is passed as true only from pull-to-refresh.
        new PageLoadTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, shallowLoading).execute(parameter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friendlogs);

        this.parameter = new GetFriendLogParameter();
        this.parameter.setPageIndex(1);
        this.parameter.setPageSize(20);

        this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        this.listView = (ListView) findViewById(R.id.listView);
        this.ptrLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_layout);
        // Sets pull resistance and the pull distance, relative to header height, that triggers a
        // refresh. The durations are in milliseconds.
        this.ptrLayout.setResistance(1.7f);
        this.ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        this.ptrLayout.setDurationToClose(200);
        this.ptrLayout.setDurationToCloseHeader(500);

        this.ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrLoadMoreHandler() {

            @Override
            public void onLoadMore(PtrFrameLayout frame) {

                // Increments before loading. If the page fails, PageLoadTask steps the index back.
                parameter.setPageIndex(parameter.getPageIndex() + 1);
                loadLogs(false);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                parameter.setPageIndex(1);
                loadLogs(true);
            }
        });

        // A null or empty list flips to child 1; otherwise child 0 shows the list.
        this.logs = (ArrayList<FriendLogInfo>) this.getIntent().getSerializableExtra("tag_data");
        if (this.logs == null || this.logs.size() == 0)
            viewFlipper.setDisplayedChild(1);
        else
            viewFlipper.setDisplayedChild(0);

        this.adapter = new FriendLogAdapter(this);
        this.adapter.setFragmentManager(this.getSupportFragmentManager());
        this.adapter.setItems(this.logs);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Shared fetch for both subclasses. It returns null when the API throws and leaves onSuccess
     * to them.
     */
    public static abstract class FriendLogTask extends LoadingTask<GetFriendLogParameter, BaseEntry<ArrayList<FriendLogInfo>>> {

        public FriendLogTask(Context context, int loadmsg, int msgfailed, boolean shallowLoading) {
            super(context, loadmsg, msgfailed, shallowLoading);
        }

        @Override
        public BaseEntry<ArrayList<FriendLogInfo>> doInBackground(GetFriendLogParameter... params) {
            FriendApi api = new FriendApiImpl();

            BaseEntry<ArrayList<FriendLogInfo>> entry = null;
            try {
                entry = api.getFriendLogs(params[0].getPageIndex(), params[0].getPageSize());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entry;
        }
    }

    /**
     * 分页查询
     */
    private class PageLoadTask extends FriendLogTask {

        public PageLoadTask(Context context, int loadmsg, int msgfailed, boolean shallowLoading) {
            super(context, loadmsg, msgfailed, shallowLoading);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FriendLogInfo>> entry) {
            // Ends the pull indicator, for both refresh and load-more, before any early return.
            if (ptrLayout.isRefreshing()) ptrLayout.refreshComplete();
            if (!entry.getStatus().equals("1")) {
                // A failed page is undone so the next load-more retries the same index; page 1
                // stays at 1. For example, index 3 fails and becomes 2, and the next load-more
                // asks for 3 again.
                if (parameter.getPageIndex() > 1) parameter.setPageIndex(parameter.getPageIndex() - 1);
            } else {
                if (entry.getData().size() == 0) {
                    // An empty later page only shows a toast; the list and flipper stay as they
                    // were.
                    if (parameter.getPageIndex() > 1) {
                        MessageUtil.showShortToast(this.context, "没有更多了");
                        return;
                    }

                    viewFlipper.setDisplayedChild(1);
                } else
                    viewFlipper.setDisplayedChild(0);

                // Page 1 (refresh or resume) replaces the items; later pages append to the
                // adapter's list.
                if (parameter.getPageIndex() > 1) {
                    adapter.getItems().addAll(entry.getData());
                } else {
                    adapter.setItems(entry.getData());
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the screen with the fetched list. CLEAR_TOP removes activities above an existing
     * instance in the task.
     */
    public static class OpenLogsTask extends FriendLogTask {

        public OpenLogsTask(Context context, int loadmsg, int msgfailed, boolean shallowLoading) {
            super(context, loadmsg, msgfailed, shallowLoading);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FriendLogInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                Intent intent = new Intent(this.context, Activity_FriendLogs.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", entry.getData());
                this.context.startActivity(intent);
            } else {
                // On failure a dialog is shown and the activity is not opened.
                MessageUtil.showMessageDialog(this.context, entry.getMsg());
            }
        }
    }
}

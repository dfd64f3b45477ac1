/*
 * Shows a friend list inside a ViewFlipper: child 0 holds the list, and child 1 or 2 is shown for
 * an empty result. It also has an alphabet side bar, pull-to-refresh and a list header holding a
 * customer-group list and a sort-by label. Every load goes through startLoadTask, which replaces
 * loadTask with a new FriendsLoadTask. That task picks one of three API calls from showDetails,
 * internal, pageIndex and groupFilter, and drops any result that arrives from a task that is no
 * longer loadTask. A keyword search requested while a load is running is parked in pendingKeyword
 * and issued after the current load succeeds. Tapping an item either opens a friend screen or
 * posts the friend on EventBus and finishes the host activity.
 */
package com.evrinor.web.widget.friends;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.talrolor.ui.adapter.friend.FriendAdapter;
import com.evrinor.web.R;

import com.tellenor.views.QuickAlphabeticBar;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.friends.Activity_FriendDetail;
import com.evrinor.web.activity.friends.FriendOrderActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.widget.ptrlistview.pricecustomer.CustomerGroupWithCountPtrListView;
import com.evrinor.web.widget.slideview.SlideListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class FriendsListView extends LinearLayout {
    SlideListView listView;
    ViewFlipper viewFlipper;
    QuickAlphabeticBar alphabeticBar;
    FriendAdapter friendAdapter;
    PtrClassicFrameLayout refreshLayout;

    CustomerGroupWithCountPtrListView customerListView;
    View headerView;
    View sortByLayout;
    TextView sortByView;

    /**
     * Holds only the latest keyword requested while a load was in flight; each new request
     * overwrites the previous one.
     */
    private String pendingKeyword;

    FriendsListener listener;
    /**
     * The most recently started task. FriendsLoadTask.onSuccess compares itself against this to
     * discard stale results.
     */
    private FriendsLoadTask loadTask;
    /**
     * Chooses the order screen over the detail screen on tap, hides the customer groups, and
     * switches loads to getFriendList when showDetails is false.
     */
    boolean internal = false;

    /**
     * Only used when showDetails is true, as the page passed to getFriends.
     */
    private int pageIndex = 1;
    /**
     * Sent with getFriends and getPriceFriends. loadFriends overwrites it on every call, so
     * search() resets it to null.
     */
    private String groupFilter = null;

    /**
     * Chooses flipper child 1 when true and child 2 when false, when a load returns no friends and
     * the list has no header. loadFriends sets it and loadPage clears it.
     */
    private Boolean showEmptyNotice = true;
    private Boolean showDetails = false;

    public FriendsListView(Context context) {
        super(context);

        initView(null);
    }

    public FriendsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FriendsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Pull-down is switched on the list and the refresh layout together; the refresh layout starts
     * disabled in initView.
     */
    public void setDownRefresh(Boolean canDown) {
        listView.setCanPtrDown(canDown);
        if (canDown) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    protected void initView(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.widget_friendlistview, this);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (SlideListView) findViewById(R.id.listView);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quick_alphabetic_bar);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        // Pull-to-refresh stays off until setDownRefresh(true) is called.
        refreshLayout.setEnabled(false);

        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.disableWhenHorizontalMove(true);
        // checkCanLoadMore returning false disables load-more. A pull-down refresh calls
        // search(""), which reloads with no keyword and no group filter.
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrLoadMoreHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanRefresh(frame, content, header);
            }

            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout) {
                search("");
            }
        });

        friendAdapter = new FriendAdapter(getContext());
        friendAdapter.setListView(listView);

        // Initialised here because dp2px is used later in the group callback.
        com.talrelor.library.ScreenUtils.init(getContext());

        // Inflated against listView only for layout params and not attached; addHeaderView below
        // adds it as a list header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.listheader_customer, listView, false);
        sortByLayout = headerView.findViewById(R.id.sortbyLayout);
        sortByView = (TextView) headerView.findViewById(R.id.sortbyView);
        customerListView = (CustomerGroupWithCountPtrListView) headerView.findViewById(R.id.customerPtrListView);
        customerListView.setEnablePtrLayout(false);
        // Grows the embedded group list to 61dp per group so all groups fit inside the header. For
        // example, 3 groups give a minimum of 183dp. An empty or null group list leaves the height
        // as it is.
        customerListView.setListner(new CustomerGroupWithCountPtrListView.GroupCountListener() {
            @Override
            public void onGroupsLoaded(ArrayList<GroupInfo> groups) {
                if(groups == null || groups.size() == 0) {
                    return;
                }
                customerListView.setMinimumHeight(com.talrelor.library.ScreenUtils.dp2px(61f) * groups.size());
                // Makes the outer list lay its rows out again, header included, after the header's
                // height changed.
                friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEmpty() {

            }
        });

        listView.setDividerHeight(0);

        listView.addHeaderView(headerView);
        listView.setPtrLayout(refreshLayout);
        listView.setAdapter(friendAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("FriendsListView", "firstVisibleItem=[" + firstVisibleItem + "]visibleItemCount=[" + visibleItemCount
                        + "totalItemCount=[" + totalItemCount + "]");
                Adapter adapter = listView.getAdapter();
                if (adapter == null || adapter.getCount() <= 0 || alphabeticBar == null) {
                    return;
                }

                FriendItem model;
                // Steps one row past the first visible row unless the end of the list is visible,
                // in which case it uses the last row. With first=0, visible=10, total=30 it picks
                // 1; with first=25, visible=5, total=30 it picks 29.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    firstVisibleItem++;
                } else {
                    firstVisibleItem = totalItemCount - 1;
                }
                // Position 0 stays index 0. Any later position has the header count subtracted, so
                // 5 with one header gives 4.
                int index = 0;
                if(firstVisibleItem > 0) {
                    index = firstVisibleItem - listView.getHeaderViewsCount();
                }
                model = (FriendItem) adapter.getItem(index);
                // A row with no model or no sort key leaves the bar unchanged.
                if (model != null && model.getSortKey() != null) {
                    char ch = model.getSortKey().charAt(0);

                    alphabeticBar.setCurrentSelectChar(ch);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows. Subtracting the header count gives a
                // friendAdapter index, where -1 is the header itself.
                position = position - listView.getHeaderViewsCount();
                if(position == -1){ // header view
                    return;
                }

                FriendItem model = friendAdapter.getItems().get(position);

                // Set through setOnlyRead. When true, a tap opens a friend screen; when false, the
                // selected friend is handed back over EventBus and the screen closes.
                if (friendAdapter.getShowMergeView()) {
                    if (internal) {
                        FriendOrderActivity.open(getContext(), model);
                    } else {
                        // This branch only runs when internal is false, so the flag passed is
                        // always true.
                        Activity_FriendDetail.startWithItem(getContext(), model, internal ? false : true);
                    }
                } else {
                    // Marks the event type so EventBus subscribers can tell this selection apart.
                    model.setEventType(FriendItem.EVENTTYPE_MAIN);
                    EventBus.getDefault().post(model);
                    // Only finishes when the view's context is an Activity.
                    if (getContext() instanceof Activity) {
                        ((Activity)getContext()).finish();
                    }
                }
            }
        });

        // The adapter acts as the section indexer, so tapping a letter jumps the list to that
        // letter's section.
        alphabeticBar.setSectionIndexer(friendAdapter);
        alphabeticBar.setQuickAlphabeticLv(listView);
    }

    /**
     * Also changes which API the next load calls, and hides the group list and adapter groups for
     * internal lists.
     */
    public void setInternal(boolean internal) {
        this.internal = internal;

        customerListView.setInternal(internal);
        if (internal == false) {
            customerListView.setVisibility(VISIBLE);
        } else {
            customerListView.setVisibility(GONE);
        }

        friendAdapter.setHideGroup(internal);
    }

    public void setSortByViewClickListener(View.OnClickListener listener) {
        sortByView.setOnClickListener(listener);
    }

    public void setSortByText(String text) {
        sortByView.setText(text);
    }

    public void refreshList() {
        friendAdapter.notifyDataSetChanged();
    }

    public void setShowDetails(Boolean showPayNum) {
        showDetails = showPayNum;
        friendAdapter.setShowUnpaid(showPayNum);
    }

    public void setOnlyRead(Boolean onlyRead){
        friendAdapter.setShowMergeView(onlyRead);
    }

    /**
     * Reloads with the new group and an empty keyword, and removes the header so the group list
     * and sort row are hidden while filtered.
     */
    public void filterByGroup(String groupId) {
        groupFilter = groupId;

        startLoadTask("", true);

        listView.removeHeaderView(headerView);
    }

    /**
     * With showEmptyNotice cleared, an empty page with no header shows flipper child 2 instead of
     * child 1. The page number only takes effect when showDetails is true.
     */
    public void loadPage(int pageIndex) {
        showEmptyNotice = false;
        this.pageIndex = pageIndex;

        startLoadTask("", true);
        customerListView.applyFilter(2);
        sortByLayout.setVisibility(View.VISIBLE);
    }

    public void setHeaderShown(Boolean show) {
        if (!show) {
            listView.removeHeaderView(headerView);
        } else {
            listView.addHeaderView(headerView);
        }
    }

    /**
     * Shows a list supplied by the caller without loading anything, and removes the header.
     */
    public void showFriends(ArrayList<FriendItem> friends) {
        viewFlipper.setDisplayedChild(0);
        friendAdapter.setItems(friends);

        listView.removeHeaderView(headerView);
    }

    public void search(final String keyword) {
        loadFriends(keyword, null);
    }

    /**
     * keyword must be non-null because its length is read. A non-empty keyword starts at once only
     * if no task exists or the last one finished; otherwise it is queued. An empty keyword always
     * starts a load, drops any queued keyword and switches to the list child.
     */
    public void loadFriends(final String keyword, String groupId) {
        showEmptyNotice = true;
        groupFilter = groupId;
        if(customerListView != null){
            customerListView.applyFilter(2);
        }
        if (keyword.length() > 0) {
            if(loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED){
                loadByKeyword(keyword);
            } else {
                pendingKeyword = keyword;
            }
        } else {
            pendingKeyword = null;
            loadByKeyword("");

            viewFlipper.setDisplayedChild(0);
        }

    }


    public FriendsListener getListener() {
        return listener;
    }

    public void setListener(FriendsListener listener) {
        this.listener = listener;
    }

    public void setSectionIndexVisible(Boolean show) {
        if (show) {
            friendAdapter.setShowAlphabet(true);
            alphabeticBar.setVisibility(View.VISIBLE);
        } else {
            friendAdapter.setShowAlphabet(false);
            alphabeticBar.setVisibility(View.GONE);
        }
    }

    private void loadByKeyword(String keyword) {
        startLoadTask(keyword, false);
    }

    /**
     * Replacing loadTask here makes any still-running earlier task stale, so its onSuccess returns
     * without touching the view.
     */
    private void startLoadTask(final String keyword, final Boolean enableCancel) {
        loadTask = new FriendsLoadTask(getContext(),
                R.string.load_default_msg, R.string.load_default_failed_msg, enableCancel);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), keyword);
    }

    private class FriendsLoadTask extends LoadingTask<String, BaseEntry<ArrayList<FriendItem>>> {
        String keyword;

        public FriendsLoadTask(Context context, int message, int errorMessage, boolean enableCancel) {
            super(context, message, errorMessage, enableCancel);
        }

        @Override
        public BaseEntry<ArrayList<FriendItem>> doInBackground(String... keyword) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                // Stored so onSuccess can compare it with the queued keyword.
                this.keyword = keyword[0];
                // Checked in order: showDetails takes the paged getFriends call with internal sent
                // as 1 or 0. Otherwise internal takes getFriendList. Everything else uses
                // getPriceFriends with fixed arguments 1 and 500 plus the group filter.
                if(showDetails == true){
                    return friendApi.getFriends(this.keyword, pageIndex, groupFilter, internal ? 1 : 0);
                }
                if(internal){
                    return friendApi.getFriendList(this.keyword, 1);
                }
                return friendApi.getPriceFriends(this.keyword, 1, 500, groupFilter);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<FriendItem>> result) {
            // Runs for every finished task, stale ones included, so the pull-to-refresh header
            // always closes, and it runs before the base class handles the result.
            refreshLayout.refreshComplete();
            super.onPostExecute(result);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FriendItem>> result) {
            if (this != loadTask) {
                return;
            }
            // Only status "1" counts as success; the listener is told about the data before the
            // adapter is updated.
            if(result.getStatus().equals("1")) {
                if (listener != null) {
                    listener.onFriendsLoaded(result.getData());
                }

                // A header keeps the list child shown even with no friends, so the group list and
                // sort row stay visible.
                if (result.getData().size() > 0 ||
                        listView.getHeaderViewsCount() > 0) {
                    viewFlipper.setDisplayedChild(0);
                    friendAdapter.setItems(result.getData());
                } else {
                    if (showEmptyNotice) {
                        viewFlipper.setDisplayedChild(1);
                    } else {
                        viewFlipper.setDisplayedChild(2);
                    }
                }

                // The queued keyword is handled only on a "1" status, and it is skipped if it
                // equals the keyword just loaded. On any other status it stays queued until a
                // later success.
                if (pendingKeyword != null) {
                    String next = pendingKeyword;
                    pendingKeyword = null;
                    if (!keyword.equals(next)) {
                        loadByKeyword(next);
                    }
                }
            } else {
                if(listener != null){
                    listener.onLoadFailed();
                }
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * onFriendsLoaded gets the data on a "1" status, and onLoadFailed is called on any other
     * status.
     */
    public interface FriendsListener {
        public void onFriendsLoaded(ArrayList<FriendItem> friends);

        public void onLoadFailed();
    }
}

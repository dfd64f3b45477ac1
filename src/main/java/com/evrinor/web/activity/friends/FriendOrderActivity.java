/*
 * Lists the orders of one friend, received as a FriendItem in "tag_data", and lets the user filter
 * them through a drawer on the end side. The screen registers with the default EventBus in
 * onCreate and unregisters in onDestroy. Its main-thread subscribers reload the list, open the
 * filter drawer after loading employees, close the screen when the friend is deleted, or apply a
 * filter. The last applied SearchFriendOrderEvent is kept so the drawer can show it again, and the
 * title-bar, QR-code and create-order views open the detail, pay code and receipt screens for the
 * same friend.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.ReceiptActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.receiptcard.FriendPayCodeActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.model.event.SearchFriendOrderEvent;
import com.evrinor.web.model.event.friend.DelFriendEvent;
import com.evrinor.web.model.event.friend.ShowFriendOrderWindowEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelFriendOrderWidget;
import com.evrinor.web.widget.ptrlistview.order.FriendOrderPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendOrderActivity extends BaseActivity {

    private CustomButtonTop titleBar;
    private FriendOrderPtrListView orderList;
    private View qrCodeView;
    private View createOrderView;

    private FriendItem friend;

    private DrawerLayout drawerLayout;                 //侧滑框
    private SelFriendOrderWidget filterWidget;                //搜索视图控件

    SearchFriendOrderEvent searchEvent;                 //传递搜索条件对象

    /**
     * Builds a FriendItem with only the id and shop name, the two fields onCreate uses for the
     * first search and the title. Screens opened from here receive this partial item.
     */
    public static void openByFriendId(Context context, String friendId, String shopName){
        FriendItem friend = new FriendItem();
        friend.setFriendId(friendId);
        friend.setShopName(shopName);
        open(context, friend);
    }

    /**
     * The item travels as a Serializable extra under "tag_data" and is read back in onCreate.
     */
    public static void open(Context context,  FriendItem f){
        Intent intent = new Intent(context, FriendOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", f);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendorderlist);

        titleBar = (CustomButtonTop)findViewById(R.id.actionbar);
        orderList = (FriendOrderPtrListView)findViewById(R.id.ptrlistview);
        qrCodeView = findViewById(R.id.qrcodeView);
        createOrderView = findViewById(R.id.createOrderView);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);     //获取侧滑框控件
        filterWidget = (SelFriendOrderWidget)findViewById(R.id.selFriendOrderWidgetView);        //获取搜索控件

        // The friend must be present, because its id drives every search and filter and its shop
        // name becomes the title.
        friend = (FriendItem)getIntent().getSerializableExtra("tag_data");

        // Load all orders of this friend by default
        orderList.searchOrders(friend.getFriendId());
        titleBar.setTitle(friend.getShopName());
        titleBar.setmImageBtn1Visiable(true);
        titleBar.setmImageBtn1SrcCompat(R.drawable.receipt_dotdotdot);
        titleBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {  //跳转到好友详情,即title右侧
            @Override
            public void onClick(View view) {
                Activity_FriendDetail.startWithItem(FriendOrderActivity.this, friend, false);
            }
        });
        // Locked closed so a swipe cannot open the drawer; it opens only through the openDrawer
        // call in handleEmployees.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 设置手势不可用
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {         //抽屉侧滑监听事件
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing resets the widget's inputs, while the criteria already applied stay in
                // searchEvent and are restored at the next opening.
                filterWidget.reset();     //重置侧滑数据
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendPayCodeActivity.start(FriendOrderActivity.this, friend);
            }
        });

        createOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiptActivity.startWithOrderAndFriend(FriendOrderActivity.this, null, friend);
            }
        });

        // Registration lasts until onDestroy, so the subscribers below also fire while the screen
        // is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateRefreshEvent(RefreshSellerOrderListEvent event){
        // Reloads by friend id alone, the same call onCreate makes, without the criteria held in
        // searchEvent.
        orderList.searchOrders(friend.getFriendId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)                  // 打开这个侧滑的地方
    public void onShowFriendOrderWindowEvent(ShowFriendOrderWindowEvent event){
        showEmployeeFilter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateDelEvent(DelFriendEvent event){
        finish();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)                                              // 设置状态值, 并在设置时候查询, onCreate已经默认查询过了
    public void onDateSelEvent(SearchFriendOrderEvent event){
        closeFilterDrawer();
        searchEvent = event;

        // The red dot stays off only when nothing is filtered: fromType, userIds and status are
        // null, hasViewLog is -1 or below, and both times are null or empty. For example,
        // hasViewLog 0 with every other field empty still turns the dot on.
        if(event.getFromType() == null && event.getUserIds() == null && event.getStatus() == null && event.getHasViewLog() <= -1 && (event.getStartTime() == null || event.getStartTime().equals(""))
                && (event.getEndTime() == null || event.getEndTime().equals(""))) {
            orderList.setRedDot(false);
        }else {
            orderList.setRedDot(true);
        }

        // Always filters by this friend's id and passes a fixed 0 between status and the start
        // time.
        orderList.applyFilter(friend.getFriendId(), event.getFromType(), event.getUserIds(), event.getStatus(), 0, event.getStartTime(), event.getEndTime(), event.getHasViewLog());
    }

    public void closeFilterDrawer(){
        drawerLayout.closeDrawer(Gravity.END);       //关闭侧滑抽屉
    }

    public void showEmployeeFilter(){
        // Each call builds a fresh cached thread pool and passes true for isShowDialog.
        new LoadEmployeesTask(this, R.string.load_default_msg, R.string.load_default_failed_msg,true).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadEmployeesTask extends LoadingTask<Void, BaseEntry<ArrayList<EmployeeInfo>>> {
        public LoadEmployeesTask(Context context, int strResLoadingMsg, int strResFailMsg,Boolean isShowDialog) {
            super(context, strResLoadingMsg, strResFailMsg, isShowDialog.booleanValue());
        }

        @Override
        public BaseEntry<ArrayList<EmployeeInfo>> doInBackground(Void... param) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // The shop id is turned into a string by joining it to an empty string; any
                // exception is printed and the task yields null.
                return api.searchEmployees("" + WebApplication.getInstance().getUserInfo().getShopId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<EmployeeInfo>> data) {
            handleEmployees(data);
        }

        public void handleEmployees(BaseEntry<ArrayList<EmployeeInfo>> result) {
            // On status "1" the widget first gets the last applied criteria, then the employee
            // list, and then the drawer opens. Any other status shows the server message and
            // leaves the drawer closed.
            if (result.getStatus().equals("1")) {
                //重新打开后给定之前的搜索条件
                if (searchEvent != null) filterWidget.setSearchEvent(searchEvent);
                filterWidget.setEmployeeDatas(result.getData());
                drawerLayout.openDrawer(Gravity.END);//打开侧滑抽屉
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

/*
 * Lists the employees of a shop and links to the pending-applicant list and the invite screen.
 * Opening goes through a static task: if no shop is given, it first looks up the signed-in user's
 * shop. It then fetches the employees and starts this screen with both the list and the shop as
 * extras. Later resumes refetch the list into the same adapter, and socket messages about new
 * staff reload the shop record to update the badge. The shopInfo field is shared by the badge, the
 * click handlers and both refresh tasks.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.EmployeeAdapter2;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.socket.model.DataInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import com.evrinor.web.R;

public class EmployeeListActivity extends BaseActivity implements SocketClient.ConnectionListener {

    private ListView employeeListView;
    private EmployeeAdapter2 employeeAdapter;
    private View submittedView, inviteView;
    private TextView redDotView;

    /**
     * Shop being managed, taken from the tag_centershopinfo extra. LoadShopInfoTask replaces it
     * when a new-staff message arrives, and its newStaffCount drives the badge.
     */
    private CredentialUserShopInfo shopInfo;
    /**
     * Stays true until the first onResume ends. This lets that first resume skip a refetch,
     * because onCreate already shows the list from the intent.
     */
    private Boolean firstResume = true;

    /**
     * This opens the employee list for the current user's
     * own shop, because a null shopInfo triggers a lookup.
     */
    public static void start(Context context) {

        start(context, null);

    }

    /**
     * The loading indicator is shown for this first load. If shopInfo is null, the task resolves
     * it before fetching.
     */
    public static void start(Context context, CredentialUserShopInfo shopInfo) {
        LoadEmployeeListTask task = new LoadEmployeeListTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true, shopInfo);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onDataReceived(DataInfo data) {
        // Only new-staff messages are handled; other types and null data are ignored. The shop
        // record is refetched instead of incrementing the count, so the badge shows the server's
        // figure.
        if(data != null && data.getType() == DataInfo.TYPE_NEWSTAFF){

            LoadShopInfoTask loadShopInfoTask = new LoadShopInfoTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
            loadShopInfoTask.executeOnExecutor(Executors.newCachedThreadPool());

        }
    }

    /**
     * Overridden with an empty body, so this screen runs no status-bar code of its own in this
     * hook.
     */
    @Override
    public void applyStatusBarForSdk() {

    }

    @Override
    public void finish() {
        super.finish();

        // Removes the listener in finish as well as onDestroy, so socket callbacks stop as soon
        // as the screen starts closing.
        SocketClient.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removed here before the superclass teardown as well, which covers a screen destroyed
        // without finish being called.
        SocketClient.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 首次显示之后再回到页面时刷新员工列表
        if(!firstResume){
            // Passes the current shopInfo, so a shop record updated by a new-staff message is
            // reused. This refresh shows no loading indicator.
            RefreshEmployeeListTask task = new RefreshEmployeeListTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, shopInfo);
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }

        firstResume = false;
    }

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_employeemanager);

        submittedView = this.findViewById(R.id.submittedListView);
        inviteView = this.findViewById(R.id.inviteEmployeeView);
        employeeListView = (ListView) this.findViewById(R.id.list_view);
        redDotView = (TextView) this.findViewById(R.id.redDotView);

        // Both extras are put by LoadEmployeeListTask. The unchecked cast relies on tag_data
        // holding an ArrayList of EmployeeInfo.
        ArrayList<EmployeeInfo> list = (ArrayList<EmployeeInfo>) this.getIntent().getSerializableExtra("tag_data");
        shopInfo= (CredentialUserShopInfo) this.getIntent().getSerializableExtra("tag_centershopinfo");

        // Runs before the listeners are set, so the badge matches the shop record from the intent
        // on first display.
        updateRedDot();

        employeeAdapter = new EmployeeAdapter2(this);
        employeeAdapter.setItems(list);
        employeeListView.setAdapter(employeeAdapter);

        submittedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The badge is hidden locally when the pending list opens. It reappears only when
                // updateRedDot runs again with a positive count.
                redDotView.setVisibility(View.GONE);

                SubmittedEmployeeListActivity.start(EmployeeListActivity.this, shopInfo.getShopId());
            }
        });


        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InviteEmployeeActivity.open(EmployeeListActivity.this, shopInfo);
            }
        });

        // Registers for socket data only after the views and shopInfo are set, because
        // onDataReceived starts a task that reads shopInfo.
        SocketClient.getInstance().addListener(this);
    }

    /**
     * Example: a newStaffCount of 3 shows a visible badge reading 3. A null shop, or a count of 0
     * or less, hides it.
     */
    private void updateRedDot() {

        if(shopInfo != null && shopInfo.getNewStaffCount()>0){

            redDotView.setVisibility(View.VISIBLE);
            redDotView.setText(shopInfo.getNewStaffCount()+"");
        }
        else redDotView.setVisibility(View.GONE);
    }


    /**
     * Refreshes the shop record without a loading indicator. On status 1 it swaps the record into
     * shopInfo and redraws the badge; other statuses are ignored.
     */
    private class LoadShopInfoTask extends LoadingTask<Void, BaseEntry<CredentialUserShopInfo>> {
        public LoadShopInfoTask(Context context, int loadingResId, int cancelMsg) {
            super(context, loadingResId, cancelMsg,  false);
        }

        protected BaseEntry<CredentialUserShopInfo> fetchShopInfo(Void...params ) {
            BaseEntry<CredentialUserShopInfo> result = null;
            AppUserApi appUserApi = new AppUserApiImpl();
            try {

                result = appUserApi.getCredentialShop( shopInfo.getShopId()+"" );
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public BaseEntry<CredentialUserShopInfo> doInBackground(Void... params) {

            return this.fetchShopInfo(params);
        }

        @Override
        public void onSuccess(BaseEntry<CredentialUserShopInfo> result) {
            handleShopInfo(result);
        }

        public void handleShopInfo(BaseEntry<CredentialUserShopInfo> result){

            if(result.getStatus().equals("1")){
                shopInfo= result.getData();
                updateRedDot();
            }
        }
    }

    /**
     * Static, so start can run it before any instance of this screen exists. The shop it resolves
     * is kept in its own shopInfo field and forwarded as an extra.
     */
    private static class LoadEmployeeListTask extends LoadingTask<Void, BaseEntry<ArrayList<EmployeeInfo>>> {

        CredentialUserShopInfo shopInfo ;

        public LoadEmployeeListTask(Context context, int loadingResId, int cancelMsg, Boolean isLoadig, CredentialUserShopInfo _shopInfo) {
            super(context, loadingResId, cancelMsg, isLoadig);
            shopInfo = _shopInfo;
        }

        protected BaseEntry<ArrayList<EmployeeInfo>> fetchEmployeeList(Void...params ) {
            BaseEntry<ArrayList<EmployeeInfo>> result = null;
            AppUserApi appUserApi = new AppUserApiImpl();

            try {

                // With no shop given, the signed-in user's shop is looked up first. A failed
                // lookup becomes an employee-list entry with the same status and message, so
                // onEmployeeListLoaded shows that message.
                if (null == shopInfo) {
                    BaseEntry<CredentialUserShopInfo> shopResult = appUserApi.getCredentialShop(WebApplication.getInstance().getUserInfo().getShopId() + "");
                    if (!shopResult.getStatus().equals("1")) {
                        result = new BaseEntry<ArrayList<EmployeeInfo>>();
                        result.setStatus(shopResult.getStatus());
                        result.setMsg(shopResult.getMsg());
                        return result;
                    } else shopInfo = shopResult.getData();
                }

                // Exceptions from either call are printed and null is returned.
                result = appUserApi.searchEmployees(shopInfo.getShopId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public BaseEntry<ArrayList<EmployeeInfo>> doInBackground(Void... params) {

            return this.fetchEmployeeList(params);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<EmployeeInfo>> result) {
            onEmployeeListLoaded(result);
        }

        public void onEmployeeListLoaded(BaseEntry<ArrayList<EmployeeInfo>> result){

            // On status 1 the screen is opened, and CLEAR_TOP reuses an existing instance.
            // Otherwise the server message is shown in a dialog.
            if(result.getStatus().equals("1")){

                Intent intent = new Intent(context, EmployeeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("tag_data", result.getData());
                intent.putExtra("tag_centershopinfo", shopInfo);
                context.startActivity(intent);
            }else{
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Inner subclass, so it can reach employeeAdapter. It reuses the parent's fetch and shop
     * lookup, but updates the open screen's list instead of starting a new one, and shows no
     * loading indicator.
     */
    private class RefreshEmployeeListTask extends LoadEmployeeListTask {

        public RefreshEmployeeListTask(Context context, int loadingResId, int cancelMsg, CredentialUserShopInfo _shopinfo) {
            super(context, loadingResId, cancelMsg, false, _shopinfo);
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<EmployeeInfo>> result) {
            onEmployeeListLoaded(result);
        }

        @Override
        public void onEmployeeListLoaded(BaseEntry<ArrayList<EmployeeInfo>> result){

            // A null or failed result is ignored, and the current list stays on screen.
            if(result != null && result.getStatus().equals("1")){

                employeeAdapter.setItems(result.getData());
            }
        }
    }
}

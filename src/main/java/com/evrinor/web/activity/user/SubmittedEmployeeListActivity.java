/*
 * Lists the employees submitted to one shop. start() runs a task that, for the given shop id,
 * marks the shop's new-staff red dot as read and then fetches its employees. On success the task
 * sends a local "employeered" broadcast and opens this screen with the list and the shop id as
 * extras. Later resumes re-fetch the list in place with a non-cancelable subclass task, which
 * updates the existing adapter.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import cn.com.ui.adapter.SubmittedEmployeeAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SubmittedEmployeeListActivity extends BaseActivity {
    private ListView listView;
    private SubmittedEmployeeAdapter adapter;
    // the first resume follows onCreate, which already has the list from the intent
    private Boolean skipNextResume=true;


    public static void start(Context context,int shopId){
        LoadStaffTask task= new LoadStaffTask(context, R.string.load_default_msg,
                R.string.load_default_failed_msg,true);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{shopId});
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!skipNextResume) {
            RefreshStaffTask task = new RefreshStaffTask(this, R.string.load_default_msg,
                    R.string.load_default_failed_msg);
            // The shop id comes from the extra that LoadStaffTask set. If the extra is absent, the
            // default of 0 is used.
            task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{getIntent().getIntExtra("tag_shopid", 0)});
        }
        skipNextResume=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submittedemployeelist);
        this.listView=(ListView)this.findViewById(R.id.list_view);

        // The list is taken as LoadStaffTask.onSuccess put it, an ArrayList of EmployeeInfo.
        ArrayList<EmployeeInfo>datas=(ArrayList<EmployeeInfo>)getIntent().getSerializableExtra("tag_data");
        adapter=new SubmittedEmployeeAdapter(this);
        adapter.setItems(datas);
        listView.setAdapter(adapter);
    }

    private static class LoadStaffTask extends LoadingTask<Integer, BaseEntry<ArrayList<EmployeeInfo>>> {
        /**
         * This field is saved on the background thread so onSuccess can pass it on as the
         * "tag_shopid" extra.
         */
        int  shopId;
        public LoadStaffTask(Context context, int loadingMsgId, int errorMsgId,Boolean cancelable) {
            super(context, loadingMsgId, errorMsgId,cancelable);
        }

        @Override
        public BaseEntry<ArrayList<EmployeeInfo>> doInBackground(Integer... args)  {
            AppUserApi api=new AppUserApiImpl();
            BaseEntry<ArrayList<EmployeeInfo>> result=null;
            try {
                shopId=args[0];
                // The red dot is marked before the list is fetched. If marking throws, the fetch
                // is skipped and the result stays null.
                api.markShopRedDotRead(String.valueOf(args[0]), AppUserApi.ShopRedType.NewStaff);
                result=api.getEmployeesByShop(String.valueOf(args[0]));
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<EmployeeInfo>> response){
            // On status "1", listeners of the broadcast are told first, then the screen opens. Any
            // other status shows the server message in a dialog.
            if(response.getStatus().equals("1")) {
                Intent intent = new Intent("android.intent.action.employeered");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Intent it = new Intent(context, SubmittedEmployeeListActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("tag_data", response.getData());
                it.putExtra("tag_shopid", shopId);
                context.startActivity(it);
            }else{
                MessageUtil.showMessageDialog(context,response.getMsg());
            }
        }
    }

    /**
     * This is a non-static inner class so that it can reach the activity's adapter. Through its
     * base task it repeats the red-dot call on every refresh.
     */
    private class RefreshStaffTask extends LoadStaffTask {
        public RefreshStaffTask(Context context, int loadingMsgId, int errorMsgId) {
            super(context, loadingMsgId, errorMsgId, false);
        }

        @Override
        public void onPostExecute(BaseEntry<ArrayList<EmployeeInfo>> response) {
            if (response != null && response.getStatus().equals("1")) {
                adapter.setItems(response.getData());
            }
        }
    }

}

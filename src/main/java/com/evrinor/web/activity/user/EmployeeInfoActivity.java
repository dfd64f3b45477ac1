/*
 * Shows one employee's profile and lets the signed-in user approve, remove or promote that
 * employee, and see their flow permissions. The static start method first fetches the employee
 * from the server in LoadEmployeeInfoTask, and only then opens this screen with the fresh record
 * and a submitted flag as intent extras. onCreate fills the views from that record and uses the
 * signed-in user's and the employee's isBoss values to decide which controls appear. The inner
 * tasks share the employee field: VerifyEmployeeTask approves or deletes, SetViceBossTask changes
 * the role and reloads permissions, and LoadFlowAuthTask fills the permission list, which a
 * RefreshFlowAuthListEvent also reloads.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.ui.adapter.FlowAuthAdapter;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.FlowAuthSettingInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.event.RefreshFlowAuthListEvent;
import com.evrinor.web.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmployeeInfoActivity extends BaseActivity {

    /**
     * Record from the tag_data extra. Every inner task reads its shop and user ids, and its isBoss
     * value is changed in place after a successful role change.
     */
    private EmployeeInfo employee;
    private TextView nameText, roleText, mobileText, joinTimeText;
    private RoundTextView verifyButton;
    private ImageView sexImage;
    private RoundedImageView avatarView;
    /**
     * Confirmation for removing the employee. It is built once in onCreate and shown only when the
     * verify button is not in approve mode.
     */
    private MessageDialog confirmDialog;
    /**
     * The switch's selected state mirrors whether the employee is a vice admin (isBoss 2), and a
     * tap asks the server for the opposite of that state.
     */
    private View viceBossSwitch, viceBossLayout;


    private NoScrollListview authListView;
    /**
     * Holds the flow-permission rows. It is given the employee in onCreate, and its items are
     * replaced each time LoadFlowAuthTask succeeds.
     */
    private FlowAuthAdapter authAdapter;

    //微信端认证
    private ImageView wechatAvatarView;
    private TextView wechatAuthText;

    /**
     * The screen opens only after a server round trip. The passed item supplies only the shop and
     * user ids, and the screen shows the fetched copy. If the fetch does not return status 1, this
     * method opens nothing.
     */
    public static void start(Context context, EmployeeInfo item, Boolean isSubmitted) {

        LoadEmployeeInfoTask task = new LoadEmployeeInfoTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, isSubmitted);
        task.executeOnExecutor(Executors.newCachedThreadPool(), item);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_employeeinfo);

        viceBossSwitch = this.findViewById(R.id.viceboss_switch);
        viceBossLayout= this.findViewById(R.id.viceBossLayout);
        avatarView = (RoundedImageView) this.findViewById(R.id.avatarView);
        joinTimeText = (TextView) this.findViewById(R.id.joinTimeView);
        mobileText = (TextView) this.findViewById(R.id.mobileView);

        verifyButton = (RoundTextView) this.findViewById(R.id.btnView);
        sexImage = (ImageView) this.findViewById(R.id.sexImageView);
        nameText = (TextView) this.findViewById(R.id.nameView);
        roleText = (TextView) this.findViewById(R.id.roleView);

        authListView = (NoScrollListview) this.findViewById(R.id.listView);
        wechatAvatarView = (ImageView) this.findViewById(R.id.wechatAvaterView);
        wechatAuthText = (TextView) this.findViewById(R.id.wechatAuthView);

        confirmDialog = new MessageDialog(this);
        confirmDialog.setData("提示", "是否删除该员工?", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                VerifyEmployeeTask verifyEmployee = new VerifyEmployeeTask(EmployeeInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                // Runs when removal is confirmed. The button is not in approve mode here, so
                // VerifyEmployeeTask calls deleteUser. Ids are sent as strings, shop id first.
                verifyEmployee.executeOnExecutor(Executors.newCachedThreadPool(),  employee.getShopId()+"", employee.getUserId() + "");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // Both extras are put by LoadEmployeeInfoTask. A missing tag_submitted defaults to false,
        // which gives the normal management view below.
        employee = (EmployeeInfo) this.getIntent().getSerializableExtra("tag_data");
        Boolean isSubmitted = this.getIntent().getBooleanExtra("tag_submitted", false);

        Picasso.get().load(employee.getAvatar()).into(avatarView);
        joinTimeText.setText(employee.getJoinTime());
        mobileText.setText(employee.getMobile());
        nameText.setText(employee.getName());

        authAdapter = new FlowAuthAdapter(this);
        authListView.setAdapter(authAdapter);
        authListView.setDividerHeight(0);
        authAdapter.setEmployee(employee);

        // Any sex value other than 1 gets the woman icon.
        if(employee.getSex() == 1) sexImage.setImageResource(R.drawable.man_logo);
        else sexImage.setImageResource(R.drawable.woman_logo);

        // The WeChat views are filled only when both avatar and nickname are non-null and
        // non-empty; otherwise they keep their layout defaults.
        if (null != employee.getWechatAvatar() && !employee.getWechatAvatar().equals("")&&
                null != employee.getWechatNickname() && !employee.getWechatNickname().equals("")){

            Picasso.get().load(employee.getWechatAvatar()).into(wechatAvatarView);
            wechatAuthText.setText(employee.getWechatNickname());
        }

        // For an already-registered employee, visibility depends on roles. Example: a full admin
        // (isBoss 1) viewing a vice admin (2) sees the switch, the permission list and the remove
        // button. A vice admin (2) viewing a plain employee (0) sees only the remove button. A
        // vice admin viewing another vice admin sees none of them.
        if(!isSubmitted){

            if( (WebApplication.getInstance().getUserInfo().getIsBoss() == 1) && (employee.getIsBoss() != 1) ) {

                viceBossLayout.setVisibility(View.VISIBLE);
                authListView.setVisibility(View.VISIBLE);
            }else {

                viceBossLayout.setVisibility(View.GONE);
                authListView.setVisibility(View.GONE);
            }

            if ( ((WebApplication.getInstance().getUserInfo().getIsBoss() == 2) && (employee.getIsBoss() == 0)) ||
                    ( (WebApplication.getInstance().getUserInfo().getIsBoss() == 1) && (employee.getIsBoss() != 1) ) )
                verifyButton.setVisibility(View.VISIBLE);
            else verifyButton.setVisibility(View.GONE);
        }else{

            //待认证
            verifyButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.maincolor));
            // The click handler and VerifyEmployeeTask both compare the button text with this
            // exact label to choose approval (auditUser) over removal. Changing the label here
            // alone would send approvals to deleteUser. This branch leaves the visibility of the
            // switch, list and button untouched.
            verifyButton.setText("通过验证");
        }

        // Sets the role label and the switch's selected state from isBoss. It must run before any
        // tap, because the switch handler reads isSelected.
        updateRoleView();

        viceBossSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设为／移除 副管理员

                final MessageDialog dialog = new MessageDialog(EmployeeInfoActivity.this);
                dialog.setData("提示", "是否设为副管理员", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SetViceBossTask verifyEmployee = new SetViceBossTask(EmployeeInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                        // Requests the opposite of the switch's current state. Selected (vice
                        // admin) sends false, which becomes setting value 0; unselected sends
                        // true, which becomes value 1.
                        verifyEmployee.executeOnExecutor(Executors.newCachedThreadPool(), !viceBossSwitch.isSelected());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label alone decides the mode. Any label other than the approve label asks
                // for removal through confirmDialog, and the isShowing check stops a second tap
                // from showing it twice. The approve label approves at once, without a dialog.
                if (!verifyButton.getText().toString().equals("通过验证")) {

                    if(!confirmDialog.isShowing()){
                        confirmDialog.show();
                    }
                }else{

                    VerifyEmployeeTask verifyEmployee = new VerifyEmployeeTask(EmployeeInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    verifyEmployee.executeOnExecutor(Executors.newCachedThreadPool(), employee.getShopId()+"","" +  employee.getUserId());
                }
            }
        });

        // loadFlowAuthList starts the same load again just below, so two identical requests are made on
        // create.
        LoadFlowAuthTask loadFlowAuthTask = new LoadFlowAuthTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, false);
        loadFlowAuthTask.executeOnExecutor(Executors.newCachedThreadPool());

        loadFlowAuthList();

        // Registered after the adapter exists, so onRefreshEvent always has a list to reload. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the flow-permission list for the current employee, with
     * no loading indicator.
     */
    private void loadFlowAuthList() {

        LoadFlowAuthTask loadFlowAuthTask = new LoadFlowAuthTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, false);
        loadFlowAuthTask.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * Reloads the permission list on the main thread whenever a RefreshFlowAuthListEvent is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshFlowAuthListEvent event) {

        loadFlowAuthList();
    }

    /**
     * Maps isBoss to the label: 1 is admin, 2 is vice admin, and anything else is employee. The
     * switch is set only for 2 and for the fallback; for an admin (1) its state is not touched.
     */
    private void updateRoleView(){

        String roleText2 = "";
        if(employee.getIsBoss() == 1) roleText2 = "管理员";
        else if (employee.getIsBoss() == 2) {
            roleText2 = "副管理员";
            viceBossSwitch.setSelected(true);
        }
        else {
            roleText2 = "员工";
            viceBossSwitch.setSelected(false);
        }
        roleText.setText(roleText2);
    }

    /**
     * Static, so it holds no reference to an instance of this screen. It carries the submitted
     * flag from start through to the intent.
     */
    private static class LoadEmployeeInfoTask extends LoadingTask<EmployeeInfo, BaseEntry<EmployeeInfo>> {

        Boolean submitted;

        public LoadEmployeeInfoTask(Context context, int loadingResId, int cancelMsg, Boolean isSubmitted) {
            super(context, loadingResId, cancelMsg);
            submitted = isSubmitted;
        }

        /**
         * Uses only the shop id and user id from the passed record, sent as strings. Any ExError
         * or other exception is printed and null is returned.
         */
        protected BaseEntry<EmployeeInfo> fetchEmployeeInfo(EmployeeInfo...params ) {
            BaseEntry<EmployeeInfo> result = null;
            AppUserApi appUserApi = new AppUserApiImpl();

            EmployeeInfo employee = params[0];

            try {
                result = appUserApi.getEmployee(employee.getShopId() + "", employee.getUserId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public BaseEntry<EmployeeInfo> doInBackground(EmployeeInfo... params) {

            return this.fetchEmployeeInfo(params);
        }

        @Override
        public void onSuccess(BaseEntry<EmployeeInfo> result) {

            // Status "1" counts as success. CLEAR_TOP reuses an instance of this screen already in
            // the task and closes the activities above it.
            if(result.getStatus().equals("1")){

                Intent intent = new Intent(context, EmployeeInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("tag_submitted", submitted);
                intent.putExtra("tag_data", result.getData());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Inner (non-static), so it can read verifyButton and close the enclosing screen. On any
     * exception the stack trace is printed and null is returned.
     */
    private class VerifyEmployeeTask extends LoadingTask<String, BaseEntry> {
        public VerifyEmployeeTask(Context context, int loadingResId, int cancelMsg) {
            super(context, loadingResId, cancelMsg);
        }

        protected BaseEntry verifyEmployee(String... params) {
            BaseEntry result = null;
            AppUserApi appUserApi = new AppUserApiImpl();

            try {
                // Chooses the server call by the button label at the time the task runs: the
                // approve mode goes to auditUser and the remove mode goes to deleteUser.
                // The params are shop id then user id.
                if(verifyButton.getText().equals("通过验证")) result = appUserApi.auditUser(params[0], params[1]);
                else result = appUserApi.deleteUser(params[0], params[1]);

            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public BaseEntry doInBackground(String... params) {

            return this.verifyEmployee(params);
        }

        @Override
        public void onSuccess(BaseEntry result) {
            handleVerifyResult(result);
        }

        public void handleVerifyResult(BaseEntry result){

            // Success closes the profile and returns to the screen below it. Otherwise the
            // server's message is shown in a dialog and the screen stays open.
            if ( result.getStatus().equals("1") ) finish();
            else
                MessageUtil.showMessageDialog(context, result.getMsg());
        }
    }

    /**
     * Moves the employee between vice admin and plain employee. It keeps the requested direction
     * in makeViceBoss so the result handler can update local state.
     */
    private class SetViceBossTask extends LoadingTask<Boolean, BaseEntry> {

        Boolean makeViceBoss;

        public SetViceBossTask(Context context, int loadingResId, int cancelMsg) {
            super(context, loadingResId, cancelMsg);
        }

        protected BaseEntry setViceBoss(Boolean... params) {
            BaseEntry result = null;
            AppUserApi appUserApi = new AppUserApiImpl();

            try {

                // Stored before the call so handleViceBossResult knows which role was requested. A
                // params[0] of true maps to setting value 1, and false maps to 0.
                makeViceBoss = params[0];
                result = appUserApi.updateSetting(employee.getShopId(), employee.getUserId(), params[0] ? 1 : 0  );

            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public BaseEntry doInBackground(Boolean... params) {

            return this.setViceBoss(params);
        }

        @Override
        public void onSuccess(BaseEntry result) {
            handleViceBossResult(result);
        }

        public void handleViceBossResult(BaseEntry result){

            if ( result.getStatus().equals("1") ) {
                // The local record is updated without refetching: true becomes isBoss 2 and false
                // becomes 0. The label and switch are then redrawn, and the permission list is
                // fetched again.
                employee.setIsBoss( makeViceBoss ? 2 : 0 );
                updateRoleView();

                loadFlowAuthList();

            }else
                MessageUtil.showMessageDialog(context, result.getMsg());
        }
    }

    /**
     * Fetches the flow-permission settings for the employee's user id. The constructor's last flag
     * controls the loading indicator, and every caller in this screen passes false.
     */
    private class LoadFlowAuthTask extends LoadingTask<Void, BaseEntry<ArrayList<FlowAuthSettingInfo>>> {
        public LoadFlowAuthTask(Context context, int loadingResId, int cancelMsg, boolean isShowLoading) {
            super(context, loadingResId, cancelMsg, isShowLoading);
        }

        protected BaseEntry<ArrayList<FlowAuthSettingInfo>> fetchFlowAuthList(Void... voids) {
            BaseEntry<ArrayList<FlowAuthSettingInfo>> result = null;
            AppUserApi appUserApi = new AppUserApiImpl();

            try {

                result = appUserApi.getFlowAuthSettings(employee.getUserId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public BaseEntry<ArrayList<FlowAuthSettingInfo>> doInBackground(Void... voids) {
            return this.fetchFlowAuthList(voids);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FlowAuthSettingInfo>> result) {
            handleFlowAuthList(result);
        }

        public void handleFlowAuthList(BaseEntry<ArrayList<FlowAuthSettingInfo>> result){

            // Success replaces the adapter's rows with the fetched list. Failure shows the server
            // message as a short toast instead of a dialog.
            if ( result.getStatus().equals("1") ) {

                authAdapter.setItems(result.getData());
            }else
                MessageUtil.showShortToast(context, result.getMsg());
        }
    }
}

/*
 * Lets the user view and change a price permission switch, its default customer group and a
 * snapshot mode. The static start method loads the current settings in a background task and opens
 * the screen only after they load, passing them as intent extras that onCreate turns back into UI
 * state. Turning the switch on or picking a group sends the new state through GroupUpdateTask.
 * That task reads switchView's selected state when it sends, so callers set that state before
 * starting it. A separate task loads modules to decide whether the friend-consult row is shown.
 */
package com.evrinor.web.activity.priceproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MessageStatusApi;
import com.evrinor.web.api.PriceSnapshotApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.api.impl.PriceShareApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.ResponseModel.user.ModuleInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomerGroupPopup;
import com.evrinor.web.widget.priceproduct.SelectSnapShotModeView;
import com.evrinor.web.widget.priceproduct.SnapShotModePickerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PermissionSettingActivity extends BaseActivity {

    View switchView;
    View snapshotSettingLayout;
    View groupLayout;
    View friendConsultStatusLayout;
    TextView typeView;
    TextView groupNameView;
    SnapShotModePickerView snapshotModeSelector;
    /**
     * Default for the tag_data extra; true means the switch is on, which SettingsLoadTask maps
     * from a permission value of 1.
     */
    Boolean switchOn = false;
    /**
     * Group shown in groupLayout; null hides that row. It is replaced only after a group save
     * succeeds.
     */
    GroupInfo defaultGroup;
    CustomerGroupPopup groupSelector;
    /**
     * This loads the current settings in the background and opens this screen
     * only when the unread-count call returns status "1".
     */
    public static void start(Context context) {
        SettingsLoadTask mAuthTask = new SettingsLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        mAuthTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_priceproductt_permission_setting);

        groupLayout = findViewById(R.id.groupLayout);
        snapshotSettingLayout = findViewById(R.id.snapshotSettingLayout);
        switchView = findViewById(R.id.switchView);
        friendConsultStatusLayout = findViewById(R.id.friendConsultStatusLayout);
        typeView = (TextView)findViewById(R.id.typeView);
        groupNameView = (TextView)findViewById(R.id.groupNameView);

        // Falls back to false when the extra is missing.
        switchOn = getIntent().getBooleanExtra("tag_data", switchOn);
        defaultGroup = (GroupInfo)getIntent().getSerializableExtra("tag_default_groupinfo");
        switchView.setSelected(switchOn);

        groupSelector = new CustomerGroupPopup(this);
        groupSelector.setOnGroupSelectListener(new CustomerGroupPopup.GroupSelectListener() {
            @Override
            public void onGroupSelected(GroupInfo groupInfo) {
                // Picking a group turns the switch off first, because GroupUpdateTask sends
                // switchView's selected state as the permission value, so this save sends 0 with
                // the chosen group's GUID.
                switchView.setSelected(false);
                updateGroup(groupInfo);
            }
        });

        showDefaultGroup();
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only when groupLayout is visible, which showDefaultGroup allows only for a
                // non-null defaultGroup.
                groupSelector.setCurrentGroup(defaultGroup.getGroupGUID());
                groupSelector.show();
            }
        });

        snapshotModeSelector = new SnapShotModePickerView(this);
        // The picker default and the label both read the same extra, and both use mode 0 when it
        // is absent.
        snapshotModeSelector.setDefaultMode(getIntent().getIntExtra("tag_snapshot_mode", 0));
        snapshotModeSelector.setModeListener(new SelectSnapShotModeView.OnSnapShotModeSelectedListener() {
            @Override
            public void onModeSelected(int mode) {
                // Picking a mode only updates the label and closes the picker; no request is sent
                // from here.
                typeView.setText(snapshotModeSelector.getModeName(mode));
                snapshotModeSelector.dismiss();
            }
        });
        typeView.setText(snapshotModeSelector.getModeName(getIntent().getIntExtra("tag_snapshot_mode", 0)));

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the switch is on, a tap opens the group picker with no group marked, and
                // the switch turns off only once a group is picked. When it is off, a tap turns it
                // on at once, hides the group row and saves with a null group, so the request
                // carries 1 and no GUID.
                if (switchView.isSelected()) {
                    // Avoids calling show on a picker that is already on screen.
                    if(!groupSelector.isShowing()) {
                        groupSelector.setCurrentGroup("");
                        groupSelector.show();
                    }
                }
                else {
                    switchView.setSelected(true);
                    groupLayout.setVisibility(View.GONE);
                    updateGroup(null);
                }
            }
        });

        snapshotSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snapshotModeSelector.show();
            }
        });

        ModuleLoadTask loadTask = new ModuleLoadTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Keeps groupLayout hidden whenever defaultGroup is null, which is what lets the row's click
     * handler dereference defaultGroup.
     */
    private void showDefaultGroup() {
        if (defaultGroup == null) {
            groupLayout.setVisibility(View.GONE);
        }
        else {
            groupNameView.setText(defaultGroup.getGroupName());
            groupLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateGroup(GroupInfo groupInfo) {
        GroupUpdateTask mAuthTask = new GroupUpdateTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        // The single array element becomes pendingGroup; null is allowed and means no group.
        mAuthTask.executeOnExecutor(Executors.newCachedThreadPool(), new GroupInfo[]{groupInfo});
    }

    /**
     * Static so it can run before any activity instance exists; it keeps what it loads in its own
     * fields until launchActivity copies them into the intent.
     */
    private static class SettingsLoadTask extends LoadingTask {
        private int snapshotMode = 0;
        private GroupInfo defaultGroup;
        public SettingsLoadTask(Context context, int stringLoadMsg, int stringFailedMsg) {
            super(context, stringLoadMsg, stringFailedMsg);
        }

        public BaseEntry<Integer> loadSettings(Void... voids) {
            MessageStatusApi api = new PriceShareApi();
            PriceSnapshotApi snapshotApi = new com.evrinor.web.api.impl.PriceSnapshotApi();
            BaseEntry<Integer> responseData = null;
            try {
                // A failed snapshot-mode call does not stop loading: snapshotMode stays 0 and the
                // permission call still runs.
                BaseEntry<Integer> snapshotModeRes = snapshotApi.fetchVersionCode();
                if (snapshotModeRes.getStatus().equals("1")) {
                    snapshotMode = snapshotModeRes.getData();
                }

                responseData = api.fetchPricePermission();
                // when the switch is off, look up the default customer group
                if(responseData.getStatus().equals("1") &&
                        responseData.getData() == 0) {
                    PriceCustomerApiImpl api2 = new PriceCustomerApiImpl();
                    BaseEntry<ArrayList<GroupInfo>> res = api2.fetchGroupList();
                    if(res.getStatus().equals("1")) {
                        for (GroupInfo info : res.getData()) {
                            if (info.getIsDefault() == 1) {
                                defaultGroup = info;
                                break;
                            }
                        }
                    }
                    else {
                        // A failed group-list call replaces the permission response with one
                        // carrying the list's status and message, so launchActivity sees a status
                        // other than "1" and does not open the screen.
                        responseData = new BaseEntry<>();
                        responseData.setStatus(res.getStatus());
                        responseData.setMsg(res.getMsg());
                    }

                }
                return responseData;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any exception from either API call yields null instead of a response.
            return null;
        }

        public void launchActivity(BaseEntry<Integer> data) {
            if (data.getStatus().equals("1")) {
                Intent intent = new Intent(context, PermissionSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A permission value of 1 becomes a true switch state; 0 or any other value
                // becomes false.
                intent.putExtra("tag_data", data.getData() == 1);
                intent.putExtra("tag_default_groupinfo", defaultGroup);
                intent.putExtra("tag_snapshot_mode", snapshotMode);
                context.startActivity(intent);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadSettings((Void[])params);
        }

        @Override
        public void onSuccess(Object object) {
            launchActivity((BaseEntry<Integer>) object);
        }
    }

    private class GroupUpdateTask extends LoadingTask {

        /**
         * Set on the background thread in saveGroup and read after completion in handleSaveResult.
         */
        GroupInfo pendingGroup;
        public GroupUpdateTask(Context context, int stringLoadMsg, int stringFailedMsg) {
            super(context, stringLoadMsg, stringFailedMsg, false);
        }

        public BaseEntry saveGroup(GroupInfo... groups) {

            MessageStatusApi api = new PriceShareApi();
            BaseEntry responseData = null;
            pendingGroup = groups[0];
            try {
                // The switch state is read here on the background thread, so it is whatever the
                // caller set just before starting the task: 1 with no GUID when turning on, or 0
                // with the picked group's GUID.
                responseData = api.setPricePermission(switchView.isSelected() ? 1 : 0, pendingGroup != null ? pendingGroup.getGroupGUID() : null);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseData;
        }

        public void handleSaveResult(BaseEntry data) {
            if (data.getStatus().equals("1")) {
                if (pendingGroup != null) {
                    // Only a non-null group is stored; turning the switch on leaves defaultGroup
                    // unchanged, while its row stays hidden.
                    defaultGroup = pendingGroup;
                    showDefaultGroup();
                }
            } else {
                // On failure the switch is flipped back to undo the change made before the
                // request, and the server message is shown.
                switchView.setSelected(!switchView.isSelected());
                MessageUtil.showShortToast(this.context, data.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return saveGroup((GroupInfo[]) params);
        }

        @Override
        public void onSuccess(Object object) {
            handleSaveResult((BaseEntry) object);
        }
    }

    /**
     * Non-static so applyModules can reach friendConsultStatusLayout.
     */
    private class ModuleLoadTask extends LoadingTask {

        public ModuleLoadTask(Context context, int stringLoadMsg, int stringFailedMsg) {
            super(context, stringLoadMsg, stringFailedMsg, false);
        }

        public BaseEntry<ArrayList<ModuleInfo>> fetchModules(Void... params) {

            AppUserApi api = new AppUserApiImpl();

            BaseEntry<ArrayList<ModuleInfo>> responseData = null;
            try {

                responseData = api.getModules();

            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseData;
        }

        public void applyModules(BaseEntry<ArrayList<ModuleInfo>> data) {
            if (data.getStatus().equals("1")) {
                if (data.getStatus().equals("1") && data.getData() != null) {
                    for (ModuleInfo info : data.getData()) {
                        // Only module type 4 drives the friend-consult row: status 1 shows it and
                        // any other value hides it. If several entries have type 4, the last one
                        // decides.
                        if (info.getModuleType() == 4) {
                            if (info.getStatus() == 1) {
                                friendConsultStatusLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                friendConsultStatusLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // An error status shows the server message in a dialog and leaves the row's
                // visibility as it was.
                MessageUtil.showMessageDialog(context, data.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchModules((Void[]) params);
        }

        @Override
        public void onSuccess(Object object) {
            applyModules((BaseEntry<ArrayList<ModuleInfo>>) object);
        }
    }
}

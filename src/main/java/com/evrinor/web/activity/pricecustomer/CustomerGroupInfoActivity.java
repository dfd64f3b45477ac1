/*
 * Screen for creating a new customer group, or for viewing, configuring and deleting an existing
 * one. The mode comes from the intent: with a GroupDetailInfo under tag_data it shows the group's
 * name and price types, and the save button becomes a delete button; without it the user types a
 * name and picks price types. Server work runs in LoadingTask subclasses whose onSuccess drives
 * the UI: detail loading opens or refreshes this screen, saving finishes it, and deleting first
 * fetches the group list to choose where the group's customers go. onResume reloads the detail on
 * every return after the first.
 */
package com.evrinor.web.activity.pricecustomer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.DelWithSelCustomerGroupDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.pricetype.PriceTypeWithGroupSortListActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.pricecustomer.PriceTypePtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CustomerGroupInfoActivity extends BaseActivity {

    private EditText groupNameEdit;
    private TextView groupNameText;
    private RoundTextView saveButton;
    private PriceTypePtrListView priceTypeList;
    /**
     * addLayout holds the new-group form and editLayout the existing-group view; onCreate makes
     * exactly one of them visible.
     */
    private View addLayout, editLayout, editNameLayout;
    private CustomButtonTop actionBar;
    /**
     * Null in add mode; replaced by onActivityResult after a rename and by ReloadGroupDetailTask
     * on resume.
     */
    private GroupDetailInfo groupDetail;

    /**
     * True only until the first onResume, so opening the screen does not reload what onCreate has
     * just shown.
     */
    Boolean skipResumeReload = true;
    private ViewFlipper dateFlipper;
    /**
     * Stays null unless the delete dialog picks a group; a null value is sent to the delete call
     * as no target.
     */
    private GroupInfo targetGroup;         //要转入哪个客户组

    /**
     * Opens in add mode, since no tag_data extra is set.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerGroupInfoActivity.class);
        // With CLEAR_TOP, any activities above an existing instance in the task are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Fetches the group's detail in the background. The screen opens in edit mode only when the
     * server answers with status 1; otherwise a toast shows the server message.
     */
    public static void loadAndOpen(Context context, GroupInfo group) {
        new LoadGroupDetailTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool(), new GroupInfo[]{group});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customergroupinfo);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        editNameLayout = findViewById(R.id.editGroupNameLayout);
        saveButton = (RoundTextView) findViewById(R.id.saveBtnView);
        groupNameEdit = (EditText) findViewById(R.id.groupNameEditView);
        groupNameText = (TextView) findViewById(R.id.groupNameTextView);
        addLayout = findViewById(R.id.addLayout);
        editLayout = findViewById(R.id.editLayout);
        dateFlipper = (ViewFlipper) findViewById(R.id.dateViewFlipper);
        priceTypeList = (PriceTypePtrListView) findViewById(R.id.ptrlistview);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode this button deletes: it first loads all groups to check whether
                // deletion is allowed and where the customers should go.
                if (groupDetail != null) {
                    new LoadGroupListTask(CustomerGroupInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                } else {
                    // Add mode requires a non-empty name before saving.
                    if(groupNameEdit.getText().toString() == null || groupNameEdit.getText().toString().equals("")){
                        MessageUtil.showMessageDialog(CustomerGroupInfoActivity.this, "请输入客户组名称");
                    }else{
                        new SaveGroupNameTask(CustomerGroupInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }
                }
            }
        });

        editNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rename screen's result is handled in onActivityResult.
                EditCustomerGroupNameActivity.start(CustomerGroupInfoActivity.this, groupDetail);
            }
        });

        // Null when started through start(), which puts the screen in add mode.
        groupDetail = (GroupDetailInfo) getIntent().getSerializableExtra("tag_data");
        if (groupDetail != null) {
            actionBar.setTitle("客户组信息");
            groupNameText.setText(groupDetail.getGroupName());
            addLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            refreshPriceTypes();
            // Edit mode turns the save button into a red delete button.
            saveButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.txt_red));
            saveButton.setText("删除");
            actionBar.setMenuButtonText("配置");
            actionBar.setMenuBtnVisible(true);
            actionBar.setMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returning from the configuration screen triggers onResume, which reloads the
                    // detail because skipResumeReload is false by then.
                    PriceTypeWithGroupSortListActivity.start(CustomerGroupInfoActivity.this, groupDetail);
                }
            });
        } else {
            actionBar.setTopButtonText("取消");
            actionBar.setTopButtonClickEvent(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            this.setSlidable(false);
            // In add mode the list fills itself through its own paging rather than from a group
            // detail.
            priceTypeList.initPageParams();
            addLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        System.out.println("onResume!!!!");
        // Skipped on the first resume right after onCreate. Later resumes, such as returning from
        // the rename or configuration screens, reload the group detail in edit mode or reset the
        // list in add mode.
        if (!skipResumeReload) {
            if (groupDetail != null) {
                new ReloadGroupDetailTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, false).executeOnExecutor(Executors.newCachedThreadPool(), new GroupInfo[]{groupDetail});
            } else {
                priceTypeList.initPageParams();
            }
        }
        // Cleared before super.onResume so that every later resume reloads.
        skipResumeReload = false;
        super.onResume();
    }

    /**
     * Requires groupDetail to be non-null. Price types with status 0 are removed from the detail's
     * own list. They are collected first, because removing items while the for-each loop iterates
     * would throw ConcurrentModificationException. Flipper child 0 shows the list when any types
     * remain, and child 1 is shown otherwise. For example, three types with one at status 0 leave
     * two, and child 0 is shown.
     */
    private void refreshPriceTypes() {
        if (groupDetail.getPriceTypes() != null) {
            ArrayList<PriceTypeInfo> delList = new ArrayList<>();
            for (PriceTypeInfo priceType : groupDetail.getPriceTypes()) {
                if (priceType.getStatus() == 0) {
                    delList.add(priceType);
                }
            }
            groupDetail.getPriceTypes().removeAll(delList);
        }
        if (groupDetail.getPriceTypes() != null && groupDetail.getPriceTypes().size() > 0) {
            priceTypeList.showGroupDetail(groupDetail);
            dateFlipper.setDisplayedChild(0);
        } else {
            dateFlipper.setDisplayedChild(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == EditCustomerGroupNameActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                // Only the name is updated here; onResume runs after this callback and, with
                // skipResumeReload false, reloads the full detail.
                groupDetail = (GroupDetailInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
                groupNameText.setText(groupDetail.getGroupName());
            }
        }
    }

    //删除客户组
    private void deleteGroup() {
        // targetGroup must be set before this call, or left null when the group has no customers.
        new DeleteGroupTask(CustomerGroupInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    //删除该客户组，同时将价格分类关联的客户转入其它客户组
    private class DeleteGroupTask extends LoadingTask {

        public DeleteGroupTask(Context context, int resId, int failedResId) {
            super(context, resId, failedResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return deleteGroupRequest((Void[]) params);
        }

        public BaseEntry deleteGroupRequest(Void... params) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            BaseEntry result = null;
            try {
                // The second argument is the group that receives this group's customers, or null
                // when none was chosen.
                result = api.deleteGroup(groupDetail.getGroupGUID(), targetGroup != null ? targetGroup.getGroupGUID() : null);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Null when the request threw; the exception is only printed.
            return result;
        }

        @Override
        public void onSuccess(Object param) {
            onDeleteResult((BaseEntry) param);

        }

        public void onDeleteResult(BaseEntry result) {
            // A status string of "1" means success and closes the screen; any other status shows
            // the server message.
            if (result.getStatus().equals("1")) {
                finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * 新增客户组名称
     */
    private class SaveGroupNameTask extends LoadingTask {

        public SaveGroupNameTask(Context context, int resId, int failedResId) {
            super(context, resId, failedResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return saveGroup((Void[]) params);
        }

        public BaseEntry saveGroup(Void... params) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            ArrayList<String> customerList = new ArrayList<String>();

            // Only price types with status 1 in the list are sent, by guid, together with the new
            // name.
            if(priceTypeList.getPriceTypeInfo() != null) {
                for (PriceTypeInfo info : priceTypeList.getPriceTypeInfo()) {
                    if (info.getStatus() == 1) {
                        customerList.add(info.getGuid());
                    }
                }
            }

            try {
                // A request that throws falls through to the final return of null.
                return api.addGroup(groupNameEdit.getText().toString(),customerList);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(Object param) {
            onSaveResult((BaseEntry) param);

        }

        public void onSaveResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * 删除前，需要判断当前是否有其它客户组，如果有，需要转入转入至哪个组
     */
    private class LoadGroupListTask extends LoadingTask {

        public LoadGroupListTask(Context context, int resId, int failedResId) {
            super(context, resId, failedResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchGroupList((Void[]) params);
        }

        public BaseEntry<ArrayList<GroupInfo>> fetchGroupList(Void... params) {
            FriendApi api = new FriendApiImpl();
            try {
                return api.getGroupStatistics(0);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(Object param) {
            onGroupListResult((BaseEntry<ArrayList<GroupInfo>>) param);
        }

        public void onGroupListResult(BaseEntry<ArrayList<GroupInfo>> result) {
            if (result.getStatus().equals("1")) {
                // A list with only one group means this is the last group, and the last group may
                // not be deleted.
                if (result.getData().size() == 1) {
                    MessageUtil.showMessageDialog(context, "删除失败,系统最少需存在一个客户组.");
                } else {
                    GroupInfo currentGroupInfo = null;
                    // Matches by GUID; if several entries match, the loop keeps the last one.
                    for (GroupInfo temp : result.getData()) {
                        if (temp.getGroupGUID().equals(groupDetail.getGroupGUID())) {
                            currentGroupInfo = temp;
                        }
                    }
                    // A group with customers needs a destination. It is removed from the list so
                    // it cannot pick itself, and the first remaining group is passed as the
                    // dialog's default.
                    if (currentGroupInfo != null && currentGroupInfo.getCount() > 0) {
                        result.getData().remove(currentGroupInfo);
                        DelWithSelCustomerGroupDialogFragment fragment = DelWithSelCustomerGroupDialogFragment.newInstance(result.getData().get(0), currentGroupInfo);
                        fragment.setListener(new DelWithSelCustomerGroupDialogFragment.OnGroupSelectedListener() {
                            @Override
                            public void onGroupSelected(GroupInfo info) {
                                // The chosen group must be stored before deleteGroup runs, because
                                // DeleteGroupTask reads targetGroup.
                                targetGroup = info;
                                deleteGroup();
                            }
                        });
                        fragment.show(getSupportFragmentManager());
                    } else {
                        // An empty group only needs a confirmation; the second listener does
                        // nothing.
                        MessageUtil.showMessageDialog(context, "确认删除当前客户组？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteGroup();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Static, so loadAndOpen can run it with any context and no activity instance. On success it
     * starts this activity in edit mode with the detail as tag_data.
     */
    private static class LoadGroupDetailTask extends LoadingTask {

        public LoadGroupDetailTask(Context context, int resId, int failedResId, boolean cancelable) {
            super(context, resId, failedResId, cancelable);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchDetail((GroupInfo[]) params);
        }

        public BaseEntry<GroupDetailInfo> fetchDetail(GroupInfo... groups) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            try {
                // Only the first group passed in is fetched.
                return api.fetchGroupDetail(groups[0].getGroupGUID());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(Object param) {
            onDetailResult((BaseEntry<GroupDetailInfo>) param);

        }

        public void onDetailResult(BaseEntry<GroupDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, CustomerGroupInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Inner subclass used on resume. It reuses the fetch, but instead of starting a new screen it
     * stores the detail in this activity and redraws the price types.
     */
    private class ReloadGroupDetailTask extends LoadGroupDetailTask {

        public ReloadGroupDetailTask(Context context, int resId, int failedResId, boolean cancelable) {
            super(context, resId, failedResId, cancelable);
        }

        @Override
        public void onSuccess(Object param) {
            onDetailResult((BaseEntry<GroupDetailInfo>) param);

        }

        @Override
        public void onDetailResult(BaseEntry<GroupDetailInfo> result) {
            // On failure nothing is shown and the previous detail stays.
            if (result.getStatus().equals("1")) {
                groupDetail = result.getData();
                refreshPriceTypes();
            }
        }
    }


}

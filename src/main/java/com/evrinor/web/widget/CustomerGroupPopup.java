/*
 * Shows a bottom sheet for picking a customer group from a CustomerGroupPtrListView and reports
 * the choice through GroupSelectListener. The list view calls back into the listener set up in the
 * constructor. onGroupsLoaded sizes the list and toggles the empty view. onGroupSelected either
 * reports the pick at once or, once setCustomer has supplied a customer, first sends the change to
 * the server in ChangeGroupTask. selectedCustomer, selectedGroup and listener are shared between
 * that callback and the task, so setCustomer and setOnGroupSelectListener should be called before
 * the user picks a group.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ptrlistview.pricecustomer.CustomerGroupPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 客户管理：选择客户组
 */
public class CustomerGroupPopup extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Context context;

    private CustomerGroupPtrListView groupListView;

    private View cancelButton;

    /**
     * When non-null, a pick is saved to the server through ChangeGroupTask before the listener
     * hears of it; when null, picks are reported straight away.
     */
    CustomerInfo selectedCustomer;
    GroupSelectListener listener;
    /**
     * Holds the last picked group so ChangeGroupTask.onSuccess can report it after the update
     * returns.
     */
    private GroupInfo selectedGroup;

    /**
     * Shown only when the loaded group list is empty.
     */
    private View noneView;

    public CustomerGroupPopup(Context context) {
        super(context);
        // Runs before any of the dp2px conversions made in the load callback below.
        com.talrelor.library.ScreenUtils.init(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into the inherited contentContainer places the layout inside the picker sheet,
        // so the findViewById lookups below resolve its children.
        inflater.inflate(R.layout.selchangecustomergroupview, contentContainer);
        groupListView = (CustomerGroupPtrListView) findViewById(R.id.ptrlistview);
        cancelButton = findViewById(R.id.cancelBtn);
        noneView=findViewById(R.id.noneView);
        groupListView.setListner(new CustomerGroupPtrListView.GroupSelectionListener() {
            @Override
            public void onGroupsLoaded(ArrayList<GroupInfo> groupList) {
                if(groupList!=null && groupList.size()!=0){
                    noneView.setVisibility(View.GONE);
                }else {
                    noneView.setVisibility(View.VISIBLE);
                }
                // The list grows by one 51dp row per group, up to five rows: 3 groups give 3 ×
                // dp2px(51), 8 groups are capped at 5 × dp2px(51), and an empty list gets height 0
                // with noneView shown.
                ViewGroup.LayoutParams params = groupListView.getLayoutParams();
                if (groupList.size() < 5) {
                    params.height = com.talrelor.library.ScreenUtils.dp2px(51.0F) * groupList.size();
                } else {
                    params.height = com.talrelor.library.ScreenUtils.dp2px(51.0F) * 5;
                }
                groupListView.setLayoutParams(params);
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onGroupSelected(GroupInfo group) {
                // A null group is ignored and the popup stays open.
                if (group != null) {
                    selectedGroup = group;
                    if (selectedCustomer != null) {
                        // With a customer set, the update runs off the main thread with the group
                        // GUID; the listener call and dismiss wait for onSuccess.
                        new ChangeGroupTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), group.getGroupGUID());
                    } else {
                        if (listener != null) {
                            listener.onGroupSelected(selectedGroup);
                        }
                        dismiss();
                    }
                }
            }
        });
        groupListView.setEnablePtrLayout(false);
        groupListView.setMode(3);

        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置当前分组信息
     */
    public void setGroups(String currentGroup, String permissionGroup) {
        groupListView.setCurrentGroupGUID(currentGroup);
        groupListView.setNeedRemoveGroupGUID(permissionGroup);
    }

    /**
     * 设置需要更改客户组的客户
     */
    public void setCustomer(CustomerInfo customer) {
        selectedCustomer = customer;
        // The customer must be non-null; its own group GUID becomes the list's current group, and
        // storing it switches picks to the server-update path.
        groupListView.setCurrentGroupGUID(customer.getGroupGUID());
    }

    /***
     * 设置当前分组信息
     */
    public void setCurrentGroup(String currentGroup) {
        groupListView.setCurrentGroupGUID(currentGroup);
    }

    /**
     * 设置权限分组模式
     */
    public void setPermissionMode(boolean permissionMode) {
        groupListView.setPermissionGroup(permissionMode);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
        }
    }

    public void setOnGroupSelectListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    public interface GroupSelectListener {
        public void onGroupSelected(GroupInfo group);
    }

    private class ChangeGroupTask extends LoadingTask<String, BaseEntry> {

        public ChangeGroupTask(Context context, int castMsgId, int failedMsgId) {
            super(context, castMsgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            BaseEntry entryResult = null;
            PriceCustomerApi api = new PriceCustomerApiImpl();
            try {
                // The customer id is read from the outer popup when the task runs; any exception
                // is only logged, so the method then returns null.
                entryResult = api.updateCustomerGroup(selectedCustomer.getId(), params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entryResult;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                if (listener != null) {
                    listener.onGroupSelected(selectedGroup);
                }
                CustomerGroupPopup.this.dismiss();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

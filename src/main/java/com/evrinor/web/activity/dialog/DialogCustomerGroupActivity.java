/*
 * Shows a CustomerGroupPopup over a translucent activity so group picking can be launched from
 * anywhere. The launcher passes the checked group, and optionally a group to remove, as
 * Serializable extras. onCreate turns both into GUID strings for the popup. Each chosen GroupInfo
 * is posted on the default EventBus for any subscriber. Dismissing the popup finishes the
 * activity, so closing the popup also closes the page.
 */
package com.evrinor.web.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.widget.CustomerGroupPopup;

import org.greenrobot.eventbus.EventBus;

import com.evrinor.web.R;

public class DialogCustomerGroupActivity extends BaseTranslucentActivity{

    CustomerGroupPopup groupDialog;

    public static void start(Context context, GroupInfo checkedGroup){
        // Plain start passes a null remove group, which onCreate turns into an empty GUID string.
        startWithRemoveGroup(context, checkedGroup, null);
    }

    public static void startWithRemoveGroup(Context context, GroupInfo checkedGroup, GroupInfo removeGroup){
        Intent intent = new Intent(context, DialogCustomerGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", checkedGroup);
        intent.putExtra("tag_remove_group", removeGroup);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupDialog = new CustomerGroupPopup(this);

        GroupInfo checked = (GroupInfo) getIntent().getSerializableExtra("tag_data");
        GroupInfo removed = (GroupInfo) getIntent().getSerializableExtra("tag_remove_group");

        // Null groups map to an empty string rather than null, so the popup always receives two
        // non-null GUIDs.
        groupDialog.setGroups(
                checked!=null?checked.getGroupGUID():"",
                removed!=null?removed.getGroupGUID():""
        );
        groupDialog.show();
        groupDialog.setOnGroupSelectListener(new CustomerGroupPopup.GroupSelectListener() {
            @Override
            public void onGroupSelected(GroupInfo groupInfo) {
                // The selection leaves this activity only through the bus; nothing is returned as
                // an activity result.
                EventBus.getDefault().post(groupInfo);
            }
        });
        groupDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                finish();
            }
        });

        overridePendingTransition(0, R.anim.dialog_enter);
    }

    @Override
    public void finish() {
        // super.finish runs before overridePendingTransition so that dialog_exit replaces the
        // default closing transition. Every close goes through this method, including the popup's
        // dismiss listener.
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);

    }
}

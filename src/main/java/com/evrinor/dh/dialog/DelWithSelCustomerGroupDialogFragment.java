/*
 * Shows a dialog for choosing a customer group, with a second group, the one to remove, handed on
 * to the picker. newInstance stores the current selection and the remove group. initView shows the
 * selection's name and opens DialogCustomerGroupActivity with both groups when the group row is
 * tapped. A new choice arrives as a GroupInfo on the default EventBus, and the positive button
 * hands the current choice to OnGroupSelectedListener and closes the dialog.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.dialog.DialogCustomerGroupActivity;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DelWithSelCustomerGroupDialogFragment extends DialogFragment {
    private static final String TAG = DelWithSelCustomerGroupDialogFragment.class.getName();
    private Dialog dialog;
    private ClearEditText nameEdit;
    private Button positiveButton;
    private Button negativeButton;
    private View groupContainer;
    private TextView groupNameText;

    /**
     * Starts from the "tag_sel_info" argument and is replaced by each GroupInfo from onUpdate; it
     * is null if no selection was passed and none has arrived.
     */
    GroupInfo selectedGroup;
    /**
     * Read once from the arguments and only passed on to the group picker.
     */
    GroupInfo removeGroup;

    private OnGroupSelectedListener listener;

    /**
     * Either argument may be null; a null selection makes the user pick a group before the
     * positive button accepts.
     */
    public static DelWithSelCustomerGroupDialogFragment newInstance(GroupInfo selInfo, GroupInfo removeInfo) {
        DelWithSelCustomerGroupDialogFragment fragment = new DelWithSelCustomerGroupDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag_sel_info", selInfo);
        args.putSerializable("tag_remove_info", removeInfo);
        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    protected void initView(View view) {
        nameEdit = (ClearEditText) view.findViewById(R.id.nameView);
        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negtive);
        groupContainer = view.findViewById(R.id.groupLayout);
        groupNameText = (TextView) view.findViewById(R.id.groupNameView);

        // Bundle.get returns the stored Serializable, which is cast back to GroupInfo.
        selectedGroup = (GroupInfo) this.getArguments().get("tag_sel_info");
        removeGroup = (GroupInfo) this.getArguments().get("tag_remove_info");

        if(selectedGroup!=null)
        {
            groupNameText.setText(selectedGroup.getGroupName());
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the group as it stands, whether it came from the arguments
                // or from onUpdate; without a listener the dialog just closes.
                if (selectedGroup == null) {
                    MessageUtil.showShortToast(getActivity(), "请选择客户组");
                } else {
                    if (listener != null) {
                        listener.onGroupSelected(selectedGroup);
                    }
                    DelWithSelCustomerGroupDialogFragment.this.dismiss();
                }
            }
        });


        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DelWithSelCustomerGroupDialogFragment.this.dismiss();
            }
        });

        groupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes both the current selection and the group being removed to the picker; the
                // picked group comes back through onUpdate.
                DialogCustomerGroupActivity.startWithRemoveGroup(DelWithSelCustomerGroupDialogFragment.this.getActivity(), selectedGroup, removeGroup);
            }
        });

        // Registered here and unregistered in onDestroyView, so the fragment stops receiving
        // GroupInfo events once its dialog is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivery keeps the TextView update on the UI thread, and the latest post wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(GroupInfo groupInfo) {
        this.selectedGroup = groupInfo;
        groupNameText.setText(groupInfo.getGroupName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.del_customergroup_dialog_layout, null, false);
        setupDialog(view);
        initView(view);
        System.out.println("onCreateDialog");
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters after the superclass tears down the view; the matching register happens in
     * initView on each onCreateDialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void show(FragmentManager fm) {
        showDialog(fm);
    }

    /**
     * Removes a fragment already shown under this tag in the same transaction, then shows this
     * one; any exception is printed and nothing is shown.
     */
    void showDialog(FragmentManager fm) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag(TAG);
            if (prev != null) {
                ft.remove(prev);
            }

            super.show(ft, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupDialog(View view) {
        dialog = new Dialog(this.getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Unlike the two add dialogs, this one keeps the soft keyboard hidden while its window has
        // focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Allowing state loss lets the buttons close the dialog even after the activity has saved its
     * state; unregistering is left to onDestroyView.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(GroupInfo groupInfo);
    }
}

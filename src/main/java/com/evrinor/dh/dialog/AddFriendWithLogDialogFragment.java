/*
 * Shows a dialog that turns a log record into a customer. The user edits a name and picks a
 * customer group, then a background task sends them to FriendApi. The two factory methods fill the
 * arguments with either a FriendLogInfo or a ViewLogInfo paired with a ViewLogWithViewerInfo.
 * initView reads those arguments back to prefill the name and to decide which task the positive
 * button starts. The group choice arrives as a GroupInfo posted on the default EventBus after
 * DialogCustomerGroupActivity is opened, so the fragment registers in initView and unregisters in
 * dismiss or onDestroyView. On success the OnFriendAddedListener is told and the dialog closes.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.dialog.DialogCustomerGroupActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.filter.TextInputFilter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogWithViewerInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ClearEditText;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendWithLogDialogFragment extends DialogFragment {
    private static final String TAG = AddFriendWithLogDialogFragment.class.getName();
    /**
     * Built by setupDialog and returned from onCreateDialog.
     */
    private Dialog dialog;
    /**
     * Filled from the arguments in initView; viewLog and viewLogWithViewer are read only when
     * friendLog is null, so friendLog wins if both were present.
     */
    private FriendLogInfo friendLog;
    private ViewLogInfo viewLog;
    private ViewLogWithViewerInfo viewLogWithViewer;
    private ClearEditText nameEdit;
    private Button positiveButton;
    private Button negativeButton;
    private View groupContainer;
    private TextView groupNameText;

    /**
     * Null until a GroupInfo arrives through onUpdate; the positive button refuses to submit while
     * it is null.
     */
    GroupInfo selectedGroup;
    /**
     * Optional; both tasks check for null before calling it.
     */
    private OnFriendAddedListener listener;

    /**
     * Stores the log under "extra_data"; initView reads that key first, and its presence makes the
     * positive button start AddFriendFromLogTask.
     */
    public static AddFriendWithLogDialogFragment newInstanceFromFriendLog(FriendLogInfo friendLog) {
        AddFriendWithLogDialogFragment fragment = new AddFriendWithLogDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", friendLog);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores both objects; initView reads them only when "extra_data" is absent, and the positive
     * button then starts AddFriendFromViewLogTask, which reads fields of both.
     */
    public static AddFriendWithLogDialogFragment newInstanceFromViewLog(ViewLogInfo viewLog, ViewLogWithViewerInfo viewLogWithViewerInfo) {
        AddFriendWithLogDialogFragment fragment = new AddFriendWithLogDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_viewlog_data", viewLog);
        args.putSerializable("extra_viewlog_with_viewerinfo_data", viewLogWithViewerInfo);
        fragment.setArguments(args);

        return fragment;
    }

    public void setOnFriendAddedListener(OnFriendAddedListener listener) {
        this.listener = listener;
    }

    /**
     * Called from onCreateDialog after setupDialog, with the inflated layout; it binds the views,
     * reads the arguments, prefills the name, wires the three click handlers and registers on the
     * EventBus.
     */
    protected void initView(View view) {
        nameEdit = (ClearEditText) view.findViewById(R.id.nameView);
        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negtive);
        groupContainer = view.findViewById(R.id.groupLayout);
        groupNameText = (TextView) view.findViewById(R.id.groupNameView);

        friendLog = (FriendLogInfo) this.getArguments().getSerializable("extra_data");
        if (friendLog == null) {
            viewLog = (ViewLogInfo) this.getArguments().getSerializable("extra_viewlog_data");
            viewLogWithViewer = (ViewLogWithViewerInfo) this.getArguments().getSerializable("extra_viewlog_with_viewerinfo_data");
        }

        // A log without a remark shop name leaves the field as inflated.
        if (friendLog != null && !TextUtils.isEmpty(friendLog.getRemarkShopName())) {
            nameEdit.setText(friendLog.getRemarkShopName());
        }

        // The shop name takes priority over the nickname: a shop name of "Acme" fills "Acme",
        // while a null or empty shop name falls back to the open nickname.
        if (viewLog != null) {
            nameEdit.setText(!TextUtils.isEmpty(viewLogWithViewer.getShopName()) ? viewLogWithViewer.getShopName() : viewLogWithViewer.getOpenNickname());
        }

        nameEdit.setFilters(new InputFilter[]{new TextInputFilter()});

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on the raw text while the tasks send the trimmed text, so a name of
                // only spaces passes here and is sent as "".
                if (nameEdit.getText().toString().equals("")) {
                    MessageUtil.showShortToast(getActivity(), "请输入客户名称");
                } else if (selectedGroup == null) {
                    MessageUtil.showShortToast(getActivity(), "请选择客户组");
                } else {
                    // The group GUID is passed as the only task argument, args[0]; selectedGroup
                    // is already known to be non-null in this branch.
                    if (friendLog != null) {
                        new AddFriendFromLogTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{selectedGroup != null ? selectedGroup.getGroupGUID() : null});
                    } else {
                        new AddFriendFromViewLogTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{selectedGroup != null ? selectedGroup.getGroupGUID() : null});
                    }
                }
            }
        });


        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AddFriendWithLogDialogFragment.this.dismiss();
            }
        });

        groupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the group picker with the current choice; the picked group comes back
                // through onUpdate rather than as a return value.
                DialogCustomerGroupActivity.start(AddFriendWithLogDialogFragment.this.getActivity(), selectedGroup);
            }
        });

        nameEdit.getFocus();

        // Registered once per dialog creation and unregistered in dismiss or onDestroyView, so a
        // second creation does not register twice.
        EventBus.getDefault().register(this);
    }

    /**
     * Receives every GroupInfo posted on the default bus while registered; MAIN delivery runs it
     * on the UI thread, which the TextView update needs. The latest post replaces any earlier
     * choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(GroupInfo groupInfo) {
        this.selectedGroup = groupInfo;
        groupNameText.setText(groupInfo.getGroupName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the view becomes the content of the Dialog built in
        // setupDialog.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.addfriend_withlog_dialog_layout, null, false);
        // setupDialog must run first because it creates the dialog field that this method returns.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // dismiss already unregisters, so this check skips a second unregister when a dismissed
        // fragment's view is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void show(FragmentManager fm) {
        showDialog(fm);
    }

    /**
     * Removes any fragment already shown under the same tag in the same transaction before showing
     * this one, so two copies are not stacked. Any exception while building or committing the
     * transaction is printed and the dialog is not shown.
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

    /**
     * Builds an untitled dialog in the CustomDialog style, centred, with the given view as its
     * content.
     */
    private void setupDialog(View view) {
        dialog = new Dialog(this.getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

        // Clearing these flags lets the window take focus and work with the input method, and the
        // soft input mode then asks for the keyboard to be shown for the name field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Allowing state loss lets a task result close the dialog even after the activity has
        // saved its state; unregistering here stops further group events at once.
        super.dismissAllowingStateLoss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves the edited name on the friend log and then confirms it into the chosen group; the
     * single String argument is the group GUID.
     */
    private class AddFriendFromLogTask extends LoadingTask<String, BaseEntry> {


        public AddFriendFromLogTask(Context context, int loadingMessageId, int cancelMessageId) {
            super(context, loadingMessageId, cancelMessageId);
        }

        @Override
        public BaseEntry doInBackground(String... args) {
            return addFriend(args);
        }

        /**
         * Runs two requests in order, and the confirm call is made only when the rename returns
         * status "1". A failed rename returns its own entry, a successful one returns the confirm
         * entry, and any exception is printed and gives null.
         */
        public BaseEntry addFriend(String... args) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                BaseEntry baseEntry = friendApi.updateRemarkShopName(friendLog.getLogId(), nameEdit.getText().toString().trim());
                if (baseEntry.getStatus().equals("1")) {
                    baseEntry = friendApi.confirmLog(friendLog.getLogId(), args[0]);
                }
                return baseEntry;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            handleResult(result);
        }

        /**
         * Status "1" counts as success, and the server message replaces the default text only when
         * it is non-empty. On success the shared friendLog is marked with status 1 before it is
         * handed to the listener, then the dialog closes and the toast shows; otherwise only the
         * server message is shown.
         */
        public void handleResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                String msg = "操作成功";
                if (result.getMsg() != null && !result.getMsg().equals("")) {
                    msg = result.getMsg();
                }
                friendLog.setStatus(1);
                if (listener != null) listener.onFriendAdded(friendLog);
                AddFriendWithLogDialogFragment.this.dismiss();
                MessageUtil.showShortToast(context, msg);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Adds the viewer from a view log as a friend in one request, sending nickname, edited name,
     * viewer open id, group GUID from args[0] and avatar.
     */
    private class AddFriendFromViewLogTask extends LoadingTask<String, BaseEntry> {
        public AddFriendFromViewLogTask(Context context, int loadingMessageId, int cancelMessageId) {
            super(context, loadingMessageId, cancelMessageId);
        }

        @Override
        public BaseEntry doInBackground(String... args) {
            return addFriendFromViewLog(args);
        }

        /**
         * Any exception is printed and null is returned.
         */
        public BaseEntry addFriendFromViewLog(String... args) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                return friendApi.addFriendByOpenId(viewLogWithViewer.getOpenNickname(), nameEdit.getText().toString().trim(), viewLog.getViewerOpenId(), args[0], viewLogWithViewer.getOpenAvatar());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            handleResult(result);
        }

        public void handleResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                String msg = "操作成功";
                if (result.getMsg() != null && !result.getMsg().equals("")) {
                    msg = result.getMsg();
                }
                // No log object exists in this path, so the listener receives null and
                // implementations must handle that.
                if (listener != null) listener.onFriendAdded(null);
                AddFriendWithLogDialogFragment.this.dismiss();
                MessageUtil.showShortToast(context, msg);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Receives the updated FriendLogInfo after the log path succeeds, or null after the view-log
     * path.
     */
    public interface OnFriendAddedListener {
        void onFriendAdded(FriendLogInfo friendLog);
    }
}

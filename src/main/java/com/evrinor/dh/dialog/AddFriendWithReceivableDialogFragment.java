/*
 * Shows a dialog that creates a customer from a name and then opens the pay-code screen for the
 * new customer. newInstance packs a platform icon resource id, an avatar URL and a name into the
 * arguments. initView reads them to show the icon, load the avatar with Picasso and prefill both
 * the nickname label and the editable name. The positive button runs LoadReceivableFriendTask,
 * which calls FriendApi.addInternalFriend with the trimmed name. On status "1" the task closes the
 * dialog and starts FriendPayCodeActivity with the returned FriendItem. The group row and its
 * EventBus wiring are set up, but initView hides the row.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.dialog.DialogCustomerGroupActivity;
import com.evrinor.web.activity.receiptcard.FriendPayCodeActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ClearEditText;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendWithReceivableDialogFragment extends DialogFragment {
    private static final String TAG = AddFriendWithReceivableDialogFragment.class.getName();
    private Dialog dialog;
    private ClearEditText nameEdit;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView payIcon;
    private ImageView avatarView;
    private TextView nickNameText;
    private String friendName;
    private View groupContainer;
    private TextView groupNameText;

    /**
     * Set only by onUpdate; the task does not send it.
     */
    GroupInfo selectedGroup;

    /**
     * A value of zero or less hides the platform icon in initView.
     */
    private int localImageId;
    private String avatarUrl;

    /**
     * A localImageId of 0 is stored as given and later hides the icon; only a missing key would
     * fall back to the default drawable.
     */
    public static AddFriendWithReceivableDialogFragment newInstance(int localImageId, String avatarUrl, String name) {
        AddFriendWithReceivableDialogFragment fragment = new AddFriendWithReceivableDialogFragment();
        Bundle args = new Bundle();
        args.putInt("extra_plat_localimageid", localImageId);
        args.putString("extra_avatar", avatarUrl);
        args.putString("extra_name", name);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called from onCreateDialog after setupDialog; it binds the views, reads the arguments, fills
     * the views in, wires the clicks and registers on the EventBus.
     */
    protected void initView(View view) {
        nameEdit = (ClearEditText) view.findViewById(R.id.nameView);
        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negtive);
        payIcon = (ImageView) view.findViewById(R.id.payIconView);
        avatarView = (ImageView) view.findViewById(R.id.userAvaterView);
        nickNameText = (TextView) view.findViewById(R.id.nickNameView);
        groupContainer = view.findViewById(R.id.groupLayout);
        groupNameText = (TextView) view.findViewById(R.id.groupNameView);

        // The default applies only when the key is absent; newInstance always writes the key, so a
        // caller's 0 stays 0.
        localImageId = this.getArguments().getInt("extra_plat_localimageid", R.drawable.unionpay_circle);
        avatarUrl = this.getArguments().getString("extra_avatar");
        friendName = this.getArguments().getString("extra_name");

        // A null or empty name leaves the label's layout text in place, while the edit field below
        // is set to the name in any case.
        if (friendName != null && !friendName.equals("")) {
            nickNameText.setText(friendName);
        }

        nameEdit.setText(friendName);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty raw text is rejected; the task trims, so a name made only
                // of spaces is sent as "".
                if (nameEdit.getText().toString().equals("")) {
                    MessageUtil.showShortToast(getActivity(), "请输入客户名称");
                } else {
                    // No arguments are passed because the task reads the name straight from
                    // nameEdit on its worker thread.
                    new LoadReceivableFriendTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

        // A caller's positive drawable id shows the icon, while 0 makes it GONE so it takes no
        // space.
        if (localImageId > 0) {
            payIcon.setImageResource(localImageId);
            payIcon.setVisibility(View.VISIBLE);
        } else {
            payIcon.setVisibility(View.GONE);
        }

        // Picasso loads the URL into the view asynchronously; without a URL the view is GONE.
        if (avatarUrl != null && !avatarUrl.equals("")) {
            avatarView.setVisibility(View.VISIBLE);
            Picasso.get().load(avatarUrl).into(avatarView);
        } else {
            avatarView.setVisibility(View.GONE);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AddFriendWithReceivableDialogFragment.this.dismiss();
            }
        });

        groupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogCustomerGroupActivity.start(AddFriendWithReceivableDialogFragment.this.getActivity(), selectedGroup);
            }
        });

        nameEdit.getFocus();
        // The group row is hidden after its listener is set, so the picker cannot be opened from
        // this dialog.
        groupContainer.setVisibility(View.GONE);

        // The fragment is unregistered from the bus in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the UI thread for any GroupInfo posted on the default bus while registered, storing
     * it and showing its name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(GroupInfo groupInfo) {
        this.selectedGroup = groupInfo;
        groupNameText.setText(groupInfo.getGroupName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because it becomes the dialog's content in setupDialog, which
        // must run first to create the returned dialog.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.addfriend_withreceivable_dialog_layout, null, false);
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
        // Unregisters before the superclass tears down the view, matching the single register made
        // in initView on each onCreateDialog.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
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

        // Lets the window take focus and use the input method, and requests the keyboard visible
        // for the name field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Dismisses allowing state loss; the EventBus registration made in initView is released in
     * onDestroyView.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    private class LoadReceivableFriendTask extends LoadingTask<Void, BaseEntry<FriendItem>> {

        public LoadReceivableFriendTask(Context context, int loadingMessageId, int cancelMessageId) {
            super(context, loadingMessageId, cancelMessageId, false);
        }

        @Override
        public BaseEntry<FriendItem> doInBackground(Void... params) {
            return fetchFriend(params);
        }

        /**
         * Waits 500 ms on the worker thread before the request. An interrupt from the sleep is
         * caught with every other exception, printed, and leaves the result null.
         */
        public BaseEntry<FriendItem> fetchFriend(Void... args) {
            FriendApi friendApi = new FriendApiImpl();
            BaseEntry<FriendItem> baseEntry = null;
            try {
                Thread.sleep(500);
                baseEntry = friendApi.addInternalFriend(nameEdit.getText().toString().trim(), null, null);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<FriendItem> result) {
            handleResult(result);
        }

        /**
         * Status "1" counts as success: the dialog closes, the returned FriendItem gets its shop
         * name set to the trimmed edited name, and FriendPayCodeActivity is started with it.
         * Otherwise the server message appears in a message dialog rather than a toast.
         */
        public void handleResult(BaseEntry<FriendItem> baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                AddFriendWithReceivableDialogFragment.this.dismiss();
                FriendItem friendItem = baseEntry.getData();
                friendItem.setShopName(nameEdit.getText().toString().trim());
                FriendPayCodeActivity.start(this.context, friendItem);
            } else {
                MessageUtil.showMessageDialog(this.context, baseEntry.getMsg());
            }
        }
    }
}

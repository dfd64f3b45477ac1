/*
 * Shows a dialog with one name field and a confirm and a cancel button, all read from a layout and
 * wired up in initViews. Confirm starts a background task that submits the trimmed name through
 * FriendApi.addInternalFriend. On a status of "1" the dialog closes and the returned FriendItem is
 * used in one of two ways. When the onlyRead argument is true, it opens FriendOrderActivity;
 * otherwise it is posted on EventBus and the hosting Activity is finished. Arguments must be set
 * through newInstance, because initViews reads them back by the same keys.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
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

import com.evrinor.web.R.id;
import com.evrinor.web.R.layout;
import com.evrinor.web.R.string;
import com.evrinor.web.R.style;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.friends.FriendOrderActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class AddFriendDialogFragment extends DialogFragment {

    /**
     * Used as the fragment tag, so showFragment can find and replace an earlier copy of this
     * dialog.
     */
    private static final String TAG = AddFriendDialogFragment.class.getName();

    /**
     * New instance add friend dialog fragment.
     *
     * @param comment the comment
     * @param onlyRead
     * @return the add friend dialog fragment
     */
    public static AddFriendDialogFragment newInstance(String comment, Boolean onlyRead) {
        // onlyRead must be non-null, because putBoolean unboxes it.
        AddFriendDialogFragment frag = new AddFriendDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", comment);
        args.putBoolean("extra_onlyread", onlyRead);
        frag.setArguments(args);
        return frag;
    }

    private Dialog dialog;
    private ClearEditText nameEditText;
    private Button positiveButton;
    private Button negativeButton;
    String initialName;
    /**
     * Always overwritten in initViews from the arguments, so the default only applies before that.
     */
    private Boolean onlyRead = true;

    protected void initViews(View contentView) {
        nameEditText = (ClearEditText) contentView.findViewById(id.nameView);
        positiveButton = (Button)contentView.findViewById(id.positive);
        negativeButton = (Button)contentView.findViewById(id.negtive);

        // The comment was stored with putSerializable, and getString still returns it because the
        // stored object is a String.
        initialName = getArguments().getString("extra_data");
        onlyRead = getArguments().getBoolean("extra_onlyread");
        // A null or empty comment leaves the field blank.
        if(initialName != null && !initialName.equals("")) {
            nameEditText.setText(initialName);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected here; a name made only of spaces passes
                // and is sent trimmed to an empty string.
                if(nameEditText.getText().toString().equals("")) {
                    MessageUtil.showShortToast(getActivity(), "\u8bf7\u8f93\u5165\u5ba2\u6237\u540d\u79f0");
                } else {
                    FriendLookupTask task = new FriendLookupTask(getActivity(), string.load_default_msg, string.load_default_failed_msg);
                    // Each click builds a new cached thread pool to run the task on.
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        nameEditText.getFocus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because initDialog sets it as the Dialog's content.
        View contentView = inflater.inflate(layout.addfriend_dialog_layout, null, false);
        // Must run before the return, since initDialog is what assigns the dialog field.
        initDialog(contentView);

        initViews(contentView);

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
     * Show.
     *
     * @param manager the manager
     */
    public void show(FragmentManager manager) {
        showFragment(manager);
    }

    void showFragment(FragmentManager fragmentManager) {
        try {
            // Removing the previous instance and showing the new one happen in the same
            // transaction, so at most one copy is attached; any exception is printed and the
            // dialog is simply not shown.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            super.show(ft, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog(View contentView) {
        dialog = new Dialog(getActivity(), style.CustomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(true);
        // Clearing these flags lets the name field take focus and receive the soft keyboard; the
        // next line then asks for the keyboard to open with the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    @Override
    public void dismiss() {
        // Routed through dismissAllowingStateLoss so it does not throw when called after the
        // host's state is saved, as can happen from the task's callback.
        dismissAllowingStateLoss();
    }

    private class FriendLookupTask extends LoadingTask<Void, BaseEntry<FriendItem>> {
        public FriendLookupTask(Context context, int msg, int cancel) {
            super(context, msg, cancel, false);
        }

        @Override
        public BaseEntry<FriendItem> doInBackground(Void... params) {
            // Stays null if the call throws, since both catch blocks only print the stack trace.
            BaseEntry<FriendItem> baseEntry = null;
            FriendApi api = new FriendApiImpl();
            try {
                // Pauses half a second before the request.
                Thread.sleep(500);

                // Reads the field from the background thread; the second argument is passed as
                // null.
                baseEntry = api.addInternalFriend(nameEditText.getText().toString().trim(), null);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseEntry;
        }

        @Override
        public void onSuccess(BaseEntry<FriendItem> result) {
            // "1" is the only status treated as success; anything else shows the server's message
            // instead.
            if(result.getStatus().equals("1")) {
                AddFriendDialogFragment.this.dismiss();
                // The returned item's shop name is replaced with the name the user typed.
                result.getData().setShopName(nameEditText.getText().toString().trim());

                // 只读模式打开客户订单页，否则发送事件并关闭当前页面
                if(onlyRead == true) {
                    FriendOrderActivity.open(context, result.getData());
                } else {
                    // Subscribers receive the FriendItem itself; the host is then finished only
                    // when the fragment's context is an Activity.
                    EventBus.getDefault().post(result.getData());

                    if(AddFriendDialogFragment.this.getContext() instanceof Activity) {
                        Activity activity = (Activity)AddFriendDialogFragment.this.getContext();
                        activity.finish();
                    }
                }
                MessageUtil.showShortToast(context, "\u521b\u5efa\u6210\u529f");
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

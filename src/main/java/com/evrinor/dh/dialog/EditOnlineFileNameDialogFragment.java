/*
 * Shows a top-anchored dialog for renaming an online file. newInstance puts the FileInfo into the
 * fragment arguments. onCreateDialog builds the window with setupDialog and then fills the views
 * with initViews. The positive button starts RenameFileTask, which waits half a second and sends
 * the file's guid and the edited name to updateFileName in doInBackground. onSuccess hands the
 * response to onRenameResult: status "1" updates the user info, posts RefreshOnlineFileListEvent
 * and closes the dialog; any other status shows the server message and leaves the dialog open.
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
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.FileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.event.onlinefile.RefreshOnlineFileListEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class EditOnlineFileNameDialogFragment extends DialogFragment {
    /**
     * Every instance uses the same tag, so showTagged can find and replace any copy already
     * showing.
     */
    private static final String fragmentTag = EditOnlineFileNameDialogFragment.class.getName();
    /**
     * Assigned by setupDialog and returned by onCreateDialog, so setupDialog must run first.
     */
    private Dialog dialog;

    private EditText nameEdit;
    private Button positiveButton;
    private Button negativeButton;

    private FileInfo fileInfo;
    public static EditOnlineFileNameDialogFragment newInstance(FileInfo fileInfo) {
        EditOnlineFileNameDialogFragment fragment = new EditOnlineFileNameDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_tag",fileInfo);
        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews(View parent) {
        nameEdit = (EditText) parent.findViewById(R.id.nameView);
        positiveButton = (Button) parent.findViewById(R.id.positive);
        negativeButton = (Button) parent.findViewById(R.id.negtive);

        // Requires the fragment to have been built by newInstance; without the "extra_tag"
        // argument, fileInfo is null and the next line throws.
        fileInfo = (FileInfo)getArguments().getSerializable("extra_tag");

        nameEdit.setText(fileInfo.getName());
        // Puts the cursor after the existing name so the user can edit from the end.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from nameEdit when the request runs, not when the button is
                // clicked.
                new RenameFileTask(getActivity(), R.string.load_default_msg,
                        R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.editonlinefilename_dialog_layout, null, false);
        setupDialog(v);
        initViews(v);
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

    public void displayOn(FragmentManager supportFragmentManager) {
        showTagged(supportFragmentManager);
    }

    /**
     * Removing the earlier tagged fragment in the same transaction as show keeps only one copy on
     * screen. Any exception is printed and swallowed, so the dialog then does not appear.
     */
    void showTagged(FragmentManager manager) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(fragmentTag);

            if (prev != null) {
                ft.remove(prev);
            }
            super.show(ft, fragmentTag);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setupDialog(View parent) {
        dialog = new Dialog(getActivity(),R.style.CustomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(parent);
        dialog.setCanceledOnTouchOutside(true);
        // Clearing both flags lets the dialog window take focus and work with the input method,
        // and the soft input mode asks for the keyboard to open with the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;

        window.setAttributes(wlp);
    }

    @Override
    public void dismiss() {
        // The rename task calls this from its result callback, which can run after the activity
        // has saved its state; dismissAllowingStateLoss does not throw in that case.
        dismissAllowingStateLoss();
    }

    private class RenameFileTask extends LoadingTask {
        public RenameFileTask(Context context, int loadingMessage, int errorMessage) {
            super(context, loadingMessage, errorMessage, false);
        }

        /**
         * Returns null when the API call or the sleep throws; the exception is only printed.
         */
        public BaseEntry<BonusInfo> requestRename(Void... params) {
            FileApi api = new OnlineFileApiImpl();
            try {
                Thread.sleep(500);
                return api.updateFileName(fileInfo.getGuid(),  nameEdit.getText().toString());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onRenameResult(BaseEntry bonusData) {
            // The status is compared as the string "1". On success, the edited text is stored as
            // the user's share name before the list refresh is posted.
            if(bonusData.getStatus().equals("1")) {
                WebApplication.getInstance().getUserInfo().setShareName(nameEdit.getText().toString());

                EventBus.getDefault().post(new RefreshOnlineFileListEvent());
                EditOnlineFileNameDialogFragment.this.dismiss();
            }else{
                MessageUtil.showMessageDialog(context,bonusData.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestRename((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onRenameResult((BaseEntry) result);
        }
    }
}

/*
 * Shows a dialog for editing the user's share name and saving it on the server. initViews prefills
 * the field from the "extra_sharename" argument, which callers must set. The positive button runs
 * ShareNameTask, which sends the field text through updateShareName off the UI thread. On status
 * "1" the name is copied into the application's user info, that user info object is posted on the
 * EventBus and the dialog closes; other statuses show the server's message. The window sits at the
 * top of the screen with the keyboard requested.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class EditShareNameDialogFragment extends DialogFragment {
    private static final String TAG = EditShareNameDialogFragment.class.getName();

    private Dialog dialog;

    private EditText shareNameView;

    private Button positiveButton;
    private Button negativeButton;


    public EditShareNameDialogFragment() {
    }



    /**
     * Called from onCreateDialog after setupDialog; it places the cursor after the prefilled name.
     */
    protected void initViews(View view) {
        shareNameView = (EditText) view.findViewById(R.id.shareNameView);
        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negtive);

        String shareName = getArguments().getString("extra_sharename");
        shareNameView.setText(shareName);
        shareNameView.setSelection(shareNameView.getText().toString().length());

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new ShareNameTask; the name is read from the field inside
                // the background call.
                new ShareNameTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    /**
     * Saves the typed share name; doInBackground delegates to requestShareName and onSuccess to
     * handleResult.
     */
    private class ShareNameTask extends LoadingTask {

        public ShareNameTask(Context context, int loadingMessageRes, int cancelledMessageRes) {
            super(context, loadingMessageRes, cancelledMessageRes, false);
        }

        public BaseEntry<BonusInfo> requestShareName(Void... voids) {
            AppUserApi api = new AppUserApiImpl();
            try {

                Thread.sleep(500L);
                // The typed name is saved through updateShareName. On an exception null is
                // returned, and LoadingTask then does not call onSuccess.
                return api.updateShareName(shareNameView.getText().toString());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Status "1" means the save succeeded. The local copy is updated from the field text, not
         * from the response, and then broadcast so that listeners holding user info can refresh.
         */
        public void handleResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                WebApplication.getInstance().getUserInfo().setShareName(shareNameView.getText().toString());
                EventBus.getDefault().post(WebApplication.getInstance().getUserInfo());
                EditShareNameDialogFragment.this.dismiss();
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestShareName((Void[]) objects);
        }

        @Override
        public void onSuccess(Object object) {
            handleResult((BaseEntry) object);
        }
    }


    /**
     * Returns the dialog built by setupDialog around the inflated layout rather than the default
     * one.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.editsharename_dialog_layout, null, false);
        setupDialog(view);
        initViews(view);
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
     * Builds a titleless CustomDialog that closes on an outside tap, with the focus flags cleared
     * so the keyboard can attach and is asked to show; Gravity.TOP places it at the top of the
     * screen.
     */
    private void setupDialog(View view) {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);
    }

    /**
     * dismissAllowingStateLoss keeps a dismiss made after the host saved its state from throwing.
     */
    @Override
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }
}

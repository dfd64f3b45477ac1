/*
 * Shows a top-anchored dialog for editing a receipt card's title. newInstance stores a heading
 * string and the ReceiptCardInfo in the arguments. onCreateDialog builds the window with
 * setupDialog and then fills the heading and the title field with initViews. The positive button
 * starts SaveReceiptTitleTask, which waits half a second and calls modifyReceiptCard off the UI
 * thread. On status "1" it posts the card returned by the server to EventBus and closes; any other
 * status shows the server message and keeps the dialog open.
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
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class EditReceiptTitleDialogFragment extends DialogFragment {
    /**
     * Shared by all instances, so showTagged replaces any copy already showing.
     */
    private static final String fragmentTag = EditReceiptTitleDialogFragment.class.getName();
    private Dialog dialog;

    private TextView titleView;
    private EditText shareNameEdit;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Read from the arguments in initViews; the save request uses its id, shop id and commission
     * type.
     */
    private ReceiptCardInfo cardInfo;

    public static EditReceiptTitleDialogFragment newInstance(String title, ReceiptCardInfo cardInfo) {
        EditReceiptTitleDialogFragment fragment = new EditReceiptTitleDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_title",title);
        args.putSerializable("extra_receiptcard",cardInfo);
        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews(View parent) {
        titleView = (TextView) parent.findViewById(R.id.titleView);
        shareNameEdit = (EditText) parent.findViewById(R.id.shareNameView);
        positiveButton = (Button) parent.findViewById(R.id.positive);
        negativeButton = (Button) parent.findViewById(R.id.negtive);

        // Requires the fragment to have been built by newInstance; a missing "extra_receiptcard"
        // argument leaves cardInfo null and the next line throws.
        cardInfo = (ReceiptCardInfo)getArguments().getSerializable("extra_receiptcard");
        shareNameEdit.setText(cardInfo.getTitle());
        // Puts the cursor after the current title.
        shareNameEdit.setSelection(shareNameEdit.getText().toString().length());
        // The heading comes from the caller, so the same layout can serve different prompts.
        titleView.setText(getArguments().getString("extra_title"));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read from the field when the request runs, not when the button is
                // clicked.
                new SaveReceiptTitleTask(getActivity(), R.string.load_default_msg,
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
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.editsharename_dialog_layout, null, false);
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
     * Removes the earlier tagged fragment in the same transaction before showing. Any exception is
     * printed and swallowed, so the dialog then does not appear.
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
        // Clearing these flags lets the window take focus and use the input method, and the soft
        // input mode opens the keyboard with the dialog.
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
        // The save callback may run after the activity has saved its state;
        // dismissAllowingStateLoss closes without throwing in that case.
        dismissAllowingStateLoss();
    }


    private class SaveReceiptTitleTask extends LoadingTask {
        public SaveReceiptTitleTask(Context context, int loadingMessage, int errorMessage) {
            super(context, loadingMessage, errorMessage, false);
        }

        public BaseEntry<ReceiptCardInfo> requestSave(Void... params) {
            ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                Thread.sleep(500);
                // The save goes through modifyReceiptCard with the edited title; the
                // commission type is sent as its string form, and any failure yields null.
                return api.modifyReceiptCard(cardInfo.getId(),shareNameEdit.getText().toString(), cardInfo.getShopId(), cardInfo.getCommissionType()+"");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onSaveResult(BaseEntry<ReceiptCardInfo> bonusData) {
            // Success is the string status "1". The posted object is the card from the response,
            // not the local cardInfo.
            if(bonusData.getStatus().equals("1")) {
                EventBus.getDefault().post(bonusData.getData());
                EditReceiptTitleDialogFragment.this.dismiss();
            }else{
                MessageUtil.showMessageDialog(context,bonusData.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestSave((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onSaveResult((BaseEntry) result);
        }
    }

}

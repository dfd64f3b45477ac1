/*
 * Shows a centered dialog with one text field for editing a single field of a card purse detail,
 * chosen by an edit type. newInstance stores the detail and the type in the arguments.
 * onCreateDialog builds the dialog window first, then initViews reads those arguments, prefills
 * the field and wires the buttons. On confirm, the trimmed text is written into the detail and the
 * detail goes to the registered listener before the dialog closes.
 */
package com.evrinor.dh.dialog.cardpurse;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeDetail;
import com.evrinor.web.util.MessageUtil;

public class EditCardPurseBankInfoDialogFragment extends DialogFragment {
    /**
     * Tag used both to find an earlier instance and to show this one.
     */
    private static final String TAG = EditCardPurseBankInfoDialogFragment.class.getName();
    private EditText nameEditText;
    private Button positiveButton;
    private Button negativeButton;


    private CardCodeDetail detail;
    private int editType;
    /**
     * Edit types: 1 and 3 both edit cardNo, 2 and 4 both edit merchantName, and 5 edits
     * openingBank. They differ only in title, and 1 and 3 also get a numeric keyboard.
     */
    public static int TYPE_CARD_NO = 1;
    public static int TYPE_MERCHANT_NAME = 2;
    public static int TYPE_ACCOUNT_NO = 3;
    public static int TYPE_COMPANY_NAME = 4;
    public static int TYPE_BANK_NAME = 5;


    /**
     * Set through setOnConfirmListener; if it stays null, confirming only updates the detail and
     * closes the dialog.
     */
    private OnConfirmListener listener;

    private TextView titleView;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The detail and edit type travel in the fragment arguments, so initViews can read them back
     * after the fragment is recreated.
     */
    public static EditCardPurseBankInfoDialogFragment newInstance(CardCodeDetail detail, int editType) {
        EditCardPurseBankInfoDialogFragment fragment = new EditCardPurseBankInfoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", detail);
        args.putInt("extra_edittype", editType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(EditCardPurseBankInfoDialogFragment.OnConfirmListener listener) {
        this.listener = listener;
    }

    protected void initViews(View view) {
        nameEditText = (EditText) view.findViewById(R.id.nameView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negtive);


        detail = (CardCodeDetail) getArguments().getSerializable("extra_data");
        // A missing type reads as 0 and matches no branch, so the field is not prefilled, and
        // confirming writes nothing but still notifies the listener.
        editType = getArguments().getInt("extra_edittype", 0);
        // Title, prefill and focus happen only when a detail was passed.
        if (detail != null) {
            if (editType == TYPE_CARD_NO) {
                titleView.setText("修改卡号");
                nameEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                nameEditText.setText(detail.getCardNo());
            }
            if (editType == TYPE_MERCHANT_NAME) {
                titleView.setText("修改持卡人");
                nameEditText.setText(detail.getMerchantName());
            }
            if (editType == TYPE_ACCOUNT_NO) {
                titleView.setText("修改账户");
                nameEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                nameEditText.setText(detail.getCardNo());
            }
            if (editType == TYPE_COMPANY_NAME) {
                titleView.setText("修改公司名称");
                nameEditText.setText(detail.getMerchantName());
            }
            if (editType == TYPE_BANK_NAME) {
                titleView.setText("修改开户行");
                nameEditText.setText(detail.getOpeningBank());
            }
            // Puts the cursor after the prefilled text, so typing appends to it.
            nameEditText.setSelection(nameEditText.getText().toString().length());
            nameEditText.findFocus();
            nameEditText.requestFocus();
        }


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast and the dialog stays open.
                if (nameEditText.getText().toString().equals("")) {
                    MessageUtil.showShortToast(getActivity(), "请输入内容");
                } else {
                    if (editType == TYPE_CARD_NO) {
                        detail.setCardNo(nameEditText.getText().toString().trim());
                    }
                    if (editType == TYPE_MERCHANT_NAME) {
                        detail.setMerchantName(nameEditText.getText().toString().trim());
                    }
                    if (editType == TYPE_ACCOUNT_NO) {
                        detail.setCardNo(nameEditText.getText().toString().trim());
                    }
                    if (editType == TYPE_COMPANY_NAME) {
                        detail.setMerchantName(nameEditText.getText().toString().trim());
                    }
                    if (editType == TYPE_BANK_NAME) {
                        detail.setOpeningBank(nameEditText.getText().toString().trim());
                    }
                    // The listener receives the same detail object the field was just written
                    // into.
                    if (listener != null) {
                        listener.onConfirm(detail);
                    }
                    dismiss();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.editcardpurse_merchantname_dialog_layout, null, false);
        // initDialog must run first because it creates the dialog field that is returned below.
        initDialog(view);
        initViews(view);
        return dialog;
    }

    public interface OnConfirmListener {
        void onConfirm(CardCodeDetail detail);
    }


    public void showDialog(FragmentManager fm) {
        this.showDialogSafely(fm);
    }

    /**
     * Removing any fragment with the same tag in the same transaction keeps a single copy on
     * screen. An exception from showing, such as a commit after the activity saved its state, is
     * printed, and the dialog does not appear.
     */
    void showDialogSafely(FragmentManager fm) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag(TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            super.show(ft, TAG);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private Dialog dialog;

    private void initDialog(View view) {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // Clearing these flags lets the window take focus and the input method, and the soft input
        // mode opens the keyboard as the dialog appears.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    /**
     * Allowing state loss avoids an exception when the dialog is closed after the activity saved
     * its state.
     */
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }

}

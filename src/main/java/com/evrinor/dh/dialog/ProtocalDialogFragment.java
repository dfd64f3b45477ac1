/*
 * Shows a centered, untitled consent dialog with two partly colored text views that open a web
 * page when tapped. onCreateDialog inflates the layout, builds the Dialog through setupDialog into
 * the dialog field, and wires the views in bindViews before returning it. Accepting writes false
 * to the first-open protocol preference through AppPreferences and closes the dialog. Declining
 * closes it and finishes the host activity. showDialog replaces any earlier instance under the
 * same tag.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;

public class ProtocalDialogFragment extends DialogFragment {
    private static final String TAG = ProtocalDialogFragment.class.getName();
    private Dialog dialog;
    private TextView topProtocalView;
    private TextView bottomProtocalView;
    private View positiveView;
    private View cancelView;

    public ProtocalDialogFragment() {
    }

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static ProtocalDialogFragment newInstance() {
        ProtocalDialogFragment protocalDialogFragment = new ProtocalDialogFragment();
        Bundle detailBundle = new Bundle();
        protocalDialogFragment.setArguments(detailBundle);
        return protocalDialogFragment;
    }

    protected void bindViews(View rootView) {
        topProtocalView = (TextView) rootView.findViewById(R.id.topProtocalView);
        bottomProtocalView = (TextView) rootView.findViewById(R.id.bottomProtocalView);
        positiveView = rootView.findViewById(R.id.positive);
        cancelView = rootView.findViewById(R.id.cancelView);

        // The last value passed is each view's current text length, read from the text the layout
        // already supplied; 21 and 5 are passed unchanged.
        WebApplication.getInstance().setTextColorSpan(topProtocalView,21, topProtocalView.getText().length(), R.color.maincolor);
        WebApplication.getInstance().setTextColorSpan(bottomProtocalView,5, bottomProtocalView.getText().length(),R.color.maincolor);

        topProtocalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getContext(),"","https://m.shop.example/user_xieyi.html");
            }
        });
        bottomProtocalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getContext(),"","https://m.shop.example/user_xieyi.html");
            }
        });

        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes false for the first-open flag, then dismisses; the activity keeps
                // running.
                AppPreferences.setFirstOpenProtocol(getActivity(),false);
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog and also finishes the host activity.
                dismiss();
                getActivity().finish();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // No onCreateView is overridden, so this dialog is the whole UI. Inflating with a null
        // parent ignores the root's layout attributes.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.protocal_dialog_layout, null,false);
        setupDialog(rootView);
        bindViews(rootView);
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

    public void showDialog(FragmentManager fragmentManager) {
        this.showDialogSafely(fragmentManager);
    }

    /**
     * Removes any earlier fragment with TAG in the same transaction that shows this one.
     * Exceptions are printed and swallowed.
     */
    void showDialogSafely(FragmentManager fragmentManager) {
        try {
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

    private void setupDialog(View view) {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        // requestWindowFeature must come before setContentView, or Android throws for a feature
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Let the dialog take focus and show the soft keyboard
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Only gravity changes; width and height stay as set by R.style.CustomDialog and the
        // content.
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);

    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

}

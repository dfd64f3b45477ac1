/*
 * Shows a full-screen, transparent dialog with one image for an AcInfo passed in the arguments
 * under "extra_data". onCreateView inflates the layout and styles the dialog window.
 * onActivityCreated then sizes the window to the screen and calls initViews, which loads the image
 * with Picasso and wires the clicks. Tapping the image hands the AcInfo to
 * WebApplication.openAcInfo and closes the dialog, while the cancel view only closes it.
 */
package com.evrinor.dh.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

public class MiniprogramAcDialogFragment extends DialogFragment {
    private static final String TAG = MiniprogramAcDialogFragment.class.getName();



    private Animator enterAnimator;

    private static Boolean flag = false;
    private View rootView;

    private View cancelView;
    private ImageView imageView;

    private AcInfo acInfo;

    public MiniprogramAcDialogFragment() {
    }

    /**
     * Removes the title, ignores outside taps and clears the window background so only the layout
     * shows. The inflated view is kept in rootView for initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        rootView = inflater.inflate(R.layout.dialog_miniprogram_ac, container, false);
        return rootView;
    }

    /**
     * Runs after onCreateView, so rootView is set and the dialog window exists for
     * adjustWindowSize.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adjustWindowSize();
        initViews(rootView);
    }

    /**
     * Sets the window to the display's full width and height in pixels.
     */
    private void adjustWindowSize() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = screenWidth;
        params.height = screenHeight;
        getDialog().getWindow().setAttributes(params);
    }




    //初始化数据
    protected void initViews(View view) {
        DensityUtil.init(getContext());
        enterAnimator = AnimatorInflater.loadAnimator(getContext(), R.anim.red_packet_amount_alphain);

        cancelView = view.findViewById(R.id.iv_cancel);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Callers must put an AcInfo under "extra_data"; its image URL is loaded into imageView by
        // Picasso.
        acInfo = (AcInfo)getArguments().getSerializable("extra_data");

        Picasso.get().load(acInfo.getImg()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openAcInfo runs first, with this fragment's context, and then the dialog closes.
                WebApplication.getInstance().openAcInfo(getContext(), acInfo);

                dismiss();
            }
        });
    }

    /**
     * 创建弹窗
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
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
     * dismissAllowingStateLoss avoids an exception when closing after the host has saved its
     * state.
     */
    @Override
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }

}

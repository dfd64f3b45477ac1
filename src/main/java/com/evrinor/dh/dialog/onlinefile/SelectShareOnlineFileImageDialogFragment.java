/*
 * Shows a bottom-anchored share sheet for a bitmap, offering two WeChat share entries and a cancel
 * button while the Alipay and QQ entries stay hidden. The bitmap arrives as a Parcelable argument
 * from newInstance and is read back in initViews. initViews also wires a single click handler for
 * all entries and starts a slide-up animation on the root view. Tapping a share entry dismisses
 * the sheet immediately and runs the WeChat share 600 ms later through a Handler, passing 1 or 2
 * to ShareHelper.shareBitmapToWx depending on the entry. Unlike the other dialogs here, tapping
 * outside closes it.
 */
package com.evrinor.dh.dialog.onlinefile;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.web.api.impl.ShareHelper;

public class SelectShareOnlineFileImageDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = SelectShareOnlineFileImageDialogFragment.class.getName();
    private View rootView;
    private View contentView;
    private View shareWeixinLayout;
    private View shareAlipayLayout;
    private View shareQQLayout;
    private View shareWeixinFriendLayout;
    private View cancelBtn;
    private ShareHelper shareHelper;
    private Bitmap bitmap;

    /**
     * The caller must pass a non-null bitmap, because its width is read before it is stored as a
     * Parcelable argument.
     */
    public static SelectShareOnlineFileImageDialogFragment newInstance(Bitmap bitmap) {
        System.out.println("bitmap:"+bitmap.getWidth());
        SelectShareOnlineFileImageDialogFragment fragment= new SelectShareOnlineFileImageDialogFragment();
        Bundle args=new Bundle();
        args.putParcelable("extra_data_bitmap",bitmap);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog() and its window can be null, hence the guards. Gravity BOTTOM pins the sheet
        // to the bottom edge, and outside touches cancel it.
        if(this.getDialog() != null)
        {
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getDialog().setCanceledOnTouchOutside(true);
            if(this.getDialog().getWindow() != null) {
                this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = this.getDialog().getWindow();
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.gravity = Gravity.BOTTOM;
                window.setAttributes(attr);
            }
        }
        this.contentView=inflater.inflate(R.layout.selsharecomborderview,container,false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.setDialogWidth();
        this.initViews(this.contentView);
    }

    /**
     * Only the width is forced to the display width; the height stays as the layout sets it, so
     * the sheet keeps its own height at the bottom.
     */
    private void setDialogWidth()
    {
        int width=this.getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params=this.getDialog().getWindow().getAttributes();
        params.width=width;
        this.getDialog().getWindow().setAttributes(params);
    }

    protected void initViews(View container)
    {

        DensityUtil.init(getContext());
        // Reads back the bitmap stored by newInstance; it is kept in a field so the delayed share
        // runnable can reach it after dismissal.
        this.bitmap= getArguments().getParcelable("extra_data_bitmap");
        System.out.println("bitmap:"+this.bitmap.getWidth());
        System.out.println("bitmap:"+this.bitmap==null?"true:":"false");
        this.rootView = container.findViewById(R.id.rootView);
        this.shareWeixinLayout = container.findViewById(R.id.shareWeixinLayout);
        this.shareAlipayLayout = container.findViewById(R.id.shareAlipayLayout);
        this.shareQQLayout = container.findViewById(R.id.shareQQLayout);
        this.shareWeixinFriendLayout = container.findViewById(R.id.shareWeixinFriendLayout);
        this.cancelBtn = container.findViewById(R.id.cancelBtn);

        // Only the two WeChat entries and cancel remain tappable. The QQ and Alipay views still
        // get the listener, but GONE views receive no touches.
        this.shareWeixinFriendLayout.setVisibility(View.VISIBLE);

        this.shareAlipayLayout.setVisibility(View.GONE);
        this.shareQQLayout.setVisibility(View.GONE);

        // One ShareHelper bound to the host activity serves both WeChat entries.
        this.shareHelper = new ShareHelper(this.getActivity());


        this.shareQQLayout.setOnClickListener(this);
        this.shareAlipayLayout.setOnClickListener(this);
        this.shareWeixinLayout.setOnClickListener(this);
        this.cancelBtn.setOnClickListener(this);
        this.shareWeixinFriendLayout.setOnClickListener(this);




        // The slide-up animation runs on the inner root view, not the dialog window, each time the
        // views are set up.
        Animation slideIn = this.createSlideUpAnimation();
        this.rootView.startAnimation(slideIn);
    }

    /**
     * Loads the bottom-gravity animation resource that the pickerview library provides, against
     * this fragment's context.
     */
    public Animation createSlideUpAnimation() {
        int resId = com.bigkoo.pickerview.utils.PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(this.getContext(), resId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public void showDialog(FragmentManager manager)
    {
        this.showSafely(manager);
    }

    /**
     * Any existing fragment under TAG is removed in the same transaction that shows this one.
     * Exceptions, such as commit failing after state is saved, are only printed, and the sheet
     * then does not appear.
     */
    void showSafely(FragmentManager manager) {
        try {
            FragmentTransaction mFragTransaction = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(this.TAG);
            if (prev != null) {
                mFragTransaction.remove(prev);
            }
            super.show(mFragTransaction, this.TAG);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss()
    {
        // Dismissing with state loss lets both cancel and the share path close the sheet even
        // after the host has saved its state.
        this.dismissAllowingStateLoss();
    }


    @Override
    public void onClick(final View view)
    {
        // Every view wired in initViews uses this one handler, so the view id selects the action;
        // cancel closes the sheet without sharing.
        if(view.getId() == R.id.cancelBtn)
        {
            this.dismiss();
        }
        else
        {
            // The Handler is bound to the main thread's looper. The runnable runs 600 ms after the
            // tap; for example, tapping shareWeixinLayout dismisses now and calls
            // shareBitmapToWx(bitmap, 1) at +600 ms. An id matching neither branch posts a
            // runnable that does nothing.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(view.getId() == R.id.shareWeixinFriendLayout) {
                        shareHelper.shareBitmapToWx(bitmap, 2);
                    }

                    if(view.getId() == R.id.shareWeixinLayout) {
                        shareHelper.shareBitmapToWx(bitmap, 1);
                    }
                }
            }, 600);

            // Dismissal happens before the share runs. The runnable still holds this fragment, so
            // it can reach shareHelper and bitmap after the sheet is gone.
            this.dismiss();
        }
    }
}

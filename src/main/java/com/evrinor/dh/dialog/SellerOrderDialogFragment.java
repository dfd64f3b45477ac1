/*
 * Shows a full-screen dialog with a seller order's payment code: the amount, order id, shop name,
 * the user's avatar and a QR code built from the order's share URL. initViews reads the order from
 * the "extra_key" argument, which the caller must supply, and passes its fields to
 * ScreenReceiptPayCodeView. The save button asks that view to save a screenshot. The share button
 * opens SelectShareCombOrderDialogFragment with the same order.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.ScreenReceiptPayCodeView;

/**
 *
 * description:  截屏收款
 */

public class SellerOrderDialogFragment extends DialogFragment
{
    private static final String fragmentTag = SellerOrderDialogFragment.class.getName();

    private View
            rootView,
            cancelView,
		    saveView,
            shareView;

    private TextView
            moneyView,
            orderIdView,
		    shopNameView;

    private ImageView
            avatarView,
            qrCodeView;

    /**
     * Receives the order's fields in initViews and does the screenshot saving when the save view
     * is tapped.
     */
    private ScreenReceiptPayCodeView payCodeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getDialog() != null)
        {
            //去除半透明背景
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Taps outside the dialog do not close it; cancelView calls dismiss instead.
            getDialog().setCanceledOnTouchOutside(false);

            if (getDialog().getWindow() != null)
            {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

        }

        rootView = inflater.inflate(R.layout.dialog_build_sellerorder, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //设置为全屏
        setFullScreen();

        // Runs after setFullScreen and after onCreateView, so rootView is already inflated.
        initViews(rootView);
    }

    /**
     * 设置Dialog的宽度和高度
     */
    private void setFullScreen()
    {
        // Sets both window sizes to the display's pixel size, for example 1080 by 1920, so the
        // dialog fills the screen.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams dialogWindowAttributes = getDialog().getWindow().getAttributes();
        dialogWindowAttributes.width = width;
        dialogWindowAttributes.height = height;
        getDialog().getWindow().setAttributes(dialogWindowAttributes);

    }

    @SuppressWarnings("unused")
    protected void initViews(View view)
    {
    	//初始化像素密度
		DensityUtil.init(getContext());

        avatarView        	   = (ImageView)        view.findViewById(R.id.avatarView);
        qrCodeView             = (ImageView)        view.findViewById(R.id.qrCodeView);

        moneyView             = (TextView)        view.findViewById(R.id.moneyView);
        orderIdView           = (TextView)        view.findViewById(R.id.orderIdView);
		shopNameView		   = (TextView)				view.findViewById(R.id.shopNameView);

        cancelView             = view.findViewById(R.id.cancelView);

		payCodeView			= (ScreenReceiptPayCodeView)view.findViewById(R.id.screenshotPayCodeView);
		saveView			= view.findViewById(R.id.saveView);
		shareView			= view.findViewById(R.id.shareView);

        Bundle bundle = getArguments();
        // getArguments() must be non-null and hold a SellerOrderDetailInfo under "extra_key", or
        // the lines below fail.
        final SellerOrderDetailInfo detail = (SellerOrderDetailInfo) bundle.getSerializable("extra_key");

        // The pay-code view gets the order id, amount, share URL, payee shop name, payer name and
        // product, in that order.
        payCodeView.setParam(detail.getOrderId(),detail.getAmount(),detail.getShareUrl(),detail.getPayeeShopName(),detail.getPayFriendName(),detail.getProduct());

        // 设置图片及二维码
        UserDetailInfo userInfo = WebApplication.getInstance().getUserInfo();
	    // Picasso loads the avatar in the background and puts it into avatarView when it arrives.
	    Picasso.get().load(userInfo.getAvatar()).into(avatarView);

        WebApplication.getInstance();
        // The QR code encodes the order's share URL, the same link the share sheet sends.
        qrCodeView.setImageBitmap(WebApplication.createQrCodeBitmap(detail.getShareUrl()));

        orderIdView.setText(detail.getOrderId()+"");
	    moneyView.setText(String.format("", detail.getAmount()));
	    shopNameView.setText(userInfo.getShopName());


        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screenshot is saved by the pay-code view itself.
				payCodeView.saveScreenshot();
			}
		});

		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the share sheet over this dialog with the same order; showIn first removes
				// any share sheet that is already showing.
				SelectShareCombOrderDialogFragment.newInstance(detail).showIn(getFragmentManager());
			}
		});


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

    /**
     * Uses dismissAllowingStateLoss, so the cancel view can close the dialog even after the
     * activity's state was saved.
     */
    @Override
    public void dismiss()
    {
        dismissAllowingStateLoss();
    }

}

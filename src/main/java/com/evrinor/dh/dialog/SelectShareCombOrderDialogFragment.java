/*
 * Shows a full-width sheet of share targets at the bottom of the screen for a seller order, which
 * is passed in through newInstance as an argument. Once the activity is created, the sheet reads
 * the order back, hides two of the targets and slides in. Tapping a target builds a short
 * description from the product name and attachment file names and closes the sheet at once. About
 * 600 ms later, ShareHelper shares the order's share URL with a title built from the shop and
 * payer names and the user's avatar.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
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

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.order.v2.AttachItemInfo;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;

public class SelectShareCombOrderDialogFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * All instances share one tag, so showInternal can find and remove an earlier sheet before
     * adding a new one.
     */
    private static final String fragmentTag = SelectShareCombOrderDialogFragment.class.getName();

    private View

    	contentView,
	    rootView,
	    shareWeixinLayout,
        shareAlipayLayout,
	    shareQQLayout,
	    shareWeixinFriendLayout,
	    cancelBtn;

    private SellerOrderDetailInfo orderDetail;

    private ShareHelper shareHelper;


    /**
     * The order is stored under "extra_data" and read back in initViews.
     */
    public static SelectShareCombOrderDialogFragment newInstance(SellerOrderDetailInfo orderDetailInfo)
    {
        SelectShareCombOrderDialogFragment fragment = new SelectShareCombOrderDialogFragment();
        Bundle              bundle             = new Bundle();
        bundle.putSerializable("extra_data",orderDetailInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog() is null when the fragment is used as an embedded fragment rather than a
        // dialog, so the window setup only runs in dialog mode.
        if (getDialog() != null)
        {
            //去除半透明背景
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);

            if (getDialog().getWindow() != null)
            {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
                // Anchors the window to the bottom of the screen; setDialogWidth sets the width
                // later.
                windowParams.gravity = Gravity.BOTTOM;

                getDialog().getWindow().setAttributes(windowParams);
            }

        }

        contentView = inflater.inflate(R.layout.selsharecomborderview, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so contentView is already inflated when initViews uses it.
        setDialogWidth();
        initViews(contentView);

    }

	/**
	 * 设置Dialog的宽度
	 */
    private void setDialogWidth()
    {
        // Sets the window width to the full display width in pixels, for example 1080 on a
        // 1080x1920 screen; the height is left to the layout.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams dialogWindowAttributes = getDialog().getWindow().getAttributes();
        dialogWindowAttributes.width = width;
        getDialog().getWindow().setAttributes(dialogWindowAttributes);

    }

    @SuppressWarnings("unused")
    protected void initViews(View view)
    {
    	//初始化像素密度
		DensityUtil.init(getContext());

		//获取传递过来的参数
		Bundle bundle = getArguments();
		// getArguments() is null if the fragment was not built through newInstance, and this line
		// then throws.
		orderDetail = (SellerOrderDetailInfo) bundle.getSerializable("extra_data");

        rootView                = view.findViewById(R.id.rootView);
	    shareWeixinLayout        = view.findViewById(R.id.shareWeixinLayout);
        shareAlipayLayout       = view.findViewById(R.id.shareAlipayLayout);
        shareQQLayout           = view.findViewById(R.id.shareQQLayout);
        shareWeixinFriendLayout = view.findViewById(R.id.shareWeixinFriendLayout);
        cancelBtn               = view.findViewById(R.id.cancelBtn);

	    // These two targets are hidden, but they still get click listeners below.
	    shareAlipayLayout.setVisibility(View.GONE);
        shareWeixinFriendLayout.setVisibility(View.GONE);

		shareHelper		    = new ShareHelper(getActivity());


        shareQQLayout.setOnClickListener(this);
        shareAlipayLayout.setOnClickListener(this);
	    shareWeixinLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
	    shareWeixinFriendLayout.setOnClickListener(this);

		rootView.startAnimation(createSlideAnimation());
    }

    /**
     * Loads the animation resource that PickerViewAnimateUtil returns for Gravity.BOTTOM with
     * toBottom set to true.
     */
    public Animation createSlideAnimation()
    {
        int direction;
        boolean toBottom = true;
        direction = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, toBottom) ;

        return AnimationUtils.loadAnimation(getContext(), direction);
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

    public void showIn(FragmentManager fragmentManager)
    {
        showInternal(fragmentManager);
    }

    /**
     * Removes any fragment already added under fragmentTag in the same transaction before showing,
     * so a second call does not stack a second sheet. Failures are only printed.
     */
    void showInternal(FragmentManager fragmentManager) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(fragmentTag);
            if (prev != null) {
                ft.remove(prev);
            }
            super.show(ft, fragmentTag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends every dismiss, including those in onClick, through dismissAllowingStateLoss, so
     * closing after the activity's state was saved does not throw.
     */
    @Override
    public void dismiss()
    {
        dismissAllowingStateLoss();
    }

	@Override
	public void onClick(final View view)
	{
		if(view.getId() == R.id.cancelBtn)
		{
			dismiss();
		}
		else
		{

            String attachmentStr = "";

			if (orderDetail.getAttachment() != null && orderDetail.getAttachment().getImgs() != null
                    && orderDetail.getAttachment().getImgs().size() > 0)
			{

				attachmentStr = "";

			}


			// Enters when any of the pdf, excel or word lists is non-empty. Only the first
			// non-empty list, in that order, adds names.
			if ((orderDetail.getAttachment() != null && orderDetail.getAttachment().getPdf() != null && orderDetail.getAttachment().getPdf().size() > 0)
                ||(orderDetail.getAttachment() != null && orderDetail.getAttachment().getExcel() != null && orderDetail.getAttachment().getExcel().size() > 0)
                ||(orderDetail.getAttachment() != null && orderDetail.getAttachment().getWord() != null && orderDetail.getAttachment().getWord().size() > 0) )
			{
                // A separator is added only when attachmentStr already has text.
                if (attachmentStr.length() > 0)
                    attachmentStr += " | ";

				//file name
				StringBuilder strFile = new StringBuilder();
				if(orderDetail.getAttachment().getPdf() != null && orderDetail.getAttachment().getPdf().size() > 0)
                {
                    for(AttachItemInfo info : orderDetail.getAttachment().getPdf())
                    {
                        // Names are appended with nothing between them, so a.pdf and b.pdf become
                        // a.pdfb.pdf.
                        strFile.append(info.getName());
                    }

                }
                else if(orderDetail.getAttachment().getExcel() != null && orderDetail.getAttachment().getExcel().size() > 0)
                {
                    for(AttachItemInfo info : orderDetail.getAttachment().getExcel())
                    {
                        strFile.append(info.getName());
                    }

                }
                else if(orderDetail.getAttachment().getWord() != null && orderDetail.getAttachment().getWord().size() > 0)
                {
                    for(AttachItemInfo info : orderDetail.getAttachment().getWord())
                    {
                        strFile.append(info.getName());
                    }

                }

                // Joined names longer than 8 characters are cut to 8 and followed by "...", so
                // report.pdf becomes report.p....
                String strFileStr = strFile.toString();
                if (strFileStr.length() > 8)
                {
                    strFileStr = strFile.subSequence(0, 8).toString() + "...";
                }

                attachmentStr += strFileStr;
			}

			String productName = "";
			// The product text is shortened the same way, so "Spring tea gift box" becomes "Spring
			// t...". It is then joined to the attachment part with " | ". With no product, the
			// attachment part is used on its own.
			if (orderDetail.getProduct() != null && !orderDetail.getProduct().equals(""))
			{
				String orderInfo = orderDetail.getProduct();
                if (orderInfo.length() > 8)
                {
                    orderInfo = orderInfo.substring(0, 8) + "...";
                }

				productName += orderInfo;

                if (!attachmentStr.equals(""))
                    productName = productName + " | " + attachmentStr;
			}
            else
			{
                productName = attachmentStr;
			}
			final String strAmt = String.format("", orderDetail.getAmount(), productName);

            // The Handler posts to the thread that handles the click, so the share runs there 600
            // ms later, after dismiss() below has already run.
            Handler h = new Handler();
            h.postDelayed(new Runnable()
            {
                public void run()
                {
                    String shareTitle = WebApplication.getInstance().getUserInfo().getShopName()
                            + "" + orderDetail.getPayFriendName()
                            + "\"发起一个微订单付款请求";

                    String shareUrl = orderDetail.getShareUrl();

                    // Each if compares the clicked view's id, so each tap makes at most one of the
                    // four share calls.
                    if (view.getId() == R.id.shareQQLayout)
                        shareHelper.shareToQq(WebApplication.getInstance().getUserInfo().getAvatar().replace("",
			                    "_100x100.jpg"), shareTitle, strAmt, shareUrl);
                    if (view.getId() == R.id.shareWeixinFriendLayout)
                        shareHelper.shareToWxFriends(WebApplication.getInstance().getUserInfo().getAvatar().replace("",
			                    "_100x100.jpg"), shareTitle, strAmt, shareUrl);
                    if (view.getId() == R.id.shareAlipayLayout)
                        shareHelper.shareWebPageToZfb(WebApplication.getInstance().getUserInfo().getAvatar().replace("",
			                    "_100x100.jpg"), shareTitle, strAmt, shareUrl, 0);
                    if (view.getId() == R.id.shareWeixinLayout)
                        shareHelper.shareWebLinkWxNoFlag(WebApplication.getInstance().getUserInfo().getAvatar().replace("",
			                    "_100x100.jpg"), shareTitle, strAmt, shareUrl);
                }//public void run()
            }, 600);




			// Closes the sheet right away; the posted runnable still runs because it holds its own
			// references to view, orderDetail and shareHelper.
			dismiss();
		}
	}


}

/*
 * Shows a full-screen, untitled dialog for sharing a whole shop: the user's avatars and shop name
 * with one image whose location comes in through newInstance. The same location is passed to
 * screenPriceProductListView. The view is inflated in onCreateView and bound in onActivityCreated
 * after the window is sized to the display. The buttons close the dialog, ask the list view to
 * save a screenshot, or share the image location with a title built from the shop name and a path
 * with the user's SId.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.priceproduct.ScreenPriceProductListView;

public class PriceProdutListDialogFragment extends DialogFragment {
    private static final String TAG = PriceProdutListDialogFragment.class.getName();

    private View rootView;
    private RoundedImageView avatarView;
    private ImageView smallAvatarView;
    private ImageView contentImgView;
    private TextView labelView;
    private TextView shopNameView;
    private View cancelView;
    private ScreenPriceProductListView screenPriceProductListView;
    private View saveView;
    private View shareView;

    public PriceProdutListDialogFragment() {
    }

    /**
     * The only argument is the image location under "extra_key". putSerializable stores the String
     * as is, so bindViews can read it back with getString.
     */
    public static PriceProdutListDialogFragment newInstance(String qrCodeUrl) {
        PriceProdutListDialogFragment priceProdutListDialogFragment = new PriceProdutListDialogFragment();
        Bundle detailBundle = new Bundle();
        detailBundle.putSerializable("extra_key", qrCodeUrl);
        priceProdutListDialogFragment.setArguments(detailBundle);
        return priceProdutListDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because getDialog() is null outside dialog use. The title feature must be
        // requested before super.onActivityCreated sets the view as the dialog's content.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        }
        rootView = inflater.inflate(R.layout.dialog_build_priceproductlist, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fitWindowToScreen dereferences the dialog window unchecked, so this fragment works only
        // when shown as a dialog.
        fitWindowToScreen();
        bindViews(rootView);
    }

    private void fitWindowToScreen() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getDialog().getWindow().setAttributes(params);
    }

    protected void bindViews(View rootView) {
        DensityUtil.init(getContext());

        smallAvatarView = (ImageView) rootView.findViewById(R.id.smallAvatarView);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.avatarView);
        contentImgView = (ImageView) rootView.findViewById(R.id.contentImgView);
        labelView = (TextView) rootView.findViewById(R.id.labelView);
        shopNameView = (TextView) rootView.findViewById(R.id.shopNameView);
        cancelView = rootView.findViewById(R.id.cancelView);
        screenPriceProductListView = (ScreenPriceProductListView) rootView.findViewById(R.id.screenPriceProductListView);
        saveView = rootView.findViewById(R.id.saveView);
        shareView = rootView.findViewById(R.id.shareView);

        // This one value feeds the image load, setParams and the share call below.
        final String params = getArguments().getString("extra_key");
        UserDetailInfo catalogAuthor = WebApplication.getInstance().getUserInfo();

        Picasso.get().load(catalogAuthor.getAvatar()).into(smallAvatarView);
        Picasso.get().load(catalogAuthor.getAvatar()).into(avatarView);

        Picasso.get().load(params).into(contentImgView);

        labelView.setText("我推荐了一个好物给你,请查收");
        shopNameView.setText(catalogAuthor.getShopName());


        screenPriceProductListView.setParams(params);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceProdutListDialogFragment.this.dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenPriceProductListView.saveScreenshot();

            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper shareHelper = new ShareHelper(getActivity());
                // The title is the shop name followed by a fixed suffix. The path carries only the
                // sid, read again from the user info at click time.
                shareHelper.shareWxMiniProgram(params, WebApplication.getInstance().getUserInfo().getShopName()+"商品介绍及报价,请查阅","", "pages/index/main?sid="+WebApplication.getInstance().getUserInfo().getSId());
            }
        });

    }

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

    public void showDialog(FragmentManager fragmentManager) {
        this.showDialogSafely(fragmentManager);
    }

    /**
     * Any fragment already under TAG is removed in the same transaction that shows this one,
     * keeping at most one such dialog. Exceptions such as a commit after state is saved are
     * printed and swallowed, so nothing is shown.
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

    /**
     * Lets cancel close the dialog even after the activity has saved its state.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

}

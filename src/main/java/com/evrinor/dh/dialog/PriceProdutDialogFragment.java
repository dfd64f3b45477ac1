/*
 * Shows a full-screen, untitled dialog that builds a shareable product card: the user's avatars
 * and shop name, the product's cover and name, then a price range and a code image filled in by
 * two background requests. onCreateView inflates the layout and styles the dialog.
 * onActivityCreated then sizes the window and binds views, reading the ProductDetailInfo stored
 * under "extra_key" in the arguments. The two inner tasks share the bound views and productDetail
 * with the fragment, and each hands its response to screenPriceProductView, which the save button
 * asks for a screenshot.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SharePrice;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.priceproduct.ScreenPriceProductView;

import java.util.concurrent.Executors;

public class PriceProdutDialogFragment extends DialogFragment {
    private static final String TAG = PriceProdutDialogFragment.class.getName();

    private View rootView;
    private ImageView avatarView;
    private ImageView smallAvatarView;
    private ImageView contentImgView;
    private TextView labelView;
    private TextView shopNameView;
    private View cancelView;
    private ScreenPriceProductView screenPriceProductView;
    private View saveView;
    private View shareView;

    private ImageView productView;
    private TextView productNameView;

    private TextView priceMinView;
    private TextView priceMaxView;
    private TextView priceSplitView;
    private TextView moneyLabelView;

    /**
     * Set in bindViews before the share listener or either task can use it; the tasks and the
     * share click all read it later.
     */
    private ProductDetailInfo productDetail;

    public PriceProdutDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so each call is guarded.
        // The title feature is requested here because the view becomes the dialog's content only
        // later, in super.onActivityCreated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        }
        // attachToRoot is false because DialogFragment puts the returned view into the dialog
        // itself; rootView keeps it for bindViews.
        rootView = inflater.inflate(R.layout.dialog_build_priceproduct, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super has set the content. fitWindowToScreen uses the dialog and bindViews
        // uses the arguments without null checks, so the fragment must be shown as a dialog with
        // arguments set.
        fitWindowToScreen();
        bindViews(rootView);
    }

    private void fitWindowToScreen() {
        // The window takes the full display size in pixels; for example, 1080 by 2160 metrics give
        // a 1080 by 2160 window.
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
        avatarView = (ImageView) rootView.findViewById(R.id.avatarView);
        contentImgView = (ImageView) rootView.findViewById(R.id.contentImgView);
        labelView = (TextView) rootView.findViewById(R.id.labelView);
        shopNameView = (TextView) rootView.findViewById(R.id.shopNameView);
        cancelView = rootView.findViewById(R.id.cancelView);
        screenPriceProductView = (ScreenPriceProductView) rootView.findViewById(R.id.screenPriceProductListView);
        saveView = rootView.findViewById(R.id.saveView);
        shareView = rootView.findViewById(R.id.shareView);

        productView = (ImageView) rootView.findViewById(R.id.productView);
        productNameView = (TextView) rootView.findViewById(R.id.productNameView);

        priceMinView = (TextView) rootView.findViewById(R.id.priceMinView);
        priceMaxView = (TextView) rootView.findViewById(R.id.priceMaxView);
        priceSplitView = (TextView) rootView.findViewById(R.id.priceSplitView);
        moneyLabelView = (TextView) rootView.findViewById(R.id.moneyLabelView);

        // The caller must store a ProductDetailInfo under "extra_key". Any other Serializable type
        // fails this cast with ClassCastException.
        productDetail = (ProductDetailInfo) getArguments().getSerializable("extra_key");
        final UserDetailInfo userDetailInfo = WebApplication.getInstance().getUserInfo();

        // Picasso loads asynchronously, so the images appear after this method returns; one avatar
        // URL fills both avatar views.
        Picasso.get().load(userDetailInfo.getAvatar()).into(smallAvatarView);
        Picasso.get().load(userDetailInfo.getAvatar()).into(avatarView);

        Picasso.get().load(productDetail.getCover()).into(productView);

        labelView.setText("我推荐了一个好物给你,请查收");
        shopNameView.setText(userDetailInfo.getShopName());
        productNameView.setText(productDetail.getName());

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceProdutDialogFragment.this.dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenPriceProductView.saveScreenshot();

            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper shareHelper = new ShareHelper(getActivity());
                // The user info is read again at click time. The path's query carries sid from
                // getSId() and pid from the product id, and the third argument is an empty string.
                shareHelper.shareWxMiniProgram(productDetail.getCover(), productDetail.getName(), "", "pages/prodetail/main?sid="+WebApplication.getInstance().getUserInfo().getSId()+"&pid="+productDetail.getId());
            }
        });

        // Each task runs on its own newly created cached pool, so the two results may arrive in
        // either order. That is harmless because they fill different parts of the card.
        new SharePriceTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        new QrCodeTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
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


    /**
     * Allows dismissing after the activity has saved its state, where a plain dismiss would throw
     * on commit; the cancel button goes through here.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Fetches the share price for productDetail's guid in the background; on success it updates
     * the price text views and the card.
     */
    private class SharePriceTask extends LoadingTask {
        public SharePriceTask(Context context, int msgId, int failMsgId) {
            super(context, msgId, failMsgId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchSharePrice((Void[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            // fetchSharePrice returns null on any failure, but LoadingTask calls onSuccess only
            // with a non-null result, so showSharePrice never gets null.
            showSharePrice((BaseEntry<SharePrice>) o);
        }

        /**
         * ExError and any other exception are printed and turned into a null result, so failures
         * never leave the background step.
         */
        public BaseEntry<SharePrice> fetchSharePrice(Void... params) {
            PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return priceProductApi.fetchSharePrice(productDetail.getGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showSharePrice(BaseEntry<SharePrice> catalogDetailBaseEntry) {
            if(catalogDetailBaseEntry.getStatus().equals("1")){
                // The static setPriceRange fills the min, split and max views from the data.
                // setSharePriceParam keeps the same data in the view whose saveScreenshot the save
                // button calls.
                ScreenPriceProductView.setPriceRange(catalogDetailBaseEntry.getData(),priceMinView,priceSplitView,priceMaxView);
                screenPriceProductView.setSharePriceParam(catalogDetailBaseEntry.getData());
            }
        }
    }

    /**
     * Fetches a code image location; on status "1" it loads that image and gives the product and
     * location to the card.
     */
    private class QrCodeTask extends LoadingTask {
        public QrCodeTask(Context context, int msgId, int failMsgId) {
            super(context, msgId, failMsgId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchQrCode((Void[]) params);
        }

        @Override
        public void onSuccess(Object o) {
            showQrCode((BaseEntry<String>) o);
        }

        public BaseEntry<String> fetchQrCode(Void... params) {
            PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // The MP code request takes "0" and two null values; its data is used as an
                // image URL for the QR code.
                return priceProductApi.getMPCode("0",null,null);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showQrCode(BaseEntry<String> qrCodeBaseEntry) {
            // As with the price task, a failed fetch's null never reaches this getStatus call, as
            // LoadingTask calls onSuccess only with a non-null result; only status "1" fills the card.
            if(qrCodeBaseEntry.getStatus().equals("1")){
                Picasso.get().load(qrCodeBaseEntry.getData()).into(contentImgView);
                // The product part of the card is set only when this request succeeds, not when
                // the price request does.
                screenPriceProductView.setProductParam(productDetail);
                screenPriceProductView.setQrCodeParam(qrCodeBaseEntry.getData());
            }
        }
    }

}

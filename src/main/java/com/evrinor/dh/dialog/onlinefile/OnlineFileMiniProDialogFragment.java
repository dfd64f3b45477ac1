/*
 * Presents a full-screen card for sharing an online file as a WeChat mini program, showing the
 * current user's avatar and shop name next to the file's name and preview image. The image URL and
 * FileInfo arrive as arguments from newInstance. initViews reads them back, loads both images with
 * Picasso and hands the same pair to ScreenOnlineFileMiniProView, which saving delegates to. The
 * share button builds a mini-program page path from the user's sid and the file id and passes it
 * to ShareHelper. Showing and dismissing use the same tag-replacing, state-loss-tolerant pattern
 * as the other dialogs in this package.
 */
package com.evrinor.dh.dialog.onlinefile;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.onlinefile.ScreenOnlineFileMiniProView;

public class OnlineFileMiniProDialogFragment extends DialogFragment {

    private static final String TAG = OnlineFileMiniProDialogFragment.class.getName();

    private View rootView;
    private View cancelView;
    private View saveView;
    private View shareView;
    private ImageView contentImageView;
    private RoundedImageView avatarImageView;
    private TextView labelView;
    private TextView shopNameView;
    private ScreenOnlineFileMiniProView miniProView;


    /**
     * Both values are stored with putSerializable; initViews reads the URL back with getString,
     * which works because the stored object is a String.
     */
    public static OnlineFileMiniProDialogFragment newInstance(String imageUrl, FileInfo fileInfo) {
        OnlineFileMiniProDialogFragment fragment = new OnlineFileMiniProDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_imageurl", imageUrl);
        args.putSerializable("extra_fileinfo", fileInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when hosted as a plain fragment. The no-title request must come
        // before the content is set, and the transparent background removes the default dialog
        // frame.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        rootView = inflater.inflate(R.layout.dialog_build_onlinefile_minipro, container, false);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setDialogFullScreen();
        this.initViews(this.rootView);
    }

    /**
     * Sizes the window to the display's full pixel width and height; for example, a 720x1280
     * screen gives a 720x1280 window.
     */
    private void setDialogFullScreen() {
        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = this.getContext().getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        params.width = width;
        params.height = height;
        this.getDialog().getWindow().setAttributes(params);
    }

    protected void initViews(View container) {
        DensityUtil.init(getContext());

        avatarImageView = container.findViewById(R.id.avatarView);
        contentImageView = container.findViewById(R.id.contentImgView);
        labelView = container.findViewById(R.id.labelView);
        shopNameView = container.findViewById(R.id.shopNameView);
        cancelView = container.findViewById(R.id.cancelView);
        miniProView = container.findViewById(R.id.screenOnlineFileMiniProView);
        saveView = container.findViewById(R.id.saveView);
        shareView = container.findViewById(R.id.shareView);

        // Both values are final so the anonymous share listener can capture them.
        final String imageUrl = getArguments().getString("extra_imageurl");
        final FileInfo fileInfo = (FileInfo) getArguments().getSerializable("extra_fileinfo");

        // The user info comes from the application singleton. Its avatar and shop name fill the
        // header, and the share listener reads the shop name and sid from it again at tap time.
        UserDetailInfo me = WebApplication.getInstance().getUserInfo();
        Picasso.get().load(me.getAvatar()).into(avatarImageView);
        Picasso.get().load(imageUrl).into(contentImageView);

        labelView.setText(fileInfo.getName());
        shopNameView.setText(me.getShopName());

        // The mini-program view receives the same URL and file shown here; the save button relies
        // entirely on its saveScreenshot.
        miniProView.setParams(imageUrl, fileInfo);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miniProView.saveScreenshot();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareHelper is bound to the host activity. The title is the shop name followed
                // by a fixed suffix, and the description is empty. The page path carries sid and
                // fid as query parameters; for example, sid 7 and file id 42 give
                // "pages/filelview/main?sid=7&fid=42".
                ShareHelper helper = new ShareHelper(getActivity());
                helper.shareWxMiniProgram(imageUrl,
                        WebApplication.getInstance().getUserInfo().getShopName() + "商品介绍及报价,请查阅", "",
                        "pages/filelview/main?sid="+WebApplication.getInstance().getUserInfo().getSId()+"&fid="+fileInfo.getId());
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

    public void showDialog(FragmentManager manager) {
        this.showSafely(manager);
    }

    /**
     * Any existing fragment under TAG is removed in the same transaction that shows this one.
     * Exceptions, such as commit failing after state is saved, are only printed, and the dialog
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
    public void dismiss() {
        // Uses dismissAllowingStateLoss so cancel still works after the host has saved its state.
        this.dismissAllowingStateLoss();
    }
}

/*
 * Shows the logged-in user's profile (avatar, mobile, name, masked ID number, bound WeChat
 * account) and opens the editor for each field. The UserCenterInfo that launch passes as
 * "tag_data" is bound in onCreate. It is later updated by an IDNumberInfo EventBus event or
 * replaced by a request-330 result, and each is followed by bindUserInfo. Every onResume runs
 * WechatAuthLoadTask, which stores fresh WeChat info in WebApplication and redraws only the WeChat
 * row. An avatar change goes from the picker (601) to ClipActivity (602) to AvatarUploader.
 * Registering with EventBus in onCreate and unregistering in onDestroy limits event delivery to
 * the activity's lifetime.
 */
package com.evrinor.web.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.AvatarUploader;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.ClipActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.model.ResponseModel.user.WechatAuthInfo;
import com.evrinor.web.model.ResponseModel.user.WechatInfo;
import com.evrinor.web.model.event.IDNumberInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.WechatAuthDialog;

import java.util.List;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UserCenterUserInfoActivity extends BaseActivity {
    private View mobileLayout;
    private View editPwdLayout;
    private View avatarLayout;
    private View editLoginPwdLayout;
    private View wechatLayout;
    private View delLoginLayout;

    private RoundedImageView avatarView;
    private ImageView wechatAvatarView;
    private TextView wechatNickView;
    private TextView mobileView;
    private TextView editPwdView;
    private TextView nameView;
    private TextView idNumView;
    private TextView idNumMergeView;
    private TextView idcardView;
    /**
     * Profile being shown. The ID event changes it in place, and a 330 result swaps it for a new
     * object.
     */
    private UserCenterInfo userInfo;

    /**
     * CLEAR_TOP removes activities above an existing instance of this screen, and data must be
     * serializable to travel as the extra.
     */
    public static void launch(Context context, UserCenterInfo data) {
        Intent intent = new Intent(context, UserCenterUserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter_userinfo);


        mobileLayout = findViewById(R.id.mobileLayout);
        editPwdLayout = findViewById(R.id.editPwdLayout);
        avatarLayout = findViewById(R.id.avatarLayout);

        avatarView = (RoundedImageView) findViewById(R.id.avatarView);
        mobileView = (TextView) findViewById(R.id.mobileView);
        editPwdView = (TextView) findViewById(R.id.editPwdView);
        nameView = (TextView) findViewById(R.id.nameView);
        idNumView = (TextView) findViewById(R.id.idNumView);
        idNumMergeView = (TextView) findViewById(R.id.idNumMergeView);
        editLoginPwdLayout = findViewById(R.id.editLoginPwdLayout);
        delLoginLayout = findViewById(R.id.delLoginUserView);
        wechatLayout = findViewById(R.id.wechatLayout);
        wechatAvatarView = (ImageView) findViewById(R.id.wechatAvaterView);
        wechatNickView = (TextView) findViewById(R.id.wechatNickView);
        idcardView = (TextView) findViewById(R.id.idcardView);

        userInfo = (UserCenterInfo) getIntent().getSerializableExtra("tag_data");

        bindUserInfo(userInfo);
        idcardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Introduct_IdCardActivity.start(UserCenterUserInfoActivity.this,11);
            }
        });

        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until ID verification is done (app-wide user IDStatus 0), tapping mobile runs
                // the ID card row's click instead, so verification has to come first.
                if (WebApplication.getInstance().getUserInfo().getIDStatus()==0){
                    idcardView.performClick();
                }else {
                    EditMobileActivity.start(UserCenterUserInfoActivity.this, userInfo);
                }

            }
        });

        editPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPwdActivity.start((Context) UserCenterUserInfoActivity.this);
            }
        });

        editLoginPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditPwdActivity.start((Context) UserCenterUserInfoActivity.this);
            }
        });

        delLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog. Only the first listener calls cancelAccount; the second
                // listener does nothing.
                MessageUtil.showMessageDialog(UserCenterUserInfoActivity.this, "因您已有订单记录，申请注销将转由客服人工审核，确定提交注销申请？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebApplication.getInstance().cancelAccount((Context) UserCenterUserInfoActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no WeChat info is stored yet, the mini program is opened; otherwise
                // WechatAuthDialog is shown.
                if (WebApplication.getInstance().getWechatInfo() == null) {
                    ShareHelper share = new ShareHelper(UserCenterUserInfoActivity.this);
                    share.launchWeChatMiniProgram();
                }else {
                    final WechatAuthDialog dialog = new WechatAuthDialog(UserCenterUserInfoActivity.this);
                    dialog.show();
                }
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImg();
            }
        });

        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because it updates views. It copies the new ID number and name into
     * userInfo and rebinds the whole profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateIDNumberEvent(final IDNumberInfo idNumberInfo) {
        userInfo.setIDNumber(idNumberInfo.getIDNumber());
        userInfo.setName(idNumberInfo.getIDName());
        bindUserInfo(userInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 2 links this method to EasyPermissions: when the camera and storage permissions
     * are granted after the request below, the library calls this method again and the picker
     * opens.
     */
    @AfterPermissionGranted(value = 2)
    private void selectImg() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(UserCenterUserInfoActivity.this, perms)) {
            // Picker settings are camera tile on, at most one image and single-select mode. The
            // result comes back as request 601.
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", 0);
            startActivityForResult(intent, 601);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), 2, perms);
        }
    }

    private void bindUserInfo(UserCenterInfo data) {
        Picasso.get().load(data.getAvatar()).into(avatarView);

        mobileView.setText(data.getMobile());
        nameView.setText(data.getName());

        // Whether the ID card prompt row shows depends on the app-wide user's status, not on the
        // data passed in.
        if (WebApplication.getInstance().getUserInfo().getIDStatus()==0){
            idcardView.setVisibility(View.VISIBLE);
        }else {
            idcardView.setVisibility(View.GONE);
        }

        // A null or empty ID number leaves both ID views unchanged. The merged text shows the name
        // and only the last character of the ID: name "Li" with ID "1234567" gives "Li(****7)".
        if (data.getIDNumber() != null && data.getIDNumber().length() > 0) {
            //隐藏部分
            idNumView.setText(data.getIDNumber());
            idNumMergeView.setText(data.getName()+String.format("(****%s)",data.getIDNumber().substring(data.getIDNumber().length()-1)));
        }

        bindWechatInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and shows a loading dialog that cannot be
        // cancelled.
        new WechatAuthLoadTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());

    }




    /**
     * Reads only the app-wide cache. When that cache is null, the WeChat row keeps its earlier
     * content.
     */
    private void bindWechatInfo() {

        WechatInfo userDetail = WebApplication.getInstance().getWechatInfo();
        if (userDetail != null) {
            Picasso.get().load(userDetail.getAvatar()).into(wechatAvatarView);
            wechatNickView.setText(userDetail.getNickname());
        }

    }



    /*选择图片回调函数-Part*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step one takes the single selected path (index 0) and opens the cropper, which returns
        // its result as request 602.
        if (requestCode == 601 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            ClipActivity.start(this, path.get(0), 602);
        } else if (requestCode == 602 && resultCode == RESULT_OK) {
            // Step two receives the cropped image as bytes under EXTRA_TEMPLATE. On upload success
            // the same bytes are decoded for the preview and the returned URL is stored on the
            // app-wide user. A failure changes nothing.
            final byte[] imageData = data.getByteArrayExtra(Intent.EXTRA_TEMPLATE);
            AvatarUploader uploader = new AvatarUploader(this, imageData, new AvatarUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    avatarView.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                    WebApplication.getInstance().getUserInfo().setAvatar(url);
                }

                @Override
                public void onFailure() {
                }
            });
            uploader.upload();
        }else if (resultCode==RESULT_OK && requestCode==330){
            userInfo = (UserCenterInfo) data.getSerializableExtra(Intent.EXTRA_CC);
            bindUserInfo(userInfo);
        }
    }

    /**
     * A non-static inner class, so it can call bindWechatInfo. It fetches the WeChat binding with
     * no parameters.
     */
    private class WechatAuthLoadTask extends LoadingTask<Void, BaseEntry<WechatAuthInfo>> {

        public WechatAuthLoadTask(Context context, int loadingMsgId, int loadFailMsgId) {
            super(context, loadingMsgId, loadFailMsgId, false);
        }

        @Override
        public BaseEntry<WechatAuthInfo> doInBackground(Void... param) {
            return fetchWechatAuth(param);
        }

        /**
         * Any exception is printed and gives a null result.
         */
        protected BaseEntry<WechatAuthInfo> fetchWechatAuth(Void... param) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getWechatAuth();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<WechatAuthInfo> data) {
            handleWechatAuth(data);
        }

        /**
         * Status "1" with non-null WechatInfo updates the cache and the WeChat row. Status "1"
         * with null info changes nothing, and any other status shows the server message in a
         * dialog.
         */
        protected void handleWechatAuth(BaseEntry<WechatAuthInfo> data) {
            if (data.getStatus().equals("1")) {
                if (data.getData().getWechatInfo() != null) {
                    WebApplication.getInstance().setWechatInfo(data.getData().getWechatInfo());
                    bindWechatInfo();
                }
            } else {
                MessageUtil.showMessageDialog(context, data.getMsg());
            }
        }

        /**
         * Overridden with an empty body, so this case shows nothing in the UI.
         */
        @Override
        protected void onNoExist() {

        }
    }


}

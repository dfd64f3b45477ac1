/*
 * Account-management screen that shows the cached user's identity and logo and opens logout, shop
 * deletion, account info, BusinessMngActivity, DefaultInviterBusinessActivity and AboutActivity.
 * initViews reads the user from WebApplication once and picks the ViewFlipper page from the
 * merchant type; onResume redraws the logo from that same object. Three LoadingTask subclasses
 * call AppUserApiImpl off the main thread: one fetches account info before opening the user-info
 * screen, one deletes the shop, and one fetches modules each time the fragment becomes visible to
 * decide whether the delete entry stays. Each task run is started on a newly created cached thread
 * pool.
 */
package com.evrinor.web.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.invite.DefaultInviterBusinessActivity;
import com.evrinor.web.activity.shop.BusinessMngActivity;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.activity.user.UserCenterUserInfoActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.ModuleInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class TabUserManagerListNewFragment extends BaseFragment {

    private CustomButtonTop actionBar;
    private View businessMngLayout;
    private View aboutLayout;
    private View inviteLayout;
    private View deleteView;

    private View settingLayout;
    private RoundedImageView logoView;
    private RoundedImageView logoSmallView;
    private TextView shopNameView;
    private TextView userNameView;
    private TextView smallNameView;
    private RoundTextView exitBtn;
    private ViewFlipper viewFlipper;

    /**
     * Fetched once in initViews; refreshLogo and LogoutTask read this object, so a user later
     * replaced in WebApplication is not seen here.
     */
    private UserDetailInfo userInfo;
    private MessageDialog deleteDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usercenter_managelist_new, container, false);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i(tag, "isVisibleToUser!!!");
            // Unlike TabOrderFragment's once-only guard, modules are requested on every visible
            // transition.
            loadModules();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initViews(View view) {
        this.actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        this.exitBtn = (RoundTextView) view.findViewById(R.id.exitBtn);
        this.businessMngLayout = view.findViewById(R.id.businessMngLayout);
        this.inviteLayout = view.findViewById(R.id.inviteLayout);
        this.deleteView = view.findViewById(R.id.deleteView);
        this.aboutLayout = view.findViewById(R.id.aboutLayout);
        this.settingLayout = view.findViewById(R.id.settingLayout);
        this.logoView = (RoundedImageView) view.findViewById(R.id.logoView);
        this.shopNameView = (TextView) view.findViewById(R.id.shopNameView);
        this.userNameView = (TextView) view.findViewById(R.id.userNameView);
        this.viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        this.smallNameView = (TextView) view.findViewById(R.id.smallNameView);
        this.logoSmallView = (RoundedImageView) view.findViewById(R.id.logoSmallView);

        actionBar.setTopButtonVisible(false);
        userInfo = WebApplication.getInstance().getUserInfo();

        // Merchant type 1 uses flipper page 0 with only the ID name; any other type uses page 1
        // with shop name and ID name, and refreshLogo follows the same split.
        if (userInfo.getMerchantType() == 1) {
            viewFlipper.setDisplayedChild(0);
            this.smallNameView.setText(userInfo.getIDName());
        } else {
            viewFlipper.setDisplayedChild(1);
            this.shopNameView.setText(userInfo.getShopName());
            this.userNameView.setText(userInfo.getIDName());
        }

        // Confirming calls WebApplication.logout with the current activity; cancelling only
        // dismisses.
        final MessageDialog logoutDialog = new MessageDialog(getActivity());
        logoutDialog.setData("提示", "是否确定退出", "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebApplication.getInstance().logout(getActivity());
                        logoutDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });

        deleteDialog = new MessageDialog(getActivity());
        deleteDialog.setData("提示", "确认删除吗？", "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // Confirming starts LogoutTask, which deletes the shop identified by the
                        // cached user's shop id.
                        new LogoutTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check stops repeated taps from showing the same dialog again.
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }
        });
        this.exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!logoutDialog.isShowing()) {
                    logoutDialog.show();
                }
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.start(getActivity());
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account details are fetched first; the user-info screen opens only once the
                // response arrives with status "1".
                new AccountInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        this.businessMngLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessMngActivity.start(getActivity());
            }
        });

        this.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultInviterBusinessActivity.start(getActivity());
            }
        });

    }

    private void refreshLogo() {
        if (userInfo.getMerchantType() == 1) {
            // Type 1 loads the avatar into the small logo view on flipper page 0; other types draw
            // a generated letter avatar from getLogoName into the large logo on page 1.
            Picasso.get().load(userInfo.getAvatar()).into(logoSmallView);
        } else {
            this.logoView.setImageBitmap(PosterUtils.createShortLetterAvatar(userInfo.getLogoName()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on each resume, but always from the userInfo object read in initViews.
        refreshLogo();
    }


    private void loadModules() {
        // A new cached thread pool is created for each call.
        new ModuleLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Static, so it cannot reach fragment fields; it works only through the context handed to
     * LoadingTask, which it also uses to launch the next screen.
     */
    private static class AccountInfoTask extends LoadingTask {

        public AccountInfoTask(Context context, int start, int failed, Boolean cancel) {
            super(context, start, failed, cancel);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The call sites pass new Void[0], which is why the Object[] params can be cast to
            // Void[].
            return requestAccountInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onAccountInfoLoaded((BaseEntry) result);
        }

        public BaseEntry<AccountCenterInfo> requestAccountInfo(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // ExError and any other exception are printed and turned into a null result.
                return api.getAccountCenter();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onAccountInfoLoaded(BaseEntry<AccountCenterInfo> result) {
            // Status "1" passes the account object from the response data to
            // UserCenterUserInfoActivity; any other status does nothing.
            if (result.getStatus().equals("1")) {
                UserCenterUserInfoActivity.launch(context, result.getData().getAccount());
            }
        }
    }

    /**
     * Deletes the current shop through deleteShop; it is an inner class because it reads userInfo
     * and getActivity from the fragment.
     */
    private class LogoutTask extends LoadingTask {

        public LogoutTask(Context context, int start, int failed) {
            super(context, start, failed);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestLogout((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onLogoutResult((BaseEntry) result);
        }

        public BaseEntry requestLogout(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                // The numeric shop id becomes a string by concatenation, so id 42 is sent as "42".
                return api.deleteShop("" + userInfo.getShopId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onLogoutResult(BaseEntry result) {
            // On success the hosting activity's result is set to RESULT_OK before
            // SelLoginActivity.enterFirstShop is called; on failure the server message is shown in
            // a dialog.
            if (result.getStatus().equals("1")) {
                getActivity().setResult(Activity.RESULT_OK);
                SelLoginActivity.enterFirstShop(getActivity());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Inner class so onModulesLoaded can hide the fragment's deleteView.
     */
    private class ModuleLoadTask extends LoadingTask {

        public ModuleLoadTask(Context context, int start, int failed) {
            // Always passes false as the fourth LoadingTask argument, unlike AccountInfoTask,
            // which passes the caller's value (true from the settings click).
            super(context, start, failed, false);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestModules((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onModulesLoaded((BaseEntry) result);
        }

        public BaseEntry<ArrayList<ModuleInfo>> requestModules(Void... params) {
            AppUserApi api = new AppUserApiImpl();
            try {
                return api.getModules();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onModulesLoaded(BaseEntry<ArrayList<ModuleInfo>> result) {
            if (result.getStatus().equals("1")) {
                if (result.getStatus().equals("1") && result.getData() != null) {
                    // the last module of type 3 decides whether the delete entry is hidden
                    ModuleInfo des = null;
                    for (ModuleInfo m : result.getData()) {
                        if (m.getModuleType() == 3) {
                            des = m;
                        }
                    }
                    // Hiding happens only for a module status of 1, and no shown code makes
                    // deleteView visible again, so once hidden it stays hidden for this view.
                    // Example: types [1, 3 with status 0, 3 with status 1] pick the last entry and
                    // hide it; types [3 with status 1, 3 with status 0] keep it.
                    if (des != null && des.getStatus() == 1) {
                        deleteView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any status other than "1" shows the server's message; a "1" status with null
                // data changes nothing.
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

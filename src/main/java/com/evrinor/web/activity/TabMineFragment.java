/*
 * Builds the signed-in user's "mine" tab. Background tasks fetch the user profile, the coupon
 * count and the red-packet stats, and their results show or hide rows, fill the grid adapter and
 * set the avatar and name. The profile is stored in the WebApplication singleton.
 * setUserVisibleHint and onClick later read that shared shop info to decide visibility and where a
 * click leads. Most rows route through one id-based onClick. Logout, avatar and name use their own
 * listeners, and picker and crop results return through onActivityResult.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talrolor.core.adapter.MineGridAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.CommonUtils;
import cn.com.beltebex.lib.until.AsyncTask;

import com.meiqia.core.MQManager;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.AvatarUploader;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.coupon.MineCouponListActivity;
import com.evrinor.web.activity.receiptcard.PayCodeActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.RedPacketApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.api.impl.RedPacketApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.redpacket.StatInfo;
import com.evrinor.web.widget.NoScrollGridview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The fragment is itself the click listener, so every row registered with setOnClickListener(this)
 * is dispatched by view id in onClick below.
 */
public class TabMineFragment extends Fragment implements View.OnClickListener {
    View couponLayout;
    TextView couponText;
    TextView redpacketText;
    View redpacketLayout;
    View helpServiceView;
    TextView usernameText;
    ImageView avatarImg;
    View logoutButton;
    View helpLayout;
    View aboutLayout;
    private RelativeLayout settingLayout;
    TextView settingView;
    NoScrollGridview gridView;
    TextView versionText;
    TextView managerText;
    View productView;
    View cardView;
    View shareView;
    View partnerView;
    View userView;
    View checkcardView;
    /**
     * Shown only when the chat manager reports at least one unread message in onResume.
     */
    View redDotView;

    //红包接口返回数据
    private StatInfo statInfo;

    /**
     * Recomputed by each UserInfoTask result and passed to MineGridAdapter, so the grid reflects
     * the latest boss/agent flags.
     */
    private boolean isAgent=false;

    private int count = 0;

    /**
     * Loads the profile for the user id held in the stored token; any exception is printed and
     * null is returned, so onPostExecute then changes nothing.
     */
    private class UserInfoTask extends AsyncTask<Void, Void, BaseEntry<User>> {

        @Override
        protected BaseEntry<User> doInBackground(final Void... params) {
            ApiService api = new ApiServiceImpl();

            try {
                return api.getUserInfo(AppPreferences.getToken(getActivity()).getUserId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final BaseEntry<User> result) {
            super.onPostExecute(result);

            // Status "1" is the success value checked by every task in this fragment; any other
            // status leaves the views as they were.
            if (result != null && result.getStatus().equals("1")) {
                // Stored in the application singleton because setUserVisibleHint and the userView
                // click read it later.
                WebApplication.getInstance().setShopInfo(result.getData());
                // Both flags must be 1: a boss with isAgent 0 gets the partner row hidden and
                // isAgent false.
                if (WebApplication.getInstance().getShopInfo().getIsBoss()==1 && WebApplication.getInstance().getShopInfo().getIsAgent()==1){
                    isAgent=true;
                    partnerView.setVisibility(View.VISIBLE);
                }
                else {
                    isAgent=false;
                    partnerView.setVisibility(View.GONE);
                }

                User result_user = result.getData();
                // Staff and check-card rows appear for merchant type "2" or a white-list flag of
                // 1; otherwise both are hidden together.
                if (result_user != null && result_user.getMerchantType().equals("2") || result_user.getIsWhiteList() == 1) {
                    userView.setVisibility(View.VISIBLE);
                    checkcardView.setVisibility(View.VISIBLE);
                } else {
                    userView.setVisibility(View.GONE);
                    checkcardView.setVisibility(View.GONE);
                }
                // Grid mode 0 applies only when the account is neither a company nor an individual
                // merchant and not white-listed. For example, not company, not individual,
                // white-list 0 gives mode 0, while white-list 1 gives mode 1.
                if (!AppPreferences.isCompanyMerchant(getActivity()) && !AppPreferences.isIndividualMerchant(getActivity()) && WebApplication.getInstance().getShopInfo().getIsWhiteList() != 1) {
                    Log.i("PayChannelsByType", "PERSONAL: ");
                    gridView.setAdapter(new MineGridAdapter(getActivity(), 0,isAgent));
                } else {
                    gridView.setAdapter(new MineGridAdapter(getActivity(), 1,isAgent));
                }

                // Picasso shows the portrait drawable until the avatar URL loads.
                Picasso.get().load(result.getData().getAvatar()).placeholder(R.drawable.portrait)
                        .into(avatarImg);
                usernameText.setText(result.getData().getUserName() + " >");

                // The manager link gets its listener here, not in onCreateView, so it only becomes
                // clickable once an administrator profile has loaded.
                if (result.getData().getIsAdministrator() == 1) {
                    managerText.setOnClickListener(TabMineFragment.this);
                    managerText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Server-side logout only; failures are printed and there is no onPostExecute, so the logout
     * click does not wait for it.
     */
    private class LogoutTask extends AsyncTask<Void, Void, BaseEntry<Void>> {

        @Override
        protected BaseEntry<Void> doInBackground(final Void... params) {
            ApiService api = new ApiServiceImpl();

            try {
                api.Logout2();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Fetches the coupon count for the badge. A count of 0, a failed status or a null result
     * leaves the badge untouched.
     */
    private class UnreadCountTask extends AsyncTask<Void, Void, BaseEntry<Integer>> {

        @Override
        protected BaseEntry<Integer> doInBackground(final Void... params) {
            CouponApi couponapi = new CouponApiImpl();

            try {
                return couponapi.getCouponCount();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final BaseEntry<Integer> result) {
            super.onPostExecute(result);
            if (result != null && result.getStatus().equals("1")) {
                if (result.getData() > 0) {
                    couponText.setVisibility(View.VISIBLE);
                    // Concatenating with an empty string just turns the count into text, for
                    // example 3 becomes "3".
                    couponText.setText(""
                            + String.valueOf(result.getData()));
                }
            }
        }
    }


    /**
     * Fetches red-packet stats; the result is both displayed and kept in statInfo for the
     * red-packet click.
     */
    private class StatInfoTask extends AsyncTask<Void, Void, BaseEntry<StatInfo>> {

        public StatInfoTask() {

        }

        @Override
        protected BaseEntry<StatInfo> doInBackground(final Void... params) {
            RedPacketApi api = new RedPacketApiImpl();

            try {
                return api.getStatInfo();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final BaseEntry<StatInfo> result) {
            super.onPostExecute(result);

            if (result != null && result.getStatus().equals("1")) {
                // statInfo stays null until a successful response, and the red-packet click passes
                // whatever is stored at that moment.
                statInfo = result.getData();
                redpacketText.setText(statInfo.getBalance());

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("onPostExecute", "onAttach: ");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UserInfoTask().execute();
        // Runs on a newly created cached thread pool instead of through plain execute(); every
        // executeOnExecutor call in this class builds a fresh pool.
        new StatInfoTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not applied against
        // a container.
        View ret = inflater.inflate(R.layout.activity_c, null);
        couponLayout = ret.findViewById(R.id.couponLayout);

        redDotView = ret.findViewById(R.id.view_red_dot);

        helpServiceView = ret.findViewById(R.id.helpServiceView);
        redpacketLayout = ret.findViewById(R.id.redpacketLayout);

        couponText = (TextView) ret.findViewById(R.id.couponview);

        redpacketText = (TextView) ret.findViewById(R.id.redpacketview);

        usernameText = (TextView) ret.findViewById(R.id.usernameView);
        settingView = (TextView) ret.findViewById(R.id.settingView);
        avatarImg = (ImageView) ret.findViewById(R.id.avatarImg);
        logoutButton = ret.findViewById(R.id.loginoutBtn);
        helpLayout = ret.findViewById(R.id.helpLayout);
        aboutLayout = ret.findViewById(R.id.aboutLayout);


        gridView = (NoScrollGridview) ret.findViewById(R.id.grid_mine);

        settingLayout = (RelativeLayout) ret.findViewById(R.id.settingLayout);
        versionText = (TextView) ret.findViewById(R.id.versionView);
        managerText = (TextView) ret.findViewById(R.id.managerView);
        productView = ret.findViewById(R.id.productView);
        cardView = ret.findViewById(R.id.cardView);
        shareView = ret.findViewById(R.id.shareView);
        userView = ret.findViewById(R.id.userView);
        partnerView = ret.findViewById(R.id.partnerView);
        checkcardView = ret.findViewById(R.id.checkcardView);

        // Version lookup may throw; on failure the version text keeps its layout default and the
        // view still loads.
        try {
            versionText.setText("V"
                    + CommonUtils.getPackageInfo(getActivity()).versionName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        couponLayout.setOnClickListener(this);
        helpServiceView.setOnClickListener(this);
        redpacketLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        settingView.setOnClickListener(this);
        checkcardView.setOnClickListener(this);
        userView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        cardView.setOnClickListener(this);

        productView.setOnClickListener(this);
        partnerView.setOnClickListener(this);
        // Logout order: start the server logout, clear the stored token and phone, open the intro
        // screen, clear app login data, then finish the host activity.
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new LogoutTask().execute();
                AppPreferences.setToken(getActivity(), (Token)null);
                AppPreferences.setPhoneNumber(getActivity(), "");
                IntroduceActivity.launch(getActivity());
                WebApplication.getInstance().clearLoginData();
                getActivity().finish();
            }
        });

        // Avatar and user name both open the same personal-info web page.
        avatarImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openWebPage(getActivity(), "", "personalinfo");
            }
        });

        usernameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openWebPage(getActivity(), "", "personalinfo");
            }
        });

        return ret;
    }

    /**
     * Request 601 carries picked images, and the first path goes to ClipActivity with request 602.
     * Request 602 returns the cropped bytes, which are uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 601 && resultCode == Activity.RESULT_OK) {
            // files.get(0) assumes the picker returned at least one path.
            List<String> files = (List<String>) data.getStringArrayListExtra("select_result");

            ClipActivity.startForResult(this, files.get(0),
                    602);
        } else if (requestCode == 602 && resultCode == Activity.RESULT_OK) {
            final byte[] bytes = data
                    .getByteArrayExtra(Intent.EXTRA_TEMPLATE);
            AvatarUploader dialog = new AvatarUploader(
                    getActivity(), bytes, new AvatarUploader.UploadCallback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(String fileName) {
                    // On upload success the avatar is decoded from the same local bytes rather
                    // than reloaded from the server.
                    avatarImg.setImageBitmap(BitmapFactory
                            .decodeByteArray(bytes, 0, bytes.length));
                }
            });
            dialog.upload();
        }else if(requestCode==501 && resultCode==Activity.RESULT_OK){
            System.out.println("addBankCard!!");
            BankCardInfo bankCard=(BankCardInfo)data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
        }
    }

    /**
     * Runs on every resume so the coupon badge and unread-chat dot refresh each time the tab
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("onPostExecute", "onResume: ");
        new UnreadCountTask().executeOnExecutor(Executors.newCachedThreadPool());
        MQManager.getInstance(getActivity()).getUnreadMessages(new com.meiqia.core.callback.OnGetMessageListCallback() {
            @Override
            public void onFailure(int i, String s) {
            }

            @Override
            public void onSuccess(List<com.meiqia.core.bean.MQMessage> list) {
                System.out.println("meiqia list size:" + list.size());
                // For example 2 unread messages show the dot, and an empty list hides it.
                if (list.size() > 0) {
                    redDotView.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Reloads profile and stats each time the tab becomes visible. A non-null settingView means
     * onCreateView has run, and a non-null activity means the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getActivity() != null && settingView != null) {
            Log.i("onPostExecute", "setUserVisibleHint: "+ AppPreferences.getToken(getActivity()));
            new UserInfoTask().execute();
            new StatInfoTask().executeOnExecutor(Executors.newCachedThreadPool());


            // Uses the shop info stored by an earlier UserInfoTask; the tasks started just above
            // have not finished when this runs.
            if (WebApplication.getInstance().getShopInfo() != null && WebApplication.getInstance().getShopInfo().getShopId() != null) {
                // The settings row needs boss 1 plus merchant type "2" or white-list 1; a
                // white-listed non-boss gets it hidden.
                if (WebApplication.getInstance().getShopInfo().getIsBoss() == 1 &&
                        (WebApplication.getInstance().getShopInfo().getMerchantType().equals("2") || WebApplication.getInstance().getShopInfo().getIsWhiteList() == 1)) {
                    settingView.setVisibility(View.VISIBLE);
                } else {
                    settingView.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * The coupon check is its own if; the else-if chain that follows starts fresh, and none of its
     * ids match the coupon layout.
     */
    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.couponLayout) {
            MineCouponListActivity.open(getActivity());
        }
        //客服
        if (v.getId() == R.id.helpServiceView) {
            HelpServiceActivity.start(getActivity());
        }
        //红包
        else if (v.getId() == R.id.redpacketLayout) {
            RedPacketFlowsActivity.start(getActivity(), statInfo);
        }

        else if (v.getId() == R.id.checkcardView) {
            // Shows a white loading dialog with the default messages while the shop status is
            // checked, then handleCheckResult picks the screen.
            CheckCardTask task = new CheckCardTask(getActivity(),
                    R.string.load_default_msg,
                    R.string.load_default_failed_msg);
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
        // 代理商业务
        else if (v.getId() == R.id.partnerView) {
            LoadAgentsTask agentsTask = new LoadAgentsTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
            // Loads the payout bank card and agent list; handleAgentsResult decides the next
            // screen.
            agentsTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
        else if(v.getId()==R.id.managerView){
            WebApplication.getInstance().openWebPage(getActivity(), "",
                    "management");
        }
        else if (v.getId() == R.id.helpLayout) {
            WebApplication.getInstance().openWebPage(getActivity(), "",
                    "help");
        }else if (v.getId() == R.id.aboutLayout) {
                WebApplication.getInstance().openWebPage(getActivity(), "",
                        "about");
        }else if (v.getId() == R.id.settingView) {
            SettingActivity.start(getActivity());
        }else if (v.getId() == R.id.userView){
            // Only a boss may open employee management; anyone else gets a short toast.
            if (WebApplication.getInstance().getShopInfo().getIsBoss()==1)
                WebApplication.getInstance().openWebPage(getActivity(), "",
                        "emplyee");
            else{
                MessageUtil.showShortToast(getActivity(),"只有管理员才能进行员工管理");
            }
        }else if (v.getId() == R.id.cardView) {
            // ID status 1 opens the bank card list with the user info; a null user info or any
            // other status opens the ID-card intro with mode 3.
            if (WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getIDStatus() == 1) {
                PayBankListActivity.start(getActivity(), WebApplication.getInstance().getUserInfo());
            } else {
                Introduct_IdCardActivity.start(getActivity(), 3);
            }
        }else if (v.getId() == R.id.productView) {
            ProductItemListActivity.start(getActivity());
        }else if (v.getId() == R.id.shareView) {
            AdvertisementListActivity.start(getActivity());
        }
    }

    /**
     * 加载提现银行卡和代理商列表
     */
    private class LoadAgentsTask extends LoadingTask {

        /**
         * Set only when the bank lookup returns status "1"; left null otherwise, which sends the
         * user to the add-card screen.
         */
        BankCardInfo bankCard;

        public LoadAgentsTask(Context context, int mainstay, int failure) {
            super(context, mainstay, failure);
        }


        /**
         * The bank card is fetched before the agents. An exception in the bank call skips the
         * agent call, so null is returned.
         */
        public BaseEntry<ArrayList<AgentInfo>> loadAgents(Void... params) {
            BaseEntry<ArrayList<AgentInfo>> result = null;

            ApiService api = new ApiServiceImpl();

            try {
                BaseEntry<BankCardInfo> bankCardInfoBaseEntry = api.getBankInfoByShopId();
                if (bankCardInfoBaseEntry.getStatus().equals("1")) {
                    bankCard = bankCardInfoBaseEntry.getData();
                }
                result = api.getAgents();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Adapts the base task's untyped background call to the typed loader.
         */
        @Override
        public Object doInBackground(Object[] params) {
            return loadAgents((Void[]) params);
        }


        /**
         * With no bank card, it opens the no-card screen with request 504 whatever the agent
         * result. With status "1" and at least one agent, it opens the agent list, and an empty
         * list does nothing. Any other status toasts the server message.
         */
        public void handleAgentsResult(BaseEntry<ArrayList<AgentInfo>> result) {
            if (bankCard == null) {
                NoneTakeMoneyBankCardActivity.startForResult(context, 504, null);
            } else if (result.getStatus().equals("1")) {
                if (result.getData().size() > 0) {
                    AgentActivity.start(context, result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleAgentsResult((BaseEntry) result);
        }
    }


    /**
     * Reuses the shared check-card task but routes its result to screens opened from this
     * fragment.
     */
    private class CheckCardTask extends com.evrinor.dh.dialog.CheckCardTask {



        public CheckCardTask(Activity context, int mainstay, int failure) {
            super(context, mainstay, failure);
            // Replaces the base task's loading layout resource with the white variant after the
            // base constructor has run.
            layoutRes = R.layout.loading_layout_white;

        }

        /**
         * Status "1" with isdeleted "1" goes to the deleted-card handler. Null data toasts a
         * request to open the shop, and any other data opens the pay code. A status other than "1"
         * does nothing.
         */
        public void handleCheckResult(BaseEntry<CheckCardInfo> result) {
            if (result.getStatus().equals("1")) {
                if (result.getData() != null
                        && result.getData().getIsdeleted() != null
                        && result.getData().getIsdeleted().equals("1")) {
                    WebApplication.getInstance().handleDeletedCard(TabMineFragment.this.getActivity(), result.getData());
                } else if(result.getData()==null){
                    MessageUtil.showShortToast(TabMineFragment.this.getActivity(),"请开通微小店");
                }else {
                    // 已开通微小店且未被禁用

                    PayCodeActivity.start(TabMineFragment.this.getActivity());
                }
            }
        }

        /**
         * Delegates to handleCheckResult so the branching lives in one place.
         */
        @Override
        public void onSuccess(BaseEntry<CheckCardInfo> result) {
            handleCheckResult((BaseEntry) result);
        }
    }

}

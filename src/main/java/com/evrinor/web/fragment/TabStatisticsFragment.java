/*
 * Shows the signed-in merchant's profit and store statistics, with a personal layout for merchant
 * type 1 and a business layout for every other type, plus entry points for invites, sharing,
 * withdrawal and agents. onCreateView inflates the layout, bindViews wires views and listeners and
 * registers with DataService, and ShareInfoTask fetches the share data. The first time the tab is
 * visible, ptrLayout.autoRefresh() leads to onRefreshBegin, which reloads DataService and redraws
 * from the user info cached in WebApplication; statistics then come back through
 * onStatisticsLoaded, which also refreshes the unread red dot. Fields shared between the listeners
 * and the nested tasks are shareInfo, canRefresh and dataLoaded, and the DataService listener is
 * removed again in onDestroyView.
 */
package com.evrinor.web.fragment;

import com.evrinor.web.api.impl.WithdrawCardApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AdvertisementListActivity;
import com.evrinor.web.activity.AgentActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.assistcredential.AssistInviteListActivity;
import com.evrinor.web.activity.invite.InviteCodeActivity;
import com.evrinor.web.activity.invite.InviteRecordsActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Statistics;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.service.DataService;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ShareDialog2;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Acts as a DataService listener; only the statistics callback does work, and it fills both the
 * personal and the business views whichever one is visible.
 */
public class TabStatisticsFragment extends Fragment implements DataService.DataListener {
    /**
     * Set in bindViews; refresh() and setUserVisibleHint use it, so both need the view to have
     * been created first.
     */
    private PtrClassicFrameLayout ptrLayout;
    private ScrollView scrollView;
    private CustomButtonTop actionBar;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView totalProfitView; //总收益
    private TextView todayProfitView; //预计收益
    private TextView profitBalanceView;//余额
    private TextView userInviteCodeView; //邀请码

    private TextView totalChildrenCountView; //下级门店总数
    private TextView immediateChildrenPayAmountView; //下级门店消费额
    private TextView immediateChildrenRechargeAmountView; //下级门店充值额

    private TextView totalAmountView;//营业额统计
    private TextView shopLevelView;
    private TextView redDotView; //红点
    private View assistView;

    private TextView totalAmountBusinessView; //营业额
    private TextView monthAmountBusinessView; //月营业额
    private TextView totalProfitBusinessView; //总收益

    private View businessLayout;

    private View personLayout;
    private View personTopLayout;
    private View personBottomLayout;


    /**
     * Set to true once the first automatic refresh has been triggered, so a later visibility
     * change does not repeat it.
     */
    private Boolean dataLoaded = false;
    /**
     * Written by the scroll view's touch listener and read by checkCanDoRefresh; it starts true so
     * a pull works before any move event.
     */
    private boolean canRefresh = true;

    private View partnerView; //合伙人
    private View copyView;
    private View shareAdView;
    private View inviteCodeView;
    private View shareView;
    private View takeMoneyView;
    private View inviteRecordsView;
    /**
     * Rebuilt on every share click from the current shareInfo rather than kept between clicks.
     */
    private ShareDialog2 shareDialog;
    /**
     * Stays null until ShareInfoTask succeeds with status "1"; the invite-code and share buttons
     * do nothing until then.
     */
    private ShareInfo shareInfo;

    private TextView cardInfoView; //卡信息

    /**
     * Takes no arguments, so nothing is put into a Bundle.
     */
    public static TabStatisticsFragment newInstance() {
        return new TabStatisticsFragment();
    }

    /**
     * Must run on a freshly inflated fragment_tab_statistics view: it looks up every view,
     * attaches the listeners, registers with DataService and finishes with updateView, so views
     * are populated only after all of them exist.
     */
    private void bindViews(View view) {
        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        redDotView = (TextView) view.findViewById(R.id.redDotView);

        scrollView = (ScrollView) view.findViewById(R.id.sv_main);

        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);

        avatarView = (CircleImageView) view.findViewById(R.id.avatarView);
        nameView = (TextView) view.findViewById(R.id.nameView);
        totalProfitView = (TextView) view.findViewById(R.id.totalProfitView);
        todayProfitView = (TextView) view.findViewById(R.id.todayProfitView);
        profitBalanceView = (TextView) view.findViewById(R.id.profitBalanceView);
        userInviteCodeView = (TextView) view.findViewById(R.id.userInviteCodeView);

        totalChildrenCountView = (TextView) view.findViewById(R.id.totalChildrenCountView);
        immediateChildrenPayAmountView = (TextView) view.findViewById(R.id.immediateChildrenPayAmountView);
        immediateChildrenRechargeAmountView = (TextView) view.findViewById(R.id.immediateChildrenRechargeAmountView);
        totalAmountView = (TextView) view.findViewById(R.id.totalAmountView);
        shopLevelView = (TextView) view.findViewById(R.id.shopLevelView);
        assistView = view.findViewById(R.id.assistView);

        businessLayout = view.findViewById(R.id.businessLayout);

        personLayout = view.findViewById(R.id.personLayout);

        personTopLayout = view.findViewById(R.id.personTopLayout);

        personBottomLayout = view.findViewById(R.id.personBottomLayout);


        totalProfitBusinessView = (TextView) view.findViewById(R.id.totalProfitBusinessView);
        totalAmountBusinessView = (TextView) view.findViewById(R.id.totalAmountBusinessView);
        monthAmountBusinessView = (TextView) view.findViewById(R.id.monthAmountBusinessView);
        cardInfoView = (TextView) view.findViewById(R.id.cardInfoView);

        partnerView = view.findViewById(R.id.partnerView);
        copyView = view.findViewById(R.id.copyView);
        shareAdView = view.findViewById(R.id.shareAdView);
        inviteCodeView = view.findViewById(R.id.inviteCodeView);
        shareView = view.findViewById(R.id.shareView);
        inviteRecordsView = view.findViewById(R.id.inviteRecordsView);
        takeMoneyView = view.findViewById(R.id.takeMoneyView);

        // Pull-to-refresh is only allowed while the scroll view is at its top
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE updates canRefresh; down, up and cancel leave the last value as
                // it was.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        if (scrollY == 0) {
                            canRefresh = true;
                        } else {
                            canRefresh = false;
                        }
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
        // Shops above level 1 never see the shop-level link; if user info isn't cached yet the
        // link stays visible.
        if (WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getShopLevel() > 1) {
            shopLevelView.setVisibility(View.GONE);
        }

        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        // Ties the header's last-updated time to this fragment.
        ptrLayout.setLastUpdateTimeRelateObject(this);

        // Resistance 1.7 makes the content move slower than the finger; a refresh starts only when
        // the pull reaches 1.2 times the header height; 200 and 500 are the close animation
        // lengths in milliseconds.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // updateView runs on every refresh, so a refresh with no cached user info also
                // starts UserInfoTask.
                DataService.getInstance().reload();
                updateView();
                // Merchant type 2 also reloads the withdraw card. In that case the refresh ends
                // in WithdrawCardTask.onSuccess, whatever the status, or in its onNoResult when
                // the request fails. Other types, and a user whose info is not cached yet, end it
                // right away.
                if (WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getMerchantType() == 2) {
                    // Each task here and below runs on its own newly created cached thread pool.
                    new WithdrawCardTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                } else {
                    ptrLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View view1) {
                // Only the flag set by the scroll listener decides whether a pull may start.
                return canRefresh;
            }
        });

        takeMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().startTakeMoney(getActivity());
            }
        });
        assistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssistInviteListActivity.start(getActivity());
            }
        });
        // The withdraw entry is hidden unless isBoss is 1, but only when user info is already
        // known at bind time.
        if (WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getIsBoss() != 1) {
            takeMoneyView.setVisibility(View.GONE);
        }
        // Merchant type 2 gets its own title; other types keep the layout's title.
        if (WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getMerchantType() == 2) {
            actionBar.setTitle("活动");
        }
        actionBar.setTopButtonVisible(false);

        // Paired with removeListener in onDestroyView.
        DataService.getInstance().setListener(this);

        partnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the agent list on each tap; AgentActivity opens only if the list is
                // non-empty.
                new AgentListTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getUserInfo() without a check, so it relies on user info being cached by
                // the time of the click.
                WebApplication.getInstance().copyToClipboard(WebApplication.getInstance().getUserInfo().getInviteCode());
                MessageUtil.showShortToast(getActivity(), "邀请码已复制");
            }
        });

        shopLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), "", WebApplication.getInstance().resolveUrl("{domain}/Shop/ShopLevel.html"));
            }
        });

        totalChildrenCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the children count opens the same screen as inviteRecordsView.
                InviteRecordsActivity.start(getActivity());
            }
        });

        inviteCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An IDStatus of 0 sends the user to the ID card introduction screen instead of
                // the invite code; the share and advert buttons below use the same gate.
                if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                    Introduct_IdCardActivity.start(getActivity(), 8);
                } else {
                    if (shareInfo != null) {
                        InviteCodeActivity.start(getActivity(), shareInfo);
                    }
                }
            }
        });

        inviteRecordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteRecordsActivity.start(getActivity());
            }
        });

        shareAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                    Introduct_IdCardActivity.start(getActivity(), 8);
                } else {
                    AdvertisementListActivity.start(getActivity());
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebApplication.getInstance().getUserInfo().getIDStatus() == 0) {
                    Introduct_IdCardActivity.start(getActivity(), 8);
                } else {
                    if (shareInfo != null) {
                        try {
                            // Platform names are lowercased and joined with no separator, e.g.
                            // ["WeChat", "QQ"] gives "wechatqq".
                            String platfromString = "";
                            for (String platfrom : shareInfo.getPlatform()) {
                                platfromString += platfrom.toLowerCase();
                            }
                            // Title and content are URL-decoded as UTF-8; the avatar and share URL
                            // are passed as they come.
                            shareDialog = new ShareDialog2(getActivity(),
                                    URLDecoder.decode(shareInfo.getTitle(), "utf-8"),
                                    shareInfo.getAvatar(),
                                    URLDecoder.decode(shareInfo.getContent(), "utf-8"),
                                    shareInfo.getShareUrl(),
                                    platfromString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        shareDialog.showDialog();
                    }
                }
            }
        });
        actionBar.setMenuButtonText("明细");
        actionBar.setMenuBtnVisible(true);
        // Detail menu: merchant type 1 opens the "profitdetail" page, every other type opens
        // "profit_collection".
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebApplication.getInstance().getUserInfo().getMerchantType() == 1) {
                    WebApplication.getInstance().openWebPage(getActivity(), "", "profitdetail");
                } else {
                    WebApplication.getInstance().openWebPage(getActivity(), "", "profit_collection");
                }
            }
        });
        // Draws the user-dependent parts once all listeners are attached.
        updateView();
    }

    /**
     * Toggles between personal views (merchant type 1) and business views (any other type) and
     * fills avatar, name and invite code. Without cached user info it starts UserInfoTask, whose
     * success stores the info and calls this method again.
     */
    private void updateView() {
        if (WebApplication.getInstance().getUserInfo() != null) {
            if (WebApplication.getInstance().getUserInfo().getMerchantType() == 1) {
                businessLayout.setVisibility(View.GONE);
                personLayout.setVisibility(View.VISIBLE);
                personTopLayout.setVisibility(View.VISIBLE);
                personBottomLayout.setVisibility(View.VISIBLE);
                inviteRecordsView.setVisibility(View.VISIBLE);
                assistView.setVisibility(View.VISIBLE);
            } else {
                personLayout.setVisibility(View.GONE);
                personTopLayout.setVisibility(View.GONE);
                personBottomLayout.setVisibility(View.GONE);
                inviteRecordsView.setVisibility(View.GONE);
                businessLayout.setVisibility(View.VISIBLE);
                assistView.setVisibility(View.GONE);
            }

            // The partner entry needs both isBoss and isAgent to be 1; any other pair hides it.
            if (WebApplication.getInstance().getUserInfo().getIsBoss() == 1 && WebApplication.getInstance().getUserInfo().getIsAgent() == 1) {
                partnerView.setVisibility(View.VISIBLE);
            } else {
                partnerView.setVisibility(View.GONE);
            }

            // fit() scales the avatar to the view's measured size.
            Picasso.get().load(WebApplication.getInstance().getUserInfo().getAvatar()).fit().into(avatarView);
            nameView.setText(WebApplication.getInstance().getUserInfo().getName());
            userInviteCodeView.setText("邀请码:" + WebApplication.getInstance().getUserInfo().getInviteCode());
        } else {
            new UserInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, false).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    @Override
    public void onEntryLoaded(BaseEntry entry) {
    }

    @Override
    public void onStatisticsLoaded(Statistics result) {
        if (result != null) {
            totalProfitView.setText(result.getTotalProfit());
            todayProfitView.setText(result.getTodayProfit());
            profitBalanceView.setText(result.getProfitBalance());
            totalAmountView.setText(result.getTotalAmount());
            immediateChildrenPayAmountView.setText(result.getImmediateChildrenPayAmount());
            immediateChildrenRechargeAmountView.setText(result.getImmediateChildrenRechargeAmount());

            totalAmountBusinessView.setText(result.getTotalAmount());
            monthAmountBusinessView.setText(result.getMonthAmount());
            totalProfitBusinessView.setText(result.getTotalProfit());

            totalChildrenCountView.setText(result.getTotalChildrenCount());
        }
        // The red dot is re-fetched each time statistics arrive.
        new UnreadCountTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Public hook for a programmatic refresh; it only works after onCreateView has set ptrLayout.
     */
    public void refresh() {
        ptrLayout.autoRefresh();
    }

    /**
     * Loads the default withdraw card for the cached shop and shows bank name and masked account
     * number; it passes false for the flag that UserInfoTask names canCancel.
     */
    private class WithdrawCardTask extends LoadingTask<Void, BaseEntry<WithDrawCard>> {
        public WithdrawCardTask(Context context, int loadTipMsgId, int failMsgId) {
            super(context, loadTipMsgId, failMsgId, false);
        }

        @Override
        public BaseEntry<WithDrawCard> doInBackground(Void... params) {
            WithdrawCardApi withdrawCardApi = new WithdrawCardApi();
            try {
                // The shop id is turned into a String by appending an empty string; both exception
                // kinds are printed and end in a null result.
                return withdrawCardApi.getDefaultCard(WebApplication.getInstance().getUserInfo().getShopId() + "");
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<WithDrawCard> result) {
            // Ends the refresh for merchant type 2 whatever the status.
            ptrLayout.refreshComplete();
            // "1" is the success status every task in this fragment checks for.
            if (result.getStatus().equals("1")) {
                if (result.getData() != null) {
                    // Only the last three digits of the account number are shown
                    cardInfoView.setText(String.format("提现至 %s(*%s)", result.getData().getBankName(), result.getData().getAccountNo().substring(result.getData().getAccountNo().length() - 3, result.getData().getAccountNo().length())));
                }
            }
        }

        @Override
        public void onNoResult() {
            ptrLayout.refreshComplete();
        }
    }

    /**
     * Fetches the count of new invitees and shows it in the red dot.
     */
    private class UnreadCountTask extends LoadingTask<Void, BaseEntry<Integer>> {
        public UnreadCountTask(Context context, int loadTipMsgId, int failMsgId) {
            super(context, loadTipMsgId, failMsgId, false);
        }

        @Override
        public BaseEntry<Integer> doInBackground(Void... params) {
            AssistInCredentialApi childrenCountApi = new AssistInCredentialApiImpl();
            try {
                return childrenCountApi.getNewInviteeCount();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<Integer> result) {
            if (result.getStatus().equals("1")) {
                // A count above zero shows the number, zero or less hides the dot, and a status
                // other than "1" leaves the dot as it was.
                if (result.getData() > 0) {
                    if (redDotView != null) {
                        // For a count of 5 the dot reads "5".
                        redDotView.setText("" + String.valueOf(result.getData()));
                        redDotView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (redDotView != null) {
                        redDotView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Fetches the full user detail when WebApplication has none cached, as started by updateView.
     */
    private class UserInfoTask extends LoadingTask<Void, BaseEntry<UserDetailInfo>> {
        public UserInfoTask(Context context, int loadTipMsgId, int failMsgId, boolean canCancel) {
            super(context, loadTipMsgId, failMsgId, canCancel);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();

            try {
                return appUserApi.getUserDetail();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<UserDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                // Stored before updateView because updateView reads the user info back from
                // WebApplication.
                WebApplication.getInstance().setUserInfo(result.getData());
                updateView();
            } else {
                // Any status other than "1" shows the server message and leaves the views as they
                // were.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Unlike the other tasks it uses the three-argument LoadingTask constructor.
     */
    private class AgentListTask extends LoadingTask<Void, BaseEntry<ArrayList<AgentInfo>>> {
        public AgentListTask(Context context, int loadTipMsgId, int failMsgId) {
            super(context, loadTipMsgId, failMsgId);
        }

        @Override
        public BaseEntry<ArrayList<AgentInfo>> doInBackground(Void... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                return apiService.getAgents();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<AgentInfo>> result) {
            if (result.getStatus().equals("1")) {
                // An empty agent list does nothing and shows no message.
                if (result.getData().size() > 0) {
                    AgentActivity.start(context, result.getData());
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Fetches the invite share data once per view creation and keeps it in shareInfo for the
     * invite-code and share buttons.
     */
    private class ShareInfoTask extends LoadingTask<Void, BaseEntry<ShareInfo>> {
        public ShareInfoTask(Context context, int loadTipMsgId, int failMsgId) {
            super(context, loadTipMsgId, failMsgId);
        }

        @Override
        public BaseEntry<ShareInfo> doInBackground(Void... params) {
            AccountApi shareInfoApi = new InviteApiImpl();
            try {
                return shareInfoApi.getShareInfo();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ShareInfo> result) {
            if (result.getStatus().equals("1")) {
                shareInfo = result.getData();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_statistics, container, false);
        bindViews(view);
        // Runs after bindViews so the share buttons already exist.
        new ShareInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        // A tab marked visible before its view existed does its first refresh now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    @Override
    public void onResume() {
        // Does nothing beyond the framework call; data reloads come from refresh, not from
        // resuming.
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away keeps later statistics from reaching views of a
        // destroyed layout.
        DataService.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * The first time the tab becomes visible, ptrLayout.autoRefresh() runs once; before the view
     * exists it waits for onCreateView. The dataLoaded flag stops
     * later visibility changes from repeating it for this fragment instance. Refresh after that
     * comes from pulling or from refresh().
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs every visibility change to standard output.
        System.out.println("setUserVisibleHint :" + isVisibleToUser);
        if (isVisibleToUser) {
            // Before onCreateView ptrLayout is null and dataLoaded stays false, so the check in
            // onCreateView can still trigger the first refresh.
            if (!dataLoaded && ptrLayout != null) {
                ptrLayout.autoRefresh();
                dataLoaded = true;
            }
        }
    }
}

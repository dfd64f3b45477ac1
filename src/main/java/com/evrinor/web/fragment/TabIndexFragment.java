/*
 * Builds the app's home tab: a pull-to-refresh scroll page, a promotional video player, a banner
 * carousel and list fed by one network call, and entry points to scanning, receipts, messages and
 * account switching. Its layout changes with the user's merchant type. createView inflates the
 * layout and bindViews wires the views, the refresh header, the red-dot listener, the event bus
 * and the player; the lazy loadData then loads data, attaches click handlers and applies the
 * stored user profile to the views. Network work runs in LoadingTask subclasses whose success
 * callbacks update views and the shared dataLoaded and acListLoaded flags, and the refresh header
 * closes only once both flags are set. Socket pushes, resume, visibility changes and a scroll-top
 * event trigger reloads or scrolling, while the player is paused when the tab is hidden and
 * released with the view.
 */
package com.evrinor.web.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ui.adapter.BannerPagerAdapter;
import cn.com.a.a.flow.banner.BannerAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.DensityUtil;

import com.flyco.roundview.RoundTextView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tmall.ultraviewpager.UltraViewPager;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.ReceiptActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.friends.Activity_CommonlyAndSearchFriend;
import com.evrinor.web.activity.introduct.FunIntroductActivity;
import com.evrinor.web.activity.receiptcard.ReceiptCardListActivity;
import com.evrinor.web.activity.invite.DefaultInviterBusinessActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.activity.user.MessageActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.activity.user.SwitchShopAccountActivity;
import com.evrinor.web.api.ActivityApi;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.ActivityApiImpl;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.model.RequestParameter.GetAcListParameter;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.model.event.ScrollTopEvent;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.widget.IndexPriceProductTopStatisticWidget;
import com.evrinor.web.widget.IndexTopBusinessStatisticWidget;
import com.evrinor.web.widget.IndexTopStatisticWidget;
import com.evrinor.web.widget.NoScrollListview;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the receipt and message-banner rows and as a SocketClient
 * connection listener, so pushed socket data arrives in onDataReceived.
 */
public class TabIndexFragment extends BaseFragment implements View.OnClickListener, SocketClient.ConnectionListener {
    private final String TAG = getClass().getSimpleName();
    private PtrClassicFrameLayout ptrLayout;
    private UltraViewPager bannerPager;
    private PagerAdapter bannerAdapter;
    private BannerAdapter productAdapter;
    private NoScrollListview listView;
    private View smallShopRightLayout, companySearchLayout, smallShopPerchView;
    private RoundedImageView statusImage;
    private TextView statusText;
    private TextView msgTextView;

    private IndexPriceProductTopStatisticWidget priceProductStatisticWidget;
    private IndexTopStatisticWidget topStatisticWidget;
    private IndexTopBusinessStatisticWidget businessStatisticWidget;
    private View viewRedDot, userCenterRedDot;

    /**
     * Request parameters for the list load, set in bindViews to category 4, page 1 and 20 items,
     * and passed as the task argument in loadAcList.
     */
    private GetAcListParameter acListParams;
    /**
     * Last started user-detail task, kept so that loadUserInfo can refuse to start a second one
     * while this one is still running.
     */
    UserInfoLoadTask userInfoTask;
    Boolean pendingFlag = false;
    private MessageDialog loadingDialog;
    private Boolean isTabVisible = true;
    private Boolean firstResume = false;

    private View msgLayout, menuLayout, topScanView, scanLayout, receiptCardLayout, statusLayout, messageLayout, receiptBusinessLayout, //receipt_business_layout
            receiptLayout, addShopLayout, inviteView;
    private RoundTextView addShopView;
    private ScrollView scrollView;
    private Boolean isPageReady = true;
    private RoundTextView rewardPromotionView;
    private View serviceView;

    public static TabIndexFragment newInstance() {
        TabIndexFragment fragment = new TabIndexFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_index, container, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void initData() {
    }

    protected void onStopLoading() {
    }

    /**
     * EventBus calls this on the main thread once bindViews has registered the fragment; after
     * onDestroyView unregisters it, no more events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTopEvent(ScrollTopEvent event) {
        scrollToTop();
    }

    /**
     * Holds the items of the latest successful list load; the list adapter and the banner adapter
     * both read it, and an empty list also lets pull-to-refresh start.
     */
    private ArrayList<AcInfo> acList = new ArrayList<>();
    private PlayerView videoView;
    /**
     * Created in initPlayer and released and nulled in onDestroyView, so code that can run outside
     * that window checks it for null first.
     */
    private ExoPlayer player;

    /**
     * scrollTopPending starts true and is cleared after the first smooth scroll, and nothing in
     * this class sets it again, so only the first ScrollTopEvent moves the page to the top.
     */
    public void scrollToTop() {
        if (scrollTopPending == true) {
            scrollView.smoothScrollTo(0, 0);
            scrollTopPending = false;
        }
    }

    /**
     * Runs the first data load, attaches click handlers and registers the socket listener, then
     * applies the cached user profile; bindViews must already have run because every step uses
     * view fields.
     */
    @Override
    protected void loadData() {
        Log.i(TAG, "lazyLoad");
        refreshData();
        bindClickListeners();
        updateUserView();
    }


    /**
     * Chooses between replacing and appending list results in onAcListLoaded; while false, each
     * load replaces acList completely.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onVisible() {
        super.onVisible();

        // Only clears the paused flag so that controller taps may start playback again; playback
        // itself does not resume here.
        playerPaused = false;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Stops playback whenever the tab leaves the screen.
        pausePlayer();
    }

    /**
     * Sets playerPaused so the controller visibility listener ignores show and hide events, and
     * keeps the playWhenReady field in step with the player so the next toggle starts from false.
     */
    public void pausePlayer() {
        if (player != null) {
            System.out.println("player pausePlayer player!=null");
            playerPaused = true;
            playWhenReady = false;
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Looks up every view, configures the refresh header, the red-dot listener, event bus
     * registration and the player; everything else in the fragment assumes these fields are set.
     */
    private void bindViews(View view) {
        serviceView = view.findViewById(R.id.serviceView);
        inviteView = view.findViewById(R.id.inviteView);
        businessStatisticWidget = (IndexTopBusinessStatisticWidget) view.findViewById(R.id.topBusinessStatisticView);
        priceProductStatisticWidget = (IndexPriceProductTopStatisticWidget) view.findViewById(R.id.topPriceProductTopStatisticView);
        addShopLayout = view.findViewById(R.id.addShopLayout);
        addShopView = (RoundTextView) view.findViewById(R.id.addShopView);
        menuLayout = view.findViewById(R.id.menu_layout);
        topStatisticWidget = (IndexTopStatisticWidget) view.findViewById(R.id.topStatisticView);
        scrollView = (ScrollView) view.findViewById(R.id.sv_main);
        msgLayout = view.findViewById(R.id.msg_layout);
        msgTextView = (TextView) view.findViewById(R.id.msgTextView);
        topScanView = view.findViewById(R.id.topscanView);
        scanLayout = view.findViewById(R.id.scan_layout);
        receiptBusinessLayout = view.findViewById(R.id.receipt_business_layout);
        receiptCardLayout = view.findViewById(R.id.receiptcard_layout);
        statusLayout = view.findViewById(R.id.status_layout);
        messageLayout = view.findViewById(R.id.message_layout);
        userCenterRedDot = view.findViewById(R.id.usercenter_red_dot);
        viewRedDot = view.findViewById(R.id.view_red_dot);
        statusImage = (RoundedImageView) view.findViewById(R.id.img_status);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        receiptLayout = view.findViewById(R.id.receipt_layout);
        smallShopRightLayout = view.findViewById(R.id.smallshop_right_layout);
        smallShopPerchView = view.findViewById(R.id.smallShopPerchView);
        companySearchLayout = view.findViewById(R.id.company_search_layout);
        bannerPager = (UltraViewPager) view.findViewById(R.id.ultra_viewpager);
        listView = (NoScrollListview) view.findViewById(R.id.listView);
        rewardPromotionView = (RoundTextView) view.findViewById(R.id.rewardPromotionView);
        videoView = (PlayerView) view.findViewById(R.id.video_view);
        // One loading dialog per view instance, created with the host activity.
        loadingDialog = new MessageDialog(getActivity());
        acListParams = new GetAcListParameter();
        acListParams.setCategory(4);
        acListParams.setPageIndex(1);
        acListParams.setPageSize(20);

        // Adapter for the list shown to merchant type 1; it is filled with acList in
        // onAcListLoaded.
        productAdapter = new BannerAdapter(getActivity());
        listView.setAdapter(productAdapter);
        // Pull tuning: resistance 1.7, refresh fires when pulled to 1.2 times the header height,
        // closing takes 200 ms and header closing 500 ms, and horizontal drags are ignored so the
        // banner can still be swiped.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(ptrHandler);

        // Tracks whether the scroll view is at its top so checkCanDoRefresh can allow a pull only
        // from there.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Both the bottom case and the middle case set false; only scrollY of 0
                        // counts as the top, e.g. scrollY 0 gives true and scrollY 1 gives false.
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();

                        // Measured height of the scroll view's single child, the full content
                        // height.
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        if (scrollY == 0) {
                            isScrollAtTop = true;

                        } else if (scrollY + height == scrollViewMeasuredHeight) {
                            isScrollAtTop = false;
                        } else {
                            isScrollAtTop = false;
                        }
                        break;
                }
                // Returning false leaves the event to the scroll view, so normal scrolling
                // continues after the flag is updated.
                return false;
            }
        });

        // Maps each red-dot count to a visibility: any count above zero shows the dot or amount
        // and zero hides it, e.g. getNewMsg of 3 shows viewRedDot and 0 hides it.
        RedDotManager.getInstance().addListener(new RedDotManager.RedDotListener() {
            @Override
            public void onLoaded(UserRedDotInfo data) {
                priceProductStatisticWidget.updateNewFriendRedDot(data.getMenuFriend() > 0);
                priceProductStatisticWidget.updateTodayRedDot(data.getPriceProudctViewLog_NewOpenId() > 0);
                if (data.getNewMsg() > 0) {
                    viewRedDot.setVisibility(View.VISIBLE);
                } else {
                    viewRedDot.setVisibility(View.GONE);
                }
                if (data.getActCenter() > 0) {
                    userCenterRedDot.setVisibility(View.VISIBLE);
                } else {
                    userCenterRedDot.setVisibility(View.GONE);
                }
                // The business widget's amount is shown only when the trade-flow count is
                // positive.
                businessStatisticWidget.setAmountVisible(data.getTradeFlow() > 0);
            }

            @Override
            public void onFailed(BaseEntry entry) {

            }
        });

        // Paired with the unregister in onDestroyView; registering twice without that call would
        // make EventBus throw.
        EventBus.getDefault().register(this);

        // Called last so the player's controller and listeners attach to a fully bound videoView.
        initPlayer();
    }

    /**
     * Written by the scroll view touch listener on each move and read by the pull-to-refresh
     * check.
     */
    private boolean isScrollAtTop = true;
    /**
     * Allows only one scroll-to-top; see scrollToTop.
     */
    private boolean scrollTopPending = true;
    /**
     * While true, controller visibility changes do not alter playback; set by pausePlayer and
     * cleared on resume and when the tab becomes visible.
     */
    private boolean playerPaused = false;

    /**
     * Creates the player only if none exists, so a second call keeps the same instance, then
     * attaches the controller and state listeners and prepares the video.
     */
    private void initPlayer() {
        if (player == null) {
            player =
                    ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getActivity()), new DefaultTrackSelector(), new DefaultLoadControl());
            videoView.setPlayer(player);
            // playWhenReady starts false, so the video is prepared but does not play until the
            // controller is shown.
            player.setPlayWhenReady(playWhenReady);
        }
        // Tapping the video shows or hides the controller, and this listener turns those changes
        // into play and pause.
        videoView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                System.out.println("player onVisibilityChange:" + visibility);
                if (playerPaused == false) {
                    // Only toggle when the controller is shown, or when playback is not running
                    if (visibility != View.VISIBLE && player.getPlayWhenReady()) {
                        return;
                    }
                    playWhenReady = !playWhenReady;
                    // If the player is not playing, the result is forced to true, so any show or
                    // hide while paused starts playback.
                    if (!player.getPlayWhenReady()) {
                        playWhenReady = true;
                    }
                    player.setPlayWhenReady(playWhenReady);
                }
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {


            }

            @Override
            public void onPlayerStateChanged(boolean playing, int state) {
                // When the video ends it rewinds to its default position and stops instead of
                // restarting, and the next controller change starts it again from the beginning.
                if (state == Player.STATE_ENDED) {
                    player.seekToDefaultPosition();
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public void onRepeatModeChanged(int value) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean value) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean loading) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPositionDiscontinuity(int value) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParams) {

            }

        });
        loadVideo();
    }

    /**
     * Local copy of the play-when-ready state that the controller listener toggles and pushes to
     * the player.
     */
    private boolean playWhenReady = false;

    /**
     * Prepares the fixed promotional video, resetting both position and state so each call starts
     * the clip from its default position.
     */
    private void loadVideo() {
        Uri uri = Uri.parse("https://media.example/0628xuanchuan");
        MediaSource mediaSource = buildMediaSource(uri);
        player.prepare(mediaSource, true, true);
    }

    /**
     * Builds an HTTP extractor source with the given user-agent string and wraps it in a
     * concatenating source holding that single item.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("user-agent");
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        return new ConcatenatingMediaSource(mediaSource);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void updateMerchantUi() {

    }

    /**
     * Reloads the user profile each time the fragment is marked visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i(TAG, "isVisibleToUser!!!");
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume!!");
        super.onResume();
        playerPaused = false;
        // firstResume starts false and is set only in the else branch, so every resume reloads the
        // user profile, the page data and the price widget.
        if (!firstResume) {
            loadUserInfo();
            refreshData();
            priceProductStatisticWidget.refresh();
        } else {
            firstResume = true;
        }

    }

    /**
     * Starts a new user-detail load only when no task exists or the last one is not running; a
     * finished earlier task is cancelled before being replaced.
     */
    private void loadUserInfo() {
        if (userInfoTask == null || userInfoTask.getStatus() != AsyncTask.Status.RUNNING) {

            if (userInfoTask != null) {
                userInfoTask.cancel(true);
            }

            userInfoTask = new UserInfoLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, false);
            // Each call builds a new cached thread pool to run the task.
            userInfoTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    /**
     * Registers this fragment with the socket client and attaches all click handlers; calling it
     * again registers the socket listener again.
     */
    private void bindClickListeners() {
        SocketClient.getInstance().addListener(this);

        companySearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission code 4 opens the customer search; without it a waiting page titled
                // with the search label opens.
                if (!WebApplication.getInstance().getUserInfo().getPermissionCodes().contains(4)) {
                    DevWaitingActivity.startWithTitle(getActivity(), true, "搜客户");
                } else {
                    Activity_CommonlyAndSearchFriend.start(getActivity(), true, true);
                }
            }
        });
        msgLayout.setOnClickListener(this);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultInviterBusinessActivity.start(getActivity());
            }
        });
        addShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merchant type 1 opens the feature introduction; any other type opens the inviter
                // screen.
                if (WebApplication.getInstance().getUserInfo().getMerchantType() == 1) {
                    FunIntroductActivity.launch(getActivity(), 1);
                } else {
                    DefaultInviterBusinessActivity.start(getActivity());
                }
            }
        });
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openHelpService((Context) getActivity());
            }
        });
        receiptBusinessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openScan(getActivity());
            }
        });
        receiptCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiptCardListActivity.start(getActivity(), WebApplication.getInstance().getUserInfo().getShopId());
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.start(getActivity(), WebApplication.getInstance().getUserInfo().getShopId(), true);
                // Opening messages also clears the new-message dot locally and asks RedDotManager
                // to update that red type.
                if (viewRedDot.getVisibility() == View.VISIBLE) {
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.NewMsg);
                    viewRedDot.setVisibility(View.GONE);
                }
            }
        });

        topScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureActivity.startCaptureToCloseEvent(getActivity());
            }
        });
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().openScan(getActivity());
            }
        });
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchShopAccountActivity.start(getActivity());
                // Same pattern as the message row, for the account-center dot.
                if (userCenterRedDot.getVisibility() == View.VISIBLE) {
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.ActCenter);
                    userCenterRedDot.setVisibility(View.GONE);
                }
            }
        });
        receiptLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the fragment pauses, matching onInvisible.
        pausePlayer();
    }

    /**
     * Handles only the two rows that use this fragment as their listener; the two checks are
     * independent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.receipt_layout) {
            ReceiptActivity.start(getActivity());
        }
        if (v.getId() == R.id.msg_layout) {
            // Dismissing the message banner hides and clears it, opens account switching and
            // starts the summary request.
            msgLayout.setVisibility(View.GONE);
            msgTextView.setText("");
            SwitchShopAccountActivity.start(getActivity());
            loadSummary();
        }
    }

    /**
     * dataLoaded and acListLoaded must both be true before finishRefreshIfReady closes the refresh
     * header.
     */
    private boolean dataLoaded = false;
    private boolean acListLoaded = false;

    /**
     * Does nothing when detached from an activity; otherwise resets both load flags and starts the
     * list, profit and business loads.
     */
    public void refreshData() {
        if (getActivity() == null) {
            return;
        } else {
            dataLoaded = false;
            acListLoaded = false;
            GetProductListParams ppParams = new GetProductListParams();
            ppParams.setStatus(1);
            ppParams.setPageIndex(1);
            loadAcList();
            topStatisticWidget.loadProfit();
            businessStatisticWidget.loadData(getActivity());
            // dataLoaded is set right after the other loads start, so in practice the header
            // closes once the list task reports back.
            dataLoaded = true;
        }
    }

    /**
     * Decides when a pull may start and what a completed pull reloads.
     */
    private PtrHandler ptrHandler = new PtrHandler() {


        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull is allowed from the top of the page, or at any position when there are no
            // list items.
            return isScrollAtTop || acList == null || acList.size() == 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull reloads the price widget and then the rest of the page.
            priceProductStatisticWidget.refresh();
            refreshData();
        }
    };

    /**
     * Closes the header only if it is refreshing, so a load finishing outside a pull leaves it
     * untouched.
     */
    private void finishRefreshIfReady() {
        if (dataLoaded && acListLoaded && ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }


    /**
     * Applies the cached user profile; with no profile stored, nothing changes.
     */
    private void updateUserView() {
        UserDetailInfo user = WebApplication.getInstance().getUserInfo();
        if (user != null) {
            businessStatisticWidget.setPermission(user.getPermissionCodes().contains(4));
            if (user.getMerchantType() == 1) {
                Picasso.get().load(user.getAvatar()).into(statusImage);
            } else {
                // Non-type-1 users get a letter avatar from the first character of the logo name,
                // so that name must not be empty.
                statusImage.setImageBitmap(PosterUtils.createLetterAvatar(user.getLogoName().substring(0, 1)));
            }
            statusText.setText(user.getName());
            // Merchant type 1 gets the video, the list and the add-shop row; every other type gets
            // the banner, receipt, scan and menu rows, with the statistic widgets swapped to
            // match.
            if (user.getMerchantType() == 1) {
                videoView.setVisibility(View.VISIBLE);
                smallShopRightLayout.setVisibility(View.VISIBLE);
                smallShopPerchView.setVisibility(View.VISIBLE);
                companySearchLayout.setVisibility(View.GONE);
                bannerPager.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                receiptCardLayout.setVisibility(View.GONE);
                receiptLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.GONE);
                receiptBusinessLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                addShopLayout.setVisibility(View.VISIBLE);
                businessStatisticWidget.setVisibility(View.GONE);
                priceProductStatisticWidget.setVisibility(View.GONE);
                inviteView.setVisibility(View.VISIBLE);
                addShopView.setText("+ 创建商户");
                // For type 1, a background call decides whether the top statistic widget is shown.
                RedDotLoadTask redDotLoadTask = new RedDotLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
                redDotLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            } else {
                videoView.setVisibility(View.GONE);
                smallShopRightLayout.setVisibility(View.GONE);
                smallShopPerchView.setVisibility(View.GONE);
                companySearchLayout.setVisibility(View.VISIBLE);
                bannerPager.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                receiptCardLayout.setVisibility(View.VISIBLE);
                receiptLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.VISIBLE);
                receiptBusinessLayout.setVisibility(View.GONE);
                topStatisticWidget.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                addShopLayout.setVisibility(View.GONE);
                businessStatisticWidget.setVisibility(View.VISIBLE);
                priceProductStatisticWidget.setVisibility(View.VISIBLE);
                inviteView.setVisibility(View.GONE);
                addShopView.setText("邀请商户");
                // Type 0 additionally hides the top scan button, the company search and the menu.
                if (user.getMerchantType() == 0) {
                    topScanView.setVisibility(View.GONE);
                    companySearchLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                }
            }

            if (WebApplication.getInstance().getUserInfo().getMerchantType() == 1) {
                updateMerchantUi();
            }
        }
    }

    /**
     * Each push type is checked independently: a system message loads the banner text, a tab-bar
     * push refreshes the page, a permission change reloads the profile, and a certification-status
     * push refreshes the price widget and, for type 0, reselects the current shop.
     */
    @Override
    public void onDataReceived(DataInfo dataInfo) {
        if (dataInfo != null) {
            Log.i(TAG, "DataCallBack:" + dataInfo.getType());
            if (dataInfo.getType() == DataInfo.TYPE_SYSTEMMSG) {
                MessageLoadTask messageTask = new MessageLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
                messageTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
            if (dataInfo.getType() == DataInfo.TYPE_TABBAR) {
                refreshData();
            }
            if (dataInfo.getType() == DataInfo.TYPE_USER_PERMISSION_CHANGGE) {
                loadUserInfo();
            }
            if (dataInfo.getType() == DataInfo.TYPE_CERSTATUS) {
                priceProductStatisticWidget.refresh();
                if (WebApplication.getInstance().getUserInfo().getMerchantType() == 0) {
                    SelLoginActivity.selectShopById(getActivity(), WebApplication.getInstance().getUserInfo().getShopId(), false);
                }
            }
        }
    }

    @Override
    public void applyStatusBarForSdk() {
    }

    @Override
    public void onDestroyView() {
        // Releasing and nulling the player frees it and lets initPlayer build a fresh one when the
        // view is bound again.
        super.onDestroyView();
        if (player != null) {
            player.release();
            player = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the list load on a new cached thread pool, passing acListParams as the task argument.
     */
    private void loadAcList() {
        AcListLoadTask acListLoadTask = new AcListLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, false);
        acListLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), acListParams);
    }

    private void loadSummary() {
        SummaryLoadTask summaryTask = new SummaryLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
        summaryTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Loads the index menu items that feed both the banner pager and the list.
     */
    private class AcListLoadTask extends LoadingTask<GetAcListParameter, BaseEntry<ArrayList<AcInfo>>> {

        public AcListLoadTask(Context context, int msgResId, int errorMsgResId, boolean mode) {
            super(context, msgResId, errorMsgResId, mode);
            // The loading dialog cannot be dismissed by the user while this task runs.
            this.setCancelable(false);
        }

        @Override
        public BaseEntry<ArrayList<AcInfo>> doInBackground(GetAcListParameter... params) {
            ActivityApi activityApi = new ActivityApiImpl();
            try {
                return activityApi.getIndexMenu();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<AcInfo>> data) {
            onAcListLoaded(data);
        }

        /**
         * acListLoaded is set before the status check, so a refresh can still close when the
         * response reports failure.
         */
        public void onAcListLoaded(BaseEntry<ArrayList<AcInfo>> entry) {
            acListLoaded = true;
            finishRefreshIfReady();

            if (entry.getStatus().equals("1")) {

                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }

                // The no-more toast appears only while appending and the response has no items.
                if ((entry.getData() == null || entry.getData().size() == 0) && isLoadMore) {
                    MessageUtil.showShortToast(context, "没有更多了");
                }
                if (!isLoadMore) {
                    acList.clear();
                }
                if (entry.getData() != null) {
                    acList.addAll(entry.getData());
                }
                productAdapter.setItems(acList);

                // The banner adapter and pager settings are rebuilt on every successful load:
                // horizontal scrolling, ratio 2, at most 100 dp high, infinite loop and
                // auto-scroll every 5000 ms.
                bannerAdapter = new BannerPagerAdapter(true, acList);
                bannerPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.setMultiScreen(0.99f);
                bannerPager.setItemRatio(1.0d);
                bannerPager.setRatio(2f);
                bannerPager.setMaxHeight(DensityUtil.dip2px(100f));
                bannerPager.setInfiniteLoop(true);
                bannerPager.setAutoScroll(5000);
                bannerPager.setPageTransformer(false, new com.tmall.ultraviewpager.transformer.UltraScaleTransformer());
            }
        }
    }


    /**
     * Fetches a string for the message banner after a system-message socket push.
     */
    private class MessageLoadTask extends LoadingTask<Void, BaseEntry<String>> {

        public MessageLoadTask(Activity activity, int msgResId, int errorMsgResId) {
            super(activity, msgResId, errorMsgResId, false);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getUserToken();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> data) {
            onMessageLoaded(data);
        }

        /**
         * Shows the banner only for status 1 with non-null data; otherwise the banner keeps its
         * current state.
         */
        public void onMessageLoaded(BaseEntry<String> entry) {
            if (entry.getStatus().equals("1")) {
                if (entry.getData() != null) {
                    msgLayout.setVisibility(View.VISIBLE);
                    msgTextView.setText(entry.getData());
                }
            }
        }
    }

    /**
     * Request started when the message banner is dismissed; its result is passed to
     * onSummaryLoaded, which leaves the views unchanged.
     */
    private class SummaryLoadTask extends LoadingTask<Void, BaseEntry> {

        public SummaryLoadTask(Activity activity, int msgResId, int errorMsgResId) {
            super(activity, msgResId, errorMsgResId, false);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.refreshToken();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry data) {
            onSummaryLoaded(data);
        }

        public void onSummaryLoaded(BaseEntry entry) {
        }
    }

    /**
     * Asks whether the user is authorized and uses the answer to show or hide the top statistic
     * widget.
     */
    private class RedDotLoadTask extends LoadingTask<Void, BaseEntry<Boolean>> {

        public RedDotLoadTask(Context context, int loading_msg, int default_failed_msg) {
            super(context, loading_msg, default_failed_msg, false);
        }
        @Override
        public BaseEntry<Boolean> doInBackground(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.isAuthorized();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<Boolean> data) {

            onRedDotLoaded(data);
        }

        /**
         * For status 1, true shows the widget and false hides it; any other status leaves it as it
         * was.
         */
        public void onRedDotLoaded(BaseEntry<Boolean> entry) {
            if (entry.getStatus().equals("1")) {
                if (entry.getData()) {
                    topStatisticWidget.setVisibility(View.VISIBLE);
                } else {
                    topStatisticWidget.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Loads the full user profile so the stored copy and the page layout follow server changes.
     */
    private class UserInfoLoadTask extends LoadingTask<Void, BaseEntry<UserDetailInfo>> {

        public UserInfoLoadTask(Context context, int msgResId, int errorMsgResId, boolean mode) {
            super(context, msgResId, errorMsgResId, mode);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(Void... params) {
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                return appUserApi.getUserDetail();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<UserDetailInfo> data) {
            onUserInfoLoaded(data);
        }

        /**
         * For status 1, stores the profile in the application, reapplies it to the views and, when
         * the task's context is the main tab activity, asks it to reload the unread bonus.
         */
        public void onUserInfoLoaded(BaseEntry<UserDetailInfo> entry) {
            if (entry.getStatus().equals("1")) {
                WebApplication.getInstance().setUserInfo(entry.getData());
                updateUserView();

                if (context instanceof MainTabActivity) {
                    ((MainTabActivity) context).loadUnreadBonus();
                }
            }
        }
    }

}

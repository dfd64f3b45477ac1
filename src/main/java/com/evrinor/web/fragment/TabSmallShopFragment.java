/*
 * Drives the small-shop tab: a header for the current user's shop, a menu list loaded from the
 * activity API, a pull-to-refresh frame, and a promotional video player. Resume triggers a
 * user-detail fetch and a list reload, and each runs as a LoadingTask on its own cached thread
 * pool. The user result is stored in WebApplication and redraws the shop header, while the list
 * result fills the shared acList shown through the BannerAdapter. The userLoaded and acListLoaded
 * flags close the refresh header once a reload reports back. The paused flag and the playWhenReady
 * field are shared by the lifecycle hooks and the controller listener to decide whether the video
 * plays.
 */
package com.evrinor.web.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.a.a.flow.banner.BannerAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.flyco.roundview.RoundTextView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.introduct.FunIntroductActivity;
import com.evrinor.web.activity.invite.DefaultInviterBusinessActivity;
import com.evrinor.web.activity.keyboardcloud.IntroductionActivity;
import com.evrinor.web.activity.onlinefile.KeyboardCloudActivity;
import com.evrinor.web.activity.user.SwitchShopAccountActivity;
import com.evrinor.web.api.ActivityApi;
import com.evrinor.web.api.PermissionApi;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.ActivityApiImpl;
import com.evrinor.web.api.impl.PermissionApiImpl;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.connection.SocketClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.GetAcListParameter;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.service.RedDotManager;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.NoScrollListview;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class TabSmallShopFragment extends BaseFragment implements SocketClient.ConnectionListener {

    /**
     * Nothing shown here sets this to true, so each successful list load replaces acList rather
     * than appending to it.
     */
    private boolean loadingMore = false;
    /**
     * Each completion flag must be true before finishRefreshIfReady closes the pull-to-refresh
     * header.
     */
    private boolean userLoaded = false;
    private boolean acListLoaded = false;
    /**
     * Written by the scroll view's touch listener and read by ptrHandler to decide whether a pull
     * may start a refresh.
     */
    private boolean atTop = true;

    private PtrClassicFrameLayout ptrLayout;
    private NoScrollListview listView;
    private ScrollView scrollView;
    private View addShopLayout;
    private RoundTextView addShopView;
    private View redDot;
    private View statusLayout;
    private View kbLayout;
    private RoundedImageView statusImage;
    private TextView statusText;
    private BannerAdapter adapter;
    private boolean initialFlag = true;
    private ArrayList<AcInfo> acList=new ArrayList<>();
    UserDetailTask userDetailTask;
    private GetAcListParameter acListParameter;
    /**
     * Set by pausePlayer and cleared on resume or when the tab becomes visible; while true,
     * controller visibility changes cannot restart playback.
     */
    private boolean paused = false;
    /**
     * It starts false and is only assigned inside the else branch, so each resume reloads user
     * info and the list.
     */
    private Boolean skipRefresh = false;



    private PlayerView videoView;
    private ExoPlayer player;
    /**
     * The fragment's own record of whether the video should play; the controller listener toggles
     * it and pausePlayer forces it to false.
     */
    private boolean playWhenReady=false;

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (!skipRefresh) {
            loadUserInfo();
            refreshList();
        }else{
            skipRefresh=true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onDestroy() {
        // Release happens before super.onDestroy, and the field is set to null so any later
        // pausePlayer call does nothing.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private void loadUserInfo() {
        // A running request is left alone to avoid a duplicate fetch. An older task that is
        // pending or finished is cancelled and replaced with a fresh one.
        if (userDetailTask == null || userDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (userDetailTask != null) {
                userDetailTask.cancel(true);
            }
            userDetailTask = new UserDetailTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, false);
            userDetailTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_smallshop, container, false);
        return view;
    }

    @Override
    protected void initViews(View view) {
        this.addShopLayout = view.findViewById(R.id.addShopLayout);
        this.addShopView = (RoundTextView) view.findViewById(R.id.addShopView);
        this.redDot = view.findViewById(R.id.usercenter_red_dot);
        this.statusLayout = view.findViewById(R.id.status_layout);
        this.scrollView = (ScrollView) view.findViewById(R.id.sv_main);
        this.statusImage = (RoundedImageView) view.findViewById(R.id.img_status);
        this.ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        this.statusText = (TextView) view.findViewById(R.id.tv_status);
        this.kbLayout = view.findViewById(R.id.kb_layout);
        this.listView = (NoScrollListview) view.findViewById(R.id.listView);
        this.videoView = (PlayerView) view.findViewById(R.id.video_view);

        // The list request is fixed to category 4, page 1 and 20 items, and the same object is
        // passed to every AcListTask run.
        this.acListParameter = new GetAcListParameter();
        this.acListParameter.setCategory(4);
        this.acListParameter.setPageIndex(1);
        this.acListParameter.setPageSize(20);

        this.adapter = new BannerAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setAdapter(adapter);



        // Resistance 1.7 makes the header move slower than the finger. Ratio 1.2 means the pull
        // must exceed 1.2 times the header height to refresh, and the close animations take 200 ms
        // and 500 ms.
        this.ptrLayout.setLastUpdateTimeRelateObject(this);
        this.ptrLayout.setResistance(1.7f);
        this.ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        this.ptrLayout.setDurationToClose(200);
        this.ptrLayout.setDurationToCloseHeader(500);
        this.ptrLayout.disableWhenHorizontalMove(true);
        this.ptrLayout.setPtrHandler(ptrHandler);

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls normally
        // and this listener only observes the position.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int top = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        // Only a scrollY of exactly 0 counts as the top, and atTop is updated only
                        // on move events, not on fling or release.
                        if (top == 0) {
                            //到达顶部
                            atTop = true;
                        } else {
                            atTop = false;
                        }
                        break;
                }
                return false;
            }
        });


        // The red dot is shown only when the server reports a positive activity-center count; a
        // failed load leaves it unchanged.
        RedDotManager.getInstance().addListener(new RedDotManager.RedDotListener() {
            @Override
            public void onLoaded(UserRedDotInfo redDotInfo) {
                if (redDotInfo.getActCenter() > 0) {
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    redDot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(BaseEntry baseEntry) {

            }
        });

        initPlayer();

    }


    private void initPlayer() {
        // The player is created only once, with playback starting only if playWhenReady is already
        // true. Later calls reuse it, but the controller and event listeners below are attached
        // again on each call.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getActivity()), new DefaultTrackSelector(), new DefaultLoadControl());
            videoView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
        }


        // The controller visibility doubles as a play/pause toggle. Example: while playing, the
        // controller appears (visibility 0), the field flips true to false, and playback pauses.
        // While paused, any visibility change flips the field and then forces it to true, so
        // playback starts.
        videoView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                System.out.println("player onVisibilityChange:" + visibility);

                // After pausePlayer, controller taps are ignored until onResume or onVisible
                // clears the flag, so a hidden tab cannot restart the video.
                if (paused) {
                    return;
                }

                if (visibility == 0 || !player.getPlayWhenReady()) {
                    playWhenReady = !playWhenReady;
                    if(!player.getPlayWhenReady()){
                        playWhenReady=true;
                    }
                    player.setPlayWhenReady(playWhenReady);
                }
            }
        });


        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    // On end of playback the player goes back to its default position and is left
                    // not playing, so it does not start over on its own.
                    player.seekToDefaultPosition();
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters params) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        playVideo();

    }


    private void playVideo() {
        // The media address is fixed, so every call prepares the same clip.
        Uri media = Uri.parse("https://img.promo.example/0628xuanchuan");
        MediaSource mediaSource = buildMediaSource(media);
        // Both reset flags are true, so preparing starts from the default position with a cleared
        // playlist and timeline.
        player.prepare(mediaSource, true,true);
    }


    private MediaSource buildMediaSource(Uri uri) {
        // Fetches over plain HTTP with the literal "user-agent" as its User-Agent header, then
        // extracts the stream progressively.
        com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory("user-agent");
        com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        // The single source is wrapped in a one-item concatenating source; playback behaves as one
        // clip.
        return new com.google.android.exoplayer2.source.ConcatenatingMediaSource(new MediaSource[]{mediaSource});
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Only clears the pause guard; playback resumes only through the controller listener, not
        // automatically.
        paused = false;
    }


    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Leaving the tab pauses the video the same way onPause does.
        pausePlayer();
    }

    public void pausePlayer() {
        if (player != null) {
            System.out.println("player pausePlayer player!=null");
            // The guard flag is set before playback stops, so controller visibility changes
            // triggered by the stop are ignored.
            paused = true;
            playWhenReady = false;
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    protected void loadData() {
        refreshList();
        bindListeners();
        updateShopInfo();
    }

    private void bindListeners() {
        // Registers this fragment for socket events each time loadData runs; the received-data
        // callback does nothing.
        SocketClient.getInstance().addListener(this);
        this.addShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes a signed-in user; merchant type 1 opens the feature introduction with
                // mode 1, and any other type goes to the default inviter business screen.
                if (WebApplication.getInstance().getUserInfo().getMerchantType() == 1) {
                    FunIntroductActivity.launch(getActivity(), 1);
                } else {
                    DefaultInviterBusinessActivity.start(getActivity());
                }
            }
        });

        this.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchShopAccountActivity.start(getActivity());
                // Opening the account switcher also clears the activity-center red dot, both on
                // the server through RedDotManager and locally.
                if (redDot.getVisibility() == View.VISIBLE) {
                    RedDotManager.getInstance().fetchRedType(AppUserApi.AccountRedType.ActCenter);
                    redDot.setVisibility(View.GONE);
                }

            }
        });

        this.kbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission check runs with its loading dialog and decides which
                // keyboard-cloud screen opens.
                new KeyboardCloudTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
    }

    private void updateShopInfo() {
        UserDetailInfo shopInfo = WebApplication.getInstance().getUserInfo();

        // Only merchant type 1 fills the header and reveals the video, list and add-shop area. For
        // no user or another type, these views keep their current state.
        if (shopInfo != null && shopInfo.getMerchantType() == 1) {
            this.statusText.setText(shopInfo.getShopName());
            if (!TextUtils.isEmpty(shopInfo.getAvatar())) {
                Picasso.get().load(shopInfo.getAvatar()).into(this.statusImage);
            }

            videoView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            addShopLayout.setVisibility(View.VISIBLE);
            addShopView.setText("+ 创建商户");
        }
    }


    @Override
    public void onDataReceived(DataInfo dataInfo) {

    }

    @Override
    public void applyStatusBarForSdk() {

    }

    public void refreshList() {
        if (getActivity() != null) {
            // A refresh loads only the activity list, so the header closes once it reports back
            // in finishRefreshIfReady.
            userLoaded = true;
            acListLoaded = false;
            loadAcList();
        }
    }

    private void loadAcList() {
        AcListTask acListTask =
                new TabSmallShopFragment.AcListTask(getActivity(),
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg,
                        false
                );

        // The parameter object goes in as the task's argument; each load gets a new cached thread
        // pool.
        acListTask.executeOnExecutor(Executors.newCachedThreadPool(), this.acListParameter);
    }

    /**
     * 是否已经刷新完毕
     */
    private void finishRefreshIfReady() {
        // Closes the header only while it is refreshing, so a reload triggered by resume rather
        // than a pull has no visible effect here.
        if (this.userLoaded && this.acListLoaded) {
            if (this.ptrLayout.isRefreshing()) {
                this.ptrLayout.refreshComplete();
            }
        }
    }

    /**
     * Fetches the index menu in the background and, on a status of "1", copies the returned items
     * into acList for the adapter.
     */
    private class AcListTask extends LoadingTask<GetAcListParameter, BaseEntry<ArrayList<AcInfo>>> {

        public AcListTask(Context context, int loadingMsgId, int failMsgId, boolean isCancel) {
            super(context, loadingMsgId, failMsgId, isCancel);
            // The list loads silently, with progress shown only by the pull-to-refresh header.
            this.setShowDialog(false);
        }

        @Override
        public BaseEntry<ArrayList<AcInfo>> doInBackground(GetAcListParameter... getAcListParameters) {
            ActivityApi api = new ActivityApiImpl();
            try {
                return api.getIndexMenu();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<AcInfo>> entity) {
            // The completion flag is set before the status check, so the header closes even when
            // the server reports a failure.
            acListLoaded = true;
            finishRefreshIfReady();

            if (entity.getStatus().equals("1")) {

                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }

                // The toast needs both an empty page and a load-more request, so an empty first
                // page shows no message.
                if ((entity.getData() == null || entity.getData().size() == 0) && loadingMore) {
                    MessageUtil.showShortToast(context, "没有更多了");
                }

                // A null data list leaves acList empty after the clear, and the adapter then shows
                // no items.
                if (!loadingMore) {
                    acList.clear();
                }

                if (entity.getData() != null) {
                    acList.addAll(entity.getData());
                }
                adapter.setItems(acList);
            }

        }
    }

    /**
     * Controls when the pull-to-refresh frame may start a refresh and what a refresh does.
     */
    private in.srain.cube.views.ptr.PtrHandler ptrHandler = new in.srain.cube.views.ptr.PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull can start a refresh when the scroll view is at its top, or when the list is
            // empty so there is nothing to scroll.
            return atTop || acList == null || acList.size() == 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            // Reuses the same reload as resume, and finishRefreshIfReady closes the header when
            // the list task reports back.
            refreshList();
        }
    };

    /**
     * Loads the current user's details. This is the only shown path that updates WebApplication's
     * stored user info.
     */
    private class UserDetailTask extends LoadingTask<Void, BaseEntry<UserDetailInfo>> {
        public UserDetailTask(Context context, int loadingMsgId, int failMsgId, boolean isCancel) {
            super(context, loadingMsgId, failMsgId, isCancel);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(Void... voids) {
            AppUserApi api = new AppUserApiImpl();

            try {
                return api.getUserDetail();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // On any exception the task yields null instead of an entry.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<UserDetailInfo> entity) {
            if (entity.getStatus().equals("1")) {
                // Status "1" stores the new details before updateShopInfo reads them back from
                // WebApplication, so this order matters.
                WebApplication.getInstance().setUserInfo(entity.getData());

                updateShopInfo();
                // The host activity refreshes its own user display only when it is a
                // MainTabActivity.
                if (context instanceof MainTabActivity) {
                    ((MainTabActivity) context).refreshUserInfo();
                }
            }

        }

    }

    /**
     * Fetches the shop's module permissions on demand and opens a keyboard-cloud screen that
     * depends on whether the module is enabled.
     */
    private class KeyboardCloudTask extends LoadingTask<Void, BaseEntry<ModelPermissionInfo>> {

        public KeyboardCloudTask(Context context, int loadingMsgId, int failMsgId) {
            super(context, loadingMsgId, failMsgId, false);
        }

        @Override
        public BaseEntry<ModelPermissionInfo> doInBackground(Void... voids) {
            PermissionApi api = new PermissionApiImpl();

            try {
                return api.getModelPermission();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ModelPermissionInfo> entity) {
            if (entity.getStatus().equals("1")) {
                // A successful response without data or a shop permission block opens nothing and
                // shows no message.
                if(entity.getData()!=null&&entity.getData().getShopPermission()!=null){
                    if(entity.getData().getShopPermission().getKeyboardCloudModuleStatus()==1){
                        //开通
                        KeyboardCloudActivity.launch(context);
                    }else{
                        // Any module status other than 1 sends the user to the introduction
                        // screen.
                        IntroductionActivity.launch(context);
                    }
                }
            } else {
                // A failed status shows the server's own message as a toast.
                MessageUtil.showShortToast(context, entity.getMsg());
            }
        }
    }

}

/*
 * Shows the money tab: it builds the view, wires tap handling, loads promotional banners on a
 * background task and shows them in an auto-turning banner. Pull-to-refresh and the first view
 * creation both call DataService.refresh(), and the fragment listens to that singleton so that
 * onStatisticsLoaded can close the refresh header. Taps open web pages or activities. The withdraw
 * entry fetches withdraw channels behind a loading dialog and then opens the channel selection
 * screen. The listener is added in onCreateView and removed in onDestroy.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Statistics;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.service.DataService;
import com.evrinor.web.widget.CusConvenientBanner;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class TabMoneyFragment extends Fragment implements View.OnClickListener, DataService.DataListener
{

    Boolean initialLoad = true;
    Boolean firstShow = true;
    View backView;
    PtrClassicFrameLayout refreshLayout;

    CusConvenientBanner banner;

    View profitRateView;
    View profitInviteView;
    View profitMchView;
    View inviteView;
    View takeView;
    View shareAdView;

    TextView detailView;//明细
    TextView todayProfitView;
    TextView yesterdayProfitView;
    TextView refundView;
    TextView redPacketView;
    TextView shareProfitView;
    TextView totalProfitView;
    TextView totalIncomingView;
    TextView familyTreeView;
    TextView shopLevelView;
    TextView shareView;

    /**
     * Pull-to-refresh handler for refreshLayout. Load-more is disabled by always returning false,
     * and a pull may start a refresh only while the banner's getCanOP() returns true.
     */
    private PtrLoadMoreHandler ptrHandler = new PtrLoadMoreHandler()
    {
        @Override
        public boolean checkCanLoadMore(PtrFrameLayout frame, View content, View header)
        {
            return false;
        }

        @Override
        public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header)
        {
            return banner.getCanOP();
        }

        @Override
        public void onRefresh(PtrFrameLayout frame)
        {
            // The header stays open after this call until onStatisticsLoaded calls
            // refreshComplete().
            DataService.getInstance().refresh();
        }

        @Override
        public void onLoadMore(PtrFrameLayout frame)
        {
        }
    };

    /**
     * Skips the refresh when the fragment is not attached to an activity, so a late call does
     * nothing.
     */
    public void refreshData()
    {
        if (getActivity() != null)
        {
            DataService.getInstance().refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated without a parent, so the returned root is the layout's own top view and is not
        // yet attached to container.
        View rootView = inflater.inflate(R.layout.activity_b, null);

        banner = (CusConvenientBanner) rootView.findViewById(R.id.convenientBanner);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);

        backView = rootView.findViewById(R.id.backView);

        profitRateView = rootView.findViewById(R.id.profitRateView);
        profitInviteView = rootView.findViewById(R.id.profitInviteView);
        profitMchView = rootView.findViewById(R.id.profitMchView);
        inviteView = rootView.findViewById(R.id.inviteView);

        takeView = rootView.findViewById(R.id.takeView);
        shareAdView = rootView.findViewById(R.id.shareAdView);

        // The field is bound to R.id.detailImageView, which is the id that onClick compares
        // against for the profit detail page.
        detailView = (TextView) rootView.findViewById(R.id.detailImageView);
        todayProfitView = (TextView) rootView.findViewById(R.id.todayTotalProfitView);
        yesterdayProfitView = (TextView) rootView.findViewById(R.id.yesterdayTotalProfitView);
        refundView = (TextView) rootView.findViewById(R.id.refundView);
        redPacketView = (TextView) rootView.findViewById(R.id.redPacketView);
        shareProfitView = (TextView) rootView.findViewById(R.id.shareProfitView);
        totalProfitView = (TextView) rootView.findViewById(R.id.totalProfitView);
        totalIncomingView = (TextView) rootView.findViewById(R.id.totalIncomingView);
        familyTreeView = (TextView) rootView.findViewById(R.id.familyTreeView);
        shopLevelView = (TextView) rootView.findViewById(R.id.shopLevelView);
        shareView = (TextView) rootView.findViewById(R.id.shareView);

        backView.setOnClickListener(this);
        takeView.setOnClickListener(this);
        shareAdView.setOnClickListener(this);
        shopLevelView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        profitInviteView.setOnClickListener(this);
        profitRateView.setOnClickListener(this);
        profitMchView.setOnClickListener(this);
        inviteView.setOnClickListener(this);

        // Runs on a new cached thread pool instead of AsyncTask's default serial executor. The
        // result reaches the banner on the main thread through onPostExecute.
        LoadBannersTask task = new LoadBannersTask();
        task.executeOnExecutor(Executors.newCachedThreadPool());

        //设置切换时间，单位毫秒
        banner.startTurning(3000L);

        // Registration comes before the refreshData() call below, so the listener is in place when
        // the refresh reports back.
        DataService.getInstance().addListener(this);

        refreshLayout.setLastUpdateTimeRelateObject(this);
        // A pull must reach 1.2 times the header height to start a refresh, against a drag
        // resistance of 1.7. The header closes over 200 ms and 500 ms.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.setPtrHandler(ptrHandler);

        refreshData();

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the fragment from the singleton's listeners so that the service no longer calls
        // back into a destroyed fragment.
        DataService.getInstance().removeListener(this);
    }

    @Override
    public void onStatisticsLoaded(Statistics data)
    {
        // Statistics only end the pull-to-refresh animation here. No TextView is filled from the
        // data in this method.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onEntryLoaded(BaseEntry data)
    {
    }

    @Override
    public void onClick(View view)
    {
        // The back and withdraw checks are separate ifs. The later if/else sends every id except
        // shareAdView to the inner checks, including these two, but none of the inner checks match
        // them.
        if (view.getId() == R.id.backView)
        {
            getActivity().finish();
        }

        if (view.getId() == R.id.takeView)
        {
            // Shows a cancelable loading dialog with the default loading and failure strings while
            // the channels are fetched.
            LoadChannelsTask task = new LoadChannelsTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, true);
            task.executeTask(Executors.newCachedThreadPool());
        }

        if (view.getId() == R.id.shareAdView)//营销专区
        {
            AdvertisementListActivity.start(this.getActivity());
        }

        else
        {
            if (view.getId() == R.id.detailImageView)
            {
                // The title is passed as an empty string and the page is chosen by key. shareView
                // and inviteView both open the "invite" key.
                WebApplication.getInstance().openWebPage(getActivity(), "", "profitdetail");
            }

            if (view.getId() == R.id.shareView)
            {
                WebApplication.getInstance().openWebPage(getActivity(), "", "invite");
            }

            if (view.getId() == R.id.shopLevelView)
            {
                // The path template containing {domain} goes through buildUrlWithParams, and the
                // result opens directly in WebViewActivity instead of through openWebPage.
                WebViewActivity.start(this.getActivity(), "", WebApplication.getInstance().buildUrlWithParams("{domain}/Shop/ShopLevel.html"));
            }
            if (view.getId() == R.id.profitRateView)
            {
                WebApplication.getInstance().openWebPage(getActivity(), "", "profit_rate");
            }
            if (view.getId() == R.id.profitMchView)
            {
                WebApplication.getInstance().openWebPage(getActivity(), "", "profit_mch");
            }
            if (view.getId() == R.id.profitInviteView)
            {
                WebApplication.getInstance().openWebPage(getActivity(), "", "profit_invite");
            }
            if (view.getId() == R.id.inviteView)
            {
                WebApplication.getInstance().openWebPage(getActivity(), "", "invite");
            }
        }
    }

    /**
     * Fetches the home activity list off the main thread and feeds it to the banner.
     */
    private class LoadBannersTask extends AsyncTask<Void, Void, BaseEntry<ArrayList<AcInfo>>>
    {
        @Override
        protected BaseEntry<ArrayList<AcInfo>> doInBackground(Void... params)
        {
            // Stays null when either catch runs, and onBannersLoaded then leaves the banner
            // untouched.
            BaseEntry<ArrayList<AcInfo>> result = null;

            ApiService se = new ApiServiceImpl();
            try
            {
                result = se.getHomeActivities();
            }
            catch (ExError e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(BaseEntry<ArrayList<AcInfo>> result)
        {
            super.onPostExecute(result);
            onBannersLoaded(result);
        }

        protected void onBannersLoaded(BaseEntry<ArrayList<AcInfo>> result)
        {
            // Only status "1" fills the banner. For example, a response with status "0", or a
            // failed call that returns null, keeps whatever pages were shown before.
            if (result != null && result.getStatus().equals("1"))
            {
                // Each page gets its own BannerImageHolder from the creator. The two indicator
                // drawables are the normal and focused states, centered horizontally. Taps on an
                // item are handled by the listener that UpdateUI sets on the image.
                banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator()
                {
                    @Override
                    public BannerImageHolder createHolder()
                    {
                        return new BannerImageHolder();
                    }
                }, result.getData())
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(int i)
                            {

                            }
                        });
            }

        }
    }

    /**
     * One page of the banner. createView makes the ImageView and keeps it in the field, and
     * UpdateUI then loads that page's image into it and makes it clickable.
     */
    public class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<AcInfo>
    {
        private ImageView bannerImage;

        @Override
        public View createView(Context context)
        {
            System.out.println("LocalImageHolderView createView :");
            bannerImage = new ImageView(context);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return bannerImage;
        }

        @Override
        public void UpdateUI(Context context, final int position, final AcInfo data)
        {
            System.out.println("data.getImg():" + data.getImg());
            // Glide is tied to the fragment's activity, and the image loads from the URL that
            // AcInfo.getImg() returns.
            Glide.with(TabMoneyFragment.this.getActivity()).load(data.getImg()).into(bannerImage);

            bannerImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // getActivity() here is the enclosing fragment's method, and the tapped AcInfo
                    // is handed to WebApplication to open.
                    WebApplication.getInstance().openAcInfo(getActivity(), data);
                }
            });
        }
    }

    /**
     * Loads the withdraw channels while the LoadingTask dialog is shown. On success it either
     * opens the channel picker or shows the server's message.
     */
    private class LoadChannelsTask extends LoadingTask<Void, BaseEntry<ArrayList<WithdrawChannelInfo>>>
    {
        public LoadChannelsTask(Context context, int titleId, int messageId, boolean cancelable)
        {
            super(context, titleId, messageId, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<WithdrawChannelInfo>> doInBackground(Void... params)
        {
            // Left null when the request throws, since both catches only print the stack trace.
            BaseEntry<ArrayList<WithdrawChannelInfo>> result = null;

            ApiService se = new ApiServiceImpl();
            try
            {
                result = se.getWithdrawChannels();
            }
            catch (ExError exError)
            {
                exError.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<WithdrawChannelInfo>> result)
        {
            onChannelsLoaded(result);
        }

        private void onChannelsLoaded(BaseEntry<ArrayList<WithdrawChannelInfo>> result)
        {
            // Status "1" passes the channel list to TakeMoneySelActivity. Any other status shows
            // getMsg() as a short toast through the context held by LoadingTask.
            if (result.getStatus().equals("1"))
            {
                TakeMoneySelActivity.start(context, result.getData());
            }
            else
            {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

}

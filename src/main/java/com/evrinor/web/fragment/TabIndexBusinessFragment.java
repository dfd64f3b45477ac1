/*
 * Shows the business home tab: status labels for the order-collection and price modules, and a
 * pager of statistic widgets for the modules that are open. Each onResume starts a background
 * permission request. On success, it stores permissionInfo, sets both labels and calls
 * updateWidgets. The two module click handlers read the stored permissionInfo to choose which
 * screen to open, so taps before the first successful load do nothing. The widgets list, the two
 * widget fields and the pager's visibility together record which pages were built.
 */
package com.evrinor.web.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.order.v2.SellerOrderListActivity;
import com.evrinor.web.activity.pricecustomer.OpenHandingActivity;
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.api.PermissionApi;
import com.evrinor.web.api.impl.PermissionApiImpl;
import com.evrinor.web.appinfo.AppInfoLauncher;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;
import com.evrinor.web.widget.IndexPriceProductTopStatisticNewWidget;
import com.evrinor.web.widget.IndexTopBusinessStatisticNewWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class TabIndexBusinessFragment extends BaseFragment {

    public static TabIndexBusinessFragment newInstance() {
        return new TabIndexBusinessFragment();
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on every resume, each on its own cached thread pool, so permissions and
        // widgets refresh each time the tab returns.
        PermissionLoadTask permissionLoadTask = new PermissionLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg);
        permissionLoadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void loadData() {
    }

    ViewPager pager;

    private ArrayList<View> widgets;

    private RoundTextView orderStatusView;
    private RoundTextView priceStatusView;

    private IndexPriceProductTopStatisticNewWidget priceProductWidget;
    private IndexTopBusinessStatisticNewWidget businessWidget;

    /**
     * Null until a response with status "1" and a non-null shop permission arrives. After that,
     * only a later such response replaces it.
     */
    private ModelPermissionInfo permissionInfo;

    private View orderCollectionLayout;
    private View priceProductLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_business, container, false);
        pager = (ViewPager) fragmentView.findViewById(R.id.vp);
        orderCollectionLayout = fragmentView.findViewById(R.id.orderCollectionLayout);
        priceProductLayout = fragmentView.findViewById(R.id.priceProductLayout);

        orderStatusView = (RoundTextView) fragmentView.findViewById(R.id.orderCollectionStatusView);
        priceStatusView = (RoundTextView) fragmentView.findViewById(R.id.priceProductStatusView);

        orderCollectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collection status 1 opens the seller order list. Any other status loads app info
                // for the signed-in user's shop id.
                if (permissionInfo != null) {
                    if (permissionInfo.getShopPermission().getCollectionModuleStatus() == 1) {
                        SellerOrderListActivity.start(getActivity());
                    } else {
                        AppInfoLauncher launcher = new AppInfoLauncher(getActivity(), true);
                        launcher.loadAppInfo(WebApplication.getInstance().getUserInfo().getShopId());
                    }
                }
            }
        });

        priceProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionInfo != null) {
                    // Status -1 or -2 opens the "price_credential" web page, 0 opens the opening
                    // screen and 1 opens the price home. Any other value does nothing.
                    if (permissionInfo.getShopPermission().getPriceModuleStatus() == -1 || permissionInfo.getShopPermission().getPriceModuleStatus() == -2) {
                        //跳转认证页
                        WebApplication.getInstance().openWebPage(getActivity(), "", "price_credential");
                    } else if (permissionInfo.getShopPermission().getPriceModuleStatus() == 0) {
                        //跳转开通页
                        OpenHandingActivity.start(getActivity());
                    } else if (permissionInfo.getShopPermission().getPriceModuleStatus() == 1) {
                        //认证成功跳转定价首页
                        MainPriceActivity.start(getActivity());
                    }
                }
            }
        });

        return fragmentView;
    }


    /**
     * Hides the pager when neither module is open. The first time one is open, it builds the
     * pages: the business widget first, then the price widget. For example, both open gives
     * business at page 0 and price at page 1. While the pager stays visible, later calls only
     * refresh the widgets already built, so the set of pages is fixed until both modules close and
     * the pager is hidden again.
     */
    private void updateWidgets(Boolean isOrder, Boolean isPrice) {
        if (isOrder || isPrice) {
            if (pager.getVisibility() == View.VISIBLE) {
                if (priceProductWidget != null) {
                    priceProductWidget.refreshData();
                }

                if (businessWidget != null) {
                    businessWidget.loadData(getContext());
                }
            } else {
                widgets = new ArrayList<>();
                if (isOrder) {
                    businessWidget = new IndexTopBusinessStatisticNewWidget(getContext());
                    widgets.add(businessWidget);
                }

                if (isPrice) {
                    priceProductWidget = new IndexPriceProductTopStatisticNewWidget(getContext());
                    widgets.add(priceProductWidget);
                }

                pager.setPageMargin(100);
                WidgetPagerAdapter adapter = new WidgetPagerAdapter(widgets);
                pager.setAdapter(adapter);
                pager.setVisibility(View.VISIBLE);
            }
        } else {
            pager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private class PermissionLoadTask extends LoadingTask<Void, BaseEntry<ModelPermissionInfo>> {

        public PermissionLoadTask(Context context, int showMessage, int errorMessage) {
            super(context, showMessage, errorMessage, false);
        }

        /**
         * Returns the API response, or null if the call throws ExError or any other exception,
         * after printing the stack trace.
         */
        public BaseEntry<ModelPermissionInfo> fetchPermission(Void... params) {
            PermissionApi api = new PermissionApiImpl();
            try {
                return api.getModelPermission();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry<ModelPermissionInfo> doInBackground(Void[] voids) {
            return fetchPermission(voids);
        }

        public void applyPermission(BaseEntry<ModelPermissionInfo> result) {
            // Labels, permissionInfo and widgets change only when the status is "1" and both the
            // data and the shop permission are present. Otherwise nothing on screen changes and no
            // message is shown.
            if (result.getStatus().equals("1")) {
                if (result.getData() != null && result.getData().getShopPermission() != null) {
                    permissionInfo = result.getData();

                    orderStatusView.setVisibility(View.VISIBLE);
                    priceStatusView.setVisibility(View.VISIBLE);

                    Boolean isOrderOpen = false;
                    Boolean isPriceOpen = false;

                    // For collection status 0, the label text follows credentials status: 0 and -1
                    // each set their own text, and any other value leaves the text as it was.
                    if (result.getData().getShopPermission().getCollectionModuleStatus() == 0) {
                        if (result.getData().getShopPermission().getCredentialsStatus() == 0) {
                            orderStatusView.setText("审核中");
                        }

                        if (result.getData().getShopPermission().getCredentialsStatus() == -1) {
                            orderStatusView.setText("未通过");
                        }
                    }

                    // Collection status 1 is the only case that gives the order label the accent
                    // background and counts the module as open.
                    if (result.getData().getShopPermission().getCollectionModuleStatus() == 1) {
                        orderStatusView.getDelegate().setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        orderStatusView.setText("已开通");
                        isOrderOpen = true;
                    }

                    // Price status 1 sets the accent label and counts as open. Statuses 0 and -2
                    // set their own texts. Any other value, such as -1, leaves the label text
                    // unchanged.
                    if (result.getData().getShopPermission().getPriceModuleStatus() == 1) {
                        isPriceOpen = true;
                        priceStatusView.getDelegate().setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        priceStatusView.setText("已开通");
                    } else if (result.getData().getShopPermission().getPriceModuleStatus() == 0) {
                        priceStatusView.setText("审核中");
                    } else if (result.getData().getShopPermission().getPriceModuleStatus() == -2) {
                        priceStatusView.setText("未开通");
                    }

                    updateWidgets(isOrderOpen, isPriceOpen);
                }
            }
        }

        @Override
        public void onSuccess(BaseEntry<ModelPermissionInfo> result) {
            applyPermission(result);
        }
    }

    /**
     * Pages are the prebuilt widget views themselves. Each view is its own page key, so
     * isViewFromObject compares by identity and destroyItem removes the same view that
     * instantiateItem added.
     */
    public class WidgetPagerAdapter extends PagerAdapter {
        private List<View> views;

        public WidgetPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}

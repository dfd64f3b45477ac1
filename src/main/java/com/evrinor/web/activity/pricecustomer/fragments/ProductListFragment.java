/*
 * Lists price products filtered by category, by price-type and tag factors, and by a status value,
 * and lets the user share the list, add products or search. The filter state lives in two fields:
 * selDateEvent, which holds the category plus factor selection, and filterStatus, an int set by
 * the tabs or the status popup. Every change ends in loadProducts, which hands both values to
 * productListView.loadWithFilter. Selections arrive as EventBus events, handled on the main
 * thread; registration happens in bindListeners during createView and is undone in onDestroyView.
 * Two drop-down popups anchored under selLayout host the category and status menus.
 */
package com.evrinor.web.activity.pricecustomer.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.PriceProdutListDialogFragment;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.priceproduct.PriceProductSearchActivity;
import com.evrinor.web.api.impl.PriceProductApi;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.StatusInfo;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.model.event.PriceProductCategorySelDateEvent;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.model.event.ShowSelPriceProductEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelectPriceCustomerProductMenuView;
import com.evrinor.web.widget.popwindow.DropDownPopupWindow;
import com.evrinor.web.widget.priceproduct.SelectStatusMenuView;
import com.evrinor.web.widget.ptrlistview.priceproduct.PriceProductPtrListView;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 价格产品
 */
public class ProductListFragment extends BaseFragment {
    private CustomButtonTop actionBar;
    private TextView categoryView;
    private DropDownPopupWindow categoryPopup;
    private DropDownPopupWindow statusPopup;
    private SelectPriceCustomerProductMenuView customerMenuView;
    private SelectStatusMenuView statusMenuView;
    private PriceProductPtrListView productListView;
    private View redDotView;
    private View selFactorView;
    private View categoryLayout, categoryArrowBgView;
    private View selMenuView, selLayout;
    private View selStatusView, statusLayout, statusArrowBgView;
    private TextView statusView;
    private TextView onShelvesTab,unshelvesTab;
    private View shelvesIndicator,unshelvesIndicator;
    /**
     * Starts at 0 until a choice is made. The unshelved tab sets 1, the on-shelves tab sets 2, and
     * the status popup sets whatever its StatusInfo carries. The value is sent with every load.
     */
    private int filterStatus = 0;

    public static ProductListFragment newInstance() {
        ProductListFragment fragment = new ProductListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads with the current category, factor and status filters.
        reload();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pricecustomer_product_list, container, false);
        selMenuView = view.findViewById(R.id.selMenuView);
        actionBar = view.findViewById(R.id.actionbar);
        selFactorView = view.findViewById(R.id.selFactorView);
        categoryLayout = view.findViewById(R.id.categoryLayout);
        categoryArrowBgView = view.findViewById(R.id.popDownArrowBgView);
        productListView = view.findViewById(R.id.ptrlistview);
        categoryView = (TextView) view.findViewById(R.id.categoryView);
        selLayout = view.findViewById(R.id.selLayout);
        redDotView = view.findViewById(R.id.view_red_dot);

        statusView = view.findViewById(R.id.statusView);
        selStatusView = view.findViewById(R.id.selStatusView);
        statusLayout = view.findViewById(R.id.statusLayout);
        statusArrowBgView = view.findViewById(R.id.popDownArrowStatusBgView);

        // Both menu views are built in code and become the content of the two popups created
        // below.
        customerMenuView = new SelectPriceCustomerProductMenuView(getContext());
        statusMenuView = new SelectStatusMenuView(getContext());

        // Must run before bindListeners, because bindListeners attaches click handlers to the tab
        // views that initViews looks up.
        initViews(view);
        bindListeners();

        // The category popup wraps its content, while the status popup spans the full width.
        categoryPopup = new DropDownPopupWindow(customerMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a non-null background can be dismissed by the back key or an
        // outside touch, which fires the dismiss listener set when it is shown.
        categoryPopup.setFocusable(true);
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());

        statusPopup = new DropDownPopupWindow(statusMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusPopup.setFocusable(true);
        statusPopup.setBackgroundDrawable(new BitmapDrawable());

        productListView.setFragmentManager(getFragmentManager());

        return view;
    }

    /**
     * Posted so that it runs after layout, when getWidth returns the laid-out width. The arrow
     * background is then stretched to match the category header and made visible.
     */
    private void alignCategoryArrow() {
        categoryLayout.post(new Runnable() {
            @Override
            public void run() {
                categoryLayout.measure(0, 0);
                int width = categoryLayout.getWidth();
                ViewGroup.LayoutParams layoutParams = categoryArrowBgView.getLayoutParams();
                layoutParams.width = width;
                categoryArrowBgView.setLayoutParams(layoutParams);
                categoryArrowBgView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works the same way as alignCategoryArrow, but for the status header and its arrow
     * background.
     */
    private void alignStatusArrow() {
        statusLayout.post(new Runnable() {
            @Override
            public void run() {
                statusLayout.measure(0, 0);
                int width = statusLayout.getWidth();
                ViewGroup.LayoutParams layoutParams = statusArrowBgView.getLayoutParams();
                layoutParams.width = width;
                statusArrowBgView.setLayoutParams(layoutParams);
                statusArrowBgView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        onShelvesTab = view.findViewById(R.id.tv_on_shelves);
        unshelvesTab = view.findViewById(R.id.tv_on_unshelves);
        unshelvesIndicator = view.findViewById(R.id.view_on_unshelves);
        shelvesIndicator = view.findViewById(R.id.view_on_shelves);
    }

    protected void bindListeners() {

        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.pro_share);
        actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new task with the default loading and failure messages and
                // runs it on a fresh cached thread pool.
                new ShareInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        actionBar.setmImageBtn2Visiable(true);
        actionBar.getmImageBtn2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolveUrl fills the {domain} placeholder before the add-product page opens in a
                // web view.
                WebViewActivity.start(getActivity(),"", WebApplication.getInstance().resolveUrl("{domain}/addProToPC.html"));
            }
        });

        actionBar.setmImageBtn3Visiable(true);
        actionBar.setmImageBtn3SrcCompat(R.drawable.search2);
        actionBar.getmImageBtn3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceProductSearchActivity.start(ProductListFragment.this.getActivity());
            }
        });

        selMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignCategoryArrow();
                // Seeds the menu with the last category event so the current choice is shown; this
                // is null before any choice.
                customerMenuView.setDefaultData(categorySelEvent);
                // The popup stretches to full height over a translucent dark mask and sits
                // directly under selLayout.
                categoryPopup.setLayoutHeight(WindowManager.LayoutParams.MATCH_PARENT);
                categoryPopup.setMaskColor(Color.parseColor("#a0000000"));
                categoryPopup.applyMask();
                categoryPopup.fitBelow(selLayout);
                categoryPopup.showAsDropDown(selLayout);

                // The listener is set again on each show and hides both arrow backgrounds, so
                // neither stays visible after closing.
                categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        categoryArrowBgView.setVisibility(View.INVISIBLE);
                        statusArrowBgView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        selStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignStatusArrow();
                statusPopup.setLayoutHeight(WindowManager.LayoutParams.MATCH_PARENT);
                statusPopup.setMaskColor(Color.parseColor("#a0000000"));
                statusPopup.applyMask();
                statusPopup.fitBelow(selLayout);
                statusPopup.showAsDropDown(selLayout);

                statusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        categoryArrowBgView.setVisibility(View.INVISIBLE);
                        statusArrowBgView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // Factor selection needs a real category. With no selection yet, or with the "全部" entry
        // chosen, it shows a toast and opens the category menu. Otherwise it posts the category
        // guid and name as a ShowSelPriceProductEvent.
        selFactorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSelPriceProductEvent pro = new ShowSelPriceProductEvent();

                if (selDateEvent != null) {
                    pro.setCguid(selDateEvent.getCategoryGuid());
                    pro.setCname(selDateEvent.getCategoryName());
                    if (selDateEvent.getCategoryName().equals("全部")) {
                        showCategoryRequired();
                    } else {
                        EventBus.getDefault().post(pro);
                    }
                } else {
                    showCategoryRequired();
                }
            }
        });

        unshelvesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the indicator and text colors to the unshelved tab, sets status 1 and
                // reloads; the category and factors are kept.
                unshelvesIndicator.setVisibility(View.VISIBLE);
                shelvesIndicator.setVisibility(View.INVISIBLE);
                filterStatus = 1;
                unshelvesTab.setTextColor(getResources().getColor(R.color.tabmine_maincolor));
                onShelvesTab.setTextColor(getResources().getColor(R.color.versioncontent));
                reload();
            }
        });

        onShelvesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the unshelved tab, but it sets status 2.
                unshelvesIndicator.setVisibility(View.INVISIBLE);
                shelvesIndicator.setVisibility(View.VISIBLE);
                filterStatus = 2;
                unshelvesTab.setTextColor(getResources().getColor(R.color.versioncontent));
                onShelvesTab.setTextColor(getResources().getColor(R.color.tabmine_maincolor));
                reload();
            }
        });

        // Registered once per createView and unregistered in onDestroyView, so the events below
        // reach only a live view.
        EventBus.getDefault().register(this);
    }

    /**
     * performClick opens the category popup exactly as a user tap on the menu would.
     */
    private void showCategoryRequired() {
        MessageUtil.showShortToast(getActivity(), "请先选择分类");
        selMenuView.performClick();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The last category-only event, used only to seed the category menu.
     */
    PriceProductCategorySelDateEvent categorySelEvent;

    /**
     * Closes the category popup and shows the chosen name, or blank text when there is none. It
     * then copies the guid and name into selDateEvent, creating one if needed, so factors chosen
     * earlier survive. For example, a selection with a price type set that then receives a new
     * category keeps the price type and replaces only the category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(PriceProductCategorySelDateEvent e) {
        categorySelEvent = e;
        categoryArrowBgView.setVisibility(View.GONE);
        categoryPopup.dismiss();
        if (e != null && e.getCategoryName() != null) {
            categoryView.setText(e.getCategoryName());
        } else {
            categoryView.setText("");
        }

        if(selDateEvent==null){
            selDateEvent=new PriceProductSelDateEvent();
        }

        selDateEvent.setCategoryGuid(e.getCategoryGuid());
        selDateEvent.setCategoryName(e.getCategoryName());

        loadProducts(selDateEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoExistEvent(NoExistEvent e) {
        reload();
    }

    PriceProductSelDateEvent selDateEvent = null;

    /**
     * A full selection replaces selDateEvent entirely, including the category. The label changes
     * only when a name is present. The red dot shows whenever a price type or tags are set,
     * marking an active factor filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(PriceProductSelDateEvent e) {
        categoryArrowBgView.setVisibility(View.GONE);
        categoryPopup.dismiss();
        if (e != null && e.getCategoryName() != null) {
            categoryView.setText(e.getCategoryName());
        }

        if ((e != null && e.getPriceType() != null) || (e != null && e.getTags() != null)) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

        selDateEvent = e;
        loadProducts(e);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusEvent(StatusInfo e){
        statusView.setText(e.getName());
        filterStatus=e.getStatus();
        statusPopup.dismiss();
        reload();
    }

    /**
     * Uses the stored selection, which may still be null before any category or factor event
     * arrives.
     */
    public void reload() {
        loadProducts(selDateEvent);
    }

    public void loadProducts(PriceProductSelDateEvent e) {
        // Every load path passes through here, always paired with the current filterStatus.
        productListView.loadWithFilter(filterStatus,e);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the QR code URL in the background with a loading dialog, then shows the share dialog.
     */
    private class ShareInfoTask extends LoadingTask {
        @Override
        public Object doInBackground(Object[] params) {
            // LoadingTask hands over plain Object arrays, so the parameters are cast back to
            // Void[].
            return fetchShareInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object returnObject) {
            // The background result is cast back to the entry type that fetchShareInfo returns.
            showShareDialog((BaseEntry<String>) returnObject);
        }

        public ShareInfoTask(Context context, int resLoadingId, int resFailedId) {
            super(context, resLoadingId, resFailedId);
        }

        /**
         * Requests the code with "0" and two null arguments. Any exception is printed and leaves
         * the result null.
         */
        public BaseEntry<String> fetchShareInfo(Void... nothings) {
            // Declared through the api-package interface but built from its impl-package class.
            com.evrinor.web.api.PriceProductApi api = new PriceProductApi();
            BaseEntry<String> entry = null;
            try {
                entry = api.getMPCode("0", null, null);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

        public void showShareDialog(BaseEntry<String> entry) {
            // The share dialog opens only when the status string is "1" and receives the returned
            // data; any other status shows nothing.
            if (entry.getStatus().equals("1")) {
                PriceProdutListDialogFragment.newInstance(entry.getData())
                        .showDialog(getFragmentManager());
            }
        }
    }
}

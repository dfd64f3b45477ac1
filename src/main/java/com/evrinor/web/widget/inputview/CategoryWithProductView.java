/*
 * Combines a category list, a price product pane and a menu row (share, search, settings) into one
 * panel. loadDefaultCategory drives it: it reopens the category last saved through ActivityUtils
 * or hides the pane, then always starts a background permission fetch. The result of that fetch
 * shows or hides the menu row and loads or clears the category list. Choosing a category goes
 * through showCategoryData, which saves it, remembers it for refreshCategory and hands it to the
 * pane. setModelPermission must be called first if the one-time last-update toast is to be
 * fetched.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.activity.priceproduct.SharePriceProductTransparentActivity;
import com.evrinor.web.api.ApiInitializer;
import com.evrinor.web.api.PriceSnapshotApi;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.pricesnapshot.LatestVersion;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewPriceProductSelCategoryListView;

import java.util.concurrent.Executors;

public class CategoryWithProductView extends LinearLayout {
    private View menuLayout;
    private View settingView;
    private View searchView;
    private View shareView;
    private InputViewPriceProductSelCategoryListView categoryListView;
    private PriceProductView priceProductView;
    /**
     * Set only by showCategoryData. refreshCategory passes it on as it is, so the value is null
     * until a category has been shown.
     */
    private CategoryInfo selectedCategory;
    /**
     * Supplied by the caller and read only to gate LoadVersionTask. The permission that
     * LoadPermissionTask fetches does not update it.
     */
    private ModelPermissionInfo permissionInfo;
    /**
     * Cleared after the first loadDefaultCategory call, so the version toast is requested at most
     * once per view instance.
     */
    private Boolean firstLoad = true;
    private Boolean autoLoad = true;

    public CategoryWithProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CategoryWithProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CategoryWithProductView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.inputview_categorywithproductview, this);
        menuLayout = findViewById(R.id.menuLayout);
        settingView = findViewById(R.id.settingView);
        searchView = findViewById(R.id.searchPriceProductView);
        shareView = findViewById(R.id.shareView);
        categoryListView = (InputViewPriceProductSelCategoryListView) findViewById(R.id.categoryListView);
        priceProductView = (PriceProductView) findViewById(R.id.priceProductView);
        // None of the three menu buttons changes this view's state; each opens another screen or
        // dialog.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePriceProductTransparentActivity.start(getContext());
            }
        });
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.openPriceProductSearch();
            }
        });
        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPriceActivity.launch(getContext(), true);
            }
        });
    }

    public void hidePriceProduct() {
        priceProductView.setVisibility(View.GONE);
    }

    public void showCategory(CategoryInfo info) {
        showCategoryData(info, true);
    }

    /**
     * Saves the choice before showing it, so a later loadDefaultCategory restores this category.
     * scrollTopToLoading is passed to the pane unchanged.
     */
    public void showCategoryData(CategoryInfo info, Boolean scrollTopToLoading) {
        ActivityUtils.saveSelectedCategory(this.getContext(), info);
        priceProductView.setVisibility(View.VISIBLE);
        selectedCategory = info;
        priceProductView.setCategoryWithLoading(info, scrollTopToLoading);
    }

    public void setPriceProductFloatDeleteVisibility(int visibility) {
        priceProductView.setFloatDeleteViewVisibility(visibility);
    }

    public void setInputService(InputMethodService service) {
        priceProductView.setInputService(service);
    }

    public void refreshCategory() {
        priceProductView.setCategory(selectedCategory);
    }

    public void setModelPermission(ModelPermissionInfo permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    /**
     * Behaves like loadDefaultCategory(true): a saved category is shown scrolled to the top, and
     * the permission fetch loads the list with loadWithScrollToTop.
     */
    public void reloadCategory() {
        autoLoad = false;
        loadDefaultCategory(true);
    }

    /**
     * scrollToTopLoading is used twice: once for showing the saved category, and again in
     * LoadPermissionTask to choose between loadWithScrollToTop and loadData.
     */
    public void loadDefaultCategory(Boolean scrollToTopLoading) {
        CategoryInfo categoryInfo = ActivityUtils.getSelectedCategory(getContext());
        if (categoryInfo != null) {
            showCategoryData(categoryInfo, scrollToTopLoading);
        } else {
            hidePriceProduct();
            // The version toast needs all three conditions: this is the first call, no category is
            // saved, and the caller-supplied permissions have a price module status of 1. A second
            // call with no saved category only hides the pane.
            if (firstLoad && permissionInfo != null
                    && permissionInfo.getShopPermission().getPriceModuleStatus() == 1) {
                new LoadVersionTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        }
        firstLoad = false;
        // Runs on every call, whichever branch was taken, and each task gets a newly created
        // cached thread pool.
        new LoadPermissionTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, scrollToTopLoading).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Fetches the shop's latest price snapshot version and reports who updated it last and when.
     */
    private class LoadVersionTask extends LoadingTask<Void, BaseEntry<LatestVersion>> {
        public LoadVersionTask(Context context, int dialogMsgId, int msgId) {
            super(context, dialogMsgId, msgId, false);
        }

        @Override
        public BaseEntry<LatestVersion> doInBackground(Void... params) {
            PriceSnapshotApi api = new com.evrinor.web.api.impl.PriceSnapshotApi();
            try {
                // The shop id becomes a string by concatenation. Any exception is printed and null
                // is returned.
                return api.fetchLatestVersion(WebApplication.getInstance().getUserInfo().getShopId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<LatestVersion> latestVersionResponseContainer) {
            // Status "1" marks success. Any other status shows the server's message in a short
            // toast instead.
            if (latestVersionResponseContainer.getStatus().equals("1")) {
                String content = "%s %s 最后更新";
                // The first placeholder receives the last update user, and the second receives the
                // update time formatted by DateUtil with the pattern "MM-dd HH:mm".
                content = String.format(content, latestVersionResponseContainer.getData().getLastUpdateUser(),
                        DateUtil.formatRelativeTime(latestVersionResponseContainer.getData().getLastUpdateTime(), "MM-dd HH:mm"));
                MessageUtil.showLongToast(context, content);
            } else {
                MessageUtil.showShortToast(context, latestVersionResponseContainer.getMsg());
            }
        }
    }

    /**
     * Fetches the shop's module permissions and uses the price module status to decide whether the
     * menu row and category list are shown.
     */
    private class LoadPermissionTask extends LoadingTask<Void, BaseEntry<ModelPermissionInfo>> {

        /**
         * true selects loadWithScrollToTop, and false selects loadData.
         */
        Boolean autoShow;

        public LoadPermissionTask(Context context, int dialogMsgId, int msgId, Boolean auto) {
            super(context, dialogMsgId, msgId, false);
            autoShow = auto;
        }

        @Override
        public BaseEntry<ModelPermissionInfo> doInBackground(Void... params) {
            ApiInitializer api = new ApiInitializerImpl();
            try {
                BaseEntry<ModelPermissionInfo> baseEntry = api.getModelPermission();
                return baseEntry;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ModelPermissionInfo> baseEntry) {
            // A status other than "1" leaves the menu row and the list unchanged.
            if (baseEntry.getStatus().equals("1")) {
                if (baseEntry.getData().getShopPermission().getPriceModuleStatus() == 1) {
                    menuLayout.setVisibility(VISIBLE);
                    if (autoShow) {
                        categoryListView.loadWithScrollToTop();
                    } else {
                        categoryListView.loadData();
                    }
                } else {
                    // Without the price module, the menu row is hidden and the category list is
                    // emptied.
                    menuLayout.setVisibility(GONE);
                    categoryListView.clearData();
                }
            }
        }
    }
}

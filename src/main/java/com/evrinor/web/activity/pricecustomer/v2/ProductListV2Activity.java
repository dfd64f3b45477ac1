/*
 * Shows a price product list for one category, narrowed by a price type and by drawer filters
 * (state, tags, minimum and maximum price), and reports whether a price snapshot is being
 * published. The screen is opened through start(): CategoryLoadTask fetches the price types, picks
 * a default, and starts the activity with two serialized selections as extras. onCreate reads
 * those extras into categorySelDate and selEvent, and initViews loads the list and registers with
 * EventBus. From then on, EventBus subscribers change selEvent and selState and reload the list
 * through loadList. After every list load, RefreshLatestVersionTask queries the snapshot status,
 * and tapping the refresh row runs PublishSnapshotTask, which then starts that same status query.
 */
package com.evrinor.web.activity.pricecustomer.v2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.priceproduct.EditPriceProductActivity;
import com.evrinor.web.activity.priceproduct.PriceProductListShareActivity;
import com.evrinor.web.activity.priceproduct.ProductSearchActivity;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.api.PriceSnapshotApi;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.ResponseModel.pricesnapshot.LatestVersion;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.model.event.PriceProductCategorySelDateEvent;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.model.event.PriceProductTypeSelEvent;
import com.evrinor.web.model.event.RefreshPriceProductEvent;
import com.evrinor.web.model.event.ShowSelPriceProductEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.SelPriceProductWidget;
import com.evrinor.web.widget.popwindow.PopupMenuWindow;
import com.evrinor.web.widget.priceproduct.PriceProductCategoryPickerView;
import com.evrinor.web.widget.priceproduct.PriceProductTypePickerView;
import com.evrinor.web.widget.priceproduct.SelectCategoryView;
import com.evrinor.web.widget.ptrlistview.priceproduct.PriceProductPtrListView;
import com.evrinor.web.widget.slidepanel.PriceProductSlidePanelView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListV2Activity extends BaseActivity {
    private PriceProductPtrListView productListView;
    private CustomButtonTop actionBar;
    private SearchBox searchBox;
    private PopupMenuWindow pricePopWindow;

    private SelectCategoryView selectCategoryView;
    private DrawerLayout drawerLayout;
    private SlidingUpPanelLayout slidingUpPanel;
    private PriceProductSlidePanelView slidePanelView;

    private View selMenuView;
    private View selTypeMenuView;
    private View selFactorView;
    private View selLayout;
    private View redDotView;
    private View categoryLayout;
    private View typeLayout;
    private View arrowBgView;
    private View popTypeArrowBgView;
    private View lastTimeLayout;
    private View refreshLayout;


    private TextView categoryText;
    private TextView topCategoryText;
    private TextView typeText;
    private TextView timeText;
    private TextView refreshTimeText;

    private SelPriceProductWidget selPriceProductWidget;

    private PriceProductCategoryPickerView categoryPanel;
    private PriceProductTypePickerView priceTypePanel;

    /**
     * Holds the "product does not exist" dialog while it is on screen; while it is non-null,
     * onNoExistEvent shows no second dialog, and the dialog's click handler sets it back to null.
     */
    MessageDialog dialog;

    /**
     * Category selection from the "tag_category_data" extra; it is replaced whenever a category
     * picker event arrives and is used to preselect the category panel.
     */
    PriceProductCategorySelDateEvent categorySelDate;
    /**
     * Current combined selection (category, price type, tags, price range, state) handed to every
     * list load; it starts from the "tag_default_sel_data" extra.
     */
    PriceProductSelDateEvent selEvent = null;
    /**
     * Filter state passed to the list separately from selEvent; it is updated when a drawer
     * filter event or a category change arrives.
     */
    private int selState = 0;

    /**
     * Snapshot status remembered while a publish is running, so the first response without a
     * running task can be recognized as a finished publish; it is cleared again after that.
     */
    private LatestVersion latestVersion;

    /**
     * 先加载价格类型，再打开该分类的商品列表
     */
    public static void start(Context context, CategoryInfo category) {
        // A new cached thread pool is created on each call; the activity itself is started later,
        // from CategoryLoadTask.launchProductList, once the price types have been fetched.
        new CategoryLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, category)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads on every resume, including the first one right after onCreate, which has
        // already loaded once through initViews.
        refreshList();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before the show and update calls below, which write into
        // selectCategoryView; showTypeName reads selEvent without a null check, so the
        // "tag_default_sel_data" extra is required.
        setContentView(R.layout.activity_pricecustomerv2_product_list);
        selMenuView = this.findViewById(R.id.selMenuView);
        selTypeMenuView = this.findViewById(R.id.selTypeMenuView);
        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);


        selFactorView = this.findViewById(R.id.selFactorView);
        categoryLayout = this.findViewById(R.id.categoryLayout);
        typeLayout = this.findViewById(R.id.typeLayout);
        arrowBgView = this.findViewById(R.id.popDownArrowBgView);
        popTypeArrowBgView = this.findViewById(R.id.popTypeDownArrowBgView);


        productListView = (PriceProductPtrListView) this.findViewById(R.id.ptrlistview);
        categoryText = (TextView) this.findViewById(R.id.categoryView);
        topCategoryText = (TextView) this.findViewById(R.id.topCategoryView);
        typeText = (TextView) this.findViewById(R.id.typeView);
        timeText = (TextView) this.findViewById(R.id.timeView);
        refreshTimeText = (TextView) this.findViewById(R.id.refreshTimeView);
        searchBox = (SearchBox) this.findViewById(R.id.searcheditxt);
        selectCategoryView = (SelectCategoryView) this.findViewById(R.id.floatView);
        selLayout = this.findViewById(R.id.selLayout);
        redDotView = this.findViewById(R.id.view_red_dot);
        lastTimeLayout = this.findViewById(R.id.lastTimeLayout);
        refreshLayout = this.findViewById(R.id.refreshLayout);

        selPriceProductWidget = (SelPriceProductWidget) this
                .findViewById(R.id.selPriceProductWidget);

        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        slidePanelView = (PriceProductSlidePanelView) this.findViewById(R.id.priceProductSlidePanelView);
        // Locked closed so the filter drawer cannot be swiped open; it opens only through
        // openDrawer in onShowSelEvent.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        categoryPanel = new PriceProductCategoryPickerView(this);
        priceTypePanel = new PriceProductTypePickerView(this);

        selEvent = (PriceProductSelDateEvent) this.getIntent().getSerializableExtra("tag_default_sel_data");

        categorySelDate = (PriceProductCategorySelDateEvent) this.getIntent()
                .getSerializableExtra("tag_category_data");
        showCategoryName(categorySelDate);
        showTypeName(selEvent);
        updateFilterState(selEvent);

        slidingUpPanel = (SlidingUpPanelLayout) this.findViewById(R.id.sliding_layout);

        slidingUpPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                System.out.println("onPanelSlide:" + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                System.out.println("onPanelStateChanged:" + newState);
            }
        });
        slidingUpPanel.setAnchorPoint(0.0f);
        // Tapping the faded area behind the detail panel collapses the panel.
        slidingUpPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        slidePanelView.setSlidingUpPanelLayout(slidingUpPanel);
        selPriceProductWidget.setDefaultData(selEvent);

        // Preselects the category panel with the category passed in the intent.
        categoryPanel.setCategorySelection(categorySelDate);
        // initViews performs the first list load and the EventBus registration, so it runs only
        // after selEvent and the views are ready.
        initViews();
        pricePopWindow = new PopupMenuWindow(this);
        productListView.setFragmentManager(getSupportFragmentManager());
    }

    private void showTypeName(PriceProductSelDateEvent selEvent2) {
        selectCategoryView.setTypeContent(selEvent2.getPriceTypeName());
    }

    /**
     * A null selection or a selection without a name shows an empty category label.
     */
    private void showCategoryName(PriceProductCategorySelDateEvent categorySelDate2) {
        if(categorySelDate2 != null && categorySelDate2.getCategoryName() != null){
            selectCategoryView.setCategoryContent(categorySelDate2.getCategoryName());
        } else {
            selectCategoryView.setCategoryContent("");
        }
    }

    /**
     * The red dot marks an active drawer filter: a non-zero state, non-empty tags, or a non-empty
     * minimum or maximum price. For example, state 0, tags "" and minPrice "10" shows it, while a
     * null event hides it.
     */
    private void updateFilterState(PriceProductSelDateEvent selEvent2) {
        if((selEvent2 != null && selEvent2.getState() != 0) || (selEvent2 != null && !TextUtils.isEmpty(selEvent2.getTags())) || (selEvent2 != null && !TextUtils.isEmpty(selEvent2.getMinPrice()) || (selEvent2 != null && !TextUtils.isEmpty(selEvent2.getMaxPrice())))){
            selectCategoryView.setRedDotVisibility(View.VISIBLE);
        } else {
            selectCategoryView.setRedDotVisibility(View.GONE);
        }
    }

    private void resetSelection() {

    }


    @Override
    public void onBackPressed() {
        // Back first collapses an expanded detail panel, then closes an open filter drawer, and
        // leaves the screen only when neither is open.
        if (slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if(drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    protected void initViews() {
        actionBar.setmImageBtn1Visiable(true);
        actionBar.setmImageBtn1SrcCompat(R.drawable.orderflow_add_icon);
        actionBar.getmImageBtn1().setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                EditPriceProductActivity.startAdd((Context) ProductListV2Activity.this);
            }
        });
        actionBar.setmImageBtn2Visiable(true);
        actionBar.setmImageBtn2SrcCompat(R.drawable.pro_share);
        actionBar.getmImageBtn2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the list for the category held in selEvent at the moment of the tap, not
                // for the category chosen when the screen opened.
                PriceProductListShareActivity.startWithCategory(ProductListV2Activity.this, selEvent.getCategoryGuid(), selEvent.getCategoryName());
            }
        });

        actionBar.setmImageBtn3Visiable(true);
        actionBar.setmImageBtn3SrcCompat(R.drawable.pro_search);
        actionBar.getmImageBtn3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSearchActivity.start((Context) ProductListV2Activity.this);
            }
        });

        searchBox.setSearchHint("搜索");
        searchBox.focusInput();
        searchBox.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSearchActivity.start((Context) ProductListV2Activity.this);
            }
        });

        // The refresh row is shown by RefreshLatestVersionTask only when the server reports
        // unpublished changes; a tap publishes a snapshot and then starts polling its status.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishSnapshotTask loadTask = new PublishSnapshotTask(ProductListV2Activity.this,
                        R.string.load_default_msg, R.string.load_default_failed_msg);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        // Every completed list load triggers a snapshot status query, so the status rows follow
        // each reload.
        productListView.setListener(new PriceProductPtrListView.PriceProductListener() {
            @Override
            public void onLoaded() {
                RefreshLatestVersionTask loadAccountTask = new RefreshLatestVersionTask(ProductListV2Activity.this,
                        R.string.load_default_msg, R.string.load_default_failed_msg);
                loadAccountTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        selectCategoryView.setTypeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                priceTypePanel.show();
            }
        });
        refreshList();
        // Registration happens once per instance and is matched by the unregister call in
        // onDestroy; running initViews twice would make EventBus reject the duplicate
        // registration.
        EventBus.getDefault().register(this);
    }

    /***
     * 2.5秒后隐藏最后更新信息
     */
    private void hideLastTimeLater(){
        // The Handler is bound to the calling thread, which is the main thread when called from
        // onSuccess. Each call posts its own runnable and none is removed, so a row shown again
        // within 2.5 seconds is still hidden by an earlier post.
        Handler handler=new Handler();
        Runnable runnable=new Runnable(){
            @Override
            public void run() {
                ProductListV2Activity.this.lastTimeLayout.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(runnable, 2500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoExistEvent(NoExistEvent event){
        // Shows the dialog only when this activity is the top activity of the running task and no
        // dialog is already open; the click handler reloads the list so that the missing product
        // disappears from it.
        ActivityManager am = (ActivityManager) this.getSystemService(this.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        System.out.println("cn.getClassName():"+cn.getClassName()+"|"+this.getLocalClassName());
        // getClass().getName() is fully qualified, like topActivity.getClassName, so the two
        // match when this activity is on top.
        if(cn.getClassName().equals(this.getClass().getName()) && dialog == null){
            dialog = MessageUtil.showMessageDialog(this, "商品不存在", new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList();
                    dialog = null;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDetailEvent(ProductDetailInfo detailInfo){
        System.out.println("onShowDetailEvent!!");
        slidePanelView.setInfo(detailInfo);
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * The three onRefreshEvent overloads are told apart by EventBus through their parameter type;
     * each one reloads the list with the current selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshPriceProductEvent event){
        refreshList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(PriceJsonInfo event){
        refreshList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(SkuInfo event){
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(PriceProductCategorySelDateEvent event) {
        categorySelDate = event;
        arrowBgView.setVisibility(View.GONE);
        categoryPanel.dismiss();
        showCategoryName(event);

        if(selEvent == null){
            selEvent = new PriceProductSelDateEvent();
        }
        selEvent.setCategoryGuid(event.getCategoryGuid());
        selEvent.setCategoryName(event.getCategoryName());
        selEvent.setMaxPrice("");
        selEvent.setMinPrice("");
        selEvent.setTags("");
        selEvent.setState(0);
        selState = 0;

        updateFilterState(selEvent);
        loadList(selEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelPriceType(PriceProductTypeSelEvent event) {
        if (null != event) {
            AppPreferences.setPriceTypeInfo(ProductListV2Activity.this, event.getPriceTypeInfo());
            popTypeArrowBgView.setVisibility(View.GONE);
            priceTypePanel.dismiss();
            if(selEvent == null){
                selEvent = new PriceProductSelDateEvent();
            }
            selEvent.setPriceTypeName(event.getPriceTypeInfo().getName());
            selEvent.setPriceType(event.getPriceTypeInfo().getGuid());
            showTypeName(selEvent);
            loadList(selEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(PriceProductSelDateEvent event) {
        arrowBgView.setVisibility(View.GONE);
        categoryPanel.hide();
        if(event != null && event.getCategoryName() != null){
            categoryText.setText(event.getCategoryName());
        }
        updateFilterState(event);
        if(selEvent != null){
            event.setPriceType(selEvent.getPriceType());
            event.setPriceTypeName(selEvent.getPriceTypeName());
            event.setCategoryGuid(selEvent.getCategoryGuid());
            event.setCategoryName(selEvent.getCategoryName());
        }
        selEvent = event;
        selState = event.getState();

        loadList(event);
        // 关闭右侧抽屉
        closeFilterDrawer();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSelEvent(ShowSelPriceProductEvent event) {
        System.out.println("onShowSelEvent!!!");
        selPriceProductWidget.setDefaultData(selEvent);
        selPriceProductWidget.loadTags(selEvent.getCategoryGuid(), selEvent.getCategoryName());
        drawerLayout.openDrawer(Gravity.END);
    }

    public void closeFilterDrawer() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    public void refreshList() {
        // Called from onResume, from initViews, from the refresh subscribers and from the
        // not-found dialog; it always reloads with the current selEvent.
        loadList(selEvent);
    }
    public void loadList(PriceProductSelDateEvent event) {
        // loadWithFilter receives selState, not event.getState(). These match after a drawer
        // filter event or a category change.
        productListView.loadWithFilter(selState, event);
    }


    /**
     * Static, so it keeps no reference to an activity: it runs before this screen exists and uses
     * only the context it was given. Status "1" marks success throughout this file.
     */
    private static class CategoryLoadTask extends LoadingTask<Void, BaseEntry> {
        CategoryInfo category;
        /**
         * Set on the background thread in doInBackground and read in launchProductList; it stays
         * null when the server returns no price types.
         */
        PriceTypeInfo defaultPriceType;

        public CategoryLoadTask(Context context, int loadingMsg, int loadingFailedMsg, CategoryInfo category) {
            super(context, loadingMsg, loadingFailedMsg);
            this.category = category;
        }


        @Override
        public BaseEntry doInBackground(Void... params) {
            PriceTypeApi api = new com.evrinor.web.api.impl.PriceTypeApi();

            try {
                BaseEntry<ArrayList<PriceTypeInfo>> entry = api.fetchPriceTypeList();
                if (entry.getStatus().equals("1")) {
                    if (entry.getData() != null
                            && entry.getData().size() > 0) {
                        // The stored price type is kept only if its guid is still among the
                        // fetched types. For example, with fetched types [A, B], a stored B stays;
                        // a stored C is replaced by A, which is also written back to preferences.
                        defaultPriceType = AppPreferences.getPriceTypeInfo(context,
                                entry.getData().get(0));
                        PriceTypeInfo isExist = null;
                        for (PriceTypeInfo _info : entry.getData()) {
                            if (_info.getGuid().equals(defaultPriceType.getGuid())) {
                                isExist = defaultPriceType;
                                break;
                            }
                        }
                        if (isExist == null) {
                            AppPreferences.setPriceTypeInfo(context, entry.getData().get(0));
                            defaultPriceType = entry.getData().get(0);
                        }
                    }
                    // An empty or missing list still counts as success, so the screen opens
                    // without a price type.
                    return entry;
                } else {
                    // On failure, the server status and message are wrapped into a new entry, with
                    // the message put in its data field.
                    return buildEntry(entry.getStatus(), entry.getMsg());
                }
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Exceptions are printed and produce a null result.
            return null;
        }
        private BaseEntry buildEntry(String status, String msg) {
            BaseEntry entry = new BaseEntry();
            entry.setStatus(status);
            entry.setData(msg);
            return entry;
        }
        @Override
        public void onSuccess(BaseEntry entry) {
            launchProductList(entry);
        }

        /**
         * With child categories, the first child is selected and both events are named
         * "Parent/Child". For example, category Fruit with children [Apple, Pear] selects Apple as
         * "Fruit/Apple". Without children, the category itself is used; a parent name prefixes
         * only the category event's name, so Apple with parent Fruit gives "Fruit/Apple" there and
         * "Apple" in the filter event. A null category becomes a placeholder with guid "-1".
         */
        public void launchProductList(BaseEntry entry){
            if (entry.getStatus().equals("1")) {
                PriceProductSelDateEvent selDateEvent = new PriceProductSelDateEvent();

                PriceProductCategorySelDateEvent categorySelDateEvent = new PriceProductCategorySelDateEvent();
                if (category != null && category.getChildrens() != null && category.getChildrens().size() > 0) {
                    categorySelDateEvent.setCategoryName(category.getName() + "/" + category.getChildrens().get(0).getName());
                    categorySelDateEvent.setCategoryGuid(category.getChildrens().get(0).getGuid());
                    selDateEvent.setCategoryName(categorySelDateEvent.getCategoryName());
                    selDateEvent.setCategoryGuid(category.getChildrens().get(0).getGuid());
                }else {
                    if (category == null) {
                        category = new CategoryInfo();
                        category.setName("未分类");
                        category.setGuid("-1");
                    }
                    categorySelDateEvent.setCategoryName(((TextUtils.isEmpty(category.getParentName())) ? "" : (category.getParentName() + "/")) + category.getName());
                    categorySelDateEvent.setCategoryGuid(category.getGuid());
                    selDateEvent.setCategoryName(category.getName());
                    selDateEvent.setCategoryGuid(category.getGuid());
                }
                if (null != defaultPriceType) {
                    selDateEvent.setPriceType(defaultPriceType.getGuid());
                    selDateEvent.setPriceTypeName(defaultPriceType.getName());
                }

                Intent intent = new Intent(context, ProductListV2Activity.class);
                // CLEAR_TOP removes any activities stacked above an existing instance of this
                // screen in the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_category_data", categorySelDateEvent);
                intent.putExtra("tag_default_sel_data", selDateEvent);
                context.startActivity(intent);
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }
    }

    /**
     * An inner class because onSuccess starts a RefreshLatestVersionTask bound to this activity.
     */
    private class PublishSnapshotTask extends LoadingTask<Void, BaseEntry<String>> {
        public PublishSnapshotTask(Context context, int loadingMsg, int loadingFailedMsg) {
            super(context, loadingMsg, loadingFailedMsg,false);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... voids) {
            PriceSnapshotApi api = new com.evrinor.web.api.impl.PriceSnapshotApi();
            try {
                return api.fetchAppVersion();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onSuccess(BaseEntry<String> entry) {
            // After a successful publish request, status polling starts so that the "publishing"
            // state and later the "published" state are shown.
            if(entry.getStatus().equals("1")){
                RefreshLatestVersionTask loadAccountTask = new RefreshLatestVersionTask(ProductListV2Activity.this,
                        R.string.load_default_msg, R.string.load_default_failed_msg);
                loadAccountTask.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }
    }

    /**
     * Queries the shop's latest snapshot status and drives the lastTimeLayout and refreshLayout
     * rows, which are never both shown after a response.
     */
    private class RefreshLatestVersionTask extends LoadingTask<Void, BaseEntry<LatestVersion>> {
        public RefreshLatestVersionTask(Context context, int loadingMsg, int loadingFailedMsg) {
            super(context, loadingMsg, loadingFailedMsg,false);
        }

        @Override
        public BaseEntry<LatestVersion> doInBackground(Void... voids) {
            PriceSnapshotApi api = new com.evrinor.web.api.impl.PriceSnapshotApi();
            try {
                // The shop id comes from the logged-in user stored on the application and is sent
                // as a string.
                return api.fetchLatestVersion(WebApplication.getInstance().getUserInfo().getShopId() + "");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onSuccess(BaseEntry<LatestVersion> entry) {
            if(entry.getStatus().equals("1")){
                // While a publish task runs, each response immediately starts another query with
                // no delay in between, so polling continues until the server reports no running
                // task.
                if(entry.getData().getSnapshotTask()) {//发布中
                    refreshLayout.setVisibility(View.GONE);
                    lastTimeLayout.setVisibility(View.VISIBLE);
                    timeText.setText("发布中");
                    latestVersion = entry.getData();
                    RefreshLatestVersionTask loadAccountTask = new RefreshLatestVersionTask(ProductListV2Activity.this,
                            R.string.load_default_msg, R.string.load_default_failed_msg);
                    loadAccountTask.executeOnExecutor(Executors.newCachedThreadPool());
                }else{
                    // A running task in the previous response and none in this one means the
                    // publish has just finished: "发布成功" is shown and then hidden after 2.5
                    // seconds.
                    if(latestVersion != null && latestVersion.getSnapshotTask() && !entry.getData().getSnapshotTask()){
                        timeText.setText("发布成功");
                        hideLastTimeLater();
                        latestVersion = null;
                    }else if(entry.getData().getNewChange()){//更新的
                        // An empty snapshot time falls back to the literal "00-00 00:00";
                        // otherwise the time is formatted with the "MM-dd HH:mm" pattern.
                        refreshTimeText.setText(String.format("(最后发布:%s)", !TextUtils.isEmpty(entry.getData().getSnapshotTime()) ? DateUtil.formatRelativeTime(entry.getData().getSnapshotTime(), "MM-dd HH:mm"):"00-00 00:00"));
                        refreshLayout.setVisibility(View.VISIBLE);
                        lastTimeLayout.setVisibility(View.GONE);
                    }else{
                        // With no running task and no new changes, the last editor and edit time
                        // are shown and hidden again after 2.5 seconds.
                        timeText.setText(String.format("最后更新:%s %s", entry.getData().getLastUpdateUser(), DateUtil.formatRelativeTime(entry.getData().getLastUpdateTime(), "MM-dd HH:mm")));//显示上次更新的
                        hideLastTimeLater();
                        refreshLayout.setVisibility(View.GONE);
                        lastTimeLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}

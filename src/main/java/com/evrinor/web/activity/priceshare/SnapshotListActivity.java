/*
 * Lists a shop's snapshot products filtered by category, price type, state, tags and price range.
 * `start` turns a root CategoryInfo into two selections: a PriceProductCategorySelDateEvent for
 * the category header and a PriceProductSelDateEvent used as the product filter. `start` passes
 * both through the intent with the shop. `onCreate` restores them, fills the header, wires the
 * slide-up detail panel, the filter drawer and the category drop-down, then loads the list once.
 * After that, main-thread EventBus events drive the screen, and every reload goes through
 * `loadProducts` with `defaultSelData`, the filter state they share.
 */
package com.evrinor.web.activity.priceshare;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.web.R;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.model.event.PriceProductCategorySelDateEvent;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.model.event.ShowSelPriceProductEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.popwindow.DropDownPopupWindow;
import com.evrinor.web.widget.priceproduct.SelectCategoryView;
import com.evrinor.web.widget.priceshare.NoticeTimeView;
import com.evrinor.web.widget.priceshare.SelSnapshotProductWidget;
import com.evrinor.web.widget.priceshare.SelectPriceShareCategoryMenuView;
import com.evrinor.web.widget.ptrlistview.priceshare.SnapshotProductMergePtrListView;
import com.evrinor.web.widget.slidepanel.SnapshotProductSlidePanelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnapshotListActivity extends BaseActivity {

	private SnapshotProductMergePtrListView productListView;
	private CustomButtonTop actionBar;

	private SelSnapshotProductWidget selProductWidget;
	private DrawerLayout drawerLayout;

	private DropDownPopupWindow categoryPopup;
	private SelectCategoryView categoryView;
	private SelectPriceShareCategoryMenuView categoryMenuView;
	private SlidingUpPanelLayout slidingLayout;
	private SnapshotProductSlidePanelView slidePanelView;
	private NoticeTimeView noticeTimeView;

	private SubscribeShopInfo shopInfo;

	/**
	 * Current product filter handed to the list. It starts as the intent extra, is mutated by a
	 * category event and replaced by a filter event, and `reloadList` reuses it.
	 */
	PriceProductSelDateEvent defaultSelData = null;
	/**
	 * Selection shown in the category header and given to the drop-down menu as its preselected
	 * entry each time the menu opens.
	 */
	PriceProductCategorySelDateEvent categorySelData;

	/**
	 * Example: root "Fruit" whose first child is "Apple" with guid a1. The header name becomes
	 * "Fruit / Apple" and both selections carry guid a1. Children after the first are ignored.
	 */
	public static void start(Context context, SubscribeShopInfo data, CategoryInfo root) {
		PriceProductSelDateEvent selDate = new PriceProductSelDateEvent();

		PriceProductCategorySelDateEvent categorySelData = new PriceProductCategorySelDateEvent();
		if (root != null
				&& root.getChildrens() != null && root.getChildrens().size() > 0){
			categorySelData.setCategoryName(root.getName() + " / " + root.getChildrens().get(0).getName());
			categorySelData.setCategoryGuid(root.getChildrens().get(0).getGuid());

			selDate.setCategoryName(categorySelData.getCategoryName());
			selDate.setCategoryGuid(root.getChildrens().get(0).getGuid());
		}else {
			// A null root is replaced by a fixed placeholder category with guid "-1", so the lines
			// below can read a name and a guid.
			if (root == null){
				root = new CategoryInfo();
				root.setName("未分类");
				root.setGuid("-1");
			}
			// Only the header name gets the parent prefix. Example: parent "Food", name "Fruit"
			// gives the header "Food / Fruit", while the filter's name is just "Fruit".
			categorySelData.setCategoryName((!TextUtils.isEmpty(root.getParentName()) ? root.getParentName() + " / " : "") + root.getName());
			categorySelData.setCategoryGuid(root.getGuid());

			selDate.setCategoryName(root.getName());
			selDate.setCategoryGuid(root.getGuid());
		}
		Intent intent = new Intent(context, SnapshotListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_category_data",categorySelData);
		intent.putExtra("tag_default_sel_data", selDate);
		intent.putExtra("tag_shopinfo", data);
		context.startActivity(intent);
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	public void finish(){
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_priceshare_product_list);
		this.actionBar = (CustomButtonTop)this.findViewById(R.id.actionbar);
		this.productListView = (SnapshotProductMergePtrListView) this.findViewById(R.id.ptrlistview);
		this.categoryView = (SelectCategoryView)this.findViewById(R.id.floatView);
		this.noticeTimeView = (NoticeTimeView) this.findViewById(R.id.noticeWithTimeView);

		this.selProductWidget = (SelSnapshotProductWidget) this.findViewById(R.id.selPriceProductWidget);
		this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		this.slidePanelView = (SnapshotProductSlidePanelView)this.findViewById(R.id.priceProductSlidePanelView);

		// Locking the drawer closed stops the user from swiping it open. It is opened from code in
		// `onShowSelEvent` and closed by back or by `closeDrawer`.
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// These keys must match those written in `start`. The three update calls below read the
		// restored objects before any event can replace them.
		defaultSelData = (PriceProductSelDateEvent)getIntent().getSerializableExtra("tag_default_sel_data");

		categorySelData = (PriceProductCategorySelDateEvent) getIntent().getSerializableExtra("tag_category_data");

		this.shopInfo = (SubscribeShopInfo) getIntent().getSerializableExtra("tag_shopinfo");

		updateCategoryView(categorySelData);
		updateTypeView(defaultSelData);
		updateFilterIcon(defaultSelData);

		slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				System.out.println("onPanelSlide:" + slideOffset);
			}

			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				System.out.println("onPanelStateChanged:" + newState);
			}
		});
		slidingLayout.setAnchorPoint(0.0f);
		// A tap on the faded area behind the expanded detail panel collapses it.
		slidingLayout.setFadeOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});
		// The panel view is given the layout so it can change the panel's state itself.
		slidePanelView.setSlidingUpPanelLayout(slidingLayout);

		this.selProductWidget.setDefaultData(defaultSelData);

		// This also registers for EventBus, so events are delivered only from here on. `onDestroy`
		// undoes it.
		this.setupListeners();

		// The category menu is built in code, loads the shop's categories once, and is wrapped in
		// a drop-down popup. Making the popup focusable and giving it a background drawable lets a
		// tap outside it or the back key dismiss it.
		this.categoryMenuView = new SelectPriceShareCategoryMenuView(this);
		this.categoryMenuView.setSubscribeShopInfo(this.shopInfo);
		this.categoryMenuView.loadCategories();
		this.categoryPopup = new DropDownPopupWindow(this.categoryMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.categoryPopup.setFocusable(true);
		this.categoryPopup.setBackgroundDrawable(new BitmapDrawable());

		this.noticeTimeView.loadShopInfo(this.shopInfo);

		this.productListView.setAutoLoad(false);

		// First load uses the filter from the intent. Later loads come from events or from the
		// missing-product dialog.
		this.reloadList();
	}

	/**
	 * The header's type text is the price type name of the given filter.
	 */
	private void updateTypeView(PriceProductSelDateEvent data){
		this.categoryView.setTypeContent(data.getPriceTypeName());
	}

	/**
	 * A null selection or a null name clears the header text instead of passing null to the view.
	 */
	private void updateCategoryView(PriceProductCategorySelDateEvent data){
		if (data == null || data.getCategoryName() == null){
			this.categoryView.setCategoryContent("");
		}else {
			this.categoryView.setCategoryContent(data.getCategoryName());
		}
	}

	/**
	 * The red dot shows when any filter beyond category is set. Example: state 0, tags "", min
	 * "10", max "" keeps it visible because of the minimum price. A null object counts as no
	 * filter and hides it.
	 */
	private void updateFilterIcon(PriceProductSelDateEvent data){
		if ((data == null ||  data.getState() == 0)
				&& (data == null || TextUtils.isEmpty(data.getTags()))
				&& (data == null || TextUtils.isEmpty(data.getMinPrice()))
				&& (data == null || TextUtils.isEmpty(data.getMaxPrice()))){
			this.categoryView.setRedDotVisibility(View.GONE);
		}else {
			this.categoryView.setRedDotVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back first collapses an expanded detail panel, then closes an open filter drawer, and only
	 * then leaves the screen.
	 */
	@Override
	public void onBackPressed(){
		if (this.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
			this.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}else if (this.drawerLayout.isDrawerOpen(Gravity.END)){
			this.drawerLayout.closeDrawer(Gravity.END);
		}else {
			super.onBackPressed();
		}
	}

	protected void setupListeners(){
		// The title comes from the shop restored in `onCreate`, so this must run after that read.
		this.actionBar.setTitle(this.shopInfo.getShopName());

		categoryView.setCategoryClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current selection is pushed into the menu before each showing so it marks
				// the chosen category. The mask is applied and the popup placed below the header
				// before it is shown.
				categoryMenuView.setDefaultData(categorySelData);
				categoryPopup.setPopupWidth(-1);
				categoryPopup.setMaskColor(Color.parseColor("#a0000000"));
				categoryPopup.applyMask();
				categoryPopup.fitBelow(categoryView);
				categoryPopup.showAsDropDown(categoryView);
			}
		});

		categoryView.setSearchClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SnapshotSearchActivity.start(SnapshotListActivity.this, shopInfo);
			}
		});
		// Taps on the type area are consumed without any action.
		categoryView.setTypeClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		EventBus.getDefault().register(this);
	}
	/**
	 * Non-null while the missing-product dialog is up, so repeated NoExistEvents show one dialog.
	 * It is cleared again in the dialog's click handler.
	 */
	MessageDialog dialog;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoExistEvent(NoExistEvent event){
		ActivityManager am =(ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			ComponentName cn=am.getRunningTasks(1).get(0).topActivity;
			System.out.println("cn.getClassName():" + cn.getClassName() + "|"+ this.getLocalClassName());
			if (!cn.getClassName().equals(this.getClass().getName())){
				return;
			}
		}
		if (dialog == null) {
			dialog = MessageUtil.showMessageDialog(this, "商品不存在", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reloadList();
					dialog = null;
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowDetailEvent(SnapshotProductDetailInfo info){
		System.out.println("onShowDetailEvent!!");
		this.slidePanelView.setInfo(info);
		slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDateSelEvent(CategoryInfo categoryInfo){
		if (defaultSelData == null){
			defaultSelData = new PriceProductSelDateEvent();
		}
		defaultSelData.setCategoryGuid(categoryInfo.getGuid());
		defaultSelData.setCategoryName(!TextUtils.isEmpty(categoryInfo.getParentName()) ? categoryInfo.getParentName() + " / " + categoryInfo.getName() : categoryInfo.getName());

		categorySelData = new PriceProductCategorySelDateEvent();
		categorySelData.setCategoryName(defaultSelData.getCategoryName());
		categorySelData.setCategoryGuid(defaultSelData.getCategoryGuid());
		categorySelData.setDescribe(categoryInfo.getDescribe());
		updateCategoryView(categorySelData);

		defaultSelData.setMaxPrice("");
		defaultSelData.setMinPrice("");
		defaultSelData.setTags("");
		defaultSelData.setState(0);

		updateFilterIcon(defaultSelData);
		this.loadProducts(defaultSelData);
		if (categoryPopup.isShowing()){
			categoryPopup.dismiss();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDateSelEvent(PriceProductSelDateEvent data){
		updateFilterIcon(data);
		if (this.defaultSelData != null){
			data.setPriceType(this.defaultSelData.getPriceType());
			data.setPriceTypeName(this.defaultSelData.getPriceTypeName());

			data.setCategoryGuid(this.defaultSelData.getCategoryGuid());
			data.setCategoryName(this.defaultSelData.getCategoryName());
		}
		this.defaultSelData = data;
		loadProducts(data);

		closeDrawer();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowSelEvent(ShowSelPriceProductEvent data){
		System.out.println("onShowSelEvent!!!");
		selProductWidget.setDefaultData(defaultSelData);
		selProductWidget.loadCategoryTags(this.shopInfo.getShopId(), this.defaultSelData.getCategoryGuid(), this.defaultSelData.getCategoryName());
		this.drawerLayout.openDrawer(Gravity.END);
	}

	public void closeDrawer(){
		this.drawerLayout.closeDrawer(Gravity.END);
	}

	public void reloadList() {
		this.loadProducts(defaultSelData);
	}

	/**
	 * Every load hands the list the shop from the intent together with the given filter.
	 */
	public void loadProducts(PriceProductSelDateEvent filter){
		this.productListView.setShopAndFilter(this.shopInfo, filter);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
	}

}

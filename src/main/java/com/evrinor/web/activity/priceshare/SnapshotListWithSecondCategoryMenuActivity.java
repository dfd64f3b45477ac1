/*
 * Shows all of a shop's snapshot products in one list grouped by category, with a category menu
 * kept in step with it. Only the shop comes through the intent. `onCreate` wires the slide-up
 * detail panel, registers for EventBus in `init`, gives the shop to the menu and notice view, and
 * lets the list load itself with category display on. Sync runs both ways: a category change
 * reported by the list selects that category in the menu, and an AnchorCategorySnapshotEvent
 * scrolls the list to a category. A SearchRootCategoryEvent resets the filter in `defaultSelData`
 * to a new root category and reloads. Horizontal flings anywhere on screen step the menu through
 * categories.
 */
package com.evrinor.web.activity.priceshare;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.web.R;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotWithSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.model.event.priceshare.AnchorCategorySnapshotEvent;
import com.evrinor.web.model.event.priceshare.SearchRootCategoryEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.priceshare.NoticeTimeView;
import com.evrinor.web.widget.priceshare.SnapshotSelectCategoryMenuView;
import com.evrinor.web.widget.ptrlistview.priceshare.SnapshotProductMergePtrListView;
import com.evrinor.web.widget.slidepanel.SnapshotProductSlidePanelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnapshotListWithSecondCategoryMenuActivity extends BaseActivity {

	private SnapshotProductMergePtrListView productListView;
	private CustomButtonTop actionBar;

	private SlidingUpPanelLayout slidingLayout;
	private SnapshotProductSlidePanelView slidePanelView;
	private NoticeTimeView noticeTimeView;


	private SubscribeShopInfo shopInfo;
	private SnapshotSelectCategoryMenuView categoryMenuView;

	private GestureDetector gestureDetector;


	private RelativeLayout rootLayout;

	/**
	 * Null until the first SearchRootCategoryEvent, so a reload before then passes null as the
	 * filter.
	 */
	PriceProductSelDateEvent defaultSelData = null;

	public static void start(Context context, SubscribeShopInfo data) {
		Intent intent = new Intent(context, SnapshotListWithSecondCategoryMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		setContentView(R.layout.activity_priceshare_product_secondcategorymenu_list);
		this.actionBar = (CustomButtonTop)this.findViewById(R.id.actionbar);
		this.productListView = (SnapshotProductMergePtrListView) this.findViewById(R.id.ptrlistview);
		this.noticeTimeView = (NoticeTimeView) this.findViewById(R.id.noticeWithTimeView);

		this.slidePanelView = (SnapshotProductSlidePanelView)this.findViewById(R.id.priceProductSlidePanelView);
		this.categoryMenuView = (SnapshotSelectCategoryMenuView)this.findViewById(R.id.selCategoryMenuView);


		this.rootLayout = (RelativeLayout) this.findViewById(R.id.testLayout);

		this.shopInfo = (SubscribeShopInfo) getIntent().getSerializableExtra("tag_shopinfo");

		this.slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		this.slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				System.out.println("onPanelSlide:" + slideOffset);
			}

			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				System.out.println("onPanelStateChanged:" + newState);
			}
		});
		this.slidingLayout.setAnchorPoint(0.0f);
		this.slidingLayout.setFadeOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});
		this.slidePanelView.setSlidingUpPanelLayout(slidingLayout);

		// Must run after the shop is read, since it reads the shop name. It registers for EventBus
		// before the menu receives the shop, so events posted from then on reach this activity.
		this.init();

		this.noticeTimeView.loadShopInfo(this.shopInfo);
		this.categoryMenuView.setShopInfo(this.shopInfo, false);


		// Here the list is set to load itself and show category headings rather than being given a
		// first filter by this activity.
		this.productListView.setAutoLoad(true);
		this.productListView.setShowCategory(true);
		// The category of the item the list reports is matched to the menu by its CGuid.
		this.productListView.setOnCategoryChangeListener(new SnapshotProductMergePtrListView.CategoryChangeListener() {
			@Override
			public void onCategoryChanged(SnapshotWithSkuMergeInfo category) {
				categoryMenuView.selectCategoryByGuid(category.getSnapshotInfo().getCGuid());
			}
		});
		// Flings are judged by raw screen distance with a 200 px threshold, and vertical checks
		// come first. Example: a fling moving 250 px up and 300 px left counts as upward and is
		// consumed without moving the menu. A fling ending more than 200 px left of its start
		// calls `onFlingRight`; one ending more than 200 px to the right calls `onFlingLeft`.
		gestureDetector =new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The start event can be null, so such flings fall back to the default handling.
				if(e1 == null || e2 == null) return super.onFling(e1,e2,velocityX,velocityY);
				if(e1.getRawY() - e2.getRawY() > 200){
					System.out.println("onFling 手势向上滑动");
					return true;
				}
				if(e2.getRawY() - e1.getRawY() > 200){
					System.out.println("onFling 手势向下滑动");
					return true;
				}
				if(e1.getRawX() - e2.getRawX() > 200){
					System.out.println("onFling 手势向右滑动");
					onFlingRight();
					return true;
				}
				if(e2.getRawX() - e1.getRawX() > 200){
					System.out.println("onFling 手势向左边滑动");
					onFlingLeft();
					return true;
				}
				return super.onFling(e1,e2,velocityX,velocityY);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Passes false to the menu's `flingCategory`; `onFlingRight` passes true.
	 */
	protected boolean onFlingLeft(){
		this.categoryMenuView.flingCategory(false);
		return true;
	}

	protected boolean onFlingRight(){
		this.categoryMenuView.flingCategory(true);
		return true;
	}

	/**
	 * Back collapses an expanded detail panel first, otherwise it leaves the screen.
	 */
	@Override
	public void onBackPressed(){
		if (this.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
			this.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}else {
			super.onBackPressed();
		}
	}

	protected void init(){
		this.actionBar.setTitle(this.shopInfo.getShopName());
		EventBus.getDefault().register(this);
	}
	MessageDialog dialog;
	/**
	 * On Android Q and later, the event is ignored unless this class is the task's top activity. A
	 * single dialog is kept in `dialog`, and confirming it reloads with the current filter.
	 */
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
	public void onSelRootCategoryEvent(final SearchRootCategoryEvent event){
		if (defaultSelData == null){
			defaultSelData = new PriceProductSelDateEvent();
		}
		defaultSelData.setMaxPrice("");
		defaultSelData.setMinPrice("");
		defaultSelData.setTags("");
		defaultSelData.setState(0);

		defaultSelData.setRootCGuid(event.getRootCategory().getGuid());
		defaultSelData.setRootCName(event.getRootCategory().getName());
		defaultSelData.setCategoryGuid("");
		defaultSelData.setCategoryName("");


		this.loadProducts(defaultSelData);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAnchorCategorySnapshotEvent(AnchorCategorySnapshotEvent event){
		if (event == null || event.getCategoryInfo() == null){
			return;
		}
		System.out.println("event.getCategoryInfo().getGuid():" + event.getCategoryInfo().getGuid());
		this.productListView.scrollToCategory(event.getCategoryInfo().getGuid());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowDetailEvent(SnapshotProductDetailInfo info){
		System.out.println("onShowDetailEvent!!");
		this.slidePanelView.setInfo(info);
		slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
	}

	public void reloadList() {
		this.loadProducts(defaultSelData);
	}


	public void loadProducts(PriceProductSelDateEvent filter){
		this.productListView.setShopAndFilter(this.shopInfo, filter);
	}

	/**
	 * Unregisters the subscription made in `init`.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
	}

}

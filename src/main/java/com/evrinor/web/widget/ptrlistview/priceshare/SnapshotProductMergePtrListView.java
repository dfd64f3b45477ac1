/*
 * Shows a shop's price snapshots in a two-column grid, where each product gets a full-width header
 * followed by SKU cells laid out one or two per row. requestData fetches a page for the shop and
 * optional filter, and buildMergedList flattens it into header and SKU items whose singleRow flag
 * drives the span lookup. onDataLoaded records where each category first appears so
 * scrollToCategory can jump there. The idle-scroll listener reports when the top row moves into a
 * different category. setShopAndFilter resets those positions and starts loading; with autoLoad
 * on, every non-empty page triggers the next.
 */
package com.evrinor.web.widget.ptrlistview.priceshare;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.talrolor.core.adapter.snapshot.SnapshotProductMergeAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshare.SkuInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotWithSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.widget.recyclerview.BasePtrRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class SnapshotProductMergePtrListView extends BasePtrRecyclerView<SnapshotWithSkuMergeInfo> {
	private SubscribeShopInfo shopInfo;
	PriceProductSelDateEvent dateFilter;
	/**
	 * Maps a category guid to the adapter position of its first item. It is filled page by page
	 * and cleared only by setShopAndFilter.
	 */
	private HashMap<String, Integer> categoryPositions;
	
	public SnapshotProductMergePtrListView(Context context) {
		super(context);
	}

	public SnapshotProductMergePtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnapshotProductMergePtrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	@Override
	protected void initView(AttributeSet attrs) {
		super.initView(attrs);		
		categoryPositions = new HashMap<String, Integer>();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState){
				case RecyclerView.SCROLL_STATE_IDLE:
					// The cast depends on createLayoutManager building a GridLayoutManager.
					GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
					int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
					// The first idle scroll only records the top item. Later ones report a change
					// only when the top item's category guid differs from the recorded one.
					if (currentSnapshot == null) {						
						currentSnapshot = adapter.getDatas().get(firstVisibleItemPosition);
					} else {
						System.out.println("firstVisibleItemPosition:" + firstVisibleItemPosition);
						// notify only when the first visible item belongs to another category
						if (!currentSnapshot.getSnapshotInfo().getCGuid().equals(adapter.getDatas().get(firstVisibleItemPosition).getSnapshotInfo().getCGuid())){
							currentSnapshot = adapter.getDatas().get(firstVisibleItemPosition);
							if (listener2 != null) {
								listener2.onCategoryChanged(currentSnapshot);
							}
						}
					}

					break;
				}
			}
		});
	}

	private SnapshotWithSkuMergeInfo currentSnapshot;
	private CategoryChangeListener listener2;
	public CategoryChangeListener getOnCategoryChangeListener() {
		return listener2;
	}
	public void setOnCategoryChangeListener(CategoryChangeListener listener) {
		this.listener2 = listener;
	}
	
	/**
	 * When true, each non-empty page immediately requests the next, so pages load in sequence
	 * until an empty or failed one arrives.
	 */
	private boolean autoLoad = true;
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	@Override
	protected BaseRecyclerAdapter getAdapter() {
		return new SnapshotProductMergeAdapter(getContext(), null);
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		final GridLayoutManager layout = new GridLayoutManager(getContext(), 2);
		layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Header rows and SKUs flagged single-row span both columns; other SKUs take one
				// of the two.
				return adapter.getDatas().get(position).getSingleRow() ? 2 : 1;
			}
		});
		return layout;
	}
	
	public void scrollToCategory(String cguid) {
		if (categoryPositions.containsKey(cguid)) {
			// Unknown guids are ignored. GridLayoutManager extends LinearLayoutManager, so the
			// casts hold. Any ongoing fling is stopped, then the jump puts the category's first
			// item at the top with offset 0.
			recyclerView.stopScroll();
			((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(categoryPositions.get(cguid), 0);

			((LinearLayoutManager)recyclerView.getLayoutManager()).setStackFromEnd(false); 							
		}
	}
	
	public void setShowCategory(Boolean showCategory) {
		((SnapshotProductMergeAdapter)adapter).setShowCategory(showCategory);
	}
	
	public void setShopAndFilter(SubscribeShopInfo shopInfo, PriceProductSelDateEvent dateFilter) {
		this.shopInfo = shopInfo; this.dateFilter = dateFilter;
		// Positions from the previous shop or filter would point at the wrong rows, so they are
		// cleared before the reload.
		categoryPositions.clear();
		// The adapter cast on the next line relies on getAdapter returning a
		// SnapshotProductMergeAdapter. A null shop leaves the adapter's shop id unchanged, but
		// requestData still reads shopInfo.
		if (shopInfo != null) {
			((SnapshotProductMergeAdapter)adapter).setShopId(shopInfo.getShopId());
		}
		loadData(true);
	}	
	
	/**
	 * Estimates display width as the text's GBK byte count, where a Chinese character counts 2 and
	 * an ASCII character 1, plus 4 per tag. Example: two Chinese characters and "XL" give 6, and
	 * two tags raise it to 14, over the 12 limit used in buildMergedList. Null or empty text gives
	 * 0; if GBK is unavailable, the character count is used.
	 */
	private int measureTextWidth(SkuInfo skuInfo) {
		if (skuInfo != null && !TextUtils.isEmpty(skuInfo.getText())) {
			String str = skuInfo.getText();
			try {				
				byte[] gbk = str.getBytes("GBK");
				int result = gbk.length;
				if (skuInfo.getSkuTagsList() != null && skuInfo.getSkuTagsList().size() > 0){
				   result += skuInfo.getSkuTagsList().size() * 2 * 2;
				}
				System.out.println("GBK length " + (result) + "|" + str.length() + "|" + str);
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return skuInfo.getText().length();
			}
		} else {
			return 0;
		}
	}	
	
	/**
	 * Products with an empty name are dropped along with their SKUs. Each kept product adds a
	 * full-width header (show type 0) and, unless merged as below, one show-type-1 item per SKU.
	 */
	private ArrayList<SnapshotWithSkuMergeInfo> buildMergedList(ArrayList<SnapshotInfo> sourceList) {
		ArrayList<SnapshotWithSkuMergeInfo> snapshots = new ArrayList<>();
		SnapshotWithSkuMergeInfo mergeItem, mergeItem2;
		for (int a = 0, size = sourceList.size(); a < size; a++) {
			if (!TextUtils.isEmpty(sourceList.get(a).getProductName())) {
				mergeItem = createMergedItem(sourceList.get(a), null);
				mergeItem.setShowType(0);
				mergeItem.setSingleRow(true);
				snapshots.add(mergeItem);
				if (sourceList.get(a).getSkus() != null) {
					// A single SKU with empty or no text is merged into the header and adds no SKU row.
					if (sourceList.get(a).getSkus().size() == 1
							&& TextUtils.isEmpty(sourceList.get(a).getSkus().get(0).getText())) {
						mergeItem.setSkuInfo(sourceList.get(a).getSkus().get(0));
					} else {
						// mergeSingleRow is true when the next SKU cell would start a row. At a
						// row start, a SKU goes full width if it or the following SKU measures
						// over 12, so a wide SKU never shares a row. Otherwise it takes one half,
						// the flag flips, and the next SKU fills the other half. Example: widths
						// 4, 20, 6 and 6 give full, full, half, half.
						boolean mergeSingleRow = true;
						for (int b = 0; b < sourceList.get(a).getSkus().size(); b++) {
							mergeItem2 = createMergedItem(sourceList.get(a), sourceList.get(a).getSkus().get(b));
							mergeItem2.setShowType(1);
							snapshots.add(mergeItem2);
							// A product's only SKU always spans the whole row.
							if (sourceList.get(a).getSkus().size() == 1) {
								mergeItem2.setSingleRow(true);								
							} else {
								int textLength1 = measureTextWidth(mergeItem2.getSkuInfo());
								int textLength2 = 0;
								if ((b + 1) < sourceList.get(a).getSkus().size() ) {
									textLength2 = measureTextWidth(sourceList.get(a).getSkus().get(b + 1));
								}

								if ((mergeSingleRow && textLength1 > 12) || (mergeSingleRow && textLength2 > 12)) {
									mergeItem2.setSingleRow(true);					
									mergeSingleRow = true;
								} else {
									mergeItem2.setSingleRow(false);
									mergeSingleRow = mergeSingleRow == true ? false : true;
								}
								
							}
						}
					}
				}
			}
		}
		
		return snapshots;
	}
	
	private SnapshotWithSkuMergeInfo createMergedItem(SnapshotInfo info, SkuInfo sku) {
		SnapshotWithSkuMergeInfo item = new SnapshotWithSkuMergeInfo();
		item.setSnapshotInfo(info);
		item.setSkuInfo(sku);
		return item;
	}
	
	@Override
	protected BaseEntry<ArrayList<SnapshotWithSkuMergeInfo>> requestData() {
		PriceShareApi csa = new CategoryApiImpl();
		try {
			// Page index and size are sent as strings. Without a date filter every filter argument
			// is an empty string, and the fifth argument is always empty.
			BaseEntry<ArrayList<SnapshotInfo>> list = csa.getSnapshots(shopInfo.getShopId(),
					pageParams.getPageIndex() + "",
					pageParams.getPageSize() + "",
					dateFilter != null ? dateFilter.getCategoryGuid() : "",
					"",
					dateFilter != null ? dateFilter.getTags() : "",
					dateFilter != null ? dateFilter.getMinPrice() : "",
					dateFilter != null ? dateFilter.getMaxPrice() : "",
					dateFilter != null ? dateFilter.getRootCGuid() : "");
			BaseEntry<ArrayList<SnapshotWithSkuMergeInfo>> entry = new BaseEntry<ArrayList<SnapshotWithSkuMergeInfo>>();
			entry.setMsg(list.getMsg());
			entry.setStatus(list.getStatus());
			// Merged data is built only on status "1"; exceptions are printed and give null.
			if (list.getStatus().equals("1")) {
				entry.setData(buildMergedList(list.getData()));
			}
			return entry;
		} catch (ExError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDataLoaded(BaseEntry<ArrayList<SnapshotWithSkuMergeInfo>> entry) {
		super.onDataLoaded(entry);
		// Treats this page's items as the last ones in the adapter, so item a sits at
		// getItemCount() - size + a; e.g. 30 items after a 10-item page put item 0 at 20. Only a
		// guid's first sighting is stored, so earlier pages win.
		if (entry.getData() != null && entry.getData().size() > 0) {
			System.out.println("map:" + adapter.getItemCount() + "|" + entry.getData().size());			
			for (int a = 0, size = entry.getData().size(); a < size; a++) {
				if (!categoryPositions.containsKey(entry.getData().get(a).getSnapshotInfo().getCGuid())) {
					System.out.println("map:" + entry.getData().get(a).getSnapshotInfo().getCGuid() + "|" + a);
					categoryPositions.put(entry.getData().get(a).getSnapshotInfo().getCGuid(), ((adapter.getItemCount()) - entry.getData().size()) + a);
				}
			}
		}

		// An empty or failed page ends the automatic chain of loads.
		if (entry != null && entry.getData() != null && entry.getData().size() > 0 && autoLoad) {
			loadNextPage();
		}
    }
	
	public interface CategoryChangeListener {
		public void onCategoryChanged(SnapshotWithSkuMergeInfo item);
	}
	
	
}

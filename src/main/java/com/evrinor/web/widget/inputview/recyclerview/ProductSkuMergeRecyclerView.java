/*
 * Displays products and their SKUs as one flat list, in a two-column grid or a single vertical
 * column. Filter values are kept in fields set by applyFilter or applyPriceEvent, which then
 * reload. fetchData reads those fields on the worker thread, fetches price types and products,
 * decides singlePriceMode and configures the adapter. buildMergeList then flattens the products
 * into full-width product header rows (showType 0) and SKU rows (showType 1), and each row's
 * singleRow flag sets its span in the grid. When the list comes to rest, the scroll position is
 * saved through ActivityUtils; onLoadResult restores it after a successful load when
 * loadingShowLogo is set.
 */
package com.evrinor.web.widget.inputview.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.talrolor.lib.adapter.inputview.product.ProductSkuMergeAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.inputview.ProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.event.PriceProductSelDateEvent;

import java.util.ArrayList;

public class ProductSkuMergeRecyclerView extends InputViewBaseRecyclerView<ProductSkuMergeInfo, RecyclerView.ViewHolder> {
    private boolean autoLoad = true;

    OnListLoadListener listener;

    public OnListLoadListener getListener() {
        return this.listener;
    }

    public void setListener(OnListLoadListener listener) {
        this.listener = listener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * onLoaded fires after a status "1" load; onFailed fires whenever showLoadError runs.
     */
    public interface OnListLoadListener {
        void onLoaded();

        void onFailed();
    }

    /**
     * Filter fields are passed unchanged to fetchProducts; pageIndex is stored as a string.
     */
    String                    pageIndex;
    String                    categoryGuid;
    String                    tags;
    String                    priceType;
    String                    maxPrice;
    String                    minPrice;
    ArrayList<PriceTypeInfo>  priceTypes;
    /**
     * false gives the two-column grid and true the vertical linear list. Both applyFilter and
     * fetchData write it, and buildLayoutManager reads it.
     */
    boolean                   singlePriceMode = false;

    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saves the first fully visible position and its offset on idle, so a later load
                // can return there; the cast works for both managers because GridLayoutManager
                // extends LinearLayoutManager.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] listViewPos = getVisibleItemRange((LinearLayoutManager) recyclerView.getLayoutManager());
                    ActivityUtils.saveListPosition(ProductSkuMergeRecyclerView.this.getContext(), listViewPos[0], listViewPos[1]);
                    System.out.println("recyclerView pos:" + listViewPos[0] + "|" + listViewPos[1]);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The cast requires getAdapter to return a ProductSkuMergeAdapter.
        ProductSkuMergeAdapter adapter = (ProductSkuMergeAdapter) this.adapter;
        adapter.setItemCallback(new ProductSkuMergeAdapter.ItemCallback() {
        });
    }

    // first completely visible position and the start offset of the first fully visible child
    private int[] getVisibleItemRange(LinearLayoutManager llm) {
        int[] range = new int[2];
        range[0] = llm.findFirstCompletelyVisibleItemPosition();
        // The helper measures along the horizontal axis, so start and end are the children's and
        // the list's left and right edges.
        OrientationHelper helper = OrientationHelper.createOrientationHelper(llm, RecyclerView.HORIZONTAL);
        // With reverseLayout false and start 0, the loop walks child indexes from 0 up to the
        // adapter's data size one at a time.
        boolean reverseLayout = false;
        int start = 0;
        int size = adapter.getDatas().size();
        int boundsStart = helper.getStartAfterPadding();
        int boundsEnd = helper.getEndAfterPadding();

        int increment = reverseLayout ? -1 : 1;

        for (int i = start; i != size; i += increment) {
            // An index with no attached child makes the helper throw; the catch sets both values
            // to 0 and the loop goes on with the next index.
            View child = recyclerView.getChildAt(i);
            try {
                int childStart = helper.getDecoratedStart(child);
                int childEnd = helper.getDecoratedEnd(child);
                // The first test checks that the child overlaps the bounds, the second that it
                // lies fully inside them; for example, bounds 0..1080 and a child at 0..540 give
                // range[1] = 0.
                if (childStart < boundsEnd && childEnd > boundsStart) {
                    if (childStart >= boundsStart && childEnd <= boundsEnd) {
                        range[1] = childStart;
                        break;
                    }
                }
            } catch (Exception e) {
                range[0] = 0;
                range[1] = 0;
            }

        }
        return range;
    }

    public ProductSkuMergeRecyclerView(Context context) {
        super(context);
    }

    public ProductSkuMergeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductSkuMergeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;

    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Built with no data; rows arrive later through setDefaultDatas.
        return new ProductSkuMergeAdapter(getContext(), null);
    }

    public void setInputViewComeIn(Boolean isInputViewComeIn) {
        ((ProductSkuMergeAdapter) adapter).setInputViewComeIn(isInputViewComeIn);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return buildLayoutManager(true);
    }

    /**
     * isCanScrollVertical is captured by the anonymous managers, and false turns vertical
     * scrolling off.
     */
    protected RecyclerView.LayoutManager buildLayoutManager(final Boolean isCanScrollVertical) {
        RecyclerView.LayoutManager layoutManager;
        if (!singlePriceMode) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return isCanScrollVertical;
                }
            };
            layoutManager = gridLayoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rows flagged singleRow take both grid spans, so each product header fills a
                    // line while two short SKU rows share one.
                    return adapter.getDatas().get(position).getSingleRow() ? 2 : 1;
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return isCanScrollVertical;
                }
            };
        }
        return layoutManager;
    }

    public void applyPriceEvent(int pageIndex, PriceProductSelDateEvent event) {
        // A null event keeps the previous filter fields and changes only the page; all values then
        // go through applyFilter, which triggers a reload.
        this.pageIndex = (pageIndex + "");
        if (event != null) {
            this.categoryGuid = event.getCategoryGuid();
            this.tags = event.getTags();
            this.priceType = event.getPriceType();
            this.maxPrice = event.getMaxPrice();
            this.minPrice = event.getMinPrice();
        }
        this.applyFilter(this.categoryGuid, this.priceType, this.pageIndex, this.tags, this.maxPrice, this.minPrice);
    }

    public void filterByCategory(String categoryGuid, String priceType) {
        // Clears the page, tags and price bounds to null while setting the category and price
        // type.
        applyFilter(categoryGuid, priceType, null, null, null, null);
    }

    public void applyFilter(String categoryGuid, String priceType, String pageIndex, String tags, String maxPrice, String minPrice) {
        this.categoryGuid = categoryGuid;
        this.priceType = priceType;
        this.pageIndex = pageIndex;
        this.tags = tags;
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        // An empty price type switches to single price mode; a non-empty one leaves the flag as it
        // is, and fetchData recomputes it once products arrive.
        if (TextUtils.isEmpty(priceType)) {
            singlePriceMode = true;
        }
        super.reload();
    }

    @Override
    protected String getEmptyStr() {
        return "暂无商品";
    }

    @Override
    protected BaseEntry<ArrayList<ProductSkuMergeInfo>> fetchData() {
        PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
        BaseEntry<ArrayList<ProductSkuMergeInfo>> mergeResult = null;
        boolean isSingePriceItem = false;
        try {
            // Pauses the worker thread for 500 ms before making the requests.
            Thread.sleep(500);
            // Price types are fetched on every load but only applied when the products come back
            // with status "1" and at least one item.
            BaseEntry<ArrayList<PriceTypeInfo>> priceTypeResult = new PriceTypeApi().fetchPriceTypeList();
            BaseEntry<ArrayList<ProductInfo>> result = api.fetchProducts(this.pageIndex, this.categoryGuid, "", this.tags, this.priceType, this.maxPrice, this.minPrice);
            mergeResult = new BaseEntry<>();
            // The merged entry copies the product response's status and message, so a failed
            // product call shows the empty state and a toast through the base task.
            mergeResult.setMsg(result.getMsg());
            mergeResult.setStatus(result.getStatus());
            if (result.getStatus().equals("1")) {
                if (result.getData() != null && result.getData().size() > 0) {
                    // With no price type, every product must have SKUs and each SKU exactly one
                    // price for isSingePriceItem to be true. For example, products with SKUs
                    // holding [1 price] and [1 price] give true, and the grid is then used.
                    singlePriceMode = TextUtils.isEmpty(this.priceType);
                    if (singlePriceMode) {
                        boolean itemContainsPrices = false;
                        int state = 0;

                        //是否包含单价品，特殊情况==
                        for (ProductInfo productInfo : result.getData()) {
                            // state becomes 1 at the first SKU without exactly one price, which
                            // also ends the outer loop.
                            if (state != 0) {
                                break;
                            }
                            if (productInfo.getSkus() != null && productInfo.getSkus().size() > 0) {
                                for (SkuInfo skuInfo : productInfo.getSkus()) {
                                    if (skuInfo.getPrices() == null || skuInfo.getPrices().size() != 1) {
                                        state = 1;
                                        itemContainsPrices = false;
                                        break;
                                    }
                                    itemContainsPrices = true;
                                }
                            } else {
                                itemContainsPrices = false;
                                break;
                            }
                        }
                        isSingePriceItem = itemContainsPrices;
                        System.out.println("singlePriceItem:" + isSingePriceItem);
                        if (isSingePriceItem) {
                            singlePriceMode = false;
                        }
                    }
                    // The adapter's mode flags and price types are updated only when the
                    // price-type call returned status "1"; otherwise the previous settings stay in
                    // place.
                    if (priceTypeResult.getStatus().equals("1")) {
                        priceTypes = priceTypeResult.getData();
                        ((ProductSkuMergeAdapter) adapter).setSinglePriceMode(singlePriceMode);
                        ((ProductSkuMergeAdapter) adapter).setSinglePriceItem(isSingePriceItem);
                        ((ProductSkuMergeAdapter) adapter).setPriceTypes(priceTypes);
                    }
                }
                // buildMergeList reads the singlePriceMode just decided, so the header and SKU
                // rows match the layout chosen for this load.
                mergeResult.setData(this.buildMergeList(result.getData()));
            }
            return mergeResult;
        } catch (ExError exError) {
            // Any failure prints the stack trace and makes the method return null instead of an
            // entry.
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onLoadResult(BaseEntry<ArrayList<ProductSkuMergeInfo>> result) {
        super.onLoadResult(result);
        // After a status "1" load, the listener is told first, and then the position saved on the
        // last idle scroll is restored when loadingShowLogo is set.
        if (result.getStatus().equals("1")) {
            if (listener != null) {
                listener.onLoaded();
            }
            if (loadingShowLogo)
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(ActivityUtils.getListPosition(getContext()), ActivityUtils.getListOffset(getContext()));
        }
    }

    @Override
    protected void showLoadError() {
        super.showLoadError();
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void setDefaultDatas(ArrayList<ProductSkuMergeInfo> datas) {
        // Rebuilds the layout manager before binding rows, so the grid or linear choice follows
        // the singlePriceMode set by the latest fetch.
        recyclerView.setLayoutManager(buildLayoutManager(true));
        super.setDefaultDatas(datas);
    }

    private ArrayList<ProductSkuMergeInfo> buildMergeList(ArrayList<ProductInfo> datas) {
        ArrayList<ProductSkuMergeInfo> mergeDatas = new ArrayList<>();
        for (ProductInfo productInfo : datas) {
            // A product with an empty name is skipped along with all its SKUs.
            if (TextUtils.isEmpty(productInfo.getName())) continue;
            ProductSkuMergeInfo mergeInfo = this.createMergeInfo(productInfo.getGuid(), productInfo.getId() + "", productInfo.getName(), null, productInfo.getDescribe());
            mergeInfo.setShowType(0);
            // Header rows are always full width and start with no SKU.
            mergeInfo.setSingleRow(true);
            mergeDatas.add(mergeInfo);
            if (productInfo.getSkus() == null) continue;
            // In grid mode, a lone SKU with empty text is attached to the header; when it also has
            // exactly one price, no separate SKU row is added.
            if (productInfo.getSkus().size() == 1 && TextUtils.isEmpty(productInfo.getSkus().get(0).getText())) {
                if (!singlePriceMode) {
                    mergeInfo.setSkuInfo(productInfo.getSkus().get(0));
                    if (productInfo.getSkus().get(0).getPrices() != null && productInfo.getSkus().get(0).getPrices().size() == 1) {
                        continue;
                    }
                }
            }
            if (productInfo.getSkus().size() > 0) {
                for (int j = 0; j < productInfo.getSkus().size(); j++) {
                    ProductSkuMergeInfo mergeInfo2 = this.createMergeInfo(productInfo.getGuid(), productInfo.getId() + "", productInfo.getName(), productInfo.getSkus().get(j), productInfo.getDescribe());
                    mergeInfo2.setShowType(1);
                    System.out.println("item txt:" + productInfo.getSkus().get(j).getText() + "|" + (productInfo.getSkus().get(j).getText() == null ? 0 : productInfo.getSkus().get(j).getText().length()));
                    // A SKU row is half-width only when the product has several SKUs and the SKU
                    // text is at most 8 characters. Each tag counts as 2 characters: text "abcd"
                    // with 3 tags gives 4 + 6 = 10, which is over 8, so that row is full-width. A
                    // null text counts as 0 characters.
                    if (productInfo.getSkus().size() != 1 && (TextUtils.isEmpty(productInfo.getSkus().get(j).getText()) || productInfo.getSkus().get(j).getText().length() <= 8)) {
                        if (productInfo.getSkus().get(j).getTagsList() != null && productInfo.getSkus().get(j).getTagsList().size() > 0) {
                            int length = (productInfo.getSkus().get(j).getText() == null ? 0 : productInfo.getSkus().get(j).getText().length()) + 2 * productInfo.getSkus().get(j).getTagsList().size();
                            if (length > 8) {
                                mergeInfo2.setSingleRow(true);
                            } else {
                                mergeInfo2.setSingleRow(false);
                            }
                        } else {
                            mergeInfo2.setSingleRow(false);
                        }
                    } else {
                        mergeInfo2.setSingleRow(true);
                    }
                    System.out.println("item txt:" + productInfo.getSkus().get(j).getText() + "|" + mergeInfo2.getSingleRow());
                    mergeDatas.add(mergeInfo2);
                }
            }
        }
        System.out.println("merge list:" + mergeDatas.toString());
        return mergeDatas;
    }

    /**
     * The id arrives already converted to a string; skuInfo is null for header rows.
     */
    private ProductSkuMergeInfo createMergeInfo(String guid, String id, String name, SkuInfo skuInfo, String descrice) {
        ProductSkuMergeInfo mergeInfo = new ProductSkuMergeInfo();
        mergeInfo.setPGuid(guid);
        mergeInfo.setProductName(name);
        mergeInfo.setPId(id);
        mergeInfo.setSkuInfo(skuInfo);
        mergeInfo.setDescribe(descrice);
        return mergeInfo;
    }
}

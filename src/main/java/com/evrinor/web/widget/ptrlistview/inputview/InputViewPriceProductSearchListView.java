/*
 * Shows product search results in a RecyclerView that is either a two-column grid or a
 * single-column list. search stores the keyword, price type and category, then calls reload.
 * fetchData loads price types and products, chooses the layout mode, passes flags to
 * ProductSearchAdapter and flattens each product into a title row plus SKU rows through
 * buildMergedList. setDefaultDatas rebuilds the layout manager so the mode chosen during loading
 * takes effect, and onLoadResult scrolls back to the position the idle scroll listener saved in
 * ActivityUtils. useLinearLayout is shared state: search and fetchData write it and
 * createLayoutManager reads it.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.com.talrolor.common.adapter.price.search.ProductSearchAdapter;
import cn.com.talrolor.lib.adapter.base.BaseRecyclerAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.inputview.ProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.widget.inputview.recyclerview.InputViewBaseRecyclerView;

import java.util.ArrayList;

public class InputViewPriceProductSearchListView extends InputViewBaseRecyclerView<ProductSkuMergeInfo, RecyclerView.ViewHolder> {

    /**
     * False selects the two-column grid in createLayoutManager; search can set it true, and
     * fetchData recomputes it on every successful non-empty load.
     */
    boolean useLinearLayout = false;
    /**
     * Query state carried from search to fetchData; the keyword is stored trimmed and also feeds
     * the empty-result message.
     */
    String searchKeyword = "";
    String priceTypeGuid = "";
    String categoryGuid = "";
    ArrayList<PriceTypeInfo> priceTypes;

    public InputViewPriceProductSearchListView(Context context) {
        super(context);
    }

    public InputViewPriceProductSearchListView(Context context,
                                               AttributeSet attrs) {
        super(context, attrs);

    }

    public InputViewPriceProductSearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Notified after every load result, successful or not, once the base class has handled it.
     */
    private InputViewPriceProductSearchListView.OnDataLoadListener onListener;

    public InputViewPriceProductSearchListView.OnDataLoadListener getOnListener() {
        return onListener;
    }

    public void setOnListener(InputViewPriceProductSearchListView.OnDataLoadListener onListener) {
        this.onListener = onListener;
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);

        // Saves the position only when scrolling settles, so a later reload restores the last
        // resting place.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds for both managers that createLayoutManager builds, because
                    // GridLayoutManager extends LinearLayoutManager.
                    int[] array = getVisibleItemRange((LinearLayoutManager) recyclerView.getLayoutManager());
                    ActivityUtils.saveSearchScrollPosition(getContext(),array[0],array[1]);
                    System.out.println("recyclerView pos:"+array[0]+"|"+array[1]);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    // Returns the first completely visible position and the start offset of the first fully visible child.
    private int[] getVisibleItemRange(LinearLayoutManager linearLayoutManager){
        int[] array = new int[2];
        array[0] = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        OrientationHelper orientationHelper =
                OrientationHelper.createOrientationHelper(linearLayoutManager, OrientationHelper.HORIZONTAL);
        int childCount = adapter.getDatas().size();
        int start = orientationHelper.getStartAfterPadding();
        int end = orientationHelper.getEndAfterPadding();

        // With no data, next is -1 but i starts at 0, which already equals childCount, so the body
        // never runs and the offset stays 0.
        int next = childCount > 0 ? 1 : -1;
        for (int i = 0; i != childCount; i += next) {
            View child = recyclerView.getChildAt(i);
            try {
                int childStart = orientationHelper.getDecoratedStart(child);
                int childEnd = orientationHelper.getDecoratedEnd(child);
                // Among children that overlap the padded area, only the first one lying wholly
                // inside it supplies the offset; with start 0 and end 1000, a child spanning
                // -50..200 is skipped and one at 200..450 gives 200.
                if (childStart < end && childEnd > start) {
                    if (childStart >= start && childEnd <= end) {
                        array[1] = childStart;
                        break;
                    }
                }
            } catch (Exception ex) {
                // Any exception while measuring a child resets both results to 0, and the loop
                // moves on to the next index.
                array[0] = 0;
                array[1] = 0;
            }
        }
        return array;
    }


    public void search(String key, String priceTypeId,String catGuid) {

        // An empty category forces list mode here; a non-empty one leaves the flag unchanged until
        // fetchData recomputes it.
        if(TextUtils.isEmpty(catGuid)){
            useLinearLayout = true;
        }

        // An empty keyword clears the results and shows the flipper's first child without loading
        // and without changing the stored query.
        if (TextUtils.isEmpty(key)) {
            viewFlipper.setDisplayedChild(0);
            adapter.setDatas(new ArrayList());
        } else {
            this.searchKeyword = key.trim();
            this.priceTypeGuid = priceTypeId;
            this.categoryGuid = catGuid;

            reload();
        }
    }

    @Override
    protected String getEmptyStr() {
        // Builds the empty-result text around the stored keyword, so it reflects the last
        // non-empty search.
        return "没有找到\"" + searchKeyword + "\"相关商品";
    }


    @Override
    protected BaseRecyclerAdapter<ProductSkuMergeInfo, RecyclerView.ViewHolder> getAdapter() {
        // Starts with no data; fetchData and setInputViewComeIn cast it back to
        // ProductSearchAdapter to pass flags and price types.
        return new ProductSearchAdapter(getContext(), null);
    }

    public void setInputViewComeIn(Boolean comeIn){
        ((ProductSearchAdapter)adapter).setInputViewComeIn(comeIn);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return createLayoutManager(true);
    }

    /**
     * canScroll becomes the answer of canScrollVertically for either manager type.
     */
    protected RecyclerView.LayoutManager createLayoutManager(final Boolean canScroll) {
        RecyclerView.LayoutManager layoutManager;
        if (!useLinearLayout) {
            layoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return canScroll;
                }
            };
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Single-row items take both columns and others take one; buildMergedList
                    // marks every title row single-row, so each product header spans the full
                    // width.
                    return adapter.getDatas().get(position).getSingleRow() ? 2 : 1;
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return canScroll;
                }
            };
        }
        return layoutManager;
    }

    @Override
    protected BaseEntry<ArrayList<ProductSkuMergeInfo>> fetchData() {
        PriceProductApi service = new com.evrinor.web.api.impl.PriceProductApi();
        try {

            PriceTypeApi priceTypeService = new PriceTypeApi();
            // Price types are fetched before the products; their status only decides whether the
            // adapter flags below get set.
            BaseEntry<ArrayList<PriceTypeInfo>> priceTypeResult = priceTypeService.fetchPriceTypeList();

            // Besides the stored category, keyword and price type, fixed arguments are passed;
            // status and message are copied into the returned entry whatever they are.
            BaseEntry<ArrayList<ProductInfo>> result = service.getProducts("1", "1000", "", categoryGuid, searchKeyword, "", priceTypeGuid, "", "");

            BaseEntry<ArrayList<ProductSkuMergeInfo>> skuTemp = new BaseEntry<ArrayList<ProductSkuMergeInfo>>();
            skuTemp.setMsg(result.getMsg());
            skuTemp.setStatus(result.getStatus());

            // Only status "1" produces a list; otherwise the entry goes back with status and
            // message and no data.
            if (result.getStatus().equals("1")) {
                if(result.getData() != null && result.getData().size() > 0) {
                    boolean isAllProduct = false;
                    int fCount = 1;
                    useLinearLayout = TextUtils.isEmpty(categoryGuid);
                    if(useLinearLayout) {
                        // Without a category, fall back to the grid only when every SKU has exactly one price
                        boolean isAllSingle = false;
                        // Any product without SKUs, or any SKU without exactly one price, ends the
                        // scan with isAllSingle false. Two products whose SKUs each carry one
                        // price keep it true and switch to the grid, while a single SKU with two
                        // prices keeps list mode.
                        for (ProductInfo product : result.getData()) {
                            if(fCount == 0){
                                break;
                            }
                            if (product.getSkus() != null && product.getSkus().size() > 0) {
                                for (SkuInfo sku : product.getSkus()) {
                                    if (sku.getPrices() != null && sku.getPrices().size() == 1) {
                                        isAllSingle = true;
                                    }else {
                                        isAllSingle = false;
                                        fCount = 0;
                                        break;
                                    }
                                }
                            }else{
                                isAllSingle = false;
                                break;
                            }
                        }
                        isAllProduct = isAllSingle;
                        System.out.println("singlePriceItem:" + isAllProduct);
                        if(isAllProduct){
                            useLinearLayout = false;
                        }
                    }
                    // If the price type request did not return "1", the adapter keeps its earlier
                    // flags and price types.
                    if (priceTypeResult.getStatus().equals("1")) {
                        priceTypes = priceTypeResult.getData();
                        ((ProductSearchAdapter)adapter).setUseLinearLayout(useLinearLayout);
                        ((ProductSearchAdapter)adapter).setSinglePriceItem(isAllProduct);
                        ((ProductSearchAdapter)adapter).setPriceTypes(priceTypes);
                    }

                }
                // Also runs for an empty product list, which yields an empty merged list.
                skuTemp.setData(buildMergedList(result.getData()));
            }
            return skuTemp;
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Either caught exception ends here with null in place of an entry.
        return null;
    }

    @Override
    protected void onLoadResult(BaseEntry<ArrayList<ProductSkuMergeInfo>> result) {
        // The listener fires before the status check, so it also hears about failed loads.
        super.onLoadResult(result);
        if (onListener != null)
            onListener.onDataLoad();
        if(result.getStatus().equals("1")) {
            // The cast works in grid mode too; the position and offset are the ones saved by the
            // idle scroll listener.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(ActivityUtils.getSearchScrollPosition(getContext()),ActivityUtils.getSearchScrollOffset(getContext()));
        }
    }


    /**
     * Title rows get show type 0 and SKU rows show type 1; in the grid, single-row items span both
     * columns.
     */
    private ArrayList<ProductSkuMergeInfo> buildMergedList(ArrayList<ProductInfo> data) {

        ArrayList<ProductSkuMergeInfo> skuMerge = new ArrayList<ProductSkuMergeInfo>();
        if (data == null || (data != null && data.size() == 0))
            return skuMerge;
        for (ProductInfo info : data) {
            // A product without a name contributes no rows, not even its SKUs.
            if (TextUtils.isEmpty(info.getName()))
                continue;
            ProductSkuMergeInfo titleInfo = createMergeInfo(info.getGuid(), info.getId() + "", info.getName(), null,info.getDescribe());
            titleInfo.setShowType(0);
            titleInfo.setSingleRow(true);
            titleInfo.setCategorys(info.getCategorys());
            skuMerge.add(titleInfo);

            if (info.getSkus() != null) {
                // A lone SKU with empty text is folded into the title row. If it also has exactly
                // one price, no SKU row follows; otherwise the same SKU is repeated as its own row
                // below.
                if (info.getSkus().size() == 1 && TextUtils.isEmpty(info.getSkus().get(0).getText())) {
                    titleInfo.setSkuInfo(info.getSkus().get(0));

                    if(info.getSkus().get(0).getPrices() != null && info.getSkus().get(0).getPrices().size() == 1){
                        continue;
                    }
                }

                if (info.getSkus().size() > 0) {
                    for (int i = 0; i < info.getSkus().size(); i++) {
                        ProductSkuMergeInfo skuInfo = createMergeInfo(info.getGuid(), info.getId() + "", info.getName(), info.getSkus().get(i),info.getDescribe());
                        skuInfo.setShowType(1);
                        System.out.println("item txt:" + info.getSkus().get(i).getText()+"|"+(info.getSkus().get(i).getText() == null ? 0 : info.getSkus().get(i).getText().length()));

                        // A product's only SKU, or text longer than 8 characters, takes the full
                        // row. Otherwise each tag counts as 2 characters: text of 3 characters
                        // with 3 tags scores 9 and goes full width, while 2 tags score 7 and take
                        // half.
                        if((info.getSkus().size() == 1 || (!TextUtils.isEmpty(info.getSkus().get(i).getText()) && info.getSkus().get(i).getText().length() > 8))){
                            skuInfo.setSingleRow(true);
                        }else if(info.getSkus().get(i).getTagsList() != null && info.getSkus().get(i).getTagsList().size() > 0){
                            // Here getText() may be null; a null text counts as length 0.
                            int len = info.getSkus().get(i).getText() == null ? 0 : info.getSkus().get(i).getText().length();
                            if((len+info.getSkus().get(i).getTagsList().size()*2)>8){
                                skuInfo.setSingleRow(true);
                            }else{
                                skuInfo.setSingleRow(false);
                            }
                        }else{
                            skuInfo.setSingleRow(false);
                        }
                        skuMerge.add(skuInfo);
                    }
                }
            }
        }
        System.out.println("merge list:"+skuMerge.toString());
        return skuMerge;
    }

    private ProductSkuMergeInfo createMergeInfo(String pGuid, String pId, String productName, SkuInfo skuInfo,String describe) {
        ProductSkuMergeInfo mergeInfo = new ProductSkuMergeInfo();
        mergeInfo.setPGuid(pGuid);
        mergeInfo.setProductName(productName);
        mergeInfo.setPId(pId);
        mergeInfo.setSkuInfo(skuInfo);
        mergeInfo.setDescribe(describe);
        return mergeInfo;
    }

    @Override
    public void setDefaultDatas(ArrayList<ProductSkuMergeInfo> goods) {
        // Rebuilding the layout manager before setting the data applies the mode fetchData just
        // chose, always with vertical scrolling on.
        recyclerView.setLayoutManager(createLayoutManager(true));
        super.setDefaultDatas(goods);
    }

    /**
     * Implemented by the host to react after each load result.
     */
    public interface OnDataLoadListener{
        void onDataLoad();
    }

}

/*
 * Lists priced products and their SKUs as one flat list filtered by category and keyword.
 * requestData waits 500 ms, fetches products through PriceProductApi with categoryId and keyword
 * and blank values for the other filters, and on status "1" flattens them with buildSkuMergeList
 * into rows marked with a show type. onScrollPositionChanged saves the scroll position through
 * ActivityUtils and onDataLoaded restores it after a successful load.
 */
package com.evrinor.web.widget.ptrlistview.inputview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.talrolor.base.adapter.inputview.PriceProductAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.inputview.ProductSkuMergeInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;

import java.util.ArrayList;

public class InputViewPriceProductListView extends InputViewBaseListView<ProductSkuMergeInfo> {

    /**
     * Passed as they are to fetchProducts on every request.
     */
    String categoryId;
    String keyword;
    public InputViewPriceProductListView(Context context) {
        super(context);
    }

    public InputViewPriceProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewPriceProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);

        // Zero divider height so product and SKU rows sit flush.
        listView.setDividerHeight(0);
    }

    @Override
    protected void onScrollPositionChanged(int firstVisibleItem, int totalItemCount) {
        super.onScrollPositionChanged(firstVisibleItem,totalItemCount);
        // Saves what onDataLoaded later restores through getPriceProductScrollPosition and
        // getPriceProductScrollTop.
        ActivityUtils.savePriceProductScrollPosition(getContext(), firstVisibleItem, totalItemCount);

    }

    @Override
    protected ListBaseAdapter<ProductSkuMergeInfo> getAdapter() {
        PriceProductAdapter adapter = new PriceProductAdapter(getContext());
        return  adapter;
    }

    @Override
    protected String getEmptyStr() {
        return "暂无商品,请前往APP添加";
    }

    @Override
    protected BaseEntry<ArrayList<ProductSkuMergeInfo>> requestData() {
        PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
        try {
            Thread.sleep(500);
           // Only categoryId and keyword vary; the other five arguments are empty strings.
           BaseEntry<ArrayList<ProductInfo>> baseEntry= api.fetchProducts("", categoryId, "", "", keyword, "", "");
            BaseEntry<ArrayList<ProductSkuMergeInfo>> returnData= new BaseEntry<>();
            returnData.setMsg(baseEntry.getMsg());
            returnData.setStatus(baseEntry.getStatus());
            // On any other status the returned entry keeps only status and message, with no data.
            if(baseEntry.getStatus().equals("1")){
                returnData.setData(buildSkuMergeList(baseEntry.getData()));
            }
            return returnData;
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any ExError or other exception is printed and ends in a null result.
        return null;

    }

    @Override
    protected void onDataLoaded(BaseEntry<ArrayList<ProductSkuMergeInfo>> data) {
        super.onDataLoaded(data);
        if (data.getStatus().equals("1")) {
            // Restores the saved position only after a successful load.
            listView.setSelectionFromTop(ActivityUtils.getPriceProductScrollPosition(getContext()), ActivityUtils.getPriceProductScrollTop(getContext()));
        }
    }

    // 商品行后紧跟其各个规格行
    private ArrayList<ProductSkuMergeInfo>buildSkuMergeList(ArrayList<ProductInfo> list){
        ArrayList<ProductSkuMergeInfo> resultMergeList = new ArrayList<>();
        ProductSkuMergeInfo productSkuMergeInfo;

        for (ProductInfo productInfo : list) {
            // A product with an empty name is skipped along with all of its SKUs.
            if (!TextUtils.isEmpty(productInfo.getName())) {
                productSkuMergeInfo = createMergeInfo(productInfo.getGuid(),"" + productInfo.getId(), productInfo.getName(), null);
                // Example: a product with two SKUs yields three rows: the product with show type 0
                // and a null SKU, then one row per SKU with show type 1.
                productSkuMergeInfo.setShowType(0);
                resultMergeList.add(productSkuMergeInfo);
                if (productInfo.getSkus() != null && productInfo.getSkus().size() > 0) {
                    for (int j = 0; j < productInfo.getSkus().size(); j++) {
                        // Each SKU row repeats the parent's guid, id and name, so it can be
                        // handled without the product row.
                        productSkuMergeInfo = createMergeInfo(productInfo.getGuid(),"" + productInfo.getId(), productInfo.getName(), productInfo.getSkus().get(j));
                        productSkuMergeInfo.setShowType(1);
                        resultMergeList.add(productSkuMergeInfo);
                    }
                }
            }
        }
        return resultMergeList;
    }

    /**
     * The id arrives already turned into a string by "" + getId(); skuInfo is null for product
     * rows.
     */
    private  ProductSkuMergeInfo createMergeInfo(String parentGuid,String PID,String productName,SkuInfo skuInfo){
        ProductSkuMergeInfo mergeInfo =new ProductSkuMergeInfo();
        mergeInfo.setPGuid(parentGuid);
        mergeInfo.setPId(PID);
        mergeInfo.setProductName(productName);
        mergeInfo.setSkuInfo(skuInfo);
        return mergeInfo;
    }
}

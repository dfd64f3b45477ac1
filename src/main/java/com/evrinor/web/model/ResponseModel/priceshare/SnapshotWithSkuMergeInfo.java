/*
 * Pairs a SnapshotInfo with an SkuInfo plus a ShowType that selects between the product layout
 * (TYPE_PRODUCT_LAYOUT, 0) and the SKU layout (TYPE_SKU_LAYOUT, 1). ShowType starts at 0, so an
 * unset object reads as the product layout.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

public class SnapshotWithSkuMergeInfo{


    /**以商品为布局*/
    public static final int TYPE_PRODUCT_LAYOUT = 0;

        /**以SKU为布局*/
    public static final int TYPE_SKU_LAYOUT = 1;

    private SnapshotInfo snapshotInfo;

    private int ShowType;

    private SkuInfo skuInfo;


    /**
     * Starts true, but as a boxed Boolean it can be set to null, and unboxing getSingleRow() would
     * then throw.
     */
    private Boolean SingleRow = true;

    public Boolean getSingleRow() {
        return SingleRow;
    }

    public void setSingleRow(Boolean singleRow) {
        SingleRow = singleRow;
    }

    public SnapshotInfo getSnapshotInfo() {
        return snapshotInfo;
    }

    public void setSnapshotInfo(SnapshotInfo snapshotInfo) {
        this.snapshotInfo = snapshotInfo;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }
}

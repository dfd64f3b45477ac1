/*
 * Extends ProductInfo with parameters, tag values, specs and price rows for one product, and can
 * return its categories as CategoryInfo objects. getCategorysWithOtherType reads the inherited
 * Categorys field directly and caches what it builds in categoryOthers.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.util.ArrayList;

public class ProductDetailInfo extends ProductInfo {


    private ProductParameters Parameters;
    private ArrayList<TagValue> Tags;

    /**
     * 由Categorys转换成的分类列表，名称含 / 时取其后一段
     */
    ArrayList<CategoryInfo> categoryOthers;

    public ProductParameters getParameters() {
        return Parameters;
    }

    public void setParameters(ProductParameters parameters) {
        Parameters = parameters;
    }

    /**
     *
     * 每个产品的标签值
     */
    public ArrayList<TagValue> getTags() {
        return Tags;
    }

    public void setTags(ArrayList<TagValue> Tags) {
        this.Tags = Tags;
    }

    /**
     * 将categorys转换为CategoryInfo列表
     */
    public ArrayList<CategoryInfo> getCategorysWithOtherType(){
        // Reads the field, not getCategorys(), so the "未分类" placeholder appears only if
        // getCategorys ran earlier; otherwise a null or empty Categorys gives null.
        if(Categorys != null && Categorys.size() > 0){
            if(categoryOthers == null){
                categoryOthers = new ArrayList<>();
                for(SpecInfo specInfo:Categorys){
                    // Only Guid and Name are copied; the new CategoryInfo's other fields keep
                    // their defaults, with isChecked false.
                    CategoryInfo info = new CategoryInfo();
                    info.setGuid(specInfo.getGuid());
                    String name = specInfo.getName();
                    // Keeps only the piece after the first slash: "Home/Chairs" becomes "Chairs",
                    // and "A/B/C" becomes "B".
                    if(name.contains("/")){
                        String[] strs = name.split("/");
                        name = strs[1];
                    }
                    info.setName(name);
                    categoryOthers.add(info);
                }
            }
        }
        return categoryOthers;
    }


    /**
     * 产品的具体属性
     */
    private ArrayList<SpecInfo> Specs;

    public ArrayList<SpecInfo> getSpecs() {
        return Specs;
    }

    public void setSpecs(ArrayList<SpecInfo> Specs) {
        this.Specs = Specs;
    }

    /**
     *
     * 多个产品属性值（多出了个价格字符串）
     * 同时也记录了对应的标签值
     */
    private ArrayList<PriceInfo> Prices;

    public ArrayList<PriceInfo> getPrices() {
        return Prices;
    }

    public void setPrices(ArrayList<PriceInfo> Prices) {
        this.Prices = Prices;
    }


}

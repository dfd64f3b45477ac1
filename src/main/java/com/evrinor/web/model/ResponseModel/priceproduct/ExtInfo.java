/*
 * Pairs a list of categories with a list of specs, both as SpecInfo objects; reading the
 * categories always yields at least one entry.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtInfo implements Serializable {

    private ArrayList<SpecInfo> Categorys;
    private ArrayList<SpecInfo> Specs;

    public ArrayList<SpecInfo> getCategorys() {
        if(Categorys == null){
            Categorys = new ArrayList<>();
        }
        // getCategorys never returns null or empty: a missing or empty list gets one SpecInfo
        // named "未分类", stored in the field so later reads see it too. Unlike
        // ProductInfo.getCategorys, this placeholder has no Guid set.
        if(Categorys.size() == 0){
            SpecInfo info = new SpecInfo();
            info.setName("未分类");
            Categorys.add(info);
        }
        return Categorys;
    }

    public void setCategorys(ArrayList<SpecInfo> Categorys) {
        this.Categorys = Categorys;
    }

    public ArrayList<SpecInfo> getSpecs() {
        return Specs;
    }

    public void setSpecs(ArrayList<SpecInfo> Specs) {
        this.Specs = Specs;
    }
}

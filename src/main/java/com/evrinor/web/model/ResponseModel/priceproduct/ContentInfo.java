/*
 * Holds one titled section of product parameter content: a Section heading and its ContentItemInfo
 * items, as decoded by Gson in ProductParameters.getContentList.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentInfo implements Serializable{

    private String Section;
    /**
     * Items stay in JSON order; nothing here sorts them by SortNo.
     */
    private ArrayList<ContentItemInfo> Items;

    public String getSection() {
        return Section;
    }

    public void setSection(String Section) {
        this.Section = Section;
    }

    public ArrayList<ContentItemInfo> getItems() {
        return Items;
    }

    public void setItems(ArrayList<ContentItemInfo> Items) {
        this.Items = Items;
    }
}

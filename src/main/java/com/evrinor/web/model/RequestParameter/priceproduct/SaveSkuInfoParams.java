/*
 * Groups a SkuNo, a Text, a Properties string and a list of PriceJsonParams price entries.
 */
package com.evrinor.web.model.RequestParameter.priceproduct;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveSkuInfoParams implements Serializable {

    private String SkuNo;
    private String Text;
    private String Properties;
    /**
     * The list starts null. The getter and setter pass the same ArrayList reference, so changes
     * made through either side show in this object. Serializing it also writes every
     * PriceJsonParams element.
     */
    private ArrayList<PriceJsonParams> PriceJson;

    public String getSkuNo() {
        return SkuNo;
    }

    public void setSkuNo(String skuNo) {
        SkuNo = skuNo;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getProperties() {
        return Properties;
    }

    public void setProperties(String properties) {
        Properties = properties;
    }

    public ArrayList<PriceJsonParams> getPriceJson() {
        return PriceJson;
    }

    public void setPriceJson(ArrayList<PriceJsonParams> priceJson) {
        PriceJson = priceJson;
    }


}

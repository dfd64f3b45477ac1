/*
 * Describes one channel state: a title and subtitle string plus three int codes, ChannelStauts,
 * Purview and ShopStatus, each with a plain getter and setter.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class ChannelStatusItem implements Serializable {

    /**
     * Title :
     * SubTitle :

     * ShopStatus : 0
     */

    private String Title;
    private String SubTitle;
    /**
     * The int codes default to 0 when not set, and no range for their values is enforced here.
     */
    private int ChannelStauts;
    private int Purview;
    private int ShopStatus;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public int getChannelStauts() {
        return ChannelStauts;
    }

    public void setChannelStauts(int channelStauts) {
        ChannelStauts = channelStauts;
    }

    public int getPurview() {
        return Purview;
    }

    public void setPurview(int purview) {
        Purview = purview;
    }

    public int getShopStatus() {
        return ShopStatus;
    }

    public void setShopStatus(int shopStatus) {
        ShopStatus = shopStatus;
    }
}

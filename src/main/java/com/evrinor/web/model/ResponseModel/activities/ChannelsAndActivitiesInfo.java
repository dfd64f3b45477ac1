package com.evrinor.web.model.ResponseModel.activities;

import com.evrinor.web.model.ResponseModel.MerchantChannels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The merchant's payment channels with their opening status, and the activities (campaigns) it
 * may join.
 */
public class ChannelsAndActivitiesInfo implements Serializable {

    /**
     * Getters return the live lists, and each is null if the answer leaves it out.
     */
    private ArrayList<MerchantChannels> Channels;

    private ArrayList<ActivitiesInfo> Activities;

    public ArrayList<MerchantChannels> getChannels() {
        return Channels;
    }

    public ArrayList<ActivitiesInfo> getActivities() {
        return Activities;
    }
}

package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.activities.ChannelsAndActivitiesInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface ChannelApi {

    /**
     * Takes no shop id, unlike getChannelsAndActivities below.
     */
    BaseEntry<ArrayList<AcInfo>> getAcInfoList() throws UnsupportedEncodingException;

    /** The shop's payment channels with their opening status, and the activities it may join. */
    BaseEntry<ChannelsAndActivitiesInfo> getChannelsAndActivities(String shopId) throws UnsupportedEncodingException;
}

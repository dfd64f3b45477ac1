/*
 * Declares red-packet calls: paged flows, opening a packet for an order id and pay number, and
 * statistics.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.redpacket.RedPacketFlows;
import com.evrinor.web.model.ResponseModel.redpacket.StatInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface RedPacketApi {

    BaseEntry<ArrayList<RedPacketFlows>> getRedPacketFlows(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    /**
     * The outcome of opening comes back as a String inside the BaseEntry.
     */
    BaseEntry<String> openRedPacket(String orderId, String payNo) throws UnsupportedEncodingException;

    BaseEntry<StatInfo> getStatInfo() throws UnsupportedEncodingException;
}

/*
 * Each call returns a BaseEntry and may throw UnsupportedEncodingException. drawBonus hands back
 * the drawn bonus as a BonusInfo.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;
import com.evrinor.web.model.ResponseModel.bonus.UnReadBonusInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Receipt bonuses (red packets): unread summary, list, drawing one.
 */
public interface BonusApi {

    BaseEntry<UnReadBonusInfo> getUnreadBonus() throws UnsupportedEncodingException;

    /**
     * Pages through bonuses, using read as an int filter alongside the page index and size.
     */
    BaseEntry<ArrayList<BonusInfo>> getBonusList(int pageIndex, int pageSize, int read) throws UnsupportedEncodingException;

    BaseEntry<BonusInfo> drawBonus(String id) throws UnsupportedEncodingException;
}

/*
 * Declares balance and merchant queries, each returning its payload wrapped in a BaseEntry and
 * each able to throw UnsupportedEncodingException. Only getMchBalance takes an argument, the
 * merchant id.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.merchant.MchInfo;
import com.evrinor.web.model.ResponseModel.merchant.MchSettingInfo;
import com.evrinor.web.model.ResponseModel.withdraw.d0.BalanceInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface BalanceApi {

    BaseEntry<Double> getBalance() throws UnsupportedEncodingException;

    BaseEntry<ArrayList<MchInfo>> getMchs() throws UnsupportedEncodingException;

    BaseEntry<MchSettingInfo> getMchSetting() throws UnsupportedEncodingException;

    /**
     * BalanceInfo here comes from the withdraw.d0 package, a different type from the BalanceInfo
     * that BankCardApi returns.
     */
    BaseEntry<BalanceInfo> getMchBalance(String mchId) throws UnsupportedEncodingException;
}

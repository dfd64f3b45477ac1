package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.withdraw.d0.WithDrawOrderInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface WithdrawOrderApi {

    /***
     * 提现订单列表
     * @param pageSize 每页显示条数
     * @param pageIndex 当前分页索引
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<WithDrawOrderInfo>> getWithdrawList(int pageSize, int pageIndex) throws UnsupportedEncodingException;

    /**
     * 发起D0提现
     * @param amount 提现金额（分）
     * @param accountId 商户ID
     * @throws UnsupportedEncodingException
     */
    BaseEntry createWithdraw(long amount,String accountId) throws UnsupportedEncodingException;
}

package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.withdraw.d0.WithDrawOrderInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface WithdrawOrderApi {

    /***
     * 提现订单列表
     * @param pageSize 当前分页索引
     * @param number 每页显示条数
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<WithDrawOrderInfo>> getWithdrawOrders(int pageSize, int number) throws UnsupportedEncodingException;

    /**
     * 提现订单拒绝
     * @param orderId 订单ID
     * @param refuceDesc 原因
     * @throws UnsupportedEncodingException
     */
    BaseEntry refuseWithdrawOrder(long orderId,String refuceDesc) throws UnsupportedEncodingException;
}

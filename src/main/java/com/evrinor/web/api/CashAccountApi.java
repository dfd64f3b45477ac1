package com.evrinor.web.api;

import com.evrinor.web.model.RequestParameter.cashaccount.ModifyParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 结算账户相关接口
 */
public interface CashAccountApi {

  /**
   * 获取结算账户
   * @throws UnsupportedEncodingException
   */
  BaseEntry<ArrayList<CashAccountInfo>> getAccountList() throws UnsupportedEncodingException;

  /**
   * 更新结算账户排序
   * @param id 按新顺序排列、以逗号分隔的结算账户ID
   * @throws UnsupportedEncodingException
   */
  BaseEntry updateOrder(String id) throws UnsupportedEncodingException;

  /**
   * 获取银行列表
   * @throws UnsupportedEncodingException
   */
  BaseEntry<ArrayList<CashAccountBankInfo>> getBankInfo() throws UnsupportedEncodingException;

    /**
     * 修改用户默认结算账户
     * @param modifyParams
     * @throws UnsupportedEncodingException
     */
  BaseEntry modifyAccount(ModifyParams modifyParams) throws UnsupportedEncodingException;

    /**
     * 删除
     * @param id
     * @throws UnsupportedEncodingException
     */
    BaseEntry removeAccount(String id) throws UnsupportedEncodingException;
}

/*
 * Declares the customer-group calls: listing, adding, renaming, reordering and deleting groups. It
 * also covers moving a customer to another group, editing customer remarks, and reading, saving or
 * toggling price types. Customers and their logs use int keys, while groups use string keys, so
 * the two kinds of key cannot be mixed up at compile time.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerLogInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface PriceCustomerApi {
    /**
     * Has the same no-argument signature and GroupInfo list payload as fetchAllGroups.
     */
    BaseEntry<ArrayList<GroupInfo>> fetchGroupList() throws UnsupportedEncodingException;

    // 获取联系人详情
    BaseEntry<CustomerInfo> fetchCustomer(int contactorId) throws UnsupportedEncodingException;

    // 获取联系人操作记录
    BaseEntry<ArrayList<CustomerLogInfo>> fetchCustomerLogs(int uid, int pageIndex) throws UnsupportedEncodingException;

    // 更新联系人备注
    BaseEntry updateCustomerRemark(int contactorId, String remark) throws UnsupportedEncodingException;

    // 获取报价等级
    BaseEntry<ArrayList<PriceTypeInfo>> fetchPriceTypes(String shopId) throws UnsupportedEncodingException;

    // 删除分组
    BaseEntry deleteGroup(String groupId, String targetGroupId) throws UnsupportedEncodingException;

    /**
     * Links one priceType string to the group named by groupGuid, with an int status whose values
     * the signature does not restrict.
     */
    BaseEntry updatePriceTypeStatus(String groupGuid, String priceType, int status) throws UnsupportedEncodingException;

    // 保存报价等级
    BaseEntry savePriceTypes(String shopId,ArrayList<PriceTypeInfo> models) throws UnsupportedEncodingException;

    /**
     * The only ordering input is the position of each guid in groupGuids, so the list must be
     * built in the wanted order.
     */
    BaseEntry updateGroupSortNo(ArrayList<String> groupGuids) throws UnsupportedEncodingException;

    // 获取所有分组
    BaseEntry<ArrayList<GroupInfo>> fetchAllGroups() throws UnsupportedEncodingException;

    /**
     * Moves the customer with int id into the group given by groupGuid.
     */
    BaseEntry updateCustomerGroup(int id, String groupGuid) throws UnsupportedEncodingException;

    // 获取分组详情
    BaseEntry<GroupDetailInfo> fetchGroupDetail(String groupId) throws UnsupportedEncodingException;

    // 重命名分组
    BaseEntry renameGroup(String groupId, String groupName) throws UnsupportedEncodingException;

    /**
     * Price types are given as a list of strings when the group is created.
     */
    BaseEntry addGroup(String name, ArrayList<String> priceTypes) throws UnsupportedEncodingException;

    // 获取指定分组的联系人列表
    BaseEntry<ArrayList<CustomerInfo>> fetchCustomersInGroup(String groupId) throws UnsupportedEncodingException;
}

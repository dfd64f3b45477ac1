/*
 * Declares calls to list price types and their tags, add, save and reorder types, and remove a tag
 * by name.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeTagInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * sortPriceTypes takes a HashMap<Integer,Integer>, whose iteration order is unspecified, so each
 * entry must carry its own position rather than rely on insertion order.
 */
public interface PriceTypeApi {
    // 获取所有标签
    BaseEntry<ArrayList<PriceTypeTagInfo>> fetchPriceTypeTags() throws UnsupportedEncodingException;

    // 添加报价类型
    BaseEntry addPriceType(String name) throws UnsupportedEncodingException;

    // 保存报价类型
    BaseEntry savePriceType(String shopId, String typeId, String typeName) throws UnsupportedEncodingException;

    // 修改报价类型排序
    BaseEntry sortPriceTypes(HashMap<Integer,Integer> sortList) throws UnsupportedEncodingException;

    // 获取报价类型列表
    BaseEntry<ArrayList<PriceTypeInfo>> fetchPriceTypeList() throws UnsupportedEncodingException;

    // 删除新建标签
    BaseEntry removePriceTypeTag(String tagName) throws UnsupportedEncodingException;
}

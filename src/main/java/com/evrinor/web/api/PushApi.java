/*
 * Declares message and push calls: message groups, paged message lists, push messages, and reading
 * or saving push settings. Settings are saved from one PushSettingParams object and read back as a
 * PushSettingInfo list.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.RequestParameter.push.PushSettingParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.msg.GroupMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;
import com.evrinor.web.model.ResponseModel.push.PushSettingInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * fetchMsgList takes type, pageIndex and shopCode, while fetchPushMessages takes type, shopCode
 * and pageIndex. All are ints, so a swap compiles silently.
 */
public interface PushApi {
    // 获取消息分组
    BaseEntry<ArrayList<GroupMsgInfo>> fetchGroupMsgs() throws UnsupportedEncodingException;

    // 获取消息列表信息
    BaseEntry<ArrayList<MsgListInfo>> fetchMsgList(int type,int pageIndex,int shopCode) throws UnsupportedEncodingException;

    // 保存默认推送设置
    BaseEntry savePushSetting(PushSettingParams pushInfo) throws UnsupportedEncodingException;

    //获取推送列表
    BaseEntry<ArrayList<PushSettingInfo>> fetchPushSettings() throws UnsupportedEncodingException;

    //获取推送消息列表
    BaseEntry<ArrayList<MessageInfo>> fetchPushMessages(int type,int shopCode,int pageIndex) throws UnsupportedEncodingException;
}

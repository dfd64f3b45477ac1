/*
 * One pushed message as handed to the client: its id, title, text and read flag, with creation and
 * push times kept as unparsed strings. Any date formatting or ordering by time is left to callers.
 */
package com.evrinor.web.model.ResponseModel.push;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    //消息编号
    private long MessageId;
    //创建时间
    private String CreateTime;
    //推送时间
    private String PushTime;
    //标题
    private String Title;
    //消息内容
    private String Message;
    //扩展内容
    private ExtraInfo Extras;
    //是否已读
    private int Read;

    public long getMessageId() {
        return MessageId;
    }

    public void setMessageId(long messageId) {
        MessageId = messageId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public ExtraInfo getExtras() {
        return Extras;
    }

    public void setExtras(ExtraInfo extras) {
        Extras = extras;
    }

    public int getRead() {
        return Read;
    }

    public void setRead(int read) {
        Read = read;
    }
}

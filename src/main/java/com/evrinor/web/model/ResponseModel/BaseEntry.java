package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Response wrapper of every API call: status "1" means success, msg is the server's message,
 * data the payload; a paged list also carries page (its total count). A new entry's status is "0"
 * (not successful) until set.
 */
public class BaseEntry<T> implements Serializable {

    /**
     * A status read into this class is text. Success is the string "1", not a number.
     */
    private String status = "0";
    private String msg;
    private T data;
    /**
     * There is no setter, and this class never assigns it. It stays null unless the response fills
     * it.
     */
    private PageInfo page;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public PageInfo getPage() {
        return page;
    }

    @Override
    public String toString() {
        // The page info is left out of this text.
        return "BaseEntry{status='" + status + "', msg='" + msg + "', data=" + data + "}";
    }
}

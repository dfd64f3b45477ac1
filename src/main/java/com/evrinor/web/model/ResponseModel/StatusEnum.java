package com.evrinor.web.model.ResponseModel;

/**
 * Load state of a piece of data: loading, loaded, or failed.
 */
public enum StatusEnum {
    //正在加载
    Loading,
    //加载成功
    LoadSuccess,
    //加载失败
    LoadFailure
}

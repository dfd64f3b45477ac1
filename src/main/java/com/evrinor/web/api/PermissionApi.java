/*
 * Declares one call that fetches module permissions as a BaseEntry of ModelPermissionInfo, and may
 * throw UnsupportedEncodingException.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;

import java.io.UnsupportedEncodingException;

public interface PermissionApi {

    /**
     * 获取模块权限
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ModelPermissionInfo> getModelPermission() throws UnsupportedEncodingException;
}

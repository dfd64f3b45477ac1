package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;

/**
 * Module permissions and turning the keyboard cloud module on for a shop.
 */
public interface ApiInitializer extends PermissionApi {

    /** Makes the HTTP client ready before the first request. */
    void init();

    /**
     * The shop id is passed as text.
     */
    BaseEntry openKeyboardCloud(String shopId) throws UnsupportedEncodingException;
}

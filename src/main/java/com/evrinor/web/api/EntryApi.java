package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;

/**
 * Tells the backend which app the cloud keyboard was opened in.
 */
public interface EntryApi {

    /**
     * Returns a raw BaseEntry, so no typed data comes back.
     */
    BaseEntry getEntry(String packageName) throws UnsupportedEncodingException;
}

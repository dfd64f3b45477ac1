/*
 * Declares the version lookups and one setter. A version can be read as a String, as an Integer
 * code, or as LatestVersion by token or by channel. The setter takes an int time mode.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricesnapshot.LatestVersion;

import java.io.UnsupportedEncodingException;

public interface PriceSnapshotApi {
    BaseEntry<String> fetchAppVersion() throws UnsupportedEncodingException;

    BaseEntry setLatestTimeMode(int mode) throws UnsupportedEncodingException;

    BaseEntry<LatestVersion> fetchLatestVersion(String token) throws UnsupportedEncodingException;

    /**
     * uploadtopre is a boxed Boolean, so callers can pass null as well as true or false.
     */
    BaseEntry<LatestVersion> fetchLatestVersionForChannel(String channel, Boolean uploadtopre) throws UnsupportedEncodingException;

    //获取版本号
    BaseEntry<Integer> fetchVersionCode() throws UnsupportedEncodingException;
}

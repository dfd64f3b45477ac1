/*
 * checkVersion and getLatestVersion both hand the caller's version string unchanged to the
 * inherited getAppVersion. They therefore give the same result for the same input and differ only
 * in name.
 */
package com.evrinor.web.api.impl;

import com.evrinor.web.api.VersionApi;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;

/**
 * Both calls ask /AppVersion/GetLatestByTermialType for this app's terminal type.
 */
public class VersionApiImpl extends HttpApiClient implements VersionApi {

    @Override
    public BaseEntry<AppVersion> checkVersion(String version) throws UnsupportedEncodingException {
        return getAppVersion(version);
    }

    @Override
    public BaseEntry<AppVersion> getLatestVersion(String version) throws UnsupportedEncodingException {
        return getAppVersion(version);
    }
}

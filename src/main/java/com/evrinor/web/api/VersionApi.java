package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;

/**
 * The latest app version for this terminal, asked with the running version.
 */
public interface VersionApi {

    BaseEntry<AppVersion> checkVersion(String version) throws UnsupportedEncodingException;

    /**
     * Takes the same running-version String as checkVersion.
     */
    BaseEntry<AppVersion> getLatestVersion(String version) throws UnsupportedEncodingException;
}

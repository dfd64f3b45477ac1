/*
 * Declares calls on online files: paging them by status, renaming, marking as deleted, and getting
 * a file's online URL, its images or its MP code.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface FileApi {

    BaseEntry<ArrayList<FileInfo>> getFiles(int status, int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry updateFileName(String fileId, String name) throws UnsupportedEncodingException;

    /**
     * Deletion is expressed as a status change. getFiles also filters by an int status.
     */
    BaseEntry setFileStatusDeleted(String fileId) throws UnsupportedEncodingException;

    BaseEntry<String> getOnlineUrl(String fileId) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<String>> convertToImages(String fileId) throws UnsupportedEncodingException;

    BaseEntry<String> getMPCode(String fileId) throws UnsupportedEncodingException;
}

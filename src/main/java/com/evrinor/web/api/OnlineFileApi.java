package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.FileSearchResultInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.OnlineFileStatusInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Online files by folder: list, add, move, delete, edit, search in sheets.
 */
public interface OnlineFileApi {

    /**
     * Files of one folder (null: the top level), only of the given types when types is not empty.
     */
    BaseEntry<ArrayList<FileInfo>> getFileList(ArrayList<Integer> types, String parentGuid) throws UnsupportedEncodingException;

    /**
     * One page of the files of a folder; status 1 are the files in use.
     */
    BaseEntry<ArrayList<FileInfo>> getFileList(int status, int pageIndex, int pageSize, ArrayList<Integer> types, String parentGuid) throws UnsupportedEncodingException;

    /**
     * Adds the given FileInfo entries under parentGuid, within shopId.
     */
    BaseEntry addFiles(ArrayList<FileInfo> files, String shopId, String parentGuid) throws UnsupportedEncodingException;

    /**
     * All guids move into one target folder.
     */
    BaseEntry moveFiles(ArrayList<String> fileGuids, String parentGuid) throws UnsupportedEncodingException;

    /**
     * Every guid in the list is deleted in one request.
     */
    BaseEntry deleteFiles(ArrayList<String> fileGuids) throws UnsupportedEncodingException;

    /**
     * name, content and url are all sent for the one file.
     */
    BaseEntry updateFile(String fileGuid, String name, String content, String url) throws UnsupportedEncodingException;

    /**
     * searchMode is an int sent with the keyword to search inside one file.
     */
    BaseEntry<ArrayList<FileSearchResultInfo>> searchFiles(String fileGuid, int searchMode, String keyword) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<SheetItemInfo>> getSheetList(String fileGuid) throws UnsupportedEncodingException;

    /**
     * Image of one sheet: fileGuid picks the file, and the int sheetId picks the sheet.
     */
    BaseEntry<String> getSheetCaptureImage(String fileGuid, int sheetId) throws UnsupportedEncodingException;

    /** Search-index state of the files (SearchStatus 1: indexed). */
    BaseEntry<ArrayList<OnlineFileStatusInfo>> getFileStatus(ArrayList<String> fileGuids, String shopId) throws UnsupportedEncodingException;
}

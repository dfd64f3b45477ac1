/*
 * Client for the online file store under /OnlineFile: listing and searching files, renaming,
 * moving, adding and deleting them, changing their status, and fetching links, images and sheet
 * data for one file. Every request goes through the inherited requestPost and is decoded by Gson
 * into a BaseEntry. Batch work splits two ways: addFiles and moveFiles send one request per item
 * and stop at the first reply whose status is not "1", while deleteFiles and getFileStatus send
 * the whole guid list once as a JSON array. setFileStatusDeleted and the short getFileList
 * overload only forward to updateFileStatus and the full getFileList.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.FileApi;
import com.evrinor.web.api.OnlineFileApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.OnlineFileStatusInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.FileSearchResultInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class OnlineFileApiImpl extends HttpApiClient implements FileApi, OnlineFileApi
{

    /**
     * Always sends status and both paging values, and shares the GetFiles endpoint with the full
     * getFileList overload, which can leave paging and folder out.
     */
    @Override
    public BaseEntry<ArrayList<FileInfo>> getFiles(int status, int pageIndex, int pageSize) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("status", "" + status);
        requestParams.addParam("pageIndex", "" + pageIndex);
        requestParams.addParam("pageSize", "" + pageSize);
        String json = requestPost("/OnlineFile/GetFiles", requestParams);
        Log.i(TAG, "getFiles json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<FileInfo>>>() {}.getType();
        BaseEntry<ArrayList<FileInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry updateFileName(String fileId, String name) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // fileId and the new name are sent as given, with no trimming or empty check; the raw
        // BaseEntry token leaves any payload unmapped.
        requestParams.addParam("fileId", fileId);
        requestParams.addParam("name", name);
        String json = requestPost("/OnlineFile/updateFileName", requestParams);
        Log.i(TAG, "updateFileName json:" + json);
        Type listType = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry setFileStatusDeleted(String fileId) throws UnsupportedEncodingException
    {
        // Status 2 marks the file deleted; other statuses go through updateFileStatus directly.
        BaseEntry baseEntry = updateFileStatus(fileId, 2);
        return baseEntry;
    }

    /**
     * Not part of the implemented interfaces; the status number goes out as decimal text, e.g.
     * setFileStatusDeleted passes 2 and "2" is posted.
     */
    public BaseEntry updateFileStatus(String fileId, int status) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        requestParams.addParam("status", "" + status);
        String json = requestPost("/OnlineFile/UpdateFileStatus", requestParams);
        Log.i(TAG, "updateFileStatus json:" + json);
        Type listType = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<String> getOnlineUrl(String fileId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        String json = requestPost("/OnlineFile/GetOnlineUrl", requestParams);
        Log.i(TAG, "getOnlineUrl json:" + json);
        Type listType = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<String>> convertToImages(String fileId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        String json = requestPost("/OnlineFile/ToImgage", requestParams);
        Log.i(TAG, "toImgage json:" + json);
        // Each element of the decoded list is one string from the reply's array, in the order the
        // reply lists them.
        Type listType = new TypeToken<BaseEntry<ArrayList<String>>>() {}.getType();
        BaseEntry<ArrayList<String>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<String> getMPCode(String fileId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileId", fileId);
        String json = requestPost("/OnlineFile/GetMPCode", requestParams);
        Log.i(TAG, "getMPCode json:" + json);
        Type listType = new TypeToken<BaseEntry<String>>() {}.getType();
        BaseEntry<String> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<FileInfo>> getFileList(ArrayList<Integer> types, String parentGuid) throws UnsupportedEncodingException
    {
        // Fixed status 1 and pageSize 0, so the full overload sends no paging keys and this
        // pageIndex of 0 is never posted.
        return getFileList(1, 0, 0, types, parentGuid);
    }

    /**
     * A page size of 0 asks for the whole folder.
     */
    @Override
    public BaseEntry<ArrayList<FileInfo>> getFileList(int status, int pageIndex, int pageSize, ArrayList<Integer> types, String parentGuid) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("status", "" + status);
        // Paging keys go out only as a pair: pageSize 20 with pageIndex 2 sends both, while a
        // pageSize of 0 or below drops pageIndex too, whatever its value.
        if (pageSize > 0) {
            requestParams.addParam("pageIndex", "" + pageIndex);
            requestParams.addParam("pageSize", "" + pageSize);
        }
        // A null parentGuid omits the key, unlike addFiles and moveFiles, which send an empty
        // string for null.
        if (parentGuid != null) {
            requestParams.addParam("parentGuid", parentGuid);
        }
        // types are serialised as a JSON array string, e.g. [1, 4] becomes "[1,4]"; a null or
        // empty list sends no types key.
        if (types != null && types.size() > 0) {
            requestParams.addParam("types", new Gson().toJson(types));
        }
        String json = requestPost("/OnlineFile/GetFiles", requestParams);
        Log.i(TAG, "getFileList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<FileInfo>>>() {}.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * One request per file; stops at the first answer that is not a success and returns it.
     */
    @Override
    public BaseEntry addFiles(ArrayList<FileInfo> files, String shopId, String parentGuid) throws UnsupportedEncodingException
    {
        // Stays null when files is empty, so an empty batch returns null rather than a success
        // entry.
        BaseEntry baseEntry = null;
        for (FileInfo file : files) {
            // A new RequestParams per file keeps keys from the previous file, such as an optional
            // url, out of the next request.
            RequestParams requestParams = new RequestParams();
            if (shopId != null) {
                requestParams.addParam("shopId", shopId);
            }
            // An empty folder id is the top level.
            requestParams.addParam("parentGuid", parentGuid == null ? "" : parentGuid);
            requestParams.addParam("name", file.getName());
            // Unlike fileTypeDat and url, fileType and size are always sent, converted to text by
            // string concatenation.
            requestParams.addParam("fileType", "" + file.getFileType());
            if (file.getFileTypeDat() != null) {
                requestParams.addParam("fileTypeDat", file.getFileTypeDat());
            }
            if (file.getUrl() != null) {
                requestParams.addParam("url", file.getUrl());
            }
            requestParams.addParam("size", "" + file.getSize());
            // Each new file is posted with status "1", the same status the short getFileList
            // overload asks for.
            requestParams.addParam("status", "1");
            String json = requestPost("/OnlineFile/AddFile", requestParams);
            Log.i(TAG, "addFile json:" + json);
            baseEntry = new Gson().fromJson(json, new TypeToken<BaseEntry>() {}.getType());
            // Checking null first covers an empty reply, and "1".equals tolerates a null status;
            // on the first failure the loop stops, so files after it are never sent and those
            // already posted are not undone here.
            if (baseEntry == null || !"1".equals(baseEntry.getStatus())) {
                break;
            }
        }
        // The returned entry is the failing reply, or the last file's reply when all succeed.
        return baseEntry;
    }

    @Override
    public BaseEntry moveFiles(ArrayList<String> fileGuids, String parentGuid) throws UnsupportedEncodingException
    {
        BaseEntry baseEntry = null;
        for (String guid : fileGuids) {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("guid", guid);
            // null becomes an empty newParentGuid, the same convention addFiles uses for
            // parentGuid.
            requestParams.addParam("newParentGuid", parentGuid == null ? "" : parentGuid);
            String json = requestPost("/OnlineFile/MoveFile", requestParams);
            Log.i(TAG, "moveFile json:" + json);
            baseEntry = new Gson().fromJson(json, new TypeToken<BaseEntry>() {}.getType());
            // Same stop-at-first-failure rule as addFiles: with three guids and a failure on the
            // second, the third is never moved and the second reply is returned.
            if (baseEntry == null || !"1".equals(baseEntry.getStatus())) {
                break;
            }
        }
        return baseEntry;
    }

    @Override
    public BaseEntry deleteFiles(ArrayList<String> fileGuids) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // All guids travel in one request as a JSON array string such as ["a","b"], so the caller
        // gets a single reply for the whole list, unlike moveFiles.
        requestParams.addParam("guids", new Gson().toJson(fileGuids));
        String json = requestPost("/OnlineFile/DeleteFiles", requestParams);
        Log.i(TAG, "deleteFiles json:" + json);
        return new Gson().fromJson(json, new TypeToken<BaseEntry>() {}.getType());
    }

    @Override
    public BaseEntry<ArrayList<OnlineFileStatusInfo>> getFileStatus(ArrayList<String> fileGuids, String shopId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // Same one-request JSON array encoding as deleteFiles; shopId is added only when it is not
        // null.
        requestParams.addParam("guids", new Gson().toJson(fileGuids));
        if (shopId != null) {
            requestParams.addParam("shopId", shopId);
        }
        String json = requestPost("/OnlineFile/GetFileStatus", requestParams);
        Log.i(TAG, "getFileStatus json:" + json);
        return new Gson().fromJson(json, new TypeToken<BaseEntry<ArrayList<OnlineFileStatusInfo>>>() {}.getType());
    }

    @Override
    public BaseEntry updateFile(String fileGuid, String name, String content, String url) throws UnsupportedEncodingException
    {
        // All four values are sent as given with no null checks, unlike searchFiles where fileGuid
        // is optional.
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("guid", fileGuid);
        requestParams.addParam("name", name);
        requestParams.addParam("content", content);
        requestParams.addParam("url", url);
        String json = requestPost("/OnlineFile/UpdateFile", requestParams);
        Log.i(TAG, "updateFile json:" + json);
        return new Gson().fromJson(json, new TypeToken<BaseEntry>() {}.getType());
    }

    @Override
    public BaseEntry<ArrayList<FileSearchResultInfo>> searchFiles(String fileGuid, int searchMode, String keyword) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // A null fileGuid leaves the key out; searchMode goes out as decimal text, e.g. 1 as "1",
        // and keyword is always posted.
        if (fileGuid != null) {
            requestParams.addParam("fileGuid", fileGuid);
        }
        requestParams.addParam("searchMode", "" + searchMode);
        requestParams.addParam("keyword", keyword);
        String json = requestPost("/OnlineFile/SearchFiles", requestParams);
        Log.i(TAG, "searchFiles json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<FileSearchResultInfo>>>() {}.getType();
        return new Gson().fromJson(json, listType);
    }

    @Override
    public BaseEntry<ArrayList<SheetItemInfo>> getSheetList(String fileGuid) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // Only the file guid is sent; the reply's array becomes the list of SheetItemInfo.
        requestParams.addParam("fileGuid", fileGuid);
        String json = requestPost("/OnlineFile/GetSheets", requestParams);
        Log.i(TAG, "getSheets json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<SheetItemInfo>>>() {}.getType();
        return new Gson().fromJson(json, listType);
    }

    @Override
    public BaseEntry<String> getSheetCaptureImage(String fileGuid, int sheetId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fileGuid", fileGuid);
        // sheetId goes out as decimal text alongside the same fileGuid key getSheetList uses, and
        // the image comes back as a single string payload.
        requestParams.addParam("sheetId", "" + sheetId);
        String json = requestPost("/OnlineFile/GetSheetImage", requestParams);
        Log.i(TAG, "getSheetImage json:" + json);
        return new Gson().fromJson(json, new TypeToken<BaseEntry<String>>() {}.getType());
    }
}

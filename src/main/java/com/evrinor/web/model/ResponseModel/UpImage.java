/*
 * Mutable state of one image picked for upload. It holds the local path and file name, the server
 * URL once known, progress, an upload state code, a size and a type. Callers update the same
 * object as the upload advances.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * An image picked for upload: local file, upload progress/state and the URL it got on the server.
 */
public class UpImage implements Serializable {

    private String filePath;
    private String serverUrl;
    /**
     * progress and upStates are plain ints with no range checks. Their scale and codes come from
     * the callers, and both start at 0.
     */
    private int progress;
    private int upStates;
    private String fileName;
    /**
     * size is an int, so it cannot hold values above 2147483647.
     */
    private int size;
    private int type;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getUpStates() {
        return upStates;
    }

    public void setUpStates(int upStates) {
        this.upStates = upStates;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}


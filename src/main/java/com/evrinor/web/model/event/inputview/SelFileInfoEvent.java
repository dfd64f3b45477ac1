/*
 * Carries one FileInfo and a long-click flag that starts false; being a boxed Boolean, it can be
 * set to null.
 */
package com.evrinor.web.model.event.inputview;

import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

public class SelFileInfoEvent {

    private FileInfo fileInfo;

    private Boolean isLongClick = false;

    public Boolean getLongClick() {
        return isLongClick;
    }

    public void setLongClick(Boolean longClick) {
        isLongClick = longClick;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}

/*
 * Mutable holder for one folder's FileInfo, exposed through plain accessors and null until set.
 */
package com.evrinor.web.model.event.onlinefile;

import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

public class ChooseFolderEvent {
    private FileInfo folderInfo;

    public FileInfo getFolderInfo() {
        return folderInfo;
    }

    public void setFolderInfo(FileInfo folderInfo) {
        this.folderInfo = folderInfo;
    }
}

/*
 * Mutable pair of a FileInfo and a SheetItemInfo, each null until set. InputService's subscriber
 * for it reacts only to the event arriving and reads neither field.
 */
package com.evrinor.web.model.event.onlinefile;

import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

public class SelOnlineFileWithSheetNameEvent {
    private FileInfo fileInfo;//记录
    private SheetItemInfo sheetInfo;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public SheetItemInfo getSheetInfo() {
        return sheetInfo;
    }

    public void setSheetInfo(SheetItemInfo sheetInfo) {
        this.sheetInfo = sheetInfo;
    }
}

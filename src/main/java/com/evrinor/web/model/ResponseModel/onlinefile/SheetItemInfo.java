package com.evrinor.web.model.ResponseModel.onlinefile;

import java.io.Serializable;

/**
 * One sheet of a spreadsheet file; a negative id is a list entry standing for all sheets (-1).
 */
public class SheetItemInfo implements Serializable {
    private int SheetId;
    private String SheetName;
    /**
     * Defaults to false.
     */
    private boolean checked;

    /**
     * The entry that stands for every sheet of the file.
     */
    public static SheetItemInfo getDefaultXlsSheetInfo() {
        // A new object is made on each call, so each list gets its own checked flag.
        SheetItemInfo info = new SheetItemInfo();
        // -1 is the id that stands for all sheets. A negative id is never a real sheet.
        info.setSheetId(-1);
        info.setSheetName("全部表格");
        return info;
    }

    public int getSheetId() {
        return SheetId;
    }

    public void setSheetId(int sheetId) {
        SheetId = sheetId;
    }

    public String getSheetName() {
        return SheetName;
    }

    public void setSheetName(String sheetName) {
        SheetName = sheetName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

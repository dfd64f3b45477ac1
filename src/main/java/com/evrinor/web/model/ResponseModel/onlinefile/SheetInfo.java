/*
 * Search hits in one sheet: its name, the column titles, a count and the matching rows, each row a
 * list of cell strings.
 */
package com.evrinor.web.model.ResponseModel.onlinefile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Search hits in one sheet: the title row, the matching rows and their count.
 */
public class SheetInfo implements Serializable {
    private String SheetName;
    private ArrayList<String> Title;
    /**
     * Count is stored apart from RowDatas, and nothing here keeps the two equal, so it can differ
     * from RowDatas.size().
     */
    private int Count;
    /**
     * RowDatas is a nested list with no default, so it may be null.
     */
    private ArrayList<ArrayList<String>> RowDatas;

    public String getSheetName() {
        return SheetName;
    }

    public void setSheetName(String sheetName) {
        SheetName = sheetName;
    }

    public ArrayList<String> getTitle() {
        return Title;
    }

    public void setTitle(ArrayList<String> title) {
        Title = title;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<ArrayList<String>> getRowDatas() {
        return RowDatas;
    }

    public void setRowDatas(ArrayList<ArrayList<String>> rowDatas) {
        RowDatas = rowDatas;
    }
}

/*
 * Serializable wrapper around a list of rows, where each row is a list of cell strings; the field
 * stays null until set.
 */
package com.evrinor.web.model.ResponseModel.onlinefile;

import java.io.Serializable;
import java.util.ArrayList;

public class RowDatas implements Serializable {

    private ArrayList<ArrayList<String>> rowDatas;


    public ArrayList<ArrayList<String>> getRowDatas() {
        return rowDatas;
    }

    public void setRowDatas(ArrayList<ArrayList<String>> rowDatas) {
        this.rowDatas = rowDatas;
    }
}

/*
 * Shows one sheet as an editable table whose first row and column stay fixed, letting the user
 * delete rows and columns, reset to the data it was opened with, and pass the current table to
 * GenerateOnlineFileExcelImageActivity for preview, save or share. launch formats every cell and
 * packs the sheet into the intent; onCreate reads it back into tableData, which is kept unchanged
 * while the table works on a copy. Text reported by the table's text listener is posted on
 * EventBus as a CommitTextEvent.
 */
package com.evrinor.web.activity.onlinefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rmondjone.locktableview.LockTableView;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.event.inputview.CommitTextEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import com.evrinor.web.R;

public class EditOnlineFileExcelImageActivity extends BaseActivity {


    /**
     * Nothing is launched for null or empty data. Each cell is passed through TextUtil.formatText before being
     * sent, and a null or empty row becomes an empty row.
     */
    public static void launch(Context context, String sheetName, ArrayList<ArrayList<String>> itemChilds, ArrayList<Integer> colunwidths, ArrayList<Integer> rowXlistheights) {
        if (itemChilds != null && itemChilds.size() > 0) {
            ArrayList<ArrayList<String>> newItemChilds = new ArrayList<>();
            for (ArrayList<String> childs : itemChilds) {
                ArrayList<String> repeatChilds = new ArrayList<>();
                if (childs != null && childs.size() > 0) {
                    for (String item : childs) {
                        System.out.println("childs item:" + item);
                        repeatChilds.add(com.rmondjone.locktableview.TextUtil.formatText(item));
                    }
                }
                newItemChilds.add(repeatChilds);
            }
            Intent intent = new Intent(context, EditOnlineFileExcelImageActivity.class);
            // The rows travel as a Serializable extra, which onCreate reads back with
            // getSerializableExtra under the same key.
            intent.putExtra("tag_data", newItemChilds);
            intent.putExtra("tag_sheetname", sheetName);
            intent.putExtra("tag_columnmax_widths", colunwidths);
            intent.putExtra("tag_rowmax_heights", rowXlistheights);
            // CLEAR_TOP closes any activities above an existing instance of this screen in the
            // task before it is shown.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


    private View sheetLayout;
    private LinearLayout contentView;
    private TextView sheetNameView;
    private View resetView;
    private View previewView;
    private View saveView;
    private View shareView;

    private LockTableView tableView;

    /**
     * Sheet data as received from the intent; reset copies from it again, so it must not be edited
     * in place.
     */
    private ArrayList<ArrayList<String>> tableData;

    /**
     * Clones each row, so the row lists are new while the String cells are shared, which is enough
     * because strings are immutable. A null or empty tableData gives an empty list; rows built by
     * launch are never null.
     */
    private ArrayList<ArrayList<String>> copyTableData() {

        ArrayList<ArrayList<String>> lst = new ArrayList<>();
        if (tableData != null && tableData.size() > 0) {
            for (int i = 0; i < tableData.size(); i++) {
                ArrayList<String> itemChilds = tableData.get(i);
                ArrayList<String> repeatChilds = (ArrayList<String>) itemChilds.clone();
                lst.add(repeatChilds);
            }
        }
        return lst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editonlinefileexcelimage);
        sheetLayout = findViewById(R.id.sheetLayout);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        sheetNameView = (TextView) findViewById(R.id.sheetNameView);


        resetView = findViewById(R.id.resetView);
        previewView = findViewById(R.id.previewView);
        saveView = findViewById(R.id.saveView);
        shareView = findViewById(R.id.shareView);

        tableData = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("tag_data");
        sheetNameView.setText(getIntent().getStringExtra("tag_sheetname"));
        // The sheet name bar is hidden when no name was passed, since a null extra leaves the
        // view's text empty.
        if (TextUtils.isEmpty(sheetNameView.getText().toString())) {
            sheetLayout.setVisibility(View.GONE);
        }
        // The table receives a copy so its edits and deletions never reach tableData.
        tableView = new LockTableView(this, contentView, copyTableData());
        // 配置表格样式与监听
        tableView
                .setLockFirstColumn(true)
                .setLockFirstRow(true)
                .setMaxColumnWidth(220)
                .setMinColumnWidth(20)
                .setMinRowHeight(20)
                .setMaxRowHeight(500)
                .setTextViewSize(14)
                .setFirstRowBackgroundColor(R.color.white)
                .setTableHeadTextColor(R.color.txt_black)
                .setTableContentTextColor(R.color.txt_black)
                .setCellPadding(8)
                .setNullableString("")
                .setOnItemClickListener(new com.rmondjone.locktableview.OnItemClickListener() {
                    @Override
                    public void onItemClick(int col, int row) {

                    }
                })
                .setEditMode(1)
                .setCellBackgroundColor(R.color.white)
                .setOnItemTextListener(new com.rmondjone.locktableview.OnItemTextListener() {
                    @Override
                    public void onItemText(String text) {
                        // Null or empty text is not posted; otherwise a CommitTextEvent with
                        // addSpace true goes out on the default EventBus.
                        if (!TextUtils.isEmpty(text)) {
                            CommitTextEvent commitTextEvent = new CommitTextEvent();
                            commitTextEvent.setText(text);
                            commitTextEvent.setAddSpace(true);
                            EventBus.getDefault().post(commitTextEvent);
                        }
                    }
                })
                .setOnRowDeleteListener(new com.rmondjone.locktableview.OnRowDeleteListener() {
                    @Override
                    public void onRowDelete(View view, int row) {
                        //删除一行
                        if (tableView.getTableData() != null && tableView.getTableData().size() > 0) {
                            // The row is removed from the table's own data list and the same list
                            // is set back so the table redraws; an empty table is left alone.
                            tableView.getTableData().remove(row);//先删除数据、再更新table
                            tableView.setTableData(tableView.getTableData());
                        }
                    }
                }).setOnColumnDeleteListener(new com.rmondjone.locktableview.OnColumnDeleteListener() {
            @Override
            public void onColumnDelete(int column) {
                //删除一列
                System.out.println("onCheckColumnItem:" + column);
                // Each row with more than one cell loses the cell at that column, while
                // single-cell rows keep theirs; e.g. rows [a,b,c] and [d] with column 1 deleted
                // become [a,c] and [d].
                if (tableView.getTableData() != null && tableView.getTableData().size() > 0) {
                    for (ArrayList<String> itemChilds : tableView.getTableData()) {
                        if (itemChilds.size() > 1) {
                            itemChilds.remove(column);
                        }
                    }
                    tableView.setTableData(tableView.getTableData());
                }
            }
        })
                .show();
        tableView.getTableScrollView().setPullRefreshEnabled(false);//禁止下拉刷新
        tableView.getTableScrollView().setLoadingMoreEnabled(false);//禁止加载
        // Reset hands the table a fresh copy of the original data, undoing every row and column
        // deletion.
        resetView.setOnClickListener(v -> tableView.setTableData(copyTableData()));
        // Preview, save and share all pass the table's current data and measured sizes, with modes
        // 2, 1 and 3 respectively.
        previewView.setOnClickListener(v -> GenerateOnlineFileExcelImageActivity.launch(EditOnlineFileExcelImageActivity.this, tableView.getTableData(), 2, tableView.getColumnWidths(), tableView.getRowHeights()));
        saveView.setOnClickListener(v -> GenerateOnlineFileExcelImageActivity.launch(EditOnlineFileExcelImageActivity.this, tableView.getTableData(), 1, tableView.getColumnWidths(), tableView.getRowHeights()));
        shareView.setOnClickListener(v -> GenerateOnlineFileExcelImageActivity.launch(EditOnlineFileExcelImageActivity.this, tableView.getTableData(), 3, tableView.getColumnWidths(), tableView.getRowHeights()));

    }

}

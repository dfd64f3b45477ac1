package com.evrinor.web.activity.onlinefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rmondjone.locktableview.a.b_2;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.event.inputview.CommitTextEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import com.evrinor.web.R;

/**
 * Editable sheet preview: rows and columns can be deleted or reset before the sheet is rendered to
 * an image for preview, saving or sharing.
 */
public class EditOnlineFileExcelImageActivity extends BaseActivity {


    /**
     * Nothing is launched for null or empty data. Each cell is passed through b_2.b before being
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
            // ArrayList is Serializable, so the nested lists travel through the Intent and are
            // read back with getSerializableExtra.
            intent.putExtra("tag_data", newItemChilds);
            intent.putExtra("tag_sheetname", sheetName);
            intent.putExtra("tag_columnmax_widths", colunwidths);
            intent.putExtra("tag_rowmax_heights", rowXlistheights);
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

    private b_2 tableView;

    private ArrayList<ArrayList<String>> tableData;

    /**
     * Copies one level deep: each row list is cloned so the table's edits never touch tableData.
     * That keeps the reset button able to restore the original.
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
        // With no sheet name, whether it was missing or empty, the name bar is hidden.
        if (TextUtils.isEmpty(sheetNameView.getText().toString())) {
            sheetLayout.setVisibility(View.GONE);
        }
        // The table gets its own copy; tableData stays untouched as the reset source.
        tableView = new b_2(this, contentView, copyTableData());
        // 配置表格样式与监听
        tableView
                .b(true)
                .a(true)
                .a(220)
                .b(20)
                .h(20)
                .g(500)
                .d(14)
                .c(R.color.white)
                .e(R.color.txt_black)
                .f(R.color.txt_black)
                .j(8)
                .a("")
                .a(new com.rmondjone.locktableview.a_2.f() {
                    @Override
                    public void a(int col, int row) {

                    }
                })
                .k(1)
                .i(R.color.white)
                .a(new com.rmondjone.locktableview.a_2.h() {
                    @Override
                    public void a(String text) {
                        // Non-empty cell text is posted as a CommitTextEvent with a space added;
                        // empty text is ignored.
                        if (!TextUtils.isEmpty(text)) {
                            CommitTextEvent commitTextEvent = new CommitTextEvent();
                            commitTextEvent.setText(text);
                            commitTextEvent.setAddSpace(true);
                            EventBus.getDefault().post(commitTextEvent);
                        }
                    }
                })
                .a(new com.rmondjone.locktableview.a_2.b_2() {
                    @Override
                    public void a(View view, int row) {
                        //删除一行
                        if (tableView.k() != null && tableView.k().size() > 0) {
                            // The data must be removed before the table is refreshed with it, or
                            // the view shows the stale row.
                            tableView.k().remove(row);//先删除数据、再更新table
                            tableView.a(tableView.k());
                        }
                    }
                }).a(new com.rmondjone.locktableview.a_2.a_3() {
            @Override
            public void a(int column) {
                //删除一列
                System.out.println("onCheckColumnItem:" + column);
                if (tableView.k() != null && tableView.k().size() > 0) {
                    for (ArrayList<String> itemChilds : tableView.k()) {
                        // Rows that have only one cell are skipped, so no row is ever emptied by a
                        // column delete.
                        if (itemChilds.size() > 1) {
                            itemChilds.remove(column);
                        }
                    }
                    tableView.a(tableView.k());
                }
            }
        })
                .b();
        tableView.j().setPullRefreshEnabled(false);//禁止下拉刷新
        tableView.j().setLoadingMoreEnabled(false);//禁止加载
        // Reset hands the table a fresh copy each time, so later edits still don't reach
        // tableData.
        resetView.setOnClickListener(v -> tableView.a(copyTableData()));
        // Modes match the target screen: 1 save, 2 preview, 3 share. The current edited data and
        // sizes are passed along.
        previewView.setOnClickListener(v -> GenerateOnlineFileExcelImageActivity.launch(EditOnlineFileExcelImageActivity.this, tableView.k(), 2, tableView.h(), tableView.i()));
        saveView.setOnClickListener(v -> GenerateOnlineFileExcelImageActivity.launch(EditOnlineFileExcelImageActivity.this, tableView.k(), 1, tableView.h(), tableView.i()));
        shareView.setOnClickListener(v -> GenerateOnlineFileExcelImageActivity.launch(EditOnlineFileExcelImageActivity.this, tableView.k(), 3, tableView.h(), tableView.i()));

    }

}

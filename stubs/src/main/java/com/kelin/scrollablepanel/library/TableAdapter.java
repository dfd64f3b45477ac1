// Stand-in for ScrollablePanel's table adapter (com.kelin.scrollablepanel.library), not served by any registry:
// the rows of text of a table with each column's width and each row's height (dp), made into views row by row.
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TableAdapter {
    private ArrayList<Integer> columnWidths = new ArrayList<>();
    private ArrayList<Integer> rowHeights = new ArrayList<>();
    private ArrayList<ArrayList<String>> data = new ArrayList<>();
    private ScrollablePanel panel;

    public void setColumnWidths(ArrayList<Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }

    public void setRowHeights(ArrayList<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    public void setData(ArrayList<ArrayList<String>> data) {
        this.data = data == null ? new ArrayList<ArrayList<String>>() : data;
        if (panel != null) {
            panel.refreshPanel(true);
        }
    }

    void attach(ScrollablePanel panel) {
        this.panel = panel;
    }

    int getRowCount() {
        return data.size();
    }

    View getRowView(Context context, int row) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout line = new LinearLayout(context);
        ArrayList<String> cells = data.get(row);
        int height = (int) ((row < rowHeights.size() ? rowHeights.get(row) : 30) * density);
        for (int c = 0; c < cells.size(); c++) {
            int width = (int) ((c < columnWidths.size() ? columnWidths.get(c) : 60) * density);
            if (cells.size() == 1) {
                width = 0;
                for (int w : columnWidths) {
                    width += (int) (w * density);
                }
            }
            TextView cell = new TextView(context);
            cell.setText(Html.fromHtml(cells.get(c) == null ? "" : cells.get(c)));
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundColor(row == 0 ? Color.LTGRAY : Color.WHITE);
            cell.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, 1, 1);
            line.addView(cell, params);
        }
        return line;
    }
}

// Stand-in for LockTableView (com.rmondjone.locktableview), not served by any registry. Draws a table of text
// rows into the given container: column widths and row heights are measured from the texts (in dp, kept
// between the set limits), the first row can stay in place while the rest scrolls (setLockFirstRow(true)),
// and the whole table scrolls sideways. In edit mode (setEditMode(1)) each row starts with a delete button and
// a top row holds a delete button per column. The first column scrolls with the rest here, whatever
// setLockFirstColumn says; sizes are in dp, the text size in sp, colours are colour resources. show() builds
// the table, setTableData(data) shows new data.
package com.rmondjone.locktableview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class LockTableView {

    /** The scrolling body of the table; it has no pull-to-refresh or load-more, so those switches only record. */
    public static class TableScrollView extends ScrollView {
        private boolean pullRefreshEnabled;
        private boolean loadingMoreEnabled;

        public TableScrollView(Context context) {
            super(context);
        }

        public TableScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPullRefreshEnabled(boolean enabled) {
            pullRefreshEnabled = enabled;
        }

        public void setLoadingMoreEnabled(boolean enabled) {
            loadingMoreEnabled = enabled;
        }
    }

    private final Context context;
    private final ViewGroup contentView;
    private ArrayList<ArrayList<String>> tableData;
    private final ArrayList<Integer> columnWidths = new ArrayList<>();
    private final ArrayList<Integer> rowHeights = new ArrayList<>();
    private final TableScrollView scrollView;
    private boolean lockFirstColumn;
    private boolean lockFirstRow = true;
    private int maxColumnWidth = 100;
    private int minColumnWidth = 70;
    private int minRowHeight = 20;
    private int maxRowHeight = 60;
    private int textSize = 16;
    private int firstRowBackground = Color.LTGRAY;
    private int firstRowTextColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private int cellBackground = Color.WHITE;
    private int cellPadding = 10;
    private String nullableString = "N/A";
    private int editMode;
    private OnItemClickListener onItemClickListener;
    private OnItemTextListener onItemTextListener;
    private OnRowDeleteListener onRowDeleteListener;
    private OnColumnDeleteListener onColumnDeleteListener;

    public LockTableView(Context context, ViewGroup contentView, ArrayList<ArrayList<String>> tableData) {
        this.context = context;
        this.contentView = contentView;
        this.tableData = tableData == null ? new ArrayList<ArrayList<String>>() : tableData;
        this.scrollView = new TableScrollView(context);
    }

    public LockTableView setLockFirstColumn(boolean lockFirstColumn) {
        this.lockFirstColumn = lockFirstColumn;
        return this;
    }

    public LockTableView setLockFirstRow(boolean lockFirstRow) {
        this.lockFirstRow = lockFirstRow;
        return this;
    }

    public LockTableView setMaxColumnWidth(int maxColumnWidth) {
        this.maxColumnWidth = maxColumnWidth;
        return this;
    }

    public LockTableView setMinColumnWidth(int minColumnWidth) {
        this.minColumnWidth = minColumnWidth;
        return this;
    }

    public LockTableView setMinRowHeight(int minRowHeight) {
        this.minRowHeight = minRowHeight;
        return this;
    }

    public LockTableView setMaxRowHeight(int maxRowHeight) {
        this.maxRowHeight = maxRowHeight;
        return this;
    }

    public LockTableView setTextViewSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public LockTableView setFirstRowBackgroundColor(int colorRes) {
        firstRowBackground = context.getResources().getColor(colorRes);
        return this;
    }

    public LockTableView setTableHeadTextColor(int colorRes) {
        firstRowTextColor = context.getResources().getColor(colorRes);
        return this;
    }

    public LockTableView setTableContentTextColor(int colorRes) {
        textColor = context.getResources().getColor(colorRes);
        return this;
    }

    public LockTableView setCellBackgroundColor(int colorRes) {
        cellBackground = context.getResources().getColor(colorRes);
        return this;
    }

    public LockTableView setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
        return this;
    }

    public LockTableView setNullableString(String nullableString) {
        this.nullableString = nullableString;
        return this;
    }

    public LockTableView setEditMode(int editMode) {
        this.editMode = editMode;
        return this;
    }

    public LockTableView setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public LockTableView setOnItemTextListener(OnItemTextListener listener) {
        onItemTextListener = listener;
        return this;
    }

    public LockTableView setOnRowDeleteListener(OnRowDeleteListener listener) {
        onRowDeleteListener = listener;
        return this;
    }

    public LockTableView setOnColumnDeleteListener(OnColumnDeleteListener listener) {
        onColumnDeleteListener = listener;
        return this;
    }

    public TableScrollView getTableScrollView() {
        return scrollView;
    }

    public ArrayList<ArrayList<String>> getTableData() {
        return tableData;
    }

    public ArrayList<Integer> getColumnWidths() {
        return columnWidths;
    }

    public ArrayList<Integer> getRowHeights() {
        return rowHeights;
    }

    public void setTableData(ArrayList<ArrayList<String>> tableData) {
        this.tableData = tableData == null ? new ArrayList<ArrayList<String>>() : tableData;
        show();
    }

    /** Measures the table and builds its views into the container. */
    public void show() {
        measure();
        contentView.removeAllViews();
        scrollView.removeAllViews();
        if (scrollView.getParent() != null) {
            ((ViewGroup) scrollView.getParent()).removeView(scrollView);
        }
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        if (editMode == 1 && !columnWidths.isEmpty()) {
            LinearLayout deletes = new LinearLayout(context);
            deletes.addView(cell("", dp(minColumnWidth), dp(minRowHeight), Color.TRANSPARENT, textColor));
            for (int c = 0; c < columnWidths.size(); c++) {
                final int column = c;
                TextView button = cell("删除列", dp(columnWidths.get(c)), dp(minRowHeight), Color.TRANSPARENT, Color.RED);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onColumnDeleteListener != null) {
                            onColumnDeleteListener.onColumnDelete(column);
                        }
                    }
                });
                deletes.addView(button);
            }
            table.addView(deletes);
        }
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        for (int r = 0; r < tableData.size(); r++) {
            View row = row(r);
            if (r == 0 && lockFirstRow) {
                table.addView(row);
            } else {
                body.addView(row);
            }
        }
        scrollView.addView(body);
        table.addView(scrollView);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(table);
        contentView.addView(horizontal, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View row(final int r) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int height = dp(rowHeights.get(r));
        if (editMode == 1) {
            TextView delete = cell(r == 0 ? "" : "删除", dp(minColumnWidth), height, Color.TRANSPARENT, Color.RED);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRowDeleteListener != null) {
                        onRowDeleteListener.onRowDelete(v, r);
                    }
                }
            });
            row.addView(delete);
        }
        ArrayList<String> cells = tableData.get(r) == null ? new ArrayList<String>() : tableData.get(r);
        for (int c = 0; c < columnWidths.size(); c++) {
            final int column = c;
            final String text = c < cells.size() ? cells.get(c) : nullableString;
            boolean head = r == 0;
            int width = dp(columnWidths.get(c));
            if (cells.size() == 1 && c == 0) {
                width = 0;
                for (int w : columnWidths) {
                    width += dp(w);
                }
            } else if (cells.size() == 1) {
                break;
            }
            TextView cell = cell(text, width, height, head ? firstRowBackground : cellBackground,
                    head ? firstRowTextColor : textColor);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(column, r);
                    }
                    if (onItemTextListener != null) {
                        onItemTextListener.onItemText(text);
                    }
                }
            });
            row.addView(cell);
        }
        return row;
    }

    private TextView cell(String text, int width, int height, int background, int color) {
        TextView view = new TextView(context);
        view.setText(TextUtil.toSpanned(TextUtil.formatText(text)));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, 0, 1, 1);
        view.setLayoutParams(params);
        return view;
    }

    /** Column widths and row heights in dp from the texts, within the limits. */
    private void measure() {
        columnWidths.clear();
        rowHeights.clear();
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        int columns = 0;
        for (ArrayList<String> row : tableData) {
            if (row != null && row.size() > 1) {
                columns = Math.max(columns, row.size());
            }
        }
        for (int c = 0; c < columns; c++) {
            columnWidths.add(minColumnWidth);
        }
        for (ArrayList<String> row : tableData) {
            if (row == null || row.size() <= 1) {
                continue;
            }
            for (int c = 0; c < row.size(); c++) {
                String text = TextUtil.toSpanned(TextUtil.formatText(row.get(c))).toString();
                int w = ScreenUtil.px2dp(context, paint.measureText(text)) + cellPadding * 2;
                columnWidths.set(c, Math.max(columnWidths.get(c), Math.min(maxColumnWidth, w)));
            }
        }
        if (columnWidths.isEmpty()) {
            columnWidths.add(maxColumnWidth);
        }
        for (ArrayList<String> row : tableData) {
            int h = minRowHeight;
            if (row != null) {
                for (int c = 0; c < row.size(); c++) {
                    int width = row.size() == 1 ? sum(columnWidths) : columnWidths.get(Math.min(c, columnWidths.size() - 1));
                    StaticLayout layout = new StaticLayout(TextUtil.toSpanned(TextUtil.formatText(row.get(c))), paint,
                            Math.max(1, dp(width - cellPadding * 2)), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                    h = Math.max(h, Math.min(maxRowHeight, ScreenUtil.px2dp(context, layout.getHeight()) + cellPadding * 2));
                }
            }
            rowHeights.add(h);
        }
    }

    private static int sum(ArrayList<Integer> values) {
        int total = 0;
        for (int v : values) {
            total += v;
        }
        return total;
    }

    private int dp(int dp) {
        return ScreenUtil.dp2px(context, dp);
    }
}

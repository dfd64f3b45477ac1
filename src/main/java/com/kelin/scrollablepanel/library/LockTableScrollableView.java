/*
 * Shows rows of strings as a scrollable table whose column widths and row heights are computed
 * from the text before display. setDatas runs measureTable, which pads the rows in place, measures
 * each cell with a throwaway TextView, stretches the last column toward the screen width and
 * clamps sizes to the configured limits. The resulting width and height lists go to a TableAdapter
 * that is installed on the panel. The sizing helpers chain together: computeTextHeight wraps text
 * at the width from measureCellWidth, which is built on measureTextWidth.
 */
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rmondjone.locktableview.ScreenUtil;
import com.rmondjone.locktableview.TextUtil;

import java.util.ArrayList;

public class LockTableScrollableView extends ScrollablePanel {
    private Context context;
    private int maxColumnWidth;//最大列宽默认为220dp
    private int minColumnWidth;//最小列宽默认为20dp
    private int minRowHeight;//最小行高默认为30dp
    private int maxRowHeight;//最大行高default 100dp
    private String emptyCellText;//default ""
    private Boolean ignoreSingleCell = false;//default false 是否忽略对只有一列的行设置表格样式
    private int textSize;//default 16sp
    /**
     * Stored in pixels, whereas the width and height limits above are plain dp numbers compared
     * against px2dp results.
     */
    private int cellPadding;//default 45dp

    private TableAdapter tableAdapter;
    /**
     * One entry per column in dp, indexed like the cells of each row.
     */
    private ArrayList<Integer> columnWidths = new ArrayList<>();
    /**
     * One entry per row, in tableData order.
     */
    private ArrayList<Integer> rowHeights = new ArrayList<>();

    private ArrayList<ArrayList<String>> tableData = new ArrayList<>();
    public LockTableScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockTableScrollableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LockTableScrollableView(Context context, PanelConfig config) {
        super(context, config);
    }

    /**
     * 初始化默认配置
     */
    @Override
    protected void initConfig(){
        // Defaults: the limits are in dp and the text size is in sp. cellPadding is converted to
        // pixels because it is used as layout margins.
        super.initConfig();
        context =  getContext();
        maxColumnWidth =  220;
        minColumnWidth =  20;
        minRowHeight =  30;
        maxRowHeight =  100;
        emptyCellText = "";//default ""
        textSize =  16;
        cellPadding =  ScreenUtil.dp2px(context, 45);//default 45dp
    }

    /**
     * set数据源
     */
    public void setDatas(ArrayList<ArrayList<String>> datas) {
        // The caller's list is kept, so measureTable normalizes it in place and its rows may gain
        // filler cells.
        tableData = datas;
        // Must run before the adapter is created so that columnWidths and rowHeights are filled
        // when they are handed over.
        measureTable();
        tableAdapter = new TableAdapter();
        tableAdapter.setColumnWidths(columnWidths);
        tableAdapter.setRowHeights(rowHeights);
        this.setPanelAdapter(tableAdapter);
        this.refreshPanel(true);
        tableAdapter.setData(tableData);
    }

    /**
     * 测量整个表格各种宽度
     */
    private void measureTable() {
        // Null or empty data only shows a toast. columnWidths and rowHeights keep their previous
        // contents, and setDatas still passes them on.
        if (tableData != null && tableData.size() > 0) {
            int columnMax = 0;
            //规整所有数据列
            for (int i = 0; i < tableData.size(); i++) {
                // A null row becomes an empty row, and columnMax tracks the length of the longest
                // row.
                if (tableData.get(i) == null) tableData.set(i, new ArrayList<String>());
                columnMax = tableData.get(i).size() >= columnMax ? tableData.get(i).size() : columnMax;
                ArrayList<String> column = tableData.get(i);
                for (int j = 0; j < column.size(); j++) {
                    if (column.get(j) == null || column.get(j).equals("")) {
                        column.set(j, emptyCellText);
                    }
                }
                tableData.set(i, column);
            }

            //填充列数不全的行
            for (int i = 0; i < tableData.size(); i++) {
                ArrayList<String> column = tableData.get(i);
                // Short rows are padded with emptyCellText up to columnMax, but with
                // ignoreSingleCell set, one-cell rows stay one cell long. For example, rows of 3,
                // 1 and 2 cells become 3, 3, 3 by default, or 3, 1, 3 when single cells are
                // ignored.
                if (!ignoreSingleCell || column.size() != 1) {
                    if (column.size() < columnMax) {
                        int addNum = columnMax - column.size();
                        for (int j = 0; j < addNum; j++) {
                            column.add(emptyCellText);
                        }
                        tableData.set(i, column);
                    }
                }
            }

            //列宽的确立以及高度的确立
            columnWidths.clear();
            rowHeights.clear();
            // Every column starts at minColumnWidth and only grows to its widest measured cell.
            for (int i = 0; i < columnMax; i++) {
                columnWidths.add(i, minColumnWidth);
            }
            for (int i = 0; i < tableData.size(); i++) {
                ArrayList column = tableData.get(i);
                StringBuffer sb = new StringBuffer();
                // One-cell rows are skipped, so such a row never widens column 0.
                if (column.size() != 1) {
                    for (int j = 0; j < column.size(); j++) {
                        //测量列宽
                        TextView textView = new TextView(context);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                        textView.setText((String) column.get(j));
                        textView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The margins hold cellPadding in pixels; measureCellWidth converts them
                        // back to dp and adds them to the text width.
                        layoutParams.setMargins(cellPadding, cellPadding, cellPadding, cellPadding);
                        textView.setLayoutParams(layoutParams);
                        int itemWidth = columnWidths.get(j).intValue();
                        int measureWidth = measureCellWidth(textView, (String) column.get(j));
                        if (measureWidth > itemWidth) {
                            columnWidths.set(j, measureWidth);
                        }

                        sb.append("[" + measureCellWidth(textView, (String) column.get(j)) + "]");
                    }
                    Log.e("第" + i + "行列最大宽度", sb.toString());
                }
            }

            //调整最后一列的宽度 如果目前最后一列的宽度小于可显示的手机屏幕的宽度 那么将其设置到屏幕尺寸的宽度
            int screenWidth = ScreenUtil.getScreenWidth(context);
            float totalWidth = 0;
            for (int i = 0; i < columnWidths.size(); i++) {
                totalWidth += columnWidths.get(i);
            }
            //加上: 每一个cell的左右margin 以及每列0.5的偏差 再加上25和50的余量
            totalWidth = totalWidth + ScreenUtil.px2dp(context, cellPadding) * 2 * (columnWidths.size() - 1) + 0.5f * (columnWidths.size() - 1) + 25f + 50f;
            float totalSpace = ScreenUtil.dp2px(context, totalWidth);
            System.out.println("displayWidth:" + screenWidth + "|" + totalSpace);
            if (screenWidth > totalSpace) {
                columnWidths.set(columnWidths.size() - 1, columnWidths.get(columnWidths.size() - 1) + ScreenUtil.px2dp(context, screenWidth - totalSpace));
            }


            for (int i = 0; i < tableData.size(); i++) {
                ArrayList column = tableData.get(i);
                //测量行高
                StringBuffer sb = new StringBuffer();
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(cellPadding, cellPadding, cellPadding, cellPadding);
                textView.setLayoutParams(layoutParams);
                // Each row's height starts from its first cell and rises to its tallest cell,
                // still within the min and max limits. One TextView is reused for every cell in
                // the row.
                int rowMeasureHeight = measureCellHeight(textView, (String) column.get(0));
                rowHeights.add(Integer.valueOf(rowMeasureHeight));
                for (int j = 0; j < column.size(); j++) {
                    int itemheight = measureCellHeight(textView, (String) column.get(j));
                    if (itemheight > rowMeasureHeight) {
                        rowMeasureHeight = itemheight;
                        rowHeights.set(i, itemheight);
                    }
                }
                Log.e("第" + i + "行高度", sb.toString());
            }

        } else {
            Toast.makeText(context, "表格数据为空！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * textView单元格宽度测量
     */
    private int measureCellWidth(TextView textView, String text) {
        int w;
        if (textView != null) {
            // The LayoutParams cast below needs the TextView to carry LinearLayout.LayoutParams,
            // as measureTable sets before calling. Its margins are pixels and are converted to dp
            // here.
            String txt = TextUtil.formatText(text);
            //根据内容测量宽度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            int leftPadding = ScreenUtil.px2dp(context, layoutParams.leftMargin);
            int rightPadding = ScreenUtil.px2dp(context, layoutParams.rightMargin);
            // The width in dp is the text width plus both margins, clamped between minColumnWidth
            // and maxColumnWidth. For example, 60 dp of text with 45 dp margins gives 150, while
            // 200 dp of text gives 290 and is capped at 220.
            w = measureTextWidth(textView, txt) + leftPadding + rightPadding;
            if (w <= minColumnWidth) {
                w = minColumnWidth;
            } else if (w > minColumnWidth && w <= maxColumnWidth) {
                w = w;
            } else {
                w = maxColumnWidth;
            }
        } else {
            // A null TextView gives a zero width without touching the limits.
            w = 0;
        }
        return w;
    }

    /**
     * textView单元格高度测量
     */
    private int measureCellHeight(TextView textView, String text) {
        int h = 0;
        if (textView != null) {
            String txt = TextUtil.formatText(text);
            //根据内容测量高度
            h = computeTextHeight(textView, txt);
            System.out.println("measureTextHeight height:" + h + "|txt:" + txt);
            // Heights are clamped to minRowHeight and maxRowHeight; for example, a computed 120
            // becomes 100, and 18 becomes 30.
            if (h <= minRowHeight) {
                h = minRowHeight;
            } else if (h > minRowHeight && h < maxRowHeight) {
                h = h;
            } else {
                h = maxRowHeight;
            }
        }
        return h;
    }

    /**
     * textView单元格高度计算
     */
    private int computeTextHeight(TextView textView, String text) {
        int h = 0;
        if (textView != null) {
            String txt = TextUtil.formatText(text);
            //根据内容测量高度
            int w = measureCellWidth(textView, txt);
            System.out.println("measureTextHeight width:" + w + "|txt:" + txt);
            Spanned html = TextUtil.toSpanned(txt);
            TextPaint textPaint = textView.getPaint();
            // StaticLayout wraps the spanned text at the clamped cell width converted to pixels,
            // with normal line spacing and no extra spacing. The 220 dp cap is what makes long
            // text wrap onto several lines and grow taller.
            StaticLayout sl = new StaticLayout(html, textPaint, ScreenUtil.dp2px(context, w), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            int topPadding = layoutParams.topMargin;
            int buttomPadding = layoutParams.bottomMargin;
            // The top and bottom margins are in pixels, so they are added before the whole height
            // is converted to dp.
            h = ScreenUtil.px2dp(context, sl.getHeight() + topPadding + buttomPadding);
        }
        return h;
    }

    /**
     * textView 文字宽度测量
     */
    private int measureTextWidth(TextView textView, String text) {
        int w;
        if (textView != null) {
            String txt = TextUtil.formatText(text);
            TextPaint textPaint = textView.getPaint();
            // The paint measures in pixels; the result is converted to dp so it can be compared
            // with the dp limits.
            w = ScreenUtil.px2dp(context, (int) textPaint.measureText(txt));
        } else {
            w = 0;
        }
        return w;
    }

}

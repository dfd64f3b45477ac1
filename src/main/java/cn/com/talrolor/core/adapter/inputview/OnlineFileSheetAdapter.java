/*
 * Builds one LockTableView per sheet from its title and rows, and in mode 2 collects row taps into
 * a single checked set. The set belongs to the sheet tapped last: a tap on another sheet clears it
 * first, and the tapped table view is kept for callers. getCheckList rebuilds that sheet's table
 * and returns the title followed by the checked rows. The lock setters affect only tables built
 * after they are called, while the mode is read at each tap.
 */
package cn.com.talrolor.core.adapter.inputview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetInfo;
import com.rmondjone.locktableview.LockTableView;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Search hits of an online spreadsheet, one table per sheet with its title row on top. In check
 * mode (2) a tap on a row checks or unchecks it; checks belong to one sheet at a time.
 */
public class OnlineFileSheetAdapter extends ListBaseAdapter<SheetInfo> {

    public interface OnFileListener {
        void onCheckChanged();
    }

    private OnFileListener onFileListener;
    private Boolean lockFirstColumn = false;
    private Boolean lockFirstRow = false;
    /**
     * Mode 2 turns on row checking; any other value, including the default 0, makes taps do
     * nothing.
     */
    private int mode;
    /**
     * The sheet whose rows checkedRows refers to; it stays null until the first check tap.
     */
    private SheetInfo checkSheetInfo;
    private LockTableView checkTableView;
    /** Checked row numbers of checkSheetInfo's table (0 is the title row, never checked). */
    private final TreeSet<Integer> checkedRows = new TreeSet<>();

    public OnlineFileSheetAdapter(Context context) {
        super(context);
    }

    public void setOnFileListener(OnFileListener onFileListener) {
        this.onFileListener = onFileListener;
    }

    public void setLockFirstColumn(Boolean lockFirstColumn) {
        this.lockFirstColumn = lockFirstColumn;
    }

    public void setLockFirstRow(Boolean lockFirstRow) {
        this.lockFirstRow = lockFirstRow;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The title row followed by the checked rows, in table order; null when nothing is checked.
     */
    public ArrayList<ArrayList<String>> getCheckList() {
        // Returns null, not an empty list, both before any check and after the last checked row is
        // unchecked.
        if (checkSheetInfo == null || checkedRows.isEmpty()) {
            return null;
        }
        ArrayList<ArrayList<String>> table = tableOf(checkSheetInfo);
        ArrayList<ArrayList<String>> list = new ArrayList<>();
        // The title row always comes first, even when it is empty, so index 0 of the result is the
        // header.
        list.add(table.get(0));
        // TreeSet iterates in ascending order, so rows come out in table order: checking 3 and
        // then 1 gives the title, row 1, row 3.
        for (int row : checkedRows) {
            list.add(table.get(row));
        }
        return list;
    }

    public SheetInfo getCheckSheetInfo() {
        return checkSheetInfo;
    }

    public LockTableView getCheckLockTableView() {
        return checkTableView;
    }

    private static ArrayList<ArrayList<String>> tableOf(SheetInfo sheet) {
        ArrayList<ArrayList<String>> table = new ArrayList<>();
        // A missing title becomes an empty row, so row numbers stay shifted by one: data row i is
        // table row i + 1.
        table.add(sheet.getTitle() != null ? sheet.getTitle() : new ArrayList<String>());
        if (sheet.getRowDatas() != null) {
            table.addAll(sheet.getRowDatas());
        }
        return table;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_onlinefilesheet, parent, false);
        }
        final SheetInfo sheet = items.get(position);
        ((TextView) convertView.findViewById(R.id.sheetNameView)).setText(sheet.getSheetName());
        LinearLayout tableLayout = (LinearLayout) convertView.findViewById(R.id.tableLayout);
        // The table and its click listener are built again on each bind, from the sheet at this
        // position.
        final LockTableView tableView = new LockTableView(context, tableLayout, tableOf(sheet));
        tableView.setLockFirstColumn(lockFirstColumn).setLockFirstRow(lockFirstRow)
                .setMaxColumnWidth(220).setMinColumnWidth(20).setMinRowHeight(20).setMaxRowHeight(500).setTextViewSize(14)
                .setFirstRowBackgroundColor(R.color.colorf2f2f2).setTableHeadTextColor(R.color.txt_black).setTableContentTextColor(R.color.txt_black)
                .setCellPadding(8).setNullableString("").setCellBackgroundColor(R.color.white)
                .setOnItemClickListener(new com.rmondjone.locktableview.OnItemClickListener() {
                    @Override
                    public void onItemClick(int column, int row) {
                        // Row 0 is the title row, so it is never checked.
                        if (mode == 2 && row > 0) {
                            // Compares by reference, so a different SheetInfo object resets the
                            // checks even if it holds the same sheet.
                            if (checkSheetInfo != sheet) {
                                checkSheetInfo = sheet;
                                checkedRows.clear();
                            }
                            // Keeps the view of the table tapped last for getCheckLockTableView.
                            checkTableView = tableView;
                            // remove returns false when the row was not checked, so each tap
                            // toggles: the first adds the row and the second removes it.
                            if (!checkedRows.remove(row)) {
                                checkedRows.add(row);
                            }
                            if (onFileListener != null) {
                                onFileListener.onCheckChanged();
                            }
                        }
                    }
                })
                .show();
        return convertView;
    }
}

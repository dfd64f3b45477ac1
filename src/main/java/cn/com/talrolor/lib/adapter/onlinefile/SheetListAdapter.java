/*
 * Lists the sheets of a file by name and marks one as selected. The selection is held in
 * selectedItem, which is set from outside through setSelectedItem or by a tap. Rows compare sheet
 * ids with it while binding. A tap updates the selection, redraws so the old mark goes away, and
 * then tells the OnItemClickListener.
 */
package cn.com.talrolor.lib.adapter.onlinefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

import java.util.ArrayList;

/**
 * Sheets of a spreadsheet file by name, the selected one marked; a tap tells the listener.
 */
public class SheetListAdapter extends ListBaseAdapter<SheetItemInfo> {

    public interface OnItemClickListener {
        void onItemClick(SheetItemInfo sheetItemInfo);
    }

    /**
     * Matched by sheet id rather than by object, so an entry from a fresh list still marks the
     * right row; null marks none.
     */
    private SheetItemInfo selectedItem;
    private OnItemClickListener onItemClickListener;

    public SheetListAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<SheetItemInfo> data) {
        setItems(data);
    }

    public void setSelectedItem(SheetItemInfo selectedItem) {
        this.selectedItem = selectedItem;
        // Redraws so the mark moves to the new selection at once.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_onlinefile_pick, parent, false);
        }
        final SheetItemInfo info = items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
        nameView.setText(info.getSheetName());
        // Sets the selected state on the name view each time, so a recycled row also loses an old
        // mark.
        nameView.setSelected(selectedItem != null && selectedItem.getSheetId() == info.getSheetId());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes before the listener runs, so the listener sees the list
                // already marked.
                selectedItem = info;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(info);
                }
            }
        });
        return convertView;
    }
}

/*
 * Lists sheet names for a single choice, keeping the checked flag on the SheetItemInfo objects
 * themselves. The row view and its check display come from PriceTypeAdapter.checkRow, and a tap
 * moves the check and then notifies the listener.
 */
package cn.com.talrolor.core.adapter.inputview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.talrolor.common.adapter.price.PriceTypeAdapter;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

/**
 * Sheets of a spreadsheet to pick one from: the checked one is marked; a tap checks it alone. Rows
 * as the price types' (PriceTypeAdapter.checkRow).
 */
public class SheetItemAdapter extends ListBaseAdapter<SheetItemInfo> {

    public interface OnItemCheckListener {
        void onItemChecked(SheetItemInfo data);
    }

    private OnItemCheckListener onItemCheckListener;

    public SheetItemAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SheetItemInfo sheet = items.get(position);
        // The row is built from the sheet's name and its current flag, so the mark follows the
        // data on every bind.
        return PriceTypeAdapter.checkRow(context, convertView, parent, sheet.getSheetName(), sheet.isChecked(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SheetItemInfo item : items) {
                    // Clears every other item by reference, so only the tapped sheet ends up
                    // checked, even if several were checked before.
                    item.setChecked(item == sheet);
                }
                // Rebinds the rows so the marks show the new flags before the listener is called.
                notifyDataSetChanged();
                if (onItemCheckListener != null) {
                    onItemCheckListener.onItemChecked(sheet);
                }
            }
        });
    }
}

package cn.com.talrolor.core.adapter.inputview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

/**
 * Sheets of a spreadsheet to pick one from: the checked one is marked; a tap checks it alone.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_inputview_text, parent, false);
        }
        final SheetItemInfo sheet = items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
        nameView.setText(sheet.isChecked() ? "✓ " + sheet.getSheetName() : sheet.getSheetName());
        nameView.setTextColor(context.getResources().getColor(sheet.isChecked() ? R.color.maincolor : R.color.txt_black));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SheetItemInfo item : items) {
                    item.setChecked(item == sheet);
                }
                notifyDataSetChanged();
                if (onItemCheckListener != null) {
                    onItemCheckListener.onItemChecked(sheet);
                }
            }
        });
        return convertView;
    }
}

/*
 * Shows price types as a single-choice list. Each row's name is marked and coloured while checked.
 * A tap makes the tapped type the only checked one, redraws the list, then calls the check
 * listener. The checked state lives on the items themselves, so it outlasts any rebinding of rows.
 */
package cn.com.talrolor.common.adapter.price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

/**
 * Price types to pick one from: the checked one is marked; a tap checks it alone.
 */
public class PriceTypeAdapter extends ListBaseAdapter<PriceTypeInfo> {

    public interface OnItemCheckListener {
        void onItemChecked(PriceTypeInfo item);
    }

    private OnItemCheckListener onItemCheckListener;

    public PriceTypeAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PriceTypeInfo type = items.get(position);
        // The click handler captures this row's type, so a recycled row checks the type it now
        // shows.
        return checkRow(context, convertView, parent, type.getName(), type.isChecked(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks by reference: only the tapped object ends up checked, even if another
                // item holds equal values.
                for (PriceTypeInfo item : items) {
                    item.setChecked(item == type);
                }
                notifyDataSetChanged();
                if (onItemCheckListener != null) {
                    onItemCheckListener.onItemChecked(type);
                }
            }
        });
    }

    /**
     * A row of a one-choice list: the name, marked while checked; a tap runs onTap.
     */
    public static View checkRow(Context context, View convertView, ViewGroup parent, String name, boolean checked,
                                View.OnClickListener onTap) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_inputview_text, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
        // A checked row gets a check mark and a space in front: "Retail" shows as "✓ Retail".
        nameView.setText(checked ? "✓ " + name : name);
        nameView.setTextColor(context.getResources().getColor(checked ? R.color.maincolor : R.color.txt_black));
        convertView.setOnClickListener(onTap);
        return convertView;
    }
}

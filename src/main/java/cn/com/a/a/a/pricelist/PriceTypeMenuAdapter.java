/*
 * Backs a single-choice price type menu. Each row shows the type name and a check icon that
 * follows the item's own checked flag. Tapping a row clears all checked flags unless the row is
 * the remembered selection, then checks the tapped type, stores it in selected, passes it to the
 * listener and redraws. setSelected changes only the remembered type and leaves the flags
 * untouched.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

public class PriceTypeMenuAdapter extends ListBaseAdapter<PriceTypeInfo> {

    /**
     * Compared by reference on each tap to decide whether the other types are unchecked first. The
     * icons themselves follow the checked flags.
     */
    PriceTypeInfo selected;
    private PriceTypeMenuListener listener;

    public interface PriceTypeMenuListener {
        void onPriceTypeSelected(PriceTypeInfo info);
    }

    public PriceTypeMenuAdapter(Context context) {
        super(context);
    }

    public void setListener(PriceTypeMenuListener listener) {
        this.listener = listener;
    }

    public PriceTypeInfo getSelected() {
        return selected;
    }

    public void setSelected(PriceTypeInfo selected) {
        this.selected = selected;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceTypeMenuViewHolder viewHolder;
        // A new row is inflated only when nothing is offered for reuse. The holder cached in the
        // view's tag saves the child lookups on reused rows.
        if (convertView == null) {
            viewHolder = new PriceTypeMenuViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.listview_item_selpriceproduct_typemenu, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.menuNameView);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.intoView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (PriceTypeMenuViewHolder) convertView.getTag();
        }
        final PriceTypeInfo type = items.get(position);
        viewHolder.nameView.setText(type.getName());
        if (type.isChecked()) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the name's position does not change with the
            // checked state.
            viewHolder.iconView.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免是已经选择的
                if (selected == null || selected != type) {
                    // Example: with type A remembered, tapping B unchecks all types and then
                    // checks B. Tapping A again skips this loop, leaves A checked and still calls
                    // the listener.
                    for (PriceTypeInfo info : items) {
                        info.setChecked(false);
                    }
                }
                if (!type.isChecked()) {
                    type.setChecked(true);
                }
                selected = type;
                if (listener != null) {
                    listener.onPriceTypeSelected(selected);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class PriceTypeMenuViewHolder {
        TextView nameView;
        ImageView iconView;

    }
}

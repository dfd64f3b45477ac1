/*
 * Shows items as tags that toggle on tap. Each tag is drawn from its own checked flag, and the
 * last tapped item is tracked in selectedInfo. A tap on an item other than selectedInfo first
 * clears every checked flag, so a new choice replaces the old one. The listener then receives the
 * tapped item and the whole grid redraws.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;

public class SelOrderGridAdapter extends ListBaseAdapter<SelOrderGridInfo> {
    private SelectListener selectListener;
    /**
     * Holds the last tapped item or whatever setSelected stored. It is compared by reference, not
     * with equals.
     */
    SelOrderGridInfo selectedInfo;

    public SelOrderGridAdapter(Context context) {
        super(context);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only records the reference. It changes no checked flag.
     */
    public void setSelected(SelOrderGridInfo info) {
        this.selectedInfo = info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = null;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_selorder, null);
            holder = new ViewHolder();
            holder.itemNameView = (RoundTextView) convertView.findViewById(R.id.tv_itemname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //数据填充
        SelOrderGridInfo item = items.get(position);
        // Checked tags get a stroke of width 1 and the highlight colours. Unchecked ones reset the
        // stroke to 0, so recycled views lose the outline.
        if (item.isChecked()) {
            holder.itemNameView.getDelegate().setStrokeWidth(1);
            holder.itemNameView.getDelegate().setStrokeColor(context.getResources().getColor(R.color.colord13125));
            holder.itemNameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorfcedea));
            holder.itemNameView.setTextColor(context.getResources().getColor(R.color.colord13125));
        } else {
            holder.itemNameView.getDelegate().setStrokeWidth(0);
            holder.itemNameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorf2f2f2));
            holder.itemNameView.setTextColor(context.getResources().getColor(R.color.txt_black));
        }
        holder.itemNameView.setText(item.getItemName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While selectedInfo is null, no flags are cleared, so items checked before the
                // first tap stay checked. Example: with A selected, tapping B clears all flags,
                // checks B and selects B. Tapping B again only unchecks it, and selectedInfo stays
                // B.
                if (selectedInfo != null && selectedInfo != item)
                    for (SelOrderGridInfo info : items)
                        info.setChecked(false);
                item.setChecked(!item.isChecked());
                selectedInfo = item;
                // The listener gets the tapped item even when this tap unchecked it, so the item's
                // checked flag tells which happened.
                if (selectListener != null)
                    selectListener.onSelected(selectedInfo);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public interface SelectListener {
        public void onSelected(SelOrderGridInfo info);
    }

    static class ViewHolder {
        RoundTextView itemNameView;
    }
}

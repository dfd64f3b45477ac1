/*
 * Shows price type tags in a grid where a tap checks one tag and unchecks all the others, or
 * unchecks the tapped tag if it was already checked. getCheckedItem returns the first checked tag,
 * or null. A GUID given to setSelectedGuid checks the matching tag when items are set. Both
 * preselection and taps call the SelectionListener so its owner can read the current choice.
 */
package cn.com.dorlavio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeTagInfo;

import java.util.ArrayList;

public class PriceTypeTagAdapter extends ListBaseAdapter<PriceTypeTagInfo> {

    String selectedGuid;

    /**
     * This takes effect only in a later setItems call and does not change items already loaded.
     */
    public void setSelectedGuid(String selectedGuid) {
        this.selectedGuid = selectedGuid;
    }

    @Override
    public void setItems(ArrayList<PriceTypeTagInfo> items) {
        super.setItems(items);
        // Each tag whose GUID matches is checked and reported to the listener once. Tags that do
        // not match keep their current checked state.
        if (selectedGuid != null) {
            for (PriceTypeTagInfo item : this.items) {
                if (item.getGuid().equals(selectedGuid)) {
                    item.setChecked(true);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            }
        }
    }

    public PriceTypeTagAdapter(Context context) {
        super(context);
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    SelectionListener listener;

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first checked tag in list order, or null when none is checked or the list is
     * empty.
     */
    public PriceTypeTagInfo getCheckedItem() {
        for (PriceTypeTagInfo item : items) {
            if (item.getChecked()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final TagViewHolder holder;
        if (view == null) {
            holder = new TagViewHolder();

            LayoutInflater li;
            // Uses the activity's inflater when an activity is known, and otherwise one built from
            // the context.
            if (activity != null) {
                System.out.println("mcontext come");
                li = activity.getLayoutInflater();
            } else {
                li = LayoutInflater.from(context);
            }
            view = li.inflate(
                    R.layout.gridview_item_pricetypetag, null);

            holder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
            holder.nameView = (TextView) view.findViewById(R.id.nameView);
            view.setTag(holder);
        } else {
            holder = (TagViewHolder) view.getTag();
        }
        final PriceTypeTagInfo item = items.get(position);
        if (item.getChecked()) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first, and its new state picks the branch. A checked tag that
                // is tapped becomes unchecked, and an unchecked one becomes the only checked tag.
                holder.checkBox.setSelected(!holder.checkBox.isSelected());
                if (!holder.checkBox.isSelected()) {
                    item.setChecked(false);
                } else {
                    // single selection: clear every other tag first
                    for (PriceTypeTagInfo pc : items) {
                        pc.setChecked(false);
                    }
                    item.setChecked(true);
                    // Redraws the whole grid so other rows drop their check marks. The uncheck
                    // branch needs no redraw because the tapped box already shows its new state.
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
        holder.nameView.setText(item.getText());
        return view;
    }

    static class TagViewHolder {
        ImageView checkBox;
        TextView nameView;
    }
}

/*
 * Shows status options as a single-choice menu with a check icon on the chosen row. The checked
 * flag is stored on each StatusInfo. A tap on a different status clears every item's flag, checks
 * the tapped one, records it in selectedStatus, notifies the optional SelectListener and redraws
 * the whole list.
 */
package cn.com.talrolor.ui.adapter.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.pricecustomer.StatusInfo;

public class FriendSortAdapter extends ListBaseAdapter<StatusInfo> {
    private SelectListener selectListener;

    public FriendSortAdapter(Context context) {
        super(context);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Last tapped status, compared by reference. It stays null until the first tap in this
     * adapter, even if an item arrived already checked.
     */
    StatusInfo selectedStatus;

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            row = mInflater.inflate(R.layout.listview_item_selfriendsortbymenu, null);
            holder.nameView = (TextView) row.findViewById(R.id.menuNameView);
            holder.checkView = (ImageView) row.findViewById(R.id.intoView);

            // store the holder with the view.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final StatusInfo status = items.get(position);
        holder.nameView.setText(status.getName());

        // Visibility is set in both branches because recycled rows may still show the previous
        // item's icon. INVISIBLE keeps the icon's space so names stay aligned.
        if (status.isChecked()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected status again skips the clearing loop and leaves it checked.
                // The listener still fires again with the same object.
                if (selectedStatus == null || selectedStatus != status) {
                    for (StatusInfo statusInfo : items) {
                        statusInfo.setChecked(false);
                    }
                }
                if (!status.isChecked()) {
                    status.setChecked(true);
                }
                selectedStatus = status;
                if (selectListener != null) {
                    selectListener.onSelected(selectedStatus);
                }
                // Redraws so the old row drops its icon and the tapped one shows it.
                notifyDataSetChanged();
            }
        });

        return row;
    }


    static class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }

    public interface SelectListener {
        void onSelected(StatusInfo status);
    }
}

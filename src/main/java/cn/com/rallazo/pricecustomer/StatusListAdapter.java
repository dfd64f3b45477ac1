/*
 * Presents statuses as a single-choice list: each row shows a name and a check icon that is
 * visible only for a checked status. A tap clears all other checks, checks the tapped status,
 * remembers it, passes it to the optional listener and redraws the list. Tapping the status that
 * is already selected leaves the checks as they are but still calls the listener.
 */
package cn.com.rallazo.pricecustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.pricecustomer.StatusInfo;

public class StatusListAdapter extends ListBaseAdapter<StatusInfo> {
    public interface OnStatusSelectedListener {
        void onStatusSelected(StatusInfo status);
    }

    /**
     * Null until the first tap, so the first tap always clears any checks the items arrived with.
     */
    StatusInfo selectedStatus;
    private StatusListAdapter.OnStatusSelectedListener listener;

    public StatusListAdapter(Context context) {
        super(context);
    }

    public void setOnStatusSelectedListener(StatusListAdapter.OnStatusSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusListAdapter.StatusViewHolder holder;

        if (convertView == null) {
            holder = new StatusListAdapter.StatusViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_selmchmenu, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.menuNameView);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.intoView);

            convertView.setTag(holder);
        } else {
            holder = (StatusListAdapter.StatusViewHolder) convertView.getTag();
        }

        final StatusInfo status = this.items.get(position);

        holder.nameText.setText(status.getName());

        if (status.isChecked()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE, so the row's layout
            // does not shift when the check moves.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The statuses are compared by reference, so an equal but distinct object still
                // clears every check.
                if (selectedStatus == null || selectedStatus != status) {
                    for (StatusInfo info : items) {
                        info.setChecked(false);
                    }
                }

                if (!status.isChecked()) {
                    status.setChecked(true);
                }

                selectedStatus = status;

                if (listener != null) {
                    listener.onStatusSelected(selectedStatus);
                }

                // The whole list is redrawn because checks may have changed on rows other than the
                // tapped one.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    static class StatusViewHolder {
        TextView nameText;
        ImageView checkIcon;
    }
}

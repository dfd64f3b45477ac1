/*
 * Lists complaint types as a picker: each row shows a type name and a selection icon, and tapping
 * a row posts that type on the default EventBus and closes the hosting screen. The caller marks
 * the current choice with setSelectedType before the list draws, and getView compares each item's
 * type id against it to set the icon's selected state. Subscribers receive the tapped
 * ComplaintTypeInfo object itself.
 */
package cn.com.talrolor.ui.adapter.complaint;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;

import org.greenrobot.eventbus.EventBus;

public class ComplaintTypeAdapter extends ListBaseAdapter<ComplaintTypeInfo> {
    /**
     * Currently chosen type; null leaves every row unselected.
     */
    private ComplaintTypeInfo selectedType;

    public void setSelectedType(ComplaintTypeInfo selectedType) {
        this.selectedType = selectedType;
    }

    public ComplaintTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater mInflater;
            if (activity != null) {
                System.out.println("mcontext come");
                mInflater = activity.getLayoutInflater();
            } else {
                mInflater = LayoutInflater.from(context);
            }
            row = mInflater.inflate(R.layout.listview_complainttype_selector_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.nameView);
            holder.selImageView = (ImageView) row.findViewById(R.id.selImageView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final ComplaintTypeInfo type = items.get(position);
        // The selected state is set in both branches because a recycled row may still carry the
        // state of a previous item.
        if (selectedType != null && type.getTypeId() == selectedType.getTypeId()) {
            holder.selImageView.setSelected(true);
        } else {
            holder.selImageView.setSelected(false);
        }
        holder.nameView.setText(type.getName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish, so it goes out while this screen is still
                // running. When the context is not an Activity, the event is still posted but
                // nothing closes.
                EventBus.getDefault().post(type);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        return row;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView selImageView;
    }
}

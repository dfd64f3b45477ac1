/*
 * Binds complaint record items to list rows that show the complaint type, status text and time,
 * and opens a detail screen for the tapped record. Each row is inflated once. Its three text views
 * are cached in a ViewHolder stored as the row tag, so a recycled row reuses that holder and only
 * the text and click target change per position.
 */
package cn.com.talrolor.ui.adapter.complaint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.activity.complaint.RecordInfoActivity;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;

public class ComplaintRecordAdapter extends ListBaseAdapter<RecordInfo> {

    public ComplaintRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        ViewHolder holder = null;

        // A null row means the list has no view to recycle. The inflater comes from the activity
        // when the base class holds one, otherwise it is built from the context.
        if (row == null) {

            LayoutInflater mInflater;
            if (activity != null) {
                System.out.println("mcontext come");
                mInflater = activity.getLayoutInflater();
            } else {
                mInflater = LayoutInflater.from(context);
            }
            row = mInflater.inflate(R.layout.listview_complaintrecord_item, null);
            holder = new ViewHolder();
            holder.typeView = (TextView) row.findViewById(R.id.complaintTypeView);
            holder.dataView = (TextView) row.findViewById(R.id.dataView);
            holder.statusView = (TextView) row.findViewById(R.id.statusView);
            // store the holder with the view.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The record is final so the click listener, replaced on every bind, opens the record now
        // at this position rather than one from an earlier use of the recycled row.
        final RecordInfo record = items.get(position);
        holder.typeView.setText(record.getComplaintType());
        holder.statusView.setText(record.getStatusString());
        holder.dataView.setText(record.getATime());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordInfoActivity.start(context, record);
            }
        });
        return row;
    }
    static class ViewHolder {
        TextView typeView;
        TextView dataView;
        TextView statusView;
    }
}

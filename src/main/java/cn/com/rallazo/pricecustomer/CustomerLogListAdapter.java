/*
 * Lists customer log entries, each row showing a group name, a customer name, a time string and an
 * avatar loaded with Picasso. Tapping a row opens that customer's info screen by account id.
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

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.pricecustomer.CustomerInfoActivity;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerLogInfo;

public class CustomerLogListAdapter extends ListBaseAdapter<CustomerLogInfo> {
    public CustomerLogListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerLogViewHolder holder;
        // A row is inflated only when none is recycled. Its holder is kept as the tag and read
        // back for reused rows.
        if (convertView == null) {
            LayoutInflater layoutInflater;
            // The base class's activity inflater is preferred, with a context-based inflater as
            // the fallback.
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            convertView = layoutInflater.inflate(R.layout.listview_item_newcustomerlog, null);
            holder = new CustomerLogViewHolder();
            holder.groupNameText = (TextView) convertView.findViewById(R.id.groupNameView);
            holder.intoView = convertView.findViewById(R.id.intoView);
            holder.rightLayout = convertView.findViewById(R.id.rightLayout);
            holder.customerNameText = (TextView) convertView.findViewById(R.id.customerNameView);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeView);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatarView);

            convertView.setTag(holder);
        } else {
            holder = (CustomerLogViewHolder) convertView.getTag();
        }

        // All four displayed values are rewritten on each bind, so recycled rows never show a
        // previous entry.
        final CustomerLogInfo log = this.items.get(position);
        holder.groupNameText.setText(log.getGroupName());
        holder.customerNameText.setText(log.getName());
        holder.timeText.setText(log.getATime());
        Picasso.get().load(log.getAvatar()).into(holder.avatarImage);


        // The listener is replaced on every bind so a reused row opens the log entry it currently
        // displays.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerInfoActivity.loadCustomer(context, log.getAccountId());
            }
        });

        return convertView;
    }

    static class CustomerLogViewHolder {
        View intoView;
        View rightLayout;
        TextView groupNameText;
        TextView customerNameText;
        TextView timeText;
        ImageView avatarImage;
    }
}

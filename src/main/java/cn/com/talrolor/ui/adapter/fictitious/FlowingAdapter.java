/*
 * Binds flowing records to rows that show a title, a signed amount and the creation time. A
 * ViewHolder cached in the row tag is reused when the list recycles a view.
 */
package cn.com.talrolor.ui.adapter.fictitious;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.fictitious.FlowingInfo;

public class FlowingAdapter extends ListBaseAdapter<FlowingInfo> {

    public FlowingAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();
            row = LayoutInflater.from(context).inflate(R.layout.listview_item_fictitious_flowing, null);

            holder.priceView = (TextView) row.findViewById(R.id.priceView);
            holder.titleView = (TextView) row.findViewById(R.id.titleView);
            holder.dayView = (TextView) row.findViewById(R.id.dayView);

            // store the holder with the view.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        FlowingInfo result = items.get(position);
        holder.titleView.setText(result.getTitle());
        // The sign is chosen from the flowing type: type 4 gets a minus and any other type a plus,
        // and the amount has two decimals. So type 4 with 12.5 shows "-12.50", and type 1 with 3
        // shows "+3.00".
        holder.priceView.setText((result.getFlowingType() == 4 ? "-" : "+") + String.format("%.2f", result.getPriceFloat()));
        holder.dayView.setText(result.getCreateTime());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return row;
    }


    static class ViewHolder {
        TextView titleView;
        TextView priceView;
        TextView dayView;
    }
}

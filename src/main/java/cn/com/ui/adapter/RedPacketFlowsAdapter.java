/*
 * Renders red-packet flow records as rows showing a time and a signed, coloured amount. Rows are
 * recycled through a ViewHolder kept as the view tag.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.redpacket.RedPacketFlows;

public class RedPacketFlowsAdapter extends ListBaseAdapter<RedPacketFlows> {

    public RedPacketFlowsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = null;
            // Uses the activity's inflater when the base adapter holds an activity, and otherwise
            // one obtained from the context.
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }

            convertView = inflater.inflate(R.layout.listview_redpacketflows_item, null);
            holder = new ViewHolder();
            holder.dataView = (TextView) convertView.findViewById(R.id.dataView);
            holder.amountView = (TextView) convertView.findViewById(R.id.amountView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //数据填充
        RedPacketFlows itemData = items.get(position);
        holder.dataView.setText(itemData.getATime());
        // Only type 1 gets a plus sign, and every other type is shown as negative: amount 5 reads
        // +5 with type 1 and -5 with type 2.
        holder.amountView.setText(itemData.getFlowType() == 1 ? "+" + itemData.getAmount() : "-" + itemData.getAmount());
        //类型2为红色，其余为黑色
        if (itemData.getFlowType() == 2) {
            // A colour is set on every bind, so a recycled row never keeps the previous row's red.
            holder.amountView.setTextColor(context.getResources().getColor(R.color.redpacket_red));
        } else {
            holder.amountView.setTextColor(context.getResources().getColor(R.color.txt_black));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView dataView;//时间
        TextView amountView;//金额
    }
}

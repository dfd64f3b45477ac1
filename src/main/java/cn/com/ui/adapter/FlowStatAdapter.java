/*
 * Shows grouped receivable statistics as rows with group name, total amount and bill count.
 * Tapping a row opens the receivables screen for that group, passing along the scene type set by
 * the host.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.flow.FlowReceivablesActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowStat;

public class FlowStatAdapter extends ListBaseAdapter<FlowStat> {

    /**
     * Stays 0 until setSceneType is called; it is read at tap time, so a later change also applies
     * to rows already shown.
     */
    private int sceneType;

    public FlowStatAdapter(Context context){
        super(context);
    }

    public void setSceneType(int type){
        this.sceneType = type;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final FlowStat flowInfo = this.items.get(i);
        FlowStatViewHolder viewHolder = null;
        if(convertView == null){

            viewHolder = new FlowStatViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_staffandstore, null);

            viewHolder.groupNameText = (TextView)convertView.findViewById(R.id.groupNameView);
            viewHolder.totalAmountText = (TextView)convertView.findViewById(R.id.totalAmountView);
            viewHolder.billCountText = (TextView)convertView.findViewById(R.id.billCountView);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (FlowStatViewHolder)convertView.getTag();
        }

        viewHolder.groupNameText.setText(flowInfo.getGroupName());
        // Two decimals after a currency sign, so a total of 1234.5 shows as ￥1234.50. The count
        // below is turned into text and followed by a unit suffix.
        viewHolder.totalAmountText.setText(String.format("￥%.2f", flowInfo.getTotalAmount()));
        viewHolder.billCountText.setText(String.format("%s笔", flowInfo.getBillCount()+""));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowReceivablesActivity.startWithSelType(context, sceneType, flowInfo.getGroupId());
            }
        });

        return convertView;
    }

    static class FlowStatViewHolder{
        TextView groupNameText;
        TextView totalAmountText;
        TextView billCountText;
    }
}

/*
 * Lists cash-back rewards with a fixed title, the time each was obtained, the amount and a status,
 * and hands claim taps to other components over EventBus. Status 1 replaces the amount and status
 * text with the draw button. Status 2 shows 已领取, and every other value shows 已过期.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 返现列表
 */
public class BonusListAdapter extends ListBaseAdapter<BonusInfo> {
    public BonusListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Held final for the draw listener; that same object is what gets posted, so a subscriber
        // receives the list item itself.
        final BonusInfo data = items.get(i);
        BonusHolder holder;
        if (view == null) {
            holder = new BonusHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.listview_item_bonus, null);
            holder.name = view.findViewById(R.id.nameView);
            holder.day = view.findViewById(R.id.dayView);
            holder.amount = view.findViewById(R.id.amountView);
            holder.status = view.findViewById(R.id.statusView);
            holder.drawButton = view.findViewById(R.id.drawView);
            view.setTag(holder);
        } else {
            holder = (BonusHolder) view.getTag();
        }

        holder.name.setText("收款活动奖励");
        holder.day.setText(data.getGetTime());
        // The amount is shown with two decimals in the default locale; for example, 12.5 shows as
        // "12.50".
        holder.amount.setText(String.format("%.2f", data.getAmount()));

        String statusStr = "已过期";
        if (data.getStatus() == 2) {
            statusStr = "已领取";
        }
        if (data.getStatus() == 1) {
            holder.amount.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.drawButton.setVisibility(View.VISIBLE);
        } else {
            holder.amount.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.drawButton.setVisibility(View.GONE);
        }
        // This runs after the visibility branch, so status 3 hides the amount while the status
        // label stays visible with 已过期.
        if(data.getStatus()==3){
            holder.amount.setVisibility(View.GONE);
        }
        // The text is set even for status 1, where the label is hidden.
        holder.status.setText(statusStr);

        // The item is tagged with event type 1 before the same object is posted on the EventBus.
        holder.drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setEventType(1);
                EventBus.getDefault().post(data);
            }
        });
        return view;
    }

    static class BonusHolder {
        TextView name;
        TextView day;
        TextView amount;
        TextView status;
        RoundTextView drawButton;
    }
}

/*
 * Shows a card's pay channels, one row each with its name, quota text and a check mark, and keeps
 * the checked channel in the adapter itself. The channel can be preset through the constructor.
 * Tapping a row replaces it, rebinds all rows so only the row with a matching id shows the mark,
 * and then tells the listener. setChannels only swaps the list reference, so the rows refresh only
 * on a later notifyDataSetChanged.
 */
package cn.com.talrolor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;

import java.util.ArrayList;

/**
 * Lists the pay channels of one card: name, quota note and a check mark on the chosen channel. A
 * tap checks the row's channel and tells the OnChannelCheckedListener.
 */
public class PayChannelAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty; setChannels may set it to null, which getCount treats as zero rows.
     */
    private ArrayList<PayChannelInfo> channels = new ArrayList<PayChannelInfo>();
    /**
     * The checked channel; while it is null, no row shows the mark.
     */
    private PayChannelInfo checkedChannel;
    private OnChannelCheckedListener onChannelCheckedListener;

    public PayChannelAdapter(Context context) {
        this.context = context;
    }

    public PayChannelAdapter(Context context, PayChannelInfo checkedChannel) {
        this.context = context;
        this.checkedChannel = checkedChannel;
    }

    public void setChannels(ArrayList<PayChannelInfo> channels) {
        this.channels = channels;
    }

    public void setOnChannelCheckedListener(OnChannelCheckedListener onChannelCheckedListener) {
        this.onChannelCheckedListener = onChannelCheckedListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks getView and getItem for no
        // position.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_channel_item, parent, false);
            holder = new ChannelViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_channel_name);
            holder.quotaView = (TextView) convertView.findViewById(R.id.tv_channel_quota);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.img_channel_checked);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        final PayChannelInfo channel = channels.get(position);
        holder.nameView.setText(channel.getChannelName());
        // Falls back to the subtitle when the channel has no quota text.
        holder.quotaView.setText(channel.getQuotaDesc() != null ? channel.getQuotaDesc() : channel.getSubTitle());
        // The same channel id counts as checked, as a preset channel is another object than the
        // listed one.
        boolean checked = checkedChannel != null && channel.getPayChannelId() != null
                && channel.getPayChannelId().equals(checkedChannel.getPayChannelId());
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout doesn't shift
        // when the check moves.
        holder.checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's own channel object becomes the checked one, and later binds
                // compare every row against its id.
                checkedChannel = channel;
                // Rebinding every row clears the old mark and sets the new one before the listener
                // is called.
                notifyDataSetChanged();
                if (onChannelCheckedListener != null) {
                    onChannelCheckedListener.onChannelChecked(channel);
                }
            }
        });
        return convertView;
    }

    static class ChannelViewHolder {
        TextView nameView;
        TextView quotaView;
        ImageView checkedView;
    }

    public interface OnChannelCheckedListener {
        void onChannelChecked(PayChannelInfo channel);
    }
}

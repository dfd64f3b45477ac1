/*
 * Binds invite-link records to list rows: getView inflates or reuses a row, fills in the group
 * name, the friend name, a reformatted time with the creator name, and an optional status label,
 * then sets a tap to open the detail screen for that record. setShowStatus switches all rows
 * between the status-shown and status-hidden modes. It must be called before the list first
 * renders, because getView unboxes the flag on every bind.
 */
package cn.com.a.a.a.invitelink;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;
import cn.com.beltebex.lib.until.DensityUtil;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.activity.friends.invitelink.InviteLinkInfoActivity;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkInfo;

public class InviteLinkAdapter extends ListBaseAdapter<InviteLinkInfo> {
    /**
     * Shared by all rows and read on each bind, so visible rows keep their old mode until the list
     * binds them again.
     */
    Boolean showStatus;

    public InviteLinkAdapter(Context context) {
        super(context);
        DensityUtil.init(this.context);
    }

    public void setShowStatus(Boolean showStatus) {
        this.showStatus = showStatus;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            // Uses the base class's activity inflater when one is set, otherwise inflates from the
            // plain context.
            if(activity != null){
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else{
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(
                    R.layout.listview_invitelink_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.messageView = (TextView) convertView.findViewById(R.id.messageView);
            holder.groupNameView = (RoundTextView) convertView.findViewById(R.id.groupNameView);
            holder.statusView = (TextView) convertView.findViewById(R.id.statusView);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InviteLinkInfo info = items.get(position);
        holder.groupNameView.setText(info.getGroupName());
        holder.nameView.setText(info.getFriendName());
        // The time string is parsed as year-month-day hour:minute, printed again without the year,
        // and joined to the creator name with one space.
        holder.messageView.setText(
                String.format("%s %s",
                        DateUtil.formatDate(DateUtil.parseDate(info.getATime(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"),
                        info.getCreateUserName())
                );
        // With status shown the name filter caps it at 12 characters, and with status hidden at
        // 16. Both branches set the visibility and the filter, so a recycled row never keeps the
        // other mode's state.
        if(showStatus){
            holder.statusView.setText(info.getStatusStr());
            holder.statusView.setVisibility(View.VISIBLE);
            holder.nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        }
        else{
            holder.statusView.setVisibility(View.GONE);
            holder.nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }

        // The listener is replaced on each bind, so a recycled row opens the record now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteLinkInfoActivity.showById(context, info);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView messageView;
        RoundTextView groupNameView;
        TextView statusView;

    }
}

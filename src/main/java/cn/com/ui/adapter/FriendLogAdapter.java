/*
 * Shows friend-request log entries with an avatar, a nickname, a time and a status button, and
 * lets the user accept pending entries. A status of 0 marks an entry as pending; tapping its
 * button opens AddFriendWithLogDialogFragment on the manager given by setFragmentManager, which
 * must be set before such a tap. When the dialog reports the entry as added, the adapter copies
 * the new status into every held item with the same log ID and redraws, so the row switches to its
 * added look. Tapping elsewhere on a row opens the friend detail screen for that entry's log ID.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.AddFriendWithLogDialogFragment;
import com.evrinor.web.activity.friends.Activity_FriendDetail;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;

public class FriendLogAdapter extends ListBaseAdapter<FriendLogInfo> {

    public FriendLogAdapter(Context context) {
        super(context);
    }

    /**
     * Row IDs are just list positions, so they change whenever the item list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    FragmentManager fragmentManager;


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            convertView = layoutInflater.inflate(R.layout.listview_friendlogs_item, null);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.photoView);
            viewHolder.userNameView = (TextView) convertView.findViewById(R.id.userNameView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            viewHolder.statusView = (RoundTextView) convertView.findViewById(R.id.statusView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (viewHolder != null) {
            String photoUrl = items.get(position).getBindLogo();
            Picasso.get().load(photoUrl).into(viewHolder.photoView);
            viewHolder.userNameView.setText(items.get(position).getBindNickName());
            viewHolder.timeView.setText(items.get(position).getAddTime());
            // Status 0 gets the accept label in black on the accent color, and any other value
            // gets the added label in gray on white. Both branches set the text and both colors
            // because rows are recycled.
            if (items.get(position).getStatus() == 0) {
                viewHolder.statusView.setText("通过");
                viewHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.txt_black));
                viewHolder.statusView.getDelegate().setBackgroundColor(this.context.getResources().getColor(R.color.colorAccent));
            } else {
                viewHolder.statusView.setText("已添加");
                viewHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.txt_gray));
                viewHolder.statusView.getDelegate().setBackgroundColor(this.context.getResources().getColor(R.color.white));
            }

            viewHolder.statusView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The status is read again at click time, so a row that has already changed to
                    // a non-zero status ignores taps.
                    if (items.get(position).getStatus() == 0) {
                        final AddFriendWithLogDialogFragment addFriendWithLogDialogFragment = AddFriendWithLogDialogFragment.newInstanceFromFriendLog(items.get(position));
                        addFriendWithLogDialogFragment.setOnFriendAddedListener(new AddFriendWithLogDialogFragment.OnFriendAddedListener() {
                            @Override
                            public void onFriendAdded(FriendLogInfo logInfo) {
                                // A null result is ignored. Otherwise every item whose log ID
                                // matches is updated, duplicates included, and
                                // notifyDataSetChanged rebinds the visible rows.
                                if (logInfo != null) {
                                    for (FriendLogInfo log : items) {
                                        if (log.getLogId().equals(logInfo.getLogId())) {
                                            log.setStatus(logInfo.getStatus());
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        addFriendWithLogDialogFragment.show(FriendLogAdapter.this.fragmentManager);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so the detail screen gets whichever item
                    // sits at that index when the row is tapped.
                    Activity_FriendDetail.startByShopId(context, items.get(position).getLogId());
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView photoView;
        TextView userNameView;
        TextView timeView;
        RoundTextView statusView;
    }

}

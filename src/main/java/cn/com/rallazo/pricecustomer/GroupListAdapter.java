/*
 * Shows customer groups in one of three layouts chosen by viewMode, and opens a different screen
 * on tap depending on the mode. Mode 1 shows an "into" arrow and opens the group's info. Mode 3 is
 * a picker: it hides the right side, marks the group whose GUID matches selectedGroup, and
 * attaches no tap action. Any other mode shows each group's count and a one-letter label, with the
 * first row shown as a new-customer entry with a count dot. In mode 2 that first row opens the
 * friend logs. Outside modes 1 and 3, other taps open the friend list for the group's GUID.
 */
package cn.com.rallazo.pricecustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrinor.web.activity.friends.Activity_FriendLogs;
import com.evrinor.web.activity.friends.FriendListWithGroupActivity;
import com.evrinor.web.activity.pricecustomer.CustomerGroupInfoActivity;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.event.CleanPriceCustomerApplyEvent;

import org.greenrobot.eventbus.EventBus;

public class GroupListAdapter extends ListBaseAdapter<GroupInfo> {
    private int viewMode = 1;

    /**
     * Used only in mode 3 to choose which row shows the default image; null marks none.
     */
    private GroupInfo selectedGroup;

    public GroupListAdapter(Context context) {
        super(context);
    }

    public void setViewMode(int value) {
        viewMode = value;
    }

    public void setSelectedGroup(GroupInfo value) {
        selectedGroup = value;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A row is inflated only when none is recycled, and its holder is kept as the tag for
        // reuse.
        if (convertView == null) {
            LayoutInflater layoutInflater;
            if (this.activity != null) {
                System.out.println("mcontext come");
                layoutInflater = this.activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            convertView = layoutInflater.inflate(R.layout.listview_item_customergroup, null);

            holder = new GroupViewHolder();
            holder.groupNameText = (TextView) convertView.findViewById(R.id.groupNameView);
            holder.countText = (TextView) convertView.findViewById(R.id.isDefaultView);
            holder.intoView = convertView.findViewById(R.id.intoView);
            holder.rightLayout = convertView.findViewById(R.id.rightLayout);
            holder.labelText = (TextView) convertView.findViewById(R.id.labelView);
            holder.customerImage = (RoundedImageView) convertView.findViewById(R.id.newCustomerImageView);
            holder.defaultImage = convertView.findViewById(R.id.isDefaultImageView);
            holder.newDotText = (TextView) convertView.findViewById(R.id.newCustomerDotView);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final GroupInfo group = this.items.get(position);

        holder.groupNameText.setText(group.getGroupName());
        // The label is the first character of the group name, so an empty name throws
        // StringIndexOutOfBoundsException.
        holder.labelText.setText(group.getGroupName().substring(0, 1));
        // The tick and the new-customer dot are hidden first because a recycled row may still show
        // them from another group.
        holder.defaultImage.setVisibility(View.GONE);

        holder.newDotText.setVisibility(View.GONE);

        if (this.viewMode == 1) {
            holder.intoView.setVisibility(View.VISIBLE);
            holder.labelText.setVisibility(View.GONE);
        } else if (this.viewMode == 3) {
            holder.rightLayout.setVisibility(View.GONE);
            holder.labelText.setVisibility(View.GONE);

            if (this.selectedGroup != null) {
                // The GUID match calls equals on this group's GUID, so every group needs a
                // non-null GUID in mode 3.
                if (group.getGroupGUID().equals(this.selectedGroup.getGroupGUID())) {
                    holder.defaultImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            // Only a positive count is shown. For example, 5 shows "5", while 0 clears the text.
            if (group.getCount() > 0) {
                holder.countText.setText(group.getCount() + "");
            } else {
                holder.countText.setText("");
            }

            holder.intoView.setVisibility(View.GONE);

            // The first row becomes the new-customer entry. Its count moves from the count text to
            // the dot, and it shows the image instead of the letter label.
            if (position == 0) {
                holder.customerImage.setImageResource(R.drawable.cqnewclient);
                holder.customerImage.setVisibility(View.VISIBLE);
                holder.labelText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);

                if (group.getCount() > 0) {
                    holder.newDotText.setVisibility(View.VISIBLE);
                    holder.newDotText.setText(group.getCount() + "");
                } else {
                    holder.newDotText.setVisibility(View.GONE);
                }
            } else {
                holder.customerImage.setVisibility(View.GONE);
                holder.labelText.setVisibility(View.VISIBLE);
            }
        }

        // Rows in picker mode get no listener here.
        if (this.viewMode != 3) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new CleanPriceCustomerApplyEvent());

                    // viewMode is read when the tap happens, not when the row was bound, so a
                    // later setViewMode changes what an existing row opens.
                    if (viewMode == 1) {
                        CustomerGroupInfoActivity.loadAndOpen(context, group);
                    } else if (viewMode == 2) {
                        if (position == 0) {
                            Activity_FriendLogs.start(context);
                        } else {
                            FriendListWithGroupActivity.open(context, group.getGroupGUID());
                        }
                    } else {
                        FriendListWithGroupActivity.open(context, group.getGroupGUID());
                    }
                }
            });
        }

        return convertView;
    }

    static class GroupViewHolder {
        TextView groupNameText;
        TextView countText;
        View intoView;
        View rightLayout;
        TextView labelText;
        RoundedImageView customerImage;
        View defaultImage;
        TextView newDotText;
    }
}

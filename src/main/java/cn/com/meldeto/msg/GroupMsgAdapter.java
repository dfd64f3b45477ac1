/*
 * Binds one list row per GroupMsgInfo, showing a category icon, category name, unread badge,
 * relative time and content, and opens that category's message list when the row is tapped.
 * getView inflates the row layout only when no recycled view is given, caches its child views in a
 * GroupMsgViewHolder stored as the view's tag, and reads that tag back when ListView passes the
 * row again, so each later bind only resets the data.
 */
package cn.com.meldeto.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.msg.MsgByCategoryListActivity;
import com.evrinor.web.model.ResponseModel.msg.GroupMsgInfo;
import com.evrinor.web.util.DateUtil;

public class GroupMsgAdapter extends ListBaseAdapter<GroupMsgInfo> {

    public GroupMsgAdapter(Context mcontext) {
        super(mcontext);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, not anything taken from the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupMsgViewHolder viewHolder=null;
        if (convertView == null) {
            viewHolder = new GroupMsgViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_groupmsg,null);
            viewHolder.unreadView = (TextView) convertView.findViewById(R.id.view_red_dot);
            viewHolder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avatarView);
            viewHolder.categoryNameView = (TextView) convertView.findViewById(R.id.categoryNameView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.contentView);
            viewHolder.imageView= (ImageView) convertView.findViewById(R.id.imgView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupMsgViewHolder) convertView.getTag();
        }

        // Every path above assigns a holder, so this check only guards against a recycled view
        // whose tag is missing.
        if(viewHolder != null){

            final GroupMsgInfo info=this.items.get(position);
            // Picasso is asked to load only a non-empty icon URL; with a null or empty one no load
            // starts and the avatar view is left as it is.
            if (!TextUtils.isEmpty(info.getCategoryIcon()))
              Picasso.get().load(info.getCategoryIcon()).into(viewHolder.avatarView);

            // An unread count of 3 shows the badge with the text "3"; a count of zero or below
            // hides it with GONE, so it takes no space in the row.
            if(info.getUnreadCnt() > 0){
                viewHolder.unreadView.setText("" + info.getUnreadCnt());
                viewHolder.unreadView.setVisibility(View.VISIBLE);
            }else
                viewHolder.unreadView.setVisibility(View.GONE);

            viewHolder.categoryNameView.setText(info.getCategoryName());
            viewHolder.timeView.setText(DateUtil.formatRelativeTime(info.getLastTime(), "MM-dd HH:mm"));
            viewHolder.contentView.setText(info.getContent());

            //设置监听
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind, so a recycled row opens the info
                    // captured for its current position rather than the one it was first built
                    // for.
                    MsgByCategoryListActivity.start(context,info);
                }
            });
        }
        return convertView;
    }


    /**
     * Holds the child views found once at inflation, so rebinding a recycled row skips every
     * findViewById call.
     */
    static class GroupMsgViewHolder{
        TextView unreadView;
        RoundedImageView avatarView;
        ImageView imageView;
        TextView categoryNameView;
        TextView timeView;
        TextView contentView;
    }
}

/*
 * Binds invited user accounts to rows with a name, the mobile text from getStartEndMobile, a time
 * and an optional terminal section. The terminal section holds an avatar loaded by Picasso and a
 * nickname, and it appears only for accounts that have both. Views are recycled through a
 * ViewHolder kept in the tag, and each bind sets the section's visibility again.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;

public class UserAccountAdapter extends ListBaseAdapter<UserAccountInfo> {

    private boolean enabled = false;

    public UserAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups happen once for each new row; recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            LayoutInflater vi;
            if (activity != null) {
                System.out.println("mcontext come");
                vi = activity.getLayoutInflater();
            } else {
                vi = LayoutInflater.from(context);
            }

            convertView = vi.inflate(R.layout.listview_item_inviteuseraccount, null);
            viewHolder = new ViewHolder();
            viewHolder.terminalLayout= convertView.findViewById(R.id.terminalLayout);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.terminalAvaterView);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.terminalNickNameView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.mobileView = (TextView) convertView.findViewById(R.id.mobileView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserAccountInfo accountInfo = items.get(position);
        // The avatar and the nickname must both be non-null and non-empty. If either is missing,
        // the whole section is hidden, and the avatar and nickname from an earlier account stay in
        // the hidden views.
        if(accountInfo.getTerminalAvatar()!=null && !accountInfo.getTerminalAvatar().equals("") && accountInfo.getTerminalNickName()!=null && !accountInfo.getTerminalNickName().equals("")){
            viewHolder.terminalLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(accountInfo.getTerminalAvatar()).into(viewHolder.avatarView);
            viewHolder.nicknameView.setText(accountInfo.getTerminalNickName());
        }else{
            viewHolder.terminalLayout.setVisibility(View.GONE);
        }
        // These three fields are set on every bind, whichever branch ran above, so recycled rows
        // always show the current account's values.
        viewHolder.nameView.setText(accountInfo.getName());
        viewHolder.mobileView.setText(accountInfo.getStartEndMobile());
        viewHolder.timeView.setText(accountInfo.getTime());

        return convertView;
    }

    static class ViewHolder {
        View terminalLayout;
        ImageView avatarView;
        TextView nameView;
        TextView mobileView;
        TextView timeView;
        TextView nicknameView;
    }

}

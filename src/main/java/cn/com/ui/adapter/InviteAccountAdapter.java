/*
 * Lists invited user accounts with name, mobile text and time. An optional terminal block shows an
 * avatar and a nickname when both are present. Row views are reused through a holder in the view
 * tag, and the terminal block's visibility is set on every bind.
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

public class InviteAccountAdapter extends ListBaseAdapter<UserAccountInfo> {

    public InviteAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteAccountHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = null;
            // Inflates with the inherited activity's inflater when it is set, and otherwise with
            // one built from the context.
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            convertView = layoutInflater.inflate(R.layout.listview_item_defaultinvite, null);
            viewHolder = new InviteAccountHolder();
            viewHolder.terminalLayout = convertView.findViewById(R.id.terminalLayout);
            viewHolder.terminalAvatar = (ImageView) convertView.findViewById(R.id.terminalAvaterView);
            viewHolder.terminalNickName = (TextView) convertView.findViewById(R.id.terminalNickNameView);
            viewHolder.name = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobileView);
            viewHolder.time = (TextView) convertView.findViewById(R.id.timeView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InviteAccountHolder) convertView.getTag();
        }
        final UserAccountInfo info = items.get(position);
        // The terminal block appears only when both the avatar and the nickname are non-null and
        // non-empty; if either is missing, the whole block is hidden.
        if (info.getTerminalAvatar() == null || info.getTerminalAvatar().equals("") || info.getTerminalNickName() == null || info.getTerminalNickName().equals("")) {
            viewHolder.terminalLayout.setVisibility(View.GONE);
        } else {
            viewHolder.terminalLayout.setVisibility(View.VISIBLE);
            // The avatar is requested only when the block is shown, so rows without terminal data
            // start no Picasso load.
            Picasso.get().load(info.getTerminalAvatar()).into(viewHolder.terminalAvatar);
            viewHolder.terminalNickName.setText(info.getTerminalNickName());
        }
        viewHolder.name.setText(info.getName());
        viewHolder.mobile.setText(info.getStartEndMobile());
        viewHolder.time.setText(info.getTime());
        return convertView;
    }

    /**
     * Only terminalLayout's visibility is toggled; the avatar and nickname views inside it are
     * updated only when it is shown.
     */
    static class InviteAccountHolder {
        View terminalLayout;
        ImageView terminalAvatar;
        TextView terminalNickName;
        TextView name;
        TextView mobile;
        TextView time;
    }
}

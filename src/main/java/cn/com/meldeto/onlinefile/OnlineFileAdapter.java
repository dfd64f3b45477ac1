package cn.com.meldeto.onlinefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.widget.OnlineFileOpPopup;

/**
 * Adapter for online file rows; the more button opens an operations popup and a tap on the row
 * views the file.
 */
public class OnlineFileAdapter extends ListBaseAdapter<FileInfo> {

    MessageDialog dialogHelper;
    public OnlineFileAdapter(Context mcontext) {
        super(mcontext);
        // One dialog helper is made per adapter and kept for its lifetime.
        dialogHelper = new MessageDialog(mcontext);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        OnlineFileViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater;
            // Prefers the activity's inflater when an activity is set, otherwise inflates from the
            // plain context.
            if(activity  != null ){
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            }else{
                layoutInflater =  LayoutInflater.from(this.context);
            }


            convertView = layoutInflater.inflate(R.layout.listview_item_onlinefile, null);

            viewHolder = new OnlineFileViewHolder();
            viewHolder.remarkView = (TextView) convertView.findViewById(R.id.remarkView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.moreView = convertView.findViewById(R.id.moreView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OnlineFileViewHolder) convertView.getTag();
        }

        final FileInfo info = this.items.get(position);
        viewHolder.nameView.setText(info.getName());
        viewHolder.remarkView.setText(DateUtil.formatRelativeTime(info.getUpdateTime(), "MM-dd HH:mm") + " " + info.getCreatorName());
        // Listeners are reset on every bind so a recycled row acts on its current file.
        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineFileOpPopup popup = new OnlineFileOpPopup(context,info);
                // A fresh popup is built each click, so this check only skips showing one that is
                // already visible on creation.
                if(popup.isShowing()) return;
                popup.d();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineFileOpPopup.viewOnlineFile(context,info);
            }
        });
        return convertView;
    }


    static class OnlineFileViewHolder{
        TextView remarkView;
        TextView nameView;
        View moreView;

    }
}

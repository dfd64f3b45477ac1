/*
 * Lists attachments by name; each row's open button starts FileDisplayActivity with that
 * attachment's URL, and rows reuse recycled views through a holder kept in the view tag.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.fileplayer.FileDisplayActivity;
import com.evrinor.web.model.ResponseModel.order.v2.AttachItemInfo;

/**
 * 附件列表
 */
public class AttachListAdapter extends ListBaseAdapter<AttachItemInfo> {
    public AttachListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The item is read first and held final so the click listener below can capture it.
        final AttachItemInfo data = items.get(i);
        AttachItemHolder holder;
        if (view == null) {
            holder = new AttachItemHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.listview_item_attach, null);
            holder.name = view.findViewById(R.id.attachNameView);
            holder.openButton = view.findViewById(R.id.loadView);
            view.setTag(holder);
        } else {
            holder = (AttachItemHolder) view.getTag();
        }
        holder.name.setText(data.getName());
        // The listener is replaced on every bind, so a recycled row's button opens the current
        // item's URL, not the one it showed earlier.
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileDisplayActivity.start(context, data.getUrl());
            }
        });
        return view;
    }

    static class AttachItemHolder {
        TextView name;
        TextView openButton;
    }
}

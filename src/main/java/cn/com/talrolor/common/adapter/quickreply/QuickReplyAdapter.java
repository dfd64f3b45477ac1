/*
 * Shows quick replies as list rows in the shared layout, as text or image by the reply's type. A
 * tap on a text reply posts a CommitTextEvent with its content on the default EventBus, with
 * setAddSpace(false) on the event. A tap on an image reply starts the image detail activity, with
 * the reply under the "tag_data" extra.
 */
package cn.com.talrolor.common.adapter.quickreply;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.activity.quickreply.QuickReplyImageDetailActivity;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.model.event.inputview.CommitTextEvent;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

/**
 * Quick replies on the keyboard's page: a tapped text reply is put into the input field, a tapped
 * image reply opens its detail screen.
 */
public class QuickReplyAdapter extends ListBaseAdapter<QuickReplyInfo> {

    public QuickReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recycler_item_quickreply, parent, false);
        }
        final QuickReplyInfo info = items.get(position);
        TextView contentView = (TextView) convertView.findViewById(R.id.contentView);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // Final so the click listener can test it; it is worked out per bind, so a recycled row
        // acts on the reply it now shows.
        final boolean image = info.getType() == QuickReplyInfo.TYPE_IMAGE;
        // Both visibilities are set each time, since a recycled row may last have shown the other
        // type.
        contentView.setVisibility(image ? View.GONE : View.VISIBLE);
        imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            Picasso.get().load(info.getShowUrl()).into(imageView);
        } else {
            contentView.setText(info.getContent());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image) {
                    // the keyboard's context is no screen: the detail screen opens in a task of its own
                    Intent intent = new Intent(context, QuickReplyImageDetailActivity.class);
                    intent.putExtra("tag_data", info);
                    // With CLEAR_TOP, when the detail activity is already in the task, the
                    // activities above it are closed rather than another copy being stacked on
                    // top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    CommitTextEvent event = new CommitTextEvent();
                    event.setText(info.getContent());
                    event.setAddSpace(false);
                    EventBus.getDefault().post(event);
                }
            }
        });
        return convertView;
    }
}

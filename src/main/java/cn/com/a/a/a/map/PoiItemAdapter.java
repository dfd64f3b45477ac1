/*
 * Lists map search POI results as rows with a title and a snippet. Tapping a row posts the chosen
 * PoiItem on the default EventBus and closes the hosting screen, so the selection reaches
 * whichever subscriber is registered instead of being returned directly.
 */
package cn.com.a.a.a.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.amap.api.services.core.PoiItem;

import org.greenrobot.eventbus.EventBus;

public class PoiItemAdapter extends ListBaseAdapter<PoiItem> {

    public PoiItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_map_poiitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.addressView = (TextView) convertView.findViewById(R.id.addressView);

            // Keeping the holder in the tag lets recycled rows reuse the two text views already
            // looked up.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PoiItem poiItem = items.get(position);

        holder.titleView.setText(poiItem.getTitle());
        holder.addressView.setText(poiItem.getSnippet());

        // Set again on every bind, so the posted item matches the row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(poiItem);
                // The screen is finished only when the adapter was built with an Activity context;
                // with any other context the tap only posts the event.
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView addressView;

    }
}

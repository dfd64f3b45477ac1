/*
 * Binds each ContentItemInfo's name and text into a list row for a plain adapter-backed list.
 * ProductContentAdapter2 creates one of these per section to fill that section's nested list.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.priceproduct.ContentItemInfo;

public class ContentItemAdapter extends ListBaseAdapter<ContentItemInfo> {
    public ContentItemAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItemHolder holder;

        // A row is inflated only when none is recycled. The inherited activity's inflater is used
        // when activity is set, otherwise one from context. The holder is stored as the view tag,
        // so reused rows skip findViewById.
        if(convertView == null) {
            LayoutInflater inflater = null;
            if(activity!=null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_product_parameters_content_item, null);
            holder = new ContentItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.contentView = (TextView) convertView.findViewById(R.id.contentView);


            convertView.setTag(holder);
        } else {
            // A recycled row always carries a ContentItemHolder, because every row this adapter
            // makes gets one as its tag.
            holder = (ContentItemHolder) convertView.getTag();
        }

        ContentItemInfo info = items.get(position);
        holder.nameView.setText(info.getName());
        holder.contentView.setText(info.getText());

        return convertView;
    }

    /**
     * Caches the two text views of one row so rebinding only sets text.
     */
    static class ContentItemHolder {
        TextView nameView;
        TextView contentView;
    }
}

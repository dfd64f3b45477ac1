/*
 * Shows each price product category as a one-line name row. A tap posts the category object itself
 * on the default EventBus, so subscribers receive it by its type.
 */
package cn.com.talrolor.common.adapter.price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The keyboard's price product categories; a tapped category is posted for the input service,
 * which shows its products.
 */
public class CategoryAdapter extends ListBaseAdapter<CategoryInfo> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Same text row layout as the price type rows; a recycled row gets its name and
            // listener set again.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_inputview_text, parent, false);
        }
        final CategoryInfo category = items.get(position);
        ((TextView) convertView.findViewById(R.id.nameView)).setText(category.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No wrapping event class: any subscriber to CategoryInfo gets the tapped
                // category.
                EventBus.getDefault().post(category);
            }
        });
        return convertView;
    }
}

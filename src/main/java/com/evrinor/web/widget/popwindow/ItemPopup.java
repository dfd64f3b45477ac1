/*
 * Fills a full-screen list popup with category names fetched in the background when it is built,
 * then turns a tapped row into the stored search category and an EventBus event. Row 0 is always
 * the added all-categories row, so the categories list sits one row behind the adapter. A null
 * category stands for that row in both the stored setting and the event.
 */
package com.evrinor.web.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.event.priceproduct.SelPriceProductCategoryEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Picks the price product category searched in: "all" or one category of the shop. The pick is
 * kept as the search category and posted as a SelPriceProductCategoryEvent.
 */
public class ItemPopup extends PopupWindow {

    private final Context context;
    /**
     * Filled only in the load's onSuccess, in the same order as the names added to the adapter
     * after row 0.
     */
    private final ArrayList<CategoryInfo> categories = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public ItemPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) getContentView().findViewById(R.id.popupTitleView)).setText("选择分类");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) getContentView().findViewById(R.id.popupListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions shift by one: tapping position 3 reads categories.get(2), and
                // position 0 gives null.
                CategoryInfo category = position == 0 ? null : categories.get(position - 1);
                ActivityUtils.setSearchCategory(ItemPopup.this.context, category);
                SelPriceProductCategoryEvent event = new SelPriceProductCategoryEvent();
                event.setCategoryInfo(category);
                // The setting is stored before the event is posted, so a subscriber that reads it
                // back sees the new value.
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
        getContentView().findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Starts as soon as the popup is built, on a cached thread pool of its own; an exception
        // in the fetch is printed and becomes a null result.
        new LoadingTask<Void, BaseEntry<ArrayList<CategoryInfo>>>(context, R.string.load_default_msg, R.string.load_default_failed_msg, false) {
            @Override
            public BaseEntry<ArrayList<CategoryInfo>> doInBackground(Void... params) {
                try {
                    return new com.evrinor.web.api.impl.PriceProductApi().fetchCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(BaseEntry<ArrayList<CategoryInfo>> entry) {
                // Clearing first and adding the all row unconditionally means row 0 exists even
                // when the status is not "1" or the data is null.
                adapter.clear();
                adapter.add("全部分类");
                if (entry.getStatus().equals("1") && entry.getData() != null) {
                    categories.addAll(entry.getData());
                    for (CategoryInfo category : entry.getData()) {
                        adapter.add(category.getName());
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }
}

/*
 * Builds a flat, single-select list of product categories and reports the user's choice over the
 * EventBus. init inflates the layout and immediately starts a background load. On success, each
 * parent with children is replaced by its children renamed "parent/child", childless parents are
 * kept, and a trailing entry with guid "-1" is appended. That list is stored in categories and its
 * first entry is selected. setDefaultData later marks the entry matching a given guid, and a
 * checked tap posts a PriceProductCategorySelDateEvent with the adapter's selected name and guid.
 */
package com.evrinor.web.widget.priceproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.a.a.a.pricelist.CategoryMenuAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.event.PriceProductCategorySelDateEvent;
import com.evrinor.web.widget.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SelectPriceProductCategoryMenuView extends LinearLayout {
    private Context context;

    private CategoryMenuAdapter categoryAdapter;
    private ConstraintHeightListView listView;
    private View selectLayout;

    /**
     * Null until a load succeeds. It holds the flattened list, so children appear here in place of
     * their parents.
     */
    private ArrayList<CategoryInfo> categories;

    public SelectPriceProductCategoryMenuView(Context context) {
        super(context);
        init(context);
    }

    public SelectPriceProductCategoryMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Has effect only after categories have loaded; before that it just refreshes the adapter. A
     * null or empty guid selects the first entry and returns without the refresh call.
     */
    public void setDefaultData(PriceProductCategorySelDateEvent defaultData) {
        if (defaultData != null) {
            if (defaultData != null && categories != null && categories.size() > 0) {
                if (defaultData.getCategoryGuid() == null || defaultData.getCategoryGuid().equals("")) {
                    categoryAdapter.setSelected(categories.get(0));
                    return;
                } else {
                    // All check flags are cleared first, so only a matched entry ends up checked.
                    for (CategoryInfo categoryInfo : categories) {
                        categoryInfo.setChecked(false);
                    }

                    // Matches an entry's own guid first and otherwise searches its children. On a
                    // child match, both the child and its containing entry are checked, and the
                    // containing entry becomes the adapter's selection.
                    for (CategoryInfo categoryInfo : categories) {
                        if (defaultData.getCategoryGuid() != null && defaultData.getCategoryGuid().equals(categoryInfo.getGuid())) {
                            categoryInfo.setChecked(true);
                            categoryAdapter.setSelected(categoryInfo);
                            break;
                        } else if (categoryInfo.getChildrens() != null && categoryInfo.getChildrens().size() > 0) {
                            for (CategoryInfo ch : categoryInfo.getChildrens()) {
                                if (defaultData.getCategoryGuid() != null && defaultData.getCategoryGuid().equals(ch.getGuid())) {
                                    ch.setChecked(true);
                                    categoryInfo.setChecked(true);
                                    categoryAdapter.setSelected(categoryInfo);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            categoryAdapter.notifyDataSetChanged();
        }

    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_selpriceproductcategorys, this);
        listView = findViewById(R.id.list_view);
        categoryAdapter = new CategoryMenuAdapter(getContext());
        // Posts only when the tapped item reports itself checked; an unchecked item produces no
        // event.
        categoryAdapter.setListener(new CategoryMenuAdapter.CategoryMenuListener() {
            @Override
            public void onCategorySelected(CategoryInfo categoryInfo) {
                if (categoryInfo.isChecked()) {
                    postSelectedEvent();
                }
            }
        });
        listView.setDividerHeight(1);
        listView.setAdapter(categoryAdapter);

        selectLayout = findViewById(R.id.selLayout);
        // The load starts during construction, so categories is still null right after the view is
        // built.
        getCategoryTask();
    }

    /**
     * Name and guid come from whatever the adapter holds as selected when the listener fires, not
     * from the tapped item passed to the listener.
     */
    private void postSelectedEvent() {
        PriceProductCategorySelDateEvent priceProductCategorySelDateEvent = new PriceProductCategorySelDateEvent();
        priceProductCategorySelDateEvent.setCategoryName(categoryAdapter.getSelected().getName());
        priceProductCategorySelDateEvent.setCategoryGuid(categoryAdapter.getSelected().getGuid());
        EventBus.getDefault().post(priceProductCategorySelDateEvent);
    }


    private void getCategoryTask() {
        LoadCategoriesTask task = new LoadCategoriesTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadCategoriesTask extends LoadingTask<Void, BaseEntry<ArrayList<CategoryInfo>>> {
        public LoadCategoriesTask(Context context, int loadingStr, int failedStr) {
            super(context, loadingStr, failedStr, false);
        }

        @Override
        public BaseEntry<ArrayList<CategoryInfo>> doInBackground(Void... params) {
            BaseEntry<ArrayList<CategoryInfo>> ret = null;
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                ret = api.fetchCategories();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<CategoryInfo>> ret) {
            // On any other status nothing changes and categories keeps its previous value.
            if (ret.getStatus().equals("1")) {
                ArrayList<CategoryInfo> datas = new ArrayList<>();

                if (ret.getData() != null && ret.getData().size() > 0) {
                    for (CategoryInfo categoryInfo : ret.getData()) {
                        // Example: a parent Food with children Fruit and Meat yields Food/Fruit
                        // and Food/Meat, and Food itself is dropped. A childless Drinks stays as
                        // Drinks.
                        if (categoryInfo.getChildrens() != null && categoryInfo.getChildrens().size() > 0) {
                            for (CategoryInfo categoryInfo1 : categoryInfo.getChildrens()) {
                                categoryInfo1.setName(categoryInfo.getName() + "/" + categoryInfo1.getName());
                                datas.add(categoryInfo1);
                            }
                        } else {
                            datas.add(categoryInfo);
                        }
                    }
                }

                // add unclassified category
                CategoryInfo info = new CategoryInfo();
                // Appended even when the server returns no categories, so categories.get(0) below
                // always has an element to return.
                info.setGuid("-1");
                info.setName("未分类");
                datas.add(info);

                categories = datas;
                categoryAdapter.setItems(categories);

                // The default selection is the first flattened entry, which is a renamed child
                // when the first parent had children.
                categoryAdapter.setSelected(categories.get(0));
            }
        }
    }
}

/*
 * Lets the user pick up to five categories and returns them to the calling activity. start passes
 * the current categories under "tag_data" and opens the screen for a result with request code 333.
 * onCreate reads them back, seeds the menu view with them and its limit, and shows the menu's
 * selected items as chips through CategoryAdapter. Selection changes arrive as EventBus
 * CategoryInfo events in onSelectedItem, and chip removals go through the same method with null.
 * The confirm button returns the adapter's categories as the result. The activity registers with
 * EventBus at the end of onCreate and unregisters in onDestroy.
 */
package com.evrinor.web.activity.priceproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.CategoryAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelectPriceCustomerProductMenuView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCategoryActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private SelectPriceCustomerProductMenuView selectMenuView;
    private TextView limitView;
    private TextView selCategoryNameView;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    /**
     * Selection limit handed to the menu view through setSelectMaxSize; nothing else in this class
     * changes it.
     */
    private int maxSize = 5;
    private ArrayList<CategoryInfo> categories;

    /**
     * The caller must check request code 333 in its onActivityResult to receive the picked list. A
     * null or empty list is accepted: onCreate then shows an empty category name.
     */
    public static void start(Activity activity, ArrayList<CategoryInfo> categories) {
        Intent intent=new Intent(activity, SelectCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", categories);
        activity.startActivityForResult(intent, 333);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_priceproduct_category);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        limitView=(TextView)findViewById(R.id.limitView);
        selCategoryNameView=(TextView)findViewById(R.id.selCategoryNameView);
        recyclerView=(RecyclerView)findViewById(R.id.recycelerview);
        selectMenuView=(SelectPriceCustomerProductMenuView)findViewById(R.id.selectPriceCustomerProductMenuView);


        categories = (ArrayList<CategoryInfo>) getIntent().getSerializableExtra("tag_data");


        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("确定");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result extra key is Intent.EXTRA_TEMPLATE, so the receiver must read that
                // key, not "tag_data", and cast it back to a list of CategoryInfo.
                intent.putExtra(Intent.EXTRA_TEMPLATE, (ArrayList)adapter.getCategories());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        RecyclerLayoutHelper.setupFlexLayout(this, recyclerView);
        selectMenuView.setSelectMaxSize(maxSize);
        selectMenuView.setDefaultData(categories);
        selectMenuView.loadCategories();

        adapter=new CategoryAdapter(this,null);
        adapter.setCategories(selectMenuView.getSelectedItems());
        adapter.setRemoveListener(new CategoryAdapter.OnCategoryRemovedListener() {
            @Override
            public void onCategoryRemoved(CategoryInfo category) {
                category.setChecked(false);
                selectMenuView.refreshAdapter();
                onSelectedItem(null);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        // For example, categories [A, B] shows "A" here, while a null or empty list shows "".
        selCategoryNameView.setText(categories!=null && !categories.isEmpty()? categories.get(0).getName():"");
        EventBus.getDefault().register(this);
    }

    /**
     * Events are delivered on the main thread because the handler updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedItem(CategoryInfo item){
        adapter.notifyDataSetChanged();
        // a removed chip posts no item, so the shown name stays
        if (item != null) {
            selCategoryNameView.setText(item.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

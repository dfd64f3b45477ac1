/*
 * Shows the subcategories under one parent category as a paged icon grid and opens the shop list
 * for a tapped subcategory. start packs the parent BusinessCategoryInfo into the "tag_parent"
 * extra. onCreate reads it back, titles the action bar with its name and runs CategoryTask with
 * its id on a new cached thread pool. The task's background step asks BusinessCategoryApiImpl for
 * the child categories. showCategories then either flips to the empty view or fills the grid,
 * mapping each cell back to the entry it came from by position.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.kerchin.widget.GridViewPager;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.api.impl.BusinessCategoryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BusinessCategoryTwoActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private GridViewPager gridViewPager;
    private ViewFlipper viewFlipper;
    private BusinessCategoryInfo categoryInfo;
    /**
     * Builds one grid model per category, holding its name and icon image, in the same order as
     * the input list. A grid position therefore equals the index of the matching
     * BusinessCategoryInfo, and an empty list gives an empty result.
     */
    private List<com.kerchin.widget.Model> toGridItems(ArrayList<BusinessCategoryInfo> infos) {
        List<com.kerchin.widget.Model> itemList = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            com.kerchin.widget.Model gridItem = new com.kerchin.widget.Model(infos.get(i).getCategoryName(), infos.get(i).getIconImg());
            itemList.add(gridItem);
        }

        return itemList;
    }

    public static void start(Context context, BusinessCategoryInfo info) {
        Intent intent = new Intent(context, BusinessCategoryTwoActivity.class);
        intent.putExtra("tag_parent", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesscategory_two);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        gridViewPager = (GridViewPager)findViewById(R.id.mGridViewPager);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // onCreate relies on start having stored a non-null info under this key, because its name
        // and then its id are read right away.
        categoryInfo = (BusinessCategoryInfo)getIntent().getSerializableExtra("tag_parent");
        actionBar.setTitle(categoryInfo.getCategoryName());

        CategoryTask categoryTask = new CategoryTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        // The parent id is the only parameter, and fetchCategories reads it back as params[0].
        categoryTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{categoryInfo.getId()});
    }

    private class CategoryTask extends LoadingTask {

        public CategoryTask(Context context, int messageResId, int failedMessageResId) {
            super(context, messageResId, failedMessageResId, true);
        }

        /**
         * Returns the API response for the given parent id, or null after printing the stack trace
         * when the call throws.
         */
        public BaseEntry<ArrayList<BusinessCategoryInfo>> fetchCategories(final Integer... params) {
            BusinessCategoryApi api = new BusinessCategoryApiImpl();
            try {
                return api.getCategories(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchCategories((Integer[]) params);
        }

        public void showCategories(final BaseEntry<ArrayList<BusinessCategoryInfo>> entry) {
            // Only a status of "1" changes the screen; any other status leaves the views as the
            // layout created them.
            if (entry.getStatus().equals("1")) {
                if (entry.getData().size() == 0) {
                    // Flipper child 1 is shown when the parent has no subcategories.
                    viewFlipper.setDisplayedChild(1);
                } else {
                    gridViewPager.setPageSize(8)
                            .setGridItemClickListener(new com.kerchin.widget.GridItemClickListener() {
                                @Override
                                public void click(int position, int pagePosition, String id) {
                                    Log.d("123", position + "/" + id);
                                    // position indexes entry.getData() directly, which is correct
                                    // only because toGridItems kept the list order when building
                                    // the cells.
                                    BusinessShopListActivity.start(context, entry.getData().get(position));
                                }
                            })
                            .setGridItemLongClickListener(new com.kerchin.widget.GridItemLongClickListener() {
                                @Override
                                public void click(int position, int pagePosition, String id) {
                                    Log.d("456", position + "/" + id);
                                }
                            })
                            .init(toGridItems(entry.getData()));
                }
            }
        }

        @Override
        public void onSuccess(Object data) {
            // The cast assumes the value is the BaseEntry built by fetchCategories in
            // doInBackground.
            showCategories((BaseEntry<ArrayList<BusinessCategoryInfo>>) data);
        }
    }
}

/*
 * Shows two horizontal category strips for the shop passed to setShopInfo: root categories on top
 * and the children of the checked root below. LoadCategoriesTask fetches the categories in the
 * background, checks the first root and its first child, and fills both adapters. A root can be
 * picked by a tap in the strip, through the shared CategorySelectDialog, or through flingCategory;
 * each of these posts a SearchRootCategoryEvent on the default EventBus, and the tap and dialog
 * paths also refill the child strip. A child pick posts an AnchorCategorySnapshotEvent. Checked
 * flags live on the CategoryInfo objects themselves, and neither recycler has an adapter until the
 * load succeeds.
 */
package com.evrinor.web.widget.priceshare;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talrolor.common.ui.adapter.CategoryDialogListeners;
import cn.com.talrolor.core.adapter.priceshare.CategoryRootAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.api.impl.CategoryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.event.priceshare.AnchorCategorySnapshotEvent;
import com.evrinor.web.model.event.priceshare.SearchRootCategoryEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 快照类别选择菜单View
 */
public class SnapshotSelectCategoryMenuView extends LinearLayout {

    /**
     * Top strip of root categories; rootAdapter is attached to it only after categories load.
     */
    private RecyclerView rootMenuRecycler;
    /**
     * Lower strip, holding the children list of whichever root was last selected.
     */
    private RecyclerView childMenuRecycler;
    private CategoryRootAdapter rootAdapter;
    /**
     * Same adapter class as the root strip; its data is replaced by a root's children list each
     * time a root is selected.
     */
    private CategoryRootAdapter childAdapter;

    // 店铺信息
    private SubscribeShopInfo shopInfo;

    /**
     * Opens the dialog in root mode; childSelectButton below opens it in child mode.
     */
    private View rootSelectButton;
    private View childSelectButton;
    /**
     * One dialog serves both strips, and the isRoot flag in its confirm callback tells which strip
     * to update.
     */
    private CategorySelectDialog categorySelectDialog;

    public SnapshotSelectCategoryMenuView(Context context) {
        super(context);
        initViews(null);
    }

    public SnapshotSelectCategoryMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(attrs);
    }

    public SnapshotSelectCategoryMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_snapshot_select_category, this);

        this.rootMenuRecycler = (RecyclerView) this.findViewById(R.id.rootCategoryMenuView);
        this.childMenuRecycler = (RecyclerView) this.findViewById(R.id.childCategoryMenuView);
        this.rootSelectButton = this.findViewById(R.id.rootSelView);
        this.childSelectButton = this.findViewById(R.id.chidSelView);

        rootAdapter = new CategoryRootAdapter(this.getContext());
        rootAdapter.setOnRootCategorySelectListener(new CategoryRootAdapter.OnRootCategorySelectListener() {

            @Override
            public void onSelect(View view,CategoryInfo categoryInfo, int position) {
                // Tapping a root centers it, announces it, then resets the child strip to that
                // root's children.
                centerItemInView(rootMenuRecycler, view);
                System.out.println("childAt onSelectPosition:"+view.getId());
                postRootCategoryEvent(categoryInfo);
                selectRootCategory(categoryInfo);
            }
        });

        childAdapter = new CategoryRootAdapter(this.getContext());
        childAdapter.setOnRootCategorySelectListener(new CategoryRootAdapter.OnRootCategorySelectListener() {
            @Override
            public void onSelect(View view, CategoryInfo categoryInfo, int position) {
                // A child tap only centers the item and posts the anchor event; the root strip is
                // untouched.
                centerItemInView(childMenuRecycler, view);
                postAnchorCategoryEvent(categoryInfo);
            }
        });

        // Each recycler gets its own manager because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
         rootMenuRecycler.setLayoutManager(layoutManager);
         LinearLayoutManager childLayoutManager = new LinearLayoutManager(this.getContext(),
         LinearLayoutManager.HORIZONTAL, false);
         childMenuRecycler.setLayoutManager(childLayoutManager);

        categorySelectDialog = new CategorySelectDialog(getContext());
        categorySelectDialog.setOnCategoryConfirmListener(new CategoryDialogListeners.OnCategoryConfirmListener() {

            @Override
            public void onConfirm(CategoryInfo category, int position, Boolean isRoot) {
                categorySelectDialog.dismissDialog();
                if (isRoot) {
                    // Redraw, jump to the chosen position, then center by name after 200 ms; the
                    // delay lets the jump lay out rows before scrollToCategory reads the visible
                    // children.
                    rootAdapter.notifyDataSetChanged();
                    rootMenuRecycler.scrollToPosition(position);
                    selectRootCategory(category);
                    postRootCategoryEvent(category);
                    rootMenuRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCategory(rootMenuRecycler, category);
                        }
                    }, 200);
                } else {
                    // Child branch: same redraw, jump and delayed centering, but it posts the
                    // anchor event and leaves the root strip and child list as they are.
                    childAdapter.notifyDataSetChanged();
                    childMenuRecycler.scrollToPosition(position);
                    postAnchorCategoryEvent(category);
                    childMenuRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCategory(childMenuRecycler, category);
                        }
                    }, 200);
                }
            }
        });

        rootSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the adapter's own list, so the cast needs getData to return an
                // ArrayList; the check avoids showing it twice.
                categorySelectDialog.setRootMode((Boolean) true);
                categorySelectDialog.setCategories((ArrayList<CategoryInfo>) rootAdapter.getData());
                if (!categorySelectDialog.isDialogShowing()) {
                    categorySelectDialog.showDialog();
                }
            }
        });

        childSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySelectDialog.setRootMode((Boolean) false);
                categorySelectDialog.setCategories((ArrayList<CategoryInfo>) childAdapter.getData());
                if (!categorySelectDialog.isDialogShowing()) {
                    categorySelectDialog.showDialog();
                }
            }
        });

    }

    /**
     * Shows the children of the given root category, checking the first one.
     */
    private void selectRootCategory(CategoryInfo category) {
        // Clears every child, then checks the first one; for example, children [A, B] with B
        // checked become A checked and B cleared. An empty list stays all unchecked.
        uncheckAll(category.getChildrens());
        if(category.getChildrens().size() > 0){
            category.getChildrens().get(0).setChecked(true);
        }
        childAdapter.setData(category.getChildrens());
    }

    /**
     * Clears flags in place on the shared objects; an empty list leaves nothing to change.
     */
    private void uncheckAll(ArrayList<CategoryInfo> categories){
        if(categories.size() > 0) {
            for (CategoryInfo info : categories) {
                info.setChecked(false);
            }
        }
    }

    /**
     * Each subscriber to SearchRootCategoryEvent on the default bus receives the root category.
     */
    private void postRootCategoryEvent(CategoryInfo rootCategory) {
        SearchRootCategoryEvent event = new SearchRootCategoryEvent();
        event.setRootCategory(rootCategory);
        EventBus.getDefault().post(event);
    }

    private void postAnchorCategoryEvent(CategoryInfo categoryInfo) {
        AnchorCategorySnapshotEvent anchorCategorySnapshotEvent = new AnchorCategorySnapshotEvent();
        anchorCategorySnapshotEvent.setCategoryInfo(categoryInfo);
        EventBus.getDefault().post(anchorCategorySnapshotEvent);
    }

    /**
     * Checks the child category with the given guid and scrolls it into view.
     */
    public void selectCategoryByGuid(String cguid) {
        // Returns early while the child strip is empty. Otherwise it searches linearly, the first
        // matching guid wins, and each item's guid must be non-null for equals.
        if(childAdapter.getData() == null || childAdapter.getItemCount()<=0) return;
        System.out.println("cguid:"+cguid);
        int position = 0;
        CategoryInfo selectedCategory = null;
        for(int i=0; i<childAdapter.getData().size(); i++){
            if(childAdapter.getData().get(i).getGuid().equals(cguid)){
                selectedCategory = childAdapter.getData().get(i);
                position = i;
                break;
            }
        }
        
        // With no match, nothing is unchecked or scrolled.
        if(selectedCategory != null){
            uncheckAll((ArrayList<CategoryInfo>) childAdapter.getData());
            selectedCategory.setChecked(true);
            childAdapter.notifyDataSetChanged();
            childMenuRecycler.scrollToPosition(position);
            // Unlike the dialog path, centering runs right after the jump, with no delay.
            scrollToCategory(childMenuRecycler, selectedCategory);
        }
    }

    /**
     * Centers the first visible child if it shows the category, otherwise the last fully visible one.
     */
    private void scrollToCategory(RecyclerView rv, CategoryInfo category ) {
        // The first visible position includes partly shown items, while the last one counts only
        // fully visible items.
        int firstvisiblePosition = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        int lastvisiblePosition = ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        System.out.println("firstvisiblePosition:"+firstvisiblePosition+"|"+lastvisiblePosition);
        View firstvisibleChild = rv.getChildAt(0);
        // getChildAt indexes attached children from the first visible one, so a first of 3 and a
        // last of 6 gives child index 3.
        View lastvisibleChild = rv.getChildAt(lastvisiblePosition - firstvisiblePosition);
        TextView viewContent = (TextView) firstvisibleChild.findViewById(R.id.categoryView);
        System.out.println("firstvisiblePosition cateogrytext:"+viewContent.getText().toString());
        // Matches by the displayed name, not the guid. scrollToPosition leaves an off-screen
        // target at the start or end edge, so when the first item doesn't match, the last fully
        // visible one is centered.
        if(viewContent != null && viewContent.getText().toString().equals(category.getName())) {
            centerItemInView(rv, firstvisibleChild);
        }else{
            centerItemInView(rv, lastvisibleChild);
        }
    }
    /**
     * Scroll the recycler view such that the child view appears in the center
     */
    private void centerItemInView(RecyclerView rv, View child) {
        // Offset is the child's center minus the recycler's center. For a width of 1000 and a
        // child at left 700 with width 200, that is 800 - 500 = 300, so the strip scrolls 300 px
        // and the child lands mid-view.
        final int viewWidth = rv.getWidth();
        final int offset = (child.getLeft() + child.getWidth() / 2)
                - viewWidth / 2;
        rv.smoothScrollBy(offset, 0);
    }

    /**
     * Moves the checked root category one step forward or backward.
     */
    public void flingCategory(Boolean forward) {
        // Returns without change while no roots are loaded.
        List<CategoryInfo> categoryInfoList = rootAdapter.getData();
        if(categoryInfoList == null || categoryInfoList.size() <=0) return;
        // If no root is checked, the step is taken from index 0.
        int position = 0;
        for(int i=0;i<categoryInfoList.size();i++){
            if(categoryInfoList.get(i).isChecked()){
                position = i;
                break;
            }
        }

        categoryInfoList.get(position).setChecked(false);
        int flingPosition = position;
        // Steps are clamped at both ends. With 5 roots and index 4 checked, a forward fling
        // re-checks index 4 and nothing else happens.
        if(forward){
          if(position + 1 < categoryInfoList.size()){
              flingPosition = position + 1;
          }
        }else {
            if (position - 1 >= 0){
                flingPosition = position - 1;
            }
        }
        categoryInfoList.get(flingPosition).setChecked(true);
        // Only a real move redraws, posts the event and swaps the child list. Here the children's
        // checked flags are not reset, unlike selectRootCategory.
        if(position != flingPosition) {
            rootAdapter.notifyDataSetChanged();
            //选择根目录
            postRootCategoryEvent(categoryInfoList.get(flingPosition));
            rootMenuRecycler.scrollToPosition(flingPosition);
            childAdapter.setData(categoryInfoList.get(flingPosition).getChildrens());
            System.out.println("flingPosition:" + flingPosition);
        }
    }

    /**
     * Stores the shop read later by the background request, then starts loading; loading is passed
     * to the task as isShowProgress.
     */
    public void setShopInfo(SubscribeShopInfo _shopInfo, boolean loading){
        this.shopInfo = _shopInfo;
        loadCategories(loading);
    }

    private void loadCategories(boolean loading){
        // Each call starts the task on a newly created cached thread pool.
        new LoadCategoriesTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg, loading).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Loads the shop's categories and fills both menus.
     */
    private class LoadCategoriesTask extends LoadingTask {

        /**
         * Passes the start and failure message resources and the progress flag straight to
         * LoadingTask.
         */
        public LoadCategoriesTask(Context context, int beginMessageResId, int errMsgResId, boolean isShowProgress) {
            super(context, beginMessageResId, errMsgResId, isShowProgress);
        }

        /**
         * Runs off the main thread through doInBackground. Any exception is printed and turned
         * into a null result.
         */
        public BaseEntry<ArrayList<CategoryInfo>> requestCategories(Void... params) {
            PriceShareApi categoryApi = new CategoryApiImpl();
            try {
                return categoryApi.getShopCategories(shopInfo.getShopId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reached through onSuccess. Only the status string "1" changes the menus, and any other
         * status leaves both strips as they were.
         */
        public void applyCategories(BaseEntry<ArrayList<CategoryInfo>> entry) {
            if (entry.getStatus().equals("1")) {
                if(entry.getData().size() >0 ) {
                    entry.getData().get(0).setChecked(true);
                    if(entry.getData().get(0).getChildrens().size() > 0){
                        entry.getData().get(0).getChildrens().get(0).setChecked(true);
                    }
                    // The child strip is filled with the first root's children before the root
                    // strip gets its data.
                    childAdapter.setData(entry.getData().get(0).getChildrens());
                    childMenuRecycler.setAdapter(childAdapter);
                    // The first root is announced as if picked; with an empty list no event is
                    // posted, but the root strip still gets its empty adapter.
                    postRootCategoryEvent(entry.getData().get(0));
                }
                rootAdapter.setData(entry.getData());
                rootMenuRecycler.setAdapter(rootAdapter);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The task's Object[] params are cast to Void[] to match requestCategories.
            return requestCategories((Void[])params);
        }
        @Override
        public void onSuccess(Object baseEntry) {
            applyCategories((BaseEntry<ArrayList<CategoryInfo>>) baseEntry);
        }
    }
    
}

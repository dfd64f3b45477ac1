/*
 * Lets the user reorder, rename and delete quick-reply categories. The list arrives under
 * "tag_data" and is shown in a drag-enabled sort view, whose listener callbacks open a delete
 * confirmation or a rename dialog. Each action runs its own LoadingTask in the background with a
 * new QuickReplySortApiImpl. SortCategoriesTask sends an id-to-position map and closes the screen
 * on status "1". SaveCategoryTask and DeleteCategoryTask instead ask the view to reload and keep
 * the screen open. Any status other than "1" shows the server's message as a toast.
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.talrolor.base.ui.quickreply.QuickReplyCategoriesSortAdapter;
import cn.com.talrolor.base.ui.quickreply.QuickReplyCategoriesSortAdapter.CategoryActionListener;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.EditBaseDialogFragment;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.quickreply.RecyclerQuickReplyCategoriesSortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class SortQuickReplyCategoresActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private RecyclerQuickReplyCategoriesSortView categoriesView;
    /**
     * Kept as a field so the confirm callback can dismiss the same dialog it belongs to; each edit
     * replaces it with a new instance.
     */
    private EditBaseDialogFragment editDialog;

    public static void start(Context context,ArrayList<CategoryInfo> replies){
        Intent intent = new Intent(context,SortQuickReplyCategoresActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data",replies);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortquickreplycategorieslist);

        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        categoriesView = (RecyclerQuickReplyCategoriesSortView) findViewById(R.id.categoriesView);

        categoriesView.setMode(QuickReplyCategoriesSortAdapter.MODE_SORT);
        categoriesView.setDragEnabled(true);

        // Unchecked cast of the ArrayList that start put under "tag_data".
        categoriesView.setCategories((ArrayList<CategoryInfo>)this.getIntent().getSerializableExtra("tag_data"));

        categoriesView.setOnListener(new CategoryActionListener() {
            @Override
            public void onDelete(final CategoryInfo info) {
                // A null category from the view's callback is ignored and no dialog opens.
                if(info!=null) {
                    // The category name is placed into the prompt through %s, in quotes.
                    MessageUtil.showMessageDialog(SortQuickReplyCategoresActivity.this, String.format("是否删除分类\"%s\"?",info.getName()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // info is final so this inner listener can capture it; it becomes the
                            // task's only parameter.
                            new DeleteCategoryTask(SortQuickReplyCategoresActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),info);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }

            @Override
            public void onEdit(final CategoryInfo info) {
                if(info!=null) {
                    // The dialog opens filled with the category's current name.
                    editDialog = EditBaseDialogFragment.newInstance("分类名称修改", info.getName(),2);

                    editDialog.setListener(new EditBaseDialogFragment.OnDialogActionListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onConfirm(String data) {
                            System.out.println("onSave :" + data);
                            // isEmpty does not trim, so a name made only of spaces passes. Empty
                            // or null input shows a toast and leaves the dialog open. A non-empty
                            // name starts the save and then dismisses the dialog.
                            if (TextUtils.isEmpty(data)) {
                                MessageUtil.showShortToast(SortQuickReplyCategoresActivity.this, "内容不能为空");
                            } else {
                                // The category goes in through the constructor and the new name as
                                // the task parameter, because saveCategory needs both.
                                new SaveCategoryTask(SortQuickReplyCategoresActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg,info).executeOnExecutor(Executors.newCachedThreadPool(), data);

                                editDialog.dismiss();
                            }
                        }

                    });
                    editDialog.show(getSupportFragmentManager());
                }
            }
        });

        actionBar.setTitle("排序");
        actionBar.setMenuButtonText("确定");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the categories in the order the user dragged them, read from the view when
                // the button is pressed.
                new SortCategoriesTask(SortQuickReplyCategoresActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),SortQuickReplyCategoresActivity.this.categoriesView.getDatas());
            }
        });
    }

    private class SortCategoriesTask extends LoadingTask<ArrayList<CategoryInfo>, BaseEntry> {
        @Override
        public BaseEntry doInBackground(ArrayList<CategoryInfo>... params) {
            return sortCategories(params);
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            handleSortResult(entry);
        }

        public SortCategoriesTask(Context context,int progressMsgId,int failedMsgId){
            super(context,progressMsgId,failedMsgId);
        }

        /**
         * Each category's id maps to its zero-based index. For example, ids 3, 9, 5 in view order
         * give {3→0, 9→1, 5→2}. A repeated id keeps its last index. A null list returns null
         * without calling the API.
         */
        public BaseEntry sortCategories(ArrayList<CategoryInfo>... params){
            BaseEntry result = null;

            QuickReplySortApi api = new QuickReplySortApiImpl();

            if(params[0]!=null){
                HashMap<Integer,Integer> sortData = new HashMap<Integer,Integer>();

                for(int i=0;i<params[0].size();i++){
                    System.out.println("map key:"+ params[0].get(i).getId()+"|value:"+i);
                    sortData.put(params[0].get(i).getId(),i);
                }

                try {
                    result = api.saveCategoryOrder(sortData);
                } catch (ExError exError) {
                    exError.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * After a successful sort the screen closes, unlike rename and delete, which reload and
         * stay.
         */
        public void handleSortResult(BaseEntry result){
            if(result.getStatus().equals("1")) {
                finish();
            }
            else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }

    /**
     * Renames the category given to the constructor to the string passed as the task's parameter.
     */
    private class SaveCategoryTask extends LoadingTask<String, BaseEntry<CategoryInfo>> {
        CategoryInfo category;

        @Override
        public BaseEntry<CategoryInfo> doInBackground(String... params) {
            return saveCategory(params);
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            handleSaveResult(entry);
        }

        public SaveCategoryTask(Context context,int progressMsgId,int failedMsgId,CategoryInfo category){
            super(context,progressMsgId,failedMsgId);
            this.category = category;
        }

        public BaseEntry<CategoryInfo> saveCategory(String... params){
            BaseEntry<CategoryInfo> result = null;

            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                // The id comes from the category captured at construction; only params[0] is used
                // as the new name.
                result = api.updateCategoryName(category.getId(),params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        public void handleSaveResult(BaseEntry result){
            if(result.getStatus().equals("1")) {
                // The list is reloaded through the view rather than by editing the one entry in
                // place.
                categoriesView.reload();
            }
            else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }

    /**
     * Deletes the category passed as the task's parameter and reloads the view on success.
     */
    private class DeleteCategoryTask extends LoadingTask<CategoryInfo, BaseEntry> {
        @Override
        public BaseEntry doInBackground(CategoryInfo... params) {
            return deleteCategory(params);
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            handleDeleteResult(entry);
        }

        public DeleteCategoryTask(Context context,int progressMsgId,int failedMsgId){
            super(context,progressMsgId,failedMsgId);
        }

        public BaseEntry deleteCategory(CategoryInfo... params){
            BaseEntry result = null;

            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                // Deletes by the id of params[0] only. Any exception is printed and leaves result
                // null.
                result = api.deleteCategory(params[0].getId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        public void handleDeleteResult(BaseEntry result){
            if(result.getStatus().equals("1")) {
                // The screen stays open after a delete so the user can go on sorting the remaining
                // categories.
                categoriesView.reload();
            }
            else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }
}

/*
 * Category list screen for quick replies. The sortable recycler view reloads on every resume and
 * after each successful add, rename, delete or reset. Adding is blocked once three categories are
 * listed. Add and rename collect a name through an EditBaseDialogFragment whose confirm rejects
 * empty text, while delete and reset first ask for confirmation. Each task calls
 * QuickReplySortApiImpl in doInBackground, then onSuccess either reloads the list on status "1" or
 * shows the server's message. The menu button hands the current list to
 * SortQuickReplyCategoresActivity.
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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

import java.util.concurrent.Executors;

public class QuickReplyCategoresActivity extends BaseActivity {
    private CustomButtonTop actionBar;

    private RecyclerQuickReplyCategoriesSortView categoriesView;
    private View bottomLayout, addView, resetView;
    /**
     * Holds the dialog currently open, so its confirm listener can dismiss it. The add and rename
     * paths each replace it with a fresh instance.
     */
    private EditBaseDialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickreplycategorieslist);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        bottomLayout = findViewById(R.id.bottomLayout);
        categoriesView = (RecyclerQuickReplyCategoriesSortView) findViewById(R.id.categoriesView);
        addView = findViewById(R.id.addView);
        resetView = findViewById(R.id.resetView);

        actionBar.setTitle("分类");
        actionBar.setMenuButtonText("编辑");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort screen gets the list as loaded now. Any change made there shows up here
                // through the reload in onResume after returning.
                SortQuickReplyCategoresActivity.start(QuickReplyCategoresActivity.this, categoriesView.getDatas());
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked against the size of the loaded list. The notice's
                // acknowledge listener is empty, so it only closes the notice.
                if (categoriesView.getDataSize() == 3) {
                    MessageUtil.showMessageDialog(QuickReplyCategoresActivity.this, "分类不能超过3个", "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    dialogFragment = EditBaseDialogFragment.newInstance("新增分类", "", 2);
                    dialogFragment.setListener(new EditBaseDialogFragment.OnDialogActionListener() {
                        @Override
                        public void onConfirm(String string) {
                            System.out.println("onSave :" + string);
                            // Empty input shows a toast and returns before dismiss, so the dialog
                            // stays open for correction.
                            if (TextUtils.isEmpty(string)) {
                                MessageUtil.showShortToast(QuickReplyCategoresActivity.this, "内容不能为空");
                                return;
                            }
                            // The task runs asynchronously, so the dialog closes right away while
                            // the request is still in flight. The list reloads only when the
                            // request succeeds.
                            new AddCategoryTask(QuickReplyCategoresActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{string});
                            dialogFragment.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dialogFragment.show(getSupportFragmentManager());
                }
            }
        });
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm listener starts ResetCategoriesTask; the cancel listener does
                // nothing.
                MessageUtil.showMessageDialog(QuickReplyCategoresActivity.this, "确认还原到系统默认快捷回复配置吗", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ResetCategoriesTask(QuickReplyCategoresActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        categoriesView.setOnListener(new CategoryActionListener() {
            @Override
            public void onDelete(final CategoryInfo info) {
                // A null category is ignored. Otherwise the prompt quotes its name, so a category
                // named Sales gives 是否删除分类"Sales"?, and the final info is captured for the confirm
                // listener.
                if (info != null) {
                    MessageUtil.showMessageDialog(QuickReplyCategoresActivity.this, String.format("是否删除分类\"%s\"?", info.getName()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DeleteCategoryTask(QuickReplyCategoresActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new CategoryInfo[]{info});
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
                if (info != null) {

                    // This rename dialog uses the two-argument newInstance, pre-filled with the
                    // current name.
                    dialogFragment = EditBaseDialogFragment.newInstance("分类名称修改", info.getName());
                    dialogFragment.setListener(new EditBaseDialogFragment.OnDialogActionListener() {
                        @Override
                        public void onConfirm(String string) {
                            System.out.println("onSave :" + string);
                            if (TextUtils.isEmpty(string)) {
                                MessageUtil.showShortToast(QuickReplyCategoresActivity.this, "内容不能为空");
                                return;
                            }
                            // The target category goes in through the constructor and the new name
                            // as the only task parameter.
                            new UpdateCategoryTask(QuickReplyCategoresActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg, info).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{string});
                            dialogFragment.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dialogFragment.show(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start right after onCreate, which makes it the initial load, and
        // again on return from the sort screen.
        categoriesView.reload();
    }

    /**
     * Restores the server's default quick reply configuration. The list is rebuilt by reload
     * rather than from the response.
     */
    private class ResetCategoriesTask extends LoadingTask<Void, BaseEntry> {

        public ResetCategoriesTask(Context context, int msgResId, int errorMsgResId) {
            super(context, msgResId, errorMsgResId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                return api.resetCategories();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Any status other than "1" leaves the list as it was and shows the server's message.
            if (result.getStatus().equals("1")) {
                categoriesView.reload();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }


    /**
     * Renames one category: info supplies the id and params[0] the new name.
     */
    private class UpdateCategoryTask extends LoadingTask<String, BaseEntry<CategoryInfo>> {
        CategoryInfo info;

        public UpdateCategoryTask(Context context, int msgResId, int errorMsgResId, CategoryInfo info) {
            super(context, msgResId, errorMsgResId);
            this.info = info;
        }

        @Override
        public BaseEntry<CategoryInfo> doInBackground(String... params) {
            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                return api.updateCategoryName(info.getId(), params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The CategoryInfo in the response is not read; reload fetches the renamed entry together
         * with the rest of the list.
         */
        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                categoriesView.reload();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }


    /**
     * Creates a category whose name is the single string parameter taken from the add dialog.
     */
    private class AddCategoryTask extends LoadingTask<String, BaseEntry<CategoryInfo>> {
        public AddCategoryTask(Context context, int msgResId, int errorMsgResId) {
            super(context, msgResId, errorMsgResId);
        }

        @Override
        public BaseEntry<CategoryInfo> doInBackground(String... params) {
            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                return api.addCategory(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<CategoryInfo> result) {
            // As with rename, the returned category is ignored and the whole list is reloaded.
            if (result.getStatus().equals("1")) {
                categoriesView.reload();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Deletes the category passed as the single parameter, identified on the server by its id.
     */
    private class DeleteCategoryTask extends LoadingTask<CategoryInfo, BaseEntry> {
        public DeleteCategoryTask(Context context, int msgResId, int errorMsgResId) {
            super(context, msgResId, errorMsgResId);
        }

        @Override
        public BaseEntry doInBackground(CategoryInfo... params) {
            QuickReplySortApi api = new QuickReplySortApiImpl();

            try {
                return api.deleteCategory(params[0].getId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // On success the deleted entry disappears through the reload; otherwise it stays
            // listed and the server's message is shown.
            if (result.getStatus().equals("1")) {
                categoriesView.reload();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

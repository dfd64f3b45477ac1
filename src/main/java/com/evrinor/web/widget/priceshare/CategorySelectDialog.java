/*
 * Shows the held categories as a single-choice list in a dialog and reports the tapped one.
 * setCategories and setRootMode take effect on the next showDialog, which builds a new ListView
 * and Dialog from the current list each time. A tap clears the checked flag on every category,
 * sets it on the tapped one, and passes that category, its position and rootMode to the listener.
 * The flags are written into the caller's own CategoryInfo objects, so the pick is still marked
 * when the dialog is shown again.
 */
package com.evrinor.web.widget.priceshare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.talrolor.common.ui.adapter.CategoryDialogListeners;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

import java.util.ArrayList;

/**
 * Dialog listing all root (or child) categories of the menu; picking one checks it alone and
 * hands it to the confirm listener.
 */
public class CategorySelectDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Only passed through to the listener on each tap.
     */
    private Boolean rootMode = true;
    private ArrayList<CategoryInfo> categories = new ArrayList<>();
    private CategoryDialogListeners.OnCategoryConfirmListener onCategoryConfirmListener;

    public CategorySelectDialog(Context context) {
        this.context = context;
    }

    public void setOnCategoryConfirmListener(CategoryDialogListeners.OnCategoryConfirmListener listener) {
        this.onCategoryConfirmListener = listener;
    }

    public void setRootMode(Boolean rootMode) {
        this.rootMode = rootMode;
    }

    public void setCategories(ArrayList<CategoryInfo> categories) {
        // A null list becomes empty, so showDialog shows an empty list instead of failing.
        this.categories = categories != null ? categories : new ArrayList<CategoryInfo>();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog() {
        ArrayList<String> names = new ArrayList<>();
        for (CategoryInfo category : categories) {
            names.add(category.getName());
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
        // Restores the checkbox from the flags; in single-choice mode each setItemChecked clears
        // the others, so if several are flagged only the last stays checked.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).isChecked()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (CategoryInfo category : categories) {
                    category.setChecked(false);
                }
                // The position indexes categories directly because the names list was built from
                // it in the same order.
                CategoryInfo category = categories.get(position);
                category.setChecked(true);
                if (onCategoryConfirmListener != null) {
                    onCategoryConfirmListener.onConfirm(category, position, rootMode);
                }
            }
        });
        // Each call replaces the field, so isDialogShowing and dismissDialog act only on the most
        // recent dialog.
        dialog = new Dialog(context, R.style.CoreDialogStyle);
        dialog.setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

/*
 * Lists the text quick replies of one category, with an add button and an edit menu that opens the
 * sort screen. The CategoryInfo arrives under "tag_data"; without it the activity closes at once.
 * The list loads in onResume rather than onCreate, so replies added in the editor or reordered on
 * the sort screen appear when the user comes back.
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.quickreply.QuickReplyRecyclerView;

public class QuickReplyListWithCategoryActivity extends BaseActivity {
    private CategoryInfo category;

    private CustomButtonTop actionBar;

    private View addView;
    private QuickReplyRecyclerView replyListView;

    public static void start(Context context, CategoryInfo info){
        Intent intent = new Intent(context,QuickReplyListWithCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data",info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickreplylistwithcategory);

        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        addView = findViewById(R.id.addView);
        replyListView = (QuickReplyRecyclerView)findViewById(R.id.quickReplyListView);

        this.category = (CategoryInfo)this.getIntent().getSerializableExtra("tag_data");
        // The return is needed because finish() does not stop onCreate, and the lines below
        // dereference category. Android also skips onResume for an activity finished in onCreate,
        // so the load there never runs without a category.
        if(this.category == null) {
            finish();
            return;
        }
        actionBar.setTitle(category.getName());
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("编辑");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list as it is currently shown, so the sort screen starts from the
                // same order.
                SortQuickReplyActivity.start(QuickReplyListWithCategoryActivity.this,replyListView.getDatas());
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New replies are created in the quick-text scene; this category is not passed to
                // the editor.
                EditQuickReplyInfoActivity.start(QuickReplyListWithCategoryActivity.this,QuickReplyInfo.SCENE_QUICKTXT);
            }
        });

        replyListView.setMode(3);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, because onResume follows onCreate, so this is the only place
        // the list is loaded.
        replyListView.loadPage(QuickReplyInfo.SCENE_QUICKTXT, QuickReplyInfo.TYPE_TXT);
    }
}

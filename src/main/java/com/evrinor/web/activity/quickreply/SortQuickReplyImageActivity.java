/*
 * Reorders image quick replies by overriding two hooks of SortQuickReplyActivity. showReplies
 * builds a draggable list from the replies passed in the intent, and getReplies hands back that
 * list in its current, possibly rearranged, order.
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.content.Intent;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.quickreply.QuickReplyImageRecyclerView;

import java.util.ArrayList;

/**
 * Drag-to-reorder screen for image replies (receipt codes); confirming sends the new order to the
 * server, as for text replies.
 */
public class SortQuickReplyImageActivity extends SortQuickReplyActivity {
    /**
     * Assigned only in showReplies, so getReplies depends on showReplies having run first.
     */
    private QuickReplyImageRecyclerView replyListView;

    public static void start(Context context,ArrayList<QuickReplyInfo> replies){
        Intent intent = new Intent(context,SortQuickReplyImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An ArrayList is Serializable, so the replies go in as a Serializable extra and come back
        // through getSerializableExtra in showReplies.
        intent.putExtra("tag_data",replies);
        context.startActivity(intent);
    }

    @Override
    protected void showReplies() {
        setContentView(R.layout.activity_sortquickreplyimagelist);
        replyListView = (QuickReplyImageRecyclerView) findViewById(R.id.quickReplyView);
        replyListView.setDragEnabled(true);
        replyListView.setMode(2);

        // The unchecked cast holds only when the caller stored an ArrayList of QuickReplyInfo
        // under "tag_data", as start does.
        replyListView.setDatas((ArrayList<QuickReplyInfo>)this.getIntent().getSerializableExtra("tag_data"));
    }

    @Override
    protected ArrayList<QuickReplyInfo> getReplies() {
        return replyListView.getDatas();
    }
}

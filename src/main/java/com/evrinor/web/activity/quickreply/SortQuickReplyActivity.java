/*
 * Lets the user drag the replies of a list into a new order and save it. start passes the list
 * under "tag_data". showReplies puts the list into a drag-enabled recycler view. The confirm
 * button sends the view's current order to SortReplyTask, which turns it into an id-to-position
 * map for saveReplyOrder. On status "1" from the server the screen closes.
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.quickreply.QuickReplyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class SortQuickReplyActivity extends BaseActivity {
    private QuickReplyRecyclerView replyListView;
    private CustomButtonTop actionBar;

    public static void start(Context context,ArrayList<QuickReplyInfo> replies){
        Intent intent = new Intent(context,SortQuickReplyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data",replies);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showReplies must run first because it sets the content view, and findViewById for the
        // action bar returns null before that.
        showReplies();

        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        actionBar.setMenuButtonText("确定");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            // The list is read through getReplies when the button is pressed, so it carries
            // whatever order the user dragged into.
            @Override
            public void onClick(View v) {
                // save
                new SortReplyTask(SortQuickReplyActivity.this, R.string.load_default_msg,R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),getReplies());
            }
        });
    }

    /** Sets the screen's layout and shows the replies to drag into order. */
    protected void showReplies() {
        setContentView(R.layout.activity_sortquickreplylist);
        replyListView = (QuickReplyRecyclerView) findViewById(R.id.quickReplyView);
        replyListView.setDragEnabled(true);
        replyListView.setMode(2);

        // Unchecked cast of the ArrayList that start put under "tag_data".
        replyListView.setDatas((ArrayList<QuickReplyInfo>)this.getIntent().getSerializableExtra("tag_data"));
    }

    /** The replies in the order they were dragged into. */
    protected ArrayList<QuickReplyInfo> getReplies() {
        return replyListView.getDatas();
    }

    private class SortReplyTask extends LoadingTask<ArrayList<QuickReplyInfo>, BaseEntry> {
        @Override
        public BaseEntry doInBackground(ArrayList<QuickReplyInfo>... params) {
            return sortReplies(params);
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            handleSortResult(entry);
        }

        public SortReplyTask(Context context,int progressMsgId,int failedMsgId){
            super(context,progressMsgId,failedMsgId);
        }

        /**
         * Each reply's id maps to its zero-based index. For example, ids 42, 7, 15 in view order
         * give {42→0, 7→1, 15→2}. A repeated id keeps its last index because put overwrites. A
         * null list skips the API call and returns null.
         */
        public BaseEntry sortReplies(ArrayList<QuickReplyInfo>... params){
            BaseEntry result = null;

            QuickReplySortApi api = new QuickReplySortApiImpl();

            if(params[0]!=null){
                HashMap<Integer,Integer> sortData = new HashMap<Integer,Integer>();

                for(int i=0;i<params[0].size();i++){
                    System.out.println("map key:"+ params[0].get(i).getId()+"|value:"+i);
                    sortData.put(params[0].get(i).getId(),i);
                }

                try {
                    result = api.saveReplyOrder(sortData);
                } catch (ExError exError) {
                    exError.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * Status "1" closes the sort screen, and the category list behind it reloads in its
         * onResume. Any other status shows the server message as a toast.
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
}

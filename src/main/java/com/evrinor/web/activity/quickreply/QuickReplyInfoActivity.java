/*
 * Shows the text of one quick reply with copy, edit and delete actions. onCreate reads the
 * QuickReplyInfo from the "tag_data" extra, fills the content view, and picks the title by whether
 * the reply has a category guid. Edit hands the reply to EditQuickReplyInfoActivity and closes
 * this screen. Copy puts the content on the clipboard. Delete asks for confirmation and runs
 * DeleteReplyTask, which closes the screen when the server reports status "1".
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class QuickReplyInfoActivity extends BaseActivity{
    private QuickReplyInfo replyInfo;
    private CustomButtonTop actionBar;
    private TextView contentView;
    private View copyView;
    private View delView;
    private View editView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickreplyinfo);

        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        copyView = findViewById(R.id.copyView);
        delView = findViewById(R.id.delView);
        editView = findViewById(R.id.editView);
        contentView = (TextView)findViewById(R.id.contentView);

        // Set once here and shared by all the click handlers attached below.
        this.replyInfo = (QuickReplyInfo) this.getIntent().getSerializableExtra("tag_data");

        contentView.setText(replyInfo.getContent());

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtil.showMessageDialog(QuickReplyInfoActivity.this, "确认删除？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply is the task's only parameter; deleteReply reads it as
                        // params[0].
                        new DeleteReplyTask(QuickReplyInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), replyInfo);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes right after starting the editor, so leaving the editor
                // returns to the screen below rather than to this copy of the old content.
                EditQuickReplyInfoActivity.start(QuickReplyInfoActivity.this,replyInfo);
                finish();
            }
        });
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the stored content from replyInfo, not the text currently in the view.
                WebApplication.getInstance().copyToClipboard(replyInfo.getContent());
                MessageUtil.showShortToast(QuickReplyInfoActivity.this,"复制到粘贴板");
            }
        });
        // TextUtils.isEmpty treats both null and "" as empty, so a reply with no category guid
        // gets the first title and any other reply gets the second.
        if(TextUtils.isEmpty(replyInfo.getCategoryGuid())){
            actionBar.setTitle("银行账户");
        }
        else{
            actionBar.setTitle("回复消息");
        }

    }

    /**
     * Removes the reply by id in the background, then closes the screen on status "1" or shows the
     * server message otherwise.
     */
    private class DeleteReplyTask extends LoadingTask<QuickReplyInfo, BaseEntry> {
        @Override
        public BaseEntry doInBackground(QuickReplyInfo... params) {
            return deleteReply(params);
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            handleDeleteResult(entry);
        }

        public DeleteReplyTask(Context context,int progressMsgId,int failedMsgId){
            super(context,progressMsgId,failedMsgId);
        }

        /**
         * Only params[0] is used. Any exception is printed and leaves result null.
         */
        public BaseEntry deleteReply(QuickReplyInfo... params){
            BaseEntry result = null;

            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                result = api.removeReply(params[0].getId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        public void handleDeleteResult(BaseEntry result){
            if(result.getStatus().equals("1")) {
                finish();
            }
            else{
                MessageUtil.showShortToast(context,result.getMsg());
            }
        }
    }
}

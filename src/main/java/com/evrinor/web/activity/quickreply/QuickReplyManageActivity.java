/*
 * Hosts the quick reply message view and an add button that opens the editor for a new quick-text
 * reply. The message view is refreshed in every onResume, so a reply added in the editor shows
 * when the user returns.
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.quickreply.QuickReplyMsgView;

public class QuickReplyManageActivity extends BaseActivity {
    private QuickReplyMsgView msgView;
    private View addView;

    /**
     * When isFromMain is true, the screen starts in a new, cleared task, so whatever was in that
     * task is dropped. Otherwise CLEAR_TOP reuses an instance already in the stack and removes the
     * screens above it. The parameter is a boxed Boolean, so null throws on unboxing.
     */
    public static void start(Context context,Boolean isFromMain){
        Intent intent = new Intent(context,QuickReplyManageActivity.class);
        if(isFromMain){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );
        }
        else{
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickreplymng);

        msgView = (QuickReplyMsgView)findViewById(R.id.quickReplyMsgView);
        addView = findViewById(R.id.addMenuView);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditQuickReplyInfoActivity.start(QuickReplyManageActivity.this,QuickReplyInfo.SCENE_QUICKTXT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on first display and on every return from another screen.
        msgView.refresh();
    }

}

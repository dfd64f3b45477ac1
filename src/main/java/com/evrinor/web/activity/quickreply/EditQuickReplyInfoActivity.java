/*
 * Screen for creating or editing one quick reply text. Every start overload leads to the
 * five-argument one, which stores the info (null when creating) and the scene as extras. onCreate
 * reads them back, pre-fills the text and picks the title. The submit button starts
 * SaveQuickReplyTask, which adds or updates through QuickReplySortApiImpl on a worker thread and
 * closes the screen when the status is "1". Pressing back with any text entered asks for
 * confirmation first.
 */
package com.evrinor.web.activity.quickreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.api.impl.QuickReplySortApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class EditQuickReplyInfoActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private TextView limitView;
    private EditText descriptionView;

    /**
     * Set in onCreate from the "tag_scene" extra. It is sent with new replies and chooses between
     * the two title pairs.
     */
    public int scene;

    /**
     * Null means create mode. This field decides both the title and whether the task adds or
     * updates.
     */
    private QuickReplyInfo quickReplyInfo;

    /**
     * Opens in create mode: no info, so the text starts empty and submit adds a new reply.
     */
    public static void start(Context context, int scene) {
        start(context, null, scene);
    }

    /**
     * The info must be non-null because its scene is read immediately.
     */
    public static void start(Context context, QuickReplyInfo info) {
        start(context, info, info.getScene());
    }

    /**
     * b is unboxed by the if in the five-argument start, so callers must pass a non-null value.
     */
    public static void start(Context context, QuickReplyInfo info, Boolean b) {
        start(context, info, info.getScene(), b);
    }

    public static void start(Context context, QuickReplyInfo info, int scene) {
        start(context, info, scene, false);
    }

    public static void start(Context context, QuickReplyInfo info, int scene, Boolean b) {
        Intent starter = new Intent(context, EditQuickReplyInfoActivity.class);
        starter.putExtra("tag_data", info);
        starter.putExtra("tag_scene", scene);
        // When true, NEW_TASK with CLEAR_TASK makes this screen the root of a fresh task with its
        // previous activities removed, which also permits a start from a non-activity context.
        // Otherwise CLEAR_TOP reuses an instance already on the back stack.
        if (b) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // The screen leaves directly only when the text is exactly empty, so whitespace counts as
        // content here. Otherwise the dialog's first listener finishes the screen and the second
        // only closes the dialog.
        if (descriptionView.getText().toString().equals("")) {
            super.onBackPressed();
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnoticeinfo);
        setSlidable(false);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        limitView = (TextView) findViewById(R.id.inputLimitView);
        descriptionView = (EditText) findViewById(R.id.descriptionView);

        actionBar.setMenuButtonText("提交");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the untrimmed text, so whitespace-only input passes it and is
                // sent as an empty string after the trim in the task.
                if (TextUtils.isEmpty(descriptionView.getText().toString())) {
                    MessageUtil.showShortToast(EditQuickReplyInfoActivity.this, "内容不能为空");
                    return;
                }
                new SaveQuickReplyTask(EditQuickReplyInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
            }
        });

        quickReplyInfo = (QuickReplyInfo) getIntent().getSerializableExtra("tag_data");
        // A missing scene defaults to SCENE_RECEIPT, the bank account scene in the titles below.
        scene = getIntent().getIntExtra("tag_scene", QuickReplyInfo.SCENE_RECEIPT);
        if (quickReplyInfo != null) {
            descriptionView.setText(quickReplyInfo.getContent());
            // Puts the cursor after the pre-filled text so editing continues at its end.
            descriptionView.setSelection(descriptionView.getText().length());

            // Scene 1 gets the bank account titles and any other scene gets the reply message
            // titles. The same split is repeated for create mode below.
            if (scene == 1) {
                actionBar.setTitle("编辑银行账户");
            } else {
                actionBar.setTitle("修改回复消息");
            }
        } else {
            if (scene == 1) {
                actionBar.setTitle("新建银行账户");
            } else {
                actionBar.setTitle("添加回复消息");
            }
        }
        actionBar.setTopButtonText("取消");
    }

    /**
     * Runs the save request off the UI thread while LoadingTask shows the loading and failure
     * messages passed to its constructor.
     */
    private class SaveQuickReplyTask extends LoadingTask<Void, BaseEntry> {
        public SaveQuickReplyTask(Context context, int msgResId, int errorMsgResId) {
            super(context, msgResId, errorMsgResId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            QuickReplySortApi api = new QuickReplySortApiImpl();
            try {
                // New replies are sent with the current scene, TYPE_TXT and a null last argument;
                // updates send only id, trimmed text and category.
                return quickReplyInfo == null ? api.addQuickReply(descriptionView.getText().toString().trim(), scene, QuickReplyInfo.TYPE_TXT, null)
                :api.updateQuickReply(quickReplyInfo.getId(),
                        descriptionView.getText().toString().trim(),quickReplyInfo.getCategoryGuid());
            } catch (ExError e) {
                // Failures are only printed; both catch blocks fall through to return null instead
                // of propagating the error.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            // Status "1" is treated as success and closes the editor. Any other status shows the
            // server's message and keeps the text so the user can retry.
            if (result.getStatus().equals("1")) {
                EditQuickReplyInfoActivity.this.finish();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}

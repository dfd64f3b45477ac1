/*
 * Lets the user edit a notice's text and send it to the server. start opens this screen for a
 * result and passes the current NoticeInfo, which onCreate loads into the editor.
 * InputLimitWatcher keeps the text within 300 characters and updates the counter as the user
 * types. The submit button checks the length and then runs SubmitNoticeTask off the UI thread.
 * That task calls modifyNotice and, on success, returns RESULT_OK to the opener and closes the
 * screen.
 */
package com.evrinor.web.activity.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceShopApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class EditNoticeInfoActivity extends BaseActivity {
	
	private CustomButtonTop topBar;
	
	private EditText descriptionEdit;
	
	private TextView limitTextView;
	
	/**
	 * Opens the editor with request code 445, so the caller's onActivityResult gets RESULT_OK only
	 * after a successful submit; a null noticeInfo leaves the editor empty.
	 */
	public static void start(Activity activity,NoticeInfo noticeInfo){
		Intent intent = new Intent(activity, EditNoticeInfoActivity.class);
		intent.putExtra("tag_data", noticeInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent,445);
	}	
	
	@Override
	public void onBackPressed() {
		// An empty editor closes at once. Any text, even text loaded unchanged from the notice,
		// asks the user to confirm leaving, and the dialog's second button only dismisses it.
		if(descriptionEdit.getText().toString().equals("")) {
			super.onBackPressed();
		}else {
			final MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
							
				}
			});
			messageDialog.show();
		}
	}
	
	private NoticeInfo noticeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnoticeinfo);
		setSlidable(false);
		
		topBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
		limitTextView = (TextView) findViewById(R.id.inputLimitView);
		descriptionEdit = (EditText) findViewById(R.id.descriptionView);
		
		topBar.setMenuButtonText("提交");
		topBar.setMenuBtnVisible(true);
		topBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text passes and is submitted, while 1 to 4 characters are rejected. The
				// length counted here is of the untrimmed text but the upload trims, so "  ab "
				// (5) passes and sends "ab".
				if(!descriptionEdit.getText().toString().equals("") && descriptionEdit.getText().length() < 5) {
					MessageUtil.showMessageDialog(EditNoticeInfoActivity.this,"头条不能少于5个字");
				}else {
					// Each submit creates a new cached thread pool to run the task off the UI
					// thread.
					new SubmitNoticeTask(EditNoticeInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
							.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
				}
			}
		});
		
		
		noticeInfo = (NoticeInfo) getIntent().getSerializableExtra("tag_data");
		if(noticeInfo != null) {
			descriptionEdit.setText(noticeInfo.getContent());
			descriptionEdit.setSelection(descriptionEdit.getText().length());
			// The watcher is attached only after this setText, so the counter is filled in by hand
			// here.
			limitTextView.setText(descriptionEdit.getText().length() +"/300");
		}
		
		descriptionEdit.addTextChangedListener(new InputLimitWatcher(EditNoticeInfoActivity.this, descriptionEdit, 300));
		
		topBar.setTopButtonText("取消");
	}
	
	private class InputLimitWatcher implements TextWatcher {
        private Context context;
        private EditText editText;
        private int maxLength;

        public InputLimitWatcher(Context context, EditText editText, int maxLength) {
            this.context = context;
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Measures the trimmed text. When it is over the limit, the editor is replaced with
            // its first maxLength trimmed characters and the cursor moves to the end. That setText
            // calls this method again, which then takes the first branch: pasting up to 305
            // characters leaves 300 and shows "300/300".
            String str = s.toString().trim();
            if (str.length() <= maxLength) {
                limitTextView.setText(str.length()+"/300");
            } else {
                editText.setText(str.substring(0, maxLength));
                editText.setSelection(maxLength);
            }
        }
    }
	
	private class SubmitNoticeTask extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return submit((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }

        public SubmitNoticeTask(Context context, int msgId, int failId) {
            super(context, msgId, failId);
        }


        /**
         * Runs on the background thread and sends the trimmed text; any exception is printed and
         * null is returned instead of an entry.
         */
        public BaseEntry submit(Void... params) {
            PriceShopApi priceShopApi = new com.evrinor.web.api.impl.PriceShopApi();
            try {
                return priceShopApi.modifyNotice(descriptionEdit.getText().toString().trim());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        public void handleResult(BaseEntry entry) {
            // Status "1" means success. The result is set before finish so the opener receives
            // RESULT_OK; any other status shows the server's message and keeps the editor open.
            if (entry.getStatus().equals("1")) {
            	EditNoticeInfoActivity.this.setResult(Activity.RESULT_OK);
            	EditNoticeInfoActivity.this.finish();
            }else {
            	MessageUtil.showShortToast(context, entry.getMsg());
            }
        }
    }
}

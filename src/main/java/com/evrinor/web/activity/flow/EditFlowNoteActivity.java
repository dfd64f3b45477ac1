/*
 * Edits the note text and images attached to a trade flow record passed in the intent. initView
 * binds the views, caps the note at 30 characters through NoteLengthWatcher, loads the record's
 * images and note, and wires the save button. Saving runs SaveNoteTask only after every image has
 * finished uploading; a reply with status "1" updates the record, returns it as the result and
 * closes the screen, and any other reply shows the server message. Pressing back with text in the
 * box asks for confirmation first.
 */
package com.evrinor.web.activity.flow;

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
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowDetailInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.util.ArrayList;

public class EditFlowNoteActivity extends BaseActivity {

	private TextView limitView;
	private EditText descriptionView;
	private UpImageRecyclerView imageRecycler;
	private FlowDetailInfo flowDetail;

	private CustomButtonTop topBar;

	public static void start(Context context, FlowDetailInfo flowDetail) {
		Intent intent = new Intent();
		intent.putExtra("tag_data", flowDetail);
		intent.setClass(context, EditFlowNoteActivity.class);
		// Only an Activity can receive a result, so request code 116 is used there; from any other
		// context the screen starts without returning anything.
		if (context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 116);
		else
			context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Only an empty box exits directly; any text, including the original note loaded by
		// fillNote, brings up the confirmation dialog.
		if(descriptionView.getText().toString().equals("")) {
			super.onBackPressed();
			return;
		}
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setButtons("提示","退出此次编辑？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editflownote);
		this.setSlidable(false);
		initView();
	}

	private void initView() {
		topBar = (CustomButtonTop)findViewById(R.id.actionbar);
		limitView = (TextView)findViewById(R.id.inputLimitView);
		descriptionView = (EditText)findViewById(R.id.descriptionView);
		imageRecycler = (UpImageRecyclerView) findViewById(R.id.upImageView);

		topBar.setTopButtonText("取消");
		topBar.setMenuBtnVisible(true);
		topBar.setMenuButtonText("保存");
		topBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving runs only once every added image has finished uploading.
				if (imageRecycler.isUploadFinished()) {
					SaveNoteTask saveNoteTask = new SaveNoteTask(EditFlowNoteActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
					saveNoteTask.execute();
				}
			}
		});

		// The record must be present, because getNoteUpImageArrs is called on it below without a
		// null check.
		this.flowDetail = (FlowDetailInfo)getIntent().getSerializableExtra("tag_data");

		this.descriptionView.addTextChangedListener(new NoteLengthWatcher(this, this.descriptionView, 30));

		// The grid starts with the record's existing images, three per row, with at most three
		// images, no drag reordering and the add button placed first.
		imageRecycler.setDragSortEnabled(false)
				.setColumnCount(3)
				.setShowAddButtonAtStart(true)
				.setMaxImageCount(3)
				.setEditable(false)
				.setAddButtonVisible(true)
				.setImages(flowDetail.getNoteUpImageArrs());

		fillNote();
		placeholder();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picker reply is matched by the request code the recycler itself reports, and the
		// chosen items arrive under "select_result".
		if (requestCode == imageRecycler.getActivityResultRequstCode() && resultCode == RESULT_OK) {
			ArrayList<String> selectMd5s = data.getStringArrayListExtra("select_result");
			System.out.println("sel Array!!!");
			imageRecycler.setImageUrls(selectMd5s);
		}
	}

	private void placeholder() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void fillNote() {
		if (flowDetail == null || flowDetail.getNote() == null || flowDetail.getNote().equals(""))
		{
			return;
		}
		this.descriptionView.setText(flowDetail.getNote());
		// Placing the cursor after the loaded note lets typing continue at its end.
		descriptionView.setSelection(flowDetail.getNote().length());
	}

	private class NoteLengthWatcher implements TextWatcher {
		private Context context;
		private EditText editText;
		private int maxLength;

		public NoteLengthWatcher(Context context,EditText editText,int maxLength){
			this.context=context;
			this.editText=editText;
			this.maxLength=maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Text is trimmed before counting, so leading and trailing spaces never count toward
			// the limit; the "/30" in the label is fixed text, separate from maxLength.
			String targetStr = editable.toString().trim();

			if (targetStr.length() <= this.maxLength) {
				EditFlowNoteActivity.this.limitView.setText(targetStr.length()+"/30");
			}
			else {
				// Example: pasting to 32 characters sets the first 30; setText fires this watcher
				// again with 30 characters, which now fits, so the label updates to "30/30".
				this.editText.setText(targetStr.substring(0, this.maxLength));
				this.editText.setSelection(this.maxLength);
			}
		}
	}

	private class SaveNoteTask extends LoadingTask<Void, BaseEntry<ProductInfo>> {

		public SaveNoteTask(Activity activity, int loadingMessage, int errorMessage) {
			super(activity, loadingMessage, errorMessage);
		}

		@Override
		public BaseEntry<ProductInfo> doInBackground(Void... args) {
			TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();

			try {
				// The flow number is turned into a string by concatenation, and the server gets
				// the trimmed note with the recycler's image list.
				return tradeFlowApi.updateReceivableNote(flowDetail.getFlowNo() + "",
						descriptionView.getText().toString().trim(),
						(ArrayList)imageRecycler.getImages());
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ProductInfo> productInfoBaseEntry) {
			onSaveResult(productInfoBaseEntry);
		}

		public void onSaveResult(BaseEntry<ProductInfo> productInfoBaseEntry) {
			if (productInfoBaseEntry.getStatus().equals("1")) {
				Intent intent = new Intent();
				// The record is updated in place with the current text and image URLs and returned
				// under Intent.EXTRA_TEMPLATE, where the caller that used request code 116 can
				// read it.
				flowDetail.setNote(descriptionView.getText().toString());
				flowDetail.setNoteImgs(imageRecycler.getImageUrls());
				intent.putExtra(Intent.EXTRA_TEMPLATE, flowDetail);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				MessageUtil.showMessageDialog(context, productInfoBaseEntry.getMsg());
			}
		}
	}
}

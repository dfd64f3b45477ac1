/*
 * Shows a single-line text input dialog that onCreateDialog builds by hand. newInstance stores the
 * title, prefill, optional end label and max length in the arguments Bundle, and initViews reads
 * them back when the dialog is created. Confirm passes the trimmed text to
 * OnDialogActionListener.onConfirm, while cancel goes through the overridden dismiss, which also
 * calls onDismiss. setCheckFileName and setListener must be called before the dialog is created,
 * because initViews reads both then. Show it through show(FragmentManager), which keeps at most
 * one instance under the class-name tag.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.dh.prefs.FileUtils;

import com.evrinor.web.activity.WebApplication;

/**
 * 输入框对话框  不能直接使用show方法，请用FragmentManager进行show
 */
public class EditBaseDialogFragment extends DialogFragment {

	/**
	 * The class name serves as the fragment tag, so showFragment can find and replace an earlier
	 * instance.
	 */
	private final static String TAG = EditBaseDialogFragment.class.getName();

	String content;// 填充的内容
	String title;// 标题

	private TextView titleView;// 标题
	private EditText contentView;// 内容
	private TextView endLabelView;
	private Button positiveButton;// 确定
	private Button negativeButton;// 取消
	private Dialog dialog;// 对话框对象
	/**
	 * Read only once, in initViews; changing it after the dialog is built does not add or remove
	 * the watcher.
	 */
	private Boolean checkFileName=false;

	String endLabel;
	private OnDialogActionListener listener;// 对话框点击后监听器

	/***
	 * 构造函数
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容预填值
	 * @return
	 */
	public static EditBaseDialogFragment newInstance(String title,
			String content) {
		// Defaults to no end label and a 20-character limit.
		return newInstance(title, content, null, 20);
	}

	/***
	 * 构造函数
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容预填值
	 * @param maxLength
	 *            最大长度
	 * @return
	 */
	public static EditBaseDialogFragment newInstance(String title,
			String content, int maxLength) {
		return newInstance(title, content, null, maxLength);
	}

	/**
	 * 构造函数
	 *
	 * @param title 标题
	 * @param content 内容预填值
	 * @return
	 */
	public static EditBaseDialogFragment newInstance(String title,
			String content, String endLabel) {
		// Uses the same 20-character default as the two-argument form.
		return newInstance(title, content,endLabel,20);
	}

	/**
	 * 构造函数
	 *
	 * @param title 标题
	 * @param content 内容预填值
	 * @return
	 */
	public static EditBaseDialogFragment newInstance(String title,
			String content, String endLabel, int maxLength) {
		// Values go into the arguments Bundle rather than fields so they survive the fragment
		// being recreated; initViews reads them back under the same keys.
		EditBaseDialogFragment f = new EditBaseDialogFragment();
		Bundle args = new Bundle();
		args.putString("extra_data", content);
		args.putString("extra_title", title);
		args.putString("extra_endlabel", endLabel);
		args.putInt("extra_maxlength", maxLength);
		f.setArguments(args);
		return f;
	}


	public void setCheckFileName(Boolean checkFileName) {
		this.checkFileName = checkFileName;
	}

	/***
	 * 设置对话框点击后监听器
	 * 
	 * @param listener
	 */
	public void setListener(OnDialogActionListener listener) {
		this.listener = listener;
	}

	/***
	 * 初始化控件
	 * 
	 * @param view
	 */
	protected void initViews(View view) {
		titleView = (TextView) view.findViewById(R.id.titleView);
		contentView = (EditText) view.findViewById(R.id.contentView);
		endLabelView = (TextView) view.findViewById(R.id.editEndLabelView);
		positiveButton = (Button) view.findViewById(R.id.positive);
		negativeButton = (Button) view.findViewById(R.id.negtive);

		content = getArguments().getString("extra_data");
		title = getArguments().getString("extra_title");
		endLabel =  getArguments().getString("extra_endlabel");

		titleView.setText(title);
		// A null or empty label hides the view with GONE, so it takes no space in the layout.
		if(!TextUtils.isEmpty(endLabel)){
			endLabelView.setText(endLabel);
			endLabelView.setVisibility(View.VISIBLE);
		}else{
			endLabelView.setVisibility(View.GONE);
		}


		// With no prefill the field keeps its empty state and shows its hint, if any.
		if (content != null && !content.equals(""))
			contentView.setText(content);

		int maxLength = getArguments().getInt("extra_maxlength");
		// Caps typed and pasted input; for example, the default of 20 trims a 25-character paste
		// to its first 20 characters.
		contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		if(checkFileName){
			contentView.addTextChangedListener(new TextWatcher() {
				String previousText;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					System.out.println("TextChanged bf:"+s.toString()+"|"+start+"|"+count+"|"+after);
					// Saves the text as it was before this edit, so afterTextChanged can put it
					// back.
					previousText = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					System.out.println("TextChanged cg:"+s.toString()+"|"+start+"|"+before+"|"+count);

				}

				@Override
				public void afterTextChanged(Editable s) {
					System.out.println("TextChanged afterTextChanged:"+s.toString()+"|br:"+previousText);
					if(FileUtils.hasIllegalChar(s.toString())){
						// Restoring the text re-enters this watcher; the cycle stops there as long
						// as the restored text passes hasIllegalChar, and the cursor is then moved
						// to the end.
						contentView.setText(previousText);
						contentView.setSelection(contentView.getText().toString().length());
						new ToastHelper(getContext()).show("文件名称不能包含[\\/:*?<>|]等字符");
					}
				}
			});
		}

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Confirm leaves the dialog open; closing it is up to the listener.
					listener.onConfirm(contentView.getText().toString().trim());
				}
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		WebApplication.getInstance().showSoftInput(contentView);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.editbase_dialog_layout, null, false);
		// setupDialog must run first, because it creates the dialog field that holds the inflated
		// view and that onCreateDialog returns.
		setupDialog(v);
		initViews(v);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 显示
	 * 
	 * @param manager
	 *            FragmentManager
	 */
	public void show(FragmentManager manager) {
		showFragment(manager);
	}

	/**
	 * 显示
	 * 
	 * @param manager
	 *            FragmentManager
	 */
	void showFragment(FragmentManager manager) {
		// Any exception from the transaction, such as showing after the host activity saved its
		// state, is printed and swallowed, and the dialog simply does not appear.
		try {
			android.support.v4.app.FragmentTransaction ft = manager
					.beginTransaction();
			// Removing the earlier instance in the same transaction keeps at most one of these
			// dialogs attached.
			Fragment prev = manager.findFragmentByTag(TAG);
			if (prev != null) {
				ft.remove(prev);
			}
			super.show(ft, TAG);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setupDialog(View root) {
		dialog = new Dialog(getActivity(), R.style.CustomDialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		// Clearing these flags lets the EditText take focus and reach the input method;
		// SOFT_INPUT_STATE_VISIBLE then asks for the keyboard to open with the dialog.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	@Override
	public void dismiss() {
		// The state-loss variant avoids a throw when the host has already saved its state.
		// Touching outside closes the Dialog without passing through this method, so onDismiss is
		// not called in that case.
		dismissAllowingStateLoss();
		if (listener != null) {
			listener.onDismiss();
		}
	}

	/**
	 * 对话框点击后监听器
	 */
	public interface OnDialogActionListener {
		/***
		 * 确定监听器
		 */
		void onConfirm(String value);

		/**
		 * 关闭监听器
		 */
		void onDismiss();
	}
}

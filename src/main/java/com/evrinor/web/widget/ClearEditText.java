/*
 * Wraps an EditText and an ImageView clear icon in one container, placing the icon over the right
 * end of the field through its own onLayout. A private TextWatcher on the field forwards every
 * callback to an optional external watcher and then shows the icon only while text is present.
 * Tapping the icon empties the field, which hides the icon again through that watcher. getFocus
 * either hands the field to the application's custom keyboard or focuses it and opens the system
 * soft keyboard after a delay. Most public setters forward straight to the inner EditText.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.web.activity.WebApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * edittext 封装控件 自带删除内容按钮
 * 
 */
public class ClearEditText extends LinearLayout implements View.OnClickListener {
	private static final String TAG = ClearEditText.class.getSimpleName();
	
	private ImageView clearButton;
	private int clearImageRightPadding = 5;
	private EditText  editText;
	
	/**
	 * Optional listener set through setTextWatcher; while it is null, the inner watcher only
	 * drives icon visibility.
	 */
	TextWatcher externalWatcher;

	private TextWatcher innerWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (null != externalWatcher) {
				externalWatcher.onTextChanged(s, start, before, count);
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (null != externalWatcher) {
				externalWatcher.beforeTextChanged(s, start, count, after);
			}
		}
		
		public void afterTextChanged(Editable s) {
			if (null != externalWatcher) {
				externalWatcher.afterTextChanged(s);
			}
			// Visibility follows the text length after the external watcher has run: empty hides
			// the icon, anything else shows it.
			if (s.length() == 0) { 
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	public void setTextWatcher(TextWatcher watcher) {
		this.externalWatcher = watcher;
	}
	
	public ClearEditText(Context context,AttributeSet attrs){
		super(context, attrs);
		// -1 marks "no style given", so initView picks the two-argument EditText constructor.
		initView(attrs,-1);
	}

	public ClearEditText(Context context) {
		super(context);
		initView(null,-1);
	}
	
	public ClearEditText(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		initView(attrs,defStyle);
	}

	private void initView(AttributeSet attrs,int defStyle) {
		Log.i(TAG, "INIT VIEW!");
		Context context = getContext();
		
		clearButton = new ImageView(context);
		clearButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		if(defStyle != -1){
			// The container's own attributes are passed to the inner EditText as well, so XML
			// attributes also configure the field.
			editText  = new EditText(context,attrs,defStyle);
		}else{
			editText  = new EditText(context,attrs);
		}
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editText.addTextChangedListener(innerWatcher);
		addView(editText);
		addView(clearButton);
		
		// Sets the default icon. setEditTextPadding reads this drawable's intrinsic width, so a
		// drawable must be present before it is called.
		setClearImageDrawableId(R.drawable.delete);
		
		int count;
		if (null != attrs) {
			context.obtainStyledAttributes(attrs,  R.styleable.CustomAttr);
			count = attrs.getAttributeCount();
			// The body runs once per XML attribute, so getFocus may be called several times and
			// the touch listener is replaced on each pass; with zero attributes neither happens.
			for (int i = 0; i < count; i++){
				Log.i(TAG, attrs.getAttributeName(i) + ":" + attrs.getAttributeValue(i));
				// Checks android:focusable anywhere in the attribute set, not the attribute at
				// index i.
				if (attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android","focusable", false)) {
				   getFocus();
				}
				
				editText.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						getFocus();
						// Returning false leaves the touch to the EditText's own handling, so
						// cursor placement still works.
						return false;
					}
				});
			}
		}
	}
	
	//是否开启自定义键盘模式
	private boolean customKeyBoardMode=false;
	public void setCustomKeyBoardMode(Boolean customKeyBoardMode) {
		this.customKeyBoardMode = customKeyBoardMode;
		// Installs the same focusing touch listener as initView, so fields built without XML
		// attributes also call getFocus on touch.
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				getFocus();
				return false;
			}
		});
	}
	
	private void showCustomKeyboard() {
		WebApplication.getInstance().showKeyboard(editText, 9);
	}
	
	/**
	 * 增加（删除）控件的过滤器
	 */
	public void setFilters(InputFilter[] filters) {
		editText.setFilters(filters);
	}
	
	/**
	 * 是否显示复制等按钮
	 */
	public void setShowSelectionActionMode(Boolean showSelectionActionMode) {
		// Passing true changes nothing; it does not undo an earlier false.
		if (!showSelectionActionMode) {
			editText.setLongClickable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Returning false from onCreateActionMode stops the selection action mode from
                // starting, so no copy or paste bar appears. The version check is needed because
                // this callback exists only from API 11.
                editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }
                });
            }
	 	}
	}

	/**
     * 设置监听其内部的焦点变化事件
     */
	@Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
    	// The listener is attached to the inner field, so it sees the field's focus changes, not
    	// the container's.
    	editText.setOnFocusChangeListener(l);
    }
	
	public void setInputType(int type) {
		editText.setInputType(type);
	}
	
	/**
	 * 获取焦点
	 */
	public void getFocus() {
		 System.out.println("getFocus:!");
		// In custom keyboard mode, the system focus request and soft keyboard are skipped
		// entirely.
		if(customKeyBoardMode) {//显示自定义键盘模式
			showCustomKeyboard();
		} else {
			//获取软键盘焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			
			//显示软键盘
			if (editText.getInputType() != 0) {
				// Shows the keyboard 400 ms later on the Timer's own background thread; every call
				// creates a new Timer.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editText, 0);
					}
				}, 400);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		Log.i(TAG, "setVisibility");
		super.setVisibility(visibility);
		// This override and the two focus setters below each request a new layout, so onLayout
		// positions the icon again.
		requestLayout();
	}
	
	@Override
	public void setFocusable(boolean focusable) {
		Log.i(TAG, "setFocusable");
		super.setFocusable(focusable);
		requestLayout();
	}
	
	@Override
	public void setFocusableInTouchMode(boolean focusableInTouchMode) {
		Log.i(TAG, "setFocusableInTouchMode");
		super.setFocusableInTouchMode(focusableInTouchMode);
		requestLayout();
	}
	
	public Editable getText() {
		return editText.getText();
	}
	
	public void setText(String text) {
		editText.setText(text);
		// Moves the cursor to the end of non-empty text; for empty text the selection is left as
		// is.
		if(editText.getText().toString()!=null&&!editText.getText().toString().equals("")){
			editText.setSelection(editText.getText().toString().length());
		}
	}
	
	/**
	 * 设置删除图标
	 */
	public void setClearImageDrawableId(int id) {
		clearButton.setImageResource(id);
	}
	/**
	 * 设置editText的padding。
	 */
	public void setEditTextPadding(int left , int top , int right , int bottom) {
		// Widens the right padding by the icon gap plus the icon's intrinsic width, passed through
		// DensityUtil.px2dp, so typed text stops before the icon.
		right = clearImageRightPadding+ DensityUtil.px2dp(clearButton.getDrawable().getIntrinsicWidth())+right;
		DensityUtil.setPadding(editText, left, top, right, bottom);
	}
	/**
	 * 设置删除按钮和控制右边的间距
	 */
	public void setClearImageRightPading(int clearImageRightPadding) {
		this.clearImageRightPadding = clearImageRightPadding;
		// onLayout converts this value through DensityUtil.dip2px, so it is taken in dp.
		requestLayout();
	}
	/**
	 * 设置输入框的背景
	 */
	public void setEditTextBackGround(int id) {
		editText.setBackgroundResource(id);
	}
	/**
	 * 设置输入框的文字颜色
	 */
	public void setTextColor(int color) {
		editText.setTextColor(color);
	}
	
	/**
	 * 设置文本的文字的大小
	 */
	public void setTextColorSize(int dimen) {
		// TextView.setTextSize interprets the value in scaled pixels (sp).
		editText.setTextSize(dimen);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i(TAG, "onLayout!!");
		int centerTop=0;
		EditText editText = this.editText;
		View  button = clearButton;
		
		// Ignores the bounds passed in and the LinearLayout orientation. The field takes its
		// measured size at the top-left, and the icon is overlaid on its right end.
		int editTextWidth = editText.getMeasuredWidth();
		int buttonWidth =button.getMeasuredWidth();
		editText.layout(0, 0, editTextWidth, editText.getMeasuredHeight());
		// Centres the icon vertically: a 48 px field and a 24 px icon give (48-24)>>1 = 12.
		centerTop = (editText.getMeasuredHeight() - button.getMeasuredHeight()) >> 1;
		button.layout(editTextWidth - buttonWidth-DensityUtil.dip2px(clearImageRightPadding), centerTop, editTextWidth-DensityUtil.dip2px(clearImageRightPadding),
				button.getMeasuredHeight() + centerTop);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures each child again with the container's own specs, so the icon's size does not
		// depend on the width LinearLayout left after the MATCH_PARENT field.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		editText.setText("");
	}
	
	public EditText getEditText(){
		return editText;
	}
}

/*
 * Renders a shareable card for an online file inside a ScrollView and saves it as an image.
 * initView fills the avatar and shop name from the logged-in user, and setParams adds the file's
 * picture and name. saveScreenshot draws the whole scrolled content into a bitmap, which
 * SaveBitmapTask writes to the app's image save path.
 */
package com.evrinor.web.widget.onlinefile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.ImageSaveUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.UUID;

public class ScreenOnlineFileMiniProView extends ScrollView {
	private RoundedImageView avatarView;
	private ImageView contentImageView;
	private TextView labelView;
	private TextView shopNameView;

	public ScreenOnlineFileMiniProView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}
	
	@TargetApi(11) 
	public ScreenOnlineFileMiniProView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	
	public ScreenOnlineFileMiniProView(Context context) {
		super(context);
		initView(null);
	}
	
	public void setParams(String imgUrl,FileInfo fileInfo){
		Picasso.get().load(imgUrl).into(contentImageView);
		labelView.setText(fileInfo.getName());
	}
	
	/**
	 * Call this only after layout. If the width or the summed height is 0, Bitmap.createBitmap
	 * throws IllegalArgumentException.
	 */
	public void saveScreenshot(){
		// full content height, not just the visible part of the scroll view
		int mainHeight = 0; 
		  
		// Example: with one 2400 px child inside an 800 px-tall view, mainHeight is 2400, so the
		// bitmap also covers content below the visible area.
		for(int i=0;i<this.getChildCount();i++){
			mainHeight +=this.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(),  
		    mainHeight, Bitmap.Config.ARGB_8888);  
		
		Canvas canvas = new Canvas(bitmap);  
		this.draw(canvas);  
		  
		new SaveBitmapTask().execute(new Bitmap[]{bitmap});
	}
	
	private void initView(AttributeSet attrs){
		LayoutInflater.from(getContext()).inflate(R.layout.screen_onlinefile_minipro, this);
		avatarView = (RoundedImageView) findViewById(R.id.avatarView);
		contentImageView = (ImageView) findViewById(R.id.contentImgView);
		labelView = (TextView) findViewById(R.id.labelView);
		shopNameView = (TextView) findViewById(R.id.shopNameView);
		
		// getUserInfo() must return a user at construction time, because its avatar and shop name
		// are read immediately.
		UserDetailInfo userDetailInfo = WebApplication.getInstance().getUserInfo();
		Picasso.get().load(userDetailInfo.getAvatar()).into(avatarView);
		shopNameView.setText(userDetailInfo.getShopName());
	}
	
	private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Bitmap... params) {
			// Each save gets a random UUID file name, so repeated saves do not overwrite each
			// other. The result is true only when saveBitmapToFile returns non-null.
			return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]) != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a successful save shows 保存成功. A failed save shows nothing.
			if (result){
				MessageUtil.showShortToast(getContext(),"保存成功");
			} 
		}
		
	}
}

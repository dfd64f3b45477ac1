/*
 * Builds a share card inside a ScrollView, showing the signed-in user's avatar and shop name plus
 * one remote content image, and can save the whole card as an image file. setParams fetches the
 * image in a background task that puts it in contentImgView and then notifies the
 * ListBitmapListener. saveScreenshot draws the full scroll content into a bitmap on the calling
 * thread and writes it to a file in a second task. The card must be laid out before saving,
 * because the bitmap size comes from measured widths and heights.
 */
package com.evrinor.web.widget.priceproduct;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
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
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ScreenPriceProductListView extends ScrollView {

    private ImageView smallAvatarView;
    private RoundedImageView avatarView;
    
    private ImageView  contentImgView;
    
    private TextView shopNameView;
    private TextView labelView;
    
    /**
     * Optional; when set, it is called after every image load, including failed ones.
     */
    private ListBitmapListener listener;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ScreenPriceProductListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(attrs);
    }

	public ScreenPriceProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(attrs);
    }

	public ScreenPriceProductListView(Context context) {
        super(context);
        this.initViews(null);
    }
	
	public ListBitmapListener getOnListener() {
		return listener;
	}

	public void setOnListener(ListBitmapListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call starts its own task on a new cached thread pool; the URL is the only task
	 * argument.
	 */
	public void setParams(String imgUrl){
		LoadListBitmapTask task=new LoadListBitmapTask();
		task.executeOnExecutor(Executors.newCachedThreadPool(), imgUrl);
	}
	
	public void saveScreenshot(){
		SaveListScreenshotTask task=new SaveListScreenshotTask();
		// The bitmap is drawn before the task starts, so it captures the card as it looks at this
		// moment.
		task.execute(getScreenShotBitmap());
	}
	
	/**
	 * Height is the sum of the child heights rather than this view's height, so content scrolled
	 * out of sight is included: a card 1080 wide with a 2400-high child gives a 1080 by 2400
	 * bitmap. Bitmap.createBitmap throws IllegalArgumentException if either size is zero, for
	 * example before layout.
	 */
	public Bitmap getScreenShotBitmap(){
		int h = 0;  
        for (int i = 0; i < this.getChildCount(); i++) {  
            h += this.getChildAt(i).getHeight();  
        }
		
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), h,  
                Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap); 
		this.draw(canvas);
		return bitmap;
	}
    
    private void initViews(AttributeSet attrs){
    	LayoutInflater.from(this.getContext()).inflate(R.layout.screen_priceproductlistview, this);
    	
    	smallAvatarView=(ImageView) this.findViewById(R.id.smallAvatarView);
    	avatarView=(RoundedImageView) this.findViewById(R.id.avatarView);
    	contentImgView=(ImageView) this.findViewById(R.id.contentImgView);
    	labelView =(TextView) this.findViewById(R.id.labelView);
		shopNameView =(TextView) this.findViewById(R.id.shopNameView);
		
		// User info must already be present in WebApplication when this view is built; it is read
		// once here and not refreshed.
		UserDetailInfo userInfo=WebApplication.getInstance().getUserInfo();
		Picasso.get().load(userInfo.getAvatar()).into(smallAvatarView);
		Picasso.get().load(userInfo.getAvatar()).into(avatarView);
		labelView.setText("我推荐了一个好物给你,请查收");
		shopNameView.setText(userInfo.getShopName());
    }
    
    private class LoadListBitmapTask extends AsyncTask<String, Void, Bitmap> {
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Picasso's blocking get is used here because it must not run on the main thread;
				// an IOException leaves the result null.
				bitmap = Picasso.get().load(params[0]).get();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(result!=null){
				contentImgView.setImageBitmap(result);
			}
			// The listener gets the bitmap even when it is null, so callers must handle a failed
			// load.
			if(listener!=null){
				listener.onBitmapLoaded(result);
			}
		}
	}
    
    private class SaveListScreenshotTask extends AsyncTask<Bitmap, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Bitmap... params) {
			// The file name is a random UUID, so every save makes a new file. The task reports
			// success only when the file was written.
			return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(),UUID.randomUUID().toString() + ".jpg", params[0]) != null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing is shown when saving fails.
			if(result) {
				MessageUtil.showShortToast(getContext(), "保存成功");
			}
		}
	}
    
    public interface ListBitmapListener{
    	public void onBitmapLoaded(Bitmap bitmap);
    }
}

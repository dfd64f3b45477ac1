/*
 * Builds a product share card in a ScrollView, showing the signed-in user's avatar and shop name,
 * the product cover and name, a price line and a QR image, and can save the whole card as an
 * image. Callers fill it with setProductParam, setSharePriceParam and setQrCodeParam.
 * setProductParam must come before setQrCodeParam, because the load task reads the stored
 * productInfo for its cover URL. The load task sets the cover and QR images and then notifies the
 * BitmapListener, while saveScreenshot draws the scroll content into a bitmap and writes it in a
 * second task. The static setPriceRange methods format a min/max range into any three TextViews.
 */
package com.evrinor.web.widget.priceproduct;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.DensityUtil;
import com.evrinor.web.util.ImageSaveUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SharePrice;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.MessageUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ScreenPriceProductView extends ScrollView {

	private ImageView smallAvatarView;
	private ImageView productView;

	private ImageView contentImgView;

	private TextView priceMinView;
	private TextView priceMaxView;
	private TextView priceSplitView;
	private TextView shopNameView;
	private TextView labelView;

	private TextView productNameView;

	private BitmapListener listener;

	/**
	 * Stored by setProductParam and read by LoadBitmapTask in the background to get the cover URL.
	 */
	private ProductInfo productInfo;

	private View emptyImgLayout;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ScreenPriceProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initViews(attrs);
	}

	public ScreenPriceProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews(attrs);
	}

	public ScreenPriceProductView(Context context) {
		super(context);
		this.initViews(null);
	}

	/**
	 * Reuses the range logic below, taking both bounds from the SharePrice.
	 */
	public static void setPriceRange(SharePrice sharePrice, TextView priceMinView, TextView priceSplitView, TextView priceMaxView) {
		setPriceRange(sharePrice.getMinPrice(), sharePrice.getMaxPrice(), priceMinView, priceSplitView, priceMaxView);
	}

	/**
	 * Cases are checked in order, with exact float equality: -1 and -1 clears the text, 0 and 0
	 * shows the fixed text used instead of a price, equal bounds show one price, and anything else
	 * shows a range with the separator. In a range, a zero minimum also shows that fixed text.
	 * Prices use two decimals, so 12.5 becomes "12.50", and the span covers the last two
	 * characters, here "50", at a 12dp pixel size.
	 */
	public static void setPriceRange(float minPrice, float maxPrice, TextView priceMinView, TextView priceSplitView, TextView priceMaxView) {
		DecimalFormat format = new DecimalFormat("######0.00");
		int textSize=DensityUtil.dip2px(12f);
		if(minPrice == -1 && maxPrice == -1) {
			priceMinView.setText("");
			priceSplitView.setVisibility(View.GONE);
			priceMaxView.setVisibility(View.GONE);
		} else if(minPrice == 0 && maxPrice == 0) {
			priceMinView.setText("面议");
			priceSplitView.setVisibility(View.GONE);
			priceMaxView.setVisibility(View.GONE);
		} else if(minPrice == maxPrice) {
			priceMinView.setText(format.format(minPrice));
			priceSplitView.setVisibility(View.GONE);
			priceMaxView.setVisibility(View.GONE);
			WebApplication.getInstance().setTextSizeSpan(priceMinView,format.format(minPrice).length()-2, format.format(minPrice).length(),textSize, false);
		} else {
			if(minPrice == 0) {
				priceMinView.setText("面议");
			} else {
				priceMinView.setText(format.format(minPrice));
				WebApplication.getInstance().setTextSizeSpan(priceMinView,format.format(minPrice).length()-2, format.format(minPrice).length(),textSize, false);
			}

			priceMaxView.setVisibility(View.VISIBLE);
			priceSplitView.setVisibility(View.VISIBLE);
			priceMaxView.setText(format.format(maxPrice));
			WebApplication.getInstance().setTextSizeSpan(priceMaxView,format.format(maxPrice).length()-2, format.format(maxPrice).length(),textSize, false);
		}
	}

	public BitmapListener getOnListener() {
		return listener;
	}

	public void setOnListener(BitmapListener listener) {
		this.listener = listener;
	}

	/**
	 * An empty cover, or the fixed placeholder address, shows the empty-image layout instead of
	 * the product image. The title joins the first category and the product name, e.g.
	 * "Shoes/Runner", so the category list must not be empty.
	 */
	public void setProductParam(ProductDetailInfo productInfo) {
		this.productInfo=productInfo;
		if(TextUtils.isEmpty(productInfo.getCover())||productInfo.getCover().equals("https://img.shop.example/unimg.png")){
			emptyImgLayout.setVisibility(View.VISIBLE);
			productView.setVisibility(View.GONE);
		}else{
			emptyImgLayout.setVisibility(View.GONE);
			productView.setVisibility(View.VISIBLE);
		}

		productNameView.setText(productInfo.getCategorys().get(0).getName() + "/" + productInfo.getName());
	}

	public void setQrCodeParam(String qrCodeUrl) {
		LoadBitmapTask task = new LoadBitmapTask();
		// Runs on a new cached thread pool with the QR URL as the only argument; the cover URL
		// comes from productInfo.
		task.executeOnExecutor(Executors.newCachedThreadPool(), qrCodeUrl);
	}

	/**
	 * A non-empty price tag replaces the number entirely. Otherwise -1 clears the text and any
	 * other minimum is formatted as in setPriceRange. Only priceMinView is changed, so the maximum
	 * and separator stay hidden as initViews left them.
	 */
	public void setSharePriceParam(SharePrice sharePrice) {
		DecimalFormat format = new DecimalFormat("######0.00");
		int textSize=DensityUtil.dip2px(12f);

		if(!TextUtils.isEmpty(sharePrice.getPriceTag())) {
			priceMinView.setText(sharePrice.getPriceTag());
		} else {
			if(sharePrice.getMinPrice() == -1) {
				priceMinView.setText("");
			}  else {
				priceMinView.setText(format.format(sharePrice.getMinPrice()));
				WebApplication.getInstance().setTextSizeSpan(priceMinView,format.format(sharePrice.getMinPrice()).length()-2, format.format(sharePrice.getMinPrice()).length(),textSize, false);
			}
		}
	}

	public void saveScreenshot() {
		SaveScreenshotTask task = new SaveScreenshotTask();
		task.execute(getScreenShotBitmap());
	}

	/**
	 * Same drawing as the list card: child heights are summed so the scrolled-off part is
	 * included, and a zero width or height makes createBitmap throw.
	 */
	public Bitmap getScreenShotBitmap() {
		int h = 0;
		for(int i = 0; i < this.getChildCount(); i++) {
			h += this.getChildAt(i).getHeight();
		}

		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		this.draw(canvas);
		return bitmap;
	}

	private void initViews(AttributeSet attrs) {
		LayoutInflater.from(this.getContext()).inflate(R.layout.screen_priceproductview, this);

		smallAvatarView = (ImageView) this.findViewById(R.id.smallAvatarView);
		contentImgView = (ImageView) this.findViewById(R.id.contentImgView);
		labelView = (TextView) this.findViewById(R.id.labelView);
		shopNameView = (TextView) this.findViewById(R.id.shopNameView);
		productView = (ImageView) this.findViewById(R.id.productView);
		priceMinView = (TextView) this.findViewById(R.id.priceMinView);
		priceMaxView = (TextView) this.findViewById(R.id.priceMaxView);
		priceSplitView = (TextView) this.findViewById(R.id.priceSplitView);
		productNameView = (TextView) this.findViewById(R.id.productNameView);
		emptyImgLayout=this.findViewById(R.id.emptyImgLayout);

		UserDetailInfo userInfo = WebApplication.getInstance().getUserInfo();
		Picasso.get().load(userInfo.getAvatar()).into(smallAvatarView);
		priceSplitView.setVisibility(View.GONE);
		priceMaxView.setVisibility(View.GONE);
		labelView.setText("我推荐了一个好物给你,请查收");
		shopNameView.setText(userInfo.getShopName());
	}

	private class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Written in doInBackground and read in onPostExecute; stays null when the cover is empty
		 * or fails to load.
		 */
		Bitmap coverBitmap;

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// The cover and the QR code load in separate try blocks, so a failed cover still
				// lets the QR image load.
				if (!TextUtils.isEmpty(productInfo.getCover())) {
					coverBitmap = Picasso.get().load(productInfo.getCover()).get();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
			try {
				bitmap = Picasso.get().load(params[0]).get();
			} catch(IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// Each image is set only if it loaded; otherwise the view keeps its previous content.
			if(coverBitmap != null) {
				productView.setImageBitmap(coverBitmap);
			}

			if(result != null) {
				contentImgView.setImageBitmap(result);
			}

			// The listener gets only the QR bitmap, which may be null, and never the cover.
			if(listener != null) {
				listener.onBitmapLoaded(result);
			}
		}
	}

	private class SaveScreenshotTask extends AsyncTask<Bitmap, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			// A random UUID name means each save makes a new file; the task reports success only
			// when the save util returns non-null.
			return new ImageSaveUtil(getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(), UUID.randomUUID().toString() + ".jpg", params[0]) != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				MessageUtil.showShortToast(getContext(), "保存成功");
			}
		}
	}

	public interface BitmapListener {
		public void onBitmapLoaded(Bitmap bitmap);
	}
}

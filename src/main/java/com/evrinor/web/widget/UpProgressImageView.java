/*
 * A single image cell: it inflates its layout and shows a thumbnail loaded with Picasso from a
 * local file or a server URL. A bottom-aligned progress overlay changes height and text with the
 * upload percentage. setUpStates turns state 0 into a fixed 35% overlay with retry text and state
 * 2 into an uploading title only. The delete badge, main-image marker and cell size are exposed
 * through getters and setters. propertyChange is empty, so registering this view as a listener has
 * no effect.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.evrinor.web.util.ScaleTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UpProgressImageView extends RelativeLayout implements PropertyChangeListener {

	ImageView imageView;
	ImageView badgeDeleteView;
	View progressLayout;
	View avatarLayout;
	View mainImageLayout;
	TextView progressTxt;
	TextView titleTxt;
	private String filePath;
	private int progress = 0;
	/**
	 * This initializer runs after super(context) returns, so getResources() is already usable; the
	 * pixel value sets the overlay's width and its height steps.
	 */
	private float gridImageSize = getResources().getDimension(R.dimen.grid_image_size);

	public UpProgressImageView(Context context) {
		super(context);
		initView();
	}

	public UpProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public float getGrid_image_size() {
		return gridImageSize;
	}

	public void setGrid_image_size(float gridImageSize) {
		this.gridImageSize = gridImageSize;
	}

	public ImageView getImageView() {
		return this.imageView;
	}

	public View getLayout() {
		return this.avatarLayout;
	}

	public View getProgressLayout() {
		return this.progressLayout;
	}

	public TextView getProgressTxt() {
		return this.progressTxt;
	}

	public TextView getTitleTxt() {
		return this.titleTxt;
	}

	public void setFilePath(String path) {
		filePath = path;
		// Null or empty paths leave the current image in place; the file is resized to a
		// grid_image_size square and centre-cropped.
		if (filePath != null && !filePath.equals("")) {
			Picasso.get().load(me.nereo.multi_image_selector.utils.FileUtils.getFile(getContext(), filePath)).transform(new ScaleTransformation(imageView)).resizeDimen(R.dimen.grid_image_size, R.dimen.grid_image_size).centerCrop().into(imageView);
		}
	}

	public void setServerUrl(String serverUrl) {
		Picasso.get().load(serverUrl).transform(new ScaleTransformation(imageView)).resizeDimen(R.dimen.grid_image_size, R.dimen.grid_image_size).centerCrop().into(imageView);
		// Loading from a server URL also hides the progress overlay.
		progressLayout.setVisibility(View.GONE);
	}

	public void setUpStates(int state) {
		switch (state) {
			case 0:
				// The text is set after setProgress, which would otherwise leave "35%" in
				// progressTxt; any state other than 0 and 2 changes nothing.
				setProgress(35);
				titleTxt.setText("上传失败");
				progressTxt.setText("点击重试");
				break;
			case 2:
				titleTxt.setText("正在上传");
				break;
		}
	}

	private void initView() {
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.receipt_img_item, this);

		this.avatarLayout = view.findViewById(R.id.layout_avatar);
		mainImageLayout = view.findViewById(R.id.mainImageLayout);
		progressLayout = view.findViewById(R.id.progressLayout);
		progressTxt = (TextView) view.findViewById(R.id.progressTxt);
		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		imageView = ((ImageView) view.findViewById(R.id.iv_avatar));
		badgeDeleteView = ((ImageView) view.findViewById(R.id.badge_delete));

		this.avatarLayout.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.default_logo);
		this.badgeDeleteView.setVisibility(View.VISIBLE);
		// filePath is still null when the constructors call this, so the overlay always starts
		// hidden.
		if (filePath == null) {
			progressLayout.setVisibility(View.GONE);
		}
		mainImageLayout.setVisibility(View.GONE);
	}

	public ImageView getBadgeDeleteView() {
		return this.badgeDeleteView;
	}

	public void setMainImage(Boolean isShowMain) {
		if (isShowMain) {
			mainImageLayout.setVisibility(View.VISIBLE);
		} else {
			mainImageLayout.setVisibility(View.GONE);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// The overlay first gets 10% of the cell size as height; with a 200 px cell that is 20 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) this.gridImageSize, (int) (this.gridImageSize / 100 * 10));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressLayout.setLayoutParams(lp);
		if (progress == 100) {
			progressLayout.setVisibility(View.GONE);
		} else {
			progressLayout.setVisibility(View.VISIBLE);
		}
		// Only values from 36 to 99 make the height follow the percentage: 60 on a 200 px cell
		// gives 120 px, while 35 or less keeps 20 px and 100 hides the overlay.
		if (progress > 35 && progress < 100) {
			float imageSize = this.gridImageSize;
			System.out.println("imagesize:" + imageSize + "|progress size:" + imageSize / 100 * progress);
			RelativeLayout.LayoutParams lpnew = new RelativeLayout.LayoutParams((int) imageSize, (int) (imageSize / 100 * progress));
			lpnew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			progressLayout.setLayoutParams(lpnew);
		}
		progressTxt.setText(this.progress + "%");
	}

	public void setBadgetDeleteVisible(int visibility) {
		this.badgeDeleteView.setVisibility(visibility);
	}

	public void setBadgeDeleteClick(OnClickListener click) {
		this.badgeDeleteView.setOnClickListener(click);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}
}

package com.evrinor.web.widget.priceproduct;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.UpImage;

import java.io.File;

/**
 * One page of the product media pager: shows the image of an UpImage, from its server URL when it
 * has one, else from its local file.
 */
public class PreviewView extends FrameLayout {
	ImageView imageView;

	public PreviewView(Context context) {
		super(context);
		this.initView(context);
	}

	public PreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	private void initView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The server URL wins over the local file. When both are empty nothing is loaded and the view
	 * keeps whatever image it last showed, which matters when a page is reused.
	 */
	public void setUpImageParams(UpImage image) {
		if (!TextUtils.isEmpty(image.getServerUrl())) {
			Picasso.get().load(image.getServerUrl()).into(imageView);
		} else if (!TextUtils.isEmpty(image.getFilePath())) {
			Picasso.get().load(new File(image.getFilePath())).into(imageView);
		}
	}
}

// Stand-in for multi-image-selector's ImagePagerAdapter (me.nereo.multi_image_selector.adapter), not served by
// any registry: one page per Image, showing its drawable resource, url or local file (Picasso); a tap on a
// page tells the OnImageClickListener.
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;

public class ImagePagerAdapter extends PagerAdapter {

    public interface OnImageClickListener {
        void onImageClick(ViewGroup container, View itemView, int position);
    }

    private final Context context;
    private final List<Image> images;
    private OnImageClickListener onImageClickListener;

    public ImagePagerAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Image image = images.get(position);
        String path = image.getPath();
        if (image.getResId() != 0) {
            imageView.setImageResource(image.getResId());
        } else if (!TextUtils.isEmpty(path)) {
            if (path.contains(":/")) {
                Picasso.get().load(path).into(imageView);
            } else {
                Picasso.get().load(new File(path)).into(imageView);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(container, imageView, position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

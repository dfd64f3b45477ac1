package cn.com.talrolor.lib.adapter;

import android.content.Context;
import android.view.View;

import cn.com.ui.adapter.ImageUploadAdapter;

import com.evrinor.web.model.ResponseModel.UpImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格adapter: the upload grid of ImageUploadAdapter, four thumbnails a row. Picked local
 * images (setImages) are uploaded and get their server URL; pictures already on the server
 * (setPictures) are only shown.
 */
public class ImageGridAdapter extends ImageUploadAdapter {
    private static final int COLUMN_COUNT = 4;
    private int itemWidth;

    public ImageGridAdapter(Context context) {
        super(context);
        setColumnCount(COLUMN_COUNT);
        // Integer division of the screen width, taken once at construction. 1080 px gives 270;
        // 1082 px also gives 270.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMN_COUNT;
    }

    public List<UpImage> getImages() {
        return getItems();
    }

    public void setImages(List<UpImage> images) {
        // Copied, so later changes to the caller's list do not reach the grid.
        setItems(new ArrayList<UpImage>(images));
    }

    public void setPictures(ArrayList<String> pictures) {
        ArrayList<UpImage> images = new ArrayList<UpImage>();
        // A null list gives an empty grid.
        if (pictures != null) {
            for (String url : pictures) {
                UpImage image = new UpImage();
                image.setServerUrl(url);
                image.setProgress(100);
                image.setUpStates(1);
                images.add(image);
            }
        }
        // Pictures from setPictures get no delete badge.
        setBadgeDeleteVisible(View.GONE);
        setItems(images);
    }

    public int getItemWidth() {
        return itemWidth;
    }
}

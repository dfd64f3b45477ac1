// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse), not served by any registry: the settings of one
// pick: countable(boolean) numbered selection, maxSelectable(int) how many may be picked,
// restrictOrientation(int) screen orientation; forResult(requestCode) opens the picker for a result.
package com.zhihu.matisse;

import android.content.Intent;
import android.support.v4.app.Fragment;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SelectionCreator {
    private final Fragment fragment;
    private int maxSelectable = 1;

    SelectionCreator(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Picked images are always marked in the picker, numbered or not, so this setting changes nothing. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** The picker follows the device orientation, so this setting changes nothing. */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /** Thumbnails fill their grid cells, so this setting changes nothing. */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** Opens the device image picker (MultiImageSelectorActivity) for a result under requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", maxSelectable);
        intent.putExtra("select_count_mode", 1);
        fragment.startActivityForResult(intent, requestCode);
    }
}

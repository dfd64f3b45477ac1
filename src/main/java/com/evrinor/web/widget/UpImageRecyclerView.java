/*
 * Wraps a RecyclerView of images backed by UpImageAdapter, with fluent setters that forward
 * options to the adapter, mostly followed by notifyDataSetChanged so the cells redraw. Tapping the
 * adapter's add cell checks camera and storage permissions, then starts MultiImageSelectorActivity
 * for a result with activityResultRequestCode. It passes the picker options held here and the file
 * paths already present. Readers collect server URLs from the adapter's upload list as a
 * comma-joined string, a JSON array or a list. Drag sorting attaches an ItemTouchHelper whose
 * DragSortCallback keeps cells with neither server URL nor file path from moving or being dropped
 * on.
 */
package com.evrinor.web.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ui.adapter.UpImageAdapter;
import cn.com.talrolor.ui.touch.ItemTouchCallback;
import com.evrinor.web.R;

import com.google.gson.Gson;
import com.evrinor.web.model.ResponseModel.UpImage;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UpImageRecyclerView extends LinearLayout {
	private static final String TAG = UpImageRecyclerView.class.getSimpleName();
	/**
	 * Request code passed to startActivityForResult when the add cell opens the picker; the
	 * hosting activity receives the picker result under this code.
	 */
	public int activityResultRequestCode = 0x115;
	private Context context;
	private UpImageAdapter adapter;
	private RecyclerView recyclerView;
	private ItemTouchHelper touchHelper;
	/**
	 * These three flags are read only in selectImg, which copies them into the picker intent.
	 */
	private Boolean cropEnabled = false;
	private Boolean editSizeEnabled = false;
	private Boolean videoEnabled = false;

	public UpImageRecyclerView(Context context) {
		super(context);
		this.context = context;
		initView(null);
	}

	public UpImageRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(attrs);
	}

	/**
	 * 请求码
	 */
	public UpImageRecyclerView setActivityResultRequestCode(int processId) {
		this.activityResultRequestCode = processId;
		return this;
	}

	public int getActivityResultRequstCode() {
		return activityResultRequestCode;
	}

	/**
	 * 设置图片列表
	 *
	 * @param images 本地
	 */
	public UpImageRecyclerView setImages(ArrayList<UpImage> images) {
		adapter.setImages(images);
		return this;
	}

	public UpImageRecyclerView setMaxImageCount(int maxImageCount) {
		adapter.setMaxCount(maxImageCount);
		return this;
	}

	public int getMaxImageCount(){
		return adapter.getMaxCount();
	}

	/**
	 * Passes the count to the adapter's setPlaceholderRes and redraws; reached only from
	 * setAddButtonEnabledAt with a positive count.
	 */
	private UpImageRecyclerView applyMaxImageCount(int maxImageCount) {
		adapter.setPlaceholderRes(maxImageCount);
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * 是否显示加号图标
	 *
	 * @param addButtonEnabled true：显示 false：不显示
	 */

	public UpImageRecyclerView setAddButtonEnabled(Boolean addButtonEnabled) {
		adapter.setAdaptiveSize(addButtonEnabled);
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * 设置一行显示的图片个数
	 */
	public UpImageRecyclerView setColumnCount(int columnCount) {
		// A fresh GridLayoutManager replaces the previous one and the adapter gets the same column
		// count, e.g. 4 gives four cells per row.
		GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
		recyclerView.setLayoutManager(layoutManager);
		adapter.setColumns(columnCount);
		adapter.notifyDataSetChanged();

		return this;
	}

	/**
	 * 显示 删除图标
	 */
	public UpImageRecyclerView setAddButtonVisible(Boolean visible) {
		adapter.setBadgeDeleteVisibility(visible ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * 可编辑，可删除
	 */
	public UpImageRecyclerView setEditable(Boolean isEditable) {
		adapter.setFirstIsMain(isEditable);
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * 默认在第一个位置显示加号图标
	 */
	public UpImageRecyclerView setShowAddButtonAtStart(Boolean isShow) {
		// A count of 0 skips applyMaxImageCount, so only the adapter's add mode changes.
		setAddButtonEnabledAt(isShow, 0);
		return this;
	}

	public UpImageRecyclerView setAddButtonEnabledAt(Boolean isShow, int maxImageCount) {
		adapter.setAddMode(isShow);
		// Only a positive count reaches applyMaxImageCount; 0 or less leaves that adapter setting
		// unchanged.
		if (maxImageCount > 0)
			applyMaxImageCount(maxImageCount);
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * 设置监听器
	 */
	public UpImageRecyclerView setItemListener(UpImageAdapter.OnDeleteListener listener) {
		adapter.setDeleteListener(listener);
		return this;
	}

	/**
	 * 拖动排序开关 true 开 false 关
	 */
	public UpImageRecyclerView setDragSortEnabled(Boolean open) {
		// open is unboxed, so null throws a NullPointerException here; each true call builds a new
		// helper over this adapter and attaches it.
		if (open) {
			// 拖动排序
			touchHelper = new ItemTouchHelper(new DragSortCallback(adapter));
			touchHelper.attachToRecyclerView(recyclerView);
		} else {
			touchHelper = null;
		}
		return this;
	}

	/**
	 * 显示 删除图标 on each image (true) or on none
	 */
	public UpImageRecyclerView setDeletable(Boolean deletable) {
		// Same as setAddButtonVisible: true shows each delete badge, false sets them GONE.
		return setAddButtonVisible(deletable);
	}

	/**
	 * Cells of this side in px instead of the screen width divided by the columns
	 */
	public UpImageRecyclerView setItemSize(int itemSize) {
		// Adaptive sizing is turned off first so the fixed itemSize applies.
		adapter.setAdaptiveSize(false);
		adapter.setItemSize(itemSize);
		adapter.notifyDataSetChanged();
		return this;
	}

	public UpImageRecyclerView setDragEnabled(Boolean enabled) {
		// Alias of setDragSortEnabled.
		return setDragSortEnabled(enabled);
	}

	/**
	 * Off: the images are only shown, not compressed and uploaded by the grid (the screen saves
	 * them itself)
	 */
	public UpImageRecyclerView setCompressEnabled(Boolean enabled) {
		adapter.setCompressEnabled(enabled);
		return this;
	}

	/**
	 * Picker options, handed to the image picker the add cell opens
	 */
	public UpImageRecyclerView setCropEnabled(Boolean enabled) {
		cropEnabled = enabled;
		return this;
	}

	public UpImageRecyclerView setEditSizeEnabled(Boolean enabled) {
		editSizeEnabled = enabled;
		return this;
	}

	public UpImageRecyclerView setVideoEnabled(Boolean enabled) {
		videoEnabled = enabled;
		return this;
	}

	/**
	 * With show, a local file of maxFileSizeMb or more says so on its cell in the colour
	 */
	public UpImageRecyclerView setMaxFileSize(Boolean show, int maxFileSizeMb, int colorRes) {
		// When show is false the adapter receives 0 instead of maxFileSizeMb.
		adapter.setMaxFileSize(show ? maxFileSizeMb : 0, colorRes);
		adapter.notifyDataSetChanged();
		return this;
	}

	private void initView(AttributeSet attrs) {
		LayoutInflater.from(this.getContext()).inflate(R.layout.widget_upimagerecycler, this);
		recyclerView = ((RecyclerView) findViewById(R.id.rv_img));

		adapter = new UpImageAdapter(context, null);
		adapter.setAddClickListener(new UpImageAdapter.OnAddClickListener() {
			@Override
			public void onAddClick() {
				// With a non-Activity context the tap does nothing, since only an Activity can
				// start the picker for a result here.
				if (context instanceof Activity)
					selectImg(activityResultRequestCode);
			}
		});
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Code 2 on the annotation matches the request code passed to requestPermissions below.
	 */
	@AfterPermissionGranted(2)
	private void selectImg(int processId) {
		// 打开选择
		final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(context, perms)) {
			ArrayList<String> defaultList = new ArrayList<>();
			Intent intent = new Intent(context, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			if (adapter.getUploadList() != null)
				for (UpImage image : adapter.getUploadList()) {
					// An entry counts when it has a server URL or a file path, but only its file
					// path is added to the preselected list.
					if (image != null && (image.getServerUrl() != null || image.getFilePath() != null))
						defaultList.add(image.getFilePath());
				}
			// The picker's limit is the adapter's maximum count, and defaultList preloads its
			// selection.
			intent.putExtra("max_select_count", adapter.getMaxCount());
			intent.putExtra("select_count_mode", 1);
			intent.putExtra("crop_enabled", cropEnabled);
			intent.putExtra("edit_size_enabled", editSizeEnabled);
			intent.putExtra("show_video", videoEnabled);
			intent.putStringArrayListExtra("default_list", defaultList);
			// The result returns to the activity under processId, which the add click sets to
			// activityResultRequestCode.
			if (context instanceof Activity)
				((Activity) context).startActivityForResult(intent, processId);

		} else {
			// Without the permissions the activity is asked for all three with the rationale
			// string, and the picker is not opened in this call.
			if (context instanceof Activity)
				// 申请权限
				EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.rationale_camera_storage), 2, perms);
		}
	}

	// 设置图片路径
	public void setImageUrls(ArrayList<String> data) {
		adapter.addFilePaths(data);
	}

	public boolean isUploadFinished() {
		return adapter.isUploadFinished();
	}

	/**
	 * Items without a server URL are skipped; each URL gets a leading comma and the first one is
	 * dropped, e.g. "a" and "b" give ",a,b" then "a,b", and no URLs give "".
	 */
	public String getUrls() {
		String url = "";
		// Every item with a server URL is collected.
		for (UpImage image : adapter.getUploadList()) {
			if (image.getServerUrl() != null)
				url += "," + image.getServerUrl();
		}
		if (!url.equals("")) url = url.substring(1);
		return url;
	}

	public List<UpImage> getImages() {
		return adapter.getUploadList();
	}

	public String getImageUrls() {
		// Returns null, not "[]", when the list is null or empty; otherwise Gson serialises
		// getImageUrlList.
		String urls = null;
		if (getImages() != null && getImages().size() > 0) {
			List<String> imagesList = getImageUrlList();
			urls = new Gson().toJson(imagesList);
		}
		return urls;
	}

	public ArrayList<String> getImageUrlList() {
		ArrayList<String> imagesList = null;
		List<UpImage> imageList = getImages();
		if (imageList != null && imageList.size() > 0) {
			imagesList = new ArrayList<>();
			// Unlike getUrls, every item is added, including a null server URL for items that have
			// none.
			for (UpImage image : imageList) {
				imagesList.add(image.getServerUrl());
			}
		}
		return imagesList;
	}

	/**
	 * Movement rules for drag sorting; it reads the outer adapter's item for each holder's
	 * position.
	 */
	private class DragSortCallback extends ItemTouchCallback {
		public DragSortCallback(UpImageAdapter helper) {
			super(helper);
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			UpImage up = adapter.getImages().get(viewHolder.getAdapterPosition());
			int dragFlags = 0;
			int swipeFlags = 0;
			// An item with neither server URL nor file path gets no drag flags and cannot be
			// picked up.
			if (up.getServerUrl() == null && up.getFilePath() == null) {
				dragFlags = 0;
			} else {
				// In a grid, items drag in all four directions with no swipe; other layout
				// managers allow vertical drag and horizontal swipe.
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
				} else {
					dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
					swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
				}
				//标记拖拽和滑动方向
			}

			return makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			UpImage tar = adapter.getImages().get(target.getAdapterPosition());
			// Refusing a target with no server URL and no file path keeps dragged items from
			// swapping into such cells; otherwise the parent ItemTouchCallback performs the move.
			if (tar.getFilePath() == null && tar.getServerUrl() == null) {
				return false;
			} else {
				return super.onMove(recyclerView, viewHolder, target);
			}

		}
	}
}

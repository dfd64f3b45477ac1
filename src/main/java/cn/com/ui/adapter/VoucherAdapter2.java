/*
 * Shows voucher images as a grid of thumbnails, each a third of the screen wide, and lets the user
 * open them full screen, toggle a selection flag, or delete one on the server. The constructor
 * measures the screen once. getView inflates or reuses a row through a view holder and sets click
 * handlers according to the shared displayMode. Selection writes straight into the
 * VoucherImageInfo item and reports it to the listener. Deletion goes through a confirmation
 * dialog shared by all rows; DeleteVoucherTask then calls the API off the main thread and, on
 * status "1", removes the item, redraws the grid and posts a RefreshVouncherEvent.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.task.ProgressDialogTask;
import cn.com.beltebex.lib.until.DensityUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.OfflinePayApi;
import com.evrinor.web.api.impl.OfflinePayApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.offlinepay.VoucherImageInfo;
import com.evrinor.web.model.event.RefreshVouncherEvent;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

import org.greenrobot.eventbus.EventBus;

public class VoucherAdapter2 extends ListBaseAdapter<VoucherImageInfo> {

	/**
	 * Pixel width of one grid column, a third of the screen width; getView uses it to size each
	 * thumbnail as a square.
	 */
	private int itemWidth;
	private DisplayMetrics displayMetrics;
	/**
	 * One dialog shared by every row; the isShowing check before each reuse keeps a second delete
	 * prompt from replacing one that is already open.
	 */
	MessageDialog confirmDialog;



	// 0: 普通, 1: 可选择, 2: 可删除
	int displayMode = 0;

	/**
	 * Optional; when null, selection changes are still stored on the item but nothing is notified.
	 */
	private OnItemSelectListener listener;
	public void setListener(OnItemSelectListener listener)
	{
		this.listener = listener;
	}

	public interface OnItemSelectListener {
		/**
		 * 选择Item回调
		 */
		void onItemSelected(VoucherImageInfo productInfo);
	}
	
	/**
	 * Reads the display width through the window manager, using getSize where the API level allows
	 * it and the older getWidth otherwise. For example, a 1080-pixel-wide screen gives itemWidth
	 * 360.
	 */
	public VoucherAdapter2(Context context){
		super(context);

		confirmDialog = new MessageDialog(context);
		

		// 获取屏幕信息
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int width = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point mPoint = new Point();
			wm.getDefaultDisplay().getSize(mPoint);
			width = mPoint.x;
		} else {
			width = wm.getDefaultDisplay().getWidth();
		}
		itemWidth = width / 3;

	}

    /**
     * setSelectable and setDeletable both write the same displayMode, so the last call wins, and
     * passing false to either returns to plain mode even if the other mode was set. A null Boolean
     * throws on unboxing. Nothing is redrawn here, so the mode shows on the next getView.
     */
    public void setSelectable(Boolean selectable)
	{
		if(selectable) {
			displayMode = 1;
		}else {
			displayMode = 0;
		}
	}

	public void setDeletable(Boolean deletable)
	{
		if(deletable) {
			displayMode = 2;
		}else {
			displayMode = 0;
		}
	}

	/**
	 * Binds one grid cell: it loads the thumbnail, sets the tap that opens the gallery, and then
	 * applies the current displayMode to the selection overlay and the delete badge. Any exception
	 * during binding is printed, and the view is still returned.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		VoucherViewHolder holder = null;
		if(view == null) {

			holder = new VoucherViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.gv_voucher_item,null);
			holder.selLayout = view.findViewById(R.id.selLayout);
			holder.productImage = (ImageView) view.findViewById(R.id.img_product);
			holder.selectedView = (ImageView) view.findViewById(R.id.defaultSelView);
			holder.deleteBadge = (ImageView) view.findViewById(R.id.badge_delete);
			// Makes the thumbnail a square of itemWidth minus 24dp converted to pixels, for
			// example 360 minus the pixel value of 24dp. A failure is only printed, and the size
			// from the inflated layout is kept.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				try
				{
					ViewGroup.LayoutParams layoutParams = holder.productImage.getLayoutParams();
					DensityUtil.init(context);
					layoutParams.height = this.itemWidth - DensityUtil.dip2px(24.0F);
					layoutParams.width = this.itemWidth - DensityUtil.dip2px(24.0F);
					holder.productImage.setLayoutParams(layoutParams);
				}catch (Exception ex)
				{
					System.out.println("e:"+ex.getLocalizedMessage());
				}
			}
			// The tag carries the holder, so recycled cells skip the findViewById lookups.
			view.setTag(holder);
		}else {
			holder = (VoucherViewHolder) view.getTag();
		}
		if(holder != null) {
			try {
				final VoucherImageInfo vif = items.get(i);

				// Adds a size suffix to the stored URL so that the 250x250 thumbnail is requested
				// instead of the full image.
				Picasso.get().load(vif.getUrl() + "_250x250").into( holder.productImage);

				// Copied into final locals so the anonymous listeners below can capture this
				// cell's position, holder and item.
				final int position = i;
				final VoucherViewHolder capturedHolder = holder;

				final VoucherImageInfo voucherInfo = vif;


				holder.productImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ArrayList<Image> intent = new ArrayList<>();

						// Collects each item's URL into a gallery list and opens it at the tapped
						// position. The loop stops at the first item whose URL is null, and an
						// empty items list opens nothing.
						if(items != null && items.size() >0)
						{
							for (VoucherImageInfo vif : items)
							{
								if(vif.getUrl() == null && vif.getUrl() == null)
									break;

								intent.add(new Image(null,"",0,vif.getUrl()!= null?vif.getUrl():""));
							}
                            GalleryUI.start(context,intent,position);
						}
					}
				});



				// In selectable mode, the check overlay starts from the flag stored on the item,
				// and the delete badge is hidden.
				if(displayMode == 1){

					holder.selectedView.setSelected(voucherInfo.getSelected());

					holder.selLayout.setVisibility(View.VISIBLE);
					holder.deleteBadge.setVisibility(View.GONE);
					holder.selLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The mode is checked again at tap time, because the listener stays on
							// the recycled view after the mode changes.
							if(displayMode == 1) {
								// Flips the view state and copies it into the item, so the flag
								// survives view recycling; the listener receives that same item
								// object.
								capturedHolder.selectedView.setSelected(!capturedHolder.selectedView.isSelected());
								voucherInfo.setSelected(capturedHolder.selectedView.isSelected());
								if(listener != null)
								{
									listener.onItemSelected(voucherInfo);
								}
							}
						}
					});
				}else {
					if(displayMode == 2){
						holder.deleteBadge.setVisibility(View.VISIBLE);
						holder.deleteBadge.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								// 删除
								if (!confirmDialog.isShowing()) {

									confirmDialog.setData(
											"提示",
											"是否进行删除？",
											"确定",
											"取消",
											new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													// Runs the delete on a new cached pool with this
													// cell's item as the only parameter. The dialog
													// closes at once, without waiting for the result.
													new DeleteVoucherTask(context,
															R.string.load_default_msg,
															R.string.load_default_failed_msg).executeOnExecutor(
															Executors
																	.newCachedThreadPool(),
															new VoucherImageInfo[] { voucherInfo });
													confirmDialog.dismiss();
												}
											},
	                                        new View.OnClickListener() {
	                                            @Override
	                                            public void onClick(View view) {
	                                                confirmDialog.dismiss();
	                                            }
	                                        });

	                                confirmDialog.show();
	                            }
	                        }
	                    });

	                }
                    // The selection overlay is hidden in both plain and deletable modes.
                    holder.selLayout.setVisibility(View.GONE);

                }

            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return view;
    }


    class VoucherViewHolder {
        View selLayout;
        ImageView productImage;
        ImageView selectedView;
        ImageView deleteBadge;
    }


    /**
     * requestDelete keeps the item in the voucher field, so the result handler, which receives
     * only the server reply, knows which entry to remove.
     */
    private class DeleteVoucherTask extends ProgressDialogTask {
        private VoucherImageInfo voucher;

        public DeleteVoucherTask(Context context, int messageResId, int errorResId) {
            super(context, messageResId, errorResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestDelete((VoucherImageInfo[]) params);
        }

        @Override
        public void onSuccess(Object obj) {
            handleDeleteResult((BaseEntry) obj);
        }

        /**
         * Returns null when the API throws; the exception is only printed.
         */
        public BaseEntry requestDelete(VoucherImageInfo... params) {
            OfflinePayApi api = new OfflinePayApiImpl();
            try {
                voucher = params[0];
                return api.delVoucherImage(voucher.getId(), voucher.getVoucherId());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleDeleteResult(BaseEntry obj) {

            BaseEntry result = obj;
            // Status "1" means success: the item is removed from the list by equality, the grid
            // redraws, and other screens learn of the change through the event bus. Any other
            // status shows the server's message in a dialog.
            if (result.getStatus().equals("1")) {

                VoucherAdapter2.this.items.remove(voucher);
                VoucherAdapter2.this.notifyDataSetChanged();
                EventBus.getDefault().post(new RefreshVouncherEvent());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}

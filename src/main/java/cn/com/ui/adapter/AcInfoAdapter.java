/*
 * Binds a list of AcInfo items to rows that show an image and a title, and each row opens its item
 * through WebApplication when tapped. The constructor measures the screen once and derives a fixed
 * image height. getView applies that height to the image of each newly inflated row on versions
 * above KITKAT. Rows are recycled through a ViewHolder kept in the view's tag, so inflation and
 * view lookups happen only for new rows.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrinor.web.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

public class AcInfoAdapter extends ListBaseAdapter<AcInfo>{
	/**
	 * Width comes from Display.getSize on HONEYCOMB_MR2 and later, and from the older getWidth
	 * before that. Then 30 pixels are taken off, and the image height is 65% of what remains,
	 * truncated; for example, 1080 becomes 1050, then 682.
	 */
	public AcInfoAdapter(Context context) {
		super(context);

		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
		} else {
			screenWidth = wm.getDefaultDisplay().getWidth();
		}
		screenWidth = screenWidth - 30;
		imageHeight=new Double(screenWidth*0.65).intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater vi;
			if (this.activity != null) {
				System.out.println("mcontext come");
				vi = this.activity.getLayoutInflater();
			} else {
				vi = LayoutInflater.from(this.context);
			}
			convertView = vi.inflate(R.layout.ac_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (RoundedImageView) convertView.findViewById(R.id.mainImageView);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.contentView);
			viewHolder.goView=convertView.findViewById(R.id.goView);
			// The height is set only when the row is created, and recycled rows keep it. If
			// anything here throws, the image keeps the height from the layout.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
				try {
					ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
					lp.height = imageHeight;
					viewHolder.imageView.setLayoutParams(lp);
				} catch (Exception e) {

				}
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
  		final AcInfo ac = items.get(position);
		Picasso.get().load(ac.getImg()).into(viewHolder.imageView);
		viewHolder.contentView.setText(ac.getTitle());
          // The listener is replaced on every bind, so a recycled row opens the item captured as
          // ac for its current position.
          convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebApplication.getInstance().openAcInfo(context,ac);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RoundedImageView imageView;
		TextView contentView;
		View goView;
	}

	private DisplayMetrics displayMetrics;
	private int screenWidth;
	private int imageHeight;
}

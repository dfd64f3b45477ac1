/*
 * Feeds a list of AcInfo items into banner rows. The constructor measures the screen once and
 * fixes each row image's height at a quarter of the usable width. getView reuses each row's
 * holder, loads the item's image with Picasso, and makes a tap open that item through the
 * application instance.
 */
package cn.com.a.a.flow.banner;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

/**
 * 广告的滚动条
 */
public class BannerAdapter extends ListBaseAdapter<AcInfo>{

	private DisplayMetrics metrics;//屏幕像素分辨率
    private int screenWidth;
	private int bannerHeight;
	public BannerAdapter(Context context) {
		super(context);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		// The metrics are filled from the default display. The width below comes from getSize on
		// API 13 and later, and from the older getWidth call before that.
		display.getMetrics(metrics);
		//获取屏幕的宽度
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
        	Point size = new Point();
    		display.getSize(size);
    		screenWidth = size.x;
        }else{
        	screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        // Thirty pixels come off the width before the height is derived. For a 1080-pixel screen
        // the width becomes 1050, and the height is 1050 × 0.25 = 262.5, which intValue truncates
        // to 262.
        screenWidth = screenWidth-30;
        //计算banner的高度
        Double ds = new Double(screenWidth*0.25);
        bannerHeight = ds.intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerHolder holder = null;
		if(convertView==null){
			LayoutInflater inflater = activity != null ? activity
					.getLayoutInflater() :
						LayoutInflater.from(context);
			if(activity!=null)
				System.out.println("mcontext come");
			convertView = inflater.inflate(R.layout.layout_statistics_banner, null);
			holder = new BannerHolder();
			holder.imageView = (RoundedImageView) convertView.findViewById(R.id.mainImageView);
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			// The height is applied only when a row is first inflated; recycled rows keep it
			// through the holder.
			params.height = bannerHeight;//设置高度
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (BannerHolder) convertView.getTag();
		}
		final AcInfo acInfo = items.get(position);
		Picasso.get().load(acInfo.getImg()).into(holder.imageView);
		// The listener is replaced on every call so that a recycled row opens the item now at this
		// position, not the one it showed before.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebApplication.getInstance().openAcInfo(context,acInfo);//添加banner的点击事件
			}
		});
		return convertView;
	}
	static class BannerHolder{
		RoundedImageView imageView;
	}
}

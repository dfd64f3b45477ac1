/*
 * Shows business-license fields as a list of name and value pairs, one ShopBusinessLicense per
 * row. Rows are recycled through a ViewHolder kept in the view's tag, and rows get no click
 * handling.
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

import com.evrinor.web.model.ResponseModel.Friends.ShopBusinessLicense;

public class LicenseAdapter extends ListBaseAdapter<ShopBusinessLicense>{
	public LicenseAdapter(Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) { 
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater vi;
			// The activity's inflater is preferred when one is set, and the context supplies an
			// inflater otherwise.
			if (this.activity != null) {
				System.out.println("mcontext come");
				vi = this.activity.getLayoutInflater();
			} else {
				vi = LayoutInflater.from(this.context);
			}
			convertView = vi.inflate(R.layout.listview_businesslicense_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			viewHolder.valueView = (TextView) convertView.findViewById(R.id.valueView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		 // Both texts are set on every bind, so a recycled row never shows the previous entry's
		 // name or value.
		 final ShopBusinessLicense license = items.get(position); 	
		 viewHolder.nameView.setText(license.getName());
		 viewHolder.valueView.setText(license.getValue());

		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView valueView;
	}

	private DisplayMetrics displayMetrics;
	private int screenWidth;
	private int imageHeight;
}

/*
 * Shows product search results as rows with name, price range, cover image and a state header.
 * Each row opens the product detail screen when tapped. The state header appears only where the
 * state changes from the previous row, so the list reads as grouped when items arrive sorted by
 * state. formatPriceRange is static, so other code can format a product's price range the same
 * way. The section methods report no sections.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.SectionBaseAdapter;
import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.priceproduct.ProductDetailActivity;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;

import java.text.DecimalFormat;

public class ProductSearchAdapter2 extends SectionBaseAdapter<ProductInfo> {
	public ProductSearchAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductSearchHolder holder;

		// Inflates through the inherited activity's inflater when set, else from context, and
		// caches the holder as the view tag.
		if(convertView == null) {
			LayoutInflater inflater = null;
			if(activity!=null) {
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			}
			else {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.listview_item_priceproductsearch, null);
			holder = new ProductSearchHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			holder.moneyView = (TextView) convertView.findViewById(R.id.moneyView);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatarView);
			holder.stateView = (TextView) convertView.findViewById(R.id.stateView);
			convertView.setTag(holder);
		}
		else
			holder = (ProductSearchHolder)convertView.getTag();

		final ProductInfo product = items.get(position);
		holder.nameView.setText(product.getName());
		// The header is hidden unless this is the first row or the state differs from the previous
		// row. With states [1, 1, 2], headers show at rows 0 and 2.
		if(position != 0&&(position-1<0||product.getState()==items.get(position-1).getState())){
			holder.stateView.setVisibility(View.GONE);
		}else{
			holder.stateView.setVisibility(View.VISIBLE);
		}
		// State 1 picks the first label and any other value picks the second.
		holder.stateView.setText(product.getState()==1?"下架商品":"上架商品");
		holder.moneyView.setText("￥ " + formatPriceRange(product));
		// The cover URL gets a size suffix appended before loading into the avatar.
		Picasso.get().load(product.getCover()+ "_250x250")
			.into(holder.avatarView);

		// A new listener each bind captures this row's product, so recycled rows open the right
		// product.
		convertView.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View v) {
				ProductDetailActivity.loadProductDetail(context, product);
			}
		});

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int i) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int i) {
		return 0;
	}

	/**
	 * Min and max both -1 give "-", both 0 give the negotiable label, and equal values give one
	 * price. Any other pair gives min-max, with a min of 0 shown as the label. The pattern always
	 * prints two decimals, so min 10 and max 20.5 give "10.00-20.50", and min 0 with max 99.5
	 * gives the label followed by "-99.50".
	 */
	public static String formatPriceRange(ProductInfo product) {
		DecimalFormat df = new DecimalFormat("######0.00");
		StringBuilder priceStr = new StringBuilder();
		if(product.getMinPrice() == -1 && product.getMaxPrice() == -1)
			priceStr.append("-");
		else if(product.getMinPrice() == 0 && product.getMaxPrice() == 0)
			priceStr.append("面议");
		else if(product.getMinPrice() == product.getMaxPrice())
			priceStr.append(df.format(product.getMinPrice()));
		else {
			if(product.getMinPrice() == 0)
				priceStr.append("面议");
			else
				priceStr.append(df.format(product.getMinPrice()));
			priceStr.append("-" + df.format(product.getMaxPrice()));
		}

		return priceStr.toString();
	}

	static class ProductSearchHolder {
		TextView nameView;
		TextView moneyView;
		ImageView avatarView;
		TextView stateView;
	}
}

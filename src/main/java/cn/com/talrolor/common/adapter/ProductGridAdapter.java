/*
 * Fills grid cells with a product's first cover image, its name and its price. Each bind sets the
 * image's height to the screen width divided by the column count, so when the grid spans the
 * screen the image comes out square. Views are looked up once per cell and kept in a holder stored
 * as the view's tag.
 */
package cn.com.talrolor.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The small store's products in a grid of the given number of columns: cover image (square, one
 * column wide), name and price.
 */
public class ProductGridAdapter extends BaseAdapter {

    private List<ProductInfo> items;
    private Context context;
    private int numColumns;

    /**
     * numColumns must be non-zero, as getView divides the screen width by it.
     */
    public ProductGridAdapter(List<ProductInfo> items, Context context, int numColumns) {
        this.items = items;
        this.context = context;
        this.numColumns = numColumns;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_product, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.priceView = (TextView) convertView.findViewById(R.id.priceView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Integer division: a 1080-pixel-wide screen and 3 columns give 360 pixels.
        int size = context.getResources().getDisplayMetrics().widthPixels / numColumns;
        holder.imageView.getLayoutParams().height = size;

        ProductInfo product = items.get(position);
        holder.nameView.setText(product.getProName());
        // Two decimals after a yuan sign: 12.5 becomes "¥12.50".
        holder.priceView.setText("¥" + new DecimalFormat("0.00").format(product.getPrice()));
        // Only the first cover image is shown; with none, the image is cleared so a recycled cell
        // does not keep the last product's picture.
        if (product.getCoverImgs() != null && product.getCoverImgs().size() > 0) {
            Picasso.get().load(product.getCoverImgs().get(0)).into(holder.imageView);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView priceView;
    }
}

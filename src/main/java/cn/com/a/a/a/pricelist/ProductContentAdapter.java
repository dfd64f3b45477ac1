/*
 * Renders a product's content blocks as a vertical list where each block is either a line of text
 * or a remote image. The constructor reads the screen width once. getView then uses that width
 * inside a Picasso transformation to scale each image to full width while keeping its aspect
 * ratio. Type 1 means text; every other type value is loaded as an image URL.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductContent;

import com.evrinor.web.R;

public class ProductContentAdapter extends ListBaseAdapter<ProductContent> {

    /**
     * Width in pixels of the default display, fixed at construction; imageHeight is rewritten by
     * each image's transformation.
     */
    int screenWidth=0;
    int imageHeight=0;

    
    public ProductContentAdapter(Context context) {
        super(context);

        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to getWidth.
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);

        // 获取屏幕信息

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            mWm.getDefaultDisplay().getSize(size);
            screenWidth=size.x;
        } else {
            screenWidth = mWm.getDefaultDisplay().getWidth();
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContentHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            if(activity != null){
                System.out.println("mcontext come");
               inflater= activity.getLayoutInflater();
            }else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_product_content,null);
            holder = new ContentHolder();
            holder.contentView=(TextView)convertView.findViewById(R.id.contentTextView);
            holder.imageView=(ImageView)convertView.findViewById(R.id.contentImageViewView);

            convertView.setTag(holder);
        }else{
            holder = (ContentHolder) convertView.getTag();
        }

        final ProductContent content = items.get(position);

        // Each branch sets the visibility of both views, because a recycled row may have been
        // bound to the other content type.
        if(content.getType()==1){

            // Empty text hides both views, so a recycled image row shows nothing.
            if(TextUtils.isEmpty(content.getContent())){

                holder.contentView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);

            }else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.contentView.setText(content.getContent());
            }

        }else{

            holder.contentView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);


            // The content string of a non-text block is the image URL handed to Picasso, which
            // loads it asynchronously into this row's ImageView.
            Picasso.get().load(content.getContent()).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {

                    // Both sides are converted to double so the ratio is not truncated by integer
                    // division; an 800-wide, 600-high source on a 1080-pixel screen gives 0.75, a
                    // height of 810 and a 1080x810 result.
                    double proportion=Double.valueOf(source.getHeight())/Double.valueOf(source.getWidth());

                    imageHeight = (int)(screenWidth*proportion);

                    System.out.println("transform h:"+source.getHeight()+"|w:"+source.getWidth()+"|screenWidth\uff1a"+screenWidth+"|screenHeight:"
                            +imageHeight+"|"+position+"|"+proportion);

                    Bitmap newBitMap = Bitmap.createScaledBitmap(source, screenWidth, imageHeight, true);

                    // Picasso requires a transformation that returns a new bitmap to recycle the
                    // source itself; the source must not be touched after this line.
                    source.recycle();

                    System.out.println("transform newBitMap h:"+newBitMap.getHeight()+"|w:"+newBitMap.getWidth()+" | "+position);
                    return newBitMap;
                }

                @Override
                public String key() {
                    // Picasso folds this key into the request's cache key; the same string is
                    // returned for every row and screen width.
                    return "transform";
                }
            }).into(holder.imageView);



        }



        return convertView;
    }


    static class ContentHolder {
        TextView contentView;
        ImageView imageView;
    }


}

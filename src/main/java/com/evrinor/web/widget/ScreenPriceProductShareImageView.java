/*
 * Price-list share card. setParams titles it with the shop name plus a suffix and shows a product
 * line and a category line only when each is given. It picks one of two ViewFlipper pages
 * depending on whether either line is given, and stamps today's month and day. The title and date
 * are each copied into a second view, so both pages carry them. getScreenShotBitmap draws the full
 * content into a bitmap.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.util.DateUtil;

import com.evrinor.web.activity.WebApplication;

import java.util.Date;

public class ScreenPriceProductShareImageView extends ScrollView {
    private TextView shopNameView;
    private TextView shopName2View;
    private TextView timeView;
    private TextView time2View;
    private View categoryLayout;
    private TextView categoryNameView;
    private View productLayout;
    private TextView productNameView;

    private ViewFlipper viewFlipper;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenPriceProductShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(attrs);
    }

    public ScreenPriceProductShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView(attrs);
    }

    public ScreenPriceProductShareImageView(Context context) {
        super(context);

        this.initView(null);
    }

    public void setParams(String categoryName, String productName, String shareUrl)
    {
        // The suffix is appended to the shop name from the application's shop info, and the second
        // name view copies exactly the same text.
        this.shopNameView.setText(WebApplication.getInstance().getShopInfo().getShopName() + "报价单");
        this.shopName2View.setText(this.shopNameView.getText().toString());

        // Page 1 is shown only when both names are null or empty; giving either one selects page
        // 0. For example, a category with no product shows page 0 with only the category line
        // visible.
        if(TextUtils.isEmpty(productName) && TextUtils.isEmpty(categoryName))
        {
            this.viewFlipper.setDisplayedChild(1);
        }
        else
        {
            this.viewFlipper.setDisplayedChild(0);
        }

        // An absent line is set to GONE rather than INVISIBLE, so it takes no space in the card.
        if(!TextUtils.isEmpty(productName))
        {
            this.productNameView.setText(productName);
            this.productLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            this.productLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(categoryName))
        {
            this.categoryNameView.setText(categoryName);
            this.categoryLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            this.categoryLayout.setVisibility(View.GONE);
        }

        // The date comes from the device clock as a two-digit month and day joined by a dash,
        // wrapped in the "today" label; the second time view gets the same string.
        this.timeView.setText(String.format("今日(%s)", DateUtil.formatDate(new Date(), "MM-dd")));
        this.time2View.setText(this.timeView.getText().toString());
    }

    public Bitmap getScreenShotBitmap()
    {
        // Summing the child heights gives the full scrolled height, so the whole card is captured;
        // this needs a finished layout, because a zero width or height makes createBitmap throw.
        int height = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            height += this.getChildAt(i).getHeight();
        }
        // 将整个内容绘制为图片
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        return bitmap;
    }

    private void initView(AttributeSet attrs)
    {
        // setParams uses every view bound below, so the inflated layout must contain all nine ids.
        LayoutInflater.from(this.getContext()).inflate(com.evrinor.web.R.layout.screenshot_priceproductshareimg, this);

        this.shopNameView = (TextView)this.findViewById(R.id.shopNameView);
        this.shopName2View = (TextView)this.findViewById(R.id.shopName2View);
        this.categoryLayout = this.findViewById(R.id.categoryLayout);
        this.productLayout = this.findViewById(R.id.productLayout);
        this.categoryNameView = (TextView)this.findViewById(R.id.categoryNameView);
        this.productNameView = (TextView)this.findViewById(R.id.productNameView);
        this.timeView = (TextView)this.findViewById(R.id.timeView);
        this.time2View = (TextView)this.findViewById(R.id.time2View);
        this.viewFlipper = (ViewFlipper)this.findViewById(R.id.viewFlipper);
    }
}

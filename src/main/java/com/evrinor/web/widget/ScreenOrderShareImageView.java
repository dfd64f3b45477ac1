/*
 * Payment share card. setParams fills in the shop name from the application's shop info, plus the
 * payer name, amount and creation time. getScreenShotBitmap then draws the whole scroll content
 * into a bitmap for the caller.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;

public class ScreenOrderShareImageView extends ScrollView {
    private TextView shopNameView;
    private TextView payFriendNameView;
    private TextView amountView;
    private TextView createTimeView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScreenOrderShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(attrs);
    }

    public ScreenOrderShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView(attrs);
    }

    public ScreenOrderShareImageView(Context context) {
        super(context);

        this.initView(null);
    }

    public void setParams(String payFriendName, String amount, String createTime)
    {
        // The shop name comes from the application's current shop info rather than from a
        // parameter, so that info must be loaded before this call.
        this.shopNameView.setText(WebApplication.getInstance().getShopInfo().getShopName());
        this.payFriendNameView.setText(payFriendName);
        this.amountView.setText(amount);
        this.createTimeView.setText(createTime);
    }

    public Bitmap getScreenShotBitmap()
    {
        // The height is the sum of the children's laid-out heights, so the bitmap covers all of
        // the scrolled content and not only the visible part; call this only after layout has
        // given the view a width and its children heights.
        int height = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            height += this.getChildAt(i).getHeight();
        }
        // 将整个内容绘制为图片
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        // The caller gets the bitmap; nothing here keeps a reference to it or recycles it.
        return bitmap;
    }

    private void initView(AttributeSet attrs)
    {
        // Inflates into this view itself, so the four text views are found by id among its own
        // children.
        LayoutInflater.from(this.getContext()).inflate(com.evrinor.web.R.layout.screenshot_ordershareimg, this);

        this.shopNameView = (TextView)this.findViewById(R.id.shopNameView);
        this.payFriendNameView = (TextView)this.findViewById(R.id.payFriendNameView);
        this.amountView = (TextView)this.findViewById(R.id.amountView);
        this.createTimeView = (TextView)this.findViewById(R.id.createTimeView);
    }
}

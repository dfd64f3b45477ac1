package com.evrinor.web.widget.friends.invitelink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;

/**
 * The card shared with an invite link: the shop's name and the name of the friend it invites,
 * drawn to a bitmap for the share.
 */
public class ScreenInviteLinkShareImageView extends ScrollView {

    private TextView shopNameView;
    private TextView friendNameView;

    public ScreenInviteLinkShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public ScreenInviteLinkShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public ScreenInviteLinkShareImageView(Context context) {
        super(context);
        this.initView();
    }

    /**
     * The shop name is read from the application's shop info on every call.
     */
    public void setParams(String friendName) {
        this.shopNameView.setText(WebApplication.getInstance().getShopInfo().getShopName());
        this.friendNameView.setText(friendName);
    }

    /**
     * Call this only after layout. Before layout the width and heights are 0, and
     * Bitmap.createBitmap throws on a zero size.
     */
    public Bitmap getScreenShotBitmap() {
        // Same rule as the other screenshot views: the image height is the total child height.
        int height = 0;
        // The sum is the full height of the inflated content, not only the visible part, so the
        // whole card is captured.
        for (int i = 0; i < this.getChildCount(); i++) {
            height += this.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        return bitmap;
    }

    private void initView() {
        // The layout is inflated with this view as its root, so its views become this ScrollView's
        // children.
        LayoutInflater.from(this.getContext()).inflate(R.layout.screenshot_invitelinkshareimg, this);

        this.shopNameView = (TextView) this.findViewById(R.id.shopNameView);
        this.friendNameView = (TextView) this.findViewById(R.id.friendNameView);
    }
}

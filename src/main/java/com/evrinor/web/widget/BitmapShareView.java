package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.api.impl.ShareHelper;
import cn.com.talrolor.lib.res.ResourceIds;

/**
 * Share sheet for a Bitmap. Alipay is always hidden, and WeChat friends is hidden on request.
 */
public class BitmapShareView extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelButton;
    private TextView titleView;

    private ShareHelper shareSdk;
    private Context context;
    private Bitmap bitmap;

    public BitmapShareView(final Activity context, final Bitmap bitmap) {
        this(context, bitmap, false);
    }

    /**
     * The shorter constructors fill in defaults: friends shown, and an empty title, which keeps
     * the layout's own title.
     */
    public BitmapShareView(final Activity context, final Bitmap bitmap, Boolean hideWeixinFriends) {
        this(context, bitmap, hideWeixinFriends, "");
    }

    public BitmapShareView(final Activity context, final Bitmap bitmap, Boolean hideWeixinFriends, String title) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(ResourceIds.layout.selshareappview, c_3);
        titleView = (TextView) b(ResourceIds.id.titleView);
        weixinLayout = b(ResourceIds.id.shareWeixinLayout);
        alipayLayout = b(ResourceIds.id.shareAlipayLayout);
        qqLayout = b(ResourceIds.id.shareQQLayout);
        weixinFriendLayout = b(ResourceIds.id.shareWeixinFriendLayout);
        cancelButton = b(ResourceIds.id.cancelBtn);

        alipayLayout.setVisibility(View.GONE);
        // A null title throws here, because equals is called on it.
        if (!title.equals("")) {
            titleView.setText(title);
        }
        this.bitmap = bitmap;

        if (context instanceof Activity) {
            shareSdk = new ShareHelper(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        // This runs after the listeners are set; the listener stays attached but the view is gone.
        if(hideWeixinFriends){
            weixinFriendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.id.cancelBtn) {
            f();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getId() == ResourceIds.id.shareQQLayout) {
                        shareSdk.shareBitmapToQq(bitmap);
                    }
                    if (view.getId() == ResourceIds.id.shareAlipayLayout) {
                        shareSdk.shareImageToZfb(bitmap);
                    }
                    if (view.getId() == ResourceIds.id.shareWeixinLayout) {
                        // The second argument picks the WeChat target: 1 for the session button, 2
                        // for the friends button.
                        shareSdk.shareBitmapToWx(bitmap, 1);
                    }
                    if (view.getId() == ResourceIds.id.shareWeixinFriendLayout) {
                        shareSdk.shareBitmapToWx(bitmap, 2);
                    }
                }
            }, 600);
            f();
        }
    }
}

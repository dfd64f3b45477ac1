/*
 * Shows a share sheet for one Bitmap, built on the picker library's BasePickerView. The
 * constructor inflates the common share layout into contentContainer, hides the alipay row, can
 * hide the weixin friend row, and can set a title. Tapping a share row posts the matching
 * ShareHelper bitmap call to run 600 ms later and dismisses the sheet at once. The cancel button
 * only dismisses. The bitmap field is read when the delayed runnable runs, not at tap time.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.R;

public class BitmapShareView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelButton;
    private TextView titleView;

    private ShareHelper shareSdk;
    private Context context;
    private Bitmap bitmap;

    /**
     * Delegates with hideWeixinFriends false, and that constructor passes an empty title in turn.
     */
    public BitmapShareView(final Activity context, final Bitmap bitmap) {
        this(context, bitmap, false);
    }

    public BitmapShareView(final Activity context, final Bitmap bitmap, Boolean hideWeixinFriends) {
        // An empty title tells the full constructor to keep the layout's own title text.
        this(context, bitmap, hideWeixinFriends, "");
    }

    /**
     * title and hideWeixinFriends must not be null: title.equals and the unboxing of the Boolean
     * in the if both dereference them.
     */
    public BitmapShareView(final Activity context, final Bitmap bitmap, Boolean hideWeixinFriends, String title) {
        super(context);
        this.context = context;

        // The inflate into the base class's contentContainer must come before the findViewById
        // calls, or they find nothing.
        LayoutInflater.from(context).inflate(R.layout.selshareappview, contentContainer);
        titleView = (TextView) findViewById(R.id.titleView);
        weixinLayout = findViewById(R.id.shareWeixinLayout);
        alipayLayout = findViewById(R.id.shareAlipayLayout);
        qqLayout = findViewById(R.id.shareQQLayout);
        weixinFriendLayout = findViewById(R.id.shareWeixinFriendLayout);
        cancelButton = findViewById(R.id.cancelBtn);

        // The alipay row is hidden here but still gets a click listener below, so its branch in
        // onClick runs only if the row is shown again.
        alipayLayout.setVisibility(View.GONE);
        if (!title.equals("")) {
            titleView.setText(title);
        }
        this.bitmap = bitmap;

        // context is declared as Activity, so this test passes for any non-null context, and
        // shareSdk and the listeners are set only inside it.
        if (context instanceof Activity) {
            shareSdk = new ShareHelper(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        if(hideWeixinFriends){
            weixinFriendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
        } else {
            // The share call is deferred 600 ms on a Handler bound to the current thread's Looper.
            // The anonymous runnable captures view and reads its id only when it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getId() == R.id.shareQQLayout) {
                        shareSdk.shareBitmapToQq(bitmap);
                    }
                    if (view.getId() == R.id.shareAlipayLayout) {
                        shareSdk.shareImageToZfb(bitmap);
                    }
                    if (view.getId() == R.id.shareWeixinLayout) {
                        // The second argument is the only difference between the two weixin rows:
                        // 1 here and 2 below. ShareHelper decides its meaning.
                        shareSdk.shareBitmapToWx(bitmap, 1);
                    }
                    if (view.getId() == R.id.shareWeixinFriendLayout) {
                        shareSdk.shareBitmapToWx(bitmap, 2);
                    }
                }
            }, 600);
            dismiss();
        }
    }

    /** Shows the share sheet. */
    public void showShareDialog() {
        show();
    }
}

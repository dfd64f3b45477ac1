/*
 * Opens a shop's category screen with a greeting. `start` puts a SubscribeShopInfo into the
 * intent, and `onCreate` reads it back to fill the notice view, the pull-to-refresh list and the
 * title, then shows the WeChat avatar and nickname held by the application object when it has one.
 */
package com.evrinor.web.activity.priceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrinor.web.R;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.ResponseModel.user.WechatInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.priceshare.NoticeTimeView;
import com.evrinor.web.widget.ptrlistview.priceshare.SelCategoryPtrListView;

public class SelCategoryActivity extends BaseActivity {

    private CustomButtonTop titleBar;
    private SelCategoryPtrListView ptrListView;
    private NoticeTimeView noticeTimeView;
    private ImageView wechatAvatarView;
    private TextView contentView;

    /**
     * The caller passes the shop to show. With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the
     * task is brought forward and the activities above it are closed, instead of a second copy
     * being stacked.
     */
    public static void start(Context context, SubscribeShopInfo data) {
        Intent intent = new Intent(context, SelCategoryActivity.class);
        intent.putExtra("tag_data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priceshare_sel_category);
        this.titleBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        this.ptrListView = (SelCategoryPtrListView) this.findViewById(R.id.ptrlistview);
        this.noticeTimeView = (NoticeTimeView) this.findViewById(R.id.noticeWithTimeView);
        this.wechatAvatarView = (ImageView) this.findViewById(R.id.wechatAvaterView);
        this.contentView = (TextView) this.findViewById(R.id.contentView);
        // The key "tag_data" must match the one written in `start`. The same object goes to the
        // notice view, the list and the title, so all three describe one shop.
        SubscribeShopInfo data = (SubscribeShopInfo) getIntent().getSerializableExtra("tag_data");
        this.noticeTimeView.loadShopInfo(data);
        this.ptrListView.setShop(data);
        this.titleBar.setTitle(data.getShopName());
        WechatInfo info = WebApplication.getInstance().getWechatInfo();
        // With no stored WechatInfo, the avatar and greeting views keep whatever the layout gives
        // them.
        if (info != null){
            // An empty avatar URL is skipped, so Picasso is only asked to load a real address; the
            // greeting below is still set.
            if (!TextUtils.isEmpty(info.getAvatar())){
                Picasso.get().load(info.getAvatar()).into(wechatAvatarView);
            }
            contentView.setText(String.format("%s~，您好，欢迎下单~", info.getNickname()));
        }
    }
}

/*
 * Header row that shows the current WeChat avatar, nickname and shop name, taken from the
 * WebApplication singleton. It stays blank until bindUserInfo is called.
 */
package com.evrinor.web.widget.priceshare;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.WechatInfo;

public class SubscribeShopHeadWidget extends LinearLayout {


    private ImageView avatarView;
    private TextView nickNameView;
    private TextView shopNameView;
    public SubscribeShopHeadWidget(Context context) {
        super(context);
        initView(context);
    }

    public SubscribeShopHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubscribeShopHeadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the header layout into this view and keeps its three child views.
     */
    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.listheader_subscribeshop, this);
        this.avatarView = (ImageView) this.findViewById(R.id.wechatAvaterView);
        this.nickNameView = (TextView) this.findViewById(R.id.nickNameView);
        this.shopNameView = (TextView) this.findViewById(R.id.shopNameView);
    }

    public void bindUserInfo(){
        // With no WeChat info, every view keeps whatever it showed before.
        WechatInfo wechatInfo = WebApplication.getInstance().getWechatInfo();
        if(wechatInfo != null){
            // An empty avatar URL skips loading, so the image view keeps its previous content.
            if(!TextUtils.isEmpty(wechatInfo.getAvatar())){
                Picasso.get().load(wechatInfo.getAvatar()).into(this.avatarView);
            }
            this.nickNameView.setText(wechatInfo.getNickname());
            // The shop name comes from the application's shop info, which this line reads without
            // a null check.
            this.shopNameView.setText(WebApplication.getInstance().getShopInfo().getShopName());
        }
    }

}

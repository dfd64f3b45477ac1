/*
 * Shows an ad template passed in as a serializable extra: its text, a state label and an image
 * whose url is fetched by ad id. onCreate starts AdImageTask, whose result stores imageUrl and
 * loads the url with "_w640" appended through Picasso; the loaded bitmap is both displayed and
 * kept for the share button. The bind button loads the plain imageUrl through Picasso again and
 * saves it under a random file name in the app's image save path. One shared MessageDialog reports
 * download progress, success or failure. Until the url arrives, share does nothing and bind shows
 * only a toast.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundLinearLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.AdTemplateInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.BitmapShareView;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.UUID;

public class AdvertisementActivity extends BaseActivity {
    private Activity activity = this;
    private TextView contentText,actionStateText;
    private ImageView adImage;
    private AdTemplateInfo adInfo;
    private RoundLinearLayout bindButton;
    private PtrClassicFrameLayout refreshLayout;
    private CustomButtonTop actionBar;
    private boolean loaded = false;
    /**
     * Picasso keeps only a weak reference to a Target, so these fields hold the display and save
     * targets to keep them alive until their callbacks run.
     */
    private Target picassoTarget;
    private Target saveTarget;
    /**
     * Null until the display image has loaded; the share button does nothing while it is null.
     */
    private Bitmap adBitmap;
    /**
     * An empty string means no url has been received yet, which the bind button checks before
     * loading.
     */
    private String imageUrl = "";
    /**
     * One dialog is reused for every save message; each callback dismisses it before setting new
     * text.
     */
    private MessageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        contentText = (TextView)findViewById(R.id.tv_content);
        adImage = (ImageView)findViewById(R.id.img_ad);
        bindButton = (RoundLinearLayout)findViewById(R.id.bindBtn);
        refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr_layout);
        actionStateText = (TextView)findViewById(R.id.tv_action_state);
        adImage.setDrawingCacheEnabled(true);
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        actionBar.initButtons();
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("分享");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing waits for the bitmap from the display load.
                if (adBitmap!=null) {
                    new BitmapShareView(AdvertisementActivity.this, adBitmap).showShareDialog();
                }
            }
        });
        // Requires the extras to hold "adTemplateInfo", as start puts it there.
        adInfo = (AdTemplateInfo)getIntent().getExtras().get("adTemplateInfo");
        contentText.setText(adInfo.getContent());
        Log.i("adTemplateInfo","onCreate: "+adInfo.toString());
        dialog = new MessageDialog(activity);
        // Fetches the image url by ad id with a cancelable loading dialog.
        new AdImageTask(activity,
                R.string.load_default_msg,
                R.string.load_default_failed_msg,
                true).executeTask(adInfo.getAdId());
        // Status -1 hides the bind button and shows the ended label in red; any other status shows
        // the active label.
        if (adInfo.getStatus() == -1) {
            bindButton.setVisibility(View.GONE);
            actionStateText.setText("已结束");
            actionStateText.setTextColor(getResources().getColor(R.color.txt_red));
        } else {
            actionStateText.setText("进行中");
        }

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPrepareLoad shows a waiting message, and onBitmapLoaded or onBitmapFailed then
                // replaces it in the same dialog.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        new ImageSaveUtil(activity);
                        // The random UUID prefix gives every save a new file name, so repeated
                        // saves never overwrite one another.
                        new ImageSaveUtil(AdvertisementActivity.this).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(),
                                UUID.randomUUID().toString() + "AdShare.jpg", bitmap);
                        dialog.dismiss();
                        dialog.setButtons("提示", "图片已保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                        dialog.show();
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        dialog.dismiss();
                        dialog.setButtons("提示", "图片下载失败，请重试..", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                        dialog.show();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        dialog.dismiss();
                        dialog.setButtons("提示", "图片下载中，请稍候", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                        dialog.show();
                    }
                };
                // Guards against a tap before AdImageTask has delivered a url.
                if (imageUrl.equals("")){
                    MessageUtil.showShortToast(activity,"未获取图片，请重试");
                }else {
                    saveTarget = target;
                    // Saving loads the plain url, while the displayed image used the "_w640" form.
                    Picasso.get().load(imageUrl)
                            .into(target);
                }

            }
        });
    }

    /**
     * Passes the template inside a Bundle under the key that onCreate reads back.
     */
    public static void start(Context context, AdTemplateInfo adTemplateInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("adTemplateInfo", adTemplateInfo);
        intent.putExtras(bundle);
        intent.setClass(context, AdvertisementActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fetches the ad's image url on a background thread and starts the display load.
     */
    private class AdImageTask extends LoadingTask<String,BaseEntry<String>> {

        public AdImageTask(Context context, int startMsgResId, int errorMsgResId, boolean cancelable) {
            super(context, startMsgResId, errorMsgResId, cancelable);
        }

        @Override
        public BaseEntry<String> doInBackground(String... params) {
            WebApi apiClient = new HttpApiClient();
            BaseEntry<String> result = null;
            try {
                result = apiClient.getAdUrl(params[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(BaseEntry<String> stringBaseEntry) {
            handleImageUrl(stringBaseEntry);
        }

        public void handleImageUrl(BaseEntry<String> result){
            // Null data leaves imageUrl empty and adBitmap null, so bind only shows its toast and
            // share does nothing.
            if (result.getData()!=null) {
                Log.i("doStuffWithResult", "doStuffWithResult: " + result.getData());
                imageUrl = result.getData();
                picassoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        adImage.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams wrapParam = adImage.getLayoutParams();
                        // Only the width is forced to match the parent; the height keeps whatever
                        // the layout gave it.
                        wrapParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        adImage.setLayoutParams(wrapParam);
                        adImage.setImageBitmap(bitmap);
                        adBitmap = bitmap;
                    }

                    // A failed load leaves the view as it was and adBitmap null.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                Picasso.get()
                        .load(result.getData() + "_w640")
                        .into(picassoTarget);
            }
        }

    }
}

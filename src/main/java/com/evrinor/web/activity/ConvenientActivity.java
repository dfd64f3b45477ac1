/*
 * Shows a non-looping banner of local images, whose resource ids come from the "tag_data" integer
 * list extra, plus a button to leave. Leaving goes to MainTabActivity when AppPreferences holds a
 * token; otherwise it goes to LoginByMobileActivity and finishes this screen. Settled scroll
 * callbacks on the last page are counted, and on the third one the button is clicked in code and
 * the banner disabled. BannerImageHolder draws each id as a centered ImageView.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evrinor.web.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.user.LoginByMobileActivity;

import java.util.ArrayList;

public class ConvenientActivity extends BaseActivity {
    View knowView;
    ConvenientBanner convenientBanner;
    /**
     * The list feeds both the banner pages and the last-page check in onPageScrolled.
     */
    ArrayList<Integer> imageIds;
    /**
     * Counts scroll callbacks that report the last page at rest. It resets to -10000 once the exit
     * fires.
     */
    int pageScrollCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlidable(false);
        setContentView(R.layout.activity_convenientviews);
        knowView = findViewById(R.id.knowView);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        imageIds = getIntent().getIntegerArrayListExtra("tag_data") ;
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-null token is checked; with one, this screen is not finished here.
                if(AppPreferences.getToken(ConvenientActivity.this) != null)
                        MainTabActivity.start(ConvenientActivity.this);
                else
                {
                    LoginByMobileActivity.start(ConvenientActivity.this);
                    finish();
                }

            }
        });

        //本地图片
        convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, imageIds).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               // 在最后一页继续滑动几次后自动进入
               if(position == imageIds.size() -1&& positionOffset==0 && positionOffsetPixels == 0){
                   // Example with 3 images: callbacks at position 2 with zero offset raise the
                   // count to 1, 2, then 3. At 3 the count exceeds 2 and the exit fires.
                   pageScrollCount ++;
                   if(pageScrollCount> 2){
                       // The large negative reset keeps the count far below the threshold, so
                       // later callbacks do not click again.
                       pageScrollCount = -10000;
                       knowView.performClick();
                       convenientBanner.setEnabled(false);
                   }
                }
                // Every scroll callback is printed, including those that do not count.
                System.out.println("onPageScrolled "+position+"|positionOffset:"+positionOffset+"|positionOffsetPixels:"+positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With looping off, the last page is a real end, which the last-page count depends on.
        convenientBanner.setCanLoop(false);
    }


    //    广告图片的封装控件
    public class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
        /**
         * Each holder keeps the one view it created, and UpdateUI writes to that view, so
         * createView must run first.
         */
        private ImageView imageView;
        @Override
        public View createView(Context context) {

            System.out.println("LocalImageHolderView createView :");
            imageView = new ImageView(context);
            // CENTER draws the image at its own size, centered, without scaling it.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            System.out.println("data.getImg():"+data);
            // Each value is a drawable resource id taken from the extra list.
            imageView.setImageResource(data);
        }
    }

}

/*
 * Supplies ViewPager pages from a list of AcInfo banners. Each page is inflated, gets its image
 * loaded by Picasso and is added to the pager. A tap on a page passes the entry at that position
 * to WebApplication.openAcInfo. The inflated view is both the page and its key, so
 * instantiateItem, isViewFromObject and destroyItem all work on that same view object.
 */
package cn.com.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.flyco.roundview.RoundLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private boolean autoPlay;

    private ArrayList<AcInfo> banners;



    public BannerPagerAdapter( boolean autoPlay,ArrayList<AcInfo> banners) {

        this.autoPlay = autoPlay;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // The page count follows the list, so the pager must be notified if the list changes size.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        RoundLinearLayout bannerLayout = (RoundLinearLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_statistics_banner, null);

        RoundedImageView imageView = (RoundedImageView) bannerLayout.findViewById(R.id.mainImageView);
        Picasso.get().load(banners.get(position).getImg()).into(imageView);

        // The page has to be attached to the container here, because destroyItem later removes
        // this same view.
        container.addView(bannerLayout);


        bannerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list is read again at click time, using the position captured when the page
                // was created.
                WebApplication.getInstance().openAcInfo(container.getContext(),banners.get(position));
            }
        });

        return bannerLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout layout = (LinearLayout) object;

        container.removeView(layout);
    }

}

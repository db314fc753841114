/*
 * Wraps a ConvenientBanner carousel as a RecyclerView row and fills it with Banner pages. setup
 * picks the page indicator and auto-scroll from the list size, then hands the list to setPages
 * with a factory for TopItemHolder pages. Each page is either a stretched ImageView or an inflated
 * item layout, with the picture loaded by Glide. A tap reads the Banner stored in the image's tag
 * and opens it as an Ad through OpenHandler.
 */
package com.caldalix.pickhim.ui.center;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.caldalix.pickhim.R;
import com.caldalix.pickhim.data.Ad;
import com.caldalix.pickhim.data.Banner;
import com.caldalix.pickhim.ui.handler.OpenHandler;

import java.util.List;

public class ConvenientBannerViewHolder extends RecyclerView.ViewHolder{
    public Context context;
    public ConvenientBanner convenientBanner;
    /**
     * When false, multi-page banners get transparent indicator dots instead of the normal and
     * focused drawables. It must be set before setup.
     */
    public boolean pageIndicatorShow = true;
    /**
     * Read in createView, so it must be set before setup creates pages. When true, each page is a
     * bare FIT_XY ImageView instead of the item_banner_list layout.
     */
    public boolean isFillWide = false;

    public ConvenientBannerViewHolder(ConvenientBanner convenientBanner, Context context)
    {
        super(convenientBanner);
        this.context = context;
        this.convenientBanner = convenientBanner;
    }

    /**
     * The layout must contain a view with id banner, because convenientBanner is found by
     * findViewById and is null without one.
     */
    public ConvenientBannerViewHolder(View convenientBannerLayout, Context context){
        super(convenientBannerLayout);
        this.context = context;
        convenientBanner = convenientBannerLayout.findViewById(R.id.banner);
    }

    public void setup(List<Banner> bannerList)
    {
        if (bannerList != null) {
            // A null or empty list skips the indicator and auto-turn, and a single banner gets
            // transparent dots and never scrolls. Two or more banners get dots chosen by
            // pageIndicatorShow and turn every 5000 ms.
            if (bannerList.size() > 0) {
                if (bannerList.size() > 1) {
                    if (pageIndicatorShow)
                        convenientBanner.setPageIndicator(new int[]{R.drawable.banner_dot_normal, R.drawable.banner_dot_focus});
                    else
                        convenientBanner.setPageIndicator(new int[]{R.color.trans, R.color.trans});

                    //是否开始了轮播
                    if(!convenientBanner.isTurning())
                        convenientBanner.startTurning(5000);
                }
                else
                    convenientBanner.setPageIndicator(new int[]{R.color.trans, R.color.trans});
            }
        }

        // This is reached for null and empty lists too, after the indicator choice above.
        convenientBanner.setPages(new CBViewHolderCreator<TopItemHolder>(){
            @Override
            public TopItemHolder createHolder() {
                return new TopItemHolder();
        }}, bannerList);
    }

    class TopItemHolder implements Holder<Banner>
    {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view;

            if(isFillWide) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                view = imageView;
            }
            else{
                view = LayoutInflater.from(context).inflate(R.layout.item_banner_list, null);
                imageView =  view.findViewById(R.id.bannerImg);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Banner bound in UpdateUI. If no page has been bound yet it
                    // is null, and the tap is ignored.
                    Banner banner = (Banner) v.getTag(R.id.indexTag);

                    if(banner != null)
                    {
                        // Only target and targetType are copied from the banner into a fresh Ad
                        // for OpenHandler.
                        Ad ad = new Ad();
                        ad.setTarget(banner.getTarget());
                        ad.setTargetType(banner.getTargetType());
                        OpenHandler.Companion.openAd(context, ad);
                    }
                }
            });

            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            // The single click listener from createView reads this tag, so each tap finds the
            // banner currently bound as pages are reused.
            imageView.setTag(R.id.indexTag, data);
            Glide.with(context)
                    .load(data.getPictureUrl())
                    .into(imageView);
        }
    }
}

/*
 * Shows a store's Banner pictures in a ConvenientBanner carousel inside a RecyclerView row. setup
 * follows the same size rules as ConvenientBannerViewHolder, auto-turning every 5000 ms when there
 * are two or more pictures. Each page is a full-width FIT_XY ImageView loaded with Glide. Tapping
 * any page opens BusinessAlbumActivity with the holder's storeId, whichever picture was shown.
 */
package com.caldalix.pickhim.ui.center;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.caldalix.pickhim.R;
import com.caldalix.pickhim.data.Banner;

import java.util.List;

public class StoreBannerViewHolder extends RecyclerView.ViewHolder{
    public Context context;
    public ConvenientBanner convenientBanner;
    public boolean pageIndicatorShow = true;
    /**
     * Set by the constructor and sent as the storeId extra on every page tap.
     */
    public int storeId = 0;

    public StoreBannerViewHolder(ConvenientBanner convenientBanner, Context context, int storeId)
    {
        super(convenientBanner);
        this.context = context;
        this.storeId= storeId;
        this.convenientBanner = convenientBanner;
    }

    public void setup(List<Banner> bannerList)
    {
        if (bannerList != null) {
            if (bannerList.size() > 0) {
                // A single picture gets transparent dots and no auto-turn. Two or more pictures
                // get dots according to pageIndicatorShow and start turning unless already
                // turning.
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

            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view = imageView;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner tag set in UpdateUI is not read here, so every page opens the
                    // same album for storeId.
                    Intent intent = new Intent(context, BusinessAlbumActivity.class);
                    intent.putExtra("storeId", storeId);
                    context.startActivity(intent);
                }
            });

            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            imageView.setTag(R.id.indexTag, data);
            Glide.with(context)
                    .load(data.getPictureUrl())
                    .into(imageView);
        }
    }
}

/*
 * Page adapter for a ViewPager that shows one full-size image per drawable resource id. Each
 * ImageView is created when the pager asks for its page and removed when the pager drops it.
 */
package com.rk.mastercraft;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

public class ImageAdapter extends PagerAdapter {

    Context context;
    int[] drawable;

    public ImageAdapter(Context context, int[] drawable_r) {

        this.context = context;
        drawable = drawable_r;
    }

    @Override
    public int getCount() {

        return drawable.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView imageView = new ImageView(context);

        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(drawable[position]);

        container.addView(imageView,0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }
}

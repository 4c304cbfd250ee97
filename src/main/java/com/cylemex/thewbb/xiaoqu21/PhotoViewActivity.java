/*
 * Pages through image URLs passed in the "images" extra, one ImageView per page loaded by Glide,
 * and opens at the "current" index. The pager asks the adapter for a page when it needs one and
 * hands it back when it drops it, so only pages near the current one hold views.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pictures: pages through the "images" extra (a list of URLs) starting at "current".
 * A tap on a picture or the back key closes the screen.
 */
public class PhotoViewActivity extends Activity {
    ViewPager viewPager;
    ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        Intent intent = getIntent();
        // getCount and every page read this list, so its size sets how many pages exist.
        images = intent.getStringArrayListExtra("images");

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, because instantiateItem returns
                // the view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                // FIT_CENTER keeps the whole picture visible at its own aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PhotoViewActivity.this)
                        .load(images.get(position))
                        .placeholder(R.mipmap.default_image)
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any page closes the viewer.
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view the pager no longer keeps, the reverse of addView in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the pager knows its page count; with three images, "current" 1
        // opens on the second, and an index past the end is clamped to the last page.
        viewPager.setCurrentItem(intent.getIntExtra("current", 0));
    }
}

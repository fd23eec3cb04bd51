/*
 * Shows each path from the ImageArray extra as one full-screen page and starts at the pos extra,
 * or at 0 when pos is absent. Pages are built on demand by the adapter and loaded by the shared
 * ImageLoader with Utility.options.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldarix.magicalselfiecamera.R;
import com.veldarix.magicalselfiecamera.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pager over the saved pictures ("ImageArray"), one whole picture a page, opened at
 * "pos". The pictures load as the list's thumbnails do.
 */
public class EditPhotoPagerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		final ArrayList<String> imageList = getIntent().getStringArrayListExtra("ImageArray");

		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(EditPhotoPagerActivity.this);
				ImageLoader.getInstance().displayImage("file://" + imageList.get(position),
						imageView, Utility.options);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages that leave the pager's kept range are removed, so only the pages near the
				// current one hold views.
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}
}

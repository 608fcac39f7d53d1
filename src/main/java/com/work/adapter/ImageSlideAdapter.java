/*
 * Builds one pager page per Slider, and the slide titles serve as page titles. Each page is an
 * ImageView filled by the shared image loader from the slide's image address. A tap fires a VIEW
 * intent on the slide's link, and the system sends that to whichever app handles it.
 * instantiateItem adds the view to the container and returns it as the page key, and destroyItem
 * removes that same view.
 */
package com.work.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.work.model.Slider;
import com.work.selfieunlimited.R;

import java.util.ArrayList;

/**
 * Pages of the home slider: each shows its slide's image, and a tap opens the slide's link.
 */
public class ImageSlideAdapter extends PagerAdapter {
	private Activity activity;
	private ArrayList<Slider> slides;

	public ImageSlideAdapter(Activity activity, ArrayList<Slider> slides) {
		this.activity = activity;
		this.slides = slides;
	}

	@Override
	public int getCount() {
		return slides.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return slides.get(position).getImgTitle();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// This is final because the anonymous click listener reads it long after this call
		// returns.
		final Slider slide = slides.get(position);
		ImageView image = (ImageView) activity.getLayoutInflater().inflate(
				R.layout.image_slide_item, container, false);
		ImageLoader.getInstance().displayImage(slide.getImgURL(), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getImgLink())));
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity decides the match.
		return view == object;
	}
}

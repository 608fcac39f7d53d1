/*
 * Shows one image per list entry in grid cells, and the shared image loader does the fetching.
 * getView only reuses or inflates a grid_image cell and hands it the address at that position.
 */
package com.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.work.selfieunlimited.R;

import java.util.List;

/**
 * Cells of a picture grid, each showing the image at one address through the image loader.
 */
public class ImageGridAdapter extends ArrayAdapter<String> {

	public ImageGridAdapter(Context context, List<String> imageUris) {
		// Resource 0 is never inflated, because getView inflates grid_image itself.
		super(context, 0, imageUris);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView image = view == null ? (ImageView) LayoutInflater.from(getContext())
				.inflate(R.layout.grid_image, parent, false) : (ImageView) view;
		ImageLoader.getInstance().displayImage(getItem(position), image);
		return image;
	}
}

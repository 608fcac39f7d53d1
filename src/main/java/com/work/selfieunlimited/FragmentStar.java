/*
 * Shows a grid of one category's pictures and opens the front camera with the tapped picture. The
 * picture names come from the JSON stored under TinyDB "response", in the array at response, then
 * category. Each address is the files base, then a folder, then the name. A tap loads the full
 * bitmap through the image loader, and only when that load completes does openCamera put
 * FragmentFrontCamera on the back stack with the bitmap and the category.
 */
package com.work.selfieunlimited;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.work.adapter.ImageGridAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pictures of one category, the "category" argument. They lie under TinyDB "full" when a
 * sub-category set it, else under the category. A tap opens the front camera with that picture.
 */
public class FragmentStar extends Fragment {
	private static final String FILES_URL = "http://files.example/app/selfie/php/files/";
	private String category;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_star, container, false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		category = getArguments().getString("category");
		getActivity().setTitle(category);
		((MainActivity) getActivity()).showToolbar();

		new DisplayAds(getActivity(), getString(R.string.interstitial_full_screen),
				(AdView) rootView.findViewById(R.id.adView));

		TinyDB tinyDB = new TinyDB(getActivity());
		// TinyDB gives "" for an absent key, so an unset "full" falls back to the category as the
		// folder.
		String path = tinyDB.getString("full").isEmpty() ? category : tinyDB.getString("full");
		final ArrayList<String> starUrls = new ArrayList<String>();
		try {
			JSONArray stars = new JSONObject(tinyDB.getString("response"))
					.getJSONObject("response").getJSONArray(category);
			for (int i = 0; i < stars.length(); i++) {
				// For example, folder Singers and file "a b.png" give the base plus
				// "Singers/a%20b.png"; spaces are the only characters encoded.
				starUrls.add((FILES_URL + path + "/" + stars.getJSONObject(i).getString("file"))
						.replace(" ", "%20"));
			}
		} catch (JSONException e) {
			// no pictures for this category
		}

		GridView grid = (GridView) rootView.findViewById(R.id.star_grid);
		grid.setAdapter(new ImageGridAdapter(getActivity(), starUrls));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageLoader.getInstance().loadImage(starUrls.get(position), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						openCamera(loadedImage);
					}
				});
			}
		});
		return rootView;
	}

	private void openCamera(Bitmap star) {
		// The load finishes later, and by then the fragment may be detached; in that case nothing
		// is opened.
		if (getActivity() == null) {
			return;
		}
		Fragment fragment = new FragmentFrontCamera();
		Bundle bundle = new Bundle();
		bundle.putParcelable("starBitmap", star);
		bundle.putString("category", category);
		fragment.setArguments(bundle);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack("camera").commit();
	}

}

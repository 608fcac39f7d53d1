package com.work.selfieunlimited;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.work.adapter.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pictures saved in "My Selfies"; a tap shows them full screen from that picture on.
 */
public class FragmentMySelfies extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_selfies, container, false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActivity().setTitle("My Selfies");
		((MainActivity) getActivity()).showToolbar();

		// listFiles gives null when the folder is missing or cannot be read, and the grid is then
		// empty.
		File[] files = new File(Environment.getExternalStorageDirectory().getPath(), "My Selfies").listFiles();
		final ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> uris = new ArrayList<String>();
		if (files != null) {
			// File sorts by path, so Selfie_<millis>.jpg names come oldest first.
			Arrays.sort(files);
			for (File file : files) {
				paths.add(file.getAbsolutePath());
				uris.add(pathToUri(file.getAbsolutePath()));
			}
		}

		GridView grid = (GridView) rootView.findViewById(R.id.selfie_grid);
		grid.setAdapter(new ImageGridAdapter(getActivity(), uris));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment = new FragmentFullScreen();
				Bundle bundle = new Bundle();
				// The whole list and the tapped index go to the viewer, so it can page on from
				// that picture.
				bundle.putStringArray("images", paths.toArray(new String[0]));
				bundle.putInt("position", position);
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
						.addToBackStack("fullscreen").commit();
			}
		});
		return rootView;
	}

	/**
	 * The file:// address of a picture on this device, as the image loader takes it.
	 */
	public static String pathToUri(String path) {
		return ImageDownloader.Scheme.FILE.wrap(path);
	}
}

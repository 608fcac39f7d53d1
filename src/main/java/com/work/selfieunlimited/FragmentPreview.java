/*
 * Shows the bitmap passed in the arguments and offers Save, Share and Retake. Save writes a JPEG
 * at quality 90, names it by the current milliseconds, and remembers its path. Share needs that
 * path because it sends the saved file through a chooser. Retake belongs to the activity's layout,
 * so this screen shows it here and hides it again in onDestroyView.
 */
package com.work.selfieunlimited;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.work.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the selfie just taken, the "finalBitmap" argument. Retake goes back to the camera; Save
 * writes it as a JPEG into "My Selfies"; Share sends the saved file.
 */
public class FragmentPreview extends Fragment implements View.OnClickListener {
	private Bitmap finalBitmap;
	private String savedPath;
	private View retake;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_preview, container, false);
		finalBitmap = getArguments().getParcelable("finalBitmap");
		((ImageView) rootView.findViewById(R.id.previewImage)).setImageBitmap(finalBitmap);
		rootView.findViewById(R.id.btnSaveSelfie).setOnClickListener(this);
		rootView.findViewById(R.id.btnShareSelfie).setOnClickListener(this);

		// It is looked up in the activity rather than in rootView, because it lies outside this
		// fragment's layout.
		retake = getActivity().findViewById(R.id.retake);
		retake.setVisibility(View.VISIBLE);
		retake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the transaction that brought this screen up, which returns to the screen it
				// replaced.
				getFragmentManager().popBackStack();
			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		retake.setVisibility(View.GONE);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnShareSelfie) {
			// savedPath stays null until a save succeeds, so a failed save keeps sharing blocked.
			if (savedPath == null) {
				Toast.makeText(getActivity(), "Please save Image before sharing", Toast.LENGTH_SHORT).show();
			} else {
				new Utils(getActivity()).shareImage(null, "Share your selfie", true, savedPath);
			}
			return;
		}
		// Any click that is not Share saves, and every save makes a new file because the name
		// carries the current time.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/My Selfies",
				"Selfie_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			savedPath = file.getPath();
			Toast.makeText(getActivity(), "Image is saved in My Selfies", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Log.e("FragmentPreview", "save failed", e);
		}
	}
}

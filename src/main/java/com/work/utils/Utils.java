package com.work.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the camera that the open preview uses, and shares and copies pictures.
 */
public class Utils {
	/**
	 * The camera of the open preview; null while none is open.
	 */
	public static Camera camera;
	private Activity activity;

	public Utils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the picture at path to the app of packageName, or says that the app is not installed.
	 * With chooser set, the user picks the app instead, and appName titles the choice.
	 */
	public void shareImage(String packageName, String appName, boolean chooser, String path) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		if (chooser) {
			activity.startActivity(Intent.createChooser(share, appName));
			return;
		}
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
			return;
		}
		share.setPackage(packageName);
		activity.startActivity(share);
	}

	public void copyFile(File sourceFile, File targetFile) throws IOException {
		InputStream in = new FileInputStream(sourceFile);
		try {
			OutputStream out = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}

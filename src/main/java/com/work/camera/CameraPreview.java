package com.work.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.work.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A surface that shows one camera's preview. The constructor opens the camera into Utils.camera;
 * subclasses choose the sizes in surfaceChanged with the helpers here.
 */
public abstract class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public enum LayoutMode {
		/** The preview keeps its ratio and fits inside the area given. */
		FitToParent
	}

	protected Activity mActivity;
	protected List<Camera.Size> mPreviewSizeList;
	protected List<Camera.Size> mPictureSizeList;
	protected Camera.Size mPreviewSize;
	protected Camera.Size mPictureSize;
	/** True while a resize of this view is waiting for its surfaceChanged. */
	protected boolean mSurfaceConfiguring = false;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mActivity = activity;
		Utils.camera = Camera.open(cameraId);
		Camera.Parameters parameters = Utils.camera.getParameters();
		mPreviewSizeList = new ArrayList<Camera.Size>(parameters.getSupportedPreviewSizes());
		mPictureSizeList = parameters.getSupportedPictureSizes();
		getHolder().addCallback(this);
	}

	public boolean isPortrait() {
		return mActivity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * The supported preview size whose ratio is nearest to the requested one. The camera's
	 * sizes are landscape, so a portrait request is turned first.
	 */
	protected Camera.Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight) {
		float reqRatio = portrait ? (float) reqHeight / reqWidth : (float) reqWidth / reqHeight;
		Camera.Size best = mPreviewSizeList.get(0);
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : mPreviewSizeList) {
			float diff = Math.abs((float) size.width / size.height - reqRatio);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}

	/**
	 * The supported picture size whose ratio is nearest to the preview's, the largest among equals.
	 */
	protected Camera.Size determinePictureSize(Camera.Size previewSize) {
		float previewRatio = (float) previewSize.width / previewSize.height;
		Camera.Size best = mPictureSizeList.get(0);
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : mPictureSizeList) {
			float diff = Math.abs((float) size.width / size.height - previewRatio);
			if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}

	/**
	 * Sizes this view to the preview's ratio inside the available area. True when the layout
	 * changed, so that surfaceChanged comes again with the new size.
	 */
	protected boolean adjustSurfaceLayoutSize(Camera.Size previewSize, boolean portrait,
			int availableWidth, int availableHeight) {
		float previewWidth = portrait ? previewSize.height : previewSize.width;
		float previewHeight = portrait ? previewSize.width : previewSize.height;
		float scale = Math.min(availableWidth / previewWidth, availableHeight / previewHeight);
		int width = Math.round(previewWidth * scale);
		int height = Math.round(previewHeight * scale);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (width == params.width && height == params.height) {
			return false;
		}
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		return true;
	}

	protected void configureCameraParameters(Camera.Parameters parameters, boolean portrait) {
		Utils.camera.setDisplayOrientation(portrait ? 90 : 0);
		parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
		Utils.camera.setParameters(parameters);
	}

	/**
	 * Stops and releases the camera.
	 */
	public void stop() {
		if (Utils.camera != null) {
			Utils.camera.stopPreview();
			Utils.camera.release();
			Utils.camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Utils.camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CameraPreview", "no preview display", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}
}

package com.work.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ZoomControls;

/**
 * The zoom in and zoom out buttons over the camera preview.
 */
public class CustomZoomControls extends ZoomControls {

	public CustomZoomControls(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

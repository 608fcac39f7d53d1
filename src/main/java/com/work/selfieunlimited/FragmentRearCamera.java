/*
 * Shows the back camera preview under an overlay image passed in through the fragment arguments,
 * and turns a capture into a composed picture for FragmentPreview. onResume builds a
 * ResizableCameraPreview and drives its surfaceChanged through the handler, which sizes the
 * preview, starts it and wires the zoom buttons. The capture button runs autofocus, then a
 * one-second timer, then takePicture. The JPEG callback decodes the photo, sets it as the
 * preview's background, snapshots the container and hands that bitmap on. All camera calls go
 * through the static Utils.camera field, and onPause tears the preview down so the next onResume
 * can rebuild it.
 */
package com.work.selfieunlimited;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.work.camera.CameraPreview;
import com.work.camera.CameraPreview.LayoutMode;
import com.work.graphics.CustomZoomControls;
import com.work.utils.Utils;

public class FragmentRearCamera extends Fragment {

    private boolean previewing = false;

    ImageView imgFocus;

    private Button btnCapture = null;

    Bitmap starBitmap;

    SeekBar brightnessSeek;
    ImageView starImage;

    RelativeLayout relativeLayout;

    private Button btnBrightness;

    RelativeLayout mLayout,cameraBtnLayout,brightLayout;

    View screen;

    /**
     * Zoom index shared by both zoom listeners, moved in steps of 2 and kept between 0 and the
     * camera's maximum.
     */
    int currentZoomLevel = 0;

    boolean enabled = true;

    CustomZoomControls zoomControls;

    Utils utils;

    InterstitialAd mInterstitialAd;

    /**
     * Snapshot of the whole container (photo plus overlay) that is passed to FragmentPreview.
     */
    Bitmap finalBitmap;

    Toolbar action;

    private DrawerLayout mDrawerLayout;

    private Button btnSwipe;

    private String category;

    /**
     * Built in onResume, then removed and set to null in onPause. The delayed preview start and
     * the JPEG callback both use it.
     */
    ResizableCameraPreview mPreview;

    /**
     * onPause clears every runnable pending on this handler in one call.
     */
    final Handler handler = new Handler();

    /**
     * Sets up a full-screen, landscape screen with the toolbar hidden and the drawer locked
     * closed. The interstitial starts loading here, so it may be ready by the time a picture is
     * taken.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears the shared camera reference before any preview for this fragment exists.
        Utils.camera = null;

        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);

        mInterstitialAd = new InterstitialAd(getActivity());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        action = (Toolbar) getActivity().findViewById(R.id.my_awesome_toolbar);
        action.setVisibility(View.GONE);

        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        utils = new Utils(getActivity());

        zoomControls = (CustomZoomControls) view.findViewById(R.id.zoomControls);

        screen = view.findViewById(R.id.containerImg);

        mLayout = (RelativeLayout) view.findViewById(R.id.containerImg);

        brightLayout = (RelativeLayout) view.findViewById(R.id.brightLayout);
        cameraBtnLayout = (RelativeLayout) view.findViewById(R.id.cameraBtnLayout);
        imgFocus = (ImageView) view.findViewById(R.id.imgFocus);

        starImage = (ImageView) view.findViewById(R.id.imageView1);

        Bundle arguments = this.getArguments();

        // The fragment needs arguments: if getArguments returns null, this line throws
        // NullPointerException.
        starBitmap = arguments.getParcelable("starBitmap");

        category=arguments.getString("category");

        starImage.setImageBitmap(starBitmap);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.containerImg);
        relativeLayout.setDrawingCacheEnabled(true);

        brightnessSeek = (SeekBar) view.findViewById(R.id.seekBar1);
        btnBrightness = (Button) view.findViewById(R.id.btnBrightness);

        btnCapture = (Button) view.findViewById(R.id.button1);

        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);

        // Only shows the focus marker and starts autofocus; the picture itself is taken from
        // myAutoFocusCallback.
        btnCapture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                imgFocus.setVisibility(View.VISIBLE);
                try {
                    // A RuntimeException here, including a null Utils.camera, is only logged, and
                    // the focus marker stays visible.
                    Utils.camera.autoFocus(myAutoFocusCallback);
                } catch (RuntimeException e) {
                    Log.e("RunTimeException", "AutoFoucs failed....");
                }

            }
        });

        btnSwipe.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the front camera fragment with the same overlay bitmap and category.
                Fragment fragment = new FragmentFrontCamera();
                Bundle args = new Bundle();
                fragment.setArguments(args);

                args.putParcelable("starBitmap", starBitmap);

                args.putString("category",category);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replaces this fragment without adding to the back stack, so Back does not return
                // to the rear camera.
                transaction.replace(R.id.content_frame, fragment);

                try {

                    // If commit throws, the stack trace is printed and the screen stays on the
                    // rear camera.
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int brightness;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightness = progress;

                // Centres the bar at 65. Progress 65 gives offset 0, which leaves the image
                // unchanged; 100 gives +35 and 0 gives -65. Each change filters the original
                // starBitmap, so adjustments never pile up.
                float offset = brightness - 65.0f;

                Log.e("progress", String.valueOf(offset));
                Bitmap newbitmap = changeBitmapBrightness(starBitmap, offset);
                starImage.setImageBitmap(newbitmap);
            }
        });
        return view;
    }

    /**
     * Preview whose surfaceChanged also sizes the layout and connects the zoom controls to the
     * open camera.
     */
    public class ResizableCameraPreview extends CameraPreview {

        private static final String LOG_TAG = "ResizableCameraPreviewSample";
        private boolean DEBUGGING = true;

        public ResizableCameraPreview(Activity activity, int cameraId, LayoutMode mode, boolean addRotatedSizes) {
            super(activity, cameraId, mode);

            // Appends a width/height-swapped copy of each size. sizeCount is read first, so the
            // new entries are not visited again: [640x480] becomes [640x480, 480x640]. Building
            // the sizes needs Utils.camera to be open.
            if (addRotatedSizes) {
                int sizeCount = mPreviewSizeList.size();
                for (int i = 0; i < sizeCount; ++i) {
                    Camera.Size size = mPreviewSizeList.get(i);

                    mPreviewSizeList.add(Utils.camera.new Size(size.height, size.width));

                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // The preview is stopped before its sizes and parameters change.
            Utils.camera.stopPreview();

            Camera.Parameters initialParams = Utils.camera.getParameters();

            boolean isPortrait = this.isPortrait();
            // Two-pass sizing. The first pass picks the preview and picture sizes; if the layout
            // must be resized, it returns early. A later call, with mSurfaceConfiguring still set,
            // skips sizing and goes straight to applying parameters.
            if (!mSurfaceConfiguring) {
                Camera.Size previewSize = this.determinePreviewSize(isPortrait, width, height);
                Camera.Size pictureSize = this.determinePictureSize(previewSize);
                if (DEBUGGING) {
                    Log.v(LOG_TAG, "Desired Preview Size - w: " + width + ", h: " + height);
                }
                mPreviewSize = previewSize;
                mPictureSize = pictureSize;
                mSurfaceConfiguring =
                        adjustSurfaceLayoutSize(previewSize, isPortrait, width, height);
                if (mSurfaceConfiguring) {
                    return;
                }
            }

            this.configureCameraParameters(initialParams, isPortrait);
            mSurfaceConfiguring = false;
            try {
                Utils.camera.startPreview();
                // Parameters are read once after the preview starts. Both listeners capture this
                // object, so each click writes back this whole set with only the zoom changed.
                Camera.Parameters params = Utils.camera.getParameters();
                if (params.isZoomSupported()) {
                    final int maxZoomLevel = params.getMaxZoom();

                    Log.i("max ZOOM ", "is " + maxZoomLevel);

                    zoomControls.setIsZoomInEnabled(true);
                    zoomControls.setIsZoomOutEnabled(true);

                    zoomControls.setOnZoomInClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (currentZoomLevel < maxZoomLevel) {
                                // With a maximum of 30, a current level of 29 becomes 30, and no
                                // further step is taken at 30.
                                currentZoomLevel = Math.min(currentZoomLevel + 2, maxZoomLevel);
                                params.setZoom(currentZoomLevel);
                                Utils.camera.setParameters(params);
                            }

                        }
                    });

                    zoomControls.setOnZoomOutClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (currentZoomLevel > 0) {
                                // From level 1, one step goes to 0 rather than -1.
                                currentZoomLevel = Math.max(currentZoomLevel - 2, 0);
                                params.setZoom(currentZoomLevel);
                                Utils.camera.setParameters(params);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Toast.makeText(mActivity, "Failed to start preview: " + e.getMessage(), Toast.LENGTH_LONG).show();
                Log.w(LOG_TAG, "Failed to start preview: " + e.getMessage());
            }
        }
    }

    /**
     * Ignores whether focus succeeded. It always runs a 1000 ms countdown with 200 ms ticks and
     * then takes the picture.
     */
    AutoFocusCallback myAutoFocusCallback = new AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean arg0, Camera arg1) {
            Log.e("XXXXXXXXXXXXX", "focused");
            new CountDownTimer(1000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The first ticks come with about 1000 ms left, so the focus marker is hidden
                    // near the start of the countdown; onFinish hides it again.
                    if (millisUntilFinished >= 800) {
                        imgFocus.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFinish() {
                    imgFocus.setVisibility(View.GONE);
                    Log.e("ofter click...", "on Finish..");
                    Log.e("ofter click...", "" + imgFocus);
                    try {
                        // The first attempt passes all three callbacks.
                        Utils.camera.takePicture(cameraShutterCallback, cameraPictureCallbackRaw, cameraPictureCallbackJpeg);
                    } catch (Exception e) {
                        try {
                            // Retries without shutter and raw callbacks. A second failure is
                            // told to the user, and no picture is taken.
                            Utils.camera.takePicture(null, null, cameraPictureCallbackJpeg);
                        } catch (Exception ex) {
                            Toast.makeText(imgFocus.getContext(), "Failed to take picture: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }.start();

        }
    };

    ShutterCallback cameraShutterCallback = new ShutterCallback() {

        @Override
        public void onShutter() {

        }
    };

    Camera.PictureCallback cameraPictureCallbackRaw = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    /**
     * Decodes the JPEG at a reduced size if it is large, shows it behind the overlay, snapshots
     * the screen and opens the preview fragment.
     */
    public PictureCallback cameraPictureCallbackJpeg = new PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {

            Log.e("ofter click...", "BitmapFactory");
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 16 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[16 * 1024];
            final Camera.Size size = camera.getParameters().getPictureSize();
            Log.e("ofter click...", "BitmapFactory Size");
            final int height = size.height;
            final int width = size.width;
            // Pixel count divided by 1,024,000 in integer arithmetic, then widened to float. A
            // 2592x1944 picture gives 5,038,848 / 1,024,000 = 4, which is not above 4 but is above
            // 3, so it decodes at half width and height.
            final float mb = (width * height)  / 1024000;
            Log.e("ofter click...", "BitmapFactory MB>>>");
            if (mb > 4f)
                options.inSampleSize = 4;
            else if (mb > 3f)
                options.inSampleSize = 2;

            final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            Log.e("ofter click...",""+bmp);

            // Starting and then stopping leaves the camera stopped, so the decoded photo, set as
            // the preview's background, is what the container shows.
            camera.startPreview();

            Log.e("ofter click camera.pr()",""+camera);

            camera.stopPreview();

            final BitmapDrawable d = new BitmapDrawable(getResources(),bmp);

            Log.e("ofter k BitmapDrawable",""+d);

            mPreview.setBackgroundDrawable(d);

            Toast.makeText(getActivity(), "Please save Image before sharing", Toast.LENGTH_LONG).show();

            // Controls are hidden so they are not drawn into the snapshot. Only the two layouts
            // are shown again afterwards; the brightness button and seek bar stay gone.
            brightLayout.setVisibility(View.INVISIBLE);
            cameraBtnLayout.setVisibility(View.INVISIBLE);
            btnBrightness.setVisibility(View.GONE);
            brightnessSeek.setVisibility(View.GONE);

            // Draws the container at its current size, with the photo background and the overlay
            // image.
            finalBitmap = loadBitmapFromView(screen);

            brightLayout.setVisibility(View.VISIBLE);
            cameraBtnLayout.setVisibility(View.VISIBLE);

            // The ad is shown only if it has finished loading by this point.
            showInterstitial();

            Fragment fragment = new FragmentPreview();

            Bundle args = new Bundle();
            fragment.setArguments(args);

            args.putParcelable("finalBitmap", finalBitmap);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            // Added to the back stack, so Back returns here, and onResume then builds a new
            // preview.
            transaction.addToBackStack("preview");
            transaction.commit();


        }
    };

    // shows the AdMob interstitial if it has finished loading
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Sticky immersive mode hides the system bars before the preview is rebuilt.
     */
    public void onResume() {

        getActivity().getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        createCameraPreview();
        super.onResume();
    }

    private void createCameraPreview() {
        // Back-facing camera, fitted to its parent, with no rotated sizes added.
        mPreview = new ResizableCameraPreview(getActivity(), Camera.CameraInfo.CAMERA_FACING_BACK, LayoutMode.FitToParent, false);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Inserted at index 0, so the preview is drawn beneath the overlay and the controls in the
        // same container.
        mLayout.addView(mPreview, 0, previewLayoutParams);
        // surfaceChanged is driven by hand with the container's size and a null holder. The first
        // try runs 200 ms after adding the view and one retry 500 ms after that. A second failure
        // is told to the user. onPause drops both tries while they are pending.
        handler.postDelayed(new Runnable()

        {
            @Override
            public void run() {

                try {

                    Rect frame = new Rect();
                    mLayout.getDrawingRect(frame);
                    // The container's drawing rect supplies the width and height that a surface
                    // callback would normally give.
                    mPreview.surfaceChanged(null, 0, frame.width(), frame.height());
                } catch (Exception e) {

                    // retry once after a longer delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Rect frame = new Rect();
                                mLayout.getDrawingRect(frame);
                                mPreview.surfaceChanged(null, 0, frame.width(), frame.height());
                            } catch (Exception ex) {
                                Toast.makeText(mLayout.getContext(), "Failed to start preview: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 500);
                }

            }
        }, 200);
    }

    public void onPause() {
        super.onPause();

        // Pending tries are removed before mPreview is nulled; otherwise a late try would call
        // surfaceChanged on null.
        handler.removeCallbacksAndMessages(null);
        mPreview.stop();
        mLayout.removeView(mPreview);

        mPreview = null;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of the view's current size, so the view must
     * already be laid out with a non-zero size.
     */
    public static Bitmap loadBitmapFromView(View v) {

        Bitmap b = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    /**
     * Adds the same offset to red, green and blue and leaves alpha as it is. Results are clamped
     * to 0-255: a pixel (200, 100, 50) with +35 becomes (235, 135, 85), and a channel at 240 stops
     * at 255. It returns a new bitmap in the source's config and leaves the input untouched.
     */
    public static Bitmap changeBitmapBrightness(Bitmap bmp, float brightness) {
        ColorMatrix brightnessmatrix = new ColorMatrix(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0,
                brightness, 0, 0, 0, 1, 0, });
        Bitmap newBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(brightnessmatrix));

        canvas.drawBitmap(bmp, 0, 0, paint);
        return newBitmap;
    }
}

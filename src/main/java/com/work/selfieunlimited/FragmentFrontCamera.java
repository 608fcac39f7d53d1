/*
 * Shows a front-camera preview with a star bitmap drawn over it and captures a photo combined with
 * that overlay. The user can also change the overlay's brightness, zoom the camera, or switch to
 * the rear-camera fragment. Tapping capture starts autofocus, and the focus callback waits one
 * second before calling takePicture. The JPEG callback decodes and mirrors the photo and sets it
 * as the preview's background. It then snapshots the container, overlay included, into finalBitmap
 * and hands it to FragmentPreview. onResume builds and adds a new preview and onPause stops and
 * removes it, and every camera call goes through the static Utils.camera field.
 */
package com.work.selfieunlimited;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Size;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.work.camera.CameraPreview;
import com.work.graphics.CustomZoomControls;
import com.work.utils.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class FragmentFrontCamera extends Fragment {
	ImageView imgFocus;
	private boolean previewing = false;
	private Button btnCapture = null;
	ResizableCameraPreview mPreview;
	RelativeLayout mLayout;
	Bitmap starBitmap;
	private DrawerLayout mDrawerLayout;
	RelativeLayout relativeLayout;
	Bitmap finalBitmap;
	InterstitialAd mInterstitialAd;
	SeekBar brightnessSeek;
	ImageView starImage;
	Utils utils ;
	View screen;
	int currentZoomLevel=0;
	CustomZoomControls zoomControls;
	boolean isActive=true;
	Toolbar action ;
	RelativeLayout brightLayout, cameraBtnLayout;
	private String category;
	private Button btnBrightness, btnSwipe;
	final Handler handler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // utils.camera below reads this same static field, so autofocus, capture and preview calls
	    // need it assigned again before they run.
	    Utils.camera = null;
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

		
		
		// The interstitial starts loading here. showInterstitial shows it after a capture only if
		// loading has finished by then.
		mInterstitialAd = new InterstitialAd(getActivity());
	    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();

	    mInterstitialAd.loadAd(adRequest);
		
		// Hides the activity's toolbar and locks its drawer closed while the camera is shown.
		// Nothing in this class restores them.
		action=((Toolbar)getActivity().findViewById(R.id.my_awesome_toolbar));
		action.setVisibility(View.GONE);
		mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		View rootView = inflater.inflate(R.layout.fragment_camera, container,
				false);
		
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		utils=new Utils(getActivity());

		zoomControls = (CustomZoomControls) rootView
				.findViewById(R.id.zoomControls);	
		screen = rootView.findViewById(R.id.containerImg);
		mLayout = (RelativeLayout) rootView.findViewById(R.id.containerImg);

		brightLayout = (RelativeLayout) rootView.findViewById(R.id.brightLayout);
		

		cameraBtnLayout = (RelativeLayout) rootView.findViewById(R.id.cameraBtnLayout);
		
		imgFocus = (ImageView) rootView.findViewById(R.id.imgFocus);


		starImage = (ImageView)rootView.findViewById(R.id.imageView1);
		// Arguments must be set and carry "starBitmap" and "category". Brightness changes always
		// start from the unmodified starBitmap, so repeated adjustments do not add up.
		Bundle args = getArguments();
		starBitmap=args.getParcelable("starBitmap");
		category=args.getString("category");
		starImage.setImageBitmap(starBitmap);
	    
		relativeLayout= (RelativeLayout) rootView.findViewById(R.id.containerImg);
		relativeLayout.setDrawingCacheEnabled(true);

		//Initialize views
		brightnessSeek=(SeekBar) rootView.findViewById(R.id.seekBar1);
		btnBrightness = (Button)rootView.findViewById(R.id.btnBrightness);
		btnCapture = (Button) rootView.findViewById(R.id.button1);
		btnSwipe = (Button) rootView.findViewById(R.id.btnSwipe);
		
		// The tap only starts autofocus, and the picture is taken from myAutoFocusCallback. If
		// autoFocus throws, the error is only logged and the focus indicator stays visible.
		btnCapture.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				imgFocus.setVisibility(View.VISIBLE);
				try{
				utils.camera.autoFocus(myAutoFocusCallback);
				}catch (RuntimeException e) {
					Log.e("RunTimeException",
							"AutoFoucs failed....");
				}
				
				
			}
		});
		
		btnSwipe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The rear-camera fragment gets the same overlay and category. The keys are added
				// after setArguments, which works because the fragment holds this same Bundle. The
				// replace is not added to the back stack.
				Fragment fragment = new FragmentRearCamera();
				Bundle data = new Bundle();
				fragment.setArguments(data);
				data.putParcelable("starBitmap", starBitmap);
				data.putString("category", category);
				FragmentTransaction ft =getFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, fragment );
				ft.commit();
			}
		});
		
		

		//Brightness Controller Part
		brightnessSeek
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					int brightness;

					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						brightness = progress;

						// Centres the bar on 65: progress 65 gives offset 0 and leaves the overlay
						// unchanged, progress 100 adds 35 to each colour channel, and progress 0
						// subtracts 65.
						float offset = brightness - 65;
						Log.e("progress", String.valueOf(offset));
						starImage
								.setImageBitmap(changeBitmapBrightness(
										starBitmap, offset));

					}
				});
		return rootView;
	}

	AutoFocusCallback myAutoFocusCallback = new AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {
			Log.e("XXXXXXXXXXXXX","focused");
			
			// Runs for 1000 ms with 200 ms ticks. The first tick arrives with about 1000 ms left,
			// which is at least 800, so the indicator hides almost at once. onFinish takes the
			// picture one second after focusing.
			new CountDownTimer(1000, 200) {
				
				public void onTick(long millisUntilFinished) {
					 if(millisUntilFinished >= 800) 
						 imgFocus.setVisibility(View.GONE);

				}
				
				public void onFinish() {
						
					imgFocus.setVisibility(View.GONE);
					Log.e("ofter click...", "on Finish..");
					Log.e("ofter click...", imgFocus+"");
					// If the call with shutter and raw callbacks throws, it is retried once with
					// only the JPEG callback. A second failure is told to the user.
					try {
						utils.camera.takePicture(cameraShutterCallback,
								cameraPictureCallbackRaw, cameraPictureCallbackJpeg);
					} catch (Exception e) {
						
						try {
							utils.camera.takePicture(null, null,
											cameraPictureCallbackJpeg);
										} catch (Exception ex) {
											Toast.makeText(imgFocus.getContext(), "Failed to take picture: " + ex.getMessage(), Toast.LENGTH_LONG).show();
									}
					}
				}
			}.start();
		
		}
	};

	private void showInterstitial() {
	    // Show the ad if it's ready

	    if (mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }

	  }

	@Override
	public void onResume() {

		// Reapplies immersive full screen on every resume, then builds a new preview to replace
		// the one onPause removed.
		getActivity().getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		createCameraPreview();
		super.onResume();
	}

	/**
	 * ShutterCallback
	 */
	Camera.ShutterCallback cameraShutterCallback = new Camera.ShutterCallback() {

		public void onShutter() {
		}
	};

	/**
	 * Raw PictureCallback
	 */
	Camera.PictureCallback cameraPictureCallbackRaw = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
		   
		}
	};

	/**
	 * Jpeg Callback
	 */
	public Camera.PictureCallback cameraPictureCallbackJpeg = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			Log.e("ofter click...", "BitmapFactory");

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[16 * 1024];

			Camera.Size size = camera.getParameters().getPictureSize();
			Log.e("ofter click...", "BitmapFactory Size");

			int height = size.height;
			int width = size.width;
			// The division is done on ints before conversion to float, so the fraction is dropped.
			// For a 2592x1944 picture, 5,038,848 / 1,024,000 gives 4, so mb is 4.0, not above 4,
			// and the sample size becomes 2.
			float mb = (width * height) / 1024000;
			Log.e("ofter click...", "BitmapFactory MB>>>");

			// Above 4 the decode keeps a quarter of each dimension, above 3 half of each, and
			// otherwise the full size.
			if (mb > 4f)
				options.inSampleSize = 4;
			else if (mb > 3f)
				options.inSampleSize = 2;

			Bitmap original = decodeMirrored(data, options);
			Log.e("ofter click...", original + "");

			camera.startPreview();
			Log.e("ofter click camera.pr()", camera + "");
			camera.stopPreview();
			BitmapDrawable drawable = new BitmapDrawable(getResources(),original);
			Log.e("ofter k BitmapDrawable", drawable + "");
	
			// The photo becomes the preview view's background, so the snapshot below holds the
			// photo with the star overlay on top.
			mPreview.setBackgroundDrawable(drawable);
			Toast.makeText(getActivity(),"Please save Image before sharing", Toast.LENGTH_LONG).show();
			
			// Controls are hidden so loadBitmapFromView leaves them out. The two layouts are shown
			// again afterwards, but the brightness button and seek bar stay gone.
			brightLayout.setVisibility(View.INVISIBLE);
			cameraBtnLayout.setVisibility(View.INVISIBLE);
			btnBrightness.setVisibility(View.GONE);
			brightnessSeek.setVisibility(View.GONE);

			finalBitmap = loadBitmapFromView(screen);
			brightLayout.setVisibility(View.VISIBLE);
			cameraBtnLayout.setVisibility(View.VISIBLE);
			
			showInterstitial();
			// The preview fragment is added to the back stack under "preview", so Back returns to
			// the camera.
			Fragment fragment = new FragmentPreview();
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			bundle.putParcelable("finalBitmap", finalBitmap);
			FragmentTransaction ft =getFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, fragment );
			ft.addToBackStack("preview");
			ft.commit();

		}
	};

	/**
	 * Decodes the JPEG with options and mirrors it left to right when the camera at index
	 * CAMERA_FACING_FRONT reports front-facing. The source bitmap is recycled unless it is the
	 * result, and the result has the same size.
	 */
	public static Bitmap decodeMirrored(byte[] data, BitmapFactory.Options options) {
		Matrix imageMatrix = new Matrix();
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
		Bitmap bmp=BitmapFactory.decodeByteArray(data, 0,
				data.length, options);

		// decodeByteArray returns null for data it cannot decode, and then this line throws
		// NullPointerException inside the JPEG callback.
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			Matrix horizontalMirror = new Matrix();
			// The -1 in the first cell negates x. createBitmap moves the transformed bounds back
			// to the origin, so a 640-pixel-wide image keeps its width with column 0 and column
			// 639 swapped.
			horizontalMirror.setValues(new float[]{-1,0,0, 0,1,0, 0,0,1});
			imageMatrix.postConcat(horizontalMirror);
		}
		Bitmap mirrored = Bitmap.createBitmap(bmp, 0, 0, width, height, imageMatrix, true);
		// Without a mirror createBitmap hands back the source itself.
		if (mirrored != bmp)
			bmp.recycle();
		return mirrored;
	}

	/**
	 * The preview is added at index 0 so the overlay and buttons draw above it. After 200 ms it is
	 * sized to the container's drawing rect. If that throws, it is tried once more 500 ms later.
	 * onPause drops both tries while they are pending.
	 */
	private void createCameraPreview() {
		// addSwappedSizes is true, so the constructor appends a height-by-width copy of each
		// supported preview size.
		mPreview = new ResizableCameraPreview(getActivity(),
				Camera.CameraInfo.CAMERA_FACING_FRONT, CameraPreview.LayoutMode.FitToParent,
				true);

		RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		mLayout.addView(mPreview, 0, previewLayoutParams);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
				Rect r=new Rect();
				 mLayout.getDrawingRect(r);
				mPreview.surfaceChanged(null, 0, r.width(), r.height());
			
				}catch(Exception e){
					try{
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Rect r=new Rect();
							 mLayout.getDrawingRect(r);
							mPreview.surfaceChanged(null, 0, r.width(), r.height());
						}},500);
					}catch(Exception e1){
						
					}
				}
			}
		}, 200);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops both pending sizing runnables before mPreview is set to null below. Either one
		// running later would dereference the null field.
		handler.removeCallbacksAndMessages(null);
		mPreview.stop();
		mLayout.removeView(mPreview);
		mPreview = null;
	}

	/**
	 * The view must already be laid out, because a zero width or height makes createBitmap throw.
	 * The result holds the view's background and children as currently drawn.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	public static Bitmap changeBitmapBrightness(Bitmap sourceBitmap,
			float Brightness) {

		// A 4x5 colour matrix in row order: the R, G and B rows each keep their own channel and
		// add Brightness in the fifth column, and alpha is unchanged. Results are clamped to
		// 0..255, so red 200 with offset 35 becomes 235, and with offset -65 it becomes 135.
		float[] mat = new float[] { 1, 0, 0, 0, Brightness, 0, 1, 0, 0,
				Brightness, 0, 0, 1, 0, Brightness, 0, 0, 0, 1, 0, };

		Bitmap ret = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), sourceBitmap.getConfig());

		Canvas canvas = new Canvas(ret);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mat)));
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return ret;
	}

	////////////CAMERA Preview
	public class ResizableCameraPreview extends CameraPreview {
	    private static final String LOG_TAG = "ResizableCameraPreviewSample";

	    private boolean DEBUGGING = true;

	    public ResizableCameraPreview(Activity activity, int camSelection,
	            LayoutMode layoutMode, boolean addSwappedSizes) {
	        super(activity, camSelection, layoutMode);

	        // If resizing, we are likely constantly changing layout parameters,
	        // so the preview
	        // size changes more frequently than when just changing display
	        // orientation while keeping
	        // the surface size the same.
	        // Therefore, for resizable previews, we also build a list of swapped
	        // width and height
	        // pairs to search. This is primarily for performance but also helpful
	        // to reduce re-setting
	        // camera parameters too frequently.

	        if (addSwappedSizes) {
	            // n is fixed before the loop so only the original entries are swapped. Reading
	            // sizes.size() each pass would keep meeting the appended entries and never end.
	            // Three sizes become six, and a square size produces a duplicate.
	            List<Size> sizes = mPreviewSizeList;
	            final int n = sizes.size();
	            for (int i = 0; i < n; ++i) {
	                Size s = sizes.get(i);
	                // Size is an inner class of Camera, so this needs utils.camera to be non-null
	                // when the preview is built.
	                sizes.add(utils.camera.new Size(s.height, s.width));
	            }
	        }
	    }

	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format,
	            int desiredWidth, int desiredHeight) {
	    	// Stops the preview before reading and changing parameters. It is started again below
	    	// once the sizes are applied.
	    	utils.camera.stopPreview();
	        Camera.Parameters parameters = utils.camera.getParameters();

	        boolean isPortrait = isPortrait();

	        if (!mSurfaceConfiguring) {
	            // Check desired preview sized against allowed preview sized for
	            // the camera,
	            // based on the current orientation.
	            Size previewSize = determinePreviewSize(isPortrait,
	                    desiredWidth, desiredHeight);
	            // Use the preview size to determine the picture size from allowed
	            // picture sizes
	            // for the camera.
	            Size pictureSize = determinePictureSize(previewSize);

	            if (DEBUGGING) {
	                Log.v(LOG_TAG, "Desired Preview Size - w: " + desiredWidth
	                        + ", h: " + desiredHeight);
	            }

	            // Set the camera to use the determined sizes.
	            mPreviewSize = previewSize;
	            mPictureSize = pictureSize;

	            // Need to resize the container and wait to set the camera preview
	            // parameters until after it resizes.
	            // The method below will cause surfaceChanged to be called again
	            // with new width and height parameters.
	            // When it is called again, the following call will re-enter this
	            // method.
	            mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize,
	                    isPortrait, desiredWidth, desiredHeight);
	            if (mSurfaceConfiguring) {
	                return;
	            }
	        }

	        // Clearing the flag after parameters are applied means the next size change runs size
	        // selection again.
	        configureCameraParameters(parameters, isPortrait);
	        mSurfaceConfiguring = false;

	        try {
	        	utils.camera.startPreview();
	            Camera.Parameters params = utils.camera.getParameters();
	           if(params.isZoomSupported())
	           {
	        	  // The zoom listeners are registered on every successful pass, replacing the
	        	  // earlier ones. Each captures this pass's params object and maximum, while
	        	  // currentZoomLevel is a field that carries over between passes.
	        	  final int maxZoomLevel=params.getMaxZoom();
	        	   Log.i("max ZOOM ", "is "+maxZoomLevel);
	        	   zoomControls.setIsZoomInEnabled(true);
	        	   zoomControls.setIsZoomOutEnabled(true);
	        	   
	        	   zoomControls.setOnZoomInClickListener(new OnClickListener() {
						
			            @Override
			              public void onClick(View v){
			               // With a maximum of 30, a click at level 29 gives min(31, 30) = 30.
			               // Zooming out from level 1 gives max(-1, 0) = 0.
			               if(currentZoomLevel<maxZoomLevel){
	        	        			// Each click moves two zoom steps, clamped to the supported
	        	        			// maximum.
	        	        			currentZoomLevel = Math.min(currentZoomLevel+2, maxZoomLevel);
	        	        	   	 params.setZoom(currentZoomLevel);
	        	                 utils.camera.setParameters(params);
			              }
	        	   }});
	        	   
	        	   zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			            @Override
			              public void onClick(View v){
			               if(currentZoomLevel>0){
	        	        			currentZoomLevel = Math.max(currentZoomLevel-2, 0);
	        	        	   	 params.setZoom(currentZoomLevel);
	        	                 utils.camera.setParameters(params);
			              }
	        	   }});
	        	 

	           }
	        } catch (Exception ex) {
	            // A failure to start the preview or read the zoom settings shows a toast and is
	            // logged. The zoom listeners from any earlier pass stay in place.
	            Toast.makeText(mActivity,
	                    "Failed to start preview: " + ex.getMessage(),
	                    Toast.LENGTH_LONG).show();
	            Log.w(LOG_TAG, "Failed to start preview: " + ex.getMessage());
	        }
	    }
	}
    ////////////...........Ends
}

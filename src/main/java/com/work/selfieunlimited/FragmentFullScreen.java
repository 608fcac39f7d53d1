/*
 * Shows a list of image files in a swipeable full-screen pager, starting at a given index. The
 * user can share the image on screen through one of four apps, or copy it into a save folder on
 * external storage. onCreateView reads "position" and "images" from the arguments, hides the
 * activity's toolbar and retake label, locks its drawer closed, then builds the pager. imagePath
 * holds the path of the image on screen and is read by the click handler. The save button shows
 * only while no file of the same name is already in the save folder, and the visible image is
 * stretched in landscape and fitted otherwise.
 */
package com.work.selfieunlimited;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.work.utils.Utils;

import java.io.File;
import java.io.IOException;

public class FragmentFullScreen extends Fragment implements View.OnClickListener{
	 ImagePagerAdapter adapter;
	 
	 DrawerLayout mDrawerLayout;
	 FloatingActionButton btnSave;
	 /**
	  * Index of the first image to show, taken from the "position" argument; it must be a valid
	  * index into Filepaths because it is used as one directly.
	  */
	 int pagerPosition;
	 /**
	  * Paths the pager shows, one page per entry, taken from the "images" argument.
	  */
	 String[] Filepaths;
	 private ViewPager pager;
	    private DisplayImageOptions options;
protected ImageLoader imageLoader = ImageLoader.getInstance();
/**
 * Path of the image on screen. It is set for the start page in onCreateView and again in each
 * onPageSelected, and the share and save actions act on it.
 */
String imagePath;
TextView retake;
Toolbar action;
 FloatingActionButton btnGmail;
	FloatingActionButton btnFacebook;
	FloatingActionButton btnWhatsapp;
	FloatingActionButton btnTwitter;

	 Utils utils;
	 String uriPath;
	 /**
	  * Image view of the page on screen, updated by setPrimaryItem. Rotation and page changes
	  * change its scale type.
	  */
	 private ImageView savedImageView;
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	     
		 final View rootView = inflater.inflate(R.layout.fragment_fullscreen, container, false);
		 // Follows the device sensor, so this screen can rotate and onConfigurationChanged
		 // re-applies the scale type.
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		 utils=new Utils(getActivity());
		
		 // The toolbar, drawer and retake label belong to the activity, so hiding or locking them
		 // here lasts after this fragment leaves until another screen restores them.
		 action=(Toolbar)getActivity().findViewById(R.id.my_awesome_toolbar);
	 	action.setVisibility(View.GONE);
	 	mDrawerLayout=(DrawerLayout)getActivity().findViewById(R.id.drawer_layout);
	 	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); 
		 btnTwitter=(FloatingActionButton)rootView.findViewById(R.id.btnTwitter);
		 btnGmail=(FloatingActionButton)rootView.findViewById(R.id.btnGmail);
		 btnFacebook=(FloatingActionButton)rootView.findViewById(R.id.btnFacebook);
		 btnWhatsapp=(FloatingActionButton)rootView.findViewById(R.id.btnWhatsapp);
		 btnSave=(FloatingActionButton)rootView.findViewById(R.id.btnSave);
		 btnTwitter.setOnClickListener(this);
		 btnFacebook.setOnClickListener(this);
		 btnGmail.setOnClickListener(this);
		 btnWhatsapp.setOnClickListener(this);
		 btnSave.setOnClickListener(this);
		 retake=(TextView)getActivity().findViewById(R.id.retake);
		 if(retake.getVisibility()==View.VISIBLE)
		 {
		 retake.setVisibility(View.GONE);
		 }
		  // Arguments must be set before the fragment is shown, since the bundle is used without a
		  // null check. Bundle.getInt gives 0 when "position" is absent.
		  final Bundle bundle = this.getArguments();
		  pagerPosition = bundle.getInt("position");
		 Filepaths = bundle.getStringArray("images");
		 
		 

		        // Images are stretched to fill the view exactly, cached on disc, and the
		        // placeholder drawable is shown when a path gives an empty URI.
		        options = new DisplayImageOptions.Builder()
		                .showImageForEmptyUri(R.drawable.image_for_empty_url)
		                .cacheOnDisc()
		                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		                .build();
		

		         pager = (ViewPager)rootView. findViewById(R.id.pager);
		         adapter=new ImagePagerAdapter(Filepaths);
		         pager.setAdapter(adapter);
		         // The page listener is attached only afterwards, so onPageSelected does not run
		         // for the start page; the lines below repeat its path and save-button work for
		         // that page.
		         pager.setCurrentItem(pagerPosition);
		         imagePath = Filepaths[pagerPosition];
		         File yourFile = new File(imagePath);  
					String filepath=yourFile.getAbsolutePath();
					// Keeps only the name after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives
					// "a.jpg".
					String filename = filepath.substring(filepath.lastIndexOf("/")+1);
					// Target is the same file name under the save folder, e.g.
					// "/sdcard/DCIM/a.jpg" maps to "<external storage>/SelfiewithCelebrity/a.jpg".
					File targetFile = new File(Environment.
							getExternalStorageDirectory().getPath()
							+ "/SelfiewithCelebrity", filename);
		         // hide the save button when the image is already in the save folder
		         if(targetFile.exists())
		         {
		         btnSave.setVisibility(View.GONE);
		         }
		         else
		         {
		         	btnSave.setVisibility(View.VISIBLE);
		         }
		  
			        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			            @Override
			            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			                }

			            @Override
			            public void onPageSelected(int choosePosition) {
			            	// Points imagePath at the new page so the share and save buttons act
			            	// on it.
			            	imagePath = Filepaths[choosePosition];
			         		File yourFile = new File(imagePath);  
			         		String filepath=yourFile.getAbsolutePath();
			    			String filename = filepath.substring(filepath.lastIndexOf("/")+1);
			    			File targetFile = new File(Environment.
			    					getExternalStorageDirectory().getPath()
			    					+ "/SelfiewithCelebrity", filename);
			    			// Only the file name is compared, so a different image saved earlier
			    			// under the same name also hides the save button.
			    			if(targetFile.exists())
			                 {
			    				btnSave.setVisibility(View.GONE);      	           
			                 }
			                 else
			                 {
			                	 Log.e("Save imagefile","btn save click");
			                	 btnSave.setVisibility(View.VISIBLE);
								 }     	                 	      		
			            	 
			            	
			                   
			               
			                // savedImageView is the image view of the page on screen, which
			                // setPrimaryItem set before this call.
			                int orientation = getActivity().getResources().getConfiguration().orientation;

	    					// Any orientation other than landscape, including undefined, falls
	    					// back to fitting and centring.
	    					switch (orientation) {
	    					case Configuration.ORIENTATION_PORTRAIT:
	    						
	    						savedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    						break;
	    					case Configuration.ORIENTATION_LANDSCAPE:
	    						Log.e("ORIENTATION_LANDSCAPE:", "ORIENTATION_LANDSCAPE:");
	    						savedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    						break;
	    					default:
	    						savedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    						break;
	    					}
			                 }
			            

						@Override
			            public void onPageScrollStateChanged(int state) {
			            }
					});
				
		
		 return rootView;
		 
		 
	        
	 }
	


	
	 /**
	  * Builds one page view per path when the pager asks for it. The object handed back to the
	  * pager is the page view itself, which isViewFromObject and destroyItem rely on.
	  */
	 private class ImagePagerAdapter extends PagerAdapter {

	        private String[] images;
	        private LayoutInflater inflater;

	        ImagePagerAdapter(String[] images) {
	            this.images = images;
	            inflater = getActivity().getLayoutInflater();
	        }

	        @Override
	        public void destroyItem(View container, int position, Object object) {
	            ((ViewPager) container).removeView((View) object);
	        }

	        @Override
	        public int getCount() {
	            return images.length;
	        }

	        @Override
	        public Object instantiateItem(View view, int position) {
	            // Inflated without a parent and added to the pager by hand at the end of this
	            // method.
	            View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
	            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
	           final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
	           
	           // These fields are overwritten on every instantiation, so they reflect the last
	           // page built, including off-screen neighbours, until setPrimaryItem points
	           // savedImageView at the page on screen.
	           savedImageView=imageView;
	           uriPath=images[position];
	           // The load runs asynchronously. The listener drives this page's spinner, applies
	           // the fallback drawable on failure and sets the scale type once the bitmap arrives.
	           imageLoader.displayImage(FragmentMySelfies.pathToUri(uriPath), imageView, options, new ImageLoadingListener() {
		               
	            	  	@Override
		                public void onLoadingStarted(String imageUri, View view) {
		                    spinner.setVisibility(View.VISIBLE);
		                }

		                @Override
		                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		                	// On failure a toast tells the user, the spinner is hidden and the
		                	// default background drawable is shown in place of the image.
		                	Toast.makeText(imageView.getContext(), "Failed to load image", Toast.LENGTH_SHORT).show();
		                    spinner.setVisibility(View.GONE);
		                	imageView.setImageResource(R.drawable.default_loader_bg);
		                }

		                @Override
		                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		                	// Null pointer and missing-resource errors are swallowed. For example,
		                	// getActivity() returns null once the fragment is detached, so a load
		                	// that finishes after the screen is left is ignored.
		                	try {
	                            spinner.setVisibility(View.GONE);
		                	Animation a= AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
		             		imageView.setAnimation(a);
		                    a.start();	                    
		         		
		                	int orientation = getActivity().getResources().getConfiguration().orientation;

	    					switch (orientation) {
	    					case Configuration.ORIENTATION_PORTRAIT:
	    						
	    						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    						break;
	    					case Configuration.ORIENTATION_LANDSCAPE:
	    						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    						break;
	    					default:
	    						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    						break;
	    					}
	    						    				
	                        } catch (NullPointerException npe) {
	                        	
	                        } catch (Resources.NotFoundException rnfe) {
		                    	
		                    }
		                }

		                @Override
		                public void onLoadingCancelled(String imageUri, View view) {

		                }
		            });

	            ((ViewPager) view).addView(imageLayout, 0);
	            return imageLayout;
	        }

	      

			@Override
	        public boolean isViewFromObject(View view, Object object) {
	            // Pages are their own key objects, so identity with the view is the whole test.
	            return view.equals(object);
	        }

	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) {
	        }

	        @Override
	        public Parcelable saveState() {
	            // Returns no state and restoreState does nothing, so the adapter keeps nothing
	            // across recreation.
	            return null;
	        }

	        @Override
	        public void setPrimaryItem(View container, int position, Object object) {
	            // The pager calls this with the page now on screen, which keeps savedImageView on
	            // the visible image rather than on the last off-screen page built.
	            savedImageView = (ImageView) ((View) object).findViewById(R.id.image);
	        }

	        @Override
	        public void startUpdate(View container) {
	        }

	        @Override
	        public void finishUpdate(View container) {
	        }
	    }


	@Override
	public void onClick(View v) {
		// The four share buttons pass the target app's package name, a label and imagePath to
		// Utils.shareImage. Save copies the file into the save folder instead.
		switch (v.getId()) {
		case R.id.btnTwitter:
			utils.shareImage("com.twitter.android","Twitter" , false, imagePath);
			break;
		case R.id.btnFacebook:
			utils.shareImage("com.facebook.katana","Facebook" , false, imagePath);
			break;
		case R.id.btnGmail:
			utils.shareImage("com.google.android.gm","Gmail" , false, imagePath);
			break;
		case R.id.btnWhatsapp:
			utils.shareImage("com.whatsapp","WhatsApp" , false, imagePath);
			break;
		case R.id.btnSave:
		// Rebuilds the same target path as in onCreateView and onPageSelected, so the save button
		// check and the copy agree on the file name.
		try {
				
				 File yourFile = new File(imagePath);  
					String filepath=yourFile.getAbsolutePath();
					String filename = filepath.substring(filepath.lastIndexOf("/")+1);
					File targetFile = new File(Environment.
							getExternalStorageDirectory().getPath()
							+ "/SelfiewithCelebrity", filename);
					Log.e("PATHSSSSSSp",yourFile.getAbsolutePath()+"______________"+targetFile.getAbsolutePath());
		            // Copy first, so the toast and media scan run only when the copy did not
		            // throw. An IOException is logged and told to the user.
		            utils.copyFile(yourFile,targetFile);
		            btnSave.setVisibility(View.GONE);
		            Log.e("CopyFile","sourceFile,targetFile");
		            Toast.makeText(getActivity(), "Image is saved in Selfie with Celebrity Directory", Toast.LENGTH_SHORT).show();
		            // Asks the media scanner to index the new copy so it appears in the gallery.
		            // The MIME type is always passed as JPEG and no completion callback is used.
		            MediaScannerConnection.scanFile(getActivity(),
			                new String[] {targetFile.getPath()},
			                new String[] {"image/jpeg"},
			                null);
				              
			} catch (IOException e) {
				Log.e("EROROOROROROROR",e.toString());
				Toast.makeText(getActivity(), "Image could not be saved", Toast.LENGTH_SHORT).show();
			}
		
			break;

		default:
			break;
		}
	}



	/**
	 * Re-applies the scale type of the page on screen from the activity's current configuration:
	 * stretched in landscape, fitted and centred otherwise.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the orientation from the activity's resources rather than from newConfig; both
		// describe the configuration just applied.
		super.onConfigurationChanged(newConfig);
		int orientation = getActivity().getResources().getConfiguration().orientation;

		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			savedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			savedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		default:
			savedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		}
	}	
	
	
	
}

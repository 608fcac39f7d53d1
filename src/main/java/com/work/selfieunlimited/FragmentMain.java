/*
 * Builds the home screen: a list of category rows with icons, an auto-advancing image slider, a
 * banner ad and a Facebook page link, all filled from server responses cached in TinyDB under
 * "categories", "icon_response", "slider_response" and "response". onCreateView sorts and cleans
 * the category names, pairs them by index with icon entries, and binds the list adapter. onResume
 * attaches the slider adapter and starts a Handler loop, which onPause cancels. A tap on a row
 * looks up that category in the cached response and replaces the content frame with FragmentHome
 * or FragmentStar. On detach, this screen is reopened if the navigation drawer is open; otherwise
 * the activity finishes.
 */
package com.work.selfieunlimited;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.work.adapter.ImageSlideAdapter;
import com.work.model.HomeCatItem;
import com.work.model.Slider;
import com.work.widget.CirclePageIndicator;
import com.work.widget.PageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMain extends Fragment {
	// Stuff for the slider
	private static final long ANIM_VIEWPAGER_DELAY = 3000;
	private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;

	// //////////// View and Layouts ////////////////////
	private ListView homeCatListView;
	/**
	 * The auto-advance task built by runnable(); onPause removes it from handler by this
	 * reference, so it must be the same object that was posted.
	 */
	private Runnable animateViewPager;
	private Dialog comingSoon;
	/**
	 * Created anew by each runnable() call and null until the slider first starts, which is why
	 * onPause checks it.
	 */
	private Handler handler;

	// ///////// Data /////////////////////////
	private ArrayList<HomeCatItem> catItemArrayList;

	// Categories list
	private ArrayList<String> categories;

	// ///////////FACEBOOK PAGE ID ///////////////////////
	public static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";

	// ////URL of FB Page//////////////
	public static String FACEBOOK_URL = "https://www.facebook.com/examplepage";

	private TextView retake;

	private Toolbar action;

	// slider stuff
	private ViewPager mViewPager;
	private PageIndicator mIndicator;
	/**
	 * The slide runnable reposts itself only while this is false; once it is true, the chain of
	 * delayed posts ends after the current run.
	 */
	boolean stopSliding = false;
	private ArrayList<Slider> sliderItemsList;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// ///////Locally stored server responses /////////
	private TinyDB tinyDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every entry in the "ID" preferences file is wiped each time this view is built, so
		// values stored there do not survive a return to the home screen.
		SharedPreferences preferences = getActivity()
				.getApplicationContext().getSharedPreferences("ID",
						Context.MODE_PRIVATE);

		Editor prefEditor = preferences.edit();
		prefEditor.clear();
		// commit writes synchronously, so the cleared file is saved before the rest of the setup
		// runs.
		prefEditor.commit();

		View v = inflater.inflate(R.layout.fragment_main, container, false);

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// LISTENER FOR FACEBOOK BUTTON
		v.findViewById(R.id.fbRelativeLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						// A failure to start the view intent, such as no app handling the URI, is
						// only printed, so the tap then does nothing visible.
						try {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri
									.parse(getFacebookPageURL(getActivity())));
							startActivity(i);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		catItemArrayList = new ArrayList<HomeCatItem>();
		tinyDB = new TinyDB(getActivity());
		categories = tinyDB.getListString("categories");

		// Sorting comes before "Home" is removed and ".txt" is stripped, and it is case-sensitive.
		// For example [b.txt, Home, a] sorts to [Home, a, b.txt] and ends as [a, b]. Only the
		// first entry exactly equal to "Home" is removed; "Home.txt" would stay and become "Home".
		Collections.sort(categories);
		categories.remove("Home");

		for (int i = 0; i < categories.size(); i++) {
			// replace strips every ".txt" in the name, not just a trailing one; entries keep their
			// positions, which loadCatIcons and the click handler index by.
			if (categories.get(i).contains(".txt")) {
				String cat = categories.get(i).replace(".txt", "");
				categories.set(i, cat);

			}
		}
		// Must run after the names are cleaned, because loadCatIcons labels each icon with the
		// category at the same index.
		loadCategoryData();

		getActivity().setTitle("Home");

		AdView mAdView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Built once per view; the click listener shows it when a tapped category can't be
		// resolved in the cached response.
		comingSoon = new Dialog(getActivity());
		comingSoon.requestWindowFeature(Window.FEATURE_NO_TITLE);
		comingSoon.setContentView(R.layout.dialog);

		TextView upperTxt = (TextView) comingSoon
				.findViewById(R.id.upperTxt);
		upperTxt.setText("Images for this Celeb will be available soon !");
		TextView btn_ok = (TextView) comingSoon.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				comingSoon.dismiss();

			}
		});

		// Both views come from the activity layout, not this fragment's view. When the toolbar was
		// hidden it is shown again and retake is hidden; retake is left alone if the toolbar was
		// already visible.
		action = (Toolbar) getActivity().findViewById(R.id.my_awesome_toolbar);
		retake = (TextView) getActivity().findViewById(R.id.retake);
		if (action.getVisibility() == View.GONE) {
			action.setVisibility(View.VISIBLE);
			if (retake.getVisibility() == View.VISIBLE) {
				retake.setVisibility(View.GONE);
			}
		}

		homeCatListView = (ListView) v.findViewById(R.id.home_list);

		// //////////Check internet connectivity //////////////////////////
		if (!MyApplication.isConnectingToInternet(getActivity())) {

			// The alert only informs: setup continues offline and the list still binds to whatever
			// category data is cached.
			showSettingsAlert("NETWORK");
		}
		// The adapter reads catItemArrayList directly, so loadCategoryData must already have run.
		homeCatListView.setAdapter(new ImageAdapter());
		homeCatListView.setOnItemClickListener(new ListClickListener());

		// ///////////Display options for the category icons //////////////////////////
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						android.R.drawable.screen_background_light_transparent) // resource
																				// or
																				// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or
															// drawable
				.showImageOnFail(R.drawable.default_loader_bg) // resource or
																// drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.NONE)
				.build();

		// Slides are parsed here, but the pager gets its adapter only later, in onResume or
		// sendRequest.
		loadSliderData();
		// Binds mViewPager and mIndicator; this must come before the listener calls below and
		// before onResume, which use both.
		findViewById(v);

		mIndicator
				.setOnPageChangeListener(new PageChangeListener());
		mViewPager.setOnPageChangeListener(new PageChangeListener());

		return v;
	}

	@SuppressLint("NewApi")
	public String getFacebookPageURL(Context context) {
		PackageManager packageManager = context.getPackageManager();
		
		
		try {
			packageManager.getPackageInfo("com.facebook.katana", 0);
			return "fb://page/" + FACEBOOK_PAGE_ID; 
	
		} catch (NameNotFoundException e) {
			return FACEBOOK_URL; // normal web url
		}
	}
	
	// method to get the right URL to use in the intent
	public Intent getOpenFacebookIntent(Context context) {

		// Same package check as getFacebookPageURL, but any exception falls back to the web URL,
		// and a ready ACTION_VIEW intent is returned instead of a string.
		try {
			context.getPackageManager()
					.getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"
					+ FACEBOOK_PAGE_ID));
		} catch (Exception e) {
			return new Intent(Intent.ACTION_VIEW,
					Uri.parse(FACEBOOK_URL));
		}
	}

	public void showSettingsAlert(String provider) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		// The title is the provider text plus " SETTINGS", e.g. "NETWORK SETTINGS"; Settings opens
		// the Wi-Fi settings screen and Cancel only closes the dialog.
		alertDialog.setTitle(provider + " SETTINGS");

		alertDialog
				.setMessage("This App Requires Active Internet Connection");
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_WIFI_SETTINGS);
						getActivity().startActivity(intent);
					}
				});

		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	public void loadCategoryData() {
		ArrayList<HomeCatItem> temp = loadCatIcons();

		// temp replaces catItemArrayList only when categories is non-empty; with no categories,
		// the empty list from onCreateView stays. If parsing failed and categories is non-empty,
		// the field becomes null, which getCount turns into zero rows.
		for (int i = 0; i < categories.size(); i++) {
			catItemArrayList = temp;
		}

	}

	/**
	 * Orders slides by image title with String.compareTo, so the order is case-sensitive and a
	 * null title throws.
	 */
	public class CustomComparator implements Comparator<Slider> {
		@Override
		public int compare(Slider o1, Slider o2) {
			return o1.getImgTitle().compareTo(o2.getImgTitle());
		}
	}

	// returns null if the stored icon response can't be parsed
	public ArrayList<HomeCatItem> loadCatIcons() {

		ArrayList<HomeCatItem> items = new ArrayList<HomeCatItem>();
		JSONArray jArray = null;
		String str = "";

		try {
			// Expected shape is {"response": {"cate-icon": [{"file": ...}, ...]}}; empty or
			// malformed text or a missing key throws JSONException, and the method then returns
			// null.
			str = tinyDB.getString("icon_response");

			JSONObject json = new JSONObject(str);

			JSONObject j = json.getJSONObject("response");
			jArray = j.getJSONArray("cate-icon");

			for (int i = 0; i < jArray.length() && i < categories.size(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				HomeCatItem item = new HomeCatItem();
				String url = "http://files.example/app/selfie/php/files/cate-icon/"
						+ json_data.getString("file");
				// Only spaces are encoded. For example, file "my icon.png" becomes
				// ".../cate-icon/my%20icon.png", and other characters pass through unchanged.
				url = url.replace(" ", "%20");

				// The same URL is stored as both icon and icon path; the adapter loads from
				// getIconPath.
				item.setIcon(url);
				item.setIconPath(url);
				item.setIconName(json_data.getString("file"));
				// Icon i is paired with category i by index, so categories must already be sorted.
				// Icons beyond the last category are left out.
				item.setCatName(categories.get(i));
				Log.e("KKKK", json_data.getString("file"));

				items.add(item);
			}

			return items;

		} catch (JSONException e) {
			return null;
		}

	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			try {
				// A null list, from a failed icon parse, throws here and yields zero rows.
				return catItemArrayList.size();
			} catch (Exception e) {
				return 0;
			}

		}

		@Override
		public Object getItem(int position) {

			// Rows carry no item object; the click handler works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			final ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored in their tag, so the child lookups run
			// only when a row is first inflated.
			if (view == null) {
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.home_cat_item, null);

				holder.image = (ImageView) view.findViewById(R.id.image1);

				holder.textView = (TextView) view
						.findViewById(R.id.home_cat_name);

				view.setTag(holder);

			} else {

				holder = (ViewHolder) view.getTag();
			}

			// The row label is set inside onLoadingStarted rather than directly, using the final
			// position captured when the row was bound.
			imageLoader
					.displayImage(
							catItemArrayList.get(position).getIconPath(),
							holder.image,
							options,
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									holder.textView
											.setText(catItemArrayList.get(
													position).getCatName());
									Log.e("UIL", "started");
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									Log.e("UIL", "failed");

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}
							},
							new ImageLoadingProgressListener() {

								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									Log.e("UIL", "progressing");
								}

							});
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView textView;
		}
	}

	private class ListClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			TinyDB tiny = new TinyDB(getActivity());
			// The cached "response" text is reread on each tap, so newer cached data takes effect
			// without rebuilding this screen.
			String res = tiny.getString("response");
			try {
				JSONObject json = new JSONObject(res);
				JSONObject j = json.getJSONObject("response");


				// A position indexes the sorted categories, which are in the same order as the
				// list rows. If that category's array contains the text "folder" anywhere,
				// FragmentHome opens, otherwise FragmentStar. A missing key throws JSONException,
				// and then the coming-soon dialog shows.
				if (j.getJSONArray(categories.get(position)).toString()
						.contains("folder")) {
					Log.e("PPPPPPPPPPPPPPPPP", "YES");

					// if the categories dont have stars and instead have folders
					Fragment fragment = new FragmentHome();
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					Bundle bundle = new Bundle();
					bundle.putString("category", categories.get(position));
					fragment.setArguments(bundle);
					fragmentTransaction.replace(R.id.content_frame, fragment);
					// The two branches push different back stack names, "subCat" here and "stars"
					// below.
					fragmentTransaction.addToBackStack("subCat");
					fragmentTransaction.commit();
				} else {
					// Clears the "full" key before opening FragmentStar; the folder branch leaves
					// that key untouched.
					tiny.putString("full", "");
					Fragment fragment = new FragmentStar();
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					Bundle bundle = new Bundle();
					bundle.putString("category", categories.get(position));
					fragment.setArguments(bundle);
					fragmentTransaction.replace(R.id.content_frame, fragment);
					fragmentTransaction.addToBackStack("stars");
					fragmentTransaction.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				comingSoon.show();
			}

		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

		DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(
				R.id.drawer_layout);

		// With the drawer open at the start edge, detaching closes it and puts a fresh
		// FragmentMain into the content frame under back stack name "home". Otherwise leaving this
		// screen finishes the activity and moves its task to the back.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
			Fragment fragment = new FragmentMain();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();

			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack("home");
			// The activity may already be saved or destroyed; the transaction is then dropped.
			fragmentTransaction.commitAllowingStateLoss();

		} else {
			getActivity().finish();
			getActivity().moveTaskToBack(true);

		}
	}

	public void loadSliderData() {

		// Expected shape is {"data": [{"title", "image", "link"}, ...]}; the list is reset to a
		// new empty list first, so it is non-null afterwards even if nothing parses.
		String res = tinyDB.getString("slider_response");
		sliderItemsList = new ArrayList<Slider>();
		try {
			JSONObject json = new JSONObject(res);
			JSONArray j = json.getJSONArray("data");
			for (int i = 0; i < j.length(); i++) {
				JSONObject obj = j.getJSONObject(i);
				Log.e("LLLLL", obj.getString("title"));
				Slider currentItem = new Slider();
				currentItem.setImgTitle(obj.getString("title"));
				currentItem.setImgURL(obj.getString("image"));
				currentItem.setImgLink(obj.getString("link"));
				sliderItemsList.add(currentItem);
			}
		} catch (JSONException ex) {
			// keep whatever slides were parsed so far
		}
	}

	/**
	 * Binds the pager and indicator from the inflated view v; this private helper takes a view and
	 * does not look up views in the activity.
	 */
	private void findViewById(View v) {
		mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);

	}

	/**
	 * Every callback is empty, so registering this listener leaves paging behaviour unchanged.
	 */
	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

		}

	}

	// ////////////// Auto-advance the slider //////////////
	public void runnable(final int size) {
		// Each call replaces the previous Handler and Runnable; the caller posts the first run.
		handler = new Handler();
		animateViewPager = new Runnable() {
			public void run() {
				if (!stopSliding) {
					// At the last index the pager jumps to 0 without a smooth scroll; otherwise it
					// animates one page forward. With size 3 the pages go 0, 1, 2, 0, one step
					// every 3000 ms.
					if (mViewPager.getCurrentItem() == size - 1) {
						mViewPager.setCurrentItem(0);
					} else {
						mViewPager.setCurrentItem(
								mViewPager.getCurrentItem() + 1, true);
					}
					// Reposting from inside run keeps the loop going until stopSliding becomes
					// true or onPause removes the pending post.
					handler.postDelayed(animateViewPager,
							ANIM_VIEWPAGER_DELAY);
				}
			}
		};
	}

	@Override
	public void onResume() {
		// sendRequest runs only when no slide list exists yet; otherwise the adapter and indicator
		// are rebuilt from the parsed slides and auto-advance restarts on each resume.
		if (sliderItemsList == null) {
			sendRequest();
		} else {

			mViewPager.setAdapter(new ImageSlideAdapter(getActivity(),
					sliderItemsList));
			mIndicator.setViewPager(mViewPager);

			// runnable must run before postDelayed, since it is what creates handler.
			runnable(sliderItemsList.size());
			handler.postDelayed(animateViewPager,
					ANIM_VIEWPAGER_DELAY);

		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (handler != null) {
			// Removes the pending slide step so the pager does not advance while paused.
			handler.removeCallbacks(animateViewPager);
		}
		super.onPause();
	}

	// ///////////// Start the slider if online, else ask for network settings ///////////////
	private void sendRequest() {

		// Online, the slider is set up the same way as in onResume. Offline, only the settings
		// alert shows and the pager gets no adapter.
		if (MyApplication.isConnectingToInternet(getActivity())) {
			mViewPager.setAdapter(new ImageSlideAdapter(getActivity(),
					sliderItemsList));
			mIndicator.setViewPager(mViewPager);

			runnable(sliderItemsList.size());
			handler.postDelayed(animateViewPager,
					ANIM_VIEWPAGER_DELAY);
		} else {
			showSettingsAlert("NETWORK");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the default state is saved; the lists are rebuilt from TinyDB when the view is
		// created again.
		super.onSaveInstanceState(outState);
	}

}

/*
 * Shows a list of category names and opens the next screen when one is tapped. Without a
 * "category" argument it lists the top-level names stored under "categories" in TinyDB; with one
 * it parses the stored JSON "response" and lists each "folder" under response.<category>. A tapped
 * name whose array mentions folders opens another FragmentHome one level down, otherwise
 * FragmentStar opens for it. A missing array shows a coming-soon dialog, and preCategory "none"
 * marks the top level throughout.
 */
package com.work.selfieunlimited;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment{
	RecyclerView rv;
	Fragment starFragment=null;
	Dialog comingSoon;
	TextView retake;
	Toolbar action;
	ListAdapter adapter;
	/**
	 * "none" marks the top-level list; otherwise it is the category whose sub-entries are listed.
	 */
	String preCategory="none";
	/**
	 * Backs the list, and row clicks index into it by adapter position, so its order must match
	 * what is displayed.
	 */
	private ArrayList<String> categories;
	String title;
@Override
public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
  
	final View rootView = inflater.inflate(R.layout.fragment_home, container, false);	
	// Locks this screen to portrait; the full-screen viewer switches back to sensor rotation.
	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	Bundle b=getArguments();

	if(b!=null)
	{
		preCategory=b.getString("category");
		Log.e("ajjjjjjjjj",preCategory);
	}
	 getActivity().setTitle("Home");
	 if(!preCategory.equals("none"))
{
	 getActivity().setTitle(preCategory);//for showing category name
	 TinyDB tinydb = new TinyDB(getActivity());
	 // Each sub-category screen reads the stored "flag" count, 8 when absent, and stores it plus
	 // one.
	 int flag=tinydb.getInt("flag", 8);
	 	new TinyDB(getActivity()).putInt("flag", flag+1);
}
	 
	   title= getActivity().getTitle().toString();
		 AdRequest request = new AdRequest.Builder().build();
			final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
			mAdView.loadAd(request);
		 // Shown when a tapped name has no array in the stored response.
		 comingSoon=new Dialog(getActivity());
		 comingSoon.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 comingSoon.setContentView(R.layout.dialog);
	
			TextView	txt=(TextView)comingSoon.findViewById(R.id.upperTxt);	txt.setText("Images for this Celeb will be available soon !");	
				TextView 	ok=(TextView)comingSoon.findViewById(R.id.btn_ok);	
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comingSoon.dismiss();
				
			}
		});
       
        action=(Toolbar)getActivity().findViewById(R.id.my_awesome_toolbar);
        retake=(TextView)getActivity().findViewById(R.id.retake);
        // The full-screen viewer hides the toolbar, so it is shown again here, and the retake
        // label is hidden only on that path.
        if(action.getVisibility()==View.GONE)
    	{
        	action.setVisibility(View.VISIBLE);
    	if(retake.getVisibility()==View.VISIBLE)
        {
    	retake.setVisibility(View.GONE);
        }}
        
      rv = (RecyclerView) rootView.findViewById(R.id.quiz_list);
      rv.setLayoutManager(new LinearLayoutManager(getActivity()));
      rv.addItemDecoration(new RecyclerView.ItemDecoration() {
      });
      
		if(preCategory.equals("none"))
		{
			// Only the top level warns about the network; the list is still built from stored
			// data.
			if(!MyApplication.isConnectingToInternet(getActivity()))
		       {
			    	 showSettingsAlert("NETWORK");
		       }
			TinyDB db=new TinyDB(getActivity());
			categories =db.getListString("categories");
			// Sorting happens before "Home" is removed and ".txt" is stripped. For example
			// ["b.txt","Home","a"] sorts to ["Home","a","b.txt"], because uppercase sorts before
			// lowercase, then becomes ["a","b"].
			Collections.sort(categories);
			categories.remove("Home");
			for(int i=0;i<categories.size();i++)
				{
				if(categories.get(i).contains(".txt"))
				 {categories.set(i, categories.get(i).replace(".txt", ""));}}
			adapter = new ListAdapter(categories);
			// The RecyclerView gets its own adapter instance; the adapter field wraps the same
			// list.
			rv.setAdapter(new ListAdapter(categories));
			
		}
		else
		{
			categories =new ArrayList<String>();
			try {
				// Expects {"response": {"<category>": [{"folder": "..."}, ...]}}; every ".txt"
				// occurrence in a folder name is removed.
				JSONObject ImageGroupObject = new JSONObject(new TinyDB(getActivity()).getString("response"));
				JSONArray jsonarray=ImageGroupObject.getJSONObject("response").getJSONArray(preCategory);
				for(int i=0;i<jsonarray.length();i++)
				{
					JSONObject jsonobject=jsonarray.getJSONObject(i);
					if(jsonobject.getString("folder").contains(".txt"))
					{
						String folder=jsonobject.getString("folder").replace(".txt", "");
						
						categories.add(folder);
					}	
					else
					{
						categories.add(jsonobject.getString("folder"));
					}
					
				}
				
				Collections.sort(categories);
				adapter = new ListAdapter(categories);
				rv.setAdapter(new ListAdapter(categories));
			} catch (JSONException e) {
				Log.e("AAAAAAAAAAAAAAA",e.toString());
				
				if(preCategory.equals("Home"))
				{
					Fragment fragmentHome=new FragmentHome();
					  FragmentManager fragmentManager = getFragmentManager();
					  FragmentTransaction ft=fragmentManager.beginTransaction();
					  ft.replace(R.id.content_frame, fragmentHome);
					  ft.addToBackStack("home");
					  ft.commit();
				}
				else
				{
					
					new TinyDB(getActivity()).putString("full","");
					starFragment = new FragmentStar();
					  FragmentManager fragmentManager = getFragmentManager();
					  FragmentTransaction ft=fragmentManager.beginTransaction();
					  Bundle bundle=new Bundle();
					  bundle.putString("category",preCategory);
					  starFragment.setArguments(bundle);
					  ft.replace(R.id.content_frame, starFragment);
					  ft.addToBackStack("stars");
					  ft.commit();
				}
				
			}
		}
  	
		return rootView;
          
}

@Override
		public void onDetach() {
			super.onDetach();
			 DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
			 if (drawer.isDrawerOpen(GravityCompat.START))
			 {
		       drawer.closeDrawer(GravityCompat.START);
		    	   Fragment starFragment = new FragmentStar();
					 FragmentManager fragmentManager = getFragmentManager();
					  FragmentTransaction ft=fragmentManager.beginTransaction();
					 Bundle bundle=new Bundle();
					  bundle.putString("category",preCategory);
					  starFragment.setArguments(bundle);
					  ft.replace(R.id.content_frame, starFragment);
					  ft.addToBackStack("star");
					  // The activity may already be saved or destroyed; the transaction is then dropped.
					  ft.commitAllowingStateLoss();
			 }
		}

class ListAdapter extends RecyclerView.Adapter<ListViewHolder> {
    ArrayList<String> list;

    ListAdapter(ArrayList<String> list) {
        this.list = list;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_layout, parent, false);
        ListViewHolder vh = new ListViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {

        holder.title.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/**
 * Inner class, so row clicks can read the fragment's categories, preCategory and coming-soon
 * dialog.
 */
class ListViewHolder extends RecyclerView.ViewHolder {
    TextView title;

    ListViewHolder(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.title);
        v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String response=new TinyDB(getActivity()).getString("response");
				if(preCategory.equals("none"))
				{
					// At the top level the tapped name is stored as "root" before any lookup.
					new TinyDB(getActivity()).putString("root",categories.get(getPosition()));
				}
				try {
					JSONObject ImageGroupObject = new JSONObject(response);
					JSONArray jsonarray=ImageGroupObject.getJSONObject("response").getJSONArray(categories.get(getPosition()));
					
					
					// entries with sub-folders open another category list, otherwise the image list
					if(jsonarray.toString().contains("folder"))
					{
						Log.e("PPPPPPPPPPPPPPPPP","YES");
				
					Fragment fragmentHome=new FragmentHome();
					  FragmentManager fragmentManager = getFragmentManager();
					  FragmentTransaction ft=fragmentManager.beginTransaction();
					  Bundle bundle=new Bundle();
					  bundle.putString("category",categories.get(getPosition()));
					  fragmentHome.setArguments(bundle);
					  ft.replace(R.id.content_frame, fragmentHome);
					  ft.addToBackStack("subCat");
					  ft.commit();
					}
					else
					{
						if(!preCategory.equals("none"))
						{
							Log.e("categorydsfffffffffffff",preCategory+"/"+categories.get(getPosition()));
							// Stores the parent and child as one path, e.g. category "A" with
							// tapped "B" gives "A/B"; top-level taps store an empty "full".
							new TinyDB(getActivity()).putString("full",preCategory+"/"+categories.get(getPosition()));
						}
						else
						{	
							new TinyDB(getActivity()).putString("full","");
						}
						
							
						starFragment = new FragmentStar();
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction ft=fragmentManager.beginTransaction();
						Bundle bundle=new Bundle();
						bundle.putString("category",categories.get(getPosition()));
						starFragment.setArguments(bundle);
						ft.replace(R.id.content_frame, starFragment);
						ft.addToBackStack("stars");
						ft.commit();
					}
				} catch (JSONException e) {
					Log.e("XXXXXXXXXXXXXXXXXXXXXX", e.toString());
			 // A tapped name with no array in the response shows the coming-soon dialog instead of
			 // navigating.
			 comingSoon.show();
				}
			}
		});
    }


}


/**
 * Title is the provider plus " SETTINGS", e.g. "NETWORK SETTINGS". The positive button opens the
 * system Wi-Fi settings screen and Cancel just closes the dialog.
 */
public void showSettingsAlert(String provider)
{
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setTitle(provider + " SETTINGS");
    alertDialog.setMessage("This App Requires Active Internet Connection");

    alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener()
    {
    	 public void onClick(DialogInterface dialog, int which) {
                 Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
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
 
}

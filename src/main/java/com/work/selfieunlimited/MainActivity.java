package com.work.selfieunlimited;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Hosts the screens in content_frame under the toolbar, with a drawer that opens Home and My
 * Selfies.
 */
public class MainActivity extends AppCompatActivity {
	private DrawerLayout mDrawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(toggle);
		toggle.syncState();

		ListView drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_items)));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// On the back stack, so the screen left is not detached.
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, position == 0 ? new FragmentMain() : new FragmentMySelfies())
						.addToBackStack(null).commit();
				mDrawerLayout.closeDrawer(GravityCompat.START);
			}
		});

		if (savedInstanceState == null) {
			Fragment home = new FragmentMain();
			getFragmentManager().beginTransaction().replace(R.id.content_frame, home).commit();
		}
	}

	/**
	 * Brings back the toolbar and the drawer that the camera and the full screen put away.
	 */
	public void showToolbar() {
		findViewById(R.id.my_awesome_toolbar).setVisibility(View.VISIBLE);
		findViewById(R.id.retake).setVisibility(View.GONE);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
}

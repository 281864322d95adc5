package com.prinevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.prinevan.R;

import unnamed.DashboardFragment;

/**
 * Tableau de bord : la boîte de réception, la boîte d'envoi, un nouveau message, les indésirables,
 * et les réglages par le menu.
 */
public class ActivityDashboard extends FragmentActivityJvActionBar
{
	private static final int	REQUEST_SETTINGS	= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_container);
		parentView = findViewById(R.id.parent);

		if ( savedInstanceState == null )
		{
			getSupportFragmentManager().beginTransaction().add(R.id.parent, new DashboardFragment()).commit();
		}
	}

	public void onDashboardCreated()
	{
		setupBannerContainer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, R.id.menu_parametres, Menu.NONE, R.string.parametres);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if ( item.getItemId() == R.id.menu_parametres )
		{
			startActivityForResult(new Intent(this, ActivitySettings.class), REQUEST_SETTINGS);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// déconnecté depuis les réglages : le tableau de bord n'a plus lieu d'être
		if ( requestCode == REQUEST_SETTINGS && resultCode != Activity.RESULT_OK )
		{
			finish();
		}
	}
}

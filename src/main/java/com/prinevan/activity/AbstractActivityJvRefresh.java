/*
 * Hosts a list fragment in the simple container layout and adds a refresh menu action. The action
 * is forwarded to whatever fragment currently sits in R.id.parent. The loader is shown and hidden
 * through the inherited overlay.
 */
package com.prinevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.prinevan.R;

import unnamed.Refreshable;

/**
 * Activité d'une liste, avec une action « Rafraîchir » confiée au fragment.
 */
public abstract class AbstractActivityJvRefresh extends AbstractActivityJv
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set after super.onCreate has committed the fragment transaction. This
		// works because a commit is only scheduled, and it runs once the container exists.
		setContentView(R.layout.simple_container);
		parentView = findViewById(R.id.parent);
		setupBannerContainer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, R.id.menu_rafraichir, Menu.NONE, R.string.rafraichir);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.parent);
		// If the fragment is not Refreshable, the item falls through to the superclass and is not
		// consumed here.
		if ( item.getItemId() == R.id.menu_rafraichir && fragment instanceof Refreshable )
		{
			((Refreshable) fragment).refresh();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showLoader()
	{
		// The loader is a transparent overlay.
		showOverlay(android.R.color.transparent);
	}

	public void hideLoader()
	{
		hideOverlay();
	}
}

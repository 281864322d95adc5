/*
 * Gives subclasses a compatible action bar by forwarding menu inflation, creation, post-creation,
 * options-menu and title events to a single ActionBarHelper, which subclasses reach through
 * getActionBarHelper.
 */
package com.prinevan.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.example.android.actionbarcompat.ActionBarHelper;

/**
 * This class provides a compatible actionBar.
 */
public abstract class FragmentActivityJvActionBar extends ActivityJv
{
	/**
	 * Built in the field initializer, before any lifecycle method runs, so every override below
	 * can use it.
	 */
	final ActionBarHelper	actionBarHelper	= ActionBarHelper.createInstance(this, true);

	public FragmentActivityJvActionBar()
	{

	}

	@Override
	public MenuInflater getMenuInflater()
	{
		return actionBarHelper.getMenuInflater(super.getMenuInflater());
	}

	public ActionBarHelper getActionBarHelper()
	{
		return actionBarHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		actionBarHelper.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = false;

		// The helper runs before the superclass; the menu shows if either returns true.
		result |= actionBarHelper.onCreateOptionsMenu(menu);

		result |= super.onCreateOptionsMenu(menu);

		return result;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		actionBarHelper.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		// The helper gets the new title before the superclass handles it.
		actionBarHelper.onTitleChanged(title, color);
		super.onTitleChanged(title, color);
	}
}

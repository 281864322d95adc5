package com.prinevan.activity;

import android.support.v4.app.Fragment;

import unnamed.UnwantedFragment;

/**
 * Indésirables : la liste des pseudos bloqués.
 */
public class ActivityIndesirables extends AbstractActivityJvRefresh
{
	/**
	 * The list of blocked nicknames is shown by UnwantedFragment inside the refreshing base
	 * activity.
	 */
	@Override
	protected Fragment createFragment()
	{
		return new UnwantedFragment();
	}
}

/*
 * Hosts a single fragment in the R.id.parent container. On first creation, onCreate asks the
 * subclass for the fragment through createFragment and adds it through addFragmentToTransaction,
 * which subclasses may override. It then passes the fragment to setupFragment.
 */
package com.prinevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinevan.R;

/**
 * Activité qui héberge un seul fragment, placé dans R.id.parent.
 */
public abstract class AbstractActivityJv extends ActivityJv
{
	protected abstract Fragment createFragment();

	protected void setupFragment(Fragment fragment)
	{
	}

	protected void addFragmentToTransaction(FragmentTransaction ft, int resId, Fragment frag)
	{
		ft.add(resId, frag);
	}

	public int getBannerVisibility()
	{
		return isBannerEnabled() ? View.VISIBLE : View.GONE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Fragment fragment = null;
		// After a restore, the fragment manager puts back the saved fragment itself, so creating
		// one here would stack a second copy.
		if ( savedInstanceState == null )
		{
			fragment = createFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			addFragmentToTransaction(ft, R.id.parent, fragment);
			ft.commit();
		}
		// On a restore this receives null, so overrides must handle that case.
		setupFragment(fragment);
	}
}
